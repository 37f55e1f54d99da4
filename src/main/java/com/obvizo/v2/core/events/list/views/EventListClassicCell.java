/*
 * Draws a classic event row: a date line, title, subtitle and an optional thumbnail icon inflated
 * from event_list_cell. initUI takes every style value as a separate argument. It stores the show
 * flags, picks the left or right icon, sizes the icon by thumbnail format and applies RTL gravity.
 * refresh then writes one GBEvent into the views, and its visibility choices depend on the flags
 * initUI stored.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class EventListClassicCell extends CommonCell2 {

    /**
     * Set in initUI. refresh reads it to decide whether a non-empty subtitle is shown.
     */
    protected boolean mShowInfos;

    protected int mCesureOffset;

    protected TextView mTimeline;

    protected TextView mTitle;

    protected TextView mSubtitle;

    protected boolean mShowSummary;

    /**
     * Stays null unless initUI ran with showIcons true, so refresh skips loading the image in that
     * case.
     */
    public ImageView mIcon;

    public EventListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public void initUI(boolean showIntro, boolean showsubtitle, boolean showIcons,
            Typeface tilteType, int titleSize, int titleColor,
            Typeface subtitleType, int subtitleSize, int subtitleColor, int backgroundColor,
            SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPos, int cesure,
            int shadowOffset,
            SettingsConstants.SeparatorType separatorType, int separatorMarginSize, int dateBackgroundType, String dateBackgroundColor, int dateColor, int dateSize, Typeface dateType, boolean isRTL) {
        // Hands the shadow and separator settings to CommonCell2 before the event views are looked
        // up.
        super.initUI(shadowOffset, separatorType, separatorMarginSize);

        Resources r = getResources();
        mTimeline = findViewById(R.id.event_date);
        mTitle = findViewById(R.id.event_title);
        mSubtitle = findViewById(R.id.event_subtitle);

        mShowInfos = showIntro;
        mShowSummary = showsubtitle;
        mCesureOffset = cesure;

        setBackgroundColor(backgroundColor);

        // The date background drawable is built from the color string and the numeric background
        // type.
        Drawable bg = DataManager.getDefaultDrawable(dateBackgroundColor, dateBackgroundType);
        mTimeline.setBackground(bg);

        mTimeline.setTextColor(dateColor);
        mTimeline.setTypeface(dateType);
        // TextView.setTextSize with a plain number uses sp units, so dateSize is read as sp here.
        mTimeline.setTextSize(dateSize);

        if (showIcons) {
            // Only LEFT uses the left icon view, and any other position uses the right one.
            mIcon = thumbPos == SettingsConstants.ThumbPosition.LEFT ? findViewById(R.id.event_icon_left) : findViewById(R.id.event_icon_right);
            mIcon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams iconlp = mIcon.getLayoutParams();
            // Only SQUARE and WIDE resize the icon. Any other format keeps the size from the
            // layout.
            switch (thumbFormat) {
                case SQUARE:
                    iconlp.width = r.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    iconlp.height = r.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    break;
                case WIDE:
                    iconlp.width = r.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
                    iconlp.height = r.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
                    break;
            }
            mIcon.setLayoutParams(iconlp);
        }

        // Text style
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(tilteType);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleType);
        mSubtitle.setTextSize(subtitleSize);

        // Hides the subtitle up front when infos are off, and refresh never shows it again in that
        // case.
        if (!mShowInfos) {
            mSubtitle.setVisibility(View.GONE);
        }

        if (isRTL) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public void refresh(GBEvent item, Bitmap defaultPic, boolean showWhen) {
        String timestring = item.getWhenString();
        mTimeline.setText(timestring);
        // showWhen controls the date line for each row, separately from the styling applied in
        // initUI.
        mTimeline.setVisibility(showWhen ? View.VISIBLE : View.GONE);

        // Item content
        mTitle.setText(item.getTitle());
        mSubtitle.setText(item.getSubtitle());
        // Set to gone the subtitle view if it does not contain any text (to avoid
        // blank space at the bottom of the cell)
        if (mSubtitle.getText().length() == 0) {
            mSubtitle.setVisibility(View.GONE);
        } else if (mShowInfos) {
            mSubtitle.setVisibility(View.VISIBLE);
        }

        // Icon
        if (mIcon != null) {
            // Loads the event thumbnail into whichever icon view initUI picked, using defaultPic
            // as the fallback.
            DataManager.instance().loadItemImage(item.getThumbnail(), mIcon, defaultPic, false, true, false);
        }
    }
}
