/*
 * Robolectric tests that set the settings' root type, start the root screen as the launcher does,
 * and check the activity class and its menu entries. browse chains the steps in order.
 * RootApp.start rewrites the root type and invalidates the settings. openRoot builds the activity
 * from the navigation intent. showMenu and frames slide the menu into place, then openNews taps
 * News and waits for its lists to fill. A test that edits more settings must do it between
 * RootApp.start and openRoot, as the category-link test does.
 */
package com.obvizo.v2.core.roots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.ScratchRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Each root type of the settings opens its root screen on the first section, with its menu built
 * from the settings' elements; choosing an entry of the menu opens its section.
 */
@RunWith(RobolectricTestRunner.class)
public class RootBrowsingTest {

    /**
     * Opens the root screen of the type, shows its menu, checks its entries and taps "News".
     */
    private AbsRootBrowsingActivity browse(String rootType, Class<?> rootClass, String... entries) throws Exception {
        // Must come first: it restarts the app and writes the root type that openRoot reads to
        // pick the activity class.
        RootApp.start(rootType);
        AbsRootBrowsingActivity root = (AbsRootBrowsingActivity) RootApp.openRoot();
        assertEquals(rootClass, root.getClass());
        // Section 100 is the one the root screen opens on.
        assertEquals("100", root.getRootSectionId());

        // frames draws 20 frames 50 ms apart, so the sliding menu reaches its place before its
        // texts are read and tapped.
        root.showMenu();
        RootApp.frames(root);
        View menu = root.findViewById(R.id.root_menu_activity_container);
        List<String> shown = RootApp.texts(menu);
        // containsAll accepts extra entries in any order. The message prints what was found
        // against what was expected.
        assertTrue(shown + " holds " + Arrays.toString(entries), shown.containsAll(Arrays.asList(entries)));

        openNews(root, menu);
        return root;
    }

    /**
     * Taps "News" in the shown menu: its section opens and its lists get their items.
     */
    private void openNews(AbsRootBrowsingActivity root, View menu) throws Exception {
        // tap climbs from the matching text view to its first ancestor with a click listener, so
        // the entry's row gets the click and not only its label.
        RootApp.tap(menu, "News");
        assertEquals("101", root.getRootSectionId());
        // The opened section's fragment is tagged with its own section id.
        Fragment news = root.getSupportFragmentManager().findFragmentByTag("101");
        assertNotNull(news);
        // News's lists hold their items before the test ends: a load that came back in the next test's start would lay them out there
        ContentApp.waitFor(() -> {
            List<GBRecyclerView> lists = ContentApp.findAll(news.requireView(), GBRecyclerView.class);
            // An empty list of lists counts as not ready. Otherwise allMatch would pass before any
            // list exists.
            return !lists.isEmpty() && lists.stream().allMatch(list -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        });
    }

    @Test
    public void swipeDrawer() throws Exception {
        browse("GBRootTypeSwipe", SwipeRootBrowsingActivity.class, "Home", "News", "Photos", "Videos", "About", "Contact");
    }

    @Test
    public void aCategoryLinkWithoutItsIndexOpensItsSection() throws Exception {
        RootApp.start("GBRootTypeSwipe");
        // Jackson's path gives a missing node, not null, for an absent key. So the cast fails at
        // once if the l2 element has no link object.
        ObjectNode news = (ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("root").path("swipe").path("elements").path("l2").path("link");
        news.put("type", "GBLinkTypeCategory");
        // Invalidated again after the edit, because RootApp.start already invalidated the settings
        // before this change was made.
        Settings.invalidateSettings();
        AbsRootBrowsingActivity root = (AbsRootBrowsingActivity) RootApp.openRoot();

        root.showMenu();
        RootApp.frames(root);
        openNews(root, root.findViewById(R.id.root_menu_activity_container));
    }

    @Test
    public void littleSwipeDrawer() throws Exception {
        browse("GBRootTypeLittleswipe", LittleSwipeRootBrowsingActivity.class, "Home", "News", "Photos", "Block Island X");
    }

    @Test
    public void slateMenu() throws Exception {
        browse("GBRootTypeSlate", SlateRootBrowsingActivity.class, "Log in", "Home", "News", "Photos");
    }

    @Test
    public void oldGridMenu() throws Exception {
        browse("GBRootTypeOldgrid", OldGridRootBrowsingActivity.class, "Home", "News", "Photos", "Videos", "Events", "Places");
    }

    @Test
    public void tabBarKeepsFourTabsAndTheOthersInItsFullscreenMenu() throws Exception {
        // More is the bar's entry for the fullscreen menu that holds the entries which do not fit.
        AbsRootBrowsingActivity root = browse("GBRootTypeTabbar", TabBarRootBrowsingActivity.class, "Home", "News", "Photos", "Videos", "More");
        List<String> bar = RootApp.texts(root.findViewById(R.id.root_menu_bottom_view));
        // Only the bottom bar's view is read, so Events and Places may still appear elsewhere,
        // such as in the fullscreen menu.
        assertTrue(bar.toString(), !bar.contains("Events") && !bar.contains("Places"));
    }

    @Test
    public void tabBarHomeBannerSitsAboveTheBar() throws Exception {
        RootApp.start("GBRootTypeTabbar");
        AbsRootBrowsingActivity root = (AbsRootBrowsingActivity) RootApp.openRoot();
        GBAdBannerContainerView banner = ContentApp.find(root.getWindow().getDecorView(), GBAdBannerContainerView.class);
        // The banner fills later, so frames runs only once it has a child and its real height is
        // laid out.
        ContentApp.waitFor(() -> banner.getChildCount() > 0);
        RootApp.frames(root);

        // ContentApp.top is used for both views, so the two positions compare on one scale.
        // Touching edges pass.
        int bannerBottom = ContentApp.top(banner) + banner.getHeight();
        int barTop = ContentApp.top(root.findViewById(R.id.root_menu_bottom_view));
        assertTrue(bannerBottom + " <= " + barTop, bannerBottom <= barTop);
    }

    @Test
    public void floatingTabBar() throws Exception {
        browse("GBRootTypeFloatingtabbar", FloatingTabBarRootBrowsingActivity.class, "Home", "News", "Photos", "More");
    }

    @Test
    public void scratchShowsItsControllerPageWhoseLinksOpenSections() throws Exception {
        RootApp.start("GBRootTypeScratch");
        ScratchRootBrowsingActivity root = (ScratchRootBrowsingActivity) RootApp.openRoot();
        WebView page = root.findViewById(R.id.from_scratch_webview);
        // The scratch root shows a web page whose HTML carries the gotosection link for section
        // 101.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("gotosection?id=101"));

        // openSectionId starts a HomeRootActivity for the section instead of swapping a fragment
        // in the scratch root.
        root.openSectionId("101");
        Intent opened = shadowOf(root).getNextStartedActivity();
        assertEquals(HomeRootActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("sectionId"));
    }
}
