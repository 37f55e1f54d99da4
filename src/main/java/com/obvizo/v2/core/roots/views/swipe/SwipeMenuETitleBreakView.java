/*
 * Shows a one-line title that is truncated with an ellipsis at the end, stretched to the parent's
 * width and centered inside it. The text view is only created by initUI, so getViewTextTitle
 * returns null until initUI has been called.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;

public class SwipeMenuETitleBreakView extends RelativeLayout {
	private GBTextView viewTextTitle;

	public SwipeMenuETitleBreakView(Context context) {
		super(context);
	}

	public SwipeMenuETitleBreakView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuETitleBreakView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initUI() {
		// The null check makes repeated initUI calls add only one text view.
		if (viewTextTitle == null) {
			viewTextTitle = new GBTextView(getContext());
			addView(viewTextTitle);

			viewTextTitle.setMaxLines(1);
			viewTextTitle.setEllipsize(TextUtils.TruncateAt.END);
			// The cast holds because addView without explicit params gives the child this
			// RelativeLayout's own default LayoutParams.
			LayoutParams lp = (LayoutParams) viewTextTitle.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.addRule(CENTER_IN_PARENT);
			viewTextTitle.setLayoutParams(lp);
		}
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}
}
