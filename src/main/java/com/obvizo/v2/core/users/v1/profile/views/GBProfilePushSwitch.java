/*
 * Builds one row of the push-notification settings list, a text label beside an on/off switch
 * inside the CommonCell2 cell frame. The constructor inflates the row layout and records which
 * section, subsection and push the row stands for. initUI must run next, because that is where the
 * label and switch views are looked up, styled, labelled and set, and isChecked, setChecked and
 * toggle all use them. Where the label and switch sit follows the section's RTL flag.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class GBProfilePushSwitch extends CommonCell2 {

    private static final String TAG = GBProfilePushSwitch.class.getSimpleName();

    protected TextView mLabel;
    protected Switch mSwitch;
    private boolean mIsHeader;
    private String mTargetSectionId;
    private String mTargetSubsectionId;
    private String mPushId;

    /**
     * mContent comes from CommonCell2, and the layout is attached to it directly.
     */
    public GBProfilePushSwitch(Context context, boolean isHeader, String targetSectionId, String targetSubsectionId, String pushId) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_push_switch, mContent, true);
        mIsHeader = isHeader;
        mTargetSectionId = targetSectionId;
        mTargetSubsectionId = targetSubsectionId;
        mPushId = pushId;
    }

    public void initUI(String sectionId, View.OnClickListener listener, boolean showSwitch, boolean isEnable, boolean drawBorder, boolean rawText, boolean isLastOfAPushSection){
        // The cell frame uses a fixed light grey and the separator type configured for the
        // section.
        super.initUI(Color.parseColor("#dddddd"), Settings.getGbsettingsSectionsSeparatortype(sectionId), 0, sectionId,-1);
        int fontSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);

        Resources resources = getResources();
        int base_horizontal_padding = resources.getDimensionPixelOffset(R.dimen.common_padding);
        int end_padding = base_horizontal_padding;
        int start_padding = base_horizontal_padding;

        // Subsections are indented on the side where the text starts
        if (mTargetSubsectionId != null) {
            boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
            if(isRtl) {
                end_padding = resources.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding);
            } else {
                start_padding = resources.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding);
            }
        }
        setCustomPadding(start_padding, base_horizontal_padding, end_padding, base_horizontal_padding);

        showBorders(false, false, false, drawBorder);

        // Only the bottom border's left margin is moved, by 16dp converted to pixels, whatever the
        // RTL flag says.
        if(isLastOfAPushSection) {
            ViewGroup.MarginLayoutParams bottomBorderParams = (ViewGroup.MarginLayoutParams) mBottomBorder.getLayoutParams();
            bottomBorderParams.leftMargin = UiUtils.convertDpToPixel(16, GBApplication.getAppContext());
        }

        mLabel = findViewById(R.id.setting_label);
        mSwitch = findViewById(R.id.setting_switch);

        mLabel.setTextColor(Color.BLACK);
        mLabel.setTextSize(fontSize);
        // With rawText the target ids themselves are shown, otherwise their titles are read from
        // Settings. In both cases a non-null subsection id takes precedence over the section id.
        if(!rawText) {
            if (mTargetSubsectionId == null) {
                mLabel.setText(Settings.getGbsettingsSectionsTitle(mTargetSectionId));
            } else {
                mLabel.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mTargetSectionId,mTargetSubsectionId));
            }
        } else {
            if (mTargetSubsectionId == null) {
                mLabel.setText(mTargetSectionId);
            } else {
                mLabel.setText(mTargetSubsectionId);
            }
        }

        // The click listener goes on the whole row, not on the switch, and is attached only when
        // the switch is shown, so a hidden switch leaves the row without this listener.
        if (showSwitch) {
            this.setOnClickListener(listener);
            mSwitch.setChecked(isEnable);
        } else {
            mSwitch.setVisibility(View.GONE);
        }
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
    }

    /**
     * In RTL the label sits right of the switch against the parent's right edge and the switch
     * sits at the left, and otherwise the reverse. Passing 0 as the anchor clears the opposite
     * rule, so an earlier rule on the row does not linger.
     */
    private void setupLayoutDirection(boolean isRtl){
        RelativeLayout.LayoutParams paramsLabel=(RelativeLayout.LayoutParams) mLabel.getLayoutParams();//recuperation des parametres du layout courant
        paramsLabel.addRule(isRtl?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,R.id.setting_switch); //ajout du nouveau parametre
        paramsLabel.addRule(!isRtl?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,0); //suppression de l'ancien parametre
        paramsLabel.addRule(isRtl?RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT); // ajout de l'alignement
        mLabel.setLayoutParams(paramsLabel);// on applique le tout
        mLabel.setGravity(isRtl?Gravity.RIGHT:Gravity.LEFT);
        RelativeLayout.LayoutParams paramsSwitch=(RelativeLayout.LayoutParams) mSwitch.getLayoutParams();
        // The switch is pinned to the side opposite the label, and the rule for the other side is
        // cleared.
        paramsSwitch.addRule(isRtl?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsSwitch.addRule(!isRtl?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT,0);
        mSwitch.setLayoutParams(paramsSwitch);
    }

    public boolean isChecked(){
        return mSwitch.isChecked();
    }
    public void setChecked(boolean isChecked){
        mSwitch.setChecked(isChecked);
    }
    public String getTargetSectionId() {
        return mTargetSectionId;
    }

    public String getTargetSubsectionId() {
        return mTargetSubsectionId;
    }

    public String getPushId() {
        return mPushId;
    }

    /**
     * Flips the switch. Together with the getters for the target ids and push id, this lets a row
     * click handler find out which setting changed and what its new state is.
     */
    public void toggle() {
        mSwitch.toggle();
    }
}
