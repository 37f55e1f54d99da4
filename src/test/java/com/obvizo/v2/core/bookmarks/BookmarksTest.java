/*
 * Robolectric tests of favourites. Each marks an item as favourite, either directly through the
 * DataManager singleton or through a detail screen's toolbar button. Each then opens section 116
 * and checks that the first entry of its list is that item, or that tapping it starts a bookmark
 * detail screen. Calling ContentApp.start a second time acts as a new process, so isFavorite must
 * be answered from what addFavorite stored.
 */
package com.obvizo.v2.core.bookmarks;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article put in the favourites is listed by the bookmarks section, after a restart too, and reopens. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Starts the app before every test; the steps then reach it through ContentApp's static
     * helpers and the DataManager singleton.
     */
    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void favouriteSurvivesARestartAndReopens() throws Exception {
        // Takes the second item (index 1) of section 101 and marks it favourite under that
        // section's id.
        GBItem article = ContentApp.items("101").get(1);
        DataManager.instance().addFavorite(article, "101");

        // a new process: the favourite is read back from the app's storage
        ContentApp.start();
        assertTrue(DataManager.instance().isFavorite(article));

        Activity section = openSection("116");
        GBRecyclerView list = list(section, 1);
        // The first row's recycler indicator is unwrapped to the GBItem it carries, and ids are
        // compared rather than the objects themselves.
        assertEquals(article.getId(), ((GBItem) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(0).getObjectData()).getId());

        // openStarted returns the activity that this tap launched, which must be the bookmark
        // detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(openStarted(section) instanceof BookmarkDetailActivity);
    }

    @Test
    public void favouriteFromTheDetailToolbarIsListedUntilItIsRemoved() throws Exception {
        // Opens the first item of section 101's list, then looks up the favourite button on its
        // detail toolbar by its item type.
        Activity section = openSection("101");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = openStarted(section);
        CommonToolbarItem favourite = ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.FAVORITE);

        // The first click selects the button and adds the item, so section 116's list starts with
        // article1001, the item that sat at position 0 of section 101.
        favourite.performClick();
        assertTrue(favourite.isSelected());
        GBRecyclerView favourites = list(openSection("116"), 1);
        assertEquals("article1001", ((GBItem) ((GBBaseRecyclerAdapter) favourites.getAdapter()).getGBRecycleViewIndicator(0).getObjectData()).getId());

        // A second click on the same button toggles it off and must leave the favourites empty.
        favourite.performClick();
        assertFalse(favourite.isSelected());
        assertTrue(DataManager.instance().getFavorites().isEmpty());
    }

    @Test
    public void favouriteVideoOpensAfterTheCacheIsCleared() throws Exception {
        // Favourites the first item of section 103, then clears the items cache, so opening the
        // favourite cannot rely on that cache.
        GBItem video = ContentApp.items("103").get(0);
        DataManager.instance().addFavorite(video, "103");
        // the settings' "clear cache" empties the items cache; the favourites are kept
        DataManager.instance().clearItemsCache();

        Activity section = openSection("116");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = openStarted(section);
        assertTrue(detail instanceof BookmarkDetailActivity);
        // A WebView somewhere in the detail's view tree shows the favourite still opened once the
        // cache was cleared.
        assertNotNull(ContentApp.find(detail.getWindow().getDecorView(), WebView.class));
    }
}
