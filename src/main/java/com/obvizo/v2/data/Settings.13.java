package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import java.util.HashSet;
import java.util.Set;

/**
 * Static accessors over the settings JSON tree. Each getter walks a chain of nested objects
 * (getGbsettingsSections, then "categories", then "tags", and so on) and reads a single key. A
 * per-section value falls back to the matching value under getGbsettingsCategories(). Where there
 * is no such value, it falls back to a fixed constant. Nothing is cached, so every call walks the
 * tree again from the root.
 */
public class Settings {

    private static JsonNode getGbsettingsSectionsSortingTabs(String aIdSection) { return getObject(getGbsettingsSectionsSorting(aIdSection),"tabs");}
    private static JsonNode getGbsettingsSectionsSortingTabs(String aIdSection,String aIdTab) { return getObject(getGbsettingsSectionsSortingTabs(aIdSection),aIdTab);}
    public static String getGbsettingsSectionsSortingTabsTitle(String aIdSection,String aIdTab) { return getString(getGbsettingsSectionsSortingTabs(aIdSection,aIdTab),"title",null);}
    /**
     * Tabs count as enabled when the key is missing.
     */
    private static boolean getGbsettingsSectionsSortingTabsEnabled(String aIdSection,String aIdTab) { return getBool(getGbsettingsSectionsSortingTabs(aIdSection,aIdTab),"enabled",true);}
    /**
     * Reads the "searchableSectionIds" array of the tab as a set of strings. Duplicate ids in the
     * JSON collapse into one entry.
     */
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIds(String aIdSection, String aIdTab) {return getArrayStringValuesFromJson(getGbsettingsSectionsSortingTabs(aIdSection, aIdTab), "searchableSectionIds");}
    /**
     * Returns a new set that keeps only the searchable section ids for which the current user
     * passes hasRightsWithsPath. Callers may change the result without touching the ids returned
     * by the unfiltered getter. Because each id goes through the rights check on every call, the
     * result follows the current user's rights rather than a value captured earlier.
     */
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(String aIdSection, String aIdTab) {
        Set<String> originalSet = getGbsettingsSectionsSortingTabsSearchableSectionIds(aIdSection, aIdTab);
        Set<String> filteredSet = new HashSet<>();
        // A set can hold each id only once, so every distinct id is checked exactly once. The
        // iteration order of the filtered HashSet is unspecified, so it does not follow the order
        // of the ids in the JSON array.
        for (String searchID : originalSet) {
            if (GBApiUserHelper.INSTANCE.hasRightsWithsPath(searchID))
                filteredSet.add(searchID);
        }
        return filteredSet;
    }

