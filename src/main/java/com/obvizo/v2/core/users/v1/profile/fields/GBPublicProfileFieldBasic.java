/*
 * Shows one read-only field of a public profile as a title above a value. The title comes from
 * settings and falls back to a localised name for a few field types. After initField inflates and
 * styles the views, initFieldWithData writes the value, turning a dropdown value from a choice
 * index into its text. setFieldClickable then inspects that text to attach a dial, mail or link
 * action. Index, type and style values come from GBPublicProfileFieldCommon.initField, which this
 * class calls first.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon {

    private static final String TAG = GBPublicProfileFieldBasic.class.getSimpleName();

    private TextView mEndtitle;
    protected TextView mInfoTextView;

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBPublicProfileFieldBasic(Context context) {
        super(context);
    }

    @Override
    public void initField(String sectionId, int index, GBProfileFieldBaseUIParemeters profileFieldParameters) {
        super.initField(sectionId, index, profileFieldParameters);

        LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic, this, true);

        mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
        mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

        mEndtitle.setTextColor(mFieldEntitledColor);
        mEndtitle.setTextSize(mFieldEntitledSize);
        mEndtitle.setTypeface(mFieldEntitledTypeface);
        // The title lookup uses the profile section rather than the sectionId argument. An empty
        // name falls back to getSpecificName.
        String title = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), index);

        if (!Utils.isStringValid(title)) {
            title = getSpecificName();
        }


        mEndtitle.setText(title);

        mInfoTextView.setTextColor(mFieldInfosColor);
        mInfoTextView.setTextSize(mFieldInfosSize);
        mInfoTextView.setTypeface(mFieldInfosTypeface);

        // The view's children are centred vertically within it.
        this.setGravity(RelativeLayout.CENTER_VERTICAL);

        View sep = findViewById(R.id.profile_field_infos_separator);
        sep.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));

        // Text direction comes from the given section, while the separator colour above comes from
        // the profile section.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));

    }

    @Override
    public void initFieldWithData(String fieldData) {
        if (mInfoTextView != null) {
            // Values of types other than dropdown are shown exactly as stored.
            if (mFieldType != SettingsConstants.ProfileFieldType.DROPDOWN) {
                mInfoTextView.setText(fieldData);
            } else {
                // A value that fails to parse is logged and falls back to index 0, so the first
                // choice is shown.
                int index = 0;
                try {
                    index = Integer.parseInt(fieldData);
                    if (index < 0 || index >= Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex).length) {
                        // An index before or past the end of the choices (such as -1 for no
                        // choice) leaves the text unchanged.
                        return;
                    }

                } catch (Exception e) {
                    GBLog.e(TAG, e.toString());
                }

                // Choices are read again for the profile section and this field's index, so they
                // match the range checked above.
                String text = Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex)[index];
                mInfoTextView.setText(text);
            }

        }
    }

    public String getSpecificName() {
        String name = "";
        // Only name, description and location have a built-in title. Any other type yields an
        // empty string, which leaves the title blank.
        switch (mFieldType) {
            case NAME:
                name = Languages.getName();
                break;
            case DESCRIPTION:
                name = Languages.getEventDescriptionTitle();
                break;
            case LOCATION:
                name = Languages.getLocation();
                break;
        }
        return name;
    }


    /**
     * Make the field clickable if it contains a phone number or an email, or if it is an external link.
     */
    public void setFieldClickable(String sectionId) {
        // The checks run in order: phone, email, external link. Text that passes the phone test
        // never gets a mail action. The text is tested once here, so initFieldWithData must have
        // set it already; the listeners read it again at click time.
        if (Utils.isPhone(mInfoTextView.getText().toString())) {
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentUtils.dialNumber(getContext(), mInfoTextView.getText().toString());
                }
            });
        } else if (Utils.isEmail(mInfoTextView.getText().toString())) {
            // The phone and email listeners go on the whole field, while the external link
            // listener is attached only to the value text.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.sendMail(getContext(), "", "", mInfoTextView.getText().toString());
                }
            });
        } else if (this.mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK) {

            this.mInfoTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped text and the section id are handed to the links manager, which
                    // decides how to open the link.
                    GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);
                }
            });
        }
    }

    /***
     * Modify the layout params for the rtl support
     */
    private void setupLayoutDirection(boolean isRtl) {

        // The cast requires the value text to sit in a RelativeLayout. It is pinned to the end
        // edge for RTL and to the start edge otherwise, while the title changes only its text
        // gravity.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInfoTextView.getLayoutParams();
        params.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        mInfoTextView.setLayoutParams(params);
        mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
    }


}
