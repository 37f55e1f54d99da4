/*
 * Static accessors over the "root" part of the settings tree, with no state of their own. Every
 * getter walks the tree again on each call: the root node, then the mode's node found through the
 * enum's settingsKey, then an optional child node such as "body" or "overridable", and finally
 * reads one value through a Settings helper that takes the value to use when the setting is
 * missing. Nothing is cached, so a change to the settings is seen on the next call. Callers pick
 * the mode first, either from getRootType or from a fixed constant, and pass it to every mode
 * getter.
 */
package com.obvizo.v2.core.roots;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.data.Settings;

/**
 * Settings of the root browsing (menu) modes, read from "gbsettings.root".
 * <p>
 * "root.type" names the mode (see {@link GBBrowsingModeType}), "root.targets" the root sections and
 * "root.firstSection" ({"sectionId", "categoryIndex"}) the section opened at start. Each mode keeps
 * its own node under its key ("root.swipe", "root.tabbar", ...), holding "elementsOrder" (element
 * ids), "elements" (element nodes by id), the menu flags and colours, and the sub-nodes
 * "overridable", "body", "header", "footer" and "other" (the tab bar fullscreen menu).
 */
public class BrowsingSettings {

	/**
	 * Log tag kept for this class; the enum lookup below logs under its own name instead.
	 */
	private static final String TAG = BrowsingSettings.class.getSimpleName();

	/**
	 * Each constant pairs the "root.type" value that selects it with the key of its own settings
	 * node under "root".
	 */
	public enum GBBrowsingModeType {
		BROWSING_MODE_SWIPE("GBRootTypeSwipe", "swipe"),
		BROWSING_MODE_TABBAR("GBRootTypeTabbar", "tabbar"),
		BROWSING_MODE_SLATE("GBRootTypeSlate", "slate"),
		BROWSING_MODE_OLDGRID("GBRootTypeOldgrid", "oldgrid"),
		BROWSING_MODE_SCRATCH("GBRootTypeScratch", "scratch"),
		BROWSING_MODE_LITTLE_SWIPE("GBRootTypeLittleswipe", "littleSwipe"),
		BROWSING_MODE_GHOST("GBRootTypeGhost", "ghost"),
		BROWSING_MODE_FLOATINGTABBAR("GBRootTypeFloatingtabbar", "floatingTabbar"),
		BROWSING_MODE_MOSAIC("GBRootTypeMosaic", "mosaic");

		private final String typeValue;
		/**
		 * Key of this mode's node under "root", in camelCase: the little swipe mode reads
		 * "root.littleSwipe", for example.
		 */
		private final String settingsKey;

		GBBrowsingModeType(String typeValue, String settingsKey) {
			this.typeValue = typeValue;
			this.settingsKey = settingsKey;
		}

		/**
		 * A missing or unknown "root.type" gives the ghost mode (no menu), never null.
		 */
		public static GBBrowsingModeType getGBBrowsingModeType(String typeValue) {
			// The match is exact and case-sensitive, so "GBRootTypeswipe" finds no constant and
			// falls through to the ghost mode.
			if (typeValue != null) {
				for (GBBrowsingModeType type : values()) {
					if (type.typeValue.equals(typeValue)) {
						return type;
					}
				}
			}
			GBLog.d(GBBrowsingModeType.class.getSimpleName(), "Failed on getting the Enum Type of " + typeValue);
			return BROWSING_MODE_GHOST;
		}
	}

	/**
	 * Visual effect behind a menu; the default differs by caller, NONE for the mode node and BLUR
	 * for the "other" menu.
	 */
	public enum BrowsingBgEffectType {
		NONE("none"), OPACITY("opacity"), BLUR("blur");

		private final String typeValue;

		BrowsingBgEffectType(String typeValue) {
			this.typeValue = typeValue;
		}

