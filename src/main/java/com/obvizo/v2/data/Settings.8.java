package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItem.GBItemType;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

import java.util.ArrayList;
import java.util.List;

public class Settings {

	public static int getGbsettingsSectionsCellselectedcolor(String sectionPositionIdentifier) {
		JsonNode node = getGbsettingsSections(sectionPositionIdentifier);
		// The default selected colour is the section list background, which defaults to
		// transparent.
		int background = getGbsettingsSectionsListbackgroundcolor(sectionPositionIdentifier);
		return getColor(node, "cellSelectedColor", background);
	}

	private static JsonNode getGbsettingsSectionsTimelinefontNode(String sectionPositionIdentifier) {
		JsonNode node = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(node, "timelineFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTimelinefont(String sectionPositionIdentifier){
		return GBSettingsFont.Builder(getGbsettingsSectionsTimelinefontNode(sectionPositionIdentifier))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	/**
	 * please use Settings.getGbsettingsSectionsTimelinefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsTimelinefontColor(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsTimelinefont(sectionPositionIdentifier);
		return font.getColor();
	}

	/**
	 * please use Settings.getGbsettingsSectionsTimelinefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsTimelinefontFonturl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsTimelinefont(sectionPositionIdentifier);
		return font.getUrlFont();
	}

	public static int getGbsettingsSectionsPlayertintcolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		int color = getColor(sub, "playerTintColor", Color.WHITE);
		return color;
	}
	
	public static int getGbsettingsSectionMiniplayerbackgroundcolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		int color = getColor(sub, "miniPlayerBackgroundColor", Color.WHITE);
		return color;
	}
	
	public static int getGbsettingsSectionsMiniplayertintcolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		int color = getColor(sub, "miniPlayerTintColor", Color.BLACK);
		return color;
	}
	
	private static JsonNode getGbsettingsSectionsMiniPlayer(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "miniPlayer");
	}
	
	public static Boolean getGbsettingsSectionsMiniPlayerEnabled(String sectionPositionIdentifier){
		JsonNode node = getGbsettingsSectionsMiniPlayer(sectionPositionIdentifier);
		// If the section's miniPlayer node or its "enabled" flag is missing, the global
		// mini-player setting decides.
		return getBool(node, "enabled", getGbsettingsMiniPlayerEnabled());
	}
	
	public static Boolean getGbsettingsSectionsMiniPlayerEnableclicktosection(String sectionPositionIdentifier){
		JsonNode node = getGbsettingsSectionsMiniPlayer(sectionPositionIdentifier);
		// If the section does not set it, the global click-to-section setting decides.
		return getBool(node, "enableClickToSection", getGbsettingsMiniPlayerEnableclicktosection());
	}
	
	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
			return getBool(sub, "liveNoBufferWhenStopped", false);
	}
	
	private static JsonNode getGbsettingsSectionsLivedefaultthumb(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "liveDefaultThumb");
	}
	
	public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionPositionIdentifier) {
		JsonNode image = getGbsettingsSectionsLivedefaultthumb(sectionPositionIdentifier);
		return getImage3x(image);
	}
	
	public static int getGbsettingsSectionsEqualizercolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		int result = getColor(sub, "equalizerColor", Color.WHITE);
		return result;
	}			

	public static float getGbsettingsSectionsEqualizeropacity(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		float result = getFloat(sub, "equalizerOpacity", 0.3f);
		return result;
	}			
	
	public static boolean getGbsettingsSectionsEqualizerenabled(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier), "equalizerEnabled", true);
	}

	public static boolean getGbsettingsSectionsHistoryenabled(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier), "historyEnabled", true);
	}

	public static boolean getGbsettingsSectionsEnableNativeShortcut(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier),"enableNativeShortcut", false);
	}

	public static String getGbsettingsSectionsTitle(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		String title = getString(sub, "title", null);
		
		return title;
	}
	
	public static String getGbsettingsSectionsPrettytitle(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		// If there is no pretty title, the plain title is used, which may itself be null.
		String prettyTitle = getString(sub, "prettyTitle", getGbsettingsSectionsTitle(sectionPositionIdentifier));
		return prettyTitle;
	}

	public static String getGbsettingsSectionsDescription(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		String result = getString(sub, "description", null);
		return result;
	}
	
	public static int getGbsettingsSectionsBackgroundcolor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		int defaultColor = getGbsettingsBackgroundcolor();
		return getColor(sub, "backgroundColor",defaultColor);
	}
	
	public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionPositionIdentifier) {
		JsonNode sectionBackgroundGradient = getObject(getGbsettingsSections(sectionPositionIdentifier), "backgroundColorGradient");
		// A section without its own gradient uses the global gradient; if neither exists, the
		// gradient is built from null.
		if(sectionBackgroundGradient == null){ //fallback to global
			sectionBackgroundGradient = getObject(getGbsettings(), "backgroundColorGradient");
		}
		return new GBSettingsGradient(sectionBackgroundGradient);
	}

	public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionPositionIdentifier, int defaultValue){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "listBackgroundColor",defaultValue);
	}
	
	public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionPositionIdentifier) {
		return getGbsettingsSectionsEffectbackgroundimageImageurl(sectionPositionIdentifier);
	}
	
	private static JsonNode getGbsettingsSectionsEffectbackgroundimage(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "effectBackgroundImage");
	}
	
	private static String getGbsettingsSectionsEffectbackgroundimageImageurl(String sectionPositionIdentifier){
		JsonNode image = getGbsettingsSectionsEffectbackgroundimage(sectionPositionIdentifier);
		String url = getImage3x(image);
		// A missing section effect image falls back to the global effect background image, which
		// may also be null.
		if(url == null)
			url = getGbsettingsEffectbackgroundimageImageurl();
		return url;
	}
	
	public static boolean getGbsettingsSectionsShowuppercase(String sectionPositionIdentifier) {
		// Like contentAlign, this flag is read from the minimal-template settings, not from the
		// top-level section node.
		JsonNode sub = getGbsettingsSectionsMinimal(sectionPositionIdentifier);
			boolean showuppercase = getBool(sub, "showUppercase", true);
			return showuppercase;
	}

	public static int getGbsettingsSectionsListbackgroundcolor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "listBackgroundColor", Color.TRANSPARENT);
	}
	
	public static float getGbsettingsSectionsListbackgroundopacity(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getFloat(sub, "listBackgroundOpacity", 1);
	}

	/**
	 * This combines the list colour with its opacity; the opacity defaults to 1, so an unset
	 * opacity keeps the colour unchanged.
	 */
	public static int getGbsettingsSectionsListbackgroundcolorWithOpacity(String sectionPositionIdentifier){
		return UiUtils.addOpacity(getGbsettingsSectionsListbackgroundcolor(sectionPositionIdentifier), getGbsettingsSectionsListbackgroundopacity(sectionPositionIdentifier));
	}
	
	public static SeparatorType getGbsettingsSectionsSeparatortype(String sectionPositionIdentifier) {
		// If the section does not set a separator type, the global separator type is used.
		return getSeparatorType(getGbsettingsSections(sectionPositionIdentifier), "separatorType", getGbsettingsSeparatortype());
	}
	
	
	/**
	 * Deprecated
	 */
	@Deprecated
	public static int getGbsettingsSectionsSeparatorcolor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "separatorColor", getGbsettingsSeparatorcolor());
	}

