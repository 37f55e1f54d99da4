/*
 * Robolectric tests that start the content app before each test, open sections by id through the
 * ContentApp helpers and check what the sections show or start. The list tests read either the
 * adapter's model objects or the texts of laid-out rows. The map tests cannot rely on a drawn map.
 * They read private fields by reflection instead: one reads the places the map fragment loaded,
 * and the other swaps in a MapView that records what the page calls on it.
 */
package com.obvizo.v2.core.maps;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.MapView;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingleFragment;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.core.roots.RootApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The places section lists the served places (also in the grid template), one opens; the map section loads its GeoJSON places. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Before
    public void setUp() throws Exception {
        // Each test uses the ContentApp helpers, which work on the app started here.
        ContentApp.start();
    }

    @Test
    public void placesAreListedAndOneOpens() throws Exception {
        Activity section = openSection("109");
        GBRecyclerView list = list(section, 3);
        // The row's model is read through the adapter instead of its text views; getObjectData
        // gives an Object, so the cast to GBMaps fails with ClassCastException if the first row
        // holds another kind of item.
        GBMaps first = (GBMaps) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(0).getObjectData();
        assertEquals("North Light", first.getTitle());
        // Clicking the item view goes through the row's own click handling, as a tap would;
        // openStarted then picks up the activity that the click started.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(openStarted(section) instanceof MapsDetailClassicActivity);
    }

    @Test
    public void placesGridListsThePlaces() throws Exception {
        Activity section = openSection("150");
        // The ListView may not exist yet when the section opens, so find is polled until it
        // locates one in the decor view.
        waitFor(() -> find(section.getWindow().getDecorView(), ListView.class) != null);
        ListView list = find(section.getWindow().getDecorView(), ListView.class);
        // The assertion reads shown texts, so the wait covers laid-out child views as well as an
        // adapter holding at least three places.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3 && list.getChildCount() > 0);
        assertTrue(RootApp.texts(list).contains("North Light"));
    }

    @Test
    public void mapSectionLoadsItsGeojsonPlaces() throws Exception {
        FragmentActivity section = (FragmentActivity) openSection("108");
        // Other fragments may be attached, so MapSingleFragment is picked by type; get() throws
        // NoSuchElementException if none is.
        MapSingleFragment single = (MapSingleFragment) section.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MapSingleFragment).findFirst().get();
        // The map fragment is taken as the first child fragment; the cast fails if another child
        // comes first.
        MapListFragment map = (MapListFragment) single.getChildFragmentManager().getFragments().get(0);
        // the map itself needs Play services; the places it draws are those loaded from the GeoJSON
        Field loaded = MapListFragment.class.getDeclaredField("mNavigationDataSets");
        loaded.setAccessible(true);
        // The list object is read once and then polled, which only works if the fragment adds to
        // this same list rather than assigning a new one to the field.
        List<?> dataSets = (List<?>) loaded.get(map);
        waitFor(() -> !dataSets.isEmpty());

        // Only the first data set is checked: it must hold exactly two placemarks, with North
        // Light first and as a point.
        List<Placemark> placemarks = ((NavigationDataSet) dataSets.get(0)).getPlacemarks();
        assertEquals(2, placemarks.size());
        Placemark northLight = placemarks.get(0);
        assertTrue(northLight.getIsPoint());
        assertEquals("North Light", northLight.getTitle());
        // GeoJSON gives [longitude, latitude]
        assertTrue(northLight.getmPointsList().get(0).latitude > 41 && northLight.getmPointsList().get(0).longitude < -71);
    }

    /** A place's map pauses with its page and goes with the page's view. */
    @Test
    public void placeDetailMapPausesAndGoesWithItsPage() throws Exception {
        Activity section = openSection("109");
        // Opens the first place as placesAreListedAndOneOpens does, to reach its detail activity.
        list(section, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        FragmentActivity detail = (FragmentActivity) openStarted(section);
        MapsDetailFragment page = (MapsDetailFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MapsDetailFragment).findFirst().get();
        // the map needs Play services: what the page tells its map view is recorded
        List<String> told = new ArrayList<>();
        // Each override records its call before passing it on, so the list keeps the order in
        // which the page calls its map.
        MapView map = new MapView(detail) {
            @Override
            public void onPause() {
                told.add("pause");
                super.onPause();
            }

            @Override
            public void onDestroy() {
                told.add("destroy");
                super.onDestroy();
            }
        };
        // MapView expects onCreate before its other lifecycle calls, so it is created here with no
        // saved state before being installed.
        map.onCreate(null);
        Field mapView = MapsDetailFragment.class.getDeclaredField("mMapView");
        mapView.setAccessible(true);
        // After this, the fragment's lifecycle forwarding reaches the recording view.
        mapView.set(page, map);

        // commitNow runs the detach at once, taking the fragment through pause and the destruction
        // of its view before the assertion runs.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        // The exact list is compared, so a destroy without a pause, a reversed order or an extra
        // call all fail.
        assertEquals(Arrays.asList("pause", "destroy"), told);
    }
}
