/*
 * Checks how OkHttpUtils builds its requests and delivers callbacks, against a MockWebServer, and
 * how ServerCall builds URLs from preferences. Each call gets its own Answer, which records what
 * the callback received; arrived() waits for it and insists it ran on the main looper. answered()
 * queues one canned reply and returns the URL, so each request consumes one queued body, and
 * takeRequest reads the requests back in the order sent. The last step shuts the server down
 * before a call, to exercise the failure path.
 */
package com.selrinor.utils;

import android.app.Application;
import android.os.Looper;

import com.base.utils.PrefUtils;
import com.selrinor.TestPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final OkHttpUtils http = new OkHttpUtils();

    /** One answer of OkHttpUtils, and whether it came on the main thread. */
    static class Answer implements OkHttpUtils.HttpUtil {
        /**
         * done is set last in onResponse, after body and status are filled, so arrived() never
         * sees done with those still unset.
         */
        boolean done, status, onMainThread;
        IOException e;
        String body;

        @Override
        public void onResponse(boolean status, IOException e, Response response) {
            this.status = status;
            this.e = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            try {
                // The body is read into a string inside the callback. A null response, as on
                // failure, leaves body null.
                body = response == null ? null : response.body().string();
            } catch (IOException ex) {
                // A body read failure becomes an AssertionError, so it is not confused with the
                // call failure that field e records.
                throw new AssertionError(ex);
            }
            done = true;
        }

        Answer arrived() {
            assertTrue(TestPortal.waitFor(() -> done));
            assertTrue(onMainThread);
            return this;
        }
    }

    @After
    public void shutdown() throws IOException {
        // Runs after each test, so the port is released even when an assertion fails midway.
        server.shutdown();
    }

    private String answered(String body) {
        server.enqueue(new MockResponse().setBody(body));
        // url() starts the server on first use, so no explicit start() is needed.
        return server.url("/api").toString();
    }

    @Test
    public void requests() throws Exception {
        Answer post = new Answer();
        http.postData(context, answered("posted"), "{\"a\":1}", post);
        assertEquals("posted", post.arrived().body);
        assertTrue(post.status);
        // takeRequest blocks until a request has arrived and returns requests in the order
        // received.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        // This expected content type shows that postData sends its string as UTF-8 JSON.
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));

        Answer get = new Answer();
        http.getData(context, answered("got"), "token", get);
        assertEquals("got", get.arrived().body);
        request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The token argument travels in a header named validate.
        assertEquals("token", request.getHeader("validate"));

        Answer image = new Answer();
        http.loadImage(context, answered("png"), "token2", image);
        assertEquals("png", image.arrived().body);
        assertEquals("token2", server.takeRequest().getHeader("validate"));

        Answer multipart = new Answer();
        // This call takes no context or token, and the given body is sent as it is.
        http.uploadImageMultipart(answered("stored"),
                RequestBody.create(MediaType.parse("text/plain"), "part"), multipart);
        assertEquals("stored", multipart.arrived().body);
        assertEquals("part", server.takeRequest().getBody().readUtf8());

        // uploadImage takes a File, so a real temporary file is written; deleteOnExit removes it
        // when the JVM ends.
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), "PNGDATA".getBytes());
        Answer upload = new Answer();
        http.uploadImage(file, answered("uploaded"), "auth", "avatars", "image/png", upload);
        assertEquals("uploaded", upload.arrived().body);
        String form = server.takeRequest().getBody().readUtf8();
        // The multipart form is checked as raw text: the file part is named file and carries the
        // temporary file's name and the given media type.
        assertTrue(form.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(form.contains("Content-Type: image/png"));
        assertTrue(form.contains("PNGDATA"));
        // "avatars" is 7 bytes, hence Content-Length: 7. The blank CRLF line separates the part
        // headers from the value.
        assertTrue(form.contains("name=\"FolderName\"\r\nContent-Length: 7\r\n\r\navatars"));

        // The URL is taken while the server still listens, then the server is shut down, so the
        // next connection is refused.
        String refused = server.url("/api").toString();
        server.shutdown();
        Answer failed = new Answer();
        http.postData(context, refused, "{}", failed);
        failed.arrived();
        // On failure the callback gets false, an exception and no response, and arrived() still
        // confirms it ran on the main thread.
        assertFalse(failed.status);
        assertNotNull(failed.e);
        assertNull(failed.body);
    }

    @Test
    public void serverCallUrl() {
        // With no pref_base_url stored, a built-in base is used. Once the pref is stored, it
        // replaces that base and the key is appended to it.
        assertEquals("https://app.example/web_services/api.php?apicall=login",
                ServerCall.getUrl(context, ServerCall.URL_MASTER_SERVICE, "login"));
        PrefUtils.setPrefString(context, "pref_base_url", "http://portal.example/web_services/api.php?apicall=");
        assertEquals("http://portal.example/web_services/api.php?apicall=signup",
                ServerCall.getUrl(context, ServerCall.URL_MASTER_SERVICE, "signup"));
        // A null key appends nothing, rather than the text null.
        assertEquals("http://portal.example/web_services/api.php?apicall=",
                ServerCall.getUrl(context, ServerCall.URL_MASTER_SERVICE, null));
        // URL_USER_PROFILE is expected to yield an empty string for this key.
        assertEquals("", ServerCall.getUrl(context, ServerCall.URL_USER_PROFILE, "login"));
    }
}
