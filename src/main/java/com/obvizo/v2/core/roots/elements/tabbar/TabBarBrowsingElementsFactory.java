/*
 * Creates tab bar elements from JSON nodes and decides which ones belong in the fullscreen menu.
 * The constructor and resetData recompute haveFullscreenMenu from the tab bar element order.
 * parseJsonNodeToElement flags each new element from that value and the current root list size.
 * getRootListElements appends a single "otherMenu" link when a fullscreen menu is needed.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.List;

/**
 * Class: TabBarBrowsingElementsFactory
 */
public class TabBarBrowsingElementsFactory extends AbsElementsFactory {
	private static final String TAG = "TabBarBrowsingElementsFactory";

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType itemType, String elementId) {
		GBBaseBrowsingElementItem baseElement = null;

		// A null node, a null type or an id rejected by Utils.isStringNonNull yields null without
		// logging. Classic links and bags both become TabBarBrowsingElementClassicLink.
		if (jsonNode != null && itemType != null && Utils.isStringNonNull(elementId)) {

			switch (itemType) {
				case GBELEMENT_CLASSIC_LINK:
				case GBELEMENT_BAG:
					baseElement = new TabBarBrowsingElementClassicLink(jsonNode, elementId, itemType);
					break;
				case UNKNOWN:
					GBLog.e(TAG, "Error parsing a node to a Element");
					break;
				default:
			}
		}

		// A null result fails instanceof, so no call is made on it. Elements are flagged only when
		// mListRootElements already holds at least 4 items and a fullscreen menu exists.
		if (baseElement instanceof ITabBarElementValidation) {
			((ITabBarElementValidation) baseElement).setOnFullscreenMenu(mListRootElements.size() >= 4 && haveFullscreenMenu);
		}

		return baseElement;
	}


	private boolean haveFullscreenMenu;
	private TabBarBrowsingElementOtherMenuLink otherMenuLink = null;

	public TabBarBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
		validateHaveFullScreen();
	}

	@Override
	public void resetData() {
		super.resetData();
		validateHaveFullScreen();
		otherMenuLink = null;
	}

	private void validateHaveFullScreen() {
		JsonNode[] elementsArray = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
		// More than five ordered elements enable the fullscreen menu: a length of 5 gives false,
		// and 6 gives true.
		haveFullscreenMenu = elementsArray.length > 5;
	}

	@Override
	public List<GBBaseBrowsingElementItem> getRootListElements() {
		List<GBBaseBrowsingElementItem> list = super.getRootListElements();
		// The null check keeps repeated calls from adding a second otherMenu link; resetData
		// clears otherMenuLink, so the next call adds one again.
		if (haveFullscreenMenu && otherMenuLink == null) {
			JsonNode jsonNode = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, "otherMenu");
			otherMenuLink = new TabBarBrowsingElementOtherMenuLink(jsonNode, "otherMenu");
			otherMenuLink.setOnFullscreenMenu(false);
			list.add(otherMenuLink);
		}
		return list;
	}
}
