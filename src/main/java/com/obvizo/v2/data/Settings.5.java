package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserHelper;

/**
 * Read-only static accessors over the app settings tree returned by getGbsettings(). Each accessor
 * walks down by key and falls back to a fixed default when a node or key is absent, so callers
 * never need a null check on the value types.
 */
public class Settings {

    public static boolean getGbsettingsDisablecustombrowser() {
        return getBool(getGbsettings(), "disableCustomBrowser", false);
    }

    public static String getGbsettingsCountlyappkey() {
        return getString(getGbsettings(), "countlyappkey", null);
    }

    public static String getGbsettingsCountlyapihost() {
        return getString(getGbsettings(), "countlyapihost", null);
    }

    public static String getGbsettingsAttaginfositeid() {
        return getString(getGbsettings(), "aTTagInfoSiteId", null);
    }

    public static String getGbsettingsAttaginfosubdomain() {
        return getString(getGbsettings(), "aTTagInfoSubDomain", null);
    }

    public static String getGbsettingsGoogleconversionid() {
        return getString(getGbsettings(), "googleConversionId", null);
    }

    public static String getGbsettingsGoogleconversionpagesviewsandroid() {
        return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
    }

    public static JsonNode getGbsettingsStats() {
        return getObject(getGbsettings(), "stats");
    }

    public static JsonNode getGbsettingsStatsGoogleAnalytics() {
        return getObject(getGbsettingsStats(), "googleanalytics");
    }

    /**
     * Analytics is on by default: a missing "stats", "googleanalytics" or "enabled" yields true.
     * This returns a boxed Boolean, but the value is never null because a default is given.
     */
    public static Boolean getGbsettingsStatsGoogleAnalyticsEnabled() {
        return getBool(getGbsettingsStatsGoogleAnalytics(), "enabled", true);
    }

    public static JsonNode getGbsettingsBeacon() {
        return getObject(getGbsettings(), "beacon");
    }

    public static boolean getGbsettingsBeaconDisabled() {
        return getBool(getGbsettingsBeacon(), "disabled", false);
    }

    private static JsonNode getGbsettingsGeofence() {
        return getObject(getGbsettings(), "geofence");
    }

    public static boolean getGbsettingsGeofenceDisabled() {
        return getBool(getGbsettingsGeofence(), "disabled", false);
    }

    private static JsonNode getGbsettingsNotifview() {
        return getObject(getGbsettings(), "notifView");
    }

