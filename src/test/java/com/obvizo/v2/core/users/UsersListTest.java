/*
 * Checks the members section "120" in three ways: the first user in its list, a search reached
 * through the list's floating menu, and how a public-profile dropdown field shows an unset value.
 * tapDescribed finds buttons by content description, which lets the test tap icon-only controls.
 * The search result list is polled for until a results adapter holds at least one row. It is then
 * laid out at a fixed screen size so its rows exist to be read.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.core.users.v1.search.adapters.UserListClassicResultRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The members section lists the app's users; its search finds them by their words. */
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

    @Test
    public void searchFindsAMemberByAWordOfTheirDescription() throws Exception {
        // the members list's floating menu holds its search button, which opens the users search
        Activity section = openSection("120");
        tapDescribed(section, Languages.getAccessibilityFloatingOpenMenuButton());
        tapDescribed(section, Languages.getAccessibilityUserListSearchButton());
        Activity search = ContentApp.openStarted(section);
        assertTrue(search instanceof UsersSearchActivity);
        NavbarSearchView field = find(search.getWindow().getDecorView(), NavbarSearchView.class);
        field.getEditText().setText("birder");
        field.executeSearch();

        AtomicReference<GBRecyclerView> found = new AtomicReference<>();
        waitFor(() -> {
            // The screen can hold several lists. Only one backed by the results adapter and
            // holding rows counts, and if more than one matches, the last one found is kept.
            for (GBRecyclerView list : findAll(search.getWindow().getDecorView(), GBRecyclerView.class)) {
                if (list.getAdapter() instanceof UserListClassicResultRecyclerAdapter && list.getAdapter().getItemCount() > 0) {
                    found.set(list);
                }
            }
            return found.get() != null;
        });
        GBRecyclerView list = found.get();
        // Measuring and laying out at 1080 by 1920 makes the list create and bind its row views,
        // which RootApp.texts then reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Exactly one member matches the word, and their name appears among the row texts.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(RootApp.texts(list).contains("Tom Field"));
    }

    /** A member's dropdown (visits) that holds no choice (-1) shows no value on their public profile. */
    @Test
    public void dropdownWithNoChoiceShowsNoValue() throws Exception {
        Activity section = openSection("120");
        // Builds field 1 of section 120's profile form with detail-screen parameters, outside any
        // profile screen.
        GBPublicProfileFieldCommon visits = GBProfileUtils.createPublicProfileField(section, "120", 1, GBProfileFieldBaseUIParemeters.generateParametersForDetail("120"));
        visits.initFieldWithData("-1");
        assertEquals("", ((TextView) visits.findViewById(R.id.profile_field_infos_title)).getText().toString());
    }

    /** Taps the button whose icon the word describes. */
    private static void tapDescribed(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        // This search also matches content descriptions that merely contain the word, ignoring
        // case, so removeIf keeps only exact matches. If none are left, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.removeIf(view -> !word.contentEquals(view.getContentDescription()));
        View button = found.get(0);
        // The described view can be an icon inside the clickable control, so the walk climbs
        // through the parents until one has a click listener.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        RootApp.frames(activity);
    }
}
