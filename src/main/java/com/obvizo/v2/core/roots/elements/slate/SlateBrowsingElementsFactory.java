/*
 * Builds the element for each JSON node of the Slate menu from its item type: classic links and
 * bag items, login and shortcuts. Invalid input, UNKNOWN and uncovered types give null.
 */
package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Class: SlateBrowsingElementsFactory
 */
public class SlateBrowsingElementsFactory extends AbsElementsFactory {
	private static final String TAG = "SlateBrowsingElementsFactory";

	public SlateBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType itemType, String elementId) {
		GBBaseBrowsingElementItem baseElement = null;

		// A null node or type, or an id failing Utils.isStringNonNull, returns null at once.
		if (jsonNode != null && itemType != null && Utils.isStringNonNull(elementId)) {
			switch (itemType) {
				case GBELEMENT_CLASSIC_LINK:
				case GBELEMENT_BAG:
					baseElement = new SlateBrowsingElementClassicLink(jsonNode, elementId, itemType);
					break;
				case GBELEMENT_LOGIN:
					// The base login class is built here with the Slate mode given directly,
					// whatever mode the factory itself was constructed with.
					baseElement = new GBBaseBrowsingElementLogin(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
					break;
				case GBELEMENT_SHORTCUTS:
					baseElement = new SlateBrowsingElementShortcuts(jsonNode, elementId);
					break;
				case UNKNOWN:
					GBLog.e(TAG, "Error parsing a node to a Element");
					break;
				default:
			}
		}
		return baseElement;
	}
}
