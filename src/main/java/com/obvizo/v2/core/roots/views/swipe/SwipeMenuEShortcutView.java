/*
 * Builds one row of shortcut links for the swipe menu: the constructors inflate the row layout,
 * initUI finds its inner LinearLayout and sets padding, and addShortcutChild appends one
 * SwipeMenuEShortcutChildView for each link that GBLinksManager allows to be shown. initUI must
 * run before addShortcutChild or getViewShortcutsContainer, because only initUI looks up the
 * container they use. The nested SwipeShortcutUIParams extends the common swipe parameters with
 * the shortcut element's title font, icon color and location.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class SwipeMenuEShortcutView extends RelativeLayout {

	private LinearLayout viewShortcutsContainer;

	public SwipeMenuEShortcutView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_shortcut_layout, this, true);
	}

	public SwipeMenuEShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_shortcut_layout, this, true);
	}

	public SwipeMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_shortcut_layout, this, true);
	}

	public void initUI(SwipeShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts elementModel,
	                   GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onClickListener)
	{
		// The container is looked up here rather than in the constructors, so it stays null until
		// initUI has run.
		viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
		handlePadding(true, uiParams, elementModel);
	}

	/**
	 * Starts both paddings from the default element padding dimension. The element's location then
	 * picks the horizontal value from the params, while the vertical padding keeps the default.
	 */
	public void handlePadding(boolean first, SwipeShortcutUIParams params, GBBaseBrowsingElementShortcuts elementModel) {
		int paddingLeft = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		int paddingTop = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		switch (elementModel.getBrowsingElementLocation()) {
			case HEADER:
				paddingLeft = params.mHeaderMarginLeft;
				break;
			case BODY:
			// BODY and ROOT share the body margin; any other location keeps the default dimension.
			case ROOT:
				paddingLeft = params.mBodyMarginLeft;
				break;
			case FOOTER:
				paddingLeft = params.mFooterMarginLeft;
				break;
			default:
				break;
		}

		// The left value is reused on the right and the top on the bottom, so the padding is
		// symmetric on both axes.
		setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
	}

	/**
	 * Returns the result of GBLinksManager.shouldDisplayLink, so the caller can tell whether a
	 * child was really added. When it is false nothing is created and the container is unchanged.
	 * Children are appended in call order.
	 */
	public boolean addShortcutChild(SwipeShortcutUIParams uiParams,
	                             GBBaseBrowsingElementShortcuts.ElementShortcutLink link,
	                             GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onClickListener,
	                             GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation,
	                             int childPosition, boolean hashTags)
	{
		boolean shouldDisplay = GBLinksManager.shouldDisplayLink(link.getLinkNavigation());
		if (shouldDisplay)
		{
			SwipeMenuEShortcutChildView sch = new SwipeMenuEShortcutChildView(getContext());
			sch.initUI(uiParams, link, onClickListener, elementLocation, childPosition, hashTags);
			viewShortcutsContainer.addView(sch);
		}

		return shouldDisplay;
	}

	public LinearLayout getViewShortcutsContainer() {
		return viewShortcutsContainer;
	}

	/**
	 * Carries the rendering values a shortcut row needs on top of the base swipe parameters. It
	 * holds the element it was built from so that generateParameters can read it.
	 */
	public static class SwipeShortcutUIParams extends SwipeBaseElementUIParams {
		private GBBaseBrowsingElementShortcuts elementShortcut;
		public GBSettingsFont shortcutsTitleFont;
		public int shortcutsIconColor;
		public GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation;

		public SwipeShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut)
		{
			this.elementShortcut = elementShortcut;
		}

		/**
		 * Fills the base parameters first, then overlays the shortcut's font, icon color and the
		 * given location. With a null element those three fields keep their defaults (null, 0,
		 * null). Returns this so construction and generation can be chained.
		 */
		@Override
		public SwipeShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type,
		                                                GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation)
		{
			super.generateParameters(type, elementLocation);

			if (elementShortcut != null)
			{
				shortcutsTitleFont = elementShortcut.getTitleFont();
				shortcutsIconColor = elementShortcut.getIconColor();
				browsingElementLocation = elementLocation;
			}

			return this;
		}
	}
}
