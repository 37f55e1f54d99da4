/*
 * Opens section 102, taps the first photo in its grid and checks the detail activity's title and
 * navbar. It then calls onClickImage twice on the resumed PhotoDetailFragment to hide and restore
 * the navbar and texts.
 */
package com.obvizo.v2.core.photos;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photos section shows the served photos; one opens full screen with its title. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void photoOpensFullScreenWithItsTitle_andATapShowsItAlone() throws Exception {
        Activity section = openSection("102");
        GBRecyclerView grid = list(section, 3);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        PhotoDetailActivity detail = (PhotoDetailActivity) openStarted(section);
        // The title view appears after the activity starts, so the test waits for any GBTextView
        // in the window before looking up the title by id.
        waitFor(() -> find(detail.getWindow().getDecorView(), GBTextView.class) != null);
        View page = detail.getWindow().getDecorView();
        GBTextView title = page.findViewById(com.obvizo.blockislandx.R.id.photo_detail_title);
        assertEquals("Sunset at the pier", title.getText().toString());
        assertTrue(detail.getDetailPhotoNavbar().getIsVisible());

        // a tap on the photo hides the navbar and the texts, a second one brings them back
        PhotoDetailFragment fragment = (PhotoDetailFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotoDetailFragment && f.isResumed()).findFirst().get();
        fragment.onClickImage();
        assertFalse(detail.getDetailPhotoNavbar().getIsVisible());
        // The info container must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, fragment.getView().findViewById(com.obvizo.blockislandx.R.id.photo_detail_infos_container).getVisibility());
        fragment.onClickImage();
        // After the second tap only the navbar is checked again.
        assertTrue(detail.getDetailPhotoNavbar().getIsVisible());
    }
}
