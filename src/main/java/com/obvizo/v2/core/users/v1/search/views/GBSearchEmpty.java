package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search field for a profile field type that cannot be searched: it takes no room and filters
 * nothing (an empty value).
 */
public class GBSearchEmpty extends GBSearch {

    public GBSearchEmpty(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(GONE);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        return "";
    }

    @Override
    public void recoverLastSelection() {
    }
}
