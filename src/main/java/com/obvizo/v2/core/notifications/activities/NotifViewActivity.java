/*
 * Shows a full-screen alert for a geopush passed as the "geopush" parcelable extra, styled from
 * Settings. onCreate builds the view and wires two buttons: cancel closes the screen, while open
 * reports the push as opened and navigates to its target. The target is a section link when the
 * push names a section, else the push's own URL, else the app root. It goes to the internal link
 * handler first, with the internal browser as fallback. onStart and onStop keep the app-wide
 * visible-screen counter and statistics tracking in step with this activity.
 */
package com.obvizo.v2.core.notifications.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class NotifViewActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifview_activity);

        final Geopush geopush = getIntent().getParcelableExtra("geopush");

        //Find all the views
        final RoundedImageView logo = findViewById(R.id.logo);
        TextView title = findViewById(R.id.title);
        TextView subtitle = findViewById(R.id.subtitle);
        GBButton cancel = findViewById(R.id.cancel_button);
        GBButton ok = findViewById(R.id.open_button);

        //Set the background
        Drawable background = DataManager.getDefaultDrawable(Settings.getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl("alertId" + geopush.getId()), Settings.getGbsettingsNotifviewBackgroundcolor());
        // Only bitmap backgrounds can be blurred, so any other drawable is shown unblurred.
        if (background instanceof BitmapDrawable) {
            ((ImageView) findViewById(R.id.notifview_background)).setImageBitmap(
                    Blur.fastblur(this, ((BitmapDrawable)background).getBitmap(), 15));
        } else {
            ((ImageView) findViewById(R.id.notifview_background)).setImageDrawable(background);
        }

        //Set the logo
        logo.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.icon));
        logo.setImageRadius(0.3f);

        //Set the text
        title.setTextColor(Settings.getGbsettingsNotifviewTextfontColor());
        title.setText(geopush.getMessage());

        //Set the buttons
        cancel.styleButton(Settings.getGbsettingsNotifviewCancelbuttonbackgroundcolor(), null, Settings.getGbsettingsNotifviewCancelbuttontextcolor());
        cancel.setText(Settings.getGbsettingsNotifviewCancelText());
        ok.styleButton(Settings.getGbsettingsNotifviewOkbuttonbackgroundcolor(), null, Settings.getGbsettingsNotifviewOkbuttontextcolor());
        ok.setText(Settings.getGbsettingsNotifviewOkbuttontext());

        //Add onClickListener on buttons
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ping is sent before navigation, whether or not the link is later handled.
                GeopushManager.getInstance().doGeopushPing(String.valueOf(geopush.getId()), "opened");


                String sectionId = geopush.getSectionId();
                String itemId = geopush.getItemId();
                String url = geopush.getUrl();

                if (Utils.isStringValid(sectionId)) {
                    url = "obvizo://" + "section=" + sectionId;
                    if (Utils.isStringValid(itemId)) {
                        url += "&item=" + itemId;
                    }
                } else if (!Utils.isStringValid(url)) {
                    url = "obvizo://" + "root";
                }

                // When the links manager does not handle the URL, it is opened in the internal
                // browser instead.
                if(!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(NotifViewActivity.this, url,  null))) {
                    IntentUtils.openInternalBrowser(null, url, new WeakReference<>(NotifViewActivity.this));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counts this activity as visible for the app-wide background detection that onStop
        // checks.
        GBApplication.incrementCounter();

        // Starts stats tracking only if it is not already running, so showing the alert over other
        // screens does not restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        // The counter is decremented first, so zero means no counted screen remains started and
        // tracking can stop.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }
}
