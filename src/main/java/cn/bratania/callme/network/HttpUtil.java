/*
 * Wraps two shared asynchronous HTTP clients with persistent cookies and offers request helpers
 * that unwrap a JSON reply envelope. get, post and delete use the plain client, which retries;
 * httpsPost uses the second client. MyTextHttpResponseHandler reads the reply's code and, only on
 * the success code, turns its data into the requested type for the listener. download streams a
 * URL into a file, and deleteCookie wipes stored cookies and gives both clients a fresh store.
 */
package cn.bratania.callme.network;

import android.util.Log;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.constant.Constant;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Both clients are built while the class loads, in this order, by the lazy getters below.
     * Their cookie stores take MainApplication.getInstance() at that moment, so the application
     * instance must exist before HttpUtil is first used.
     */
    public static AsyncHttpClient client = getClient();
    public static AsyncHttpClient httpsClient = getHttpsClient();

    private HttpUtil(){

    }

    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = createClient();
            final PersistentCookieStore myCookieStore = new PersistentCookieStore(MainApplication.getInstance());
            client.setCookieStore(myCookieStore);
            // Up to 5 retries with a 1000 ms pause between them, for the plain client only; the
            // HTTPS client keeps the library defaults.
            client.setMaxRetriesAndTimeout(5, 1000);
        }
        return client;
    }

    public static AsyncHttpClient getHttpsClient() {
        if (httpsClient == null) {
            httpsClient = createClient();
            final PersistentCookieStore myCookieStore = new PersistentCookieStore(MainApplication.getInstance());
            httpsClient.setCookieStore(myCookieStore);
        }
        return httpsClient;
    }

    /**
     * With the standard proxy settings http.proxyHost / http.proxyPort set, every request goes to
     * that address, https URLs included as plain HTTP; without them, a plain client.
     */
    private static AsyncHttpClient createClient() {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost == null) {
            return new AsyncHttpClient(false, 80, 443);
        }
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
        AsyncHttpClient proxiedClient = new AsyncHttpClient(schemeRegistry);
        // A missing http.proxyPort falls back to 80, while a non-numeric one makes parseInt throw
        // as the client is built.
        proxiedClient.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        return proxiedClient;
    }

    /**
     * Clearing one store wipes the cookies held in persistent storage. Setting the new, empty
     * store on each existing client keeps either one from sending cookies its old store still held
     * in memory.
     */
    public static void deleteCookie() {
        final PersistentCookieStore myCookieStore = new PersistentCookieStore(MainApplication.getInstance());
        myCookieStore.clear();

        if (null != client) {
            client.setCookieStore(myCookieStore);
        }
        if (null != httpsClient) {
            httpsClient.setCookieStore(myCookieStore);
        }
    }

    /**
     * Turns a text reply into one listener call, assuming a JSON object with a "code" member and,
     * on success, a "data" member.
     */
    private static class MyTextHttpResponseHandler extends TextHttpResponseHandler {

        private Class classOfT;
        private HttpRequestListener listener;

        MyTextHttpResponseHandler(Class classOfT, HttpRequestListener listener) {
            this.classOfT = classOfT;
            this.listener = listener;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (listener != null) {
                listener.onFail();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A null body reaches neither onSuccess nor onFail, so the listener never hears back.
            if (listener != null && responseString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String code = jsonObject.getString("code");
                    // Any other code is a failure.
                    if (Constant.CODE_OK.equals(code)) {
                        // 正常数据
                        String data = jsonObject.getString("data");
                        // When data is a nested object or array, getString yields its JSON text,
                        // which Gson parses into classOfT below; String.class skips parsing and
                        // passes that text through.
                        if (classOfT == String.class) {
                            listener.onSuccess(data);
                        } else {
                            Object result = (new Gson()).fromJson(data, classOfT);
                            listener.onSuccess(result);
                        }
                    } else {
                        listener.onFail();
                    }
                } catch (Exception e) {
                    // Missing keys, malformed JSON, a Gson mismatch, and an exception thrown by
                    // the listener's own onSuccess all land here, so a listener may hear onSuccess
                    // followed by onFail.
                    e.printStackTrace();
                    listener.onFail();
                }
            }
        }

    }

    public static void get(String url, Class classOfT, HttpRequestListener listener) {
        client.get(url, null, new MyTextHttpResponseHandler(classOfT, listener));
    }

    public static void post(String url, Map<String, String> map, Class classOfT, HttpRequestListener listener) {
        client.post(url, new RequestParams(map), new MyTextHttpResponseHandler(classOfT, listener));
    }

    public static void httpsPost(String url, Map<String, String> map, Class classOfT, HttpRequestListener listener) {
        httpsClient.post(url, new RequestParams(map), new MyTextHttpResponseHandler(classOfT, listener));
    }

    public static void delete(String url, Class classOfT, HttpRequestListener listener) {
        client.delete(url, new MyTextHttpResponseHandler(classOfT, listener));
    }

    /**
     * Downloads into targetFileFullName, creating the file first; if that fails the listener hears
     * of it.
     */
    public static void download(final String url, final String targetFileFullName, final HttpRequestListener<File> listener) {

        File targetFile = new File(targetFileFullName);

        // An existing file is reused as it is. Creation fails, for instance, when the parent
        // directory does not exist, and the method then returns without sending a request.
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
        }

        client.get(url, new FileAsyncHttpResponseHandler(new File(targetFileFullName)) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.e("HttpUtil", "***********download file  failed " + url + ": " + targetFileFullName);
                // The target is deleted on failure, even one that existed before this call.
                if (file != null) {
                    file.delete();
                }
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }
        });
    }
}
