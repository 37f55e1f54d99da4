package com.obvizo.v2.core.maps;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The places section lists the served places, one opens; the map section's GeoJSON gives its markers. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void placesAreListedAndOneOpens() throws Exception {
        Activity section = openSection("109");
        GBRecyclerView list = list(section, 3);
        GBMaps first = (GBMaps) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(0).getObjectData();
        assertEquals("North Light", first.getTitle());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(openStarted(section) instanceof MapsDetailClassicActivity);
    }

    @Test
    public void mapSectionGeojsonGivesOneMarkerPerPlace() throws Exception {
        String geojson = GBNetworkManager.instance().get(Settings.getGbsettingsSectionGeojsonurl("108"), null).getBody();
        NavigationDataSet dataSet = MapUtils.parseGeojson(geojson);

        assertEquals(2, dataSet.getPlacemarks().size());
        Placemark northLight = dataSet.getPlacemarks().get(0);
        assertTrue(northLight.getIsPoint());
        assertEquals("North Light", northLight.getTitle());
        // GeoJSON gives [longitude, latitude]
        assertTrue(northLight.getmPointsList().get(0).latitude > 41 && northLight.getmPointsList().get(0).longitude < -71);
    }
}
