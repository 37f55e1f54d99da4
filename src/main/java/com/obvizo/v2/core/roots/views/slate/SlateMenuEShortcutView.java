/*
 * Builds a row of shortcut cells inside a LinearLayout container from a shortcuts element. initUI
 * must run first: it finds the container, applies the alignment gravity and sets the padding and
 * minimum height. refresh then clears the container and adds one SlateMenuEShortcutChildView per
 * displayable link, skipping logout when no user is valid. Afterwards it shows or collapses the
 * whole row depending on whether any cell was added. SlateShortcutUIParams carries the font, icon
 * color and alignment read by the child cells, and its generateParameters must run before those
 * fields are used.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

public class SlateMenuEShortcutView extends RelativeLayout {

	//UIViews
	private LinearLayout viewShortcutsContainer;

	public SlateMenuEShortcutView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}

	public SlateMenuEShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}

	public SlateMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
	}

	public void initUI(SlateShortcutUIParams params) {
		viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
		// Combines vertical centering with the configured horizontal alignment, for example
		// CENTER_VERTICAL | LEFT.
		viewShortcutsContainer.setGravity(Gravity.CENTER_VERTICAL | params.horizontalAlignGravity);

		Resources res = getResources();
		int padding = res.getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		setPadding(0, padding, 0, padding);
		// cellHeight comes from the base params class. refresh resets this value to 0 when there
		// is nothing to show.
		setMinimumHeight(params.cellHeight);
	}


	/**
	 * Returns whether shouldDisplayLink accepted the link; false means nothing was added. The
	 * child is added to the container before its initUI because that method needs the LinearLayout
	 * layout params that only exist after addView.
	 */
	public boolean addShortcutChild(SlateShortcutUIParams params, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink,
			GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation gbBrowsingElementLocation) {
		boolean isLinkDisplayable = GBLinksManager.shouldDisplayLink(elementShortcutLink.getLinkNavigation());
		if( isLinkDisplayable ) {
			SlateMenuEShortcutChildView shorcutChild = new SlateMenuEShortcutChildView(getContext());
			viewShortcutsContainer.addView(shorcutChild);
			shorcutChild.initUI(params, elementShortcutLink, onElementIndicatorClickListener, gbBrowsingElementLocation);
		}
		return isLinkDisplayable;
	}

	public void refresh(SlateShortcutUIParams params, GBBaseBrowsingElementShortcuts gbBaseShortcuts, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener) {
		// Clearing first keeps repeated refresh calls from stacking duplicate cells.
		viewShortcutsContainer.removeAllViews();
		boolean hasVisibleChilds = false;
		for(GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink : gbBaseShortcuts.getListLinks()) {                        
			//In case of Logout shortcut and User not logged - do not display
			if( GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT == elementShortcutLink.getLinkNavigation().getType() 
					&& !GBAppUser.instance().isValid()) {
				// A logout link is dropped while GBAppUser is not valid, before shouldDisplayLink
				// is ever asked.
				continue;
			}
			// Works as a sticky OR. For links judged hidden, shown, hidden, the flag goes false,
			// true, true.
			hasVisibleChilds = addShortcutChild( params, elementShortcutLink, onElementIndicatorClickListener, gbBaseShortcuts.getBrowsingElementLocation()) ? true : hasVisibleChilds;
		}
		// With at least one cell the row becomes visible and gets the same padding and minimum
		// height as initUI gave it. With none, including an empty link list, it becomes GONE with
		// zero height and zero padding.
		if( hasVisibleChilds ) {
			setVisibility(View.VISIBLE);
			Resources res = getResources();
			int padding = res.getDimensionPixelSize(R.dimen.browsing_default_element_padding);
			setMinimumHeight(params.cellHeight);
			setPadding(0, padding, 0, padding);
		} else {
			setVisibility(View.GONE);
			setMinimumHeight(0);
			setPadding(0, 0, 0, 0);
		}                
	}

	/**
	 * Simple structure to hold the ui params
	 *
	 */
	public static class SlateShortcutUIParams extends SlateBaseElementUIParams {
		/**
		 * Copied from the shortcuts element by generateParameters. It stays null when the element
		 * is null.
		 */
		public GBSettingsFont shortcutsTitleFont;
		public int shortcutsIconColor;
		public int horizontalAlignGravity;
		/**
		 * Assigned only when the element is non-null. The child cells receive the location as a
		 * separate argument instead.
		 */
		public GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation;
		private GBBaseBrowsingElementShortcuts elementShortcut;

		/**
		 * The element may be null. generateParameters then fills only the alignment.
		 */
		public SlateShortcutUIParams(GBBaseBrowsingElementShortcuts gbBaseShortcuts) {
			this.elementShortcut = gbBaseShortcuts;
		}

		@Override
		public SlateShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
			// The base class generates its shared values first, and then the shortcut-specific
			// fields are filled.
			super.generateParameters(browsingModeType, browsingElementLocation);
			if( null != elementShortcut ) {
				shortcutsTitleFont = elementShortcut.getTitleFont();
				shortcutsIconColor = elementShortcut.getIconColor();
				this.browsingElementLocation = browsingElementLocation;
			}
			// The alignment is always read from the slate-mode settings, whatever browsingModeType
			// is passed, and it is set even when the element is null.
			horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE), 1);
			// Returns this so that construction and generation can be chained.
			return this;
		}
	}
}
