/*
 * Shows a centered "page not found" message with an OK button that closes the screen. The layout
 * is built in code on the app's background color. When the intent marks the link as coming from
 * outside the app, the button navigates to the app root before finishing.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

/**
 * Screen of a link that leads to no content: it says so, and its button goes back (to the app's
 * root when the link came from another app, since there is nothing behind).
 */
public class NotFoundActivity extends AppCompatActivity {

    private static final String EXTRA_SECTION_ID = "sectionId";
    private static final String EXTRA_IS_EXTERNAL_DEEP_LINK = "isExternalDeepLink";

    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, NotFoundActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false when the intent lacks it. That is the case for intents built
        // by startActivity here, which only add the section id.
        final boolean isExternalDeepLink = getIntent().getBooleanExtra(EXTRA_IS_EXTERNAL_DEEP_LINK, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Settings.getGbsettingsBackgroundcolor());

        GBTextView message = new GBTextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        message.setText(Languages.getPageNotFound());
        root.addView(message);

        Button back = new Button(this);
        back.setText(Languages.getOk());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen in both cases. For an external link, navigateToRoot
                // is called first so that the app root opens in its place.
                if (isExternalDeepLink) {
                    GBLinksManager.instance().navigateToRoot(NotFoundActivity.this);
                }
                finish();
            }
        });
        root.addView(back);

        setContentView(root);
    }
}
