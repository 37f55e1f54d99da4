package com.obvizo.v2.core.twitter;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tweets section lists the served tweets; one opens with its text. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void tweetsAreListedAndOneOpensWithItsText() throws Exception {
        Activity section = openSection("110");
        GBRecyclerView list = list(section, 2);
        GBTwitter first = (GBTwitter) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(0).getObjectData();
        assertEquals("islandferry", first.getAuthorAccount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = openStarted(section);
        assertTrue(detail instanceof TweetDetailActivity);
        WebView tweet = find(detail.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(tweet).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(tweet).getLastLoadDataWithBaseURL().data.contains("All crossings on time today."));
    }
}
