package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only accessors over settings JSON: each getter walks a chain of nodes and returns a fixed
 * default when a node or key is absent, so callers never have to check for missing settings.
 */
public class Settings {

	/**
	 * The section's comment date font is tried first. The global comments date font node fills in
	 * whatever the section leaves unset.
	 */
	public static GBSettingsFont getGbsettingsSectionCommentsDatefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionCommentsDatefontNode(sectionUid), getGbsettingsCommentsDatefontNode()).build();
	}

	private static JsonNode getGbsettingsSectionCommentsTextfontNode(String sectionUid) { return getObject(getGbsettingsSectionsComments(sectionUid), "textFont"); }

	public static GBSettingsFont getGbsettingsSectionCommentsTextfont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionCommentsTextfontNode(sectionUid), getGbsettingsCommentsTextfontNode()).build();
	}

	public static String getGbsettingsSectionCommentsDate(String sectionUid) {
		return getString(getGbsettingsSectionsComments(sectionUid), "date", Languages.getCommentsPostedOn());
	}

	public static GBSettingsButton getGbsettingsSectionsCommentsPostButton(String sectionUid) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsComments(sectionUid), "postButton"));
	}

	private static JsonNode getGbsettingsSectionDetailTextfontNode(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "textFont"); }

	/**
	 * The detail text font falls back to the section subtitle font, not the title font. The
	 * section title font in turn defaults to white, 0xFFFFFFFF, with size 0.
	 */
	public static GBSettingsFont getGbsettingsSectionDetailTextfont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionDetailTextfontNode(sectionUid)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionUid)).build();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTextfontColor(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTextfontFonttype(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTextfontSize(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTextfontUrl(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getUrlFont();
	}

	/**
	 * The alignment is read from the raw detail font node, not from the built font. A
	 * section-level alignment is therefore never inherited, and the value falls straight to
	 * "left".
	 */
	public static String getGbsettingsSectionDetailTextfontAlign(String sectionUid) {
		return getString(getGbsettingsSectionDetailTextfontNode(sectionUid), "textAlign", "left");
	}

	private static JsonNode getGbsettingsSectionDetailToolbar(String sectionUid) {
		return getObject(getGbsettingsSectionDetail(sectionUid), "toolbar");
	}

	public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionUid) {
		// Colour defaults of 0 give fully transparent black in ARGB. Opacity defaults of 1.0 mean
		// fully opaque.
		return getColor(getGbsettingsSectionDetailToolbar(sectionUid), "backgroundColor", 0);
	}

	public static float getGbsettingsSectionDetailToolbarOpacity(String sectionUid) {
		return getFloat(getGbsettingsSectionDetailToolbar(sectionUid), "opacity", 1.0f);
	}

	private static JsonNode getGbsettingsSectionDetailToolbarPager(String sectionUid) { return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "pager"); }

	public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarPager(sectionUid), "backgroundColor", 0);
	}

	public static float getGbsettingsSectionDetailToolbarPagerBackgroundopacity(String sectionUid) {
		return getFloat(getGbsettingsSectionDetailToolbarPager(sectionUid), "backgroundOpacity", 1.0f);
	}

	public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarPager(sectionUid), "onColor", 0);
	}

	private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(String sectionUid) {
		return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "backgroundImage");
	}

	public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionUid) {
		return getImage3x(getGbsettingsSectionDetailToolbarBackgroundimage(sectionUid));
	}

	/**
	 * Collects the button positions whose "enabled" flag is true, in array order. Buttons without
	 * the flag are left out because the flag defaults to false.
	 */
	public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionUid) {
		List<Integer> indexes = new ArrayList<Integer>();

		// getCount is re-evaluated on every pass, so the buttons node is resolved again each time.
		// Each enabled check resolves it once more.
		for (int i=0; i<getCount(getGbsettingsSectionDetailToolbarButtons(sectionUid)); i++)
			if (getGbsettingsSectionDetailToolbarButtonEnabled(sectionUid, i))
				indexes.add(i);

		return indexes;
	}

	/**
	 * Matches on the raw "type" string and returns the enabled flag of the first button with that
	 * type. Duplicates further on are ignored. An unknown type gives false.
	 */
	public static boolean getGbsettingsSectionDetailsToolbarButtonEnabled(String sectionUid, String type) {

		for (int i=0; i<getCount(getGbsettingsSectionDetailToolbarButtons(sectionUid)); i++)
			if (getString(getGbsettingsSectionDetailToolbarButton(sectionUid, i), "type", "").equals(type)) {
				return getGbsettingsSectionDetailToolbarButtonEnabled(sectionUid, i);
			}

		return false;
	}

	private static JsonNode getGbsettingsSectionDetailToolbarButtons(String sectionUid) {
		return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "buttons");
	}

	private static JsonNode getGbsettingsSectionDetailToolbarButton(String sectionUid, int index) {
		return getObject(getGbsettingsSectionDetailToolbarButtons(sectionUid), index);
	}

	public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(String sectionUid, int index) {
		return getBool(getGbsettingsSectionDetailToolbarButton(sectionUid, index), "enabled", false);
	}

	public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionUid, int index) {
		return getToolbarButtonType(getGbsettingsSectionDetailToolbarButton(sectionUid, index), "type");
	}

	private static JsonNode getGbsettingsSectionDetailToolbarIcons(String sectionUid) {
		return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "icons");
	}

	public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarIcons(sectionUid), "normalBackgroundColor", 0);
	}

	public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarIcons(sectionUid), "normalColor", 0);
	}

	public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarIcons(sectionUid), "selectedColor", 0);
	}

	private static JsonNode getGbsettingsSectionDetailTitlefontNode(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "titleFont"); }

	/**
	 * The detail title font falls back to the section-level title font. Changing that font's
	 * defaults changes this one as well.
	 */
	public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionDetailTitlefontNode(sectionUid)).setDefaultFontObject(getGbsettingsSectionsTitlefont(sectionUid)).build();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTitlefontColor(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTitlefontSize(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTitlefontUrl(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getUrlFont();
	}

	public static String getGbsettingsSectionDetailTitlefontAlign(String sectionUid) {
		return getString(getGbsettingsSectionDetailTitlefontNode(sectionUid), "textAlign", "left");
	}

	private static JsonNode getGbsettingsSectionDetailSubtitlefontNode(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "subtitleFont"); }

	/**
	 * The subtitle font shares the same section subtitle fallback as the detail text font at line
	 * 36.
	 */
	public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionDetailSubtitlefontNode(sectionUid)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionUid)).build();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getUrlFont();
	}

	public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionUid) {
		return getString(getGbsettingsSectionDetailSubtitlefontNode(sectionUid), "textAlign", "left");
	}

	private static JsonNode getGbsettingsSectionsDetailTwittericon(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "twitterIcon"); }

	public static int getGbsettingsSectionsDetailTwittericonNormalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailTwittericon(sectionUid), "normalColor", 0);
	}

	public static boolean getGbsettingsSectionDetailSeeRouteButtonDisabled(String sectionUid) {
		return getBool(getGbsettingsSectionDetail(sectionUid), "seeRouteButtonDisabled", false);
	}

	private static JsonNode getGbsettingsSectionsDetailQuoteicon1(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "quoteIcon1"); }

	/**
	 * When the quote icon has no colour, the Twitter icon colour is used. That colour falls back
	 * to 0 in turn, so an unset chain yields 0.
	 */
	public static int getGbsettingsSectionsDetailQuoteicon1Normalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailQuoteicon1(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	private static JsonNode getGbsettingsSectionsDetailQuoteicon2(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "quoteIcon2"); }

	public static int getGbsettingsSectionsDetailQuoteicon2Normalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailQuoteicon2(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	/**
	 * The colour comes from the section-level reply icon node, not from the detail node, and falls
	 * back to the detail Twitter icon colour.
	 */
	public static int getGbsettingsSectionsDetailReplyiconNormalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsReplyicon(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	private static JsonNode getGbsettingsSectionsDetailRetweeticon2(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "retweetIcon2"); }

	public static int getGbsettingsSectionsDetailRetweeticon2Normalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailRetweeticon2(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	private static JsonNode getGbsettingsSectionDetailComments(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "comments"); }

	/**
	 * A missing comment field falls back to the shared design text-field node. The same rule
	 * applies to the mail and comment fields below.
	 */
	public static GBSettingsField getGbsettingsSectionsDetailCommentsAuthorField(String sectionUid) {
		JsonNode node = getObject(getGbsettingsSectionDetailComments(sectionUid), "authorField");
		if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
		return new GBSettingsField(node);
	}

	public static GBSettingsField getGbsettingsSectionsDetailCommentsMailField(String sectionUid) {
		JsonNode node = getObject(getGbsettingsSectionDetailComments(sectionUid), "mailField");
		if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
		return new GBSettingsField(node);
	}

	public static GBSettingsField getGbsettingsSectionsDetailCommentsCommentField(String sectionUid) {
		JsonNode node = getObject(getGbsettingsSectionDetailComments(sectionUid), "commentField");
		if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
		return new GBSettingsField(node);
	}

	private static JsonNode getGbsettingsSectionsTitlefontNode(String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "titleFont"); }

	public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionsTitlefontNode(sectionUid)).setDefaultColor(0xFFFFFFFF).setDefaultSize(0).build();
	}

	@Deprecated
	public static int getGbsettingsSectionsTitlefontColor(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsTitlefontFonttype(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsTitlefontSize(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsTitlefontUrl(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getUrlFont();
	}

	public static String getGbsettingsSectionsTitlealign(String sectionUid) {
		return getString(getGbsettingsSections(sectionUid), "titleAlign", "left");
	}

	/**
	 * An unset timeline "on" colour takes the timeline font colour. The Infostimeline version
	 * further down does the same through its deprecated colour getter, which defaults to white.
	 */
	public static int getGbsettingsSectionsTimelineoncolor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "timelineOnColor", getGbsettingsSectionsTimelinefont(sectionUid).getColor());
	}

	private static JsonNode getGbsettingsSectionsInfostimelinefontNode(String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "infosTimelineFont"); }

	public static GBSettingsFont getGbsettingsSectionsInfostimelinefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionsInfostimelinefontNode(sectionUid)).setDefaultColor(0xFFFFFFFF).setDefaultSize(0).build();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfostimelinefontColor(String sectionUid) {
		return getGbsettingsSectionsInfostimelinefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsInfostimelinefontUrl(String sectionUid) {
		return getGbsettingsSectionsInfostimelinefont(sectionUid).getUrlFont();
	}

	public static int getGbsettingsSectionsInfostimelineoncolor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "infosTimelineOnColor", getGbsettingsSectionsInfostimelinefontColor(sectionUid));
	}

	public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionUid) {
		return getEventBulletDisplay(getGbsettingsSections(sectionUid), "bulletDisplay");
	}

	/**
	 * The buy button is shown unless it is explicitly disabled, because the default is true.
	 */
	public static boolean getGbsettingsSectionsBuyButtonEnabled(String sectionUid) {
		return getBool(getGbsettingsSections(sectionUid), "buyButtonEnabled", true);
	}

	/**
	 * The date text defaults to opaque black on an opaque white background.
	 */
	public static int getGbsettingsSectionsDateColor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "dateColor", 0xff000000);
	}

	public static int getGbsettingsSectionsDateBackgroundColor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "dateBackgroundColor", 0xFFFFFFFF);
	}

	private static JsonNode getGbsettingsSectionsDefaultmaparea(String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "defaultMapArea"); }

	/**
	 * The defaults of -180 for latitude and longitude act as a "not configured" marker: a latitude
	 * of -180 lies outside the valid range of -90 to 90.
	 */
	public static float getGbsettingsSectionsDefaultmapareaLat(String sectionUid) {
		return getFloat(getGbsettingsSectionsDefaultmaparea(sectionUid), "lat", -180f);
	}

	public static float getGbsettingsSectionsDefaultmapareaLon(String sectionUid) {
		return getFloat(getGbsettingsSectionsDefaultmaparea(sectionUid), "lon", -180f);
	}

	/**
	 * When no zoom level is configured, 17 is used.
	 */
	public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionUid) {
		return getInt(getGbsettingsSectionsDefaultmaparea(sectionUid), "zoom", 17);
	}

	public static int getGbsettingsSectionsUnebackgroundcolor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "uneBackgroundColor", 0);
	}

	public static float getGbsettingsSectionsUneopacity(String sectionUid) {
		return getFloat(getGbsettingsSections(sectionUid), "uneOpacity", 1.0f);
	}

	public static boolean getGbsettingsSectionsAcceptcookies(String sectionUid) {
		return getBool(getGbsettingsSections(sectionUid), "acceptCookies", false);
	}

	/**
	 * Only "camera" and "duration" are recognised. Any other value, including a missing key, falls
	 * back to PLAY. equals is called on the literal, so a null value cannot throw.
	 */
	public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionUid) {
		String videoItem = getString(getGbsettingsSections(sectionUid), "videoItem", null);

		if ("camera".equals(videoItem)) {
			return SettingsConstants.VideoItem.CAMERA;
		} else if ("duration".equals(videoItem)) {
			return SettingsConstants.VideoItem.DURATION;
		} else { // "play", any other value or null
			return SettingsConstants.VideoItem.PLAY;
		}
	}

	private static JsonNode getGbsettingsSectionsUnefontNode (String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "uneFont"); }

	/**
	 * The une subtitle font has no inherited font: it defaults to white with size 0, just like the
	 * une font.
	 */
	public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont (String sectionUid) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSections(sectionUid), "uneSubtitleFont")).setDefaultColor(0xFFFFFFFF).setDefaultSize(0).build();
	}

	public static GBSettingsFont getGbsettingsSectionsUnefont (String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionsUnefontNode(sectionUid)).setDefaultColor(0xFFFFFFFF).setDefaultSize(0).build();
	}

	/**
	 * Categories need at least two subsections, so a single subsection counts as no categories
	 * even when "subsectionsEnabled" is true.
	 */
	public static boolean getGbsettingsSectionsHasCategories(String sectionUid) {
		return (getGbsettingsSectionsSubsectionsCount(sectionUid) > 1) && getGbsettingsSectionsSubsectionsEnabled(sectionUid);
	}

	public static int getGbsettingsSectionsSubsectionsCount(String sectionUid) {
		return getCount(getGbsettingsSectionsSubsections(sectionUid));
	}

	/**
	 * Subsections count as enabled by default. getGbsettingsSectionsHasCategories still needs more
	 * than one of them.
	 */
	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionUid) {
		return getBool(getGbsettingsSections(sectionUid), "subsectionsEnabled", true);
	}

	public static JsonNode getGbsettingsSectionsSubsections(String sectionUid) {
		return getObject(getGbsettingsSections(sectionUid), "subsections");
	}

	private static JsonNode getGbsettingsSectionsSubsection(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsections(sectionUid), index);
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionUid, int index) {
		return getString(getGbsettingsSectionsSubsection(sectionUid, index), "title", null);
	}

	public static String getGbsettingsSectionsSubsectionsOrder(String sectionUid, int index) {
		return getString(getGbsettingsSectionsSubsection(sectionUid, index), "order", null);
	}

	/**
	 * Looks up a subsection title by its "ids" value and not by position. The first match wins,
	 * and "" comes back when there are no subsections or nothing matches. An entry without "ids"
	 * or "title" makes get() return null, so that entry throws instead of being skipped.
	 */
	public static String getGbsettingsSectionsSubsectionsTitle(String sectionUid, String subSectionID) {

        JsonNode n = Settings.getGbsettingsSectionsSubsections(sectionUid);

        String title = "";

        if (n != null) {
            int nb = n.size();

            JsonNode nList = null;

            for(int i = 0; i < nb; i++) {

                nList = n.get(i);

                // The comparison is exact and case-sensitive on the text form of "ids", so ids
                // stored as numbers match by their text form, for example 12 matches "12".
                if (nList.get("ids").asText().equals(subSectionID))
                {
                    title = nList.get("title").asText();
                    break;
                }
            }
        }

        return title;
    }

	public static String getGbsettingsSectionsSubsectionsIds(String sectionUid, int index) {
		return getString(getGbsettingsSectionsSubsection(sectionUid, index), "ids", null);
	}

	private static JsonNode getGbsettingsSectionsSubsectionsIcon(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsection(sectionUid, index), "icon");
	}

	public static String getGbsettingsSectionsSubsectionsIconImageurl(String sectionUid, int index) {
		return getImage3x(getGbsettingsSectionsSubsectionsIcon(sectionUid, index));
	}

	private static JsonNode getGbsettingsSectionsSubsectionsNormaliconperso(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsection(sectionUid, index), "normalIconPerso");
	}

	public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String sectionUid, int index) {
		return getImage3x(getGbsettingsSectionsSubsectionsNormaliconperso(sectionUid, index));
	}

	private static JsonNode getGbsettingsSectionsSubsectionsSelectediconperso(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsection(sectionUid, index), "selectedIconPerso");
	}

	public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String sectionUid, int index) {
		return getImage3x(getGbsettingsSectionsSubsectionsSelectediconperso(sectionUid, index));
	}

	/**
	 * The subsection source takes the section-level source as its fallback, so keys missing from a
	 * subsection inherit the section's values.
	 */
	public static GBContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionUid, int index) {
		GBContentSource dftObj = getGbsettingsSectionsContentsourceObject(sectionUid);
		return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionUid, index), "contentSource"), dftObj);
	}

	public static GBContentSource getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(String sectionUid, int index) {
		GBContentSource dftObj = getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionUid);
		return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionUid, index), "authenticatedContentSource"), dftObj);
	}

	/**
	 * The action button is read from the section's "typebutton" template token.
	 */
	public static GBSettingsButton getGbsettingsSectionsTypebuttonbutton(String sectionUid) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsTemplatetoken(sectionUid, "typebutton"), "actionButton"));
	}

	public static String getGbsettingsSectionsContactEmail(String sectionUid) {
		return getString(getGbsettingsSections(sectionUid), "contactEmail", "");
	}

	public static String getGbsettingsSectionsCreditscontent(String sectionUid) {
		return getString(getGbsettingsSections(sectionUid), "creditsContent", "");
	}

	/**
	 * The credits and contact flags are ints, not booleans. 0 is returned when a key is absent.
	 */
	public static int getGbsettingsSectionsCreditshtml(String sectionUid) {
		return getInt(getGbsettingsSections(sectionUid), "creditsHtml", 0);
	}

	public static int getGbsettingsSectionsShowcontact(String sectionUid) {
		return getInt(getGbsettingsSections(sectionUid), "showContact", 0);
	}

	public static int getGbsettingsSectionsShowcredits(String sectionUid) {
		return getInt(getGbsettingsSections(sectionUid), "showCredits", 0);
	}

}
