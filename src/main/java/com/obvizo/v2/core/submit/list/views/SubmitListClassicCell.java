/*
 * A tappable row for one submission service that opens the submit detail screen. The constructor
 * inflates the row layout into the base cell's content area. initUI styles the texts, borders,
 * background and icon, and sets the default title and instructions from the service type. It then
 * lets per-index section settings supply the shown text. The click listener reads the type, index
 * and section id stored by initUI, so initUI must run before the cell can be tapped.
 */
package com.obvizo.v2.core.submit.list.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class SubmitListClassicCell extends CommonCell2 {

    /**
     * The tag comes from the runtime class name and is used for the warning logged on an unknown
     * service type.
     */
    private String TAG = getClass().getSimpleName();

    private TextView mTitle;
    private TextView mInstructions;
    private ImageView mIcon;
    private String mSectionId;
    private int mServiceIndex;
    private String mServiceType;

    public SubmitListClassicCell(Context context) {
        super(context);

        // The row is inflated into the cell_content view, which must already exist when the base
        // constructor returns.
        ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.submit_list_cell, parent, true);

    }

    public void initUI(Typeface aTitleFont, int aTitleSize, int aTitleColor,
                       Typeface aInstructionFont, int aInstructionsSize, int aInstructionsColor, int abackgroundColor,
                       int aBorderColor, String type, SettingsConstants.SeparatorType aDividerType, int aDividerColor, String aSectionId,
                       int index, Bitmap aIconTexture, int aIconColor, boolean aIsRTL) {
        // Border color, divider type and divider color are handled by the base cell before this
        // class styles its own views.
        super.initUI(aBorderColor, aDividerType, aDividerColor);

        GBRelativeLayout container = (GBRelativeLayout) findViewById(R.id.submit_cell_container);
        container.setIsRtl(aIsRTL);

        mTitle = (TextView) findViewById(R.id.submit_action_title);
        mInstructions = (TextView) findViewById(R.id.submit_action_instruction);
        mIcon = (ImageView) findViewById(R.id.submit_icon);

        // A value of zero leaves the cell transparent, which is what the fragment passes when the
        // container holds the background.
        setBackgroundColor(abackgroundColor);
        mTitle.setTextColor(aTitleColor);
        mTitle.setTypeface(aTitleFont);
        // TextView.setTextSize with a single argument treats the value as scaled pixels.
        mTitle.setTextSize(aTitleSize);
        mInstructions.setTextColor(aInstructionsColor);
        mInstructions.setTypeface(aInstructionFont);
        mInstructions.setTextSize(aInstructionsSize);
        mSectionId = aSectionId;
        mServiceIndex = index;

        // Only the RTL case changes gravity; left-to-right rows keep the gravity set in the
        // layout.
        if (aIsRTL) {
            mTitle.setGravity(Gravity.RIGHT);
            mInstructions.setGravity(Gravity.RIGHT);

            // manual rtl on linearlayout
            LinearLayout textContainer = (LinearLayout) findViewById(R.id.submit_text_container);
            textContainer.setGravity(Gravity.RIGHT);
        }

        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsServicesIconImageurl(aSectionId, index));

       // When the service has no icon image the view is set to GONE, so it takes no space;
       // otherwise the icon is combined with the shared texture or color.
       if (icon != null) {
            mIcon.setImageDrawable(new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(icon, aIconTexture, aIconColor)));
        } else {
            mIcon.setVisibility(GONE);
        }

        String title = "";
        String intro = "";

        // A type that fails Utils.isStringValid falls back to "article", so such a service shows
        // the text-submission strings. An unrecognized type such as "audio" only logs a warning,
        // and the title and instructions defaults stay empty strings.
        mServiceType = Utils.isStringValid(type) ? type : "article";

        if (mServiceType.contentEquals("photo")) {
            title = Languages.getSubmitPhoto();
            intro = Languages.getUsePhotoInstructions();
        } else if (mServiceType.contentEquals("video")) {
            title = Languages.getSubmitVideo();
            intro = Languages.getUseVideoInstructions();
        } else if (mServiceType.contentEquals("article")) {
            title = Languages.getSubmitText();
            intro = Languages.getWriteTextInApp();
        } else {
            GBLog.w(TAG, "can't catch the submission type");
        }

        // The localized title chosen above is passed to the settings getter as its third argument,
        // alongside the section id and service index.
        String titleFromSettings = Settings.getGbsettingsSectionsServicesTitle(aSectionId, index, title);
        mTitle.setText(titleFromSettings);

        // The title variable is reused here to hold the description text.
        title = Settings.getGbsettingsSectionsServicesDescription(aSectionId, index, intro);
        mInstructions.setText(title);
    }

    /**
     * Returns null until initUI has run.
     */
    public String getServiceType() {
        return mServiceType;
    }

    public void setUpTheRightOnClickListener() {

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SubmitDetailClassicActivity.class);

                intent.putExtra("submitServiceType", mServiceType);
                intent.putExtra("serviceIndex", mServiceIndex);
                intent.putExtra("sectionId", mSectionId);
                getContext().startActivity(intent);

                // The context is cast to Activity, so a cell created with any other context throws
                // here. The section's forward transition is applied after the detail activity is
                // started.
                NavigationAnimationUtils.overrideForwardAnimation((Activity) getContext(), mSectionId);
            }
        });
    }

}
