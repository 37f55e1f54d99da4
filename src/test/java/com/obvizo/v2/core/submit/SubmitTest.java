package com.obvizo.v2.core.submit;

import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.core.users.Member;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A text written in the submit section reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
    }

    @Test
    public void submittedTextIsReceived() throws Exception {
        Activity section = openSection("118");
        findAll(section.getWindow().getDecorView(), SubmitListClassicCell.class).get(0).performClick();
        Activity detail = openStarted(section);

        ((GBTextField) detail.findViewById(R.id.submit_detail_classic_email_edittext)).setText("reader@blockislandx.example");
        ((GBTextField) detail.findViewById(R.id.submit_detail_classic_text_edittext)).setText("Seals on the north beach");
        for (CommonNavbarButton button : findAll(detail.getWindow().getDecorView(), CommonNavbarButton.class)) {
            TextView title = button.findViewById(R.id.navbar_button_title);
            if (title != null && "Send".contentEquals(title.getText())) {
                button.performClick();
            }
        }

        waitFor(() -> {
            try {
                return Member.received("submitItem").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject submission = Member.received("submitItem").getJSONObject(0);
        assertEquals("stored", submission.getString("result"));
        assertEquals("Seals on the north beach", submission.getJSONObject("params").getString("submit_text"));
        assertEquals("article", submission.getJSONObject("params").getString("submit_item"));
    }
}
