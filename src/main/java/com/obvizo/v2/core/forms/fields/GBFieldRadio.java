/*
 * A single-choice form field that inflates its layout and finds the radio group inside it by a
 * recursive search of the view tree. Any choice is valid, so validation depends only on
 * isFieldFilled, which needs a checked button. animateFieldError switches to the error colors and
 * runs the inherited error animation on the whole field. It then restores the normal colors 2.5
 * seconds later. getFieldData reports the label of the checked button as a JSON fragment.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvizo.blockislandx.R;

public class GBFieldRadio extends GBFieldCommon {

    private TextView    mInstructionsTextView;
    private TextView    mTopPlaceHolder;
    private RadioGroup  mRadioGroup;

    public GBFieldRadio(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_radio, this, true);
        // The group is found by searching the tree rather than by id. It is null if the inflated
        // layout has no RadioGroup.
        mRadioGroup = findRadioGroup(this);
    }

    public GBFieldRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_radio, this, true);
        mRadioGroup = findRadioGroup(this);
    }

    public GBFieldRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.form_field_radio, this, true);
        mRadioGroup = findRadioGroup(this);
    }

    /**
     * Depth-first search in child order. A RadioGroup is returned as soon as it is met, before
     * anything nested inside it is searched. Returns null when no group is found.
     */
    private static RadioGroup findRadioGroup(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioGroup) {
                return (RadioGroup) child;
            }
            if (child instanceof ViewGroup) {
                RadioGroup found = findRadioGroup((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected void manageLastField() {

    }

    @Override
    protected boolean isFieldFilled() {
        // RadioGroup reports -1 when no button is checked.
        return (mRadioGroup.getCheckedRadioButtonId() != -1) ;
    }

    @Override
    public void animateFieldError() {
        setErrorState();
        processErrorTranslateAnimationWithView(this);
        // The Handler is bound to the current thread's looper. Each call posts its own restore,
        // which runs 2500ms later.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        setNormalState();
                    }
                }, 2500);
    }

    @Override
    public void cleanField() {
        // The selection is cleared only on required fields, so optional fields keep their choice.
        if (mIsRequired) {
            mRadioGroup.clearCheck();
        }
    }

    private void setErrorState() {
        //Change place holder color if existing
        if (mTopPlaceHolder != null) {
            mTopPlaceHolder.setTextColor(Color.RED);
        }

        //Change instruction color if existing
        if (mInstructionsTextView != null) {
            mInstructionsTextView.setTextColor(Color.RED);
        }
    }

    private void setNormalState() {
        //Change place holder color back to the normal one
        if (mTopPlaceHolder != null) {
            // The normal colors are the inherited mFieldTextColor for the placeholder and
            // mFieldSubtitleColor for the instructions.
            mTopPlaceHolder.setTextColor(mFieldTextColor);
        }

        //Change instruction color back to the normal one
        if (mInstructionsTextView != null) {
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
        }
    }

    private String formatToJson(String result) {
        // The label goes through the inherited cleanQuotes before it is embedded between the
        // quotes.
        result = cleanQuotes(result);
        return "\"" + mId + "\":\"" + result + "\"";
    }

    @Override
    public String getFieldData() {
        // Every child of the group is cast to RadioButton, and the first checked one wins. When
        // none is checked, the result is "<mId>":"" with an empty value.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            if (((RadioButton) mRadioGroup.getChildAt(i)).isChecked()) {
                return formatToJson(((RadioButton) mRadioGroup.getChildAt(i)).getText().toString());
            }
        }
        return "\"" + mId + "\":\"" + "\"";
    }
}
