/*
 * Starts the content app, opens section 115 and checks that its items list shows the News, Events,
 * Places and About titles. It then clicks the Events row and checks that the started intent
 * targets HomeRootActivity with section id 107.
 */
package com.obvizo.v2.core.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.roots.RootApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A node section lists its child sections; choosing one opens it. */
@RunWith(RobolectricTestRunner.class)
public class NodeTest {

    @Test
    public void nodeListsItsSectionsAndOpensTheOneChosen() throws Exception {
        ContentApp.start();
        Activity node = ContentApp.openSection("115");
        ListView list = node.findViewById(R.id.items_list);
        List<String> shown = RootApp.texts(list);
        // Passing shown.toString() as the message prints every text found when a title is missing.
        assertTrue(shown.toString(), shown.containsAll(List.of("News", "Events", "Places", "About")));

        // the first row is the list's header, the rows of the settings' targets follow
        int events = 2;
        View row = list.getAdapter().getView(events, null, list);
        // performItemClick needs a row view, so one is built by the adapter for the same position,
        // together with that position's item id.
        list.performItemClick(row, events, list.getAdapter().getItemId(events));
        Intent opened = ContentApp.startedIntent(node);
        assertEquals(HomeRootActivity.class.getName(), opened.getComponent().getClassName());
        // The extra carries the chosen section's id as a string, not the row position.
        assertEquals("107", opened.getStringExtra("sectionId"));
    }
}
