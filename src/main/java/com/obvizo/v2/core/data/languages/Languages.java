/*
 * Looks up the app's interface texts in the language chosen in the settings, with an English text
 * written in the code as the fallback for each one. Every fixed getter goes through getText, then
 * getLanguageByKey, then getString, which asks DataManager for the JSON of the current language
 * and reads one key. A missing language, a missing or non-scalar key, or any exception during the
 * lookup yields the fallback instead of an error. The getters that take arguments pass the
 * looked-up text to String.format, and they return the raw text when it does not fit the
 * arguments. Nothing is cached: each call reads the language from Settings and the JSON from
 * DataManager again, so a language change shows on the next call.
 */
package com.obvizo.v2.core.data.languages;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.commerce.models.GBShippingMethod;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The texts of the app in the language of the settings. Each getter reads one key of the
 * language JSON that DataManager gives (key = the getter's name without "get"), and falls back
 * to its English text when the key is missing. Texts may hold tags ([X], [DATE]...) that the
 * callers fill; the texts with %-arguments are formatted here.
 */
public class Languages {

    /**
     * Log tag for the warnings below; getSimpleName gives "Languages".
     */
    private static final String TAG = Languages.class.getSimpleName();

    /**
     * When true, texts that depend on a date format show the format itself instead of a formatted
     * date (a mode to check the language keys). Off in the app.
     */
    private static boolean sLanguageKeyEnabled = false;

    /**
     * Gives the state of the private key-check flag. The class has no setter, so outside code can
     * read the mode but cannot switch it through this class.
     */
    public static boolean isLanguagueKeyEnabled() {
        return sLanguageKeyEnabled;
    }

    /** The language code of the settings ("en" when the settings give none). */
    public static String getCurrentLanguage() {
        // Read on every lookup rather than stored. Each getter therefore follows the settings
        // language from the first call after it changes.
        return Settings.getLang();
    }

    /**
     * @return the text of key in the language lg, or defaultValue when that language or key is
     * missing
     */
    public static String getString(String lg, String key, String defaultValue) {
        // A null key returns the default at once, without reaching DataManager. It therefore never
        // triggers the warning below.
        if (key == null) {
            return defaultValue;
        }
        // Any exception thrown while getting DataManager or the language JSON is caught here. As a
        // result, no text getter throws because a language is absent or broken; the caller just
        // gets the English default.
        try {
            // A null result, meaning the language is not available, is treated like a missing key.
            // The default is returned and no warning is logged.
            JsonNode language = DataManager.instance().getLanguage(lg);
            if (language != null) {
                // Jackson's get returns null for an absent field, and also when the node is not an
                // object. Both cases therefore end in the default.
                JsonNode value = language.get(key);
                // Only scalar JSON values are used: asText turns a string, number or boolean into
                // text, while JSON null, objects and arrays fall back. For example, with
                // {"Ok":"D'accord"} getOk() gives D'accord, with {"Ok":null} or {"Ok":{}} it gives
                // OK, and with {"Ok":5} it gives 5.
                if (value != null && value.isValueNode() && !value.isNull()) {
                    return value.asText();
                }
            }
        } catch (Exception e) {
            // Logged only when an exception occurred. The message names the language code, which
            // tells a failing language apart from a missing key; a missing key is not logged at
            // all.
            GBLog.w(TAG, "Language '" + lg + "' unavailable: " + e.getMessage());
        }
        // Reached for a missing language, a missing or non-scalar value, or after a caught
        // exception. The default is returned exactly as given, so a null default yields null.
        return defaultValue;
    }

    /**
     * All lookups in the current language funnel through here. The key is passed as it appears in
     * the JSON, such as "Cancel", with no prefix added or removed.
     */
    public static String getLanguageByKey(String key, String defaultValue) {
        return getString(getCurrentLanguage(), key, defaultValue);
    }

    /**
     * Same lookup and same fallback as getLanguageByKey under a second public name; the two can be
     * used interchangeably.
     */
    public static String getLanguageString(String key, String defaultValue) {
        return getLanguageByKey(key, defaultValue);
    }

    /** The text of a key sent by a server (an error message); a generic error when unknown. */
    public static String getLanguageString(String key) {
        // The fallback is looked up first, as an argument, so every call makes two lookups. The
        // generic error then appears in the current language when that language has
        // SomethingWrongHappened. A server key such as "UserNotFound" that is absent from the JSON
        // therefore shows that error text, never the key itself.
        return getLanguageByKey(key, getSomethingWrongHappened());
    }

    /** The title of a tab ("all"...): key "Tab_<tab>", by default the tab name capitalised. */
    public static String getTabText(String tab) {
        // The fallback capitalises only the first character, using Locale.ROOT so the result does
        // not depend on the device locale; a Turkish locale would otherwise turn i into a dotted
        // capital I. For example, "all" gives "All", "myFeed" gives "MyFeed", and null or empty
        // gives an empty string.
        String defaultText = tab == null || tab.isEmpty() ? "" : tab.substring(0, 1).toUpperCase(Locale.ROOT) + tab.substring(1);
        // The key is built by plain concatenation: "all" looks up Tab_all, and a null tab looks up
        // Tab_null, which falls back to the empty text computed above.
        return getText("Tab_" + tab, defaultText);
    }

    /**
     * Private funnel for every built-in key below. It adds nothing to getLanguageByKey, so the
     * current language and the same fallback rules apply to all of them.
     */
    private static String getText(String key, String defaultValue) {
        return getLanguageByKey(key, defaultValue);
    }

    /**
     * Chooses the unit word for the delivery texts. HOURS uses the Hours key; any other
     * DeliveryTimeType, null included, uses the plural DateDays text. The count is not consulted,
     * so the same plural word goes with every number.
     */
    private static String unit(GBShippingMethod.DeliveryTimeType type) {
        return type == GBShippingMethod.DeliveryTimeType.HOURS ? getText("Hours", "hours") : getDateDays();
    }

    /**
     * Keys are matched exactly as written, case included. A JSON entry spelled
     * continueWithFacebook would not match, and the English default would be shown.
     */
    public static String ContinueWithFacebook() { return getText("ContinueWithFacebook", "Continue with Facebook"); }
    public static String ContinueWithTwitter() { return getText("ContinueWithTwitter", "Continue with Twitter"); }
    /**
     * The Accessibility texts that follow label controls that have no visible text. Each is looked
     * up under its own key, so translating one leaves the others with the same English default
     * unchanged.
     */
    public static String getAccessibilityChatCreateConversationButton() { return getText("AccessibilityChatCreateConversationButton", "New conversation"); }
    public static String getAccessibilityChatRemoveRecipientButton() { return getText("AccessibilityChatRemoveRecipientButton", "Remove recipient"); }
    public static String getAccessibilityChatReportButton() { return getText("AccessibilityChatReportButton", "Report"); }
    public static String getAccessibilityChatResentMessageButton() { return getText("AccessibilityChatResentMessageButton", "Resend message"); }
    public static String getAccessibilityCustomSearchClearButton() { return getText("AccessibilityCustomSearchClearButton", "Clear search"); }
    public static String getAccessibilityEventListButton() { return getText("AccessibilityEventListButton", "List"); }
    public static String getAccessibilityEventMapButton() { return getText("AccessibilityEventMapButton", "Map"); }
    public static String getAccessibilityFloatingCloseMenuButton() { return getText("AccessibilityFloatingCloseMenuButton", "Close menu"); }
    public static String getAccessibilityFloatingOpenMenuButton() { return getText("AccessibilityFloatingOpenMenuButton", "Open menu"); }
    public static String getAccessibilityLiveplusBuyButton() { return getText("AccessibilityLiveplusBuyButton", "Buy"); }
    public static String getAccessibilityLiveplusShareButton() { return getText("AccessibilityLiveplusShareButton", "Share"); }
    public static String getAccessibilityLoginBoxCloseButton() { return getText("AccessibilityLoginBoxCloseButton", "Close"); }
    /**
     * LoginBox and LoginV3Box, like Signup and SignupV3 below, are separate keys with the same
     * default, so each pair can be translated differently.
     */
    public static String getAccessibilityLoginV3BoxCloseButton() { return getText("AccessibilityLoginV3BoxCloseButton", "Close"); }
    public static String getAccessibilityMapListButton() { return getText("AccessibilityMapListButton", "List"); }
    public static String getAccessibilityMapMapButton() { return getText("AccessibilityMapMapButton", "Map"); }
    public static String getAccessibilityNavbarBackButton() { return getText("AccessibilityNavbarBackButton", "Back"); }
    public static String getAccessibilityNavbarMenuButton() { return getText("AccessibilityNavbarMenuButton", "Menu"); }
    public static String getAccessibilityNavbarMoreButton() { return getText("AccessibilityNavbarMoreButton", "More"); }
    public static String getAccessibilityNavigationCloseMenuButton() { return getText("AccessibilityNavigationCloseMenuButton", "Close menu"); }
    public static String getAccessibilityPlayerCloseButton() { return getText("AccessibilityPlayerCloseButton", "Close player"); }
    public static String getAccessibilityProfileV3PushSettingsClose() { return getText("AccessibilityProfileV3PushSettingsClose", "Close notification settings"); }
    public static String getAccessibilityProfileV3PushSettingsOpen() { return getText("AccessibilityProfileV3PushSettingsOpen", "Open notification settings"); }
    public static String getAccessibilityProfileV3SettingsClose() { return getText("AccessibilityProfileV3SettingsClose", "Close settings"); }
    public static String getAccessibilitySignupCloseButton() { return getText("AccessibilitySignupCloseButton", "Close"); }
    public static String getAccessibilitySignupV3CloseButton() { return getText("AccessibilitySignupV3CloseButton", "Close"); }
    public static String getAccessibilitySoundNextButton() { return getText("AccessibilitySoundNextButton", "Next"); }
    public static String getAccessibilitySoundPauseButton() { return getText("AccessibilitySoundPauseButton", "Pause"); }
    public static String getAccessibilitySoundPlayButton() { return getText("AccessibilitySoundPlayButton", "Play"); }
    public static String getAccessibilitySoundPreviousButton() { return getText("AccessibilitySoundPreviousButton", "Previous"); }
    public static String getAccessibilitySoundZoomImageButton() { return getText("AccessibilitySoundZoomImageButton", "Zoom image"); }
    public static String getAccessibilityToolbarAddEventButton() { return getText("AccessibilityToolbarAddEventButton", "Add to calendar"); }
    public static String getAccessibilityToolbarAddFavesButton() { return getText("AccessibilityToolbarAddFavesButton", "Add to favorites"); }
    public static String getAccessibilityToolbarBuyButton() { return getText("AccessibilityToolbarBuyButton", "Buy"); }
    public static String getAccessibilityToolbarCommentButton() { return getText("AccessibilityToolbarCommentButton", "Comments"); }
    public static String getAccessibilityToolbarFontMinusButton() { return getText("AccessibilityToolbarFontMinusButton", "Smaller text"); }
    public static String getAccessibilityToolbarFontPlusButton() { return getText("AccessibilityToolbarFontPlusButton", "Larger text"); }
    public static String getAccessibilityToolbarRemoveFavesButton() { return getText("AccessibilityToolbarRemoveFavesButton", "Remove from favorites"); }
    public static String getAccessibilityToolbarShareButton() { return getText("AccessibilityToolbarShareButton", "Share"); }
    public static String getAccessibilityToolbarShowButton() { return getText("AccessibilityToolbarShowButton", "Show"); }
    public static String getAccessibilityUserListAdvancedSearchButton() { return getText("AccessibilityUserListAdvancedSearchButton", "Advanced search"); }
    public static String getAccessibilityUserListSearchButton() { return getText("AccessibilityUserListSearchButton", "Search"); }
    public static String getAccessibilityUserProfileShowAvatarButton() { return getText("AccessibilityUserProfileShowAvatarButton", "Show picture"); }
    public static String getAccessibilityWidgetSearchButton() { return getText("AccessibilityWidgetSearchButton", "Search"); }
    /**
     * The question comes back as a plain string; the buttons that answer it are not built here and
     * come from other getters such as getYes and getNo.
     */
    public static String getAccountWillBeDeleted() { return getText("AccountWillBeDeleted", "Your account will be deleted. Do you want to continue?"); }
    public static String getActivateGeolocation() { return getText("ActivateGeolocation", "Please turn on location services"); }
    public static String getAddDescription() { return getText("AddDescription", "Add a description"); }
    public static String getAddress() { return getText("Address", "Address"); }
    public static String getAddressLine2() { return getText("AddressLine2", "Address line 2"); }
    /**
     * [X] stays in the returned text for the caller to fill: with the default and a count of 3, it
     * reads "3 days ago". The other plural Ago texts work the same way, while the one-unit forms
     * carry the number 1 in the text itself.
     */
    public static String getAgoDays() { return getText("AgoDays", "[X] days ago"); }
    public static String getAgoHours() { return getText("AgoHours", "[X] hours ago"); }
    public static String getAgoMinutes() { return getText("AgoMinutes", "[X] minutes ago"); }
    public static String getAgoMonths() { return getText("AgoMonths", "[X] months ago"); }
    public static String getAgoNow() { return getText("AgoNow", "Now"); }
    public static String getAgoOneHour() { return getText("AgoOneHour", "1 hour ago"); }
    public static String getAgoOneMinute() { return getText("AgoOneMinute", "1 minute ago"); }
    public static String getAgoOneMonth() { return getText("AgoOneMonth", "1 month ago"); }
    public static String getAgoOneYear() { return getText("AgoOneYear", "1 year ago"); }
    public static String getAgoSeconds() { return getText("AgoSeconds", "A few seconds ago"); }
    /**
     * Today, Tomorrow and Yesterday are whole texts with no tag to fill.
     */
    public static String getAgoToday() { return getText("AgoToday", "Today"); }
    public static String getAgoTomorrow() { return getText("AgoTomorrow", "Tomorrow"); }
    public static String getAgoYears() { return getText("AgoYears", "[X] years ago"); }
    public static String getAgoYesterday() { return getText("AgoYesterday", "Yesterday"); }
    public static String getAgreeWithTermsOfService() { return getText("AgreeWithTermsOfService", "I agree with the terms of service"); }
    public static String getAllowPush() { return getText("AllowPush", "Allow notifications"); }
    public static String getAllowUsersToContactMe() { return getText("AllowUsersToContactMe", "Allow users to contact me"); }
    public static String getAndroidVersion() { return getText("AndroidVersion", "Android version"); }
    public static String getAppVersion() { return getText("AppVersion", "App version"); }
    public static String getAppleAuthStatusFailed() { return getText("AppleAuthStatusFailed", "Sign in with Apple failed"); }
    public static String getApplicationNotInstalledPopup() { return getText("ApplicationNotInstalledPopup", "No application can open this link"); }
    public static String getAreYourSureReward() { return getText("AreYourSureReward", "Are you sure you want to redeem this reward?"); }
    /**
     * The default is only the tag [GB_DATETXT2], which has the same name as the key of the date
     * pattern returned by getGB_DATETXT2. ArticleSubtitle, SoundSubtitle and VideoSubtitle use the
     * same default.
     */
    public static String getArticleInfosContentType() { return getText("ArticleInfosContentType", "[GB_DATETXT2]"); }
    public static String getArticleSubtitle() { return getText("ArticleSubtitle", "[GB_DATETXT2]"); }
    /**
     * An HTML skeleton with three tags, [TITLE], [SUBTITLE] and [CONTENT], in divs with the
     * classes title, date and content; the subtitle sits in the date div. The text is returned
     * unescaped, so a translation can change the markup as well as the words. SoundTemplateHTML
     * and VideoTemplateHTML share this default under their own keys.
     */
    public static String getArticleTemplateHTML() { return getText("ArticleTemplateHTML", "<div class=\"title\">[TITLE]</div><div class=\"date\">[SUBTITLE]</div><div class=\"content\">[CONTENT]</div>"); }
    public static String getAt() { return getText("At", "To:"); }
    /**
     * [START_GB_DATEHOUR] joins a START_ prefix to the GB_DATEHOUR key name. The default pattern
     * for that key, h:mm a, gives a 12-hour time with an AM/PM marker.
     */
    public static String getAtHour() { return getText("AtHour", "At [START_GB_DATEHOUR]"); }
    public static String getAuthor() { return getText("Author", "Author"); }
    public static String getBrowseWebsite() { return getText("BrowseWebsite", "Browse website"); }
    public static String getBuyTicket() { return getText("BuyTicket", "Buy a ticket"); }
    public static String getCache() { return getText("Cache", "Cache"); }
    public static String getCacheFilesHaveBeenRemoved() { return getText("CacheFilesHaveBeenRemoved", "Cache files have been removed"); }
    public static String getCancel() { return getText("Cancel", "Cancel"); }
    public static String getCantOpenLink() { return getText("CantOpenLink", "This link can't be opened"); }
    public static String getChangeYourPhoto() { return getText("ChangeYourPhoto", "Change your photo"); }
    public static String getChooseAnApp() { return getText("ChooseAnApp", "Choose an app"); }
    public static String getChooseInLibrary() { return getText("ChooseInLibrary", "Choose from library"); }
    public static String getChoosePushNotifications() { return getText("ChoosePushNotifications", "Choose your notifications"); }
    public static String getCity() { return getText("City", "City"); }
    public static String getCleanCache() { return getText("CleanCache", "Clear cache"); }
    public static String getClubCard() { return getText("ClubCard", "Club card"); }
    public static String getCodeAddedToClipboard() { return getText("CodeAddedToClipboard", "Code copied to clipboard"); }
    public static String getComeBackLater() { return getText("ComeBackLater", "Come back later"); }
    public static String getCommentNotPosted() { return getText("CommentNotPosted", "Your comment could not be posted"); }
    public static String getCommentPostTitle() { return getText("CommentPostTitle", "Post a comment"); }
    public static String getCommentPosted() { return getText("CommentPosted", "Your comment has been posted"); }
    public static String getCommentPrivacy() { return getText("CommentPrivacy", "Privacy policy"); }
    public static String getCommentReportError() { return getText("CommentReportError", "The comment could not be reported"); }
    public static String getCommentReportLabel() { return getText("CommentReportLabel", "Report"); }
    public static String getCommentReportPopupReport() { return getText("CommentReportPopupReport", "Report"); }
    public static String getCommentReportPopupSuccess() { return getText("CommentReportPopupSuccess", "Thank you, the comment has been reported"); }
    public static String getCommentReportPopupText() { return getText("CommentReportPopupText", "Tell us why this comment should be removed"); }
    public static String getCommentReportPopupTitle() { return getText("CommentReportPopupTitle", "Report this comment"); }
    public static String getCommentTOS() { return getText("CommentTOS", "terms of service"); }
    /**
     * Holds [TOS] and [PRIVACY] for the caller to fill. CommentTOS and CommentPrivacy are keys
     * with matching names, and LoginV3Terms and ShopLoginTos use the same two tags.
     */
    public static String getCommentTerms() { return getText("CommentTerms", "By posting a comment you accept the [TOS] and the [PRIVACY]"); }
    public static String getCommentUsername() { return getText("CommentUsername", "Name"); }
    /**
     * [DATE] is left for the caller; PostedOn has the same default under its own key.
     */
    public static String getCommentsPostedOn() { return getText("CommentsPostedOn", "Posted on [DATE]"); }
    public static String getCommentsTitle() { return getText("CommentsTitle", "Comments"); }
    /**
     * Formats the looked-up text with the number and the unit word from unit(type). With max 3 and
     * HOURS the default gives "Delivery within 3 hours"; with max 5 and a day type it gives
     * "Delivery within 5 days".
     */
    public static String getCommerceCheckoutDeliveryMaxShipping(int max, GBShippingMethod.DeliveryTimeType type) {
        // A translation must keep one %d before one %s, or use positional forms such as %1$d, so
        // that both arguments fit.
        String t = getText("CommerceCheckoutDeliveryMaxShipping", "Delivery within %d %s");
        try {
            // Without an explicit Locale, String.format uses the default format locale, so the
            // number is written in that locale's digits. Having fewer specifiers than arguments is
            // not an error; the extra arguments are silently ignored.
            return String.format(t, max, unit(type));
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key CommerceCheckoutDeliveryMaxShipping: " + t);
            // The raw translated text is returned with its % specifiers still in it, so the screen
            // shows the text instead of failing.
            return t;
        }
    }
    /**
     * With min 2, max 5 and HOURS, the default gives "Delivery in 2 to 5 hours". The arguments
     * come in the order min, max, unit, so a translation that needs a different word order must
     * use positional specifiers such as %2$d.
     */
    public static String getCommerceCheckoutDeliveryMinMaxShipping(int min, int max, GBShippingMethod.DeliveryTimeType type) {
        String t = getText("CommerceCheckoutDeliveryMinMaxShipping", "Delivery in %d to %d %s");
        try {
            return String.format(t, min, max, unit(type));
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key CommerceCheckoutDeliveryMinMaxShipping: " + t);
            return t;
        }
    }
    /**
     * With min 4 and a day type, the default gives "Delivery in 4 days or more". A text that does
     * not fit the arguments is handled as in the two methods above.
     */
    public static String getCommerceCheckoutDeliveryMinShipping(int min, GBShippingMethod.DeliveryTimeType type) {
        String t = getText("CommerceCheckoutDeliveryMinShipping", "Delivery in %d %s or more");
        try {
            return String.format(t, min, unit(type));
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key CommerceCheckoutDeliveryMinShipping: " + t);
            return t;
        }
    }
    public static String getCommerceCheckoutFree() { return getText("CommerceCheckoutFree", "Free"); }
    /**
     * [VALUE] stays in the text for the caller; CommerceCheckoutFree above is a separate key with
     * no tag.
     */
    public static String getCommerceCheckoutFreeFrom() { return getText("CommerceCheckoutFreeFrom", "Free from [VALUE]"); }
    public static String getCommerceWidgetNewsLetterPlaceholder() { return getText("CommerceWidgetNewsLetterPlaceholder", "Your email"); }
    public static String getComposeNow() { return getText("ComposeNow", "Write now"); }
    public static String getConfirm() { return getText("Confirm", "Confirm"); }
    public static String getConnect() { return getText("Connect", "Log in"); }
    public static String getConsent() { return getText("Consent", "Privacy choices"); }
    public static String getConsentUpdate() { return getText("ConsentUpdate", "Update my privacy choices"); }
    public static String getContactRules() { return getText("ContactRules", "Contact"); }
    public static String getContactSupport() { return getText("ContactSupport", "Contact support"); }
    public static String getContinue() { return getText("Continue", "Continue"); }
    public static String getCountry() { return getText("Country", "Country"); }
    /**
     * Same default as ValidFromToDate but a separate key; both use the tags [DATE_START] and
     * [DATE_END].
     */
    public static String getCouponValidDate() { return getText("CouponValidDate", "Valid from [DATE_START] to [DATE_END]"); }
    public static String getCredits() { return getText("Credits", "Credits"); }
    /**
     * The unit words come in singular and plural pairs. Inside this class only DateDays is used,
     * by unit for the delivery texts.
     */
    public static String getDateDay() { return getText("DateDay", "day"); }
    public static String getDateDays() { return getText("DateDays", "days"); }
    public static String getDateMonth() { return getText("DateMonth", "month"); }
    public static String getDateMonths() { return getText("DateMonths", "months"); }
    public static String getDateWeek() { return getText("DateWeek", "week"); }
    public static String getDateWeeks() { return getText("DateWeeks", "weeks"); }
    public static String getDateYear() { return getText("DateYear", "year"); }
    public static String getDateYears() { return getText("DateYears", "years"); }
    public static String getDeleteAccount() { return getText("DeleteAccount", "Delete my account"); }
    public static String getDistances() { return getText("Distances", "Distances"); }
    public static String getDoYouWantToDownloadFile() { return getText("DoYouWantToDownloadFile", "Do you want to download this file?"); }
    public static String getDownloadInProgress() { return getText("DownloadInProgress", "Download in progress"); }
    public static String getEmail() { return getText("Email", "Email"); }
    public static String getEmailWithPasswordWillBeSent() { return getText("EmailWithPasswordWillBeSent", "An email to reset your password will be sent to you"); }
    public static String getEnterAndConfirmNewPass() { return getText("EnterAndConfirmNewPass", "Enter and confirm your new password"); }
    public static String getEnterCurrentPass() { return getText("EnterCurrentPass", "Enter your current password"); }
    public static String getEnterText() { return getText("EnterText", "Enter text"); }
    /**
     * The key is Envoyer while the default is Send. Only the key's spelling decides the lookup,
     * whatever language it is written in.
     */
    public static String getEnvoyer() { return getText("Envoyer", "Send"); }
    public static String getErrorTitle() { return getText("ErrorTitle", "Error"); }
    public static String getEventDescriptionTitle() { return getText("EventDescriptionTitle", "Description"); }
    public static String getEventInfostrip() { return getText("EventInfostrip", "Directions"); }
    /**
     * Joins START_ and END_ to the GB_DATETXT5 key. With the default pattern this gives the month
     * name and day, with no weekday or year.
     */
    public static String getEventPeriodesPatternWithoutHour() { return getText("EventPeriodesPatternWithoutHour", "From [START_GB_DATETXT5] to [END_GB_DATETXT5]"); }
    public static String getEventStartDateAndTimePattern() { return getText("EventStartDateAndTimePattern", "[START_GB_DATETXT1] at [START_GB_DATEHOUR]"); }
    public static String getEventStartDatePattern() { return getText("EventStartDatePattern", "[START_GB_DATETXT1]"); }
    /**
     * GB_DATETXT8 defaults to MMM d, an abbreviated month name and day, and the two ends are
     * joined by a dash.
     */
    public static String getEventStartDayEndDay() { return getText("EventStartDayEndDay", "[START_GB_DATETXT8] - [END_GB_DATETXT8]"); }
    /**
     * For a start and end on different days, each end carries a date in the GB_DATETXT1 form and
     * an hour. The same-day text on the next line names the date only once.
     */
    public static String getEventStartsEndsDifferentDaysPattern() { return getText("EventStartsEndsDifferentDaysPattern", "From [START_GB_DATETXT1] at [START_GB_DATEHOUR] to [END_GB_DATETXT1] at [END_GB_DATEHOUR]"); }
    public static String getEventStartsEndsSameDayPattern() { return getText("EventStartsEndsSameDayPattern", "[START_GB_DATETXT1] from [START_GB_DATEHOUR] to [END_GB_DATEHOUR]"); }
    /**
     * [ADDRESS] and [HOUR] are both left for the caller; the variant on the next line keeps only
     * [ADDRESS].
     */
    public static String getEventSubtitlePattern() { return getText("EventSubtitlePattern", "[ADDRESS] - [HOUR]"); }
    public static String getEventSubtitlePatternAdressOnly() { return getText("EventSubtitlePatternAdressOnly", "[ADDRESS]"); }
    public static String getExpiresOnDate() { return getText("ExpiresOnDate", "Expires on [DATE]"); }
    public static String getFavoriteDeleted() { return getText("FavoriteDeleted", "Removed from favorites"); }
    public static String getFavorites() { return getText("Favorites", "Favorites"); }
    public static String getFieldErrorEmail() { return getText("FieldErrorEmail", "Please enter a valid email"); }
    public static String getFileInCache() { return getText("FileInCache", "Saved on this device"); }
    public static String getFirstToComment() { return getText("FirstToComment", "Be the first to comment"); }
    public static String getFollow() { return getText("Follow", "Follow"); }
    public static String getFollowers() { return getText("Followers", "Followers"); }
    public static String getFollowing() { return getText("Following", "Following"); }
    public static String getForceUpdate() { return getText("ForceUpdate", "Update now"); }
    public static String getForgotPassword() { return getText("ForgotPassword", "Forgot your password?"); }
    public static String getFormButtonConfirmText() { return getText("FormButtonConfirmText", "OK"); }
    public static String getFormConfirmText() { return getText("FormConfirmText", "Send your answer?"); }
    public static String getFormUserMaxAnswers() { return getText("FormUserMaxAnswers", "You have already answered this form"); }
    public static String getFromHourToHour() { return getText("FromHourToHour", "From [START_GB_DATEHOUR] to [END_GB_DATEHOUR]"); }
    public static String getFromStartDateToEndDate() { return getText("FromStartDateToEndDate", "From [START_GB_DATETXT8] to [END_GB_DATETXT8]"); }
    /**
     * The GB_DATE defaults are date patterns in the letters of Java's SimpleDateFormat: h is the
     * hour in 12-hour form without padding, mm the two-digit minutes, and a the AM/PM marker. A
     * translation replaces the pattern itself, not a formatted date.
     */
    public static String getGB_DATEHOUR() { return getText("GB_DATEHOUR", "h:mm a"); }
    /**
     * The default names a locale in the language_COUNTRY form used by Locale.toString.
     */
    public static String getGB_DATELOCALE() { return getText("GB_DATELOCALE", "en_US"); }
    /**
     * EEEE and MMMM give the full weekday and month names, d the day without padding, and yyyy the
     * four-digit year.
     */
    public static String getGB_DATETXT1() { return getText("GB_DATETXT1", "EEEE, MMMM d, yyyy"); }
    public static String getGB_DATETXT2() { return getText("GB_DATETXT2", "MMMM d, yyyy"); }
    /**
     * EEE and MMM give the abbreviated weekday and month names; this pattern has no year.
     */
    public static String getGB_DATETXT3() { return getText("GB_DATETXT3", "EEE, MMM d"); }
    public static String getGB_DATETXT4() { return getText("GB_DATETXT4", "MMM d, yyyy"); }
    public static String getGB_DATETXT5() { return getText("GB_DATETXT5", "MMMM d"); }
    public static String getGB_DATETXT6() { return getText("GB_DATETXT6", "EEEE, MMMM d"); }
    public static String getGB_DATETXT7() { return getText("GB_DATETXT7", "MMMM yyyy"); }
    public static String getGB_DATETXT8() { return getText("GB_DATETXT8", "MMM d"); }
    /**
     * MM and dd pad the month and day to two digits in month-first order. A language that puts the
     * day first only has to change this text.
     */
    public static String getGB_DATETXT9() { return getText("GB_DATETXT9", "MM/dd/yyyy"); }
    public static String getGeneralInfo() { return getText("GeneralInfo", "General information"); }
    public static String getGenericCancel() { return getText("GenericCancel", "Cancel"); }
    public static String getGenericSave() { return getText("GenericSave", "Save"); }
    public static String getHistorical() { return getText("Historical", "History"); }
    public static String getHistoricalCoupons() { return getText("HistoricalCoupons", "Used coupons"); }
    /**
     * The account is inserted at %s: with user1, the default reads "Your subscription is linked to
     * the account user1. Log in with this account to use it." A null account prints as null. A
     * text that does not fit is returned raw.
     */
    public static String getIAPRestoreAccountToAccount(String account) {
        String t = getText("IAPRestoreAccountToAccount", "Your subscription is linked to the account %s. Log in with this account to use it.");
        try {
            return String.format(t, account);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key IAPRestoreAccountToAccount: " + t);
            return t;
        }
    }
    public static String getIAPRestoreAlreadySubscribed() { return getText("IAPRestoreAlreadySubscribed", "You are already subscribed"); }
    /**
     * Formatted the same way as the method above, with one %s for the account; a text whose
     * specifiers do not match is logged and returned unformatted.
     */
    public static String getIAPRestoreAnonymousToAccount(String account) {
        String t = getText("IAPRestoreAnonymousToAccount", "Your subscription will be linked to the account %s");
        try {
            return String.format(t, account);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key IAPRestoreAnonymousToAccount: " + t);
            return t;
        }
    }
    public static String getIAPRestoreFailed() { return getText("IAPRestoreFailed", "Your purchases could not be restored"); }
    public static String getIAPRestoreInvalid() { return getText("IAPRestoreInvalid", "No valid subscription was found"); }
    /**
     * One %s for the account, the same as the other IAP texts; a text whose specifiers do not
     * match is logged and returned raw.
     */
    public static String getIAPRestoreLinkedAccount(String account) {
        String t = getText("IAPRestoreLinkedAccount", "Your subscription is already linked to the account %s");
        try {
            return String.format(t, account);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key IAPRestoreLinkedAccount: " + t);
            return t;
        }
    }
    public static String getIAPRestoreSuccess() { return getText("IAPRestoreSuccess", "Your purchases have been restored"); }
    /**
     * The 24 hours is part of the text only; nothing is inserted here.
     */
    public static String getIAPSubscriptionConditions() { return getText("IAPSubscriptionConditions", "The subscription renews automatically unless it is cancelled at least 24 hours before the end of the current period."); }
    /**
     * One %s for the account the subscription comes from, formatted and guarded as in the IAP
     * methods above.
     */
    public static String getIAPTransferAccountCreation(String account) {
        String t = getText("IAPTransferAccountCreation", "Your subscription will be moved from the account %s to your new account");
        try {
            return String.format(t, account);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key IAPTransferAccountCreation: " + t);
            return t;
        }
    }
    public static String getInKilometers() { return getText("InKilometers", "Kilometers"); }
    public static String getInMiles() { return getText("InMiles", "Miles"); }
    public static String getInvalidUrl() { return getText("InvalidUrl", "Invalid URL"); }
    /**
     * Builds a countdown from separate parts. With 1, 5 and 9 the default gives 01:05:09, because
     * %02d pads each part to at least two digits; 125 minutes would still print as 125.
     */
    public static String getLivePlusSleepModeCountDown(int hours, int minutes, int seconds) {
        String t = getText("LivePlusSleepModeCountDown", "%02d:%02d:%02d");
        try {
            // Locale.US is fixed here, unlike the other formatted texts, so the digits stay ASCII
            // whatever the device locale.
            return String.format(Locale.US, t, hours, minutes, seconds);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key LivePlusSleepModeCountDown: " + t);
            return t;
        }
    }
    public static String getLivePlusSleepModeStartSleepMode() { return getText("LivePlusSleepModeStartSleepMode", "Start"); }
    public static String getLivePlusSleepModeStopSleepMode() { return getText("LivePlusSleepModeStopSleepMode", "Stop"); }
    public static String getLivePlusSleepModeText() { return getText("LivePlusSleepModeText", "Stop playing after"); }
    public static String getLivePlusSleepModeTurnOff() { return getText("LivePlusSleepModeTurnOff", "Turn off sleep timer"); }
    public static String getLivePlusSleepModeWillTurnOff() { return getText("LivePlusSleepModeWillTurnOff", "Playback will stop in"); }
    public static String getLocation() { return getText("Location", "Location"); }
    public static String getLogin() { return getText("Login", "Log in"); }
    public static String getLoginV3ChangePassword() { return getText("LoginV3ChangePassword", "Change password"); }
    public static String getLoginV3ChangePasswordSuccess() { return getText("LoginV3ChangePasswordSuccess", "Your password has been changed"); }
    public static String getLoginV3ConfirmPassword() { return getText("LoginV3ConfirmPassword", "Confirm password"); }
    public static String getLoginV3Connect() { return getText("LoginV3Connect", "Log in"); }
    public static String getLoginV3Email() { return getText("LoginV3Email", "Email"); }
    public static String getLoginV3ForgotPassword() { return getText("LoginV3ForgotPassword", "Forgot password?"); }
    public static String getLoginV3ForgotPasswordDescription() { return getText("LoginV3ForgotPasswordDescription", "Enter your email and we will send you a link to reset your password"); }
    public static String getLoginV3InvalidEmailError() { return getText("LoginV3InvalidEmailError", "Please enter a valid email"); }
    public static String getLoginV3MustAgreeWithTerms() { return getText("LoginV3MustAgreeWithTerms", "You must accept the terms of service"); }
    public static String getLoginV3NewPassword() { return getText("LoginV3NewPassword", "New password"); }
    public static String getLoginV3NotTheSame() { return getText("LoginV3NotTheSame", "The passwords are not the same"); }
    public static String getLoginV3NotYetRegistered() { return getText("LoginV3NotYetRegistered", "Not registered yet?"); }
    public static String getLoginV3Password() { return getText("LoginV3Password", "Password"); }
    /**
     * With length 8, the default gives "The password must be at least 8 characters long".
     * PasswordLengthError and ProfileV3PasswordLengthError share this default and handling, each
     * under its own key.
     */
    public static String getLoginV3PasswordLengthError(int length) {
        String t = getText("LoginV3PasswordLengthError", "The password must be at least %d characters long");
        try {
            return String.format(t, length);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key LoginV3PasswordLengthError: " + t);
            return t;
        }
    }
    public static String getLoginV3Privacy() { return getText("LoginV3Privacy", "privacy policy"); }
    public static String getLoginV3Register() { return getText("LoginV3Register", "Create an account"); }
    public static String getLoginV3SendLink() { return getText("LoginV3SendLink", "Send link"); }
    public static String getLoginV3Signup() { return getText("LoginV3Signup", "Sign up"); }
    public static String getLoginV3Skip() { return getText("LoginV3Skip", "Skip"); }
    public static String getLoginV3SuccessSendPassword() { return getText("LoginV3SuccessSendPassword", "An email has been sent to you"); }
    public static String getLoginV3TOS() { return getText("LoginV3TOS", "terms of service"); }
    public static String getLoginV3Terms() { return getText("LoginV3Terms", "I accept the [TOS] and the [PRIVACY]"); }
    public static String getLoginV3Title() { return getText("LoginV3Title", "Log in"); }
    public static String getLoginV3WhitespacesError() { return getText("LoginV3WhitespacesError", "Spaces are not allowed"); }
    public static String getLogout() { return getText("Logout", "Log out"); }
    public static String getMapRefreshButton() { return getText("MapRefreshButton", "Search this area"); }
    public static String getModel() { return getText("Model", "Model"); }
    public static String getModify() { return getText("Modify", "Edit"); }
    public static String getMyCard() { return getText("MyCard", "My card"); }
    public static String getMyGifts() { return getText("MyGifts", "My gifts"); }
    public static String getMyMessages() { return getText("MyMessages", "My messages"); }
    public static String getName() { return getText("Name", "Name"); }
    public static String getNewMessage() { return getText("NewMessage", "New message"); }
    public static String getNewPassword() { return getText("NewPassword", "New password"); }
    /**
     * Same default as IAPRestoreAlreadySubscribed but a separate key, so newsletter and
     * subscription screens can word it differently.
     */
    public static String getNewsletterAlreadySubscribed() { return getText("NewsletterAlreadySubscribed", "You are already subscribed"); }
    public static String getNewsletterSubscriptionFailed() { return getText("NewsletterSubscriptionFailed", "Subscription failed"); }
    public static String getNewsletterSubscriptionSuccess() { return getText("NewsletterSubscriptionSuccess", "You are now subscribed"); }
    public static String getNextStep() { return getText("NextStep", "Next"); }
    public static String getNo() { return getText("No", "No"); }
    public static String getNoComments() { return getText("NoComments", "No comments"); }
    public static String getNoCouponRedeemed() { return getText("NoCouponRedeemed", "You have not redeemed any coupon yet"); }
    public static String getNoCouponSaved() { return getText("NoCouponSaved", "You have not saved any coupon yet"); }
    public static String getNoCouponsAvailable() { return getText("NoCouponsAvailable", "No coupons available"); }
    public static String getNoFavouriteText() { return getText("NoFavouriteText", "You have no favorites yet"); }
    public static String getNoGiftsComeBackLater() { return getText("NoGiftsComeBackLater", "No gifts for the moment, come back later"); }
    public static String getNoGiftsRedeemed() { return getText("NoGiftsRedeemed", "You have not redeemed any gift yet"); }
    public static String getNoMessageYet() { return getText("NoMessageYet", "No messages yet"); }
    public static String getNoRedeemedForTheMoment() { return getText("NoRedeemedForTheMoment", "Nothing redeemed for the moment"); }
    public static String getNotRightNow() { return getText("NotRightNow", "Not right now"); }
    /**
     * Looked up with exactly this spelling; LoginV3NotYetRegistered is a different key with the
     * same default.
     */
    public static String getNotYetRegistred() { return getText("NotYetRegistred", "Not registered yet?"); }
    public static String getNothingToRedeem() { return getText("NothingToRedeem", "Nothing to redeem"); }
    public static String getNotifMedia() { return getText("NotifMedia", "Media"); }
    public static String getNotifMessages() { return getText("NotifMessages", "Messages"); }
    public static String getNotifNoCategorie() { return getText("NotifNoCategorie", "Other"); }
    public static String getNow() { return getText("Now", "Now"); }
    /**
     * [NUM_OFFERS_TOTAL] stays in the text for the caller to replace with the count.
     */
    public static String getOffersAvailable() { return getText("OffersAvailable", "[NUM_OFFERS_TOTAL] offers left"); }
    public static String getOk() { return getText("Ok", "OK"); }
    public static String getOldPassword() { return getText("OldPassword", "Current password"); }
    public static String getOr() { return getText("Or", "or"); }
    public static String getPageNotFound() { return getText("PageNotFound", "Page not found"); }
    public static String getPassNotTheSame() { return getText("PassNotTheSame", "The passwords are not the same"); }
    public static String getPassword() { return getText("Password", "Password"); }
    /**
     * The same one-%d format and fallback as getLoginV3PasswordLengthError, read from the
     * PasswordLengthError key.
     */
    public static String getPasswordLengthError(int length) {
        String t = getText("PasswordLengthError", "The password must be at least %d characters long");
        try {
            return String.format(t, length);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key PasswordLengthError: " + t);
            return t;
        }
    }
    public static String getPdfreaderAppNotFound() { return getText("PdfreaderAppNotFound", "No application can open PDF files"); }
    public static String getPhotoDetailTitle() { return getText("PhotoDetailTitle", "Photo"); }
    public static String getPlay() { return getText("Play", "Play"); }
    public static String getPleaseEnterCredentials() { return getText("PleaseEnterCredentials", "Please enter your email and password"); }
    public static String getPleaseEnterEmail() { return getText("PleaseEnterEmail", "Please enter your email"); }
    public static String getPleaseGrantLocationPermission() { return getText("PleaseGrantLocationPermission", "Please allow access to your location"); }
    public static String getPleaseLogin() { return getText("PleaseLogin", "Please log in"); }
    public static String getPluginAlertSMSTitle() { return getText("PluginAlertSMSTitle", "Send SMS"); }
    public static String getPluginChoosePicture() { return getText("PluginChoosePicture", "Choose a picture"); }
    public static String getPluginChooseVideo() { return getText("PluginChooseVideo", "Choose a video"); }
    public static String getPostCommentPlaceholder() { return getText("PostCommentPlaceholder", "Write your comment"); }
    public static String getPostalOrZipCode() { return getText("PostalOrZipCode", "Postal or ZIP code"); }
    public static String getPostedOn() { return getText("PostedOn", "Posted on [DATE]"); }
    public static String getProfile() { return getText("Profile", "Profile"); }
    public static String getProfileV3AccessibilityClosePasswordEditScreen() { return getText("ProfileV3AccessibilityClosePasswordEditScreen", "Close"); }
    public static String getProfileV3AccessibilityEditClose() { return getText("ProfileV3AccessibilityEditClose", "Close"); }
    public static String getProfileV3BannerRegisteredEdit() { return getText("ProfileV3BannerRegisteredEdit", "Edit my profile"); }
    public static String getProfileV3BannerSubscribedLabel() { return getText("ProfileV3BannerSubscribedLabel", "Subscriber"); }
    public static String getProfileV3BannerUnregisteredButtonTitle() { return getText("ProfileV3BannerUnregisteredButtonTitle", "Log in"); }
    public static String getProfileV3BannerUnregisteredSubtitle() { return getText("ProfileV3BannerUnregisteredSubtitle", "Log in to get the most out of the app"); }
    public static String getProfileV3EditChangePhoto() { return getText("ProfileV3EditChangePhoto", "Change photo"); }
    public static String getProfileV3EditCurrentPassword() { return getText("ProfileV3EditCurrentPassword", "Current password"); }
    public static String getProfileV3EditDeleteAccount() { return getText("ProfileV3EditDeleteAccount", "Delete my account"); }
    public static String getProfileV3EditDeleteAccountConfirmCancel() { return getText("ProfileV3EditDeleteAccountConfirmCancel", "Cancel"); }
    public static String getProfileV3EditDeleteAccountConfirmOk() { return getText("ProfileV3EditDeleteAccountConfirmOk", "Delete"); }
    public static String getProfileV3EditDeleteAccountConfirmSubtitle() { return getText("ProfileV3EditDeleteAccountConfirmSubtitle", "All your data will be deleted"); }
    public static String getProfileV3EditDeleteAccountConfirmTitle() { return getText("ProfileV3EditDeleteAccountConfirmTitle", "Delete your account?"); }
    public static String getProfileV3EditDeleteAccountSubscriptionsConfirm() { return getText("ProfileV3EditDeleteAccountSubscriptionsConfirm", "Delete anyway"); }
    public static String getProfileV3EditDeleteAccountSubscriptionsManage() { return getText("ProfileV3EditDeleteAccountSubscriptionsManage", "Manage my subscriptions"); }
    public static String getProfileV3EditDeleteAccountSubscriptionsPopup() { return getText("ProfileV3EditDeleteAccountSubscriptionsPopup", "You still have an active subscription. Cancel it before deleting your account."); }
    public static String getProfileV3EditEmail() { return getText("ProfileV3EditEmail", "Email"); }
    public static String getProfileV3EditFieldRequiredError() { return getText("ProfileV3EditFieldRequiredError", "This field is required"); }
    public static String getProfileV3EditFirstName() { return getText("ProfileV3EditFirstName", "First name"); }
    public static String getProfileV3EditName() { return getText("ProfileV3EditName", "Name"); }
    public static String getProfileV3EditNewPassword() { return getText("ProfileV3EditNewPassword", "New password"); }
    public static String getProfileV3EditPassword() { return getText("ProfileV3EditPassword", "Password"); }
    public static String getProfileV3EditPasswordConfirm() { return getText("ProfileV3EditPasswordConfirm", "Confirm password"); }
    public static String getProfileV3EditPasswordTitle() { return getText("ProfileV3EditPasswordTitle", "Change password"); }
    public static String getProfileV3EditPrivacy() { return getText("ProfileV3EditPrivacy", "Privacy"); }
    public static String getProfileV3EditSave() { return getText("ProfileV3EditSave", "Save"); }
    public static String getProfileV3EditUploadPhoto() { return getText("ProfileV3EditUploadPhoto", "Upload a photo"); }
    public static String getProfileV3EditYourProfile() { return getText("ProfileV3EditYourProfile", "Edit your profile"); }
    public static String getProfileV3LinksContact() { return getText("ProfileV3LinksContact", "Contact"); }
    public static String getProfileV3LinksLogout() { return getText("ProfileV3LinksLogout", "Log out"); }
    public static String getProfileV3LinksPrivacy() { return getText("ProfileV3LinksPrivacy", "Privacy policy"); }
    public static String getProfileV3LinksPush() { return getText("ProfileV3LinksPush", "Notifications"); }
    public static String getProfileV3LinksRestore() { return getText("ProfileV3LinksRestore", "Restore purchases"); }
    public static String getProfileV3LinksSettings() { return getText("ProfileV3LinksSettings", "Settings"); }
    public static String getProfileV3LinksShare() { return getText("ProfileV3LinksShare", "Share the app"); }
    public static String getProfileV3LinksSubscribe() { return getText("ProfileV3LinksSubscribe", "Subscribe"); }
    public static String getProfileV3LinksSubscription() { return getText("ProfileV3LinksSubscription", "My subscription"); }
    public static String getProfileV3LinksSubscriptionPopup() { return getText("ProfileV3LinksSubscriptionPopup", "Your subscription can't be managed from this device"); }
    public static String getProfileV3LinksTos() { return getText("ProfileV3LinksTos", "Terms of service"); }
    /**
     * The same one-%d format and fallback again, under the ProfileV3PasswordLengthError key.
     */
    public static String getProfileV3PasswordLengthError(int length) {
        String t = getText("ProfileV3PasswordLengthError", "The password must be at least %d characters long");
        try {
            return String.format(t, length);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key ProfileV3PasswordLengthError: " + t);
            return t;
        }
    }
    public static String getProfileV3PasswordsDoNotMatch() { return getText("ProfileV3PasswordsDoNotMatch", "The passwords do not match"); }
    public static String getProfileV3PasswordsMustBeDifferent() { return getText("ProfileV3PasswordsMustBeDifferent", "The new password must be different"); }
    public static String getProfileV3PasswordsResetSuccess() { return getText("ProfileV3PasswordsResetSuccess", "Your password has been reset"); }
    public static String getProfileV3PushHistoryEmpty() { return getText("ProfileV3PushHistoryEmpty", "No notifications yet"); }
    public static String getProfileV3PushSettingsNavbarTitle() { return getText("ProfileV3PushSettingsNavbarTitle", "Notifications"); }
    public static String getProfileV3PushSettingsSave() { return getText("ProfileV3PushSettingsSave", "Save"); }
    public static String getProfileV3PushSettingsSubtitle() { return getText("ProfileV3PushSettingsSubtitle", "Choose the notifications you want to receive"); }
    public static String getProfileV3ResetPassword() { return getText("ProfileV3ResetPassword", "Reset password"); }
    public static String getProfileV3SettingsCacheClear() { return getText("ProfileV3SettingsCacheClear", "Clear cache"); }
    public static String getProfileV3SettingsCacheDelete() { return getText("ProfileV3SettingsCacheDelete", "Delete"); }
    public static String getProfileV3SettingsConsent() { return getText("ProfileV3SettingsConsent", "Privacy choices"); }
    public static String getProfileV3SettingsDistanceKm() { return getText("ProfileV3SettingsDistanceKm", "Kilometers"); }
    public static String getProfileV3SettingsDistanceMiles() { return getText("ProfileV3SettingsDistanceMiles", "Miles"); }
    public static String getProfileV3SettingsDistanceUnits() { return getText("ProfileV3SettingsDistanceUnits", "Distance units"); }
    public static String getPullToRefreshLoading() { return getText("PullToRefreshLoading", "Loading..."); }
    public static String getPunches() { return getText("Punches", "Punches"); }
    public static String getPush() { return getText("Push", "Notifications"); }
    public static String getPushNotifications() { return getText("PushNotifications", "Notifications"); }
    public static String getQRCodeConfirmOpenURL() { return getText("QRCodeConfirmOpenURL", "Open this link?"); }
    public static String getRecentSearchTitle() { return getText("RecentSearchTitle", "Recent searches"); }
    public static String getRecommendApp() { return getText("RecommendApp", "Recommend this app"); }
    /**
     * [APPNAME] stays in the text for the caller to fill.
     */
    public static String getRecommendAppText() { return getText("RecommendAppText", "I recommend the app [APPNAME]"); }
    public static String getRedeem() { return getText("Redeem", "Redeem"); }
    public static String getRedeemNow() { return getText("RedeemNow", "Redeem now"); }
    public static String getRedeemedOnDate() { return getText("RedeemedOnDate", "Redeemed on [DATE]"); }
    public static String getRefineResults() { return getText("RefineResults", "Refine results"); }
    public static String getRegister() { return getText("Register", "Sign up"); }
    public static String getRemoveFileOrFavorite() { return getText("RemoveFileOrFavorite", "Remove from this device"); }
    public static String getReply() { return getText("Reply", "Reply"); }
    public static String getReturnToHomePage() { return getText("ReturnToHomePage", "Back to home page"); }
    public static String getRewardRedeemed() { return getText("RewardRedeemed", "Reward redeemed"); }
    public static String getSandboxFeatureDisabled() { return getText("SandboxFeatureDisabled", "This feature is disabled in preview mode"); }
    public static String getSave() { return getText("Save", "Save"); }
    public static String getSavedCoupons() { return getText("SavedCoupons", "Saved coupons"); }
    public static String getSavedCouponsProfile() { return getText("SavedCouponsProfile", "My coupons"); }
    /**
     * The search text goes into %s inside quotes: "shoes" gives No results for "shoes", and a null
     * search prints null. A % typed by the user needs no escaping, because it arrives as an
     * argument and not as part of the format.
     */
    public static String getSearchNoResults(String search) {
        String t = getText("SearchNoResults", "No results for \"%s\"");
        try {
            return String.format(t, search);
        } catch (IllegalFormatException e) {
            GBLog.w(TAG, "Bad format in language key SearchNoResults: " + t);
            return t;
        }
    }
    public static String getSearchPlaceholder() { return getText("SearchPlaceholder", "Search"); }
    public static String getSearchSomething() { return getText("SearchSomething", "Search for something"); }
    public static String getSelectOrTakeVideo() { return getText("SelectOrTakeVideo", "Select or record a video"); }
    public static String getSendAMessage() { return getText("SendAMessage", "Send a message"); }
    public static String getSendMail() { return getText("SendMail", "Send an email"); }
    public static String getSettings() { return getText("Settings", "Settings"); }
    public static String getShare() { return getText("Share", "Share"); }
    public static String getShopErrorFieldRequired() { return getText("ShopErrorFieldRequired", "This field is required"); }
    public static String getShopInvalidEmailError() { return getText("ShopInvalidEmailError", "Please enter a valid email"); }
    public static String getShopLoginTos() { return getText("ShopLoginTos", "By logging in you accept the [TOS] and the [PRIVACY]"); }
    public static String getSigninWithApple() { return getText("SigninWithApple", "Sign in with Apple"); }
    public static String getSignup() { return getText("Signup", "Sign up"); }
    public static String getSkip() { return getText("Skip", "Skip"); }
    /**
     * Also the fallback of getLanguageString(String), so this key's text appears for every server
     * key missing from the language.
     */
    public static String getSomethingWrongHappened() { return getText("SomethingWrongHappened", "Something went wrong, please try again later"); }
    public static String getSoundSubtitle() { return getText("SoundSubtitle", "[GB_DATETXT2]"); }
    /**
     * Same default as ArticleTemplateHTML, with the same three tags, but under its own key.
     */
    public static String getSoundTemplateHTML() { return getText("SoundTemplateHTML", "<div class=\"title\">[TITLE]</div><div class=\"date\">[SUBTITLE]</div><div class=\"content\">[CONTENT]</div>"); }
    public static String getSpacesNotAllowed() { return getText("SpacesNotAllowed", "Spaces are not allowed"); }
    public static String getSslErrorMessage() { return getText("SslErrorMessage", "The security certificate of this site is not trusted"); }
    public static String getStateOrRegion() { return getText("StateOrRegion", "State or region"); }
    public static String getStoragePermissionMustBeGranted() { return getText("StoragePermissionMustBeGranted", "Storage access must be allowed"); }
    public static String getSubmitPhoto() { return getText("SubmitPhoto", "Send a photo"); }
    public static String getSubmitText() { return getText("SubmitText", "Send a text"); }
    public static String getSubmitVideo() { return getText("SubmitVideo", "Send a video"); }
    public static String getSuccessTitle() { return getText("SuccessTitle", "Success"); }
    public static String getTheCouponHadBeenRedeemed() { return getText("TheCouponHadBeenRedeemed", "The coupon has been redeemed"); }
    public static String getTweetsString() { return getText("TweetsString", "Tweets"); }
    public static String getUnauthorized() { return getText("Unauthorized", "Unauthorized"); }
    public static String getUsePhotoInstructions() { return getText("UsePhotoInstructions", "Take a photo or choose one from your library"); }
    public static String getUseVideoInstructions() { return getText("UseVideoInstructions", "Record a video or choose one from your library"); }
    public static String getUserDoNeeded() { return getText("UserDoNeeded", "Login required"); }
    public static String getUserNameOrEmail() { return getText("UserNameOrEmail", "Username or email"); }
    public static String getUserSearchApply() { return getText("UserSearchApply", "Apply"); }
    public static String getUserSearchClear() { return getText("UserSearchClear", "Clear"); }
    /**
     * Carries only [DATE_START]; the next getter adds [DATE_END].
     */
    public static String getValidFromDate() { return getText("ValidFromDate", "Valid from [DATE_START]"); }
    public static String getValidFromToDate() { return getText("ValidFromToDate", "Valid from [DATE_START] to [DATE_END]"); }
    public static String getVideoSubtitle() { return getText("VideoSubtitle", "[GB_DATETXT2]"); }
    public static String getVideoTemplateHTML() { return getText("VideoTemplateHTML", "<div class=\"title\">[TITLE]</div><div class=\"date\">[SUBTITLE]</div><div class=\"content\">[CONTENT]</div>"); }
    public static String getWidgetNewsLetterPlaceholder() { return getText("WidgetNewsLetterPlaceholder", "Your email"); }
    public static String getWidgetNewsletterTerms() { return getText("WidgetNewsletterTerms", "You can unsubscribe at any time"); }
    public static String getWidgetSearchPlaceholder() { return getText("WidgetSearchPlaceholder", "Search"); }
    public static String getWriteDetailsOfIssue() { return getText("WriteDetailsOfIssue", "Describe the issue"); }
    public static String getWriteTextInApp() { return getText("WriteTextInApp", "Write your text"); }
    /**
     * The singular and plural forms are two keys. Choosing between them by count is left to the
     * caller, and [X] is filled in both.
     */
    public static String getXComment() { return getText("XComment", "[X] comment"); }
    public static String getXComments() { return getText("XComments", "[X] comments"); }
    public static String getYes() { return getText("Yes", "Yes"); }
    public static String getYouAreNotAuthorizedToAccess() { return getText("YouAreNotAuthorizedToAccess", "You are not authorized to access this content"); }
    public static String getYouMustAcceptTermsToSignup() { return getText("YouMustAcceptTermsToSignup", "You must accept the terms of service to sign up"); }
    public static String getYourAppWillUpdate() { return getText("YourAppWillUpdate", "A new version of the app is available"); }
    public static String getYourEmailIsInvalid() { return getText("YourEmailIsInvalid", "Your email is invalid"); }
    /**
     * Like every getter here, it returns the English default when the language JSON has no usable
     * YourMessage value, so it never returns null.
     */
    public static String getYourMessage() { return getText("YourMessage", "Your message"); }
}
