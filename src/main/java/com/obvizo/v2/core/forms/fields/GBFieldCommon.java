/*
 * Abstract base for form field views. It holds per-field settings and declares the hooks each
 * concrete field implements. A subclass must call initField(sectionId, fieldId), which reads type,
 * direction, colors, fonts, required flag and instructions from Settings; until then the type is
 * UNKNOWN. isFieldReadyToBeSent combines the subclass checks with the required flag.
 * setIsLastField stores its flag and then calls manageLastField. A shake animation for errors and
 * the cleanQuotes escaping helper are shared with subclasses.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Locale;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

public abstract class GBFieldCommon extends LinearLayout {

    /**
     * Set to UNKNOWN by every constructor and replaced by initField.
     */
    protected SettingsConstants.FormsFieldType mFieldType;

    /**
     * Field id taken from initField; GBFieldBasic uses it as the key of its JSON fragment.
     */
    protected String mId;
    protected boolean mIsRtl;
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;
    protected int mFieldTextColor;
    /**
     * Same as mFieldTextColor, except that white becomes gray.
     */
    protected int mFieldInsideTextColor;
    protected int mFieldTextSize;
    protected Typeface mFieldTextTypeface;
    protected int mFieldSubtitleColor;
    protected int mFieldSubtitleSize;
    protected Typeface mFieldSubtitleTypeface;
    protected boolean mIsFieldRounded;
    protected boolean mIsRequired;
    protected String mInstructions;
    protected boolean mIsLastField;

    public GBFieldCommon(Context context) {
        super(context);
        mFieldType=SettingsConstants.FormsFieldType.UNKNOWN;
        // Each field fills its parent's width and wraps its content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GBFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFieldType=SettingsConstants.FormsFieldType.UNKNOWN;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GBFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFieldType=SettingsConstants.FormsFieldType.UNKNOWN;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initField(String sectionId, String fieldId) {
        mId = fieldId;
        mFieldType=Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, mId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldsFieldbackgroundcolor(sectionId, mId);
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldsFieldbordercolor(sectionId, mId);
        int fontColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId, mId);
        mFieldTextColor = fontColor;
        // Only an exact Color.WHITE is replaced by Color.GRAY; every other color, including
        // near-white, is kept as is.
        mFieldInsideTextColor = fontColor == Color.WHITE ? Color.GRAY : fontColor;
        mFieldTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId, mId);
        // Typefaces are fetched through DataManager using the font URL from the settings.
        mFieldTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId, mId));

        mFieldSubtitleColor = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontColor(sectionId, mId);
        mFieldSubtitleSize = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontSize(sectionId, mId);
        mFieldSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsFieldsFieldsubtitlefontUrl(sectionId, mId));

        mIsFieldRounded = Settings.getGbsettingsSectionsFieldsFieldrounded(sectionId, mId);
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, mId);
        mInstructions = Settings.getGbsettingsSectionsFieldsInstructions(sectionId, mId);
    }

    public String getFieldId() {
        return mId;
    }

    public SettingsConstants.FormsFieldType getFormsFieldType() {
        return mFieldType;
    }

    /**
     * A filled field must pass isRegexOK even when it is optional, and an empty field passes only
     * when it is not required. For example, an optional PHONE field holding "abc" fails, and a
     * required empty field fails.
     */
    public boolean isFieldReadyToBeSent(){
        if (isFieldFilled())
            return isRegexOK();
        return !mIsRequired;
    }

    public abstract void animateFieldError();
    protected abstract boolean isFieldFilled();
    protected abstract boolean isRegexOK();
    public abstract void cleanField();
    protected abstract void manageLastField();
    public abstract String getFieldData();

    /**
     * Builds five 100 ms horizontal moves with start offsets of 0, 100, 200, 300 and 400 ms, 500
     * ms in total. They shift by i, then -2i, 2i, -2i and i, where i is 40 dp converted to pixels.
     */
    protected void processErrorTranslateAnimationWithView(View view) {
        int i = UiUtils.convertDpToPixel(40, getContext());
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation trans1 = new TranslateAnimation(0, i, 0, 0);
        trans1.setDuration(100);
        animationSet.addAnimation(trans1);
        TranslateAnimation trans2 = new TranslateAnimation(0, -i*2, 0, 0);
        trans2.setDuration(100);
        trans2.setStartOffset(100);
        animationSet.addAnimation(trans2);
        TranslateAnimation trans3 = new TranslateAnimation(0, i*2, 0, 0);
        trans3.setDuration(100);
        trans3.setStartOffset(200);
        animationSet.addAnimation(trans3);
        TranslateAnimation trans4 = new TranslateAnimation(0, -i*2, 0, 0);
        trans4.setDuration(100);
        trans4.setStartOffset(300);
        animationSet.addAnimation(trans4);
        TranslateAnimation trans5 = new TranslateAnimation(0, i, 0, 0);
        trans5.setDuration(100);
        trans5.setStartOffset(400);
        animationSet.addAnimation(trans5);
        view.startAnimation(animationSet);
    }

    // Escapes backslashes, double quotes and control characters so the value can sit inside a JSON string
    protected String cleanQuotes(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example, a"b\c becomes a\"b\\c. Values failing isStringValid
        // are returned unchanged.
        return Utils.isStringValid(value)
                ? escapeControlChars(value.replace("\\", "\\\\").replace("\"", "\\\""))
                : value;
    }

    private static String escapeControlChars(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20)
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    public void setIsLastField(boolean isLastField) {
        // The flag must be stored before manageLastField runs, because subclasses read
        // mIsLastField there.
        mIsLastField = isLastField;
        manageLastField();
    }
}
