/*
 * Builds the swipe variant of a classic link element from a JSON node, passing the swipe browsing
 * mode to the base class. The constructor reads the main icon image and an "overridable" block
 * with a show-icon flag, background colors and per-state icon textures and colors. Textures are
 * kept as parsed image objects rather than URLs. Parsing happens once, and getters expose the
 * stored values.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Class: SwipeBrowsingElementClassicLink
 * Classic Link class element for the layout Swipe
 */
public class SwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	private GBSettingsImage icon;
	private int overridableIconSelectedColor;
	private int overridableIconNormalColor;
	/**
	 * Read with true as fallback; stays false when the constructor receives a null node and
	 * nothing is parsed.
	 */
	private boolean overridableShowicon;
	private int overridableBackgroundColor;
    private int overridableSelectedBackgroundColor;
	
	private GBSettingsImage overridableIconSelectedTexture;
	private GBSettingsImage overridableIconNormalTexture;


	public SwipeBrowsingElementClassicLink(JsonNode node, String elementId, GBBaseBrowsingElementItem.ElementItemType itemType) {
		super(node, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, itemType);
		
		// Skipping on a null node leaves every color at 0 and every image field null rather than
		// at the fallback values passed below.
		if(node != null)
		{
			JsonNode nodeicon = Settings.getObject(node, "icon");
			icon = new GBSettingsImage(Settings.getObject(nodeicon, "image"));

			JsonNode nodeOverridable =  Settings.getObject(node, "overridable");
			overridableShowicon = Settings.getBool(nodeOverridable, "showIcon", true);
            overridableSelectedBackgroundColor = Settings.getColor(nodeOverridable, "selectedBackgroundColor", 0);
            overridableBackgroundColor = Settings.getColor(nodeOverridable, "backgroundColor", 0);
			// Per-state icon settings come from "overridable.icon"; the top-level "icon" only
			// supplies the main image.
			JsonNode nodeIcon = Settings.getObject(nodeOverridable, "icon");
			overridableIconSelectedTexture = Settings.getSettingsImage(nodeIcon, "selectedTexture");
			overridableIconNormalTexture = Settings.getSettingsImage(nodeIcon, "normalTexture");
			// The two icon colors fall back to 0xFFFFFFFF independently, unlike the tab bar link,
			// where the selected color defaults to the normal one.
			overridableIconNormalColor = Settings.getColor(nodeIcon, "normalColor", 0xFFFFFFFF);
			overridableIconSelectedColor = Settings.getColor(nodeIcon, "selectedColor", 0xFFFFFFFF);
		}
	}
	
	public GBSettingsImage getIcon() {
		return icon;
	}
	
	public boolean isOverridableShowicon() {
		return overridableShowicon;
	}

	public int getOverridableIconSelectedColor() {
		return overridableIconSelectedColor;
	}

	public int getOverridableIconNormalColor() {
		return overridableIconNormalColor;
	}

    public int getOverridableBackgroundColor() {
        return overridableBackgroundColor;
    }

    public int getOverridableSelectedBackgroundColor() {
        return overridableSelectedBackgroundColor;
    }
}
