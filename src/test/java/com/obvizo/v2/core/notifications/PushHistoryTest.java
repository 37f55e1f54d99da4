package com.obvizo.v2.core.notifications;

import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The push history of the profile lists the pushes sent, and a push opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
    }

    @Test
    public void historyListsThePushesAndOneOpensItsItem() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ProfilePushsListActivity.startActivity(launcher, "121", false);
        Activity history = ContentApp.openStarted(launcher);
        ListView list = history.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        list.performItemClick(null, 1, 1);
        // The second push names a section and an item: its detail opens.
        Intent opened = ContentApp.startedIntent(history);
        assertEquals("101", opened.getStringExtra("sectionIndex"));
        assertEquals(List.of("article1002"), opened.getStringArrayListExtra("items_ids"));
    }
}
