package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;

public class CommonMenuECopyrightView extends RelativeLayout {

    private GBTextView viewTextTitle;

    public CommonMenuECopyrightView(Context context) {
        super(context);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initUI() {
        // The null check makes initUI idempotent, so repeated calls never add a second text view.
        if (viewTextTitle == null) {
            viewTextTitle = new GBTextView(getContext());
            addView(viewTextTitle);

            viewTextTitle.setMaxLines(1);
            viewTextTitle.setEllipsize(TextUtils.TruncateAt.END);

            // addView without params gives the child RelativeLayout default params, so this cast
            // holds; only the width is widened to match the parent.
            LayoutParams lpTitle = (LayoutParams) viewTextTitle.getLayoutParams();
            lpTitle.width = LayoutParams.MATCH_PARENT;
            viewTextTitle.setLayoutParams(lpTitle);
        }
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