	public static JsonNode getGbsettingsSectionsSeparatorcolorNode(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "separator");
	}

	/**
	 * The colour is read from the nested "separator" object, not from the flat "separatorColor"
	 * key used by the deprecated getter.
	 */
	public static int getGbsettingsSectionsSeparatorColor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSectionsSeparatorcolorNode(sectionPositionIdentifier);
		return getColor(sub, "color", getGbsettingsSeparatorcolor());
	}
	
	public static boolean getGbsettingsSectionsShowinfos(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		boolean result = getBool(sub, "showInfos", true);
		return result;
	}
	
	public static boolean getGbsettingsSectionsShowauthor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showAuthor", true);
	}
	
	public static boolean getGbsettingsSectionsShowsummary(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showSummary", true);
	}
	
	public static boolean getGbsettingsSectionsShowAddress(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showAddress", true);
	}
	
	public static boolean getGbsettingsSectionsShowToolbar(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showToolbar", true);
	}
	
	public static GBSettingsButton getGbsettingsSectionsShowMapButton(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return new GBSettingsButton(getObject(sub, "showMapButton"));
	}

	public static String getGbsettingsSectionEndingurl(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "endingUrl", null);
	}

	public static boolean getGbsettingsSectionDisableGlobalMargins(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "disableGlobalMargins", false);
	}

	public static boolean getGbsettingsSectionCenterTitleAndInfos(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "centerTitleAndInfos", false);
	}

	public static boolean getGbsettingsSectionsIsrestricted(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "isRestricted", false);
	}

	/**
	 * Takes into account the "upper" sections as well (cf. hierarchy)
	 */
	public static boolean getGbsettingsSectionsIsrestrictedWithPath(String sectionId){
		// Restriction only applies when login settings exist; an absent or empty login node means
		// no section is restricted, whatever its own flags say.
		JsonNode logins = getGbsettingsLogin();

		if(logins == null || logins.size() <= 0)
			return false;

		ModuleType sectionType = getGbsettingsSectionsType(sectionId);

		// In classic V3 user mode only the advanced profile section counts as restricted, and the
		// path and per-section flags are ignored.
		if(GBApiUserHelper.INSTANCE.isClassicV3()){
			return sectionType == ModuleType.PROFILE_ADVANCED ? true : false;
		}
		else{
			// Note: "static" profile sections are always restricted
			if(sectionType == ModuleType.PROFILE || sectionType == ModuleType.CHAT || sectionType == ModuleType.LOYALTY || sectionType == ModuleType.PROFILE_COMMERCE) {
				return true;
			}
			// The path lists the section ids from the root down to this section, separated by "/",
			// so every ancestor is checked as well as the section itself.
			String path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId);
			if(!Utils.isStringValid(path)) {
				// If the section cannot be found in the hierarchy, fall back on the initial 'isRestricted' parameter (no path)
				return getBool(getGbsettingsSections(sectionId), "isRestricted", false);
			}
			// A restricted flag on any ancestor restricts everything below it; the loop stops at
			// the first restricted id.
			String[] sectionIds = path.split("/");
			for(String sId: sectionIds){
				// Each id is checked against its own "isRestricted" flag only, so a missing or
				// unknown id counts as unrestricted.
				if(getGbsettingsSectionsIsrestricted(sId))
					return true;
			}
			return false;
		}
	}

	public static boolean getGbsettingsSectionsThumbenabled(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "thumbEnabled", true);
	}
	
	public static boolean getGbsettingsSectionsShowthumb(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showThumb", true);
	}
	
	public static boolean getGbsettingsSectionsShowprofilepic(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showProfilePic", false);
	}

	public static String getGbsettingsSectionsInfoscontenttype(String sectionPositionIdentifier, String defaultType){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "infosContentType", defaultType);
	}
	
	public static String getGbsettingsSectionsInfostrip(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "infosTrip", Languages.getEventInfostrip());
	}
	
	public static String getGbsettingsSectionsInfosticketing(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "infosTicketing", Languages.getBuyTicket());
	}

	private static JsonNode getGbsettingsSectionsSubtitlefontNode(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub,"subtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionPositionIdentifier) {
		return GBSettingsFont.Builder(getGbsettingsSectionsSubtitlefontNode(sectionPositionIdentifier))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontColor(String sectionPositionIdentifier){
        GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
        return font.getColor();
    }

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
		return font.getFontType();
	}

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontSize(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
		return font.getSize();
	}

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontUrl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
		return font.getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsEntitledfontNode(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "entitledFont");
	}

	public static GBSettingsFont getGbsettingsSectionsEntitledfont(String sectionPositionIdentifier) {
		// Any property missing from the entitled font is taken from the section subtitle font, so
		// both stay visually consistent.
		return GBSettingsFont.Builder(getGbsettingsSectionsEntitledfontNode(sectionPositionIdentifier))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier))
				.build();
	}
	
	public static JsonNode getGbsettingsSectionsThumb(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "thumb");
	}

	public static JsonNode getGbsettingsSectionsThumbBackgroundNode(String sectionPositionIdentifier) {
		return getObject(getGbsettingsSectionsThumb(sectionPositionIdentifier), "background");
	}

	public static GBSettingsBackground getGbsettingsSectionsThumbBackground(String sectionPositionIdentifier){
		JsonNode backgroundNode = getGbsettingsSectionsThumbBackgroundNode(sectionPositionIdentifier);
		// Returns null rather than an empty background when the thumb has no background node.
		return (backgroundNode != null) ? new GBSettingsBackground(backgroundNode) : null;
	}

	private static JsonNode getGbsettingsSectionsNamefontNode(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
        return getObject(sub, "nameFont");
    }

	public static GBSettingsFont getGbsettingsSectionsNamefont(String sectionPositionIdentifier){
		return GBSettingsFont.Builder(getGbsettingsSectionsNamefontNode(sectionPositionIdentifier))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier))
				.build();
	}

	/**
	 * please use Settings.getGbsettingsSectionsNamefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsNamefontColor(String sectionPositionIdentifier) {
		GBSettingsFont font = getGbsettingsSectionsNamefont(sectionPositionIdentifier);
		return font.getColor();
    }
	
	/**
	 * please use Settings.getGbsettingsSectionsNamefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsNamefontSize(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsNamefont(sectionPositionIdentifier);
		return font.getSize();
    }

	/**
	 * please use Settings.getGbsettingsSectionsNamefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsNamefontUrl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsNamefont(sectionPositionIdentifier);
		return font.getUrlFont();
    }


	private static JsonNode getGbsettingsSectionsInfosfontNode(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
        return getObject(sub, "infosFont");
    }

	public static GBSettingsFont getGbsettingsSectionsInfosfont(String sectionPositionIdentifier){
		return GBSettingsFont.Builder(getGbsettingsSectionsInfosfontNode(sectionPositionIdentifier))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfosfontColor(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getColor();
    }

	@Deprecated
	public static String getGbsettingsSectionsInfosfontFonttype(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getFontType();
    }

	@Deprecated
	public static int getGbsettingsSectionsInfosfontSize(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getSize();
    }

	@Deprecated
	public static String getGbsettingsSectionsInfosfontUrl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getUrlFont();
    }

	/**
	 * Horizontal align of the container
	 */
	public static String getGbsettingsSectionsMinimalContentAlign(String sectionPositionIdentifier){
        return getString(getGbsettingsSectionsMinimal(sectionPositionIdentifier), "contentAlign", null);
	}

	public static int getGbsettingsSectionMinimalContentAlignGravity(String sectionPositionIdentifier, int defautValue){
		// Alignment is read from the minimal-template settings, not from the top-level section
		// node.
		String align = getGbsettingsSectionsMinimalContentAlign(sectionPositionIdentifier);
		// With no alignment string, the caller's default gravity is returned without being parsed.
		if(!Utils.isStringNonNull(align)) return defautValue;

        return getContentAlignGravity(align, defautValue);
	}

	public static TemplateType getGbsettingsSectionsTemplate(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getTemplateType(sub, "template");
	}

	/**
	 * The template comes from "template"; a switch on a null value would throw, so this relies on
	 * getTemplateType never returning null.
	 */
	public static boolean isSectionTemplateMinimal(String sectionPositionIdentifier){
		TemplateType template = getGbsettingsSectionsTemplate(sectionPositionIdentifier);

		switch(template){

			case ARTICLE_LIST_MINIMAL_COLOR:
			case ARTICLE_LIST_MINIMAL_PHOTOS:
			case VIDEO_LIST_MINIMAL_COLOR:
			case VIDEO_LIST_MINIMAL_PHOTOS:
			case COUPONING_DETAIL_MINIMAL:
			case COUPONING_LIST_MINIMAL:
				return true;
			default:
				return false;
		}
	}

	public static boolean isSectionTemplateImmersive(String sectionPositionIdentifier){
		TemplateType template = getGbsettingsSectionsTemplate(sectionPositionIdentifier);

		switch(template){

			case ARTICLE_LIST_IMMERSIVE:
				return true;

			default:
				return false;
		}
	}

	public static boolean isContentSection(String sectionIdentifier){
		ModuleType type = Settings.getGbsettingsSectionsType(sectionIdentifier);
		return (type == ModuleType.ARTICLE || type == ModuleType.VIDEO || type == ModuleType.SOUND
				|| type == ModuleType.PHOTO || type == ModuleType.MAP || type == ModuleType.EVENT);
	}

	/**
	 * Returns null for any module type without an item counterpart; callers must handle null.
	 */
	public static GBItemType getSectionCorrespondingItemType(ModuleType type) {
		GBItemType correspondingType = null;
		switch (type) {
			case ARTICLE:
				correspondingType = GBItemType.ARTICLE;
				break;
			case VIDEO:
				correspondingType = GBItemType.VIDEO;
				break;
			case PHOTO:
				correspondingType = GBItemType.PHOTO;
				break;
			case SOUND:
				correspondingType = GBItemType.SOUND;
				break;
			case MAP:
				correspondingType = GBItemType.MAPS;
				break;
			case EVENT:
				correspondingType = GBItemType.EVENT;
				break;
			default:
				break;
		}
		return correspondingType;
	}

	/**
	 * The result is always a new list, so callers can change it without touching the input list.
	 */
	public static List<GBItem> getSanitizedContentItemsFiltered(String sectionIdentifier, List<GBItem> items) {
		List<GBItem> filteredItems = new ArrayList<>();
		// Only content sections are filtered; for any other section type every item is kept,
		// including its order.
		if(isContentSection(sectionIdentifier)) {
			GBItemType correspondingType = getSectionCorrespondingItemType(getGbsettingsSectionsType(sectionIdentifier));
			if(correspondingType != null) {
				// Items of another type are dropped; for example, a video section given two
				// articles and one video returns just the video.
				for (GBItem item : items) { // Only keep items that match the section type
					if (item.getItemType() == correspondingType) {
						filteredItems.add(item);
					}
				}
				return filteredItems;
			}
		}
		filteredItems.addAll(items);
		return filteredItems;
	}

	public static String getGbsettingsSectionsTemplateString(String sectionPositionIdentifier) {
		return getString(getGbsettingsSections(sectionPositionIdentifier), "template", null);
	}

	private static JsonNode getGbsettingsSectionsMargin(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "margin");
	}
	
	/**
	 * Section margins fall back to the global margin read without the ratio coefficient, so the
	 * coefficient is applied at most once, in getDimension.
	 */
	public static int getGbsettingsSectionsMarginLeft(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		int res = getDimension(node, "left", getGbsettingsMarginLeft(false), withRatioCoeff);
		return res;
	}
	public static int getGbsettingsSectionsMarginTop(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		int res = getDimension(node, "top", getGbsettingsMarginTop(false), withRatioCoeff);
		return res;
	}
	public static int getGbsettingsSectionsMarginRight(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		int res = getDimension(node, "right", getGbsettingsMarginRight(false), withRatioCoeff);
		return res;
	}
	public static int getGbsettingsSectionsMarginBottom(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		int res = getDimension(node, "bottom", getGbsettingsMarginBottom(false), withRatioCoeff);
		return res;
	}

	public static ThumbFormat getGbsettingsSectionsThumbformat(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getThumbFormat(sub, "thumbFormat", ThumbFormat.SQUARE);
	}
	
	public static ThumbPosition getGbsettingsSectionsThumbposition(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getThumbPosition(sub, "thumbPosition", ThumbPosition.LEFT);
	}
	
	private static JsonNode getGbsettingsSectionsSearchSearchbar(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSectionsSearch(sectionPositionIdentifier);
		return getObject(sub, "searchBar");
	}
	
	public static int getGbsettingsSectionsSearchSearchbarTintcolor(String sectionPositionIdentifier){
		JsonNode node = getGbsettingsSectionsSearchSearchbar(sectionPositionIdentifier);
		// The default is the section's navbar search-bar tint, so a section with no searchBar node
		// still follows its navbar.
		int res = getColor(node, "tintColor", NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionPositionIdentifier));
		// A tint that resolves to fully transparent would make the search bar invisible, so it
		// falls back to the navbar back-button icon colour instead.
		return ( res == Color.TRANSPARENT ? NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionPositionIdentifier) : res );
	}

	public static String getGbsettingsSectionsDisqusshortname(String sectionPositionIdentifier) {
		// Unlike most string getters here, this defaults to an empty string rather than null.
		return getString(getGbsettingsSections(sectionPositionIdentifier), "disqusShortname", "" );
	}

	public static boolean getGbsettingsSectionsDisqusenabled(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier), "disqusEnabled", false);
	}
	
	
	private static JsonNode getGbsettingsSectionIcon(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "icon");
	}
	private static JsonNode getGbsettingsSectionsIconImage(String sectionPositionIdentifier) {
		return getObject(getGbsettingsSectionIcon(sectionPositionIdentifier), "image");
	}
	public static String getGbsettingsSectionsIconImageImageUrl(String sectionPositionIdentifier) {
		return getImage3x(getGbsettingsSectionsIconImage(sectionPositionIdentifier));
	}
	public static boolean getGbsettingsSectionsIconImageIscolored(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSectionsIconImage(sectionPositionIdentifier), "isColored", false);
	}
	
	
	public static int getGbsettingsSectionsOverlaycolor(String sectionPositionIdentifier) {
		return getColor(getGbsettingsSections(sectionPositionIdentifier), "overlayColor", Color.TRANSPARENT);
	}
	
	public static float getGbsettingsSectionsOverlayOpacity(String sectionPositionIdentifier) {
		return getFloat(getGbsettingsSections(sectionPositionIdentifier), "overlayOpacity", 0);
	}
	

	
	private static JsonNode getGbsettingsSectionsTwittericon(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "twitterIcon");
	}
	
	private static JsonNode getGbsettingsSectionsTwittericonImage(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSectionsTwittericon(sectionPositionIdentifier);
		return getObject(sub, "image");
	}

}
