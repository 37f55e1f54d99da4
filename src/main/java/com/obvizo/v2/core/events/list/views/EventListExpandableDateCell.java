/*
 * Shows one date in a list cell as three text views (day of month, weekday name and month/year
 * text) and switches their colors and the cell background when the date is selected. Each
 * constructor inflates the date layout into the inherited mContent container. initUI must then be
 * called once to look up the views, apply padding, fonts and color state lists, and store both
 * background colors. refresh depends on that setup, because it writes into those views and reuses
 * the stored colors.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2 {

    /**
     * Null until initUI looks them up; number and weekday share one color state list, while
     * month/year uses its own.
     */
    protected TextView mNumber, mDay, mMonthYear;

    /**
     * Kept from initUI so setSelectedDisplay can swap backgrounds later, since a plain background
     * color has no selected state of its own.
     */
    private int mCellBackgroundColor;
    private int mCellSelectedBackgroundColor;

    public EventListExpandableDateCell(Context context) {
        super(context);

        // The layout is attached under the inherited mContent container rather than directly under
        // this view; the other two constructors do the same.
        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);

    }

    public EventListExpandableDateCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public void initUI(Typeface numberDayTypeface,
                       int monthYearColorNormal, int monthYearColorSelected, Typeface monthYearTypeface,
                       int numberDayColorNormal, int numberDayColorSelected,
                       int cellBackgroundColor, int cellSelectedBackgroundColor,
                       int separatorColor,SettingsConstants.SeparatorType separatorType,int separatorSize){
        // The parent applies the separator settings first; the lookups below depend on the layout
        // the constructor already inflated.
        super.initUI(separatorColor,separatorType,separatorSize);
        mNumber = (TextView) findViewById(R.id.event_number_day);
        mDay = (TextView) findViewById(R.id.event_day);
        mMonthYear = (TextView) findViewById(R.id.event_month_year);
        int padding = getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
        setCustomPadding(padding, padding, padding, padding);
        mCellBackgroundColor = cellBackgroundColor;
        mCellSelectedBackgroundColor = cellSelectedBackgroundColor;

        // Starts with the unselected background; refresh replaces it according to the selection
        // flag.
        setBackgroundColor(cellBackgroundColor);

        // The first matching row wins. A view with setSelected(true) fails the negated first row
        // and falls through to the second, taking monthYearColorSelected.
        ColorStateList stateListOutlet = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}
                },
                new int[]{monthYearColorNormal , monthYearColorSelected}
        );

        ColorStateList stateListTitle = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}
                },
                new int[]{numberDayColorNormal, numberDayColorSelected}
        );

        // Number and weekday use the same list, so they always change color together.
        mNumber.setTextColor(stateListTitle);
        mNumber.setTypeface(numberDayTypeface);

        mDay.setTextColor(stateListTitle);
        mDay.setTypeface(numberDayTypeface);

        mMonthYear.setTextColor(stateListOutlet);
        mMonthYear.setTypeface(monthYearTypeface);
    }

    public void refresh(String date, boolean isSelected){
        // The same date string is formatted three times with different output patterns.
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word in
        // the weekday and month/year texts.
        mNumber.setText(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, date));
        mDay.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, date)));
        mMonthYear.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, date)));

        setSelectedDisplay(isSelected);
    }

    /**
     * Selecting the text views lets their ColorStateLists switch colors. The background has no
     * state list, so it is set explicitly from the colors stored in initUI.
     */
    private void setSelectedDisplay(boolean isSelected){
        mNumber.setSelected(isSelected);
        mDay.setSelected(isSelected);
        mMonthYear.setSelected(isSelected);

        setBackgroundColor(isSelected? mCellSelectedBackgroundColor : mCellBackgroundColor);

    }


}
