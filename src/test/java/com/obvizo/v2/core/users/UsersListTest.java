package com.obvizo.v2.core.users;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.models.content.GBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The members section lists the app's users. */
@RunWith(RobolectricTestRunner.class)
public class UsersListTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
    }

    @Test
    public void membersAreListed() throws Exception {
        Activity section = openSection("120");
        GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) list(section, 3).getAdapter();
        assertEquals("Ana Ruiz", ((GBUser) adapter.getGBRecycleViewIndicator(0).getObjectData()).getDisplayName());
    }
}
