/*
 * Shows one line of title text over a background taken from the section settings, and on a tap
 * builds a PopupMenu of the section's subsections. initUI has to run first: it stores the section
 * id that selectSubsection and hasBeenInitialized read, and it installs the click listener.
 * Choosing a menu item updates the shown title and then reports the index to the listener.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

/**
 * Bar under the navbar showing the current subsection's title; a tap lists the subsections in a
 * menu, choosing one selects it.
 */
public class CategorieDropdown extends FrameLayout {

    /** Horizontal padding of the title, in dp. */
    private static final int PADDING_DP = 16;

    private final GBTextView mTitleView;
    /**
     * Null until initUI, which is how hasBeenInitialized tells the two states apart.
     */
    private String mSectionId;

    public CategorieDropdown(Context context) {
        this(context, null);
    }

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleView = new GBTextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setMaxLines(1);
        int padding = GBUiUtils.INSTANCE.convertDpToPixel(PADDING_DP, context);
        mTitleView.setPadding(padding, 0, padding, 0);
        // The title fills the whole bar, so its centered gravity centers the text in the bar.
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The background color is given the configured opacity. Calling this again restyles the bar
     * for the new section and replaces the click listener.
     */
    public void initUI(final Context context, final String sectionId, final RootActivity.SubsectionChangeListener listener) {
        mSectionId = sectionId;
        setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsCategoriesDropdownOpacity(sectionId)));
        mTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesDropdownTitlefont(sectionId));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on each tap from the current settings and anchored to this
                // bar.
                PopupMenu menu = new PopupMenu(context, CategorieDropdown.this);
                int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
                for (int i = 0; i < count; i++) {
                    // Each item's id and order are its subsection index, so the clicked item's id
                    // maps straight back to the index.
                    menu.getMenu().add(Menu.NONE, i, i, Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The title is updated before the listener hears of the change.
                        selectSubsection(item.getItemId());
                        if (listener != null) {
                            listener.notifyChangeSubsection(item.getItemId());
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * Only sets the title; it does not call the listener.
     */
    public void selectSubsection(int index) {
        mTitleView.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, index));
    }

    /**
     * true once initUI has filled it.
     */
    public boolean hasBeenInitialized() {
        return mSectionId != null;
    }
}
