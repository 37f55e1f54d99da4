package com.obvizo.v2.data;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;
import com.obvizo.v2.data.SettingsConstants.ButtonStyleV2;
import com.obvizo.v2.data.SettingsConstants.FormsConfirmationType;
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;
import com.obvizo.v2.data.SettingsConstants.LoginTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyProgressTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyPunchesTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import java.util.Locale;

/**
 * Class Settings
 * 
 * Contains all the settings data
 * 
 */
public class Settings {

	private static final String TAG;

	/**
	 * Get the image Effect Value
	 * (0: none, 1: gradient, 2: opacity)
	 */
	public static int getImageEffect(JsonNode node, String key) {
		int defaultValue = 0;
		String effect = null;

		try {
			// A null default lets a missing key be told apart from a present one, so the null
			// check returns 0 without going through the catch.
			effect = getString(node, key, null);

			if (effect == null)
				return defaultValue;
			
			// contentEquals is case-sensitive, so "Opacity" or "GRADIENT" fall through to 0.
			if (effect.contentEquals("opacity"))
				return 2;

			else if (effect.contentEquals("gradient"))
				return 1;

			return defaultValue;

		} catch (Exception e) {
			// If getString throws, effect is still null and the log reads "...get" followed by
			// "null".
			GBLog.v(TAG, "effectImage impossible to get" + effect);
		}

		return defaultValue;
	}

	/**
	 * Get if we need to display the Bullet start date or current date
	 */
	public static BulletDisplayType getEventBulletDisplay(JsonNode node, String key) {
			BulletDisplayType defaultValue = BulletDisplayType.START_DATE;
			String bulletValue = null;

			try {
				// The "startDate" default keeps bulletValue non-null for a missing key, so the
				// catch is reached only if getString itself throws.
				bulletValue = getString(node, key, "startDate");

				if (bulletValue.contentEquals("startDate"))
					return BulletDisplayType.START_DATE;

				else if (bulletValue.contentEquals("currentDate"))
					return BulletDisplayType.CURRENT_DATE;

				else if (bulletValue.contentEquals("nowMention"))
					return BulletDisplayType.NOW_MENTION;

				else if (bulletValue.contentEquals("hour"))
					return BulletDisplayType.HOUR;

				return defaultValue;
			} catch (Exception e) {
				// The message says effectImage although this method reads the bullet display; a
				// search for the log text will match both methods.
				GBLog.v(TAG, "effectImage impossible to get" + bulletValue);
				return defaultValue;
			}
	}

