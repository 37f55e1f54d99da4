/*
 * Opens the custom HTML section 113 and drives its web view through the JavaScript bridge that the
 * view registers. Each test waits until the page has been loaded with a base URL, fetches the
 * bridge object by its interface name, and calls its post(String, String) method by reflection.
 * The answer is then read from the last URL the view loaded, which carries the JavaScript callback
 * and its value.
 */
package com.obvizo.v2.core.html;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.PluginWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/** The custom HTML section shows its page; the page stores and reads a value through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class HtmlTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void customPageIsShownAndItsBridgeKeepsAValue() throws Exception {
        Activity section = openSection("113");
        PluginWebView page = find(section.getWindow().getDecorView(), PluginWebView.class);
        // The page data is loaded asynchronously, so the test waits until a loadDataWithBaseURL
        // call has been recorded.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Point Judith"));

        Object bridge = shadowOf(page).getJavascriptInterface(PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME());
        // The bridge is fetched as a plain Object, so post is found and called through reflection.
        Method post = bridge.getClass().getMethod("post", String.class, String.class);
        // The first call stores "high" under the key "tide". The second reads that key back and
        // names onTide as the callback.
        post.invoke(bridge, "obvizo://gbsetstorageitem", "{\"key\":\"tide\",\"item\":\"high\"}");
        post.invoke(bridge, "obvizo://gbgetstorageitem", "{\"key\":\"tide\",\"callback\":\"onTide\"}");
        ContentApp.idle();
        String answer = shadowOf(page).getLastLoadedUrl();
        // The value read back must come through a URL that calls onTide with "high". The URL is
        // also the failure message.
        assertTrue(answer, answer.contains("onTide") && answer.contains("high"));
    }

    @Test
    public void pagePostsARequestAndGetsItsAnswer() throws Exception {
        Activity section = openSection("113");
        PluginWebView page = find(section.getWindow().getDecorView(), PluginWebView.class);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);

        Object bridge = shadowOf(page).getJavascriptInterface(PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME());
        Method post = bridge.getClass().getMethod("post", String.class, String.class);
        // The target URL is encoded, so its own characters do not break the query string of the
        // obvizo request URL.
        String url = URLEncoder.encode("http://localhost:8089/apiv3/getPublishedFiles", "UTF-8");
        // The query gives the answer's tag ("files"), the HTTP method and no caching. The second
        // argument is the request body as JSON.
        post.invoke(bridge, "obvizo://request?url=" + url + "&tag=files&method=POST&cache=NO",
                "{\"format\":\"text\",\"files[]\":\"http://localhost:8089/data/html/ferry.html\"}");
        // String.valueOf turns a not-yet-loaded null URL into "null", so the contains check does
        // not throw.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("gbRequestDid"));
        String answer = shadowOf(page).getLastLoadedUrl();
        // A successful request is answered by calling gbRequestDidSuccess with the request's tag
        // as its first argument.
        assertTrue(answer, answer.startsWith("javascript:gbRequestDidSuccess('files'"));
    }
}
