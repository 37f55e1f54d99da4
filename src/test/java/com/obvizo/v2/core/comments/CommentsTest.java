package com.obvizo.v2.core.comments;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity;
import com.obvizo.v2.core.data.models.content.GBComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comments of an article are listed; a comment posted is then listed with them. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static final String COMMENTS = "http://localhost:8089/apiv3/comments/1001";
    private static final String POST = "http://localhost:8089/apiv3/postComment/1001?name=[name]&email=[email]&content=[content]";

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void postedCommentIsListedWithTheOthers() throws Exception {
        GBRecyclerView comments = list(openComments(), 2);
        assertEquals(2, comments.getAdapter().getItemCount());

        Intent postIntent = new Intent(ContentApp.context(), CommentPostActivity.class)
                .putExtra("sectionId", "101").putExtra("postCommentUrl", POST)
                .putExtra("itemId", "1001").putExtra("itemTitle", "Harbour opens for the season");
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, postIntent).setup().get();
        post.sendRequest("Mia", "mia%40blockislandx.example", "Lovely+boats");
        waitFor(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        GBRecyclerView updated = list(openComments(), 3);
        GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) updated.getAdapter();
        boolean listed = false;
        for (int i = 0; i < adapter.getGBItemsCount(); i++) {
            listed |= "Lovely boats".equals(((GBComment) adapter.getGBRecycleViewIndicator(i).getObjectData()).getContent());
        }
        assertTrue(listed);
    }

    private static Activity openComments() throws Exception {
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListActivity.startActivity(article, "101", COMMENTS, POST, "1001", "Harbour opens for the season");
        return ContentApp.openStarted(article);
    }
}