		/**
		 * Calling equals on the constant's own value lets a null typeValue fall through to
		 * defaultType without a null check.
		 */
		static BrowsingBgEffectType getType(String typeValue, BrowsingBgEffectType defaultType) {
			if (BLUR.typeValue.equals(typeValue)) {
				return BLUR;
			} else if (OPACITY.typeValue.equals(typeValue)) {
				return OPACITY;
			} else if (NONE.typeValue.equals(typeValue)) {
				return NONE;
			}
			return defaultType;
		}
	}

	//
	// ROOT
	//

	private static JsonNode getRoot() {
		// Re-read on every call, so each getter sees the current settings tree.
		return Settings.getObject(Settings.getGbsettings(), "root");
	}

	public static GBBrowsingModeType getRootType() {
		return Settings.getGbsettingsRootType();
	}

	private static JsonNode getRootFirstSection() {
		return Settings.getObject(getRoot(), "firstSection");
	}

	/**
	 * The configured first section, else the first root target, else null.
	 */
	public static String getRootFirstSectionSectionId() {
		// When "sectionId" is not a valid string, the first root target is used: with targets
		// ["home", "news"] the result is "home", and with no targets it stays null.
		String sectionId = Settings.getString(getRootFirstSection(), "sectionId", null);
		if (!Utils.isStringValid(sectionId)) {
			String[] targets = Settings.getGbsettingsRootTargets();
			if (targets.length > 0) {
				sectionId = targets[0];
			}
		}
		return sectionId;
	}

	public static String getRootFirstSectionCategoryIndex() {
		// Returned as the raw string, not parsed, so the caller handles a non-numeric value; null
		// when absent.
		return Settings.getString(getRootFirstSection(), "categoryIndex", null);
	}

	//
	// MODE NODE
	//

	private static JsonNode getBrowsing(GBBrowsingModeType type) {
		// A null mode yields a null node, which every mode getter then hands on to the Settings
		// helpers.
		return type == null ? null : Settings.getObject(getRoot(), type.settingsKey);
	}

	private static JsonNode getBrowsingChild(GBBrowsingModeType type, String key) {
		return Settings.getObject(getBrowsing(type), key);
	}

	/**
	 * The nodes of "elementsOrder", in order; empty when there is none.
	 */
	public static JsonNode[] getGBSettingsRootBrowsingElementsorderNode(GBBrowsingModeType type) {
		// The order is read straight from the mode node; the nodes are returned as they are, and
		// AbsElementsFactory later skips those without usable text.
		JsonNode order = Settings.getObject(getBrowsing(type), "elementsOrder");
		// A value that is present but not an array, such as an object, is treated like a missing
		// order.
		if (order == null || !order.isArray()) {
			return new JsonNode[0];
		}
		JsonNode[] nodes = new JsonNode[order.size()];
		for (int i = 0; i < order.size(); i++) {
			nodes[i] = order.get(i);
		}
		return nodes;
	}

	public static JsonNode getGBSettingsRootBrowsingElementNodeById(GBBrowsingModeType type, String elementId) {
		// The element id is used as a key inside the mode's "elements" object, so ids must match
		// those listed in "elementsOrder".
		return Settings.getObject(getBrowsingChild(type, "elements"), elementId);
	}

	public static boolean getGBSettingsRootBrowsingStartopen(GBBrowsingModeType type) {
		return Settings.getBool(getBrowsing(type), "startOpen", false);
	}

	public static boolean getGBSettingsRootBrowsingAlwaysopen(GBBrowsingModeType type) {
		return Settings.getBool(getBrowsing(type), "alwaysOpen", false);
	}

	public static boolean getGbsettingsRootBrowsingEnableBacktomenu(GBBrowsingModeType type) {
		return Settings.getBool(getBrowsing(type), "enableBackToMenu", false);
	}

	public static boolean getGBSettingsRootBrowsingShowshadow(GBBrowsingModeType type) {
		return Settings.getBool(getBrowsing(type), "showShadow", false);
	}

