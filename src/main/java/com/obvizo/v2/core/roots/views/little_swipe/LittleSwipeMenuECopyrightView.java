package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

/**
 * Copyright line of the little swipe menu, on the background of the header or footer it is in.
 */
public class LittleSwipeMenuECopyrightView extends CommonMenuECopyrightView {

    public LittleSwipeMenuECopyrightView(Context context) {
        super(context);
    }

    public LittleSwipeMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LittleSwipeMenuECopyrightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(LittleSwipeBaseElementUIParams params, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        // The base setup runs first, and the settings below override it.
        initUI();
        // One dimension resource pads all four sides equally.
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(padding, padding, padding, padding);
        getViewTextTitle().setGravity(Gravity.CENTER);

        // A location other than HEADER or FOOTER leaves the background unchanged.
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            setBackgroundColor(params.mHeaderBackgroundcolor);
        } else if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            setBackgroundColor(params.mFooterBackgroundcolor);
        }
    }
}
