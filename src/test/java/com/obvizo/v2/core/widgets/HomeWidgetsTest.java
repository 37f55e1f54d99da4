/*
 * Robolectric tests that start the app with the ghost root type, open its root screen, reach the
 * HomeListFragment and inspect the rows of its HomeListAdapter. Three tests edit the settings tree
 * from DataManager between RootApp.start and RootApp.openRoot, calling Settings.invalidateSettings
 * after the edit and before the root opens. Widget items arrive asynchronously, so each test polls
 * with ContentApp.waitFor until the rows it needs are present. Only then does it assert on counts,
 * item classes or laid-out cells. The private find helper looks for the home list through the
 * activity's fragments and their child fragments.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerClassicCell;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    /**
     * The ghost root opens on its first section, the home of the stand-in settings, which shows its
     * widgets, the content widgets with the items of their feeds.
     */
    @Test
    public void homeShowsEachWidgetWithItsItems() throws Exception {
        RootApp.start("GBRootTypeGhost");
        FragmentActivity activity = (FragmentActivity) RootApp.openRoot();
        assertEquals(GhostRootBrowsingActivity.class, activity.getClass());
        // The adapter is read from the list with id R.id.list inside the home fragment's view. The
        // view must already exist when openRoot returns, or getView() gives null.
        HomeListFragment home = find(activity.getSupportFragmentManager().getFragments());
        RecyclerView list = home.getView().findViewById(R.id.list);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();

        // Keys are "widgetId:ItemClassSimpleName" and values are row counts. For example, three
        // article rows of widget w1 give "w1:GBWidgetArticle" → 3.
        Map<String, Integer> loaded = new HashMap<>();
        ContentApp.waitFor(() -> {
            // The map is emptied at the start of each poll, so the counts come from one pass over
            // the adapter and do not add up across retries.
            loaded.clear();
            for (int i = 0; i < adapter.getGBItemsCount(); i++) {
                // Each row's object data is cast to GBWidgetItem, so this poll assumes every row
                // of the home list carries one.
                GBWidgetItem item = (GBWidgetItem) adapter.getGBRecycleViewIndicator(i).getObjectData();
                // merge puts 1 for a new key and otherwise adds 1 through Integer::sum.
                loaded.merge(item.getWidgetId() + ":" + item.getClass().getSimpleName(), 1, Integer::sum);
            }
            // each widget's items come with its own request
            return loaded.containsKey("w8:" + GBWidgetUser.class.getSimpleName())
                    && loaded.containsKey("w4:" + GBWidgetMap.class.getSimpleName())
                    && loaded.containsKey("w1:" + GBWidgetArticle.class.getSimpleName())
                    && loaded.containsKey("w2:" + GBWidgetVideo.class.getSimpleName())
                    && loaded.containsKey("w6:" + GBWidgetPhoto.class.getSimpleName())
                    && loaded.containsKey("w7:" + GBWidgetPodcast.class.getSimpleName())
                    && loaded.containsKey("w5:" + GBWidgetEvent.class.getSimpleName());
        });

        // nbItems 3 of the 12 articles of the feed
        assertEquals(Integer.valueOf(3), loaded.get("w1:" + GBWidgetArticle.class.getSimpleName()));
        // The video widget w2 contributes exactly two GBWidgetVideo rows.
        assertEquals(Integer.valueOf(2), loaded.get("w2:" + GBWidgetVideo.class.getSimpleName()));
        // the 3 photos of the feed and the blank cell that fills the grid's last row
        assertEquals(Integer.valueOf(4), loaded.get("w6:" + GBWidgetPhoto.class.getSimpleName()));
        // The podcast widget w7 contributes exactly two GBWidgetPodcast rows.
        assertEquals(Integer.valueOf(2), loaded.get("w7:" + GBWidgetPodcast.class.getSimpleName()));
        // These widgets are only required to have at least one row, of any item class.
        for (String widget : new String[]{"w9", "w10", "w17", "w18", "w19", "w20"}) {
            // The ":" appended to the id makes the prefix match that exact id only, so "w1:" could
            // not match a "w17:" key. The failure message prints the whole map.
            assertTrue(widget + " in " + loaded, loaded.keySet().stream().anyMatch(k -> k.startsWith(widget + ":")));
        }
    }

    /**
     * A daily live slot that crosses midnight and began the day before is still on air after
     * midnight, until its end: the home's live banner shows it on.
     */
    @Test
    public void liveBannerIsOnDuringTheSlotBegunTheDayBefore() throws Exception {
        // The settings are edited after start and before openRoot, so the root opens with the
        // edited schedule.
        RootApp.start("GBRootTypeGhost");
        // the banner reads the schedule in Paris time; a slot from 23:59 to a few minutes from now
        LocalTime now = LocalTime.now(ZoneId.of("Europe/Paris"));
        // With the slot ending at now + 5 minutes, now lies inside the part begun the day before.
        // For example, at 10:00 the slot runs 23:59 → 10:05.
        if (now.isAfter(LocalTime.of(23, 50))) {
            // the slot must end later today: late in the evening, the test waits for the next day
            Thread.sleep(Duration.between(now, LocalTime.MAX).toMillis() + 2000);
            // The time is read again so that the end hour is computed from the new day's time.
            now = LocalTime.now(ZoneId.of("Europe/Paris"));
        }
        // Casting path(...) results to ObjectNode requires the nodes to exist. A missing one is a
        // Jackson MissingNode, and the cast would throw.
        ObjectNode gbsettings = (ObjectNode) DataManager.instance().getSettings().path("gbsettings");
        // putObject replaces any scheduling object that section 106 already has.
        ObjectNode scheduling = ((ObjectNode) gbsettings.path("sections").path("106")).putObject("scheduling");
        scheduling.put("enabled", 1).put("frequency", "daily");
        scheduling.putObject("beginning").put("hour", "23:59");
        // Formatted as HH:mm in Paris time, e.g. "10:05" when now is 10:00.
        scheduling.putObject("end").put("hour", now.plusMinutes(5).format(DateTimeFormatter.ofPattern("HH:mm")));
        ((ObjectNode) gbsettings.path("widgets").path("w3")).put("infosContentType", "On air").put("liveOffDescription", "Off air");
        // Called after all edits and before openRoot, which builds the screen from the settings.
        Settings.invalidateSettings();
        FragmentActivity activity = (FragmentActivity) RootApp.openRoot();
        RecyclerView list = find(activity.getSupportFragmentManager().getFragments()).getView().findViewById(R.id.list);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();

        // The poll scrolls to the first GBWidgetLive row. It succeeds only once a
        // WLiveBannerClassicCell view is found under the list, and otherwise returns false so
        // waitFor retries.
        ContentApp.waitFor(() -> {
            for (int i = 0; i < adapter.getGBItemsCount(); i++) {
                if (adapter.getGBRecycleViewIndicator(i).getObjectData() instanceof GBWidgetLive) {
                    list.scrollToPosition(i);
                    return ContentApp.find(list, WLiveBannerClassicCell.class) != null;
                }
            }
            return false;
        });
        // The expected subtitle is w3's infosContentType text, not its liveOffDescription "Off
        // air".
        assertEquals("On air", ContentApp.find(list, WLiveBannerClassicCell.class).mSubtitle.getText().toString());
    }

    /**
     * A content widget whose source gives no page size loads its own number of items: 11 of the 12
     * articles of the feed (the server sends 10 when not told).
     */
    @Test
    public void widgetWithoutPageSizeLoadsItsNumberOfItems() throws Exception {
        RootApp.start("GBRootTypeGhost");
        // w1 is the article widget whose three rows the first test counts.
        ObjectNode articles = (ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("widgets").path("w1");
        // nbItems is stored as the string "11".
        articles.put("nbItems", "11");
        ((ObjectNode) articles.path("contentSource")).remove("params");
        // The edit to w1 must precede openRoot.
        Settings.invalidateSettings();
        FragmentActivity activity = (FragmentActivity) RootApp.openRoot();
        RecyclerView list = find(activity.getSupportFragmentManager().getFragments()).getView().findViewById(R.id.list);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();

        // A one-element array lets the lambda update the count, since captured locals must be
        // effectively final.
        int[] count = {0};
        ContentApp.waitFor(() -> {
            // The count is reset on each poll so it reflects one pass over the adapter.
            count[0] = 0;
            for (int i = 0; i < adapter.getGBItemsCount(); i++) {
                count[0] += adapter.getGBRecycleViewIndicator(i).getObjectData() instanceof GBWidgetArticle ? 1 : 0;
            }
            return count[0] > 0;
        });
        // 11 lies between the default of 10 and the feed's 12, so a reply cut to either of those
        // counts would fail this check.
        assertEquals(11, count[0]);
    }

    /**
     * The social widget's first link has no picture (it is not shown): the two links after it are
     * shown, in one row.
     */
    @Test
    public void socialWidgetShowsTheLinksAfterOneWithoutPicture() throws Exception {
        RootApp.start("GBRootTypeGhost");
        // w19 is the social widget. The new link s0 is put first in elementsOrder and given a
        // title and link but no picture.
        ObjectNode social = (ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("widgets").path("w19");
        ((ArrayNode) social.path("elementsOrder")).insert(0, "s0");
        ((ObjectNode) social.path("elements")).putObject("s0").put("title", "About")
                .putObject("link").put("url", "http://localhost:8089/data/html/about.html");
        // Invalidated after the edit so openRoot sees the extra link.
        Settings.invalidateSettings();
        FragmentActivity activity = (FragmentActivity) RootApp.openRoot();
        RecyclerView list = find(activity.getSupportFragmentManager().getFragments()).getView().findViewById(R.id.list);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();

        // -1 marks "not found" until a social row shows up.
        int[] position = {-1};
        ContentApp.waitFor(() -> {
            for (int i = 0; i < adapter.getGBItemsCount(); i++) {
                if (adapter.getGBRecycleViewIndicator(i).getObjectData() instanceof GBWidgetSocial) {
                    // The loop does not break, so the index of the last GBWidgetSocial row is
                    // kept.
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // scrollToPosition alone only requests a position. The explicit measure and layout at
        // 1080x1920 bind and attach the row, so findViewHolderForAdapterPosition can return its
        // holder.
        list.scrollToPosition(position[0]);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        WSocialCell cell = (WSocialCell) list.findViewHolderForAdapterPosition(position[0]).itemView;
        // The cell's container holds a single row view, and that row holds two link views.
        assertEquals(1, cell.getContainer().getChildCount());
        assertEquals(2, ((ViewGroup) cell.getContainer().getChildAt(0)).getChildCount());
    }

    /**
     * Checks each fragment in order and returns it if it is a HomeListFragment. Otherwise it
     * recurses into that fragment's child fragment manager.
     */
    private static HomeListFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomeListFragment) {
                return (HomeListFragment) fragment;
            }
            HomeListFragment child = find(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        throw new AssertionError("no home page");
    }
}
