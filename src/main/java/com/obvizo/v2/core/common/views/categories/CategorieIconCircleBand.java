/*
 * Builds a horizontally scrolling row with one fixed-width cell per subsection of a section, each
 * holding an icon from the settings above a one-line title. initUI clears and rebuilds the row and
 * keeps the icons and titles in two lists with matching indexes. selectSubsection walks those
 * lists and gives the chosen icon and title the selected color and the others the normal one. A
 * tap on a cell runs the same selection and then reports the index to the listener.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Band shown under the navbar (opened with the navbar's arrow) with an icon and a title per
 * subsection; the selected subsection's icon takes the selected color.
 */
public class CategorieIconCircleBand extends HorizontalScrollView {

    /** Size of an icon and width of a cell, in dp. */
    private static final int ICON_SIZE_DP = 40;
    /**
     * Each cell is twice the icon's width.
     */
    private static final int CELL_WIDTH_DP = 80;

    private final LinearLayout mContainer;
    /**
     * Parallel to mTitles and to the container's children: index i in each is subsection i.
     */
    private final List<ImageView> mIcons = new ArrayList<>();
    private final List<GBTextView> mTitles = new ArrayList<>();
    /**
     * Set by initUI and read by selectSubsection to look up the colors.
     */
    private String mSectionId;

    public CategorieIconCircleBand(Context context) {
        this(context, null);
    }

    public CategorieIconCircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child, so all cells go into this container; its
        // wrapped width lets the row scroll past the band's width.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initUI(Context context, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        mSectionId = sectionId;
        // Clearing the views and both lists first lets initUI run again for another section
        // without keeping old cells or shifting the list indexes.
        mContainer.removeAllViews();
        mIcons.clear();
        mTitles.clear();
        setBackgroundColor(Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId));
        int iconSize = GBUiUtils.INSTANCE.convertDpToPixel(ICON_SIZE_DP, context);
        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView icon = new ImageView(context);
            // The image url from the settings is turned into a drawable through DataManager.
            icon.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i)));
            cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            GBTextView title = new GBTextView(context);
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(1);
            title.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            title.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefont(sectionId));
            cell.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSubsection(index);
                    if (listener != null) {
                        listener.notifyChangeSubsection(index);
                    }
                }
            });
            // Cell width is fixed, so the row is count times 80dp wide; 5 subsections give 400dp,
            // which scrolls on a narrower band.
            mContainer.addView(cell, new LinearLayout.LayoutParams(GBUiUtils.INSTANCE.convertDpToPixel(CELL_WIDTH_DP, context), LinearLayout.LayoutParams.WRAP_CONTENT));
            mIcons.add(icon);
            mTitles.add(title);
        }
    }

    public void selectSubsection(int index) {
        for (int i = 0; i < mIcons.size(); i++) {
            // An index out of range, such as -1, gives every icon and title the normal color.
            int color = i == index ? Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(mSectionId)
                    : Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(mSectionId);
            mIcons.get(i).setColorFilter(color);
            mTitles.get(i).setTextColor(color);
        }
    }

    /**
     * true once initUI has filled it.
     */
    public boolean hasBeenInitialized() {
        // Counts cells, not the section id, so after initUI for a section with zero subsections
        // this still returns false.
        return mContainer.getChildCount() > 0;
    }
}
