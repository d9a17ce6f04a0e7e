package backend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertEquals;

public class UploadApiTest {

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
    }

    private static String part(String name, String fileName, String value) {
        return "--XX\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\n\r\n" + value + "\r\n";
    }

    private int upload(String token, String key, String content) throws Exception {
        HttpURLConnection connection = open("/");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        try (OutputStream out = connection.getOutputStream()) {
            out.write((part("token", null, token) + part("key", null, key) + part("file", "a.png", content)
                    + "--XX--\r\n").getBytes("UTF-8"));
        }
        return connection.getResponseCode();
    }

    @Test
    public void uploadNeedsATokenIssuedToALoggedInUserAndServesTheFileBack() throws Exception {
        assertEquals(-1001, code(client.call("GET", "/qiniu/token")));
        assertEquals(401, upload("made-up", "a.png", "photo bytes"));

        client.logIn("13800000001");
        String token = client.call("GET", "/qiniu/token").getAsJsonObject("data").get("token").getAsString();
        assertEquals(200, upload(token, "a.png", "photo bytes"));
        try (Scanner served = new Scanner(open("/a.png").getInputStream(), "UTF-8")) {
            assertEquals("photo bytes", served.useDelimiter("\\A").next());
        }
        assertEquals(404, open("/b.png").getResponseCode());
    }
}