    /**
     * Unlike most colours here, both sorting background colours default to 0 rather than a named
     * colour.
     */
    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsSorting(aIdSection),"normalBackgroundColor",0);}
    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsSorting(aIdSection),"selectedBackgroundColor",0);}
    public static int getGbsettingsSectionsSortingTitleselectedcolor(String aIdSection) { return getColor(getGbsettingsSectionsSorting(aIdSection),"titleSelectedColor",Color.BLACK);}
    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(String aIdSection) { return getObject(getGbsettingsSectionsSorting(aIdSection),"titleFont");}
    /**
     * If "titleFont" is absent or partial, the missing colour falls back to black and the missing
     * size to 13.
     */
    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String aIdSection) { return GBSettingsFont.Builder(getGbsettingsSectionsSortingTitlefontNode(aIdSection)).setDefaultColor(Color.BLACK).setDefaultSize(13).build();}
    /**
     * Kept for older callers. Each call builds the whole font again only to read one field, so
     * callers that need several fields should call the font getter once.
     */
    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(String aIdSection) { return getGbsettingsSectionsSortingTitlefont(aIdSection).getColor(); }
    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(String aIdSection) { return getGbsettingsSectionsSortingTitlefont(aIdSection).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(String aIdSection) { return getGbsettingsSectionsSortingTitlefont(aIdSection).getUrlFont(); }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String aIdSection) { return getTabTemplate(getGbsettingsSectionsSorting(aIdSection),"template"); }

    private static JsonNode getGbsettingsSectionsCategories(String aIdSection) { return getObject(getGbsettingsSections(aIdSection),"categories");}
    /**
     * A section without its own "template" uses the global categories template. The same
     * per-section-then-global rule applies to the navbar title on the next line.
     */
    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String aIdSection) { return getCategoryTemplate(getGbsettingsSectionsCategories(aIdSection),"template", getGbsettingsCategoriesTemplate());}
    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String aIdSection) { return getNavbarTitleType(getGbsettingsSectionsCategories(aIdSection),"navBarTitle", getGbsettingsCategoriesNavbartitle());}
    private static JsonNode getGbsettingsSectionsCategoriesCircle(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"circle");}
    /**
     * The section's own "circle" object replaces the global one as a whole; its keys are not
     * merged with the global keys. If a section defines "circle" without "borderColor", the result
     * is the Color.BLACK default below, not the global border colour. The section lookup is
     * evaluated twice, once for the null test and once for the result.
     */
    private static JsonNode getCircleObjectForSection(String aIdSection) { return  getGbsettingsSectionsCategoriesCircle(aIdSection)!=null?getGbsettingsSectionsCategoriesCircle(aIdSection):getGbsettingsCategoriesCircle();}
    public static int getGbsettingsSectionsCategoriesCircleBordercolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"borderColor",Color.BLACK);}
    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"normalBackgroundColor",Color.WHITE);}
    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"selectedBackgroundColor",Color.BLACK);}
    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"titleSelectedColor",Color.WHITE);}
    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(String aIdSection) { return getObject(getCircleObjectForSection(aIdSection),"selectedBackgroundImage");}
    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String aIdSection) { return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(aIdSection));}
    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(String aIdSection) { return getObject(getCircleObjectForSection(aIdSection),"titleFont");}
    /**
     * Font defaults come from the global categories circle title font, so a section overrides only
     * the font fields it sets.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(String aIdSection) { return  GBSettingsFont.Builder(getGbsettingsSectionsCategoriesCircleTitlefontNode(aIdSection)).setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont()).build();}
    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String aIdSection) { return getGbsettingsSectionsCategoriesCircleTitlefont(aIdSection).getColor(); }
    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String aIdSection) { return getGbsettingsSectionsCategoriesCircleTitlefont(aIdSection).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String aIdSection) { return getGbsettingsSectionsCategoriesCircleTitlefont(aIdSection).getUrlFont(); }
    private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(String aIdSection) { return getObject(getCircleObjectForSection(aIdSection),"normalBackgroundImage");}
    public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String aIdSection) { return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(aIdSection));}
    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"iconCircle");}
	/**
	 * The icon circle, dropdown and pager getters below read key by key. Each missing key falls
	 * back to the global categories value for that same key. This differs from the circle getters
	 * above, which swap the whole object.
	 */
	public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());}
	public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());}
	public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());}
	public static String getGbsettingsSectionsCategoriesIconcircleTitle(String idSection) { return getString(getGbsettingsSectionsCategoriesIconcircle(idSection),"title", getGbsettingsCategoriesIconcircleTitle());}
	public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"titleFont");}
	public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(String aIdSection) { return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesIconcircleTitlefontNode(aIdSection)).setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont()).build(); }
    @Deprecated
	public static int 		getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String aIdSection) { return  getGbsettingsSectionsCategoriesIconcircleTitlefont(aIdSection).getColor();}
    @Deprecated
    public static int 		getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String aIdSection) { return  getGbsettingsSectionsCategoriesIconcircleTitlefont(aIdSection).getSize();}
    @Deprecated
	public static String 	getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String aIdSection) { return  getGbsettingsSectionsCategoriesIconcircleTitlefont(aIdSection).getUrlFont();}

	private static JsonNode getGbsettingsSectionsCategoriesDropdown(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"dropdown");}
	public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesDropdown(aIdSection),"backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());}
	/**
	 * The JSON key is "backgroundOpacity", even though the method name says only Opacity.
	 */
	public static float getGbsettingsSectionsCategoriesDropdownOpacity(String aIdSection) { return  getFloat(getGbsettingsSectionsCategoriesDropdown(aIdSection),"backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());}
	public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesDropdown(aIdSection),"titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());}
	private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesDropdown(aIdSection),"titleFont");}
	public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(String aIdSection) { return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(aIdSection)).setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont()).build(); }
    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String aIdSection) { return getGbsettingsSectionsCategoriesDropdownTitlefont(aIdSection).getColor(); }
    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String aIdSection) { return getGbsettingsSectionsCategoriesDropdownTitlefont(aIdSection).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String aIdSection) { return getGbsettingsSectionsCategoriesDropdownTitlefont(aIdSection).getUrlFont(); }

	private static JsonNode getGbsettingsSectionsCategoriesPager(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"pager");}
	public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesPager(aIdSection),"backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());}
	public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String aIdSection) { return  getFloat(getGbsettingsSectionsCategoriesPager(aIdSection),"backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());}
	public static int getGbsettingsSectionsCategoriesPagerOncolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesPager(aIdSection),"onColor", getGbsettingsCategoriesPagerOncolor());}

