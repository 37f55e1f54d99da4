/*
 * Tests GBNetworkManager against a com.sun HttpServer that each test starts on 127.0.0.1. Port 0
 * lets the system pick a free port, and mBase is built from the actual one. /echo answers with the
 * request method and raw query on one line, then the Content-Type header, then the body. The
 * assertions can therefore see exactly what the client sent. /missing always answers 404 with a
 * fixed JSON body. The server is stopped after each test.
 */
package com.obvizo.v2.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** GBNetworkManager against a local server that answers what it received. */
@RunWith(RobolectricTestRunner.class)
public class GBNetworkManagerTest {

    private HttpServer mServer;
    private String mBase;

    @Before
    public void startServer() throws Exception {
        // A backlog of 0 makes HttpServer use the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/echo", exchange -> {
            // getRawQuery() is null for a URL without a query and is printed as "null", as the
            // POST checks expect.
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + read(exchange.getRequestBody());
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the reply is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the response body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.createContext("/missing", exchange -> {
            byte[] bytes = "{\"stat\":\"error\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        // Built from the bound port, not from the 0 that was asked for.
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once.
        mServer.stop(0);
    }

    /**
     * Reads 1024-byte chunks until read returns -1, then decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int r;
        while ((r = in.read(buf)) != -1) {
            bos.write(buf, 0, r);
        }
        return bos.toString("UTF-8");
    }

    /**
     * Arguments are key, value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
     * LinkedHashMap keeps insertion order, which makes the expected query string deterministic.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Test
    public void getSendsTheParamsInTheQuery() {
        HttpResult result = GBNetworkManager.instance().get(mBase + "/echo", params("q", "a b", "page", "2"));

        assertTrue(result.is2XX());
        // The space in "a b" is form-encoded as "+", and the parameters keep their order:
        // q=a+b&page=2.
        assertTrue(result.getBody(), result.getBody().startsWith("GET q=a+b&page=2\n"));
    }

    @Test
    public void postSendsAnEncodedFormOrTheValuesAsTheyAre() {
        HttpResult encoded = GBNetworkManager.instance().post(mBase + "/echo", params("text", "a&b"));
        // A POST carries no query, so the first line reads "POST null".
        assertTrue(encoded.getBody(), encoded.getBody().startsWith("POST null\napplication/x-www-form-urlencoded"));
        // The "&" inside the value is percent-encoded, so the body stays a single field:
        // text=a%26b.
        assertTrue(encoded.getBody(), encoded.getBody().endsWith("\ntext=a%26b"));

        // getPublishedFiles: one value carries several files[] fields
        HttpResult raw = GBNetworkManager.instance().post(mBase + "/echo", params("format", "text", "files[]", "u1&files[]=u2"), 20000, false);
        // With the last argument false, the key "files[]" is still encoded as files%5B%5D but the
        // value goes out unencoded. The server therefore receives two files[] fields.
        assertTrue(raw.getBody(), raw.getBody().endsWith("\nformat=text&files%5B%5D=u1&files[]=u2"));
    }

    @Test
    public void postWithFileSendsAMultipartForm() {
        // The Uri's last path segment, photo.png, is the file name expected in the part header.
        GBFileToUpload file = new GBFileToUpload("PNGDATA".getBytes(StandardCharsets.UTF_8), Uri.parse("file:///sdcard/photo.png"));

        // The file goes out under the form field name "file" with a 5000 ms timeout, alongside the
        // field type=photo.
        HttpResult result = GBNetworkManager.instance().postWithGBFileToUpload(mBase + "/echo", params("type", "photo"), 5000, "file", file);

        String body = result.getBody();
        assertTrue(body, body.contains("multipart/form-data; boundary="));
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"type\"\r\n\r\nphoto\r\n"));
        // Parts are separated by CRLF. The file part carries the file name from the Uri and the
        // Content-Type image/png.
        assertTrue(body, body.contains("name=\"file\"; filename=\"photo.png\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n"));
    }

    @Test
    public void anErrorCodeKeepsItsBody() {
        // The request has no parameters, and null is passed for them.
        HttpResult result = GBNetworkManager.instance().get(mBase + "/missing", null);

        assertFalse(result.is2XX());
        // A 404 is not 2XX, yet its body is still returned.
        assertTrue(result.is404());
        assertEquals("{\"stat\":\"error\"}", result.getBody());
    }
}
