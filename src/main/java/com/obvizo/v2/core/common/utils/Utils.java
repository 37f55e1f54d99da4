package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Utils class. A useful class with generic methods used elsewhere in the app
 */
public class Utils {

    static final String TAG = Utils.class.getSimpleName();

    /**
     * Read text from an input stream
     *
     * @param in the input stream
     * @return the corresponding text
     */
    public static String getTextFromStream(InputStream in) {
        String text = "";
        // An OutOfMemoryError returns the empty string, while other failures return null, so
        // callers may see either value.
        try {
            text = IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (OutOfMemoryError e) {
            //out of memory, abort parsing
        } catch (Exception e) {
            GBLog.e(TAG, "Can't read text from stream", e);
            return null;
        }
        return text;
    }

    /**
     * Read bytes from an input stream
     *
     * @param in the input stream
     * @return the corresponding bytes
     */
    public static byte[] getBinaryFromStream(InputStream in) {
        byte[] datas = null;
        try {
            datas = IOUtils.toByteArray(in);
        } catch (Exception e) {
            GBLog.e(TAG, "Can't read bytes from stream", e);
            return null;
        }

        return datas;
    }

    /**
     * @return true if the app is running at least on Android 5.0 (API 21)
     */
    public static boolean hasLollipop_API21() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * @return true if the app is running at least on Android 5.1 (API 22)
     */
    public static boolean hasLollipopMR1_API22() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * @return true if the app is running at least on Android M and up as API level
     */
    public static boolean hasMarshmallow_API23() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * @return true if the app is running at least on Android N and up as API level
     */
    public static boolean hasNougat_API24() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * @return true if the app is running at least on Android N_MR1 and up as API level
     */
    public static boolean hasNougat_API25() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
    }

