package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * The PMD rule is suppressed because boolean settings in this class are read through get-prefixed
 * methods, such as getGbsettingsSectionsDisplaylist, rather than is-prefixed ones.
 */
@SuppressWarnings("PMD.BooleanGetMethodName")
public class Settings {

	// SETTINGS getters

	public static String getGbsettingsSectionsTwittericonImageImageUrl(String sectionId) {
		// Every image URL getter goes through getImage3x on the image node, so all of them resolve
		// the same variant.
		return getImage3x(getGbsettingsSectionsTwittericonImage(sectionId));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(String sectionId) {
		// A missing normalColor gives Color.TRANSPARENT, which draws nothing.
		return getColor(getGbsettingsSectionsTwittericon(sectionId), "normalColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "quoteIcon1");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Image(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon1(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsQuoteicon1Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "quoteIcon2");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Image(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsQuoteicon2Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsReplyicon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "replyIcon");
	}

	private static JsonNode getGbsettingsSectionsReplyiconImage(String sectionId) {
		return getObject(getGbsettingsSectionsReplyicon(sectionId), "image");
	}

	public static String getGbsettingsSectionsReplyiconImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsReplyiconImage(sectionId));
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "retweetIcon2");
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Image(String sectionId) {
		return getObject(getGbsettingsSectionsRetweeticon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsRetweeticon2Image(sectionId));
	}

