/*
 * Builds a horizontally scrolling row of round text cells, one per subsection of a section, and
 * marks one of them as selected. initUI stores the section id, rebuilds the row and keeps the
 * cells in a list in subsection order. selectSubsection repaints every cell's background and text
 * color from the settings and scrolls the chosen one into view. A tap on a cell selects it and
 * then reports its index to the listener.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Band of circles under the navbar, one per subsection of the section, titled with the
 * subsection's title; a tap selects the subsection.
 */
public class CircleBand extends HorizontalScrollView {

    /** Size of a circle and space between circles, in dp. */
    private static final int CIRCLE_SIZE_DP = 64;
    /**
     * Applied on all four sides of each circle, so neighbours are 12dp apart and each cell takes
     * 76dp of height.
     */
    private static final int CIRCLE_MARGIN_DP = 6;

    private final LinearLayout mContainer;
    /**
     * Cells in subsection order, matching the container's children; selectSubsection indexes into
     * it.
     */
    private final List<GBTextView> mCircles = new ArrayList<>();
    private String mSectionId;

    public CircleBand(Context context) {
        this(context, null);
    }

    public CircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The container is as tall as the band, so its CENTER_VERTICAL gravity centers the circles
        // vertically.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Backgrounds and text colors are set only by selectSubsection, not here.
     */
    public void initUI(Context context, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        mSectionId = sectionId;
        mContainer.removeAllViews();
        mCircles.clear();
        int size = GBUiUtils.INSTANCE.convertDpToPixel(CIRCLE_SIZE_DP, context);
        int margin = GBUiUtils.INSTANCE.convertDpToPixel(CIRCLE_MARGIN_DP, context);
        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        for (int i = 0; i < count; i++) {
            final int index = i;
            GBTextView circle = new GBTextView(context);
            circle.setGravity(Gravity.CENTER);
            // Up to two lines, so a longer title can wrap inside the 64dp circle.
            circle.setMaxLines(2);
            circle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            circle.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesCircleTitlefont(sectionId));
            circle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSubsection(index);
                    if (listener != null) {
                        listener.notifyChangeSubsection(index);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            mContainer.addView(circle, params);
            mCircles.add(circle);
        }
    }

    public void selectSubsection(int index) {
        for (int i = 0; i < mCircles.size(); i++) {
            boolean selected = i == index;
            // A new oval drawable for each circle on each call, so each circle's color can differ.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(selected ? Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(mSectionId)
                    : Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(mSectionId));
            // The 1dp border uses the same border color in both states.
            circle.setStroke(GBUiUtils.INSTANCE.convertDpToPixel(1, getContext()), Settings.getGbsettingsSectionsCategoriesCircleBordercolor(mSectionId));
            mCircles.get(i).setBackground(circle);
            mCircles.get(i).setTextColor(selected ? Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(mSectionId)
                    : Settings.getGbsettingsSectionsCategoriesCircleTitlefontColor(mSectionId));
        }
        // The scroll only runs for an index in range; an out-of-range index still repaints every
        // circle as unselected.
        if (index >= 0 && index < mCircles.size()) {
            final View selected = mCircles.get(index);
            // Deferred with post, so the circle's left edge is read later instead of during this
            // call, for example right after initUI has added circles that are not laid out yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls until the circle's left edge meets the band's left edge, as far as
                    // the row's length allows.
                    smoothScrollTo(selected.getLeft(), 0);
                }
            });
        }
    }
}