    /**
     * The notification view colors default to white background, light grey cancel button with grey
     * text, and dark ok button with white text.
     */
    public static int getGbsettingsNotifviewBackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
    }

    public static int getGbsettingsNotifviewCancelbuttontextcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
    }

    /**
     * Button texts fall back to localized strings from Languages.
     */
    public static String getGbsettingsNotifviewCancelText() {
        return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
    }

    private static JsonNode getGbsettingsNotifviewCustombackgrounds() {
        return getObject(getGbsettingsNotifview(), "customBackgrounds");
    }

    /**
     * Custom backgrounds are keyed by the section string, giving the path
     * notifView.customBackgrounds.<section>.backgroundImage.
     */
    private static JsonNode getGbsettingsNotifviewCustombackgrounds(String section) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(), section);
    }

    private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String section) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(section), "backgroundImage");
    }

    /**
     * Returns the 3x image URL of the section's background image. Any missing level in the path
     * reaches getImage3x as null.
     */
    public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String section) {
        return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(section));
    }

    public static int getGbsettingsNotifviewOkbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
    }

    public static int getGbsettingsNotifviewOkbuttontextcolor() {
        return getColor(getGbsettingsNotifview(), "okButtonTextColor", Color.WHITE);
    }

    public static String getGbsettingsNotifviewOkbuttontext() {
        return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
    }

    private static JsonNode getGbsettingsNotifviewTextfontNode() {
        return getObject(getGbsettingsNotifview(), "textFont");
    }

    /**
     * The text color defaults to "#333333" when "textFont" or its color is missing.
     */
    public static GBSettingsFont getGbsettingsNotifviewTextfont() {
        return GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode())
                .setDefaultColor("#333333")
                .build();
    }

    /**
     * Kept for older callers. It rebuilds the whole font on each call just to read its color.
     */
    @Deprecated //use getGbsettingsNotifviewTextfont
    public static int getGbsettingsNotifviewTextfontColor() {
        return getGbsettingsNotifviewTextfont().getColor();
    }

    private static JsonNode getGbsettingsCompilation() {
        return getObject(getGbsettings(), "compilation");
    }

    private static JsonNode getGbsettingsCompilationSharing() {
        return getObject(getGbsettingsCompilation(), "sharing");
    }

    public static boolean getGbsettingsCompilationSharingAuthdisabled() {
        return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
    }

    private static JsonNode getGbsettingsCompilationGeoloc() {
        return getObject(getGbsettingsCompilation(), "geoloc");
    }

    public static String getGbsettingsCompilationGeolocMessage() {
        return getString(getGbsettingsCompilationGeoloc(), "message", null);
    }

    /**
     * Restriction needs all three conditions: a non-empty "login" object, a user API that is not
     * classic V3, and "isRestricted" set to true. If the login object is missing or empty, the app
     * is never restricted, even when "isRestricted" is true.
     */
    public static boolean getGbsettingsIsrestricted() {
        // The login object is read once and checked both for null and for size, because an empty
        // object {} must count as having no login.
        final JsonNode login = getGbsettingsLogin();
        return (login != null && login.size() > 0) && !GBApiUserHelper.INSTANCE.isClassicV3() && getBool(getGbsettings(), "isRestricted", false);
    }

    public static SettingsConstants.SeparatorType getGbsettingsSeparatortype() {
        return getSeparatorType(getGbsettings(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    /**
     * Transparent by default, so no separator color is drawn unless it is configured.
     */
    public static int getGbsettingsSeparatorcolor() {
        return getColor(getGbsettings(), "separatorColor", Color.TRANSPARENT);
    }

    public static String getGbsettingsDisqusHtml() {
        return getString(getGbsettings(), "disqusHTML", null);
    }

    public static String getGbsettingsArticleinfoscontenttype() {
        return getString(getGbsettings(), "articleInfosContentType", null);
    }

    public static String getGbsettingsMapinfoscontenttype() {
        return getString(getGbsettings(), "mapInfosContentType", null);
    }

    public static String getGbsettingsVideoinfoscontenttype() {
        return getString(getGbsettings(), "videoInfosContentType", null);
    }

    public static String getGbsettingsSoundinfoscontenttype() { return getString(getGbsettings(), "soundInfosContentType", null); }

    /**
     * The per-section info content type defaults to "[DATE]", while the global accessors above
     * default to null. Callers get a non-null string here.
     */
    public static String getGbsettingsSectionsArticleinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "articleInfosContentType", "[DATE]"); }

    public static String getGbsettingsSectionsVideoinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "videoInfosContentType", "[DATE]"); }

    public static String getGbsettingsSectionsSoundinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "soundInfosContentType", "[DATE]"); }

    public static String getGbsettingsArticlehtmltemplate() {
        return getString(getGbsettings(), "articleHtmlTemplate", null);
    }

    public static String getGbsettingsVideohtmltemplate() {
        return getString(getGbsettings(), "videoHtmlTemplate", null);
    }

    public static String getGbsettingsSoundhtmltemplate() {
        return getString(getGbsettings(), "soundHtmlTemplate", null);
    }

    public static String getGbsettingsMapshtmltemplate() {
        return getString(getGbsettings(), "mapsHtmlTemplate", null);
    }

    public static String getGbsettingsCustomcss() {
        return getString(getGbsettings(), "customCss", null);
    }

    public static String getGbsettingsWebviewbaseurl() {
        return getString(getGbsettings(), "webViewBaseUrl", null);
    }

    private static JsonNode getGbsettingsCategoriesPager() {
        return getObject(getGbsettingsCategories(), "pager");
    }

    /**
     * The pager inherits from the navbar. A missing pager "backgroundColor" takes the navbar
     * background color instead of a fixed color.
     */
    static private int getGbsettingsCategoriesPagerBackgroundcolor() {
        return getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
    }

    /**
     * The opacity default is likewise the navbar opacity, so the pager and the navbar stay
     * consistent unless the pager overrides it.
     */
    static private float getGbsettingsCategoriesPagerBackgroundopacity() {
        return getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
    }

    @SuppressWarnings("unused")
    static private int getGbsettingsCategoriesPagerOncolor() {
        return getColor(getGbsettingsCategoriesPager(), "onColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsLogin() {
        return getObject(getGbsettings(), "login");
    }

    public static boolean getGbsettingsLoginAutofilllogin() {
        return getBool(getGbsettingsLogin(), "autoFillLogin", false);
    }

    /**
     * There is no default here, so any fallback for a missing or unknown "loginType" is decided by
     * getUserApiType.
     */
    public static SettingsConstants.UserApiType getGbsettingsLoginType() {
        return getUserApiType(getGbsettingsLogin(), "loginType");
    }

    public static boolean getGbsettingsLoginKeeploggedinwithoutconnection() {
        return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
    }

    /**
     * The session time defaults to 24 when login or "sessionTime" is absent.
     */
    public static int getGbsettingsLoginSessiontime() {
        return getInt(getGbsettingsLogin(), "sessionTime", 24);
    }

    /**
     * Unlike most login flags, this one defaults to true.
     */
    public static boolean getGbsettingsLoginKeepSessionOffline() {
        return getBool(getGbsettingsLogin(), "keepSessionOffline", true);
    }

    public static boolean getGbsettingsLoginShouldacceptterms() {
        return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
    }

    public static boolean getGbsettingsLogindoubleOptin() {
        return getBool(getGbsettingsLogin(), "doubleOptin", false);
    }

    /**
     * The result is never transparent. Resolution runs in order: the login "backgroundColor", then
     * the global background color, then white. A color that is explicitly set to fully transparent
     * is treated as unset.
     */
    public static int getGbsettingsLoginBackgroundcolor() {
        int loginBackground = getColor(getGbsettingsLogin(), "backgroundColor", Color.TRANSPARENT);
        // The default passed to getColor is TRANSPARENT, so this branch also runs when the key is
        // missing, not only when the color is explicitly transparent.
        if (loginBackground == Color.TRANSPARENT) {
            loginBackground = getGbsettingsBackgroundcolor();
        }
        // This covers the case where the global background is transparent too. For example, if
        // both colors are TRANSPARENT (0), the result is Color.WHITE.
        return loginBackground != Color.TRANSPARENT ? loginBackground : Color.WHITE;
    }

    /**
     * The gradient is built even when "backgroundColorGradient" is absent, so GBSettingsGradient
     * receives null in that case.
     */
    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() {
        return new GBSettingsGradient(getObject(getGbsettingsLogin(), "backgroundColorGradient"));
    }

    private static JsonNode getGbsettingsLoginEffectbackgroundimage() {
        return getObject(getGbsettingsLogin(), "effectBackgroundImage");
    }

    public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
        return getImage3x(getGbsettingsLoginEffectbackgroundimage());
    }

    public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate() {
        return getLoginTemplate(getGbsettingsLogin(), "template");
    }

    private static JsonNode getGbsettingsLoginTitlefontNode() {
        return getObject(getGbsettingsLogin(), "titleFont");
    }

    /**
     * The title font defaults to black at size 15. The baseline and text fonts below use the same
     * defaults.
     */
    public static GBSettingsFont getGbsettingsLoginTitlefont() {
        return GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() {
        final JsonNode colorGradient = getObject(getGbsettingsLoginTitlefontNode(), "colorGradient");
        return new GBSettingsGradient(colorGradient);
    }

    @Deprecated //use getGbsettingsLoginTitlefont
    public static int getGbsettingsLoginTitlefontColor() {
        return getGbsettingsLoginTitlefont().getColor();
    }

    @Deprecated //use getGbsettingsLoginTitlefont
    public static int getGbsettingsLoginTitlefontSize() {
        return getGbsettingsLoginTitlefont().getSize();
    }

    @Deprecated //use getGbsettingsLoginTitlefont
    public static String getGbsettingsLoginTitlefontUrl() {
        return getGbsettingsLoginTitlefont().getUrlFont();
    }

    /**
     * Defaults to an empty string rather than null, so callers can use the value directly as a
     * title.
     */
    public static String getGbsettingsLoginTitle() {
        return getString(getGbsettingsLogin(), "title", "");
    }

    private static JsonNode getGbsettingsLoginLogo() {
        return getObject(getGbsettingsLogin(), "logo");
    }

    public static String getGbsettingsLoginLogoImageurl() {
        return getImage3x(getGbsettingsLoginLogo());
    }

    private static JsonNode getGbsettingsLoginBaselinefontNode() {
        return getObject(getGbsettingsLogin(), "baselineFont");
    }

    public static GBSettingsFont getGbsettingsLoginBaselinefont() {
        return GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated //use getGbsettingsLoginBaselinefont
    public static int getGbsettingsLoginBaselinefontColor() {
        return getGbsettingsLoginBaselinefont().getColor();
    }

    @Deprecated //use getGbsettingsLoginBaselinefont
    public static int getGbsettingsLoginBaselinefontSize() {
        return getGbsettingsLoginBaselinefont().getSize();
    }

    @Deprecated //use getGbsettingsLoginBaselinefont
    public static String getGbsettingsLoginBaselinefontUrl() {
        return getGbsettingsLoginBaselinefont().getUrlFont();
    }

    public static String getGbsettingsLoginBaseline() {
        return getString(getGbsettingsLogin(), "baseline", null);
    }

    /**
     * The caller supplies the fallback text. Button labels have no fixed default in this class.
     */
    public static String getGbsettingsLoginSigninbuttontext(String defaultValue) {
        return getString(getGbsettingsLogin(), "signInButtonText", defaultValue);
    }

    /**
     * A GBSettingsButton is always returned, wrapping null when "loginButton" is missing. The
     * other button accessors behave the same way.
     */
    public static GBSettingsButton getGbsettingsLoginLoginbutton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "loginButton");
        return new GBSettingsButton(button);
    }

    public static GBSettingsButton getGbsettingsLoginPasswordsavebutton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "passwordSaveButton");
        return new GBSettingsButton(button);
    }

    public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "passwordCancelButton");
        return new GBSettingsButton(button);
    }

    public static GBSettingsButton getGbsettingsLoginSignUpButton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "signUpButton");
        return new GBSettingsButton(button);
    }

    public static String getGbsettingsLoginLoginbuttontext(String defaultValue) {
        return getString(getGbsettingsLogin(), "loginButtonText", defaultValue);
    }

    private static JsonNode getGbsettingsLoginTextfontNode() {
        return getObject(getGbsettingsLogin(), "textFont");
    }

    public static GBSettingsFont getGbsettingsLoginTextfont() {
        return GBSettingsFont.Builder(getGbsettingsLoginTextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static int getGbsettingsLoginTextfontColor() {
        return getGbsettingsLoginTextfont().getColor();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static int getGbsettingsLoginTextfontSize() {
        return getGbsettingsLoginTextfont().getSize();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static String getGbsettingsLoginTextfontFonttype() {
        return getGbsettingsLoginTextfont().getFontType();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static String getGbsettingsLoginTextfontUrl() {
        return getGbsettingsLoginTextfont().getUrlFont();
    }

    public static String getGbsettingsLoginTerms() {
        return getString(getGbsettingsLogin(), "terms", null);
    }

    public static boolean getGbsettingsLoginSkipenabled() {
        return getBool(getGbsettingsLogin(), "skipEnabled", false);
    }

    public static boolean getGbsettingsLoginSignupenabled() {
        return getBool(getGbsettingsLogin(), "signUpEnabled", false);
    }

    public static boolean getGbsettingsLoginFacebookenabled() {
        return getBool(getGbsettingsLogin(), "facebookEnabled", false);
    }

    public static boolean getGbsettingsLoginAppleenabled() {
        return getBool(getGbsettingsLogin(), "appleEnabled", false);
    }

    public static SettingsConstants.AppleButtonStyle getGbsettingsLoginLoginapplebuttontype() {
        // A missing "loginAppleButtonType" is read as the DARK style's value before mapping, so an
        // absent key gives the DARK style.
        final String loginAppleButtonType = getString(getGbsettingsLogin(), "loginAppleButtonType", SettingsConstants.AppleButtonStyle.DARK.value);
        return SettingsConstants.AppleButtonStyle.getAppleButtonStyle(loginAppleButtonType);
    }

    public static boolean getGbsettingsLoginLoginApplebuttonborderenabled() {
        return getBool(getGbsettingsLogin(), "loginAppleButtonBorderEnabled", false);
    }

    public static boolean getGbsettingsLoginTwitterenabled() {
        return getBool(getGbsettingsLogin(), "twitterEnabled", false);
    }

    public static String getGbsettingsLoginUnauthorizedtitle() {
        return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());
    }

    public static String getGbsettingsLoginUnauthorizedsubtitle() {
        return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());
    }

    /**
     * The home button on the unauthorized screen is shown by default.
     */
    public static boolean getGbsettingsLoginUnauthorizedhomebuttonenabled() {
        return getBool(getGbsettingsLogin(), "unauthorizedHomeButtonEnabled", true);
    }

    public static GBSettingsButton getGbsettingsLoginUnauthorizedhomebutton() {
        return new GBSettingsButton(getObject(getGbsettingsLogin(), "unauthorizedHomeButton"));
    }

    public static GBSettingsButton getGbsettingsLoginSkipbutton() {
        return new GBSettingsButton(getObject(getGbsettingsLogin(), "skipButton"));
    }

    //Get login field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginLoginField() {
        // A login field style that is absent falls back to the shared design-component text field,
        // so older settings without "loginField" still render a styled field.
        JsonNode loginField = getObject(getGbsettingsLogin(), "loginField");

        // The fallback happens only on null. A "loginField" object that is present but empty is
        // passed through as it is.
        if (loginField == null) {
            loginField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(loginField);
    }

    //Get password field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginPasswordField() {
        JsonNode passwordField = getObject(getGbsettingsLogin(), "passwordField");

        if (passwordField == null) {
            passwordField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(passwordField);
    }

    private static JsonNode getGbsettingsLoginSignUp() {
        return getObject(getGbsettingsLogin(), "signUp");
    }

    //Get name field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginSignUpNameField() {
        // The sign-up fields are looked up under login.signUp. When "signUp" is missing, each
        // lookup yields null and falls back to the design-component text field.
        JsonNode nameField = getObject(getGbsettingsLoginSignUp(), "nameField");

        if (nameField == null) {
            nameField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(nameField);
    }

    //Get login field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginSignUpLoginField() {
        JsonNode loginField = getObject(getGbsettingsLoginSignUp(), "loginField");

        if (loginField == null) {
            loginField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(loginField);
    }

    //Get sign up password, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginSignUpPasswordField() {
        JsonNode passwordField = getObject(getGbsettingsLoginSignUp(), "passwordField");

        if (passwordField == null) {
            passwordField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(passwordField);
    }

    //Get datepicker field, if not exist get datepicker defined in DesignComponents
    public static GBSettingsField getGbsettingsLoginSignUpDatePicker() {
        // A date picker falls back to the design-component date picker, not the text field.
        JsonNode datePicker = getObject(getGbsettingsLoginSignUp(), "datePicker");

        if (datePicker == null) {
            datePicker = getGbsettingsDesignComponentsDatePickerNode();
        }

        return new GBSettingsField(datePicker);
    }

    //Get dropdown field, if not exist get dropdown defined in DesignComponents
    public static GBSettingsField gbSettingsLoginSignUpDropdown() {
        // A dropdown falls back to the design-component dropdown node.
        JsonNode dropdown = getObject(getGbsettingsLoginSignUp(), "dropdown");

        if (dropdown == null) {
            dropdown = getGbsettingsDesignComponentsDropdownNode();
        }

        return new GBSettingsField(dropdown);
    }

    private static JsonNode getGbsettingsLoginForgotPassword() {
        return getObject(getGbsettingsLogin(), "forgotPassword");
    }

    //Get field forgot
    public static GBSettingsField getGbsettingsLoginForgotPasswordField() {
        // This follows the same null-only fallback as the other fields. The lookup path is
        // login.forgotPassword.field.
        JsonNode field = getObject(getGbsettingsLoginForgotPassword(), "field");

        if (field == null){
            field = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(field);
    }

    private static JsonNode getGbsettingsComments() {
        return getObject(getGbsettings(), "comments");
    }

    public static int getGbsettingsCommentsListbackgroundcolor() {
        return getColor(getGbsettingsComments(), "listBackgroundColor", Color.TRANSPARENT);
    }

    /**
     * The list opacity defaults to 1, which means fully opaque.
     */
    public static float getGbsettingsCommentsListbackgroundopacity() {
        return getFloat(getGbsettingsComments(), "listBackgroundOpacity", 1);
    }

    public static int getGbsettingsCommentsPostbarbackgroundcolor() {
        return getColor(getGbsettingsComments(), "postBarBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsCommentsPostbariconcolor() {
        return getColor(getGbsettingsComments(), "postBarIconColor", Color.BLACK);
    }

    /**
     * This reads from the sections node, not from the top-level settings.
     */
    public static String getGbsettingsFirstnavbartemplate () {
        return getString(getGbsettingsSections(), "firstNavBarTemplate", null);
    }

    @SuppressWarnings("unused")
    public static boolean getGbsettingsCommentsShowthumb() {
        return getBool(getGbsettingsComments(), "showThumb", false);
    }

    private static JsonNode getGbsettingsCommentsAuthorfontNode() {
        return getObject(getGbsettingsComments(), "authorFont");
    }

    private static JsonNode getGbsettingsCommentsDatefontNode() {
        return getObject(getGbsettingsComments(), "dateFont");
    }

    private static JsonNode getGbsettingsCommentsTextfontNode() {
        return getObject(getGbsettingsComments(), "textFont");
    }

    /**
     * ExoPlayer video is enabled unless it is explicitly turned off.
     */
    private static boolean getGbsettingsEnableexoplayervideo() {
        return getBool(getGbsettings(), "enableExoplayerVideo", true);
    }

    private static boolean getGbsettingsOpeninternalcustombrowser() {
        return getBool(getGbsettings(), "openInternalCustomBrowser", false);
    }

    private static JsonNode getGbsettingsMainslugs() {
        return getObject(getGbsettings(), "mainslugs");
    }

    private static JsonNode getGbsettingsSleepMode() {
        return getObject(getGbsettings(), "sleepMode");
    }

    public static Boolean getGbsettingsSleepModeEnabled() {
        return getBool(getGbsettingsSleepMode(), "enabled", false);
    }

    /**
     * The sleep mode default value is 60 when absent.
     */
    public static int getGbsettingsSleepModeDefaultValue() {
        return getInt(getGbsettingsSleepMode(), "defaultValue", 60);
    }

    public static GBSettingsButton getGbsettingsSleepModeSaveButton() {
        final JsonNode button = getObject(getGbsettingsSleepMode(), "saveButton");
        return new GBSettingsButton(button);
    }

    private static JsonNode getGBSettingsIcons() {
        return getObject(getGbsettings(), "icons");
    }


}
