/*
 * Builds a price entry field: a numeric text box beside two currency labels, with a title and
 * helper header above them. initField has to run before any other method, because it looks up the
 * views and settings that the other methods use. A value passes validation when it parses as a
 * float after commas are turned into dots. An error recolours the header with the configured error
 * color and bounces it. Typing while the box is flagged in error restores the header's own colors.
 * getFieldData returns the raw text as a JSON key and value fragment keyed by mId.
 */
package com.obvizo.v2.core.forms.fields;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.animations.GBUIViewAnimator;
import com.obvizo.gbuikit.components.textfield.GBUITextField;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class GBFieldPrice extends GBFieldCommon {

    private LinearLayout mPriceContainer;

    private GBTextField mBasicEditText;

    private GBFormFieldBreak mPriceFieldBreak;

    private GBSettingsField gbSettingsField;
    private GBSettingsFont titleBreakTitleFont;
    private GBSettingsFont titleBreakHelperFont;

    /**
     * Stays 0 until initField reads it from settings. It is then used for both the title and the
     * helper text while the field is in error.
     */
    private int errorColor = 0;

    public GBFieldPrice(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    public GBFieldPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    public GBFieldPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    @Override
    public void initField(String formid, String fieldid) {
        super.initField(formid, fieldid);

        mPriceContainer = findViewById(R.id.form_field_price_container);

        // The currency labels and the text box line up with the reading direction, at the end for
        // RTL and at the start otherwise.
        mPriceContainer.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mBasicEditText = findViewById(R.id.form_field_price_edittext);

        // The style settings are fetched with the form id alone. The title, currency and
        // instruction values further down are fetched per field.
        gbSettingsField = Settings.getGbsettingsSectionsField(formid);
        errorColor = gbSettingsField.getErrorColor();
        mBasicEditText.setGBSettingsField(gbSettingsField, mIsRtl, true);

        // Asks for a numeric keyboard with a decimal point. The text itself is still checked in
        // isRegexOK, so pasted or odd input is caught there.
        mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The helper font is reused below for both currency labels, so they match the header's
        // helper line.
        titleBreakTitleFont = gbSettingsField.getHeaderTitleFont();
        titleBreakHelperFont = gbSettingsField.getHeaderHelperFont();

        // The mandatory validator is added only for required fields. It runs when
        // animateFieldError calls forceInputValidation.
        if (mIsRequired) {
            mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }

        mBasicEditText.setGravity(mIsRtl ? Gravity.RIGHT : Gravity.LEFT);

        // The text box gets no title of its own, because the header (mPriceFieldBreak) shows the
        // title.
        mBasicEditText.setTitle("");

        mBasicEditText.getTextWatcherQueue().add(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit made while the box is flagged in error puts the header back to its
                // normal colors. The box's own error flag is not touched here.
                if (mBasicEditText.isError()) {
                    setNormalState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBasicEditText.setOnStateChangeListener(new GBUITextField.OnStateChangeListener() {
            @Override
            public void onStateChanged(int oldStatus, int newStatus) {
                // Each state change that leaves the box in error recolours the header and replays
                // the bounce.
                if (mBasicEditText.isError()) {
                    setErrorState();
                }
            }
        });


        GBTextView priceGlyph = findViewById(R.id.form_field_price_glyph);
        priceGlyph.setGBSettingsFont(titleBreakHelperFont);
        GBTextView priceCode = findViewById(R.id.form_field_price_code);
        priceCode.setGBSettingsFont(titleBreakHelperFont);

        // In RTL the two labels swap content: the glyph view shows the currency code and the code
        // view shows the glyph. The glyph view also gets new layout params with a forms_padding
        // right margin and vertical centering. In LTR the inflated params are kept.
        if (mIsRtl) {
            priceGlyph.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(formid, fieldid));
            LinearLayout.LayoutParams glyphParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            glyphParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.forms_padding);
            glyphParams.gravity = Gravity.CENTER_VERTICAL;
            priceGlyph.setLayoutParams(glyphParams);

            priceCode.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(formid, fieldid));
        } else {
            priceGlyph.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(formid, fieldid));
            priceCode.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(formid, fieldid));
        }

        mPriceFieldBreak = findViewById(R.id.form_price_field_break);
        mPriceFieldBreak.initField(formid, fieldid);

        mPriceFieldBreak.updateTitleFont(titleBreakTitleFont);
        mPriceFieldBreak.updateHelperFont(titleBreakHelperFont);

        // When the title is empty or invalid, the title view is hidden. changeTitleBreakColors
        // then skips it.
        String title = Settings.getGbsettingsSectionsFieldsTitle(formid, fieldid, mIsRequired);
        if (Utils.isStringValid(title)) {
            mPriceFieldBreak.getTitleTextView().setVisibility(VISIBLE);
            mPriceFieldBreak.getTitleTextView().setText(title);
        } else {
            mPriceFieldBreak.getTitleTextView().setVisibility(GONE);
        }

        if (Utils.isStringValid(mInstructions)) {
            mPriceFieldBreak.getHelperTextView().setText(mInstructions);
            mPriceFieldBreak.getHelperTextView().setVisibility(VISIBLE);
        } else {
            mPriceFieldBreak.getHelperTextView().setVisibility(GONE);
        }

        mPriceFieldBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14, getContext()));

        // Posting waits until after layout, when the bottom container has a real height. Both
        // labels are raised by half that height, so a 40px container gives each label a topMargin
        // of -20.
        mBasicEditText.getBottomContainer().post(new Runnable() {
            @Override
            public void run() {
                MarginLayoutParams priceGlyphMarginParams = (MarginLayoutParams) priceGlyph.getLayoutParams();
                priceGlyphMarginParams.topMargin = -mBasicEditText.getBottomContainer().getHeight()/2;
                priceGlyph.setLayoutParams(priceGlyphMarginParams);

                MarginLayoutParams priceCodeMarginParams = (MarginLayoutParams) priceCode.getLayoutParams();
                priceCodeMarginParams.topMargin = -mBasicEditText.getBottomContainer().getHeight()/2;
                priceCode.setLayoutParams(priceCodeMarginParams);
            }
        });

        // Starts with the header in its normal colors.
        setNormalState();
    }

    @Override
    protected boolean isRegexOK() {
        // Commas become dots, so "12,50" is checked as "12.50" and passes. "1,234.5" becomes
        // "1.234.5", which does not parse and returns false, and so does empty text.
        try {
            String tmp = mBasicEditText.getText().toString().replace(",", ".");
            Float.parseFloat(tmp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        return Utils.isStringValid(mBasicEditText.getText().toString());
    }

    @Override
    public void animateFieldError() {
        // The validator is forced to run first. The header is then put in error state whatever the
        // validator decides.
        mBasicEditText.forceInputValidation();
        setErrorState();
    }

    @Override
    public void cleanField() {
        mBasicEditText.setText("");
    }

    private void setErrorState() {
        changeTitleBreakColors(errorColor, errorColor);
        playErrorAnimation();
    }

    private void playErrorAnimation() {
        float finalScreenResultPosition = 0;
        // The bounce starts 5dp off its resting place (negated for RTL) and settles at 0 over
        // 300ms. The outer AnimatorSet also sets its duration to 300ms.
        float yResult = (mIsRtl) ? -1 * UiUtils.convertDpToPixel(5, getContext()) : UiUtils.convertDpToPixel(5, getContext());
        GBUIViewAnimator animation = GBUIViewAnimator.Companion.init(mPriceFieldBreak)
                .bounce(yResult, finalScreenResultPosition)
                .duration(300)
                .build(false);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation.getAnimatorSet());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void setNormalState() {
        // The normal colors come from the header's own title and helper colors, so whatever the
        // header was set up with is restored.
        changeTitleBreakColors(mPriceFieldBreak.getTitleTextColor(), mPriceFieldBreak.getHelperTextColor());
    }

    private void changeTitleBreakColors(int titleTextColor, int helperTextColor) {
        // Only header views that are visible are recoloured.
        if (mPriceFieldBreak.getTitleTextView().getVisibility() == VISIBLE) mPriceFieldBreak.getTitleTextView().setTextColor(titleTextColor);

        if (mPriceFieldBreak.getHelperTextView().getVisibility() == VISIBLE) mPriceFieldBreak.getHelperTextView().setTextColor(helperTextColor);
    }

    private String formatToJson(String result) {
        // Produces a fragment such as "<mId>":"12,50". The text goes in exactly as typed, without
        // the comma conversion used in isRegexOK.
        return "\"" + mId + "\":\"" + result + "\"";
    }

    @Override
    public String getFieldData() {
        return formatToJson(mBasicEditText.getText().toString());
    }

    @Override
    protected void manageLastField() {
        // Spacing below the box is turned off when this is the last field of the form.
        mBasicEditText.setSpacingEnabled(!mIsLastField);
    }
}
