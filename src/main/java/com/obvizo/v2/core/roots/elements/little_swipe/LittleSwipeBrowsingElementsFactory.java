package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;

import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Class: LittleSwipeBrowsingElementsFactory
 */
public class LittleSwipeBrowsingElementsFactory extends AbsElementsFactory {
	private static final String TAG = "LittleSwipeBrowsingElementsFactory";

	public LittleSwipeBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType itemType, String elementId) {
		GBBaseBrowsingElementItem baseElement = null;

		// A null node or type, or an id failing Utils.isStringNonNull, skips the switch and
		// returns null.
		if (jsonNode != null && itemType != null && Utils.isStringNonNull(elementId)) {
			switch (itemType) {
				case GBELEMENT_CLASSIC_LINK:
				case GBELEMENT_BAG:
					// Both types share one class; passing itemType on lets a bag item keep its own
					// type.
					baseElement = new LittleSwipeBrowsingElementClassicLink(jsonNode, elementId, itemType);
					break;
				case GBELEMENT_LOGIN:
					baseElement = new LittleSwipeBrowsingElementLogin(jsonNode, elementId);
					break;
				case GBELEMENT_LOGO:
					baseElement = new LittleSwipeBrowsingElementLogo(jsonNode, elementId);
					break;
				case GBELEMENT_COPYRIGHT:
					baseElement = new LittleSwipeBrowsingElementCopyright(jsonNode, elementId);
					break;
				// Only UNKNOWN is logged; types with no case here, such as shortcuts, fall to
				// default and return null silently.
				case UNKNOWN:
					GBLog.e(TAG, "Error parsing a node to a Element");
					break;
				default:
			}
		}
		return baseElement;
	}
}
