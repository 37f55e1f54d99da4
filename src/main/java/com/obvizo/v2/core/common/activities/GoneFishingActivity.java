/*
 * A full-screen notice that shows the disabled image from settings over the not-found background
 * colour, with no interaction of its own.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class GoneFishingActivity extends Activity {

    /**
     * Starts the screen from any context, with no extras.
     */
    public static void startGoneFishingActivity(final Context context) {
        context.startActivity(new Intent(context, GoneFishingActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gone_fishing_activity);

        final View mainContainer = findViewById(R.id.main_container);
        final ImageView gbImageView = findViewById(R.id.gone_fishing_imageview);

        mainContainer.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());
        gbImageView.setImageBitmap(
                DataManager.instance().getSettingsBitmap(Settings.getDisabledimageImageurl()));
    }
}