    /**
     * @return true if the app is running at least on Android O and up as API level
     */
    public static boolean hasOreo_API26() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /**
     * @return true if the app is running at least on Android P (Pie) and up as API level
     */
    public static boolean hasPie_API28() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    /**
     * @return true if the app is running at least on Android Q (API29) and up as API level
     */
    public static boolean has_API29() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    /**
     * @return true if the app is running at least on Android R (API30) and up as API level
     */
    public static boolean has_API30() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    }

    /**
     * @return true if the app is running at least on Android S (API31) and up as API level
     */
    public static boolean has_API31() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
    }

    /**
     * Parse a date from a string
     *
     * @param date        the date string
     * @param formatParse A list of formatters, to benefit from different ways to parse the string date
     * @return the date or null if no formatter can parse it
     */
    public static Date parseDate(String date, CommonConstants.CommonFormater[] formatParse) {
        Date dateRet = null;

        // Formatters are tried in array order and the first one that parses wins. A null date, or
        // no formatter that can parse it, returns null.
        for (CommonConstants.CommonFormater formatter : formatParse) {
            try {
                dateRet = formatter.getDateFormat().parse(date);
                break;
            } catch (ParseException | NumberFormatException | NullPointerException ignored) { }
        }
        return dateRet;
    }

    /**
     * Get the day of month for a date
     *
     * @param date the date
     * @return the day of month or null if an error occurs
     */
    public static String getDayOfMonth(Date date) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
        // the locale setting can change.
        SimpleDateFormat gbFormat = new SimpleDateFormat("d", new Locale(Settings.getGbsettingsDatelocalisationLocale()));
        String dateString = null;
        try {
            dateString = gbFormat.format(date);
        } catch (Exception ignored) {
        }
        return dateString;
    }

    /**
     * Format a duration in milliseconds into a timer string
     * @param milliseconds the duration
     * @return the formatted string
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The int cast applies to the remainder before dividing by 60000. The remainder is below
        // an hour, so it fits in an int. Example: 3725000 ms gives 1 h, 2 min and 5 s, shown as
        // "01:02:05". Under an hour, the hours part is left out, for example "02:05".
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = String.format(Locale.ENGLISH, "%02d", hours) + ":";
        }

        secondsString = String.format(Locale.ENGLISH, "%02d", seconds);

        finalTimerString = finalTimerString + String.format(Locale.ENGLISH, "%02d", minutes) + ":" + secondsString;

        return finalTimerString;
    }

    /**
     * Get font CSS
     * @param fontFamily the font family
     * @param filePath the path of the font file
     * @return the corresponding CSS
     */
    public static String fontFaceCss(String fontFamily, String filePath) {
        String url = "file://" + filePath;
        return "@font-face { font-family: '" + fontFamily + "'; src: url('" + url + "'); }";
    }

    /**
     * Get font CSS
     * @param fontFamily the font family
     * @param size the size (in dp)
     * @param color the color
     * @param align the alignment
     * @return the corresponding CSS
     */
    public static String fontCss(String fontFamily, float size, @ColorInt int color, String align) {
        return "font-family:'" + fontFamily + "';font-size:" + size + ";color:" + UiUtils.colorForCss(color) + ";text-align:" + align + ";";
    }

    /**
     * Get font CSS
     * @param fontFamily the font family
     * @param size the size (in dp)
     * @param color the color
     * @return the corresponding CSS
     */
    public static String fontCss(String fontFamily, float size, @ColorInt int color) {
        return "font-family:'" + fontFamily + "';font-size:" + size + ";color:" + UiUtils.colorForCss(color) + ";";
    }

    /**
     * Check if a string is not null and not empty
     *
     * @param str the string to check
     * @return true if the string is not null and not empty
     */
    public static boolean isStringValid(String str) {
        // A string that is only whitespace still counts as valid.
        return (str != null && str.length() > 0);
    }

    /**
     * Check if a string is valid and not "null"
     *
     * @param str the string to check
     * @return true if the string is valid and not "null"
     */
    public static boolean isStringNonNull(String str) {
        return isStringValid(str) && !str.equalsIgnoreCase("null");
    }

    /**
     * Check if an array of string is not null and not empty
     *
     * @param strArr the array of string to check
     * @return true if all the items in the array are not null and not empty
     */
    public static boolean areStringValid(String... strArr) {
        boolean isValid = true;

        // An empty argument list returns true.
        for (String str : strArr) {
            if (!isStringValid(str)) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * Stop music service
     */
    public static void stopMusicService() {
        GBSoundPlayerManager.INSTANCE.pause();
    }

    /**
     * Get a value in an url parameters form
     *
     * @param url   the url
     * @param key   the regex whose first group is the value
     * @param extra the value returned when nothing matches
     * @return the value
     */
    public static String findParamInUrl(String url, String key, String extra) {
        // The key is compiled as a regular expression and must contain a capturing group 1, or
        // group(1) throws.
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(url);

        String result;
        if (matcher.find()) {
            result = matcher.group(1);
        } else {
            result = extra;
        }
        return result;
    }

    /**
     * Get the url in store
     *
     * @return the url in store
     */
    public static String getAppUrlInStore() {
        return GBLinksManager.getAppBaseURL() + "/apiv3/download";
    }

    /**
     * Returns true if the document is embedded by searching special strings as Google doc embedded or viewer
     *
     * @param docUrl the doc url
     * @return true if the document is embedded else false
     */
    public static boolean isDocEmbedded(String docUrl) {
        return (docUrl.startsWith("http://docs.google.com/gview?embedded=true&url=") ||
                docUrl.startsWith("https://docs.google.com/gview?embedded=true&url=") ||
                docUrl.startsWith("http://drive.google.com/viewerng/viewer?embedded=true&url=") ||
                docUrl.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=") ||
                docUrl.startsWith("http://docs.google.com/viewer?url=") ||
                docUrl.startsWith("https://docs.google.com/viewer?url=")
        );
    }

    /**
     * Returns true if the document is a pdf or doc file
     *
     * @param docUrl the doc url
     * @return true if the document is a pdf or doc file
     */
    public static boolean isDocFile(String docUrl) {
        String parsedDocUrl = docUrl.toLowerCase();

        try {
            // Spaces are escaped so that URI parsing accepts the URL. Rebuilding the URI without
            // its query makes a URL such as "file.pdf?x=1" still count as a PDF. On a parse error
            // the lowercased original is checked instead.
            URI url = new URI(parsedDocUrl.replace(" ", "%20"));
            parsedDocUrl = new URI(url.getScheme(), url.getAuthority(), url.getPath(), null, url.getFragment()).toString();
        }
        catch (URISyntaxException e) {
            GBLog.e(TAG, "Can't interpret url as URI.", e);
        }

        return parsedDocUrl.endsWith(".pdf") || parsedDocUrl.endsWith(".doc");
    }

    /**
     * Show an alert dialog
     *
     * @param context             the context
     * @param title               the title
     * @param message             the message
     * @param onCancel            the listener for the cancel button
     * @param onOk                the listener for the ok button
     * @param textOk              the text for the OK button
     * @param onGotoBrowser       the listener for the goto button
     * @param showGotoBrowserText the text for the goto button
     */
    public static void showAlert(
            Context context,
            String title,
            String message,
            DialogInterface.OnClickListener onCancel,
            DialogInterface.OnClickListener onOk,
            String textOk,
            DialogInterface.OnClickListener onGotoBrowser,
            String showGotoBrowserText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(Languages.getCancel(), onCancel);

        // Each optional button is added only when its text is non-null. The cancel button is
        // always shown.
        if (showGotoBrowserText != null) builder.setNeutralButton(showGotoBrowserText, onGotoBrowser);
        if (textOk != null) builder.setPositiveButton(textOk, onOk);

        builder.show();

    }

    /**
     * Check if an intent can be resolved
     *
     * @param context the context
     * @param intent  the intent
     * @return true if the intent can be resolved
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null) return false;

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);

        return list != null && !list.isEmpty();
    }

    /**
     * Check if an intent can be resolved
     *
     * @param intent  the intent
     * @return true if the intent can be resolved
     */
    public static boolean canResolveIntent(Intent intent) {
        if (intent.resolveActivity(GBApplication.getAppContext().getPackageManager()) != null)
            return true;
        return false;
    }

    /**
     * Show the message when a sandbox disabled feature is clicked
     */
    public static void showSandboxDisableFeatureToast() {
        Toast.makeText(GBApplication.getAppContext(), Languages.getSandboxFeatureDisabled(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true if user should use miles by default.
     *
     * @return Returns true locale language is english.
     */
    public static boolean useMilesByDefault() {
        // contains("en") is a substring test on the language code.
        return Locale.getDefault().getLanguage().contains("en");
    }

    /**
     * @return Returns true if maps or lists should display 'kilometers' or 'miles'.
     */
    public static boolean useMilesFromPreferences() {
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // The stored preference wins. The locale decides only when nothing is stored.
        return prefs.getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault());
    }

    /**
     * Checks if the regex is matching string
     *
     * @param str          the string to check
     * @param lookForRegex the regex, matched case insensitively
     * @return true if the whole string matches the regex
     */
    public static boolean isRegexValid(String str, String lookForRegex) {
        // matches() requires the whole string to match, not just a part of it.
        return Pattern.compile(lookForRegex, Pattern.CASE_INSENSITIVE).matcher(str).matches();
    }

    /**
     * Re-init the formatters when the user change the language
     */
    public static void reinitFormatters() {
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
        // Pattern letter "c" is rewritten to "E" so that SimpleDateFormat can use these formats as
        // day-of-week patterns.
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT5.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT6.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT9.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt9().replace("c", "E"));
    }

    private static final String[] YOUTUBE_REGEXES = {
            "goodbarberyoutube=([^?&]+)",
            "youtube.com/watch\\?v=([^?&]+)",
            "youtube.com/embed/([^?&/]+)"
    };

    /**
     * Check if a string has an email format
     *
     * @param email to check
     * @return true if the email has a valid format
     */

    public static boolean isEmail(String email) {
        // The top-level domain must be 2 to 4 letters, so longer domains such as ".travel" are
        // rejected.
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * A phone number is numeric value, contains '-', '.' and ' ' characteres
     *
     * @param phoneNbr to check
     * @return true if the phone nbr has a valid format
     */

    public static Boolean isPhone(String phoneNbr) {
        try {
            //attempt to convert each item into a numeric value
            double temp = Double.parseDouble(phoneNbr.replace(" ", "").replace(".", "").replace("-", ""));
        } catch (NumberFormatException e) {
            return false;
        }
        //Check the correctness of the retrieved numeric value to avoid random text failure
        return phoneNbr.length() > 5;
    }

    /**
     * Check if the app is updated, and store the current version code
     *
     * @param context the context
     * @return true if the stored version code is lower than the current one
     */
    public static boolean wasAppUpdated(Context context) {
        boolean appWasUpdated = false;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int currentAppVersionCode = pi.versionCode;

            SharedPreferences generalPrefs = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // A missing stored value reads as 0, so the first run counts as an update. The current
            // version is stored before comparing, so a second call returns false.
            int previousVersionCode = generalPrefs.getInt("GB_VERSION_CODE", 0);

            generalPrefs.edit().putInt("GB_VERSION_CODE", currentAppVersionCode).apply();

            // A downgrade or the same version returns false.
            appWasUpdated = previousVersionCode < currentAppVersionCode;

        } catch (PackageManager.NameNotFoundException e) { }

        return appWasUpdated;
    }

    /**
     * Get a formatted date.
     * @param formater The type of date format we want to use for converting the given date string.
     * @param dateString Example: "2017-07-18T10:00:00Z"
     * @return Example: "July 18"
     */
    public static String getFormattedDate(CommonConstants.CommonFormater formater, String dateString) {
        Date date = Utils.parseDate(dateString, CommonConstants.FORMATERS);
        String dateStr = "";

        if (date == null) {
            GBLog.e(TAG, "Date object doesn't exist");
        } else {
            try {
                dateStr = formater.getDateFormat().format(date);
            } catch (Exception e) {
                GBLog.e(TAG, "Date impossible to format", e);
            }
        }

        return dateStr;
    }

    /**
     * Return the Time Zone used by the app.
     * @return the shop Time Zone if the commerce module is activated, else the default time zone
     */
    public static TimeZone getCurrentAppTimeZone() {
        if (GBApiUserManager.isCommerceAPI() && GBCommerceModuleManager.getInstance().isModuleActivated()) {
            return GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getShopTimeZone();
        }
        return TimeZone.getDefault();
    }

    public static String replaceTokensWithFormattedDates(String template, Date startDate, Date endDate) {
        template = replaceTokensWithFormattedDate(template, startDate, CommonConstants.DATE_TYPE.START);
        if (endDate != null)
            template = replaceTokensWithFormattedDate(template, endDate, CommonConstants.DATE_TYPE.END);
        return template;
    }

    public static String replaceTokensWithFormattedDate(String template, Date date, CommonConstants.DATE_TYPE dateType) {

        for (CommonConstants.DateTagFormatter dateTagFormatter : CommonConstants.DateTagFormatter.values()) {
            if (dateTagFormatter.dateType == dateType) {
                try {

                    // When the formatter is null the first branch is taken, and the null
                    // dereference there is caught below, leaving the tag in place.
                    if (!Languages.isLanguagueKeyEnabled() || dateTagFormatter.formatter == null) {
                        template = template.replace(dateTagFormatter.tag, dateTagFormatter.formatter.getDateFormat().format(date));
                    } else {
                        template = template.replace(dateTagFormatter.tag, dateTagFormatter.formatter.mPattern);
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Date impossible to format", e);
                }
            }
        }
        return template;
    }

    public static String getFinalColorString(String color) {
        // A 4-character "#RGB" colour is extended by doubling each of its three digits, so "#abc"
        // becomes "#aabbcc".
        if (null != color && !color.isEmpty() && color.startsWith("#") && color.length() == 4) {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }

        return color;
    }

    /**
     * Create a temporary file in order to receive the photo of the Camera.
     * @throws IOException
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The public Pictures directory is external storage. Newer Android versions restrict
        // writing there, and createTempFile throws an IOException if the directory cannot be
        // written.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */);
    }

    /**
     * @param distance distance in meters.
     * @return Example 1 mile or 2 miles.
     */
    public static String getDistanceString(int distance) {
        String strDistance = "";
        // Integer division truncates. Example: 1999 m gives 1 km, and 999 m gives 0 km, as used
        // by the kilometre output.
        int kmDistance = distance / 1000;
        // Zero or negative distances return an empty string.
        if (distance > 0) {
            if (useMilesFromPreferences()) {
                // Miles are converted from the exact distance, so 1500 m is shown as 0.9 miles.
                float milesDistance = convertKmIntoMiles(distance / 1000f); // 1 decimal
                if (kmDistance < 100) {
                    strDistance = new DecimalFormat("###.#").format(milesDistance) + " miles";
                } else { // > 100
                    strDistance = (int) milesDistance + " miles";
                }
            } else { // km
                if (kmDistance < 1) { // meters
                    // The distance is an int, so the "#.#" format never shows a decimal place
                    // here.
                    if (distance < 10) { // one decimal
                        strDistance = new DecimalFormat("#.#").format(distance) + "m";
                    } else { // > 10
                        strDistance = distance + "m";
                    }
                } else { // > 1 km
                    if (kmDistance < 100) { // 1 decimal
                        // kmDistance is an int, so "###.#" shows no decimal here either.
                        strDistance = new DecimalFormat("###.#").format(kmDistance) + "km";
                    } else { // > 100
                        strDistance = kmDistance + "km";
                    }
                }
            }
        }
        return strDistance;
    }

    /**
     * Copy text to the clipboard.
     * @param context the context
     * @param content the text to copy
     */
    public static void copyTextToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is also used as the clip's label.
        ClipData clip = ClipData.newPlainText(content, content);
        clipboard.setPrimaryClip(clip);
    }

    public static void handleDetailIframes(WebView webview, String sectionId) {
        if (!Settings.getGBSettingsSectionsDisableiframemanagement(sectionId)) {
            // Each iframe gets a transparent link of the same size and position laid over it,
            // pointing at its src, so a tap opens the iframe link. Earlier overlays, which have
            // the "labonnette" class, are hidden first so that repeated calls do not stack visible
            // copies.
            webview.loadUrl("javascript:" +
                    "var listLaBonnette = document.getElementsByClassName('labonnette');" +
                    "for (var i = 0, l = listLaBonnette.length; i < l; i++) {" +
                    "   var labonnette = listLaBonnette[i];" +
                    "   labonnette.style.display = 'none';" +
                    "}" +

                    "var iframes = document.getElementsByTagName('iframe');" +
                    "for (var i = 0, l = iframes.length; i < l; i++) {" +
                    "   var iframe = iframes[i]," +
                    "   a = document.createElement('a');" +
                    "   a.setAttribute('href', iframe.src);" +
                    "   a.setAttribute('class', 'labonnette');" +
                    "   d = document.createElement('div');" +
                    "   d.style.width = iframe.offsetWidth + 'px';" +
                    "   d.style.height = iframe.offsetHeight + 'px';" +
                    "   d.style.top = iframe.offsetTop + 'px';" +
                    "   d.style.left = iframe.offsetLeft + 'px';" +
                    "   d.style.position = 'absolute';" +
                    "   d.style.opacity = '0';" +
                    "   d.style.filter = 'alpha(opacity=0)';" +
                    "   d.style.background = 'black';" +
                    "   a.appendChild(d);" +
                    "   iframe.offsetParent.appendChild(a);" +
                    "}"
            );
        }
    }

    /**
     * Build the CSS giving the detail images the border radius of the shape
     * @param images the images of the detail
     * @param shape the shape settings
     * @return the CSS
     */
    public static String generateDetailImagesShapeCss(List<GBItemPhoto> images, GBSettingsShape shape) {

        StringBuilder css = new StringBuilder();
        css.append("\n"); // Add a break line for the text to read a bit better in the HTML
        if (images != null && !images.isEmpty()) {

            for (int i = 0; i < images.size(); i++) {
                // The image ids are joined into one comma-separated CSS selector, with no comma
                // after the last one.
                css.append("#").append(images.get(i).getId()).append(i == images.size() - 1 ? "" : ",");
            }

            int radius = (int) GBUiUtils.INSTANCE.getRadiusForShape(GBApplication.getAppContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape));
            // The radius is turned from pixels into dp, which the WebView treats as CSS px.
            float floatRadius = UiUtils.convertPixelsToDp(radius, GBApplication.getAppContext());

            css.append("{\n");
            css.append(" border-radius:").append(floatRadius).append("px; \n");
            css.append("}\n");
        }

        return css.toString();

    }

    /**
     * Get the default article content template for the detail template of a section
     */
    public static SettingsConstants.ContentTemplateType getArticleContentTypeByDefault(String sectionId){
        SettingsConstants.TemplateType detailsType = Settings.getGbsettingsSectionsDetailTemplate(sectionId);

        SettingsConstants.ContentTemplateType defaultTemplate;
        switch (detailsType){
            case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                defaultTemplate = SettingsConstants.ContentTemplateType.CLASSIC;
                break;
            case ARTICLE_DETAIL_TOOLBARUP:
                defaultTemplate = SettingsConstants.ContentTemplateType.BANNER;
                break;
            case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                defaultTemplate = SettingsConstants.ContentTemplateType.BANNER_INFOS;
                break;
            case ARTICLE_DETAIL_CLASSIC:
                defaultTemplate= SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
                break;
            default:
                defaultTemplate = SettingsConstants.ContentTemplateType.CLASSIC;
                break;
        }

        return defaultTemplate;
    }

    public static boolean isEventCurrent(GBEvent event) {
        Date currentDate = new Date();
        Date startDate = event.getDateObject();
        Date endDate = event.getEndDateObject();

        // A null start date throws here. An event counts as current if it started earlier today,
        // or if it started before now and has not yet ended.
        if(startDate.before(currentDate)) {
            if(DateUtils.isSameDay(currentDate, startDate)) {
                return true;
            }
            else if(endDate != null && endDate.after(currentDate)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEventCurrentOrStartingToday(GBEvent event) {
        Date today = new Date();
        boolean startsToday = DateUtils.isSameDay(today, event.getDateObject());
        if(startsToday) return true;
        return isEventCurrent(event);
    }

    public static String getEventBulletFormattedMonth(Date date){
        String eventMonthLbl;
        eventMonthLbl = CommonConstants.DATE_OUTPUT_FORMATTER_MMM.getDateFormat().format(date);
        String localeLang = Settings.getGbsettingsDatelocalisationLocale();
        // For "ca_ES" the "de " particle is removed and the label is cut to 3 letters to fit the
        // bullet.
        if(Utils.isStringValid(localeLang) && localeLang.contentEquals("ca_ES")){
            // remove "de" and keep the 3 first letters of the month
            eventMonthLbl = eventMonthLbl.replaceAll("(?i)de ", "");
            if(eventMonthLbl.length()>3){
                eventMonthLbl = eventMonthLbl.substring(0,3);
            }
        }
        return eventMonthLbl;
    }

    public static String getEventFormattedHour(GBEvent event, BulletDisplayType bulletType) {

        String hourText = "";
        Date startDate = event.getDateObject();
        Date endDate = event.getEndDateObject() != null ? event.getEndDateObject() : startDate;
        boolean displayDay = bulletType == BulletDisplayType.HOUR;

        if (startDate != null) {

            // All day
            if (event.isAllDay()) {
                // An all-day event shows only its date in HOUR bullets. Elsewhere it shows nothing
                // when it lasts a single day, and otherwise falls through to the range formats.
                if (displayDay) {
                    hourText = replaceTokensWithFormattedDates(Languages.getEventStartDatePattern(), startDate, endDate);
                    return hourText;
                } else if (endDate == null || DateUtils.isSameDay(startDate, endDate)) {
                    return hourText;  // Display nothing
                }
            }

            // Events starting in the same day
            if (endDate != null && DateUtils.isSameDay(startDate, endDate)) {
                // Start and End times are the same
                if (DateUtils.isSameInstant(endDate, startDate)) {
                    hourText = replaceTokensWithFormattedDates(displayDay ? Languages.getEventStartDatePattern() : Languages.getAtHour(), startDate, endDate);
                }
                else { // return "from 2 pm to 5 pm"
                    if (displayDay) {
                        // This is a bullet or date indicator case
                        hourText = replaceTokensWithFormattedDates(Languages.getEventStartsEndsSameDayPattern(), startDate, endDate); // from 2 pm to 5 pm
                    } else {
                        // List or Detail case
                        hourText = replaceTokensWithFormattedDates(Languages.getFromHourToHour(), startDate, endDate); // "from 2 pm to 5 pm"
                    }
                }
            }
            else {
                if (displayDay) {
                    // This is a date indicator case
                    hourText = replaceTokensWithFormattedDates(Languages.getFromStartDateToEndDate(), startDate, endDate); // from Aug 15 to Oct 24
                } else {
                    // List or Detail case
                    hourText = replaceTokensWithFormattedDates(Languages.getEventStartDayEndDay(), startDate, endDate);
                }
            }
        }
        return hourText;
    }

    /**
     * Get Date indicator values related to an event.
     * @param event that contains the used dates
     * @param bulletType determines the way content is displayed (day, month, start hour..)
     * @return HashMap<> that represents the different values
     */
    public static HashMap<String, String> getDateIndicatorsValues(GBEvent event, SettingsConstants.BulletDisplayType bulletType) {

        HashMap<String, String> dateIndicatorTxts = new HashMap<>();
        // All three keys are always present, so callers can read them without checking for null.
        dateIndicatorTxts.put("day_event", "");
        dateIndicatorTxts.put("month_event", "");
        dateIndicatorTxts.put("timeText", "");

        Date dateEvent = event.getDateObject();

        if (dateEvent != null) {
            if (bulletType == BulletDisplayType.HOUR) {
                dateIndicatorTxts.put("timeText", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.getDateFormat().format(dateEvent));
            } else {
                // In the CURRENT_DATE case, a running event shows today's date instead of its
                // start date.
                if (Utils.isEventCurrentOrStartingToday(event)) {
                    switch (bulletType) {
                        // Show Current Date Bullet
                        case CURRENT_DATE:
                            Date currentDate = new Date();
                            String dateDay = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(currentDate);
                            String eventMonthLbl = getEventBulletFormattedMonth(currentDate);
                            dateIndicatorTxts.put("day_event", dateDay);
                            dateIndicatorTxts.put("month_event", eventMonthLbl);
                            break;
                        // Show "NOW" bullet
                        case NOW_MENTION:
                            dateIndicatorTxts.put("timeText", Languages.getNow());
                            break;
                        // Default bullet display type = START_DATE
                        default:
                            dateDay = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(dateEvent);
                            eventMonthLbl = getEventBulletFormattedMonth(dateEvent);
                            dateIndicatorTxts.put("day_event", dateDay);
                            dateIndicatorTxts.put("month_event", eventMonthLbl);
                            break;
                    }
                } else {
                    // Default bullet display type = START_DATE
                    String dateDay = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(dateEvent);
                    String eventMonthLbl = getEventBulletFormattedMonth(dateEvent);
                    dateIndicatorTxts.put("day_event", dateDay);
                    dateIndicatorTxts.put("month_event", eventMonthLbl);
                }
            }
        }

        return dateIndicatorTxts;
    }

    /**
     * Set date and indicators text values.
     * @param dateIndicatorTxts that represents the different values
     * @param itemView that represents the container of date-indicators
     * @param bckgdColor the text color of the date-indicators
     */
    public static void setDateIndicatorsText(HashMap<String, String> dateIndicatorTxts, ViewGroup itemView, int bckgdColor) {

        GBTextView dayTxtView = itemView.findViewById(R.id.event_date_day);
        GBTextView monthTxtView = itemView.findViewById(R.id.event_date_month);
        GBTextView timeTxtView = itemView.findViewById(R.id.event_date_today_bullet);

        // set texts colors
        dayTxtView.setTextColor(bckgdColor);
        monthTxtView.setTextColor(bckgdColor);
        // The month colour is set twice and has no effect on the day view.
        monthTxtView.setTextColor(bckgdColor);
        timeTxtView.setTextColor(bckgdColor);

        if (isStringValid(dateIndicatorTxts.get("timeText"))) {
            itemView.setVisibility(View.VISIBLE);
            dayTxtView.setVisibility(View.GONE);
            monthTxtView.setVisibility(View.GONE);
            timeTxtView.setVisibility(View.VISIBLE);
            timeTxtView.setText(dateIndicatorTxts.get("timeText"));

        } else if (isStringValid(dateIndicatorTxts.get("day_event")) && isStringValid(dateIndicatorTxts.get("month_event"))) {
            dayTxtView.setVisibility(View.VISIBLE);
            monthTxtView.setVisibility(View.VISIBLE);
            timeTxtView.setVisibility(View.GONE);
            itemView.setVisibility(View.VISIBLE);
            dayTxtView.setText(dateIndicatorTxts.get("day_event"));
            monthTxtView.setText(dateIndicatorTxts.get("month_event"));
        } else {
            // INVISIBLE keeps the container's space in the layout, unlike GONE.
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Calculate the total number of rows according to the items number and columns number.
     * @param itemsCount the number of items
     * @param columnsNumber the number of columns
     * @return total number of rows
     */
    public static int calculateTotalNumberRaws(int itemsCount, int columnsNumber) {
        // columnsNumber must not be zero. Example: 7 items in 3 columns gives 2 full rows plus 1,
        // so 3 rows.
        boolean itemsFitColumns = (itemsCount % columnsNumber) == 0;
        return (itemsCount / columnsNumber) + (itemsFitColumns ? 0 : 1);
    }

    /**
     * Calculate the Raw's position of an item view.
     * @param itemPosition that represents the position of the item view in the grid
     * @param columnsNumber the number of columns
     * @return raw's position of the item view
     */
    public static int calculateRawPositionOfItem(int itemPosition, int columnsNumber) {
        // This works out to the 0-based row index, itemPosition / columnsNumber. Example: position
        // 4 in 3 columns gives 5 / 3 = 1, plus 1 for the remainder, minus 1, so row 1.
        boolean lastItemFitsInGrid = ((itemPosition + 1) % columnsNumber) == 0;
        return ((itemPosition + 1) / columnsNumber) + (lastItemFitsInGrid ? 0 : 1) - 1 ;
    }

    /**
     * Add the local part to query string.
     * @param url the url
     * @return url string with local part
     */
    public static String addLocalParameterToQueryString(String url) {
        StringBuilder builder = new StringBuilder(url);
        if (url.contains("?")) {
            return builder.append("&local=1").toString();
        }
        else {
            return builder.append("?local=1").toString();
        }
    }

    /**
     * Allow us to provide an app version.
     * @return app version, or -1 if it can't be read
     */
    public static int getAppVersion() {
        int versionCode = -1;
        try {
            // versionCode is deprecated from API 28 and holds only the low 32 bits of the long
            // version code.
            versionCode = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "Error on getting app version");
        }
        return versionCode;
    }

    /**
     * Enable top transparency image for layouts centered title.
     * @param sectionId the section id
     * @return Top Cell transparency
     */
    public static boolean shouldFirstcellTopWithTransparency(String sectionId){

        int navbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        SettingsConstants.TemplateType type = Settings.getGbsettingsSectionsTemplate(sectionId);

        // Transparency applies only when the navbar effect value is 2 and the list template is one
        // of the four listed. Any other template falls through to false.
        if (navbarEffect == 2){
            switch (type){
                case ARTICLE_LIST_MINIMAL_PHOTOS:
                case ARTICLE_LIST_MINIMAL_COLOR:
                case TWITTER_LIST_BANNER:
                case TWITTER_LIST_PROFILE:
                    return true;
            }
        }

        return false;
    }

    /**
     * Finish the given activity and start the login view when the user must be
     * logged in to see it, depending on Settings.
     * @param act the activity used for starting the new activity.
     * @param sectionId that defines the section
     * @return false if the login view is started otherwise true.
     */
    public static boolean startingLoggedinUsersActivity(Activity act, String sectionId) {
        //early return and do not call the Login View if being on a TOS activity or when the user is already logged in
        if(act instanceof TermsDetailClassicActivity || GBApiUserManager.instance().isLoggedIn()) return true;

        // The method showLoginViewForSection returns true even if the section is not restricted
        // So we need first check if section is restricted (condition a)
        // And only after we execute showLoginViewForSection (condition b) which will check the skip option
        // If both a and b evaluated to be true, we simply override isLoggedIn as false
        boolean isLoggedIn =    !(isStringNonNull(sectionId) && GBApiUserManager.instance().showLoginViewForSection(sectionId) && Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId)
                || act instanceof CouponingFavoritesSavedActivity
                || act instanceof CouponingHistoricalActivity);

        // User Case: All restricted site : If this settings is true at least the entire site is restricted.
        if(Settings.getGbsettingsIsrestricted() && !GBApiUserManager.instance().hasSkipped()){
            isLoggedIn = false;
        }

        if(!isLoggedIn) {
            // The current activity is finished before the login screen is started, so going back
            // from login does not return to the protected screen.
            act.finish();
            GBLoginActivity.startActivity(act, 2002, true);
            return false;
        }

        return true;
    }

    /**
     * Finish the given activity and start the login view when the user is not logged in.
     * @param act the activity used for starting the new activity.
     * @param sectionId that defines the section
     * @return false if the login view is started otherwise true.
     */
    public static boolean startActivityOnlyIfLoggedIn(Activity act, String sectionId) {

        boolean isRestricted = !GBApiUserManager.instance().isLoggedIn();

        if(isRestricted) {
            act.finish();
            GBLoginActivity.startActivity(act, 2002, true);
            return false;
        }

        return true;
    }

    /**
     * Create GroupInfo which represents an item position in a group of events.
     * @param sectionId the section id
     * @param evnts the events
     * @return A map containing Group info for each event
     */
    public static HashMap<String,EventListCardIndicator.GroupInfo> createEventsGroupInfo(String sectionId, List<GBEvent> evnts) {

        HashMap<String, EventListCardIndicator.GroupInfo> eventListGroupMap = new HashMap<>();
        List<List<GBEvent>> groupedEventsList = new ArrayList<>();
        List<Object> groupDates = new ArrayList<>();

        // An empty list returns an empty map. A null list would throw here.
        if (evnts.size() == 0) {
            return eventListGroupMap;
        }

        Date todayDate = new Date();
        List<GBEvent> currentGroupedEventsList = new ArrayList<>();
        List<GBEvent> eventsToStartGrouping = new ArrayList<>();

        // Split the events into groups of consecutive events
        for(GBEvent eventItem : evnts) {

            if (currentGroupedEventsList.isEmpty()) {
                currentGroupedEventsList.add(eventItem);
                continue;
            }

            // Despite its name, this is the last event added to the current group, so each event
            // is compared with the one just before it.
            GBEvent firstEventInCurrentGroup = currentGroupedEventsList.get(currentGroupedEventsList.size() - 1);

            Date eventListDate = eventItem.getDateObject(eventItem.getSortDate());
            // Events in the past or today always join the current group. Future events join only
            // when their "when" label matches the previous event's label.
            boolean canGroupEvents = eventListDate.before(todayDate) || android.text.format.DateUtils.isToday(eventListDate.getTime()) || firstEventInCurrentGroup.getWhenString().equalsIgnoreCase(eventItem.getWhenString());

            // With start date bullets, events are grouped only when they start on the same day
            if(Settings.getGbsettingsSectionsBulletDisplay(sectionId) == BulletDisplayType.START_DATE) {
                canGroupEvents = DateUtils.isSameDay(eventItem.getDateObject(), firstEventInCurrentGroup.getDateObject());
            }

            if(!canGroupEvents) {
                // The current group is copied before the list is cleared, so the stored group
                // keeps its events.
                groupedEventsList.add(new ArrayList<>(currentGroupedEventsList));
                groupDates.add(firstEventInCurrentGroup.getGroupDate());
                currentGroupedEventsList.clear();
            }

            currentGroupedEventsList.add(eventItem);
        }

        if (!currentGroupedEventsList.isEmpty()) {

            // eventsToStartGrouping is never filled in this method, so this branch adds nothing.
            if (!eventsToStartGrouping.isEmpty()) {
                currentGroupedEventsList.addAll(0, eventsToStartGrouping);
            }
                groupedEventsList.add(currentGroupedEventsList);
                groupDates.add(currentGroupedEventsList.get(currentGroupedEventsList.size() - 1).getSortDate());
        }

        // For each event we create a GroupInfo object holding its group position and whether it starts the group
        for(int groupPosition = 0; groupPosition < groupedEventsList.size() ; groupPosition++) {

            List<GBEvent> eventsGroup = groupedEventsList.get(groupPosition);

            for(int eventPosition = 0; eventPosition < eventsGroup.size(); eventPosition++) {
                // Only the first event of each group is flagged as the group start. The group
                // position is the index in list order.
                EventListCardIndicator.GroupInfo info = new EventListCardIndicator.GroupInfo(groupPosition, eventPosition == 0);
                // The map is keyed by event id, so two events sharing an id keep only the info of
                // the later one.
                eventListGroupMap.put(eventsGroup.get(eventPosition).getId(), info);
            }
        }

        return eventListGroupMap;
    }

    /**
     * Extract the host from an url.
     *
     * @param url that contains the host
     * @return the host
     */
    public static String getHostnameFromUrl(String url) {
        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            return "";
        }
        return urlObj.getHost();
    }

    /**
     * Provides the Exoplayer user agent to a custom player.
     * @param context to use
     * @return String representing the Exoplayer user agent
     */
    public static String getUserAgent(Context context) {
        String appVersion = "?";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // We never want to throw exceptions for cosmetic reasons.
        }
        String appName = "com.obvizo.blockislandx";
        String osVersion = Build.VERSION.RELEASE;
        // The ExoPlayer version is hard-coded here and is not read from the library.
        String exoPlayerVersion = "2.9.1";
        String userAgent = appName + "/" + appVersion + " (Linux;Android " + osVersion + ") ExoPlayerLib/" + exoPlayerVersion;
        return userAgent;
    }

    public static JSONObject convertMapToJson(Map<String, String> paramsMap) {
        JSONObject values = new JSONObject();

        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                try {
                    values.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    GBLog.e(TAG, "impossible to convertMapToJson");
                }
            }

        }

        return values;
    }

    public static String retrieveStringValueFromJsonObject(JSONObject data, String fieldKey, String defaultValue) {
        String result = defaultValue;
        // A missing key or a JSON null gives the default value. A missing key would otherwise also
        // make optString return the default.
        if (!data.isNull(fieldKey)) {
            result = data.optString(fieldKey, defaultValue);
        }
        return result;
    }

    public static double getDistance(LatLng StartP, LatLng EndP) {
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = toRadians(lat2 - lat1);
        double dLon = toRadians(lon2 - lon1);
        // This is the haversine term for the two points. Example: points one degree of latitude
        // apart give c of about 0.01745 rad, which is about 111.19 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = 6371; // Radius of earth in KM
        double km = valueResult * c;
        // The distance is in kilometres, rounded to 5 decimals, about 1 cm.
        return Math.round( km*100000)/100000.0;
    }

    private static double toRadians(double val) {
        return (val * Math.PI) / 180;
    }

    /**
     * Apply CSS for responsiveness on iframes.
     * @param content to test on.
     * @return The new CSS HTML content.
     */
    public static String encapsulateIframes(String content) {

        //pattern for detecting iframes (youtube or any other source)
        String stringPattern = "<iframe .+?((/>)|(</iframe>))";
        Pattern p = Pattern.compile(stringPattern);
        Matcher m = p.matcher(content);

        // The matcher keeps walking the original text while the content string is rewritten, so
        // each iframe found in the original is wrapped once. Iframes marked with class="noresize"
        // are left untouched.
        while (m.find()) {
            if (!m.group().contains("class=\"noresize\"")) {

                String newContent = "<div class=\"video-wrapper\">"+m.group()+"</div>";
                // Replacing by value wraps every identical copy of this iframe, so a repeated
                // iframe is wrapped again each time the loop finds it.
                content = content.replace(m.group(), newContent);
            }
        }
        return content;
    }

    /**
     * Replace \n \n\r by a paragraph break "<br>" but only for the content
     * outside of the <script></script> tag content.
     *
     * @param content html article content
     * @return article content with new lines replaced
     */
    public static String formatNewLinesInContent(String content) {

        // The pattern spans from "<script" to the last "</script>" in the text, since the
        // character class excludes a single emoji surrogate pair and so matches almost anything,
        // newlines included. Only the text before the first script and after the last one is split
        // out and has its line breaks replaced.
        String scriptBlockSearchPattern = "<script[^\uD83D\uDD28]*(<\\/script\\>)";

        String[] splittedScriptBlockStr = content.split(scriptBlockSearchPattern);

        for(String part : splittedScriptBlockStr) {

            String replacedPart = part.replaceAll("(\r\n|\n)", "<br>");
            // Each piece is swapped back by plain string replacement, so an identical piece
            // appearing inside a script block would be rewritten there as well.
            content = content.replace(part, replacedPart);
        }
        return content;
    }

    public static String handleYoutubeIframe(String content, String sectionId) {

        //pattern for detecting iframes (youtube or any other source)
        String stringPattern = "<iframe .+?((/>)|(</iframe>))";
        Pattern p = Pattern.compile(stringPattern);
        Matcher m = p.matcher(content);

        while (m.find()) {
            String iFrameStr = m.group();

            if (iFrameStr.contains("class=\"noresize\"")) {
                continue;
            }

            // Only YouTube iframes get the "ytplayer" class. The check on that class below stops
            // an iframe that already carries it from being tagged twice.
            if (iFrameStr.contains("youtube")) {
                if (iFrameStr.contains("class=\"ytplayer\"")) {
                    // Avoid infinite loop and already handled youtube iframe
                    continue;
                }
                else {
                    String modifiedIFrame = iFrameStr.replace("<iframe", "<iframe class=\"ytplayer\"");
                    content = content.replace(iFrameStr, modifiedIFrame); // replace iframe by modifiedIFrame
                }
            }
        }

        // The "[YT_PLAYER_POINTER]" token is replaced with the cursor CSS value even when no
        // YouTube iframe was found, so the token never stays in the returned content.
        if (Settings.getGBSettingsSectionsDisableiframemanagement(sectionId)) {
            // Disable the 'ytplayer' class which means set the cursor as 'auto' instead of 'none'
            content = content.replace("[YT_PLAYER_POINTER]", "auto;");
        } else {
            // Enable the 'ytplayer' class which means set the cursor as 'none' instead of 'auto'
            content = content.replace("[YT_PLAYER_POINTER]", "none;");
        }

        return content;
    }

    /**
     * Set url values as href and SetAsHtml those links in a TextView.
     * @param textView that should contain the converted text
     * @param text that should be converted
     * @param sectionId the section id used to process the links
     */
    public static void setTextViewHTML(Context context, TextView textView, String text, String sectionId) {

        // Turn the links of the text into clickable spans
        String htmlText = convertTextToHtml(text);
        CharSequence sequence = Html.fromHtml(htmlText);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(context, strBuilder, span, sectionId);
        }

        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Convert links with scheme of type "aaaaa://" to href links.
     * @param input that should be converted
     * @return (String) converted input or the input if text is not of the specified type
     */
    public static String convertTextToHtml(String input) {

        // Each link is kept once to avoid converting it twice
        Set<String> cmsLinks = new HashSet<>();

        input = formatNewLinesInContent(input);

        // Look for links with a scheme
        String domainUrlHtmlRegex = "([a-zA-Z0-9]+):\\/\\/([\\S]+)";
        Pattern pattern = Pattern.compile(domainUrlHtmlRegex);

        Matcher matcher = pattern.matcher(input);

        // Collecting into a set means a link found several times is replaced in one pass instead
        // of being wrapped again on each later pass.
        while (matcher.find()) {
            cmsLinks.add(matcher.group(0));
        }

        // Replace each standalone link by its full href link
        if (!cmsLinks.isEmpty()) {
            for (String link : cmsLinks) {
                // The lookarounds only match the link when it is bounded by whitespace or the ends
                // of the text, so a link already inside an href attribute or followed by
                // punctuation is left as it is.
                String regex = "(?<!\\S)" + Pattern.quote(link) + "(?!\\S)";
                // Matcher.quoteReplacement keeps a "$" or "\" in the link from being read as a
                // group reference in the replacement.
                input = input.replaceAll(regex, Matcher.quoteReplacement(convertUrlToHref(link)));
            }
        }

        return input;
    }

    /**
     * Convert an url to its href link.
     * @param urlValue that refers to the initial url link
     * @return href link
     */
    public static String convertUrlToHref(String urlValue) {
        return "<a href='" + urlValue + "'>" + urlValue + "</a>";
    }

    /**
     * Replace a URLSpan by a clickable span processing the link through the links manager.
     * @param context to use
     * @param strBuilder containing the tapped link
     * @param span the parsed HTML
     * @param sectionId is the idSection
     */
    public static void makeLinkClickable(final Context context, SpannableStringBuilder strBuilder, final URLSpan span, String sectionId) {

        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {

            public void onClick(View view) {
               if (span != null) {
                   // The link is routed through the links manager with the section, instead of the
                   // default URLSpan browser handling.
                   GBLinksManager.instance().processLink(context, span.getURL(), sectionId);
               }
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        // The original URLSpan is removed so that only the custom click handling remains on the
        // text.
        strBuilder.removeSpan(span);
    }

    /**
     * Check whether a text contains a space once non-ASCII and invisible characters are turned into spaces.
     * @param text that should be parsed
     * @return (Boolean)
     */
    public static boolean containsWhiteSpace(String text){

        // Null or empty text has no white space.
        if (!Utils.isStringValid(text)) {
            return false;
        }

        // Replace characters outside of ASCII
        text = text.replaceAll("[^\\x00-\\x7F]", " ");

        // Replace all invisible control characters and unused code points
        text = text.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", " ");
        text = text.replaceAll("\\p{C}", " ");

        // Check if contains whitespaces(<-' ')
        return text.contains(" ");
    }

    public static String getGMapLink(String latitude, String longitude, String places) {
        // The place label is not URL-encoded, so it keeps its spaces and parentheses as they are.
        return "https://maps.google.com/maps?q=loc:" + latitude + "," + longitude + (isStringValid(places) ? " (" + places + ")" : "");
    }

    /**
     * @return string with only first letter as uppercase.
     */
    public static String upperCaseFirstLetter(String str) {

        StringBuilder sb = new StringBuilder();
        if (isStringValid(str)) {
            // Only the first character is uppercased using the default locale. The rest of the
            // string is left unchanged, not lowercased.
            sb.append(str.substring(0, 1).toUpperCase());
            if (str.length() > 1) {
                sb.append(str.substring(1));
            }
        }

        return sb.toString();
    }

    /**
     * @param timeToSubtractFromNow the duration in milliseconds
     * @param timestamp the timestamp to check
     * @return true if the given timestamp is at least timeToSubtractFromNow old
     */
    public static boolean isTimestampOlderThan(Long timeToSubtractFromNow, Long timestamp) {
        // Example: with a 60000 ms threshold, a timestamp 90000 ms old gives 60000 - 90000 < 0, so
        // it returns true. A future timestamp gives a negative elapsed time and returns false.
        long elapsedTime = System.currentTimeMillis() - timestamp;
        return timeToSubtractFromNow - elapsedTime <= 0;
    }

    public static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            // Only one level of wrapper is unwrapped. A base context that is not an Activity
            // throws ClassCastException here, and so does the final cast on any other context.
            return (Activity) ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Copy input file into a destination file.
     * @param in File from where we read raw data.
     * @param out File to write data into.
     * @throws IOException
     */
    public static void copyFiles(File in, File out) throws IOException {
        InputStream inStream = new FileInputStream(in);

        try {
            OutputStream outStream = new FileOutputStream(out);

            try {
                byte[] buffer = new byte[1024]; int read;
                // A read of 0 bytes also ends the loop. The file streams never return 0 with a
                // non-empty buffer.
                while ((read = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, read);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when copying
                // fails.
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    private static final String PREF_FIRST_LAUNCH = "firstRun";
    /**
     * Get if the current application state is firstRun or not
     * @return {@link Boolean} value
     */
    public static boolean getIsAppFirstRun() {
        SharedPreferences sharedPrefs = GBApplication.getAppContext()
                .getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES,
                        Context.MODE_PRIVATE
                );

        // The flag defaults to true, so the first call on a fresh install returns true and all
        // later calls return false. Reading the value also consumes it.
        boolean retVal = sharedPrefs.getBoolean(PREF_FIRST_LAUNCH, true);
        if (retVal) {
            //set preference to false now that we have read firstRun state
            sharedPrefs.edit().putBoolean(PREF_FIRST_LAUNCH, false).apply();
        }
        return retVal;
    }

    public static boolean jsonEquals(String json1, String json2) {
        try {
            ObjectMapper objectMapper1 = new ObjectMapper();
            objectMapper1.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
            // Both documents must be JSON objects. A top-level array or invalid JSON throws an
            // IOException, and the method returns false.
            Map<String,Object> map1 = objectMapper1.readValue(json1, HashMap.class);
            String json1Sorted  =  objectMapper1.writeValueAsString(map1);

            ObjectMapper objectMapper2 = new ObjectMapper();
            objectMapper2.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
            Map<String,Object> map2 = objectMapper2.readValue(json2, HashMap.class);
            String json2Sorted  =  objectMapper2.writeValueAsString(map2);

            // Maps are serialised with sorted keys so that key order does not matter. The
            // comparison ignores case, so values that differ only in letter case count as equal.
            return json1Sorted.equalsIgnoreCase(json2Sorted);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static SpannableStringBuilder  getSpannableTerms(String baseSentence, String tos, String privacy){
        // The placeholders are checked before replacement, because afterwards only the replaced
        // link text is left.
        boolean hasTos = baseSentence.contains("[TOS]");
        boolean hasPrivacy = baseSentence.contains("[PRIVACY]");

        baseSentence = baseSentence.replace("[TOS]", tos);
        baseSentence = baseSentence.replace("[PRIVACY]", privacy);

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(baseSentence);
        ClickableSpan clickableTosSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (GBCommerceModuleManager.getInstance().isModuleActivated()){
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().processTosSection(view.getContext());
                }
                else {
                    RootPrivacyActivity.Companion.startActivity(view.getContext(), RootPrivacyActivity.PolicyFragmentType.TOS, false, false);
                 }
            }
        };

        ClickableSpan clickablePrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                if (GBCommerceModuleManager.getInstance().isModuleActivated()){
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().processPrivacySection(view.getContext());
                }
                else {
                    RootPrivacyActivity.Companion.startActivity(view.getContext(), RootPrivacyActivity.PolicyFragmentType.PRIVACY, false, false);
                }
            }
        };

        if (hasTos){
            int startIndexTerms = baseSentence.indexOf(tos);

            // Requiring an index above 1 means a link placed at position 0 or 1 of the sentence
            // gets no clickable span. indexOf finds the first occurrence, which may be a copy of
            // the text that is not the placeholder.
            if (startIndexTerms > 1) {
                spannableBuilder.setSpan(clickableTosSpan, startIndexTerms, startIndexTerms + tos.length(), 0);
            }
        }

        if (hasPrivacy) {
            int startIndexPrivacy = baseSentence.indexOf(privacy);
            if (startIndexPrivacy > 1) {
                spannableBuilder.setSpan(clickablePrivacySpan, startIndexPrivacy, startIndexPrivacy + privacy.length(), 0);
            }
        }

        return spannableBuilder;
    }

    public static float convertKmIntoMiles(float distanceInKm) {
        return distanceInKm * 0.6213712F;
    }

    public static String getLTRBlockquoteFormat() {
        return "padding-left: 20px; " +
                "padding-right: 8px; " +
                "border-left-width: 5px;";
    }

    public static String getRTLBlockquoteFormat() {
        return "padding-left: 8px; " +
                "padding-right: 20px; " +
                "border-right-width: 5px;";
    }

    public static String getSuffixDateStringForUs(int dateDay) {

        String[] suffixes = {
                //    0     1     2     3     4     5     6     7     8     9
                "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                //    10    11    12    13    14    15    16    17    18    19
                "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
                //    20    21    22    23    24    25    26    27    28    29
                "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                //    30    31
                "th", "st"
        };

        // A day outside 0 to 31 falls back to index 0, which gives "th". Example: 22 gives "nd"
        // and 11 gives "th".
        int idx = dateDay >= 0 && dateDay < suffixes.length ? dateDay : 0;

        return suffixes[idx];
    }
}
