/*
 * Stand-in for the Qiniu SDK's com.qiniu.android.storage.UploadManager (a cloud upload service).
 * put POSTs the file as multipart/form-data (fields token, key, file) to UPLOAD_URL on a
 * background thread and reports the outcome on the main thread. The app's proxy setting routes
 * the request to the stand-in server.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public final class UploadManager {

    public static final String UPLOAD_URL = "http://upload.qiniu.example/";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        put(new File(filePath), key, token, completionHandler, options);
    }

    /**
     * The options argument is never read here, so none of its settings, such as progress reporting
     * or cancelling, take effect, unlike the Qiniu SDK's UploadManager, which uses them.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ResponseInfo info;
                HttpURLConnection connection = null;
                try {
                    String boundary = "----" + UUID.randomUUID();
                    // Every upload goes as one request to this fixed URL, whereas the Qiniu SDK
                    // picks its upload host and can split large files into resumable chunks.
                    connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    writeField(out, boundary, "token", token == null ? "" : token);
                    writeField(out, boundary, "key", key == null ? "" : key);
                    out.writeBytes("--" + boundary + "\r\n");
                    out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                            + "\"\r\n").getBytes("UTF-8"));
                    out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.writeBytes("\r\n--" + boundary + "--\r\n");
                    out.flush();
                    out.close();

                    int status = connection.getResponseCode();
                    InputStream bodyStream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = bodyStream == null ? "" : readAll(bodyStream);
                    try {
                        response = new JSONObject(body);
                    } catch (Exception e) {
                        response = null;
                    }
                    String error = null;
                    if (status != 200) {
                        error = response != null && response.has("error") ? response.optString("error") : body;
                    }
                    info = new ResponseInfo(status, error);
                } catch (Exception e) {
                    info = new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final ResponseInfo result = info;
                final JSONObject resultResponse = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, resultResponse);
                    }
                });
            }
        }).start();
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
