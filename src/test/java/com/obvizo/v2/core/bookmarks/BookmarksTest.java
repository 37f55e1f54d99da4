package com.obvizo.v2.core.bookmarks;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article put in the favourites is listed by the bookmarks section, after a restart too, and reopens. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void favouriteSurvivesARestartAndReopens() throws Exception {
        GBItem article = ContentApp.items("101").get(1);
        DataManager.instance().addFavorite(article, "101");

        // a new process: the favourite is read back from the app's storage
        ContentApp.start();
        assertTrue(DataManager.instance().isFavorite(article));

        Activity section = openSection("116");
        GBRecyclerView list = list(section, 1);
        assertEquals(article.getId(), ((GBItem) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(0).getObjectData()).getId());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(openStarted(section) instanceof BookmarkDetailActivity);
    }

    @Test
    public void removedFavouriteIsNoLongerListed() throws Exception {
        GBItem article = ContentApp.items("101").get(2);
        DataManager.instance().addFavorite(article, "101");
        DataManager.instance().deleteFavorite(article);
        assertFalse(DataManager.instance().isFavorite(article));
        assertFalse(DataManager.instance().getFavorites().containsKey(article));
    }
}
