/*
 * Defines a list cell made of a text view and a separator view, both inflated from the legal
 * layout into the inherited content container. findViews looks up both by id, and the getters let
 * other code fill the text or show and hide the separator.
 */
package com.obvizo.v2.core.widgets.legal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WLegalCell extends WidgetCommonCell
{
    private GBTextView mTextView;
    private View mSeparator;

    public WLegalCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Each constructor inflates only after its super call, since mContent comes from the
        // parent constructor.
        LayoutInflater.from(context).inflate(R.layout.widget_legal_cell_layout, mContent, true);
    }

    public WLegalCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_legal_cell_layout, mContent, true);
    }

    public WLegalCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_legal_cell_layout, mContent, true);
    }

    @Override
    protected void findViews()
    {
        mTextView = (GBTextView) findViewById(R.id.link_title);
        mSeparator = findViewById(R.id.link_separator);
    }

    public GBTextView getTextView()
    {
        return mTextView;
    }

    public View getSeparator()
    {
        return mSeparator;
    }
}
