package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;

/**
 * A link of a contact section (call, mail, web...), with a divider line above and / or below it.
 * Subclasses inflate their layout, which must hold the two divider views.
 */
public abstract class ContactBaseCell extends LinearLayout {

    public ContactBaseCell(Context context) {
        super(context);
    }

    public ContactBaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the dividers of the position (top, bottom or both) in the given colour.
     */
    public void setDividers(ContactClassicCell.DividerPosition position, int color) {
        View top = findViewById(R.id.contact_cell_divider_top);
        View bottom = findViewById(R.id.contact_cell_divider_bottom);
        boolean showTop = position == ContactClassicCell.DividerPosition.TOP || position == ContactClassicCell.DividerPosition.BOTH;
        boolean showBottom = position == ContactClassicCell.DividerPosition.BOTTOM || position == ContactClassicCell.DividerPosition.BOTH;
        top.setBackgroundColor(color);
        bottom.setBackgroundColor(color);
        top.setVisibility(showTop ? View.VISIBLE : View.GONE);
        bottom.setVisibility(showBottom ? View.VISIBLE : View.GONE);
    }
}
