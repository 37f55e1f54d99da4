/*
 * Robolectric test of the home's newsletter widget (w10). It opens section "100", finds the
 * widget's cell, then types and submits the same address twice. Each submit's outcome is read from
 * the latest toast through ShadowToast. After that, the entries Member.received returns for
 * "newsletter" are checked. setUp runs ContentApp.start and then Member.reset before each test.
 */
package com.obvizo.v2.core.widgets.content.newsletter;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

/** The newsletter widget of the home subscribes the address typed; a second time it is known. */
@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
    }

    @Test
    public void addressIsSubscribedOnce() throws Exception {
        // Section 100 is opened and the newsletter cell is found in its home list.
        Activity home = openSection("100");
        WNewsletterClassicCell cell = newsletterCell(home);

        cell.getEmailTextField().setText("reader@blockislandx.example");
        cell.getSubscribeButton().performClick();
        // String.valueOf turns a missing toast into "null", so the comparison is simply false
        // until a toast appears.
        waitFor(() -> "You are now subscribed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // subscribed: the field is emptied
        assertEquals("", cell.getEmailTextField().getText().toString());

        // The same address is submitted again so the second attempt can be checked.
        cell.getEmailTextField().setText("reader@blockislandx.example");
        cell.getSubscribeButton().performClick();
        waitFor(() -> "You are already subscribed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JSONArray received = Member.received("newsletter");
        // Two entries are expected, one per submit, in submit order. Index 1 is therefore the
        // second attempt.
        assertEquals(2, received.length());
        assertEquals("already registered", received.getJSONObject(1).getString("result"));
    }

    /** The home list scrolled to the newsletter widget (w10), laid out. */
    private static WNewsletterClassicCell newsletterCell(Activity home) throws InterruptedException {
        // Takes the first RecyclerView found under the activity's decor view.
        RecyclerView list = find(home.getWindow().getDecorView(), RecyclerView.class);
        int[] position = {-1};
        waitFor(() -> {
            // The instanceof check also fails while the adapter is still null, so the poll keeps
            // waiting.
            if (list.getAdapter() instanceof HomeListAdapter) {
                HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
                for (int i = 0; i < adapter.getGBItemsCount(); i++) {
                    // Calling "w10".equals(...) gives false rather than throwing for an item whose
                    // widget id is null.
                    if ("w10".equals(((GBWidgetItem) adapter.getGBRecycleViewIndicator(i).getObjectData()).getWidgetId())) {
                        position[0] = i;
                    }
                }
            }
            return position[0] >= 0;
        });
        // Measure and layout after the scroll make the RecyclerView attach the row at that
        // position, so its cell is in the view tree for findAll.
        list.scrollToPosition(position[0]);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // get(0) throws if no newsletter cell was attached by the layout.
        return findAll(list, WNewsletterClassicCell.class).get(0);
    }
}
