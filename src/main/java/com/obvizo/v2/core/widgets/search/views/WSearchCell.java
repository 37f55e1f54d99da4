/*
 * Inflates a search-field layout into the inherited content area of a widget cell and configures
 * that field from per-widget settings. The nested parameters class gathers the section id,
 * placeholder text and colors from WidgetsSettings and Languages. initUI casts its argument to
 * that class, so callers must pass a WSearchUIParameters built by generateWidgetParameters. A text
 * watcher shows or hides the right indicator as the text fills or empties, and clicking that
 * indicator clears the text. The getters give outside code the field, its container and the
 * section id.
 */
package com.obvizo.v2.core.widgets.search.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSearchCell extends WidgetCommonCell
{
    public static class WSearchUIParameters extends WidgetCommonBaseUIParameters
    {
        public int mFieldBorderColor;
        public int mActionButtonColor;

        public String mPlaceHolder;

        @Override
        public WSearchUIParameters generateWidgetParameters(final String pSectionId, final String pWidgetId)
        {
            super.generateWidgetParameters(pSectionId, pWidgetId);
            // Replaces the section id with the one stored in widget settings, looked up by
            // mWidgetId, so the pSectionId argument does not decide the final value.
            mSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
            mPlaceHolder = Languages.getWidgetSearchPlaceholder();
            mFieldBorderColor = WidgetsSettings.getGbsettingsWidgetsFieldbordercolor(mWidgetId);
            mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(mWidgetId);
            return this;
        }
    }

    /**
     * Filled by findViews from the inflated layout and only read back through getSearchContainer.
     */
    private LinearLayout mSearchContainer;
    private GBTextField mSearchField;
    private String mSectionId;

    public WSearchCell(final Context pContext, final AttributeSet pAttrs,
            final int pDefStyle)
    {
        super(pContext, pAttrs, pDefStyle);
        // Each constructor inflates the same layout with attachToRoot true, so its views become
        // children of mContent.
        LayoutInflater.from(pContext).inflate(R.layout.widget_search_cell, mContent, true);
    }

    public WSearchCell(final Context pContext, final AttributeSet pAttrs)
    {
        super(pContext, pAttrs);
        LayoutInflater.from(pContext).inflate(R.layout.widget_search_cell, mContent, true);
    }

    public WSearchCell(final Context pContext)
    {
        super(pContext);
        LayoutInflater.from(pContext).inflate(R.layout.widget_search_cell, mContent, true);
    }

    @Override
    protected void findViews()
    {
        mSearchContainer = (LinearLayout) findViewById(R.id.search_field_container);
        mSearchField = (GBTextField) findViewById(R.id.search_field);
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters pUIParams)
    {
        super.initUI(pUIParams);

        // Throws ClassCastException if the caller passes any other parameters subclass.
        final WSearchUIParameters paramsImpl = (WSearchUIParameters) pUIParams;

        mContent.setBackgroundColor(paramsImpl.mCellBackgroundColor);

        GBSettingsField usedGbField = WidgetsSettings.getGbsettingsWidgetsField(pUIParams.mWidgetId);
        // Sets the same "search" and "close" icon keys on the base field and on its focus and
        // complete variants, so every state is given the same pair.
        usedGbField.setIconsKey("search", "close");
        usedGbField.getFocus().setIconsKey("search","close");
        usedGbField.getComplete().setIconsKey("search","close");
        mSearchField.setHideHelperView(true);
        // The field settings are applied after the icon keys are set on them, so the keys are part
        // of what the text field receives.
        mSearchField.setGBSettingsField(usedGbField, false, true);
        // Layout direction follows the RTL flag from the parameters and is set on the field alone.
        mSearchField.setLayoutDirection(paramsImpl.mIsRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        mSearchField.setHint(paramsImpl.mPlaceHolder);
        mSearchField.setMaxLength(35);
        mSearchField.setSingleLine(true);
        mSearchField.getLeftIndicator().setContentDescription(Languages.getAccessibilityWidgetSearchButton());
        // Automatic indicator visibility is turned off, which leaves the right indicator to the
        // text watcher below.
        mSearchField.getEditText().setDisableIndicatorsAutoVisibilitySet(true);

        mSearchField.getTextWatcherQueue().add(new TextWatcher()
        {
            @Override
            public void onTextChanged(final CharSequence pArg0, final int pArg1,
                    final int pArg2, final int pArg3)
            {

            }

            @Override
            public void beforeTextChanged(final CharSequence pArg0, final int pArg1,
                    final int pArg2, final int pArg3)
            {
            }

            @Override
            public void afterTextChanged(final Editable pArg0)
            {
                // Empty text makes the clear indicator INVISIBLE rather than GONE, so it keeps its
                // space and the field does not shift. For example, "ab" shows it and "" hides it.
                mSearchField.getRightIndicator().setVisibility(pArg0.toString().isEmpty() ? INVISIBLE : VISIBLE);
            }
        });

        // Clicking the right indicator sets the text to an empty string.
        mSearchField.getRightIndicator().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View pV)
            {
                mSearchField.setText("");
            }
        });


        // The field starts unfocused and is not focusable through the focusable flag, while focus
        // from touch is still allowed.
        mSearchField.clearFocus();
        mSearchField.setFocusable(false);
        mSearchField.setFocusableInTouchMode(true);

        // Stored last so that getSectionId returns the settings-based id from the parameters.
        mSectionId = paramsImpl.mSectionId;
    }

    public GBTextField getSearchField()
    {
        return mSearchField;
    }

    public LinearLayout getSearchContainer()
    {
        return mSearchContainer;
    }

    public String getSectionId()
    {
        return mSectionId;
    }
}