	public static boolean getGbsettingsSectionsSaveimageenabled(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "saveImgEnabled", false);
	}
	
	public static boolean getGbsettingsSectionsDetailSaveImgButtonEnabled(String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "saveImgButtonEnabled", false);
	}
	
	public static int getGbsettingsSectionsDetailSaveImgButtonColor(String sectionId) {
		// The save-image button defaults to white, with black for its selected state.
		return getColor(getGbsettingsSectionDetail(sectionId), "saveImgButtonColor", Color.parseColor("#FFFFFF"));
	}
	
	public static int getGbsettingsSectionsDetailSaveImgButtonSelectedColor(String sectionId) {
		return getColor(getGbsettingsSectionDetail(sectionId), "saveImgButtonSelectedColor", Color.parseColor("#000000"));
	}

	public static int getGbsettingsSectionsLinkcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "linkColor", Color.TRANSPARENT);
	}
	
	public static String getGbsettingsSectionsCustomcss(String sectionId) {
		// A section without its own customCss inherits the global custom CSS. The global value is
		// read on every call, even when the section has its own.
		return getString(getGbsettingsSections(sectionId), "customCss", getGbsettingsCustomcss());
	}
	
	public static boolean getGbsettingsSectionsEnableHorizontalScroll(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "enableHorizontalScroll", false);
	}

	private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "connectionErrorPlaceholder");
	}

	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsLoadingplaceholder(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "loadingPlaceholder");
	}

	public static String getGbsettingsSectionsLoadingplaceholderImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsLoadingplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTextfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTextfont(String sectionId) {
		// The section text font defaults to white with size 0 when the section has no textFont.
		// The same defaults apply to the author font.
		return GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

	@Deprecated
	public static int getGbsettingsSectionsTextfontColor(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getColor();
	}
	
	@Deprecated
	public static String getGbsettingsSectionsTextfontFonttype(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getFontType();
	}
	@Deprecated
	public static int getGbsettingsSectionsTextfontSize(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getSize();
	}
	@Deprecated
	public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsAuthorfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "authorFont");
	}

    public static GBSettingsFont getGbsettingsSectionsAuthorfont(String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsAuthorfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }


	public static boolean getGbsettingsSectionsDisplaylist(String sectionId) {
		// Both displayList flags default to true, so a section with no setting shows its list, and
		// shows it first.
		return getBool(getGbsettingsSections(sectionId), "displayList", true);
	}
	
	public static boolean getGbsettingsSectionsDisplaylistfirst(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "displayListFirst", true);
	}
	
	private static JsonNode getGbsettingsSectionsDefaultpinicon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "defaultPinIcon");
	}
	
	public static String getGbsettingsSectionsDefaultpiniconImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsDefaultpinicon(sectionId));
	}
	
	public static int getGbsettingsSectionsDefaultpiniconcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "defaultPinIconColor", Color.TRANSPARENT);
	}

	public static boolean getGbsettingsSectionShowLogo(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "showLogo", true);
	}

	private static JsonNode getGbsettingsSectionsLogo(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "logo");
	}

	public static String getGbsettingsSectionsLogoImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsLogo(sectionId));
	}

	public static float getGbsettingsSectionLogoCornerRadius(String sectionId) {
		// The default corner radius is 0.25, a fraction, not pixels.
		return getFloat(getGbsettingsSections(sectionId), "logoCornerRadius", 0.25f);
	}

	public static String getGbsettingsSectionsContenttitle(String sectionId) {
		// There is no default title or subtitle: null is returned when the key is missing.
		return getString(getGbsettingsSections(sectionId), "contentTitle", null);
	}

	public static String getGbsettingsSectionsContentsubtitle(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "contentSubtitle", null);
	}

	public static boolean getGbsettingsSectionsUnhooked(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "unhooked", false);
	}

	public static boolean getGbsettingsChatpushenabled() {
		// This is a global setting, not a per-section one, and push is enabled unless the setting
		// says otherwise.
		return getBool(getGbsettings(), "chatPushEnabled", true);
	}


	public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "hideNotificationDownloadUrl", false);
	}
	
	public static GBLinkNavigation getGbsettingsSectionNavigationLink(String sectionId) {
		// A new GBLinkNavigation is built on every call from whatever getObject returns for
		// "link". Callers get a fresh object each time.
		JsonNode node = getObject(getGbsettingsSections(sectionId),"link");

		return new GBLinkNavigation(node);
	}

	private static JsonNode getGbsettingsSectionsLinks(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "links");
	}

	public static int getGbsettingsSectionsLinksCount(String sectionId) {
		// This count is the bound for the linksId argument of the getters below.
		return getCount(getGbsettingsSectionsLinks(sectionId));
	}

	private static JsonNode getGbsettingsSectionsLinks(String sectionId, int linksId) {
		// The int overload selects the linksId-th element of the links node. linksId is expected
		// to lie between 0 and getGbsettingsSectionsLinksCount(sectionId) minus 1.
		return getObject(getGbsettingsSectionsLinks(sectionId), linksId);
	}

	private static JsonNode getGbsettingsSectionsLinksIcon(String sectionId, int linksId) {
		return getObject(getGbsettingsSectionsLinks(sectionId, linksId), "icon");
	}

	public static String getGbsettingsSectionsLinksIconImageurl(String sectionId, int linksId) {
		return getImage3x(getGbsettingsSectionsLinksIcon(sectionId, linksId));
	}

	public static String getGbsettingsSectionsLinksLink(String sectionId, int linksId) {
		return getString(getGbsettingsSectionsLinks(sectionId, linksId), "link", null);
	}

	public static String getGbsettingsSectionsLinksTitle(String sectionId, int linksId) {
		return getString(getGbsettingsSectionsLinks(sectionId, linksId), "title", null);
	}

	private static JsonNode getGbsettingsSectionsTemplatetoken(String sectionId, String tokenId) {
		// The tokenId is used directly as the key of a child object under the section node. Every
		// Templatetoken getter therefore reads settings stored under that key, and an unknown
		// tokenId behaves like a token with no settings of its own.
		return getObject(getGbsettingsSections(sectionId), tokenId);
	}

	public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String sectionId, String tokenId) {
		// When the token has no backgroundColor, the section background color is used.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "backgroundColor", getGbsettingsSectionsBackgroundcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "effectBackgroundImage");
	}

	public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String sectionId, String tokenId) {
		// The token image is tried first. A null result falls back to the section-wide effect
		// background image, and null is returned only when both are absent.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(sectionId, tokenId));
		if (image == null) image = getGbsettingsSectionsEffectbackgroundimageImageurl(sectionId);
		return image;
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionId, String tokenId, boolean defaultValue) {
		// The caller supplies the default here, unlike showPager (false) and showTitle (true).
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "showIcon", defaultValue);
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowpager(String sectionId, String tokenId) {
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "showPager", false);
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionId, String tokenId) {
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "showTitle", true);
	}

	public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "bandBackgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String sectionId, String tokenId) {
		// The band opacity defaults to 0.2, while the list and pager background opacities default
		// to 1, fully opaque.
		return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "bandBackgroundOpacity", 0.2f);
	}

	public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionId, String tokenId) {
		return getEffectImage(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "effectImage");
	}

    private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String sectionId, String tokenId) {
		// The token text font is seeded from the whole section text font object instead of fixed
		// values. Fields missing at the token level inherit the section's font, color and size.
		return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTextfontNode(sectionId, tokenId)).setDefaultFontObject(getGbsettingsSectionsTextfont(sectionId)).build();
    }

	public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "iconColor", getGbsettingsSectionsIconcolor(sectionId));
	}

	public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionId, String tokenId, int position) {
		// This overload differs from the two-argument one only in its fallback. When the token has
		// no iconColor, it takes the text font color of the button at this position. That color
		// itself falls back to the token text font and then the section text font. Keep it from
		// calling getGbsettingsSectionsTemplatetokenButtonsIconcolor, which already falls back to
		// this method, so the chain cannot loop.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "iconColor", getGbsettingsSectionsTemplatetokenButtonsTextfontColor(sectionId, tokenId, position));
	}
	
	private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "iconTexture");
	}
	
	public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String sectionId, String tokenId) {
		// The token icon texture falls back to the section icon texture when the token has none.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenIcontexture(sectionId, tokenId));
		if (image == null) image = getGbsettingsSectionsIcontextureImageUrl(sectionId);
		return image;
	}
	
	public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionId, String tokenId, int defaultColor) {
		// The caller supplies the default border color, so each template picks its own.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "borderColor", defaultColor);
	}

	public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String sectionId, String tokenId) {
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "displaySubtitleOnFirst", false);
	}

	public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "listBackgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String sectionId, String tokenId) {
		// The default opacity is 1, so a token with no listBackgroundOpacity draws its list
		// background fully opaque.
		return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "listBackgroundOpacity", 1);
	}

	public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "cellBackgroundColor", Color.TRANSPARENT);
	}

	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "separatorColor", Color.TRANSPARENT);
	}
	
	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String tokenId, int defaultColor) {
		// This separator overload lets the caller replace the TRANSPARENT default used by the
		// two-argument version.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "separatorColor", defaultColor);
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenPagerObject(String sectionId, String tokenId)
	{
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "pager");
	}

	public static int getGbsettingsSectionsTemplatetokenPagerOncolor(String sectionId, String tokenId)
	{
		return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionId,tokenId), "onColor", Color.WHITE);
	}

	public static int getGbsettingsSectionsTemplatetokenPagerBackgroundcolor(String sectionId, String tokenId)
	{
		return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionId,tokenId), "backgroundColor", Color.TRANSPARENT);
	}

	public static float getGbsettingsSectionsTemplatetokenPagerBackgroundopacity(String sectionId, String tokenId)
	{
		return getFloat(getGbsettingsSectionsTemplatetokenPagerObject(sectionId,tokenId),"backgroundOpacity",1);
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "buttons");
	}

	public static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionId, String tokenId, int position) {
		// position indexes the token's buttons node, in the same way linksId indexes links.
		return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId), position);
	}

	public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionId, String tokenId, int position) {
		// The fallback order runs button iconColor, then token iconColor, then button text font
		// color. A button with no colors of its own therefore matches its label.
		return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId, position), "iconColor", getGbsettingsSectionsTemplatetokenIconcolor(sectionId, tokenId, position));
	}

	public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionId, String tokenId, int position) {
		// A button without its own cellBackgroundColor uses the token's, which is TRANSPARENT when
		// absent.
		return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId, position), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionId, tokenId));
	}

	public static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String sectionId, String tokenId, int position) {
		return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId, position), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String sectionId, String tokenId, int position) {
		// The fonts form three levels: button font, then token text font, then section text font
		// (white, size 0). Each level only supplies defaults for fields the level above leaves
		// out.
		return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(sectionId, tokenId, position)).setDefaultFontObject(getGbsettingsSectionsTemplatetokenTextfont(sectionId, tokenId)).build();
    }

	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionId, String tokenId, int position) {
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, tokenId, position).getColor();
	}

	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionId, String tokenId, int position) {
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, tokenId, position).getSize();
	}

	public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionId, String tokenId, int position) {
		// The URL is checked again after the builder's defaults have been applied. An invalid URL
		// here, as judged by Utils.isStringValid, is replaced by the token text font URL, which is
		// read from a freshly built font.
		String urlFont = getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, tokenId, position).getUrlFont();
		if (!Utils.isStringValid(urlFont)) urlFont = getGbsettingsSectionsTemplatetokenTextfont(sectionId, tokenId).getUrlFont();
		return urlFont;
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "sectionParams");
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionId, String tokenId, String sectionParamId) {
		// sectionParamId is used as a key inside the token's sectionParams object, in the same way
		// tokenId is used inside the section.
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId), sectionParamId);
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String sectionId, String tokenId,
			String sectionParamId) {
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "cellBackgroundImage");
	}

	public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionId, String tokenId,
			String sectionParamId) {
		// The fallback runs from the cell background image in the section params entry to the
		// token cell background image. Unlike the icon texture chain, it stops at the token and
		// does not reach the section.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(sectionId, tokenId, sectionParamId));
		if (image == null) image = getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(sectionId, tokenId);
		return image;
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionId, String tokenId, String sectionParamId) {
		// Section params entries only override the token. A missing cellBackgroundColor,
		// cellBackgroundOpacity, titleColor or iconColor in the entry is taken from the
		// token-level value and its own defaults.
		return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionId, tokenId));
	}

	public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionId, String tokenId, String sectionParamId) {
		return getFloat(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "cellBackgroundOpacity", getGbsettingsSectionsTemplatetokenCellbackgroundopacity(sectionId, tokenId));
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionId, String tokenId, String sectionParamId) {
		// The fallback goes through the deprecated title font color getter. It resolves to the
		// token title font color, which is white when the token has no titleFont.
		return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "titleColor", getGbsettingsSectionsTemplatetokenTitlefontColor(sectionId, tokenId));
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionId, String tokenId, String sectionParamId) {
		return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "iconColor",
				getGbsettingsSectionsTemplatetokenIconcolor(sectionId, tokenId));
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String sectionId, String tokenId, String sectionParamId) {
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "iconTexture");
	}

	public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String sectionId, String tokenId, String sectionParamId) {
		// The fallback runs from the section params entry to the token, then to the section. Each
		// level is used only when getImage3x returns null for the level before it.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(sectionId, tokenId, sectionParamId));
		if (image == null) image = getGbsettingsSectionsTemplatetokenIcontextureImageurl(sectionId, tokenId);
		return image;
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "cellBackgroundImage");
	}

	public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String sectionId, String tokenId) {
		return getImage3x(getGbsettingsSectionsTemplatetokenCellbackgroundimage(sectionId, tokenId));
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String sectionId, String tokenId) {
		// The token title font defaults to white at size 14. Unlike the text font, it does not
		// inherit from the section.
		return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTitlefontNode(sectionId, tokenId)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
	}

	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String sectionId, String tokenId) {
    	return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, tokenId).getColor();
	}

	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String sectionId, String tokenId) {
    	return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, tokenId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String sectionId, String tokenId) {
    	return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, tokenId).getUrlFont();
	}

}