//region Settings Categories Tags
    private static JsonNode getGbsettingsCategoriesTags() { return getObject(getGbsettingsCategories(),"tags");}
    private static JsonNode getGbsettingsCategoriesTagsBackground() { return getObject(getGbsettingsCategoriesTags(),"background");}
    public static int getGbsettingsCategoriesTagsBackgroundcolor() { return getColor(getGbsettingsCategoriesTagsBackground(),"color",Color.BLACK);}

    private static JsonNode getGbsettingsCategoriesTagsCell() {return getObject(getGbsettingsCategoriesTags(), "cell");}
    public static JsonNode getGbsettingsCategoriesTagsCellBackground() { return getObject(getGbsettingsCategoriesTagsCell(),"background");}
    public static int getGbsettingsCategoriesTagsCellBackgroundColor() { return getColor(getGbsettingsCategoriesTagsCellBackground(),"color",Color.BLACK);}
    /**
     * Despite the Sections prefix in its name, this reads the global categories tags cell and
     * takes no section id. The global selected background colour on the next line depends on it.
     */
    public static JsonNode getGbsettingsSectionsCategoriesTagsCellSelectedBackground() { return getObject(getGbsettingsCategoriesTagsCell(),"selectedBackground");}
    public static int getGbsettingsCategoriesTagsCellSelectedBackgroundColor() { return getColor(getGbsettingsSectionsCategoriesTagsCellSelectedBackground(),"color",Color.BLACK);}
    public static int getGbsettingsCategoriesTagsCellBorderColor() { return getColor(getGbsettingsCategoriesTagsCell(), "borderColor", Color.BLACK);}
    public static int getGbsettingsCategoriesTagsCellSelectedBorderColor() { return getColor(getGbsettingsCategoriesTagsCell(), "selectedBorderColor", Color.BLACK);}
    /**
     * Built without a default font object, so any field not present in the JSON takes the
     * GBSettingsFont defaults.
     */
    public static GBSettingsFont getGbsettingsCategoriesTagsCellTitleFont() {return new GBSettingsFont(getObject(getGbsettingsCategoriesTagsCell(), "titleFont"));}
    public static int getGbsettingsCategoriesTagsCellSelectedTitleColor() {return getColor(getGbsettingsCategoriesTagsCell(), "selectedTitleColor", Color.BLACK);}

    private static JsonNode getGbsettingsSectionsCategoriesTags(String idSection) { return getObject(getGbsettingsSectionsCategories(idSection),"tags");}
    private static JsonNode getGbsettingsSectionsCategoriesTagsBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesTags(aIdSection),"background");}
    public static int getGbsettingsSectionsCategoriesTagsBackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsBackground(aIdSection),"color",getGbsettingsCategoriesTagsBackgroundcolor());}

    private static JsonNode getGbsettingsSectionsCategoriesTagsCell(String aIdSection) {return getObject(getGbsettingsSectionsCategoriesTags(aIdSection), "cell");}
    public static JsonNode getGbsettingsSectionsCategoriesTagsCellBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesTagsCell(aIdSection),"background");}
    public static int getGbsettingsSectionsCategoriesTagsCellBackgroundColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCellBackground(aIdSection),"color",getGbsettingsCategoriesTagsCellBackgroundColor());}
    public static JsonNode getGbsettingsSectionsCategoriesTagsCellSelectedBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesTagsCell(aIdSection),"selectedBackground");}
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCellSelectedBackground(aIdSection),"color",getGbsettingsCategoriesTagsCellSelectedBackgroundColor());}
    public static int getGbsettingsSectionsCategoriesTagsCellBorderColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "borderColor", getGbsettingsCategoriesTagsCellBorderColor());}
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBorderColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "selectedBorderColor", getGbsettingsCategoriesTagsCellSelectedBorderColor());}
    /**
     * The section's "titleFont" is layered over the global tags cell font, which acts as the
     * default.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesTagsCellTitleFont(String aIdSection) {return new GBSettingsFont(getObject(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "titleFont"),getGbsettingsCategoriesTagsCellTitleFont());}
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(String aIdSection) {return getColor(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "selectedTitleColor", getGbsettingsCategoriesTagsCellSelectedTitleColor());}

    /**
     * A section without a tags "shape" uses the app-wide shape from getGbsettingsShape, not a
     * categories-level tags shape. Whatever node is chosen replaces the other one as a whole.
     */
    public static GBSettingsShape getGbsettingsSectionsCategoriesTagsShape(String aIdSection) {
        JsonNode shapeNode = getObject(getGbsettingsSectionsCategoriesTags(aIdSection), "shape");
        if (shapeNode == null) {
            shapeNode = getGbsettingsShape();
        }
        return new GBSettingsShape(shapeNode);
    }

    /**
     * Uses the same rule as the shape getter: the section's tags "shadow", or else the app-wide
     * shadow, taken as a whole.
     */
    public static GBSettingsShadow getGbsettingsSectionsCategoriesTagsShadow(String aIdSection) {
        JsonNode shadowNode = getObject(getGbsettingsSectionsCategoriesTags(aIdSection), "shadow");
        if (shadowNode == null) {
            shadowNode = getGbsettingsShadow();
        }
        return new GBSettingsShadow(shadowNode);
    }

