/*
 * Builds a horizontal bar of equal-width text tabs for a section and keeps at most one of them
 * highlighted. initUI reads the section's enabled sorting targets and their titles from Settings,
 * and initUIWithTabsName then rebuilds the tabs. The rebuild calls styleBar once. Through
 * setSelection, it calls styleTab on every tab whenever the selection changes. mSectionId must be
 * stored before the color getters or setSelection run. A tap on an unselected tab selects it and
 * reports its index to the listener, but the default selection made at build time is not reported.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of the sorting tabs of a section: one tab per title, the selected one highlighted; a tap
 * selects a tab and tells the listener its index. The subclasses draw the tabs.
 */
public abstract class SortingTab extends LinearLayout {

    /** Height of the bar, in dp. */
    private static final int BAR_HEIGHT_DP = 44;

    protected String mSectionId;
    protected final List<GBTextView> mTabs = new ArrayList<>();
    private int mSelectedIndex = -1;

    public SortingTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Tabs of the section's enabled sortings, titled from the settings.
     */
    public void initUI(Context context, String sectionId, RootActivity.SortingChangeListener listener) {
        List<String> titles = new ArrayList<>();
        for (String target : Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId)) {
            titles.add(Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, target));
        }
        initUIWithTabsName(context, sectionId, listener, titles);
    }

    public void initUIWithTabsName(Context context, String sectionId, final RootActivity.SortingChangeListener listener, List<String> tabsName) {
        mSectionId = sectionId;
        // Clearing both the child views and mTabs lets a second call rebuild the bar without
        // keeping old tabs or their indices.
        removeAllViews();
        mTabs.clear();
        // Full parent width and a fixed BAR_HEIGHT_DP height in pixels; this replaces any layout
        // params set on the bar before.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GBUiUtils.INSTANCE.convertDpToPixel(BAR_HEIGHT_DP, context)));
        styleBar();

        for (int i = 0; i < tabsName.size(); i++) {
            final int index = i;
            GBTextView tab = new GBTextView(context);
            tab.setText(tabsName.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            tab.setGBSettingsFont(Settings.getGbsettingsSectionsSortingTitlefont(sectionId));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected does nothing, so the listener only hears
                    // real changes.
                    if (index != mSelectedIndex) {
                        setSelection(index);
                        if (listener != null) {
                            listener.notifyChangeSorting(index);
                        }
                    }
                }
            });
            // Width 0 with weight 1 shares the bar's width equally: with 3 tabs each gets a third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mTabs.add(tab);
        }

        int defaultIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(sectionId);
        // A default index outside the tabs falls back to the first: with 3 tabs, a setting of 5 or
        // -1 selects tab 0. With no tabs, setSelection ignores the 0.
        setSelection(defaultIndex >= 0 && defaultIndex < mTabs.size() ? defaultIndex : 0);
    }

    /**
     * Out-of-range indices are ignored. Otherwise every tab gets the selected or normal title
     * color and is restyled, so subclasses redraw all tabs, not only the two that changed; the
     * listener is not called.
     */
    public void setSelection(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mSelectedIndex = index;
        for (int i = 0; i < mTabs.size(); i++) {
            GBTextView tab = mTabs.get(i);
            tab.setTextColor(i == index
                    ? Settings.getGbsettingsSectionsSortingTitleselectedcolor(mSectionId)
                    : Settings.getGbsettingsSectionsSortingTitlefontColor(mSectionId));
            styleTab(tab, i == index);
        }
    }

    /**
     * Colors are read from the section's settings on each call, so they follow the mSectionId
     * stored by initUIWithTabsName.
     */
    protected int getNormalColor() {
        return Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(mSectionId);
    }

    protected int getSelectedColor() {
        return Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(mSectionId);
    }

    /**
     * Background of the whole bar.
     */
    protected abstract void styleBar();

    /**
     * Draws a tab, selected or not.
     */
    protected abstract void styleTab(GBTextView tab, boolean selected);
}
