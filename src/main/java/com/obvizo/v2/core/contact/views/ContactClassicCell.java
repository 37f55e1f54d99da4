/*
 * Builds a contact row from the contact_classic_cell layout and styles it. The setters change the
 * icon and title views, and setBackgroundColor gives the row a pressed and a normal background.
 * ContactBaseCell's setDividers works on the divider views of the same inflated layout.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;

/**
 * Contact link shown as a list row: its icon, then its title.
 */
public class ContactClassicCell extends ContactBaseCell {

    /**
     * Which divider lines a cell draws.
     */
    public enum DividerPosition {
        /**
         * Read by ContactBaseCell.setDividers: BOTH shows the two lines, TOP or BOTTOM just one.
         */
        TOP, BOTTOM, BOTH
    }

    private ImageView mIcon;
    private TextView mTitle;

    public ContactClassicCell(Context context) {
        super(context);
        init(context);
    }

    public ContactClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Attaching to this cell makes the layout's views its children, which findViewById below
        // and setDividers both rely on.
        LayoutInflater.from(context).inflate(R.layout.contact_classic_cell, this, true);
        mIcon = findViewById(R.id.contact_cell_icon);
        mTitle = findViewById(R.id.contact_cell_title);
        // Clickable so that a touch sets the pressed state the background reacts to.
        setClickable(true);
    }

    /**
     * @param normalColor          background of the row
     * @param pressedColor         background while it is pressed
     * @param borderWidthDimenRes  dimension resource of the width of the row's border, drawn in
     *                             the background colour
     */
    public void setBackgroundColor(int normalColor, int pressedColor, int borderWidthDimenRes) {
        // Converted to whole pixels; a nonzero dimension gives at least one pixel.
        int borderWidth = getResources().getDimensionPixelSize(borderWidthDimenRes);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the pressed one must come before the
        // empty state set, which matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, createBackground(pressedColor, borderWidth));
        background.addState(new int[]{}, createBackground(normalColor, borderWidth));
        setBackground(background);
    }

    private static GradientDrawable createBackground(int color, int borderWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The stroke has the fill colour, so the border is not seen apart from the fill.
        drawable.setStroke(borderWidth, color);
        return drawable;
    }

    public void setTypeface(Typeface typeface) {
        mTitle.setTypeface(typeface);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTextSize(int size) {
        // Sizes are in dip, so the title does not follow the user's font scale.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
