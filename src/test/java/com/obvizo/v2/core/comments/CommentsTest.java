/*
 * Robolectric test of an article's comments, starting from section 101's first article. The detail
 * toolbar opens the comment list, a comment is reported, and a new comment is posted through a
 * form. Each step is checked against the UI or against the stub server's record of the requests it
 * received. The setup clears that record through the server's reset path, so what is found there
 * comes from this test. write fills a form field's inner edit text, and server reads a stub server
 * path as text.
 */
package com.obvizo.v2.core.comments;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.models.content.GBComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The comments of an article are listed; a comment posted is then listed with them. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        GBNetworkManager.instance().get(StubServer.BASE_URL + "/stub/reset", null);
    }

    @Test
    public void toolbarOpensTheComments_aReportAndAFormPostReachTheServer() throws Exception {
        Activity section = ContentApp.openSection("101");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = ContentApp.openStarted(section);
        ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.COMMENT).performClick();
        Activity comments = ContentApp.openStarted(detail);
        // Takes the first row of the comment screen's list; its date must start with "Posted on "
        // and hold no '[' character, and the date itself is the failure message.
        View first = list(comments, 2).findViewHolderForAdapterPosition(0).itemView;
        String date = ((TextView) first.findViewById(R.id.comment_date)).getText().toString();
        assertTrue(date, date.startsWith("Posted on ") && !date.contains("["));

        first.findViewById(R.id.report_text).performClick();
        // Confirms the report dialog through its positive button; the report goes out
        // asynchronously, so the test polls the server for a comment report naming comment c1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server("/stub/received?kind=commentReport").contains("\"comment_id\":\"c1\""));

        comments.findViewById(R.id.new_comment_button).performClick();
        Activity post = ContentApp.openStarted(comments);
        View send = post.findViewById(R.id.comment_post_button);
        write(post, R.id.comment_author_username, "Lee");
        write(post, R.id.comment_author_email, "lee@harper.example");
        // no comment written yet
        assertFalse(send.isEnabled());
        // Only once the body is filled can the post be sent; a successful post finishes the form
        // activity, which is awaited through isFinishing.
        write(post, R.id.comments_post_body, "See you on the early boat");
        send.performClick();
        waitFor(post::isFinishing);

        // the comments opened again list the posted one with the others
        ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.COMMENT).performClick();
        // Reopening the comments gives a new screen; every row of its list is checked with an OR,
        // so the test passes wherever the new comment is placed.
        GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) list(ContentApp.openStarted(detail), 3).getAdapter();
        boolean listed = false;
        for (int i = 0; i < adapter.getGBItemsCount(); i++) {
            listed |= "See you on the early boat".equals(((GBComment) adapter.getGBRecycleViewIndicator(i).getObjectData()).getContent());
        }
        assertTrue(listed);
    }

    private static void write(Activity activity, int field, String text) {
        ((GBTextField) activity.findViewById(field)).getSimpleEditText().setText(text);
    }

    private static String server(String path) {
        // Sends a GET with a null second argument through the app's network manager and returns
        // the response body.
        return GBNetworkManager.instance().get(StubServer.BASE_URL + path, null).getBody();
    }
}
