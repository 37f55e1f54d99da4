/*
 * Robolectric tests of member chat, each run with the app started, member state reset and a member
 * logged in. One test sorts two conversations built from JSON and checks that the one lacking a
 * last message comes last. The other drives the compose flow from section 122 and sends a message.
 * It then waits in turn on the server's record of chat.message requests, on the detail screen's
 * texts and on the conversation list of the reopened section.
 */
package com.obvizo.v2.core.chat;

import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.users.Member;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message written to another member from the section is stored, shown and listed in the conversations. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        // logIn returns null on success, so any other value stops the test before it begins.
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
    }

    @Test
    public void aConversationWithoutMessageIsListedAfterTheOthers() throws Exception {
        // a conversation the server sends without its last message, beside one with a message
        List<GBChatConversation> conversations = Arrays.asList(
                new GBChatConversation(new JSONObject("{\"itemId\":1,\"other_user\":\"503\"}")),
                new GBChatConversation(new JSONObject("{\"itemId\":2,\"other_user\":\"502\",\"last_message\":"
                        + "{\"id\":7,\"from\":\"502\",\"message\":\"Low tide at six\",\"date\":\"2025-03-20T08:05:00+0000\"}}")));
        // Collections.sort uses GBChatConversation's natural order; the conversation with a last
        // message (other user 502) is second in the input, so the sort must move it ahead.
        Collections.sort(conversations);
        assertEquals("502", conversations.get(0).getOtherUserId());
        assertEquals("503", conversations.get(1).getOtherUserId());
    }

    @Test
    public void messageIsSentAndListed() throws Exception {
        // A new message from the section: to Tom, found by his name
        Activity section = openSection("122");
        // The new-message button opens the compose screen; typing a name filters the users, and
        // the test waits until exactly one row remains.
        section.findViewById(R.id.new_message_button).performClick();
        Activity compose = openStarted(section);
        ((GBTextField) compose.findViewById(R.id.editText_search_user)).setText("Tom");
        ListView users = compose.findViewById(R.id.chat_list_new_users);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        // performItemClick with a null view and position 0 selects that single match as the
        // recipient.
        users.performItemClick(null, 0, 0);
        ((GBTextField) compose.findViewById(R.id.message_edittext)).setText("Low tide at six");
        // Sending starts the conversation detail screen; the test then polls until the first
        // recorded chat.message request reports the result stored.
        compose.findViewById(R.id.send_message_button).performClick();
        Activity detail = openStarted(compose);
        waitFor(() -> {
            try {
                // Reading the record twice is fine here; any exception from reading it counts as
                // not done, so the poll carries on.
                return Member.received("chat.message").length() > 0 && "stored".equals(Member.received("chat.message").getJSONObject(0).optString("result"));
            } catch (Exception e) {
                return false;
            }
        });

        // The sent text must show up among the texts gathered from the detail screen's view tree.
        waitFor(() -> RootApp.texts(detail.getWindow().getDecorView()).contains("Low tide at six"));

        section = openSection("122");
        ListView conversations = section.findViewById(R.id.list);
        // the list shows the cached conversations first, then those the server sends
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1
                && "Low tide at six".equals(GBChatApiManager.instance().initConversationsCache().get(0).getLastMessage().getMessage()));
        // The cached first conversation must be with user 502, the recipient picked by name above.
        assertEquals("502", GBChatApiManager.instance().initConversationsCache().get(0).getOtherUserId());
        // the "no messages yet" placeholder stays hidden while the list holds a conversation
        assertEquals(View.GONE, section.findViewById(R.id.empty_chat_list).getVisibility());
    }
}
