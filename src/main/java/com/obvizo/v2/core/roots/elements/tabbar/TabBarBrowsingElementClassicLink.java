/*
 * Builds the tab bar variant of a classic link element and tracks whether it is shown inside the
 * fullscreen menu. All display fields (icon, title, override flag and the "overridable" font,
 * colors, background image and icon textures) are parsed from the base class's JSON node by
 * generateUIParams. That method runs in the constructor and again whenever the fullscreen-menu
 * flag changes value. The factory sets the flag after construction, so setting it to true triggers
 * a second parse.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Class:TabBarBrowsingElementClassicLink
 * Classic Link class element for the layout Tabbar
 */
public class TabBarBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink
		implements ITabBarElementValidation{

	private GBIconImage icon;

	private GBSettingsFont overridableTitleFont;
	private int overridableSelectedBackgroundcolor;
	private int overridableBackgroundcolor;
    private GBSettingsImage overridableSelectedBackgroundimage;
	private GBIconImage overridableIconSelectedTexture;
	private GBIconImage overridableIconNormalTexture;
	private int overridableIconSelectedcolor;
	private int overridableIconNormalcolor;
	/**
	 * Starts false; setOnFullscreenMenu is the only path that changes it and re-parses the UI
	 * fields after construction.
	 */
	private boolean isOnFullscreenMenu = false;
	private String title;
	private boolean isOverride;

	public TabBarBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBaseBrowsingElementItem.ElementItemType itemType) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, itemType);

		// Runs after the base constructor has received jsonNode, so getJsonNode() is read only
		// once the base part exists.
		generateUIParams();
	}

	@Override
	public boolean isOnFullscreenMenu() {
		return isOnFullscreenMenu;
	}

	@Override
	public void setOnFullscreenMenu(boolean onFullscreenMenu) {
		// Re-parsing is skipped when the value is unchanged, so repeated calls with the same flag
		// keep the existing objects.
		if(onFullscreenMenu != isOnFullscreenMenu)
		{
            isOnFullscreenMenu = onFullscreenMenu;
			generateUIParams();
		}
	}

	private void generateUIParams()
	{
		// Every field is rebuilt from the node, replacing the previous objects; callers holding
		// old icon or texture references keep the earlier instances.
		icon = new GBIconImage(Settings.getObject(getJsonNode(), "icon"));
		title = Settings.getString(getJsonNode(), "title", "");
		isOverride = Settings.getBool(getJsonNode(), "isOverride", false);

        JsonNode nodeOverridable = Settings.getObject(getJsonNode(),"overridable");
        overridableTitleFont = GBSettingsFont.Builder(Settings.getObject(nodeOverridable, "titleFont")).build();
        overridableSelectedBackgroundcolor = Settings.getColor(nodeOverridable, "selectedBackgroundColor", 0);
        overridableBackgroundcolor = Settings.getColor(nodeOverridable, "backgroundColor", 0);
        overridableSelectedBackgroundimage = Settings.getSettingsImage(nodeOverridable, "selectedBackgroundImage");

        JsonNode nodeIcon = Settings.getObject(nodeOverridable, "icon");

        overridableIconNormalTexture = new GBIconImage(Settings.getObject(nodeIcon, "normalTexture"));
        overridableIconSelectedTexture = new GBIconImage(Settings.getObject(nodeIcon, "selectedTexture"));
		overridableIconNormalcolor = Settings.getColor(nodeIcon, "normalColor", 0xFFFFFFFF);
		// Passing the normal color just read as the fallback means normalColor must be parsed
		// first. With normalColor set to 0xFF000000 and no selectedColor, both end up 0xFF000000;
		// with neither key, both are 0xFFFFFFFF.
		overridableIconSelectedcolor = Settings.getColor(nodeIcon, "selectedColor", overridableIconNormalcolor);
	}

	public GBIconImage getIcon() {
		return icon;
	}

	public boolean isOverride() {
		return isOverride;
	}

	public int getOverridableSelectedBackgroundcolor() {
		return overridableSelectedBackgroundcolor;
	}

	public int getOverridableBackgroundcolor() {
		return overridableBackgroundcolor;
	}

	public GBIconImage getOverridableIconSelectedTexture() {
		return overridableIconSelectedTexture;
	}

	public GBIconImage getOverridableIconNormalTexture() {
		return overridableIconNormalTexture;
	}

	public int getOverridableIconSelectedcolor() {
		return overridableIconSelectedcolor;
	}

	public int getOverridableIconNormalcolor() {
		return overridableIconNormalcolor;
	}

    public GBSettingsImage getOverridableSelectedBackgroundimage() {
        return overridableSelectedBackgroundimage;
    }
}
