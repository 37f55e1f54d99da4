package com.obvizo.v2.core.forms;

import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.users.Member;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The contact form is sent once its required fields are filled. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    private Activity mSection;
    private List<GBFieldBasic> mFields;

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        mSection = openSection("119");
        list(mSection, 5);
        // Name, email and message are the text fields of the form, in its order.
        mFields = findAll(mSection.getWindow().getDecorView(), GBFieldBasic.class);
        mFields.get(0).setText("Ana");
        mFields.get(1).setText("ana@blockislandx.example");
    }

    private void send() {
        for (GBButton button : findAll(mSection.getWindow().getDecorView(), GBButton.class)) {
            if ("Send".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        idle();
    }

    @Test
    public void formIsSentAndReceived() throws Exception {
        mFields.get(2).setText("Is the ferry running on Sunday?");
        send();
        // The section asks a confirmation first.
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> {
            try {
                return Member.received("submitForm").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject datas = new JSONObject(Member.received("submitForm").getJSONObject(0).getJSONObject("params").getString("datas"));
        assertEquals("Is the ferry running on Sunday?", datas.getString("f4"));
    }

    @Test
    public void missingRequiredFieldIsRefused() throws Exception {
        send();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, Member.received("submitForm").length());
    }
}