	/**
	 * Get Forms Field Type
	 */
	private static FormsFieldType getFormsFieldType(JsonNode node, String key) {
		String field = null;
		try {
			// A null default means a missing key makes field null, so contentEquals throws and the
			// catch returns UNKNOWN; the null case is handled only through the exception.
			field = getString(node, key, null);

			if (field.contentEquals("GBFieldSingleLine"))
				return FormsFieldType.SINGLE_LINE;

			else if (field.contentEquals("GBFieldNumber"))
				return FormsFieldType.NUMBER;

			else if (field.contentEquals("GBFieldParagraph"))
				return FormsFieldType.PARAGRAPH;

			else if (field.contentEquals("GBFieldRadio"))
				return FormsFieldType.RADIO;

			else if (field.contentEquals("GBFieldCheckboxes"))
				return FormsFieldType.CHECKBOXES;

			else if (field.contentEquals("GBFieldDropdown"))
				return FormsFieldType.DROPDOWN;

			else if (field.contentEquals("GBFieldName"))
				return FormsFieldType.NAME;

			else if (field.contentEquals("GBFieldAddress"))
				return FormsFieldType.ADDRESS;

			else if (field.contentEquals("GBFieldDate"))
				return FormsFieldType.DATE;
			
			else if (field.contentEquals("GBFieldTime"))
				return FormsFieldType.TIME;

			else if (field.contentEquals("GBFieldMail"))
				return FormsFieldType.MAIL;

			else if (field.contentEquals("GBFieldPhone"))
				return FormsFieldType.PHONE;

			else if (field.contentEquals("GBFieldWebsite"))
				return FormsFieldType.WEBSITE;

			else if (field.contentEquals("GBFieldPrice"))
				return FormsFieldType.PRICE;

			else if (field.contentEquals("GBFieldSectionBreak"))
				return FormsFieldType.SECTIONBREAK;

			else if (field.contentEquals("GBFieldFiles"))
				return FormsFieldType.FILES;
			
			return FormsFieldType.UNKNOWN;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +field);
		}
		return FormsFieldType.UNKNOWN;
	}

	/**
	 * Forms field files type
	 */
	private static FormsFieldFileType getFormsFieldFileType(JsonNode node, String key) {
		String field = null;
		try {
			// Only "video" and "pdf" are matched; any other value, a missing key or an exception
			// all give PHOTO.
			field = getString(node, key, null);

			if (field.contentEquals("video"))
				return FormsFieldFileType.VIDEO;

			else if (field.contentEquals("pdf"))
				return FormsFieldFileType.PDF;
			
			return FormsFieldFileType.PHOTO;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +field);
		}
		return FormsFieldFileType.PHOTO;
	}

	/**
	 * Get Profile Field Type
	 */
	private static ProfileFieldType getProfileFieldType(JsonNode node, String key) {
		String field = null;
		try {
			// Any value not listed below, a missing key or an exception all give UNKNOWN; matching
			// is exact and case-sensitive.
			field = getString(node, key, null);

			if (field.contentEquals("GBUserFieldText"))
				return ProfileFieldType.TEXT;

			else if (field.contentEquals("GBUserFieldNumber"))
				return ProfileFieldType.NUMBER;

			else if (field.contentEquals("GBUserFieldDropdown"))
				return ProfileFieldType.DROPDOWN;

			else if (field.contentEquals("GBUserFieldLocation"))
				return ProfileFieldType.LOCATION;

			else if (field.contentEquals("GBUserFieldPhone"))
				return ProfileFieldType.PHONE;

			else if (field.contentEquals("GBUserFieldDescription"))
				return ProfileFieldType.DESCRIPTION;
			
			else if (field.contentEquals("GBUserFieldParagraph"))
				return ProfileFieldType.PARAGRAPH;

			else if (field.contentEquals("GBUserFieldMail"))
				return ProfileFieldType.MAIL;

			else if (field.contentEquals("GBUserFieldName"))
				return ProfileFieldType.NAME;

			else if (field.contentEquals("GBUserFieldDate"))
				return ProfileFieldType.DATE;
			
			else if (field.contentEquals("GBUserFieldLink"))
				return ProfileFieldType.EXTERNAL_LINK;
			
			return ProfileFieldType.UNKNOWN;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +field);
		}
		return ProfileFieldType.UNKNOWN;
	}	

	/**
	 * Get the Confirmation Action for this Form
	 */
	private static FormsConfirmationType getFormsConfirmationType(JsonNode node, String key) {
		String text = null;
		try {
			// Recognised values are "popup" and "preview"; an unknown value gives NONE.
			text = getString(node, key, null);

			if (text.contentEquals("popup"))
				return FormsConfirmationType.POPUP;

			else if (text.contentEquals("preview"))
				return FormsConfirmationType.PREVIEW;

			return FormsConfirmationType.NONE;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsConfirmationType impossible to get : " +text);
		}
		// Any exception, including a missing or null value, lands here and yields POPUP, while a
		// present but unrecognised value yields NONE above, so a missing key and an unknown one
		// behave differently.
		return FormsConfirmationType.POPUP;
	}

	/**
	 * Get Login Template Value
	 */
	private static LoginTemplate getLoginTemplate(JsonNode node, String key) {
		String value = null;
		try {
			// Only the short and social templates are named; every other value, including a
			// missing key, gives LONG.
			value = getString(node, key, null);

			if (value.contentEquals("GBLoginTemplateShort"))
				return LoginTemplate.SHORT;

			else if (value.contentEquals("GBLoginTemplateSocial"))
				return LoginTemplate.SOCIAL;

			return LoginTemplate.LONG;
		} catch (Exception e) {
			GBLog.v(TAG, "LoginTemplate impossible to get" +value);
		}
		return LoginTemplate.LONG;
	}

	/**
	 * Get the tab template from the settings.
	 */
	private static TabTemplate getTabTemplate(JsonNode node, String key) {

		String template = null;
		try {
			// Only "capsule" and "block" are matched; anything else, or a missing key, gives
			// MATERIAL.
			template = getString(node, key, null);
			if (template.contentEquals("capsule"))
				return TabTemplate.CAPSULE;
			else if (template.contentEquals("block"))
				return TabTemplate.BLOCK;
			return TabTemplate.MATERIAL;
		} catch (Exception e) {
			GBLog.v(TAG, "TabTemplate impossible to get" +template);
		}
		return TabTemplate.MATERIAL;
	}

	/**
	 * Check the profile Field State
	 */
	private static ProfileFieldState getProfileFieldState(JsonNode node, String key) {
		String status = null;
		try {
			// Only "hidden" and "private" restrict the field; anything else, or a missing key,
			// leaves it PUBLIC.
			status = getString(node, key, null);

			if (status.contentEquals("hidden"))
				return ProfileFieldState.HIDDEN;

			else if (status.contentEquals("private"))
				return ProfileFieldState.PRIVATE;

			return ProfileFieldState.PUBLIC;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +status);
		}
		return ProfileFieldState.PUBLIC;
	}

	/**
	 * Matches "icon" and "image"; any other value, a missing key or an exception gives NUMBERS.
	 */
	private static LoyaltyPunchesTemplate getLoyaltyPunchTemplate(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("icon"))
				return LoyaltyPunchesTemplate.ICON;

			else if (value.contentEquals("image"))
				return LoyaltyPunchesTemplate.IMAGE;

			return LoyaltyPunchesTemplate.NUMBERS;
		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyPunchesTemplate impossible to get" +value);
		}
		return LoyaltyPunchesTemplate.NUMBERS;
	}

	/**
	 * Only "image" is matched; everything else, including a missing key, gives ICON.
	 */
	private static LoyaltyProgressTemplate getLoyaltyProgressTemplate(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("image"))
				return LoyaltyProgressTemplate.IMAGE;

			return LoyaltyProgressTemplate.ICON;
		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" +value);
		}
		return LoyaltyProgressTemplate.ICON;
	}

	/**
	 * Only the minimal reward template key is matched; everything else gives LIST.
	 */
	private static LoyaltyRewardsTemplate getLoyaltyRewardsTemplate(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("GBRewardListTemplateTypeMinimal"))
				return LoyaltyRewardsTemplate.MINIMAL;

			return LoyaltyRewardsTemplate.LIST;
		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" +value);
		}
		return LoyaltyRewardsTemplate.LIST;
	}

	/**
	 * Matches "commerce" and "classicv3"; any other value, or a missing key through the catch,
	 * gives CLASSIC.
	 */
	private static UserApiType getUserApiType(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("commerce"))
				return UserApiType.COMMERCE;

			else  if (value.contentEquals("classicv3"))
				return UserApiType.CLASSICV3;

			else
				return UserApiType.CLASSIC;
		} catch (Exception e) {
			GBLog.v(TAG, "API USER TYPE impossible to get" +value);
		}
		return UserApiType.CLASSIC;
	}

	/**********************************************************************************************************************************************************/
	/*******************************************************************			METHODS 	*********************************************************************/
	/**********************************************************************************************************************************************************/

	public static String getWebzineid() {
		// Falls back to the webzine id bundled in the app resources when the settings carry no
		// "idWebzine".
		return Settings.getString(Settings.getSettings(), "idWebzine", GBApplication.getAppResources().getString(R.string.wm_webzine));
	}

	public static boolean isLaProvenceGroup() {
		// getWebzineid is read twice here, so the settings lookup runs once per comparison;
		// equalsIgnoreCase throws if the id resolves to null.
		return getWebzineid().equalsIgnoreCase("375994") || getWebzineid().equalsIgnoreCase("147657");
	}

	public static String getBaseUrl() { return Settings.getString(Settings.getSettings(), "baseUrl", null); }

	public static String getMobileUrl() { return Settings.getString(Settings.getSettings(), "mobileUrl", null); }

	public static String getWhiteLabelCDN() { return Settings.getString(Settings.getSettings(), "whiteLabelCDN", null); }

	public static String getLang() {

		GBLog.important(TAG, "Locale " + Settings.getString(Settings.getSettings(), "lg", null) +"Default " + Locale.getDefault().getLanguage());

		// A missing "lg" key falls back to the device language, so the result always depends on
		// the device when the settings omit it.
		return Settings.getString(Settings.getSettings(), "lg", Locale.getDefault().getLanguage()); }



	public static JsonNode getDefaultfontNode() { return getObject(getSettings(), "defaultFont"); }

	/* ---------------------------------------
	 * Engine Config Node
	 * -------------------------------------*/
	private static JsonNode getEngineConfig() { return getObject(getSettings(), "engineConfig");}

	public static JsonNode getEngineConfigApiBaseUrl() { return getObject(getEngineConfig(), "apiBaseUrl"); }

	/**
	 * The status base URL has a fixed default, while the content URL below falls back to another
	 * settings value.
	 */
	public static String getEngineConfigApiBaseUrlStatusBaseUrl() { return getString(getEngineConfigApiBaseUrl(),"statusApiBaseUrl", "https://status.ww-api.com"); } 
	public static String getEngineConfigApiBaseUrlContentApiBaseUrl() { return getString(getEngineConfigApiBaseUrl(),"contentApiBaseUrl", getGbsettingsContentsourceBaseurl()); }

	private static JsonNode getDisabledimage() { return getObject(getSettings(), "disabledImage"); }
	public static String getDisabledimageImageurl() { return getImage3x(getDisabledimage()); }

	/* ---------------------------------------
	 * GBSettings Node
	 * -------------------------------------*/
	public static JsonNode getGbsettings() { return getObject(getSettings(), "gbsettings"); }

	public static boolean getGbsettingsDisablewebviewzoom() { return getBool(getGbsettings(), "disableWebviewZoom", false); }

	public static boolean getGbsettingsIsrtl() {
		// With no explicit "isRTL", right-to-left is assumed for Arabic, Hebrew and Persian
		// language codes; getLang runs up to three times and each call logs.
		return getBool(getGbsettings(), "isRTL", getLang().contentEquals("ar") || getLang().contentEquals("he") || getLang().contentEquals("fa"));
	}

	/**
	 * The interstitial counter delay defaults to 3 and the ad refresh time below to 15 when the
	 * settings omit them.
	 */
	public static int getGbsettingsinterstitialCounterDelay() { return getInt(getGbsettings(), "interstitialCounterDelay", 3); }
	public static boolean getGbsettingsInterstitialAtLaunch() { return getBool(getGbsettings(), "interstitialAtLaunch", false); }
	public static int getGbsettingsAdRefreshTime() { return getInt(getGbsettings(), "adRefreshTime", 15); }
	public static boolean getGbsettingsSharedownloadandroidonly() {return getBool(getGbsettings(), "shareDownloadAndroidOnly", false); }

	public static boolean getGbsettingsKeeppushhistory() { return getBool(getGbsettings(), "keepPushHistory", false); }

	public static ButtonStyle getGbsettingsButtonstyle() {
		String style = null;
		try {
			// Defaults to "squarerounded_normal" so a missing key maps to the same style as the
			// default branch.
			style = getString(getGbsettings(), "buttonStyle", "squarerounded_normal");
			// A switch on a null String throws NullPointerException, which the catch turns into
			// the rounded-square default.
			switch (style) {
				case "square_normal":
					return ButtonStyle.SQUARE_NORMAL;
				case "squarerounded_normal":
					return ButtonStyle.SQUARE_ROUNDED_NORMAL;
				case "rounded_normal":
					return ButtonStyle.ROUNDED_NORMAL;
				case "square_light":
					return ButtonStyle.SQUARE_LIGHT;
				case "squarerounded_light":
					return ButtonStyle.SQUARE_ROUNDED_LIGHT;
				case "rounded_light":
					return ButtonStyle.ROUNDED_LIGHT;
				default:
					return ButtonStyle.SQUARE_ROUNDED_NORMAL;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Button style impossible to get "+style);
			return ButtonStyle.SQUARE_ROUNDED_NORMAL;
		}
	}

	public static ButtonStyleV2 getButtonstyleV2(String style) {
		
		try {
			// style comes from the caller and may be null; the switch then throws and the catch
			// returns SQUARE_ROUNDED, the same as an unknown value.
			switch (style) {
				case "square":
					return ButtonStyleV2.SQUARE;
				case "squarerounded":
					return ButtonStyleV2.SQUARE_ROUNDED;
				case "rounded":
					return ButtonStyleV2.ROUNDED;
			 
				default:
					return ButtonStyleV2.SQUARE_ROUNDED;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Button style impossible to get "+style);
			return ButtonStyleV2.SQUARE_ROUNDED;
		}
	}

	private static JsonNode getGbsettingsButton() { return getObject(getGbsettings(), "buttons"); }

	/**
	 * A new GBSettingsButton is built on every call; nothing is cached.
	 */
	private static GBSettingsButton getGbsettingsButtonLevel1() { return new GBSettingsButton(getObject(getGbsettingsButton(), "level1")); }
	private static GBSettingsButton getGbsettingsButtonLevel2() { return new GBSettingsButton(getObject(getGbsettingsButton(), "level2")); }
	private static GBSettingsButton getGbsettingsButtonLevel3() { return new GBSettingsButton(getObject(getGbsettingsButton(), "level3"));  }

	/**
	 * Only levels 1 to 3 read the settings; any other level gets a GBSettingsButton built with the
	 * no-argument constructor.
	 */
	public static GBSettingsButton getGbsettingsButtonLevelObject(int level) {
		switch (level) {
			case 1:
				return getGbsettingsButtonLevel1();
			case 2:
				return getGbsettingsButtonLevel2();
			case 3:
				return getGbsettingsButtonLevel3();
			default:
				return new GBSettingsButton();
		}
	}

	private static JsonNode getGbsettingsRatingpopup() { return getObject(getGbsettings(), "ratingPopup"); }

	/**
	 * The rating popup launch rate defaults to 10 when the key is missing.
	 */
	public static int getGbsettingsRatingpopupLaunchingrate() { return getInt(getGbsettingsRatingpopup(), "launchingRate", 10); }

	public static boolean getGbsettingsRatingpopupEnabled() { return getBool(getGbsettingsRatingpopup(), "enabled", false); }

	public static String getGbsettingsRatingpopupPopupratetitle() { return getString(getGbsettingsRatingpopup(), "popupRateTitle", ""); }

	public static String getGbsettingsRatingpopupPopupliketitle() { return getString(getGbsettingsRatingpopup(), "popupLikeTitle", ""); }
	
	public static String getGbsettingsRatingpopupEmail() { return getString(getGbsettingsRatingpopup(), "email", ""); }

	private static JsonNode getGbsettingsDatelocalisation() { return getObject(getGbsettings(), "dateLocalisation"); }

	/**
	 * Each date format falls back to the value from Languages when the dateLocalisation node lacks
	 * that key.
	 */
	public static String getGbsettingsDatelocalisationLocale() { return getString(getGbsettingsDatelocalisation(), "locale", Languages.getGB_DATELOCALE()); }

	public static String getGbsettingsDatelocalisationFormathour() { return getString(getGbsettingsDatelocalisation(), "formatHour", Languages.getGB_DATEHOUR()); }

	public static String getGbsettingsDatelocalisationFormattxt1() { return getString(getGbsettingsDatelocalisation(), "formatTxt1", Languages.getGB_DATETXT1()); }
	public static String getGbsettingsDatelocalisationFormattxt2() { return getString(getGbsettingsDatelocalisation(), "formatTxt2", Languages.getGB_DATETXT2()); }
	public static String getGbsettingsDatelocalisationFormattxt3() { return getString(getGbsettingsDatelocalisation(), "formatTxt3", Languages.getGB_DATETXT3()); }
	public static String getGbsettingsDatelocalisationFormattxt4() { return getString(getGbsettingsDatelocalisation(), "formatTxt4", Languages.getGB_DATETXT4()); }
	public static String getGbsettingsDatelocalisationFormattxt5() { return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5()); }
	public static String getGbsettingsDatelocalisationFormattxt6() { return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6()); }
	public static String getGbsettingsDatelocalisationFormattxt7() { return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7()); }
	public static String getGbsettingsDatelocalisationFormattxt8() { return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8()); }
	public static String getGbsettingsDatelocalisationFormattxt9() { return getString(getGbsettingsDatelocalisation(), "formatTxt9", Languages.getGB_DATETXT9()); }

	private static JsonNode getGbsettingsAds() { return getObject(getGbsettings(), "ads"); }

	public static JsonNode getGbsettingsAdsStrategy() { return getObject(getGbsettingsAds(), "strategy"); }

	/**
	 * Counts the entries of the ads strategy node through getCount.
	 */
	public static int getGbsettingsAdsStrategyCount() { return getCount(getGbsettingsAdsStrategy()); }

	public static JsonNode getGbsettingsAdsExternal() { return getObject(getGbsettingsAds(), "external"); }

	/**
	 * adNetworkType is used as the key under the "external" ads node.
	 */
	public static JsonNode getGbsettingsAdsExternalAdnetworktype(String adNetworkType) { return getObject(getGbsettingsAdsExternal(), adNetworkType); }

	public static String getGbsettingsFlurry() { return getString(getGbsettings(), "flurry", null); }

	public static boolean getGbsettingsuseOriginalImageIfPossible() { return getBool(getGbsettings(), "useOriginalImageIfPossible", false); }

	private static boolean getGbsettingsDownloaddisabled() { return getBool(getGbsettings(), "downloadDisabled", false); }


	public static boolean getGbsettingsUsergroupsdisabled() { return getBool(getGbsettings(), "usergroupsDisabled", false); }
}
