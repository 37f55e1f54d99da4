package com.obvizo.v2.core.videos;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.startedIntent;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

/** The videos section lists the served videos; the detail page plays one through its page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void videoOpensAndItsPageStartsTheVideo() throws Exception {
        Activity section = openSection("103");
        GBRecyclerView list = list(section, 2);
        assertEquals("Ferry crossing", ((GBVideo) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(0).getObjectData()).getTitle());
        // a cell is about its thumbnail's height: the two videos take less than half the screen
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getBottom() < 1920 / 2);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = openStarted(section);
        assertTrue(detail instanceof VideoDetailClassicActivity);
        WebView page = find(detail.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);

        // the page's play button calls the "VideoInterface" bridge; the page's placeholders are all filled
        String url = "http://localhost:8089/data/html/video.html?v=3001";
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("onclick=\"VideoInterface.openVideo('" + url + "', false)"));
        assertFalse(html, Pattern.compile("\\[[A-Z_-]+\\]").matcher(html).find());
        Object bridge = shadowOf(page).getJavascriptInterface("VideoInterface");
        Method openVideo = bridge.getClass().getMethod("openVideo", String.class, boolean.class);
        openVideo.invoke(bridge, url, false);
        // a hosted (not YouTube) video opens in the in-app browser
        Intent player = startedIntent(detail);
        assertEquals(url, player.getStringExtra("url"));
    }
}
