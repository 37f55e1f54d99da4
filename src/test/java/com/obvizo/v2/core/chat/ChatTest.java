package com.obvizo.v2.core.chat;

import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.users.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A message written to another member is stored and listed in the conversations. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
    }

    @Test
    public void messageIsSentAndListed() throws Exception {
        // As the new message screen opens it: the conversation with Tom, the message to send.
        Intent intent = new Intent(ContentApp.context(), ChatDetailActivity.class).putExtra("sectionId", "122")
                .putExtra("userId", "502").putExtra("userName", "Tom Field")
                .putExtra("newMessage", true).putExtra("message", "Low tide at six");
        Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().resume();
        waitFor(() -> {
            try {
                return Member.received("chat.message").length() > 0 && "stored".equals(Member.received("chat.message").getJSONObject(0).optString("result"));
            } catch (Exception e) {
                return false;
            }
        });

        Activity section = openSection("122");
        ListView conversations = section.findViewById(R.id.list);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1);
        idle();
        GBChatConversation conversation = com.obvizo.v2.core.chat.data.GBChatApiManager.instance().initConversationsCache().get(0);
        assertEquals("502", conversation.getOtherUserId());
        assertEquals("Low tide at six", conversation.getLastMessage().getMessage());
    }
}