//endregion

//region Settings Categories Labels
    private static JsonNode getGbsettingsCategoriesLabels() { return getObject(getGbsettingsCategories(),"labels");}
    private static JsonNode getGbsettingsCategoriesLabelsBackground() { return getObject(getGbsettingsCategoriesLabels(),"background");}
    public static int getGbsettingsCategoriesLabelsBackgroundColor() { return getColor(getGbsettingsCategoriesLabelsBackground(),"color",Color.BLACK);}

    private static JsonNode getGbsettingsCategoriesLabelsCell() {return getObject(getGbsettingsCategoriesLabels(), "cell");}
    public static GBSettingsFont getGbsettingsCategoriesLabelsCellTitleFont() {return new GBSettingsFont(getObject(getGbsettingsCategoriesLabelsCell(), "titleFont"));}
    public static int getGbsettingsCategoriesLabelsCellSelectedTitleColor() {return getColor(getGbsettingsCategoriesLabelsCell(), "selectedTitleColor", Color.BLACK);}
    public static int getGbsettingsCategoriesLabelsCellSelectedBorderColor() { return getColor(getGbsettingsCategoriesLabelsCell(), "selectedBorderColor", Color.BLACK);}

    private static JsonNode getGbsettingsSectionsCategoriesLabels(String idSection) { return getObject(getGbsettingsSectionsCategories(idSection),"labels");}
    private static JsonNode getGbsettingsSectionsCategoriesLabelsBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesLabels(aIdSection),"background");}
    public static int getGbsettingsSectionsCategoriesLabelsBackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesLabelsBackground(aIdSection),"color",getGbsettingsCategoriesLabelsBackgroundColor());}

    private static JsonNode getGbsettingsSectionsCategoriesLabelsCell(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesLabels(aIdSection), "cell"); }
    /**
     * The section's label title font is layered over the global labels cell font.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesLabelsCellTitleFont(String aIdSection) { return new GBSettingsFont(getObject(getGbsettingsSectionsCategoriesLabelsCell(aIdSection), "titleFont"),getGbsettingsCategoriesLabelsCellTitleFont());}
    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedTitleColor(String aIdSection) {return getColor(getGbsettingsSectionsCategoriesLabelsCell(aIdSection), "selectedTitleColor", getGbsettingsCategoriesLabelsCellSelectedTitleColor());}
    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesLabelsCell(aIdSection), "selectedBorderColor", getGbsettingsCategoriesLabelsCellSelectedBorderColor());}

    /**
     * Labels follow the tags rule: the section's shape, or else the app-wide shape from
     * getGbsettingsShape.
     */
    public static GBSettingsShape getGbsettingsSectionsCategoriesLabelsShape(String aIdSection) {
        JsonNode shapeNode = getObject(getGbsettingsSectionsCategoriesLabels(aIdSection), "shape");
        if (shapeNode == null) {
            shapeNode = getGbsettingsShape();
        }
        return new GBSettingsShape(shapeNode);
    }
//endregion

//region Settings Clubhouse
    public static int getGbsettingsSectionsValidationDelay(String aIdSection) { return getInt(getGbsettingsSections(aIdSection),"validationDelay",3600);}
    /**
     * Punching is on unless the section turns it off explicitly, while the club card (next line)
     * is off unless it is turned on explicitly.
     */
    public static boolean getGbsettingsSectionsPunchenabled(String aIdSection) { return getBool(getGbsettingsSections(aIdSection),"punchEnabled",true);}
	public static boolean 	getGbsettingsSectionsClubcardenabled(String aIdSection) { return getBool(getGbsettingsSections(aIdSection),"clubCardEnabled",false);}

    /**
     * The JSON key is lowercase "clubcard", although the accessors use ClubCard and the enabled
     * flag is read from "clubCardEnabled".
     */
    private static JsonNode getGbsettingsSectionsClubCard(String idSection) { return getObject(getGbsettingsSections(idSection),"clubcard");}
    private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(String idSection) { return getObject(getGbsettingsSectionsClubCard(idSection),"titleFont");}
    /**
     * If the club card has no "titleFont", the font is white at size 21.
     */
    public static 	GBSettingsFont		getGbsettingsSectionsClubCardTitlefont(String idSection) { return  GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(idSection)).setDefaultColor(Color.WHITE).setDefaultSize(21).build();}
    private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(String idSection) { return getObject(getGbsettingsSectionsClubCard(idSection),"subtitleFont");}
    /**
     * The subtitle takes its defaults from the club card infos font of the same section.
     * setDefaultSize(0) then overrides the default size on top of that font object. Builder calls
     * run in order, so swapping these two calls could let the infos size win again.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(String idSection) { return GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(idSection)).setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(idSection)).setDefaultSize(0).build();}

}
