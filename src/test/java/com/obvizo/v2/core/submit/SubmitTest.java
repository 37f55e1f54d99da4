/*
 * Drives the submit section "118" from start to finish. openService taps an entry by its title and
 * takes the screen that tap starts. send fills the e-mail and text fields, clicks the Send navbar
 * button, then polls the server through Member until exactly one submitItem record has arrived.
 * Each test resets the login and the server's records first, so that count covers only its own
 * submission. The photo test also answers the screen's gallery request with a small PNG file
 * before sending, then matches the upload's object name against the uploadFile record.
 */
package com.obvizo.v2.core.submit;

import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.users.Member;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A text, and a photo with its upload, sent from the submit section reach the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        // Clearing the server's records matters for send. Without it, a submitItem left by the
        // other test would make the count reach one before this test's item arrives, or push it
        // past one.
        Member.reset();
    }

    @Test
    public void submittedTextIsReceived() throws Exception {
        JSONObject submission = send(openService("A text"), "Seals on the north beach");
        assertEquals("Seals on the north beach", submission.getJSONObject("params").getString("submit_text"));
        assertEquals("article", submission.getJSONObject("params").getString("submit_item"));
    }

    @Test
    public void submittedPhotoIsUploadedWithItsItem() throws Exception {
        Activity detail = openService("A photo");
        // The screen asks for the photo as it opens: the gallery gives one back.
        File photo = new File(ContentApp.context().getCacheDir(), "seal.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Replies to the exact intent the screen started for a result, with RESULT_OK and the
        // written file's Uri as the returned data.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JSONObject submission = send(detail, "A seal on the rocks");
        assertEquals("photo", submission.getJSONObject("params").getString("submit_item"));
        // The submission refers to the uploaded file by the same object name the server recorded
        // for the upload.
        assertEquals(Member.received("uploadFile").getJSONObject(0).getString("objectName"), submission.getJSONObject("upload").getString("object_name"));
    }

    private static Activity openService(String title) throws Exception {
        Activity section = openSection("118");
        RootApp.tap(section.getWindow().getDecorView(), title);
        return openStarted(section);
    }

    /** Fills the e-mail and the text, taps the navbar's send button; the item the server stored. */
    private static JSONObject send(Activity detail, String text) throws Exception {
        ((GBTextField) detail.findViewById(R.id.submit_detail_classic_email_edittext)).setText("reader@blockislandx.example");
        ((GBTextField) detail.findViewById(R.id.submit_detail_classic_text_edittext)).setText(text);
        // Every navbar button titled Send is clicked. Buttons without a title view are skipped by
        // the null check.
        for (CommonNavbarButton button : findAll(detail.getWindow().getDecorView(), CommonNavbarButton.class)) {
            TextView title = button.findViewById(R.id.navbar_button_title);
            if (title != null && "Send".contentEquals(title.getText())) {
                button.performClick();
            }
        }
        // received can throw while the server has not answered or its reply cannot be parsed. The
        // lambda turns that into false so the polling goes on.
        waitFor(() -> {
            try {
                return Member.received("submitItem").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject submission = Member.received("submitItem").getJSONObject(0);
        assertEquals("stored", submission.getString("result"));
        return submission;
    }
}