	public static boolean getGBSettingsRootBrowsingContentopacity(GBBrowsingModeType type) {
		return Settings.getBool(getBrowsing(type), "contentOpacity", false);
	}

	public static GBSettingsShadow getGBSettingsRootBrowsingShadow(GBBrowsingModeType type) {
		return new GBSettingsShadow(Settings.getObject(getBrowsing(type), "shadow"));
	}

	public static BrowsingBgEffectType getGBSettingsRootBrowsingBackgroundeffect(GBBrowsingModeType type) {
		// Mode menus fall back to NONE here, while the "other" menu falls back to BLUR.
		return BrowsingBgEffectType.getType(Settings.getString(getBrowsing(type), "backgroundEffect", null), BrowsingBgEffectType.NONE);
	}

	public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType type) {
		return Settings.getColor(getBrowsing(type), "backgroundColor", Color.WHITE);
	}

	public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType type) {
		return new GBSettingsGradient(Settings.getObject(getBrowsing(type), "backgroundColorGradient"));
	}

	public static GBSettingsImage getGBSettingsRootBrowsingBackgroundimage(GBBrowsingModeType type) {
		return new GBSettingsImage(Settings.getObject(getBrowsing(type), "backgroundImage"));
	}

	public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType type) {
		return Settings.getColor(getBrowsing(type), "borderColor", Color.TRANSPARENT);
	}

	public static int getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType type) {
		return Settings.getColor(getBrowsing(type), "closeIconColor", Color.BLACK);
	}

	public static String getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType type) {
		return Settings.getString(getBrowsing(type), "horizontalAlign", null);
	}

	public static BrowsingSettingsConstants.MenuWidth getGBSettingsRootBrowsingWidth(GBBrowsingModeType type) {
		String width = Settings.getString(getBrowsing(type), "width", "medium");
		// Exact, case-sensitive mapping: "small" and "large" pick their sizes, and anything else,
		// including a missing value or "Large", gives MEDIUM.
		return "small".equals(width) ? BrowsingSettingsConstants.MenuWidth.SMALL
				: "large".equals(width) ? BrowsingSettingsConstants.MenuWidth.LARGE : BrowsingSettingsConstants.MenuWidth.MEDIUM;
	}

	/**
	 * Part of the screen width the menu takes, 0.8 by default.
	 */
	public static float getGbsettingsRootBrowsingWidthPercentage(GBBrowsingModeType type) {
		// Stored as a fraction, so 0.8 means 80 percent of the screen width; the value is returned
		// without any clamping.
		return Settings.getFloat(getBrowsing(type), "widthPercentage", 0.8f);
	}

	//
	// OVERRIDABLE (per element defaults)
	//

	private static JsonNode getOverridable(GBBrowsingModeType type) {
		// Holds the defaults every element of the mode uses unless the element overrides them.
		return getBrowsingChild(type, "overridable");
	}

	private static JsonNode getOverridableIconNode(GBBrowsingModeType type) {
		return Settings.getObject(getOverridable(type), "icon");
	}

	public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType type) {
		return Settings.getColor(getOverridable(type), "selectedBackgroundColor", Color.TRANSPARENT);
	}

	public static GBSettingsImage getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(GBBrowsingModeType type) {
		return new GBSettingsImage(Settings.getObject(getOverridable(type), "selectedBackgroundImage"));
	}

	public static GBSettingsFont getGBSettingsRootBrowsingOverridableTitlefont(GBBrowsingModeType type) {
		return new GBSettingsFont(Settings.getObject(getOverridable(type), "titleFont"));
	}

	public static boolean getGBSettingsRootBrowsingOverridableShowicon(GBBrowsingModeType type) {
		// Icons are shown unless the settings turn them off.
		return Settings.getBool(getOverridable(type), "showIcon", true);
	}

	public static BrowsingSettingsConstants.ShowTitleType getGBSettingsRootBrowsingOverridableShowTitleType(GBBrowsingModeType type) {
		// A missing or unknown "showTitle" value gives ALWAYS.
		return BrowsingSettingsConstants.ShowTitleType.getType(Settings.getString(getOverridable(type), "showTitle", null), BrowsingSettingsConstants.ShowTitleType.ALWAYS);
	}

	public static GBSettingsImage getGBSettingsRootBrowsingOverridableIcon(GBBrowsingModeType type) {
		return new GBSettingsImage(getOverridableIconNode(type));
	}

	public static int getGBSettingsRootBrowsingOverridableIconNormalcolor(GBBrowsingModeType type) {
		return Settings.getColor(getOverridableIconNode(type), "normalColor", Color.BLACK);
	}

	public static int getGBSettingsRootBrowsingOverridableIconSelectedcolor(GBBrowsingModeType type) {
		// The selected colour falls back to the normal colour, which itself falls back to black:
		// with "normalColor" red and no "selectedColor", the selected icon is red too.
		return Settings.getColor(getOverridableIconNode(type), "selectedColor", getGBSettingsRootBrowsingOverridableIconNormalcolor(type));
	}

	public static GBSettingsImage getGBSettingsRootBrowsingOverridableIconNormaltexture(GBBrowsingModeType type) {
		return new GBSettingsImage(Settings.getObject(getOverridableIconNode(type), "normalTexture"));
	}

	public static GBSettingsImage getGBSettingsRootBrowsingOverridableIconSelectedtexture(GBBrowsingModeType type) {
		return new GBSettingsImage(Settings.getObject(getOverridableIconNode(type), "selectedTexture"));
	}

	public static int getGBSettingsRootBrowsingOverridableBulletcolor(GBBrowsingModeType type) {
		// Badge text colour; with the background colour below the default badge is white on red.
		return Settings.getColor(getOverridable(type), "bulletColor", Color.WHITE);
	}

	public static int getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(GBBrowsingModeType type) {
		return Settings.getColor(getOverridable(type), "bulletBackgroundColor", Color.RED);
	}

	//
	// BODY
	//

	private static JsonNode getBody(GBBrowsingModeType type) {
		return getBrowsingChild(type, "body");
	}

	public static int getGBSettingsRootBrowsingBodyCellheight(GBBrowsingModeType type) {
		// A missing cell height reads as 0, so the caller must decide what 0 means.
		return Settings.getInt(getBody(type), "cellHeight", 0);
	}

	public static String getGBSettingsRootBrowsingBodyHorizontalalign(GBBrowsingModeType type) {
		return Settings.getString(getBody(type), "horizontalAlign", null);
	}

	public static String getGBSettingsRootBrowsingBodyVerticalalign(GBBrowsingModeType type) {
		return Settings.getString(getBody(type), "verticalAlign", null);
	}

	public static GBSettingsMargin getGBSettingsRootBrowsingBodyMargin(GBBrowsingModeType type) {
		return new GBSettingsMargin(Settings.getObject(getBody(type), "margin"), true);
	}

	public static int getGBSettingsRootBrowsingBodySeparatorColor(GBBrowsingModeType type) {
		return Settings.getColor(getBody(type), "separatorColor", Color.TRANSPARENT);
	}

	public static GBSettingsImage getGBSettingsRootBrowsingBodySelectedbackgroundimage(GBBrowsingModeType type) {
		return new GBSettingsImage(Settings.getObject(getBody(type), "selectedBackgroundImage"));
	}

	//
	// HEADER
	//

	private static JsonNode getHeader(GBBrowsingModeType type) {
		return getBrowsingChild(type, "header");
	}

	public static boolean getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType type) {
		// Header and footer are off unless the settings enable them.
		return Settings.getBool(getHeader(type), "enabled", false);
	}

	public static int getGBSettingsRootBrowsingHeaderBackgroundColor(GBBrowsingModeType type) {
		return Settings.getColor(getHeader(type), "backgroundColor", Color.TRANSPARENT);
	}

	public static boolean getGBSettingsRootBrowsingHeaderFloating(GBBrowsingModeType type) {
		return Settings.getBool(getHeader(type), "floating", false);
	}

	public static String getGBSettingsRootBrowsingHeaderHotizontalalign(GBBrowsingModeType type) {
		return Settings.getString(getHeader(type), "horizontalAlign", null);
	}

	public static GBSettingsMargin getGBSettingsRootBrowsingHeaderMargin(GBBrowsingModeType type) {
		return new GBSettingsMargin(Settings.getObject(getHeader(type), "margin"), true);
	}

	//
	// FOOTER
	//

	private static JsonNode getFooter(GBBrowsingModeType type) {
		return getBrowsingChild(type, "footer");
	}

	public static boolean getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType type) {
		return Settings.getBool(getFooter(type), "enabled", false);
	}

	public static int getGBSettingsRootBrowsingFooterBackgroundcolor(GBBrowsingModeType type) {
		return Settings.getColor(getFooter(type), "backgroundColor", Color.TRANSPARENT);
	}

	public static boolean getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType type) {
		return Settings.getBool(getFooter(type), "floating", false);
	}

	public static String getGBSettingsRootBrowsingFooterHorizontalalign(GBBrowsingModeType type) {
		return Settings.getString(getFooter(type), "horizontalAlign", null);
	}

	public static GBSettingsMargin getGBSettingsRootBrowsingFooterMargin(GBBrowsingModeType type) {
		return new GBSettingsMargin(Settings.getObject(getFooter(type), "margin"), true);
	}

	//
	// OTHER (fullscreen "others" menu of the tab bars)
	//

	private static JsonNode getOther(GBBrowsingModeType type) {
		// Settings of the fullscreen menu the tab bar modes show for their extra entries.
		return getBrowsingChild(type, "other");
	}

	private static JsonNode getOtherOverridable(GBBrowsingModeType type) {
		return Settings.getObject(getOther(type), "overridable");
	}

	public static int getGBSettingsRootBrowsingOtherBackgroundColor(GBBrowsingModeType type) {
		return Settings.getColor(getOther(type), "backgroundColor", Color.WHITE);
	}

	public static BrowsingBgEffectType getGBSettingsRootBrowsingOtherBackgroundeffect(GBBrowsingModeType type) {
		// Unlike the mode node, a missing effect here gives BLUR.
		return BrowsingBgEffectType.getType(Settings.getString(getOther(type), "backgroundEffect", null), BrowsingBgEffectType.BLUR);
	}

	public static int getGBSettingsRootBrowsingOtherCellBackgroundColor(GBBrowsingModeType type) {
		return Settings.getColor(getOther(type), "cellBackgroundColor", Color.TRANSPARENT);
	}

	public static int getGBSettingsRootBrowsingOtherCloseIconColor(GBBrowsingModeType type) {
		return Settings.getColor(getOther(type), "closeIconColor", Color.BLACK);
	}

	public static boolean getGBSettingsRootBrowsingOtherShowIcon(GBBrowsingModeType type) {
		// Icons in the "other" menu are shown unless turned off.
		return Settings.getBool(getOther(type), "showIcon", true);
	}

	public static GBSettingsFont getGBSettingsRootBrowsingOtherOverridableTitlefont(GBBrowsingModeType type) {
		return new GBSettingsFont(Settings.getObject(getOtherOverridable(type), "titleFont"));
	}

	public static GBSettingsImage getGBSettingsRootBrowsingOtherOverridableIcon(GBBrowsingModeType type) {
		return new GBSettingsImage(Settings.getObject(getOtherOverridable(type), "icon"));
	}

	public static int getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(GBBrowsingModeType type) {
		// Reads the same "icon" node of "other.overridable" as the icon getter above, taking its
		// "normalColor" with black as the fallback.
		return Settings.getColor(Settings.getObject(getOtherOverridable(type), "icon"), "normalColor", Color.BLACK);
	}
}
