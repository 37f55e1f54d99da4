package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.Arrays;

public class Settings {

	/**
	 * Falls back to the global separator color when this section's rewards history node has no
	 * "separatorColor".
	 */
	public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "separatorColor", getGbsettingsSeparatorcolor());
	}

	/**
	 * Falls back to the global separator type when the section gives none.
	 */
	public static SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(final String sectionId) {
		return getSeparatorType(getGbsettingsSectionsRewardsHistory(sectionId), "separatorType", getGbsettingsSeparatortype());
	}

	private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(final String sectionId) {
		return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "titleFont");
	}

	/**
	 * Missing font settings default to white at size 16.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(final String sectionId) {
		return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "subtitleFont");
	}

	/**
	 * Missing font settings default to white at size 12, smaller than the title font.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}

	public static int getGbsettingsSectionsRewardsHistoryIconcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "iconColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsLoadmore() {
		return getObject(getGbsettings(), "loadMore");
	}

	/**
	 * The load-more text color falls back to the navbar pull-to-refresh color, and that in turn
	 * falls back to black, so the two stay consistent unless "textColor" is set explicitly.
	 */
	public static int getGbsettingsLoadmoreTextcolor() {
		return getColor(getGbsettingsLoadmore(), "textColor", getGbsettingsNavbarPulltorefresh());
	}

	private static JsonNode getGbsettingsNavbar() {
		return getObject(getGbsettings(), "navBar");
	}

	public static int getGbsettingsNavbarBackgroundcolor() {
		return getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT);
	}

	public static int getGbsettingsNavbarPulltorefresh() {
		return getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK);
	}

	/**
	 * A missing "opacity" gives 0.7, so the navbar is partly see-through by default.
	 */
	public static float getGbsettingsNavbarOpacity() {
		return getFloat(getGbsettingsNavbar(), "opacity", 0.7f);
	}

	private static JsonNode getGbsettingsNocontentimage() {
		return getObject(getGbsettings(), "noContentImage");
	}

	public static String getGbsettingsNocontentimageImageurl() {
		return getImage3x(getGbsettingsNocontentimage());
	}

	private static JsonNode getGbsettingsRoot() {
		return getObject(getGbsettings(), "root");
	}

	/**
	 * Maps the raw "type" string to a browsing mode; the string is null when root has no "type".
	 */
	public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
		return BrowsingSettings.GBBrowsingModeType.getGBBrowsingModeType(getGbsettingsRootTypeString());
	}

	public static String getGbsettingsRootTypeString() {
		return getString(getGbsettingsRoot(), "type", null);
	}

	/**
	 * Builds the root target list from "targets" and drops the chat section when the CHAT module
	 * is present and that section is unhooked, so an unhooked chat never appears as a root entry.
	 * Only the first matching id is removed, because ArrayList.remove(Object) stops at the first
	 * equal element. If "targets" holds no chat id, the list is returned unchanged.
	 */
	public static String[] getGbsettingsRootTargets() {
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
		// throw UnsupportedOperationException on remove.
		ArrayList<String> targets = new ArrayList<String>(Arrays.asList(getStringArray(getGbsettingsRoot(), "targets")));
		if(isModulePresent(ModuleType.CHAT)) {
			String chatSectionId = getChatSectionId();
			if(getGbsettingsSectionsUnhooked(chatSectionId)) {
				targets.remove(chatSectionId);
			}
		}
		// With an array of exactly the right length, toArray fills it and returns that same array
		// rather than allocating a new one.
		String[] res = new String[targets.size()];
		return targets.toArray(res);
	}

	private static JsonNode getGbsettingsRootScratch() {
		return getObject(getGbsettingsRoot(), "scratch");
	}

	public static String getGbsettingsRootScratchControllerurl() {
		return getString(getGbsettingsRootScratch(), "controllerUrl", null);
	}

	/**
	 * Search is only honoured for USERLIST sections; every other section type reports false even
	 * when "searchEnabled" is true in its settings.
	 */
	public static boolean getGbsettingsSectionsSearchenabled(final String sectionId) {
		if (getGbsettingsSectionsType(sectionId) == ModuleType.USERLIST)
			return getBool(getGbsettingsSections(sectionId), "searchEnabled", false);
		else
			return false;
	}

	public static boolean getGbsettingsSectionsRepeatevents(final String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "repeatEvents", false);
	}

	/**
	 * The sectionId argument is not used; every section gets the same URL, built from the webzine
	 * id. The "[GEOLOC]" token is kept literally in the string.
	 */
	public static String getGbsettingsSectionsSearchurl(final String sectionId) {
		return "https://api.appbuilder.example/userapi/app/searchUsers/" + getWebzineid() + "/[GEOLOC]/1/24/";
	}

	public static JsonNode getGbsettingsSectionsSearch(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "search");
	}

	public static JsonNode getGbsettingsSectionsSearchAdvancedsearch(final String sectionId) {
		return getObject(getGbsettingsSectionsSearch(sectionId), "advancedSearch");
	}

	public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(final String sectionId) {
		return getFloat(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundOpacity", 1f);
	}

	public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(final String sectionId) {
		return getStringArray(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filters");
	}

	public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(final String sectionId) {
		return getSettingsImage(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filterIcon");
	}

	public static GBSettingsButton getGbsettingsSectionsSearchAdvancedsearchApplybutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "applyButton"));
	}

	public static JsonNode getGbsettingsSectionsSearchEmptyscreen(final String sectionId) {
		return getObject(getGbsettingsSectionsSearch(sectionId), "emptyScreen");
	}

	public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "iconColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "textColor", Color.BLACK);
	}

	private static JsonNode getGbsettingsSectionsArticle(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "article");
	}

	private static JsonNode getGbsettingsSectionsArticleImages(final String sectionId) {
		return getObject(getGbsettingsSectionsArticle(sectionId), "images");
	}

	/**
	 * Number of entries in the article "images" node; the index n used by the accessors below is
	 * expected to fall in 0 to count - 1.
	 */
	public static int getGbsettingsSectionsArticleImagesCount(final String sectionId) {
		return getCount(getGbsettingsSectionsArticleImages(sectionId));
	}

	private static JsonNode getGbsettingsSectionsArticleImages(final String sectionId, final int n) {
		return getObject(getGbsettingsSectionsArticleImages(sectionId), n);
	}

	public static String getGbsettingsSectionsArticleImagesImageurl(final String sectionId, final int n) {
		return getImage3x(getGbsettingsSectionsArticleImages(sectionId, n));
	}

	public static String getGbsettingsSectionsArticleImagesId(final String sectionId, final int n) {
		return getString(getGbsettingsSectionsArticleImages(sectionId, n), "id", "");
	}

	/**
	 * Reads the "large" entry under the image's other-image URLs; a missing entry gives an empty
	 * string.
	 */
	public static String getGbsettingsSectionsArticleLargeImageUrl(final String sectionId, final int n) {
		return getString(getOtherimagesurl(getGbsettingsSectionsArticleImages(sectionId, n)), "large", "");
	}

	public static String getGbsettingsSectionsArticleContent(final String sectionId) {
		return getString(getGbsettingsSectionsArticle(sectionId), "content", "");
	}

	public static String getGbsettingsSectionsArticleTitle(final String sectionId) {
		return getString(getGbsettingsSectionsArticle(sectionId), "title", "");
	}

	public static String[] getGbsettingsSectionsTargets(final String sectionId) {
		return getStringArray(getGbsettingsSections(sectionId), "targets");
	}

	public static String[] getGbsettingsSectionsWidgettargets(final String sectionId) {
		return getStringArray(getGbsettingsSections(sectionId), "widgetTargets");
	}

	private static JsonNode getGbsettingseffectBackgroundimage() {
		return getObject(getGbsettings(), "effectBackgroundImage");
	}

	private static String getGbsettingsEffectbackgroundimageImageurl() {
		return getImage3x(getGbsettingseffectBackgroundimage());
	}

	/**
	 * A stored "backgroundColor" that resolves to 0 (fully transparent black) is treated as unset
	 * and replaced by white, so the global background is never fully transparent.
	 */
	public static int getGbsettingsBackgroundcolor() {
		int color = getColor(getGbsettings(), "backgroundColor", Color.WHITE);
		if (color == 0)
			color = Color.WHITE;
		return color;
	}

	//--------------- CATEGORIES ----------------//

	private static JsonNode getGbsettingsCategories() {
		return getObject(getGbsettings(), "categories");
	}

	private static CategoryTemplate getGbsettingsCategoriesTemplate() {
		// When "template" is absent, the categories template is CIRCLEBAND.
		return getCategoryTemplate(getGbsettingsCategories(), "template", CategoryTemplate.CIRCLEBAND);
	}

	private static NavbarTitleType getGbsettingsCategoriesNavbartitle() {
		return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", NavbarTitleType.LOGO_CATEGORIES);
	}

	private static JsonNode getGbsettingsCategoriesCircle() {
		return getObject(getGbsettingsCategories(), "circle");
	}

	private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() {
		return getObject(getGbsettingsCategoriesCircle(), "titleFont");
	}

	public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode())
				.setDefaultColor(Color.WHITE).build();
	}

	private static JsonNode getGbsettingsCategoriesIconcircle() {
		return getObject(getGbsettingsCategories(), "iconCircle");
	}

	/**
	 * The icon-circle colors all default to transparent, so nothing is drawn unless a color is
	 * configured.
	 */
	private static int getGbsettingsCategoriesIconcircleBackgroundcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsCategoriesIconcircleSelectediconcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsCategoriesIconcircleNormaliconcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", Color.TRANSPARENT);
	}

	private static String getGbsettingsCategoriesIconcircleTitle() {
		return getString(getGbsettingsCategoriesIconcircle(), "title", "");
	}

	private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() {
		return getObject(getGbsettingsCategoriesIconcircle(), "titleFont");
	}

	private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesIconcircleTitlefontNode())
				.setDefaultColor(Color.WHITE).build();
	}

	private static JsonNode getGbsettingsCategoriesDropdown() {
		return getObject(getGbsettingsCategories(), "dropdown");
	}

	private static int getGbsettingsCategoriesDropdownBackgroundcolor() {
		return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK);
	}

	private static float getGbsettingsCategoriesDropdownOpacity() {
		return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", 1.0f);
	}

	private static int getGbsettingsCategoriesDropdownTitleselectedcolor() {
		return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() {
		return getObject(getGbsettingsCategoriesDropdown(), "titleFont");
	}

	private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesDropdownTitlefontNode())
				.setDefaultColor(Color.WHITE).setDefaultSize(15).build();
	}

	private static JsonNode getGbsettingsMargin() {
		return getObject(getGbsettings(), "margin");
	}

	/**
	 * Margins default to 0. The scaled flag is passed through to getDimension, which decides
	 * whether the stored value is converted.
	 */
	public static int getGbsettingsMarginLeft(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "left", 0, scaled);
	}

	public static int getGbsettingsMarginTop(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "top", 0, scaled);
	}

	public static int getGbsettingsMarginRight(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "right", 0, scaled);
	}

	public static int getGbsettingsMarginBottom(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "bottom", 0, scaled);
	}

	public static GBSettingsButton getGbsettingsSectionsDetailRedeembutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "redeemButton"));
	}

	public static int getGbsettingsSectionDetailBordercolor(final String sectionId) {
		// The detail border color falls back to the section-level border color when the detail
		// node does not set one.
		return getColor(getGbsettingsSectionDetail(sectionId), "borderColor", getGbsettingsSectionsBordercolor(sectionId));
	}

	/**
	 * Reads the key "showInfos" (plural); info is shown by default.
	 */
	public static boolean getGbsettingsSectionsDetailShowInfo(final String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "showInfos", true);
	}

	public static boolean getGbsettingsSectionDetailCoverbordersenabled(final String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "coverBordersEnabled", true);
	}

	public static boolean getGbsettingsSectionsEqualizerEnabled(final String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
	}

	public static boolean getGbsettingsSectionDetailEqualizerEnabled(final String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "equalizerEnabled", true);
	}

	/**
	 * Kept for existing callers; the detail action button is read through
	 * getGbsettingsSectionDetailActionbutton as a GBSettingsButton.
	 */
	@Deprecated
	public static int getGbsettingsSectionDetailButtonbackgroundcolor(final String sectionId) {
		return getColor(getGbsettingsSectionDetail(sectionId), "buttonBackgroundColor", Color.WHITE);
	}

	public static GBSettingsButton getGbsettingsSectionDetailActionbutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "actionButton"));
	}

	public static GBSettingsButton getGbsettingsSectionDetailSeeroutebutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "seeRouteButton"));
	}

	public static GBSettingsButton getGbsettingsSectionDetaiBuybutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "buyButton"));
	}

	private static JsonNode getGbsettingsSectionsMinimalInfosNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimal(sectionId), "infosFont");
	}

	/**
	 * The default color is given as a hex string here, unlike the Color constants used by the
	 * other fonts.
	 */
	public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalInfosNode(sectionId))
				.setDefaultColor("#C9C9C9")
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimal(sectionId), "place");
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceTitleNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(30)
				.build();
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "subtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceSubtitleNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(14)
				.build();
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "infosFont");
	}

	/**
	 * The default color comes from the section's subtitle font color rather than a fixed value, so
	 * changing that subtitle color also changes this font when "infosFont" is unset.
	 */
	public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceInfosNode(sectionId))
				.setDefaultColor(getGbsettingsSectionsSubtitlefont(sectionId).getColor())
				.setDefaultSize(20)
				.build();
	}

	//-------------------- DETAILS -----------------//

	private static JsonNode getGbsettingsSectionsDetailNode(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "detail");
	}

	private static JsonNode getGbsettingsSectionsDetailMinimalNode(final String sectionId) {
		return getObject(getGbsettingsSectionsDetailNode(sectionId), "minimal");
	}

	public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(final String sectionId) {
		return getColor(getGbsettingsSectionsDetailMinimalNode(sectionId), "listBackgroundColor", Color.WHITE);
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(32)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(22)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(final String sectionId) {
		return getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "place");
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(30)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(14)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	/**
	 * Alignment is kept as a raw string, "left" by default; no other values are checked here.
	 */
	public static String getGbsettingsSectionsDetailTitleandinfosalign(final String sectionId) {
		return getString(getGbsettingsSectionsDetailNode(sectionId), "titleAndInfosAlign", "left");
	}

	public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(20)
				.build();
	}

	public static int getGbsettingsSectionsDetailListbackgroundColor(final String sectionId) {
		return getColor(getGbsettingsSectionsDetailNode(sectionId), "listBackgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsDetailListbackgroundOpacity(final String sectionId) {
		return getFloat(getGbsettingsSectionsDetailNode(sectionId), "listBackgroundOpacity", 1.0f);
	}

	/**
	 * No default is passed, so the result for a missing "template" depends on getTemplateType.
	 */
	public static TemplateType getGbsettingsSectionsDetailTemplate(final String sectionId) {
		return getTemplateType(getGbsettingsSectionsDetailNode(sectionId), "template");
	}

	private static JsonNode getGbsettingsSectionsDetailPlaceNode(final String sectionId) {
		return getObject(getGbsettingsSectionsDetailNode(sectionId), "place");
	}

	public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	private static JsonNode getGbsettingsSectionsSavedNode(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "saved");
	}

	public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}

}
