/*
 * Shows one shortcut link as a tappable cell in the slate shortcut row. Each constructor inflates
 * the same child layout into the view. initUI must then run once, after the view has been added to
 * a LinearLayout parent, because it edits LinearLayout.LayoutParams. initUI stores the link and
 * listener, picks which of the two icon views to show from the location and alignment, sets the
 * margins and loads the icon bitmap. A later tap passes the stored link back to the stored
 * listener.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class SlateMenuEShortcutChildView extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = SlateMenuEShortcutChildView.class.getSimpleName();

	//UIViews
	private GBTextView viewTextTitle;
	private ImageView viewImageIconLeft;
	private ImageView viewImageIconTop;

	/**
	 * Set by initUI and may be null, in which case taps on this view do nothing.
	 */
	private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;
	/**
	 * The link this cell displays. It is also the object handed to the listener on click, and it
	 * stays null until initUI runs.
	 */
	private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;

	public SlateMenuEShortcutChildView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}

	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}

	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
	}

	/**
	 * Precondition: this view must already be attached to a LinearLayout, because getLayoutParams
	 * is cast to LinearLayout.LayoutParams below. addShortcutChild meets this by calling addView
	 * before initUI. The params must already be generated so that the font, color and alignment
	 * are filled.
	 */
	public void initUI(SlateMenuEShortcutView.SlateShortcutUIParams params, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink,
			GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation gbBrowsingElementLocation) {
		this.elementShortcutLink = elementShortcutLink;
		this.onElementIndicatorClickListener = onElementIndicatorClickListener;

		//UIViews
		viewImageIconTop = (ImageView) findViewById(R.id.iv_browsing_element_icon_top);
		viewImageIconLeft = (ImageView) findViewById(R.id.iv_browsing_element_icon_left);

		viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
		viewTextTitle.setGBSettingsFont(params.shortcutsTitleFont);
		// The title text is set in every case, even when the view is hidden below.
		viewTextTitle.setText(elementShortcutLink.getTitle());

		/**
		 * We show Title only when the shortcut is in a footer.
		 * The icon is placed on top when the alignment is centered, on the left otherwise.
		 */
		ImageView viewIconSelected = null;
		// In the footer the title shows and the icon position follows the alignment. Anywhere else
		// only the top icon shows and the title is hidden.
		if (gbBrowsingElementLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
			viewTextTitle.setVisibility(View.VISIBLE);
			// Only exactly CENTER_HORIZONTAL selects the top icon. LEFT, RIGHT or any other
			// gravity value falls through to the left icon.
			if (params.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL) {
				viewImageIconTop.setVisibility(View.VISIBLE);
				viewImageIconLeft.setVisibility(View.GONE);
				viewIconSelected = viewImageIconTop;
			} else {
				viewImageIconTop.setVisibility(View.GONE);
				viewImageIconLeft.setVisibility(View.VISIBLE);
				viewIconSelected = viewImageIconLeft;
			}
		} else {
			viewImageIconTop.setVisibility(View.VISIBLE);
			viewImageIconLeft.setVisibility(View.GONE);
			viewTextTitle.setVisibility(View.GONE);
			viewIconSelected = viewImageIconTop;
		}

		Resources res = getResources();
		int marginSize = res.getDimensionPixelSize(R.dimen.browsing_slate_shortcut_icon_margin);
		LinearLayout.LayoutParams viewParams = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
		// Worked example with marginSize = 16 px: LEFT with a valid title gives a right margin of
		// 16, and LEFT without one gives 4. Any other alignment gives 8 on both sides. In the LEFT
		// branch the left margin is left unchanged.
		if (params.horizontalAlignGravity == Gravity.LEFT) {
			if (Utils.isStringValid(elementShortcutLink.getTitle())) {
				viewParams.rightMargin = marginSize;
			} else {
				viewParams.rightMargin = marginSize/4;
			}
			setLayoutParams(viewParams);
		} else {
			viewParams.rightMargin = viewParams.leftMargin = marginSize/2;
			setLayoutParams(viewParams);
		}

		// Colored icons are used exactly as loaded. Other icons are tinted with shortcutsIconColor
		// through createColoredBitmap. Both branches fetch the same bitmap by the icon's image
		// URL.
		viewIconSelected.setImageBitmap( elementShortcutLink.getIcon().isColored() ? DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()) 
				: UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()), params.shortcutsIconColor));
		// The whole cell is the click target and this view is its own listener.
		setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Reacts only when the clicked view is this cell itself.
		if (v == this) {
			if (onElementIndicatorClickListener != null) {
				onElementIndicatorClickListener.onClick(elementShortcutLink);
			}
		}
	}
}
