package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Settings {


	public static int getGbsettingsSectionsShowrecommend(String id) {
		// The JSON key is read as "showRecommand" even though the method name says "recommend";
		// the key string must match the settings data, so it is kept as is.
		return getInt(getGbsettingsSections(id), "showRecommand", 0);
	}

	public static SettingsConstants.Service getGbsettingsSectionsService(String id) {
		return getService(getGbsettingsSections(id), "service");
	}

	public static String getGbsettingsSectionsServiceName(String id) {
		return getString(getGbsettingsSections(id), "service", null);
	}

	private static JsonNode getGbsettingsSectionsServices(String id) {
		return getObject(getGbsettingsSections(id), "services");
	}

	public static int getGbsettingsSectionsServicesCount(String id) {
		return getCount(getGbsettingsSectionsServices(id));
	}

	private static JsonNode getGbsettingsSectionsServices(String id, int index) {
		return getObject(getGbsettingsSectionsServices(id), index);
	}

	public static String getGbsettingsSectionsServicesType(String id, int index) {
		return getString(getGbsettingsSectionsServices(id, index), "type", null);
	}

	public static GBSettingsButton getGbsettingsSectionsSendfilebutton(String id) {
		return new GBSettingsButton(getObject(getGbsettingsSections(id), "sendFileButton"));
	}

	public static JsonNode getGbsettingsSectionsServicesIcon(String id, int index) {
		return getObject(getGbsettingsSectionsServices(id, index), "icon");
	}

	public static String getGbsettingsSectionsServicesIconImageurl(String id, int index) {
		return getImage3x(getGbsettingsSectionsServicesIcon(id, index));
	}

	public static String getGbsettingsSectionsServicesDescription(String id, int index, String defaultDescription) {
		return getString(getGbsettingsSectionsServices(id, index), "description", defaultDescription);
	}

	public static String getGbsettingsSectionsServicesYourtextplaceholder(String id, int index) {
		// A service without "yourTextPlaceholder" inherits the section-level placeholder.
		return getString(getGbsettingsSectionsServices(id, index), "yourTextPlaceholder", getGbsettingsSectionsYourtextplaceholder(id));
	}

	public static String getGbsettingsSectionsServicesTitle(String id, int index, String defaultTitle) {
		return getString(getGbsettingsSectionsServices(id, index), "title", defaultTitle);
	}

	public static String getGbsettingsSectionsServicesAuthorplaceholder(String id, int index) {
		// A service without "authorPlaceholder" inherits the section-level author placeholder.
		return getString(getGbsettingsSectionsServices(id, index), "authorPlaceholder", Settings.getGbsettingsSectionsAuthorplaceholder(id));
	}

	public static boolean getGbsettingsSectionsImageundernavbar(String id) {
		// Defaults to true: the image sits under the nav bar unless the section turns it off.
		return getBool(getGbsettingsSections(id), "imageUnderNavBar", true);
	}

	public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String id) {
		return getBool(getGbsettingsSections(id), "useFirstArrayAsBanner", false);
	}

	public static boolean getGbsettingsSectionsHidecontacturl(String id) {
		return getBool(getGbsettingsSections(id), "hideContactUrl", false);
	}

	public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String id) {
		return getBool(getGbsettingsSections(id), "replaceContactUrlByAppName", false);
	}

	public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String id) {
		return getExpandableMode(getGbsettingsSections(id), "expandableMode");
	}

	public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String id) {
		return getStartExpandableMode(getGbsettingsSections(id), "startExpandableMode");
	}

	public static String getGbsettingsSectionsConfirmationmessage(String id) {
		// The confirmation, ending and error messages fall back to the localized form texts when
		// the section does not set them.
		return getString(getGbsettingsSections(id), "confirmationMessage", Languages.getFormConfirmText());
	}

	public static String getGbsettingsSectionsEndingmessage(String id) {
		return getString(getGbsettingsSections(id), "endingMessage", Languages.getSuccessTitle());
	}

	public static String getGbsettingsSectionsErrormessage(String id) {
		return getString(getGbsettingsSections(id), "errorMessage", Languages.getErrorTitle());
	}

	public static int getGbsettingsSectionsFieldbackgroundcolor(String id) {
		return getColor(getGbsettingsSections(id), "fieldBackgroundColor", 0);
	}

	public static int getGbsettingsSectionsFieldbordercolor(String id) {
		return getColor(getGbsettingsSections(id), "fieldBorderColor", 0);
	}

	public static boolean getGbsettingsSectionsFieldrounded(String id) {
		return getBool(getGbsettingsSections(id), "fieldRounded", false);
	}

	private static JsonNode getGbsettingsSectionsFieldsubtitlefontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "fieldSubtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldsubtitlefont(String sectionId){
		// Section field fonts default to white at size 0 when the section sets no
		// "fieldSubtitleFont".
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldsubtitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	private static JsonNode getGbsettingsSectionsFieldtextfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "fieldTextFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionId) {
		// Section field text fonts default to white at size 0 when the section sets no
		// "fieldTextFont".
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldtextfontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	public static JsonNode getGbsettingsSectionsTitlebreakFieldNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "titleBreak");
	}

	public static JsonNode getGbsettingsSectionstitleBreaktitleFontNode(String sectionId) {
		return getObject(getGbsettingsSectionsTitlebreakFieldNode(sectionId),"titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionstitleBreaktitleFont(String sectionId) {
		// The title break fonts read from the "titleBreak" object and default to white at size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionstitleBreaktitleFontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	public static JsonNode getGbsettingsSectionstitleBreakhelperFontNode(String sectionId) {
		return getObject(getGbsettingsSectionsTitlebreakFieldNode(sectionId), "helperFont");
	}

	public static GBSettingsFont getGbsettingsSectionstitleBreakhelperFont(String sectionId) {
		// The helper font under "titleBreak" also defaults to white at size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionstitleBreakhelperFontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	public static JsonNode getGbsettingsSectionsCheckbox(String sectionId) {
		JsonNode node = getObject(getGbsettingsSections(sectionId), "checkbox");
		// A section without its own "checkbox" object falls back to the design-wide checkbox
		// component node, so callers receive the global style rather than null in that case.
		return node == null ? Settings.getGbsettingsDesignComponentsCheckboxNode(): node;
	}

	private static JsonNode getGbsettingsSectionsFields(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "fields");
	}

	public static int getGbsettingsSectionsFieldsCount(String sectionId) {
		return getCount(getGbsettingsSectionsFields(sectionId));
	}

	private static JsonNode getGbsettingsSectionsFields(String sectionId, String fieldId) {
		return getObject(getGbsettingsSectionsFields(sectionId), fieldId);
	}

	public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionId, String fieldId) {
		return getFormsFieldType(getGbsettingsSectionsFields(sectionId, fieldId), "fieldType");
	}

	public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String sectionId, String fieldId) {
		// Per-field colour falls back to the section-level "fieldBackgroundColor", which itself
		// defaults to 0, so the chain is field, then section, then 0.
		return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBackgroundColor", getGbsettingsSectionsFieldbackgroundcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsFieldsFieldtextfontNode(String sectionId, String fieldId) {
		return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "fieldTextFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldsFieldtextfont(String sectionId, String fieldId) {
		// The per-field text font uses the section-level font as its default object, and that one
		// defaults to white at size 0; values missing at both levels end up white and size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId))
				.setDefaultFontObject(getGbsettingsSectionsFieldtextfont(sectionId))
				.build();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldtextfont} instead */
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldtextfontColor(String sectionId, String fieldId) {
		// Builds the whole font just to read its colour.
		return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getColor();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldtextfont} instead*/
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId) {
		// Builds the whole font just to read its size.
		return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getSize();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldtextfont} instead */
	@Deprecated
	public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId) {
		// Builds the whole font just to read its font URL.
		return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getUrlFont();
	}


	private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(String sectionId, String fieldId) {
		return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "fieldSubtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(String sectionId, String fieldId){
		// Same two-level fallback as the text font: the field's subtitle font, then the section
		// subtitle font, then white at size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldsubtitlefontNode(sectionId, fieldId))
				.setDefaultFontObject(getGbsettingsSectionsFieldsubtitlefont(sectionId))
				.build();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldsubtitlefont} instead */
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(String sectionId, String fieldId) {
		// Builds the whole subtitle font just to read its colour.
		return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getColor();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldsubtitlefont} instead */
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(String sectionId, String fieldId) {
		// Builds the whole subtitle font just to read its size.
		return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getSize();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldsubtitlefont} instead */
	@Deprecated
	public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(String sectionId, String fieldId) {
		// Builds the whole subtitle font just to read its font URL.
		return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getUrlFont();
	}

	public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId) {
		// A field without "fieldRounded" inherits the section flag, which defaults to false.
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", getGbsettingsSectionsFieldrounded(sectionId));
	}

	public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId) {
		// Border colour follows the same field, then section, then 0 fallback as the background
		// colour.
		return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", getGbsettingsSectionsFieldbordercolor(sectionId));
	}

	public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
	}

	public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId, boolean isRequired) {
		// The required marker " *" is appended only when isRequired is set and the title is valid
		// per Utils.isStringValid, so an empty title never turns into a bare " *".
		String title = getGbsettingsSectionsFieldsTitle(sectionId, fieldId);
		if (isRequired && Utils.isStringValid(title))
			title += " *";
		return title;
	}

	public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
	}

	public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
	}

	public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
		return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "choices");
	}

	public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
		// Returns -1 when no default choice is set, so callers can tell "none" apart from index 0.
		return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
	}

	public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
		// Reads the same "defaultChoice" key as the int accessor above, but as a string array, for
		// fields whose default is a list of choices.
		return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
	}

	public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
	}

	public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
	}

	public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderV2", "");
	}

	public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean isRequired) {
		// Same marker rule as the title: the default here is "", so a field with no
		// "placeholderV2" gets no star even when required.
		String placeholder = getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	public static String getGbsettingsSectionsFieldsPlaceholderaddress(String sectionId, String fieldId, boolean isRequired) {
		// The address, city and zip code placeholders fall back to localized texts from Languages,
		// so when required they normally carry the " *" even if the field sets no placeholder of
		// its own.
		String placeholder = getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	/**
	 * Address line 2 and state take no isRequired flag and never get the " *" marker.
	 */
	public static String getGbsettingsSectionsFieldsPlaceholderaddress2(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
	}

	public static String getGbsettingsSectionsFieldsPlaceholdercity(String sectionId, String fieldId, boolean isRequired) {
		String placeholder = getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	public static String getGbsettingsSectionsFieldsPlaceholderstate(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
	}

	public static String getGbsettingsSectionsFieldsPlaceholderzipcode(String sectionId, String fieldId, boolean isRequired) {
		String placeholder = getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(String sectionId, String fieldId) {
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
	}

	public static String getGbsettingsSectionsFieldsDefaultcountry(String id, String fieldId) {
		// The country falls back to the device locale's country code when the field has no
		// "defaultCountry". Only the lowercase value "uk" is rewritten to "gb"; an uppercase "UK"
		// passes through unchanged. ret is dereferenced, so this assumes getString never yields
		// null here, which the non-null locale default supports only when the key is absent.
		String ret =  getString(getGbsettingsSectionsFields(id, fieldId), "defaultCountry", Locale.getDefault().getCountry());
		if (ret.equals("uk"))
			return "gb";
		else
			return ret;
	}

	public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
		// A null result means no default date is set; callers must handle null.
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
	}

	public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
		// A null result means no default time is set; callers must handle null.
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
	}

	public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) {
		// Defaults are the "$" glyph and the "USD" code; the two keys are read separately, so a
		// field may set only one of them.
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
	}

	public static String getGbsettingsSectionsFieldsCurrencycode(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyCode", "USD");
	}

	public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
		return getFormsFieldFileType(getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
	}

	public static SettingsConstants.FormsConfirmationType getGbsettingsSectionsConfirmationtype(String id) {
		return getFormsConfirmationType(getGbsettingsSections(id), "confirmationType");
	}

	public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) {
		// A field without "sendButtonText" takes the section's "submitButtonText", which defaults
		// to "".
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText", getGbsettingsSectionsSubmitbuttontext(sectionId));
	}

	public static GBSettingsButton getGbsettingsSectionsFieldsFieldSendfileButton(String sectionId, String fieldId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsFields(sectionId, fieldId), "sendFileButton"));
	}

	/**
	 * Index-based overload of the fields lookup; the String overloads above address the same
	 * "fields" node by field id as a key instead.
	 */
	private static JsonNode getGbsettingsSectionsFields(String sectionId, int index) {
		return getObject(getGbsettingsSectionsFields(sectionId), index);
	}

	public static String getGbsettingsSectionsFieldsId(String sectionId, int index) {
		return getString(getGbsettingsSectionsFields(sectionId, index), "id", null);
	}

	public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int index) {
		// Profile fields store their kind under "type", while form fields use "fieldType".
		return getProfileFieldType(getGbsettingsSectionsFields(sectionId, index),"type");
	}

	public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int index) {
		return getString(getGbsettingsSectionsFields(sectionId, index),"type", "");
	}

	public static String getGbsettingsSectionsFieldsName(String sectionId, int index) {
		return getString(getGbsettingsSectionsFields(sectionId, index),"name", "");
	}

	public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int index) {
		return getStringArray(getGbsettingsSectionsFields(sectionId, index),"choices");
	}

	public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int index) {
		return getBool(getGbsettingsSectionsFields(sectionId, index),"required", false);
	}

	public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int index) {
		return getProfileFieldState(getGbsettingsSectionsFields(sectionId, index),"state");
	}

	public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
		return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder");
	}

	private static JsonNode getGbsettingsSectionsInfos(String id) {
		return getObject(getGbsettingsSections(id), "infos");
	}

	private static JsonNode getGbsettingsSectionsInfosImages(String id) {
		return getObject(getGbsettingsSectionsInfos(id), "images");
	}

	public static int getGbsettingsSectionsInfosImagesCount(String id) {
		return getCount(getGbsettingsSectionsInfosImages(id));
	}

	private static JsonNode getGbsettingsSectionsInfosImages(String sectionId, int index) {
		return getObject(getGbsettingsSectionsInfosImages(sectionId), index);
	}

	public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
		return getImage3x(getGbsettingsSectionsInfosImages(sectionId, index));
	}

	public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
		return getString(getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
	}

	public static String getGbsettingsSectionsInfosLargeImageUrl(String sectionId, int index) {
		// Reads the "large" entry from the image's other-URLs object, giving "" when either is
		// missing.
		return getString(getOtherimagesurl(getGbsettingsSectionsInfosImages(sectionId, index)), "large", "");
	}

	public static String getGbsettingsSectionsInfosContent(String id) {
		return getString(getGbsettingsSectionsInfos(id), "content", "");
	}

	public static String getGbsettingsSectionsInfosTitle(String id) {
		return getString(getGbsettingsSectionsInfos(id), "title", "");
	}

	public static boolean getGbsettingsSectionsInfosEnabled(String id) {
		return getBool(getGbsettingsSectionsInfos(id), "enabled", false);
	}

	public static String getGbsettingsSectionsInfosTemplate(String id) {
		return getString(getGbsettingsSectionsInfos(id), "template", "");
	}
	public static JsonNode getGbsettingsSectionsSlideshow(String id) {
		return getObject(getGbsettingsSections(id), "slideshow");
	}

	public static int getGbsettingsSectionsSlideshowLimit(String id) {
		return getInt(getGbsettingsSectionsSlideshow(id), "limit", 0);
	}

	public static String getGbsettingsSectionsSubmitbuttontext(String id) {
		return getString(getGbsettingsSections(id), "submitButtonText", "");
	}

	public static GBSettingsButton getGbsettingsSectionsSubmitbutton(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "submitButton"));
	}

	public static String getGbsettingsSectionsConfirmationbuttontext(String id) {
		return getString(getGbsettingsSections(id), "confirmationButtonText", Languages.getFormButtonConfirmText());
	}

	private static JsonNode getGbsettingsSectionsPreview(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "preview");
	}

	public static GBSettingsButton getGbsettingsSectionsPreviewConfirmationbutton(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsPreview(sectionId), "confirmationButton"));
	}

	private static JsonNode getGbsettingsSectionsSubmiticons(String id) {
		return getObject(getGbsettingsSections(id), "submitIcons");
	}

	public static int getGbsettingsSectionsSubmiticonNormalcolor(String id) {
		// The normal submit icon colour defaults to white, unlike the field colours, which default
		// to 0.
		return getColor(getGbsettingsSectionsSubmiticons(id), "normalColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(String id) {
		return getObject(getGbsettingsSectionsSubmiticons(id), "normalTexture");
	}

	public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String id) {
		return getImage3x(getGbsettingsSectionsSubmiticonNormaltexture(id));
	}

	private static JsonNode getGbsettingsSectionsSorting(String sectionId) {
		return getObject(getGbsettingsSections(sectionId),"sorting");
	}

	public static int getGbsettingsSectionsSortingDefaulttabindex(String id) {
		// Picks the middle enabled tab when the sorting object has no "defaultTabIndex". Dividing
		// by 2f and rounding then subtracting one gives: 1 enabled target -> 0, 2 -> 0, 3 -> 1, 4
		// -> 1, 5 -> 2. The Math.max keeps the result at 0 when no target is enabled (round(0) - 1
		// = -1). The enabled list is built even when the key is present, so its cost is always
		// paid.
		int defaultTabIndex = Math.max((int)Math.round(getGbsettingsSectionsSortingTargetsEnabled(id).size() / 2f) - 1, 0);
		return getInt(getGbsettingsSectionsSorting(id), "defaultTabIndex", defaultTabIndex);
	}

	private static String[] getGbsettingsSectionsSortingTargets(String sectionId) {
		return getStringArray(getGbsettingsSectionsSorting(sectionId),"targets");
	}

	/**
	 * Returns sorting targets in their "targets" order, keeping only tabs that are enabled. For a
	 * USERLIST section an enabled tab is enough; for any other type the tab must also have at
	 * least one searchable section id left after restriction filtering, or it is dropped.
	 */
	public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
		String[] targets = getGbsettingsSectionsSortingTargets(sectionId);
		List<String> enabledSortings = new ArrayList<>();
		for (String target : targets) {
			if (getGbsettingsSectionsSortingTabsEnabled(sectionId, target)) {
				// The section type is read again on every loop pass; it does not depend on the
				// target.
				if (getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.USERLIST) {
					enabledSortings.add(target);
				} else {
					if (!getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(sectionId, target).isEmpty())
						enabledSortings.add(target);

				}
			}
		}
		return enabledSortings;
	}

}
