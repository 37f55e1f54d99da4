package com.obvizo.v2;

import android.content.Context;

import com.obvizo.blockislandx.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants shared by the whole app: shared preferences names and keys, the app's scheme and
 * base URL, and the date formatters (several of them follow the date localisation of the
 * settings, see Utils.reinitFormatters()).
 */
public class CommonConstants {

    // Shared preferences files (prefixed by GBApplication.getSandboxDirPrefix() by the callers)
    public static final String STAT_SHARED_PREFERENCES = "GB_STAT_PREFERENCES";
    public static final String APP_START_SHARED_PREFERENCES = "GB_APP_START_PREFERENCES";
    public static final String APP_GENERAL_SHARED_PREFERENCES = "GB_APP_GENERAL_PREFERENCES";
    public static final String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_SOCIAL_NETWORK_PREFERENCES";

    // Shared preferences keys
    public static final String TWITTER_SHARED_PREFERENCES = "GB_TWITTER_LOGGED";
    public static final String CURRENT_PLAYING_SHARED_PREFERENCES = "GB_CURRENT_PLAYING";
    public static final String LOGIN_LAST_VALID_SHARED_PREFERENCES = "GB_LOGIN_LAST_VALID";
    public static final String LOGIN_SECRET_SHARED_PREFERENCES = "GB_LOGIN_SECRET";
    public static final String LOGIN_LAST_CONNECTION_TIMESTAMP = "GB_LOGIN_LAST_CONNECTION_TIMESTAMP";

    /** The app's own link scheme, without "://" (links are "blockislandx://..."). */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "blockislandx";
    /** App indexing URI of an item: package name, then item id. */
    public static final String APP_ARTICLE_INDEXING_URI = "android-app://%s/" + DEEP_LINKING_CUSTOM_SCHEME + "/item=%s";
    /** Another domain whose links are the app's own; none for this app. */
    public static final String SECONDARY_APP_DOMAIN = "";

    /** The app's platform server (R.string.base_url). */
    public static final String BASE_URL = readAppString(R.string.base_url);
    /** The app's id on the platform (R.string.wm_webzine). */
    public static final String APP_ID = readAppString(R.string.wm_webzine);

    private static String readAppString(int resId) {
        Context context = GBApplication.getAppContext();
        return context != null ? context.getString(resId) : "";
    }

    // Input formatters: the dates sent by the server
    public static final CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    public static final CommonFormater DATE_INPUT_FORMATTER_GMT2 = new CommonFormater("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    public static final CommonFormater DATE_INPUT_FORMATTER_UTC = new CommonFormater("yyyy-MM-dd'T'HH:mm:ss", Locale.US, TimeZone.getTimeZone("UTC"));
    public static final CommonFormater DATE_INPUT_FORMATTER_SQL = new CommonFormater("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("yyyy-MM-dd", Locale.US);

    /** The formatters tried in order to parse a date of the server. */
    public static final CommonFormater[] FORMATERS = new CommonFormater[]{
            DATE_INPUT_FORMATTER_GMT1, DATE_INPUT_FORMATTER_GMT2, DATE_INPUT_FORMATTER_UTC,
            DATE_INPUT_FORMATTER_SQL, DATE_INPUT_FORMATTER_WITHOUT_HOURS};

    // Output formatters with a fixed pattern
    public static final CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_MMM = new CommonFormater("MMM");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH:mm");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h:mm aa");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss", Locale.US, TimeZone.getTimeZone("UTC"));
    public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss", Locale.US, TimeZone.getTimeZone("UTC"));
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd/MM/yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy/MM/dd");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd. MMMM yyyy, HH:mm 'Uhr'");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("dd/MM/yyyy");

    // Output formatters following the date localisation of the settings (Utils.reinitFormatters)
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater("HH:mm");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonFormater("EEEE d MMMM yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonFormater("d MMMM yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater("EEE d MMM");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonFormater("d MMM yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonFormater("d MMMM");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonFormater("EEEE d MMMM");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonFormater("MMMM yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater("d MMM");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT9 = new CommonFormater("dd/MM/yyyy");

    /**
     * A date pattern with its locale and time zone. Its SimpleDateFormat is rebuilt when the
     * pattern changes (the settings' date localisation).
     */
    public static class CommonFormater {
        public String mPattern;
        private final Locale mLocale;
        private final TimeZone mTimeZone;
        private SimpleDateFormat mDateFormat;

        public CommonFormater(String pattern) {
            this(pattern, null, null);
        }

        public CommonFormater(String pattern, Locale locale) {
            this(pattern, locale, null);
        }

        public CommonFormater(String pattern, Locale locale, TimeZone timeZone) {
            mPattern = pattern;
            mLocale = locale;
            mTimeZone = timeZone;
        }

        public void updateCommonFormater(String pattern) {
            mPattern = pattern;
            mDateFormat = null;
        }

        /** A formatter in the app's locale, unless this one has its own. */
        public synchronized SimpleDateFormat getDateFormat() {
            if (mDateFormat == null) {
                mDateFormat = new SimpleDateFormat(mPattern, mLocale != null ? mLocale : Locale.getDefault());
                if (mTimeZone != null) {
                    mDateFormat.setTimeZone(mTimeZone);
                }
            }
            return (SimpleDateFormat) mDateFormat.clone();
        }
    }

    /** The date tags an item's templates may hold, with the formatter that fills each. */
    public enum DateTag {
        GB_DATEHOUR("[GB_DATEHOUR]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR),
        GB_DATETXT1("[GB_DATETXT1]", DATE_OUTPUT_FORMATTER_GB_DATETXT1),
        GB_DATETXT2("[GB_DATETXT2]", DATE_OUTPUT_FORMATTER_GB_DATETXT2),
        GB_DATETXT3("[GB_DATETXT3]", DATE_OUTPUT_FORMATTER_GB_DATETXT3),
        GB_DATETXT4("[GB_DATETXT4]", DATE_OUTPUT_FORMATTER_GB_DATETXT4),
        GB_DATETXT5("[GB_DATETXT5]", DATE_OUTPUT_FORMATTER_GB_DATETXT5),
        GB_DATETXT6("[GB_DATETXT6]", DATE_OUTPUT_FORMATTER_GB_DATETXT6),
        GB_DATETXT7("[GB_DATETXT7]", DATE_OUTPUT_FORMATTER_GB_DATETXT7),
        GB_DATETXT8("[GB_DATETXT8]", DATE_OUTPUT_FORMATTER_GB_DATETXT8),
        GB_DATETXT9("[GB_DATETXT9]", DATE_OUTPUT_FORMATTER_GB_DATETXT9);

        public final String tag;
        public final CommonFormater formater;

        DateTag(String tag, CommonFormater formater) {
            this.tag = tag;
            this.formater = formater;
        }
    }

    /** Start or end date of an event. */
    public enum DATE_TYPE {
        START,
        END
    }

    /** The date tags of the event patterns (language texts), for the start and the end date. */
    public enum DateTagFormatter {
        START_DATEHOUR("[START_GB_DATEHOUR]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR, DATE_TYPE.START),
        START_DATETXT1("[START_GB_DATETXT1]", DATE_OUTPUT_FORMATTER_GB_DATETXT1, DATE_TYPE.START),
        START_DATETXT2("[START_GB_DATETXT2]", DATE_OUTPUT_FORMATTER_GB_DATETXT2, DATE_TYPE.START),
        START_DATETXT3("[START_GB_DATETXT3]", DATE_OUTPUT_FORMATTER_GB_DATETXT3, DATE_TYPE.START),
        START_DATETXT4("[START_GB_DATETXT4]", DATE_OUTPUT_FORMATTER_GB_DATETXT4, DATE_TYPE.START),
        START_DATETXT5("[START_GB_DATETXT5]", DATE_OUTPUT_FORMATTER_GB_DATETXT5, DATE_TYPE.START),
        START_DATETXT6("[START_GB_DATETXT6]", DATE_OUTPUT_FORMATTER_GB_DATETXT6, DATE_TYPE.START),
        START_DATETXT7("[START_GB_DATETXT7]", DATE_OUTPUT_FORMATTER_GB_DATETXT7, DATE_TYPE.START),
        START_DATETXT8("[START_GB_DATETXT8]", DATE_OUTPUT_FORMATTER_GB_DATETXT8, DATE_TYPE.START),
        START_DATETXT9("[START_GB_DATETXT9]", DATE_OUTPUT_FORMATTER_GB_DATETXT9, DATE_TYPE.START),
        END_DATEHOUR("[END_GB_DATEHOUR]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR, DATE_TYPE.END),
        END_DATETXT1("[END_GB_DATETXT1]", DATE_OUTPUT_FORMATTER_GB_DATETXT1, DATE_TYPE.END),
        END_DATETXT2("[END_GB_DATETXT2]", DATE_OUTPUT_FORMATTER_GB_DATETXT2, DATE_TYPE.END),
        END_DATETXT3("[END_GB_DATETXT3]", DATE_OUTPUT_FORMATTER_GB_DATETXT3, DATE_TYPE.END),
        END_DATETXT4("[END_GB_DATETXT4]", DATE_OUTPUT_FORMATTER_GB_DATETXT4, DATE_TYPE.END),
        END_DATETXT5("[END_GB_DATETXT5]", DATE_OUTPUT_FORMATTER_GB_DATETXT5, DATE_TYPE.END),
        END_DATETXT6("[END_GB_DATETXT6]", DATE_OUTPUT_FORMATTER_GB_DATETXT6, DATE_TYPE.END),
        END_DATETXT7("[END_GB_DATETXT7]", DATE_OUTPUT_FORMATTER_GB_DATETXT7, DATE_TYPE.END),
        END_DATETXT8("[END_GB_DATETXT8]", DATE_OUTPUT_FORMATTER_GB_DATETXT8, DATE_TYPE.END),
        END_DATETXT9("[END_GB_DATETXT9]", DATE_OUTPUT_FORMATTER_GB_DATETXT9, DATE_TYPE.END);

        public final String tag;
        public final CommonFormater formatter;
        public final DATE_TYPE dateType;

        DateTagFormatter(String tag, CommonFormater formatter, DATE_TYPE dateType) {
            this.tag = tag;
            this.formatter = formatter;
            this.dateType = dateType;
        }
    }

    /** The width an image is asked for. */
    public enum ImageSize {
        QUARTERSCREEN_WIDTH,
        FULLSCREEN_WIDTH
    }

    /** The two looks of the "minimal" lists: over a picture or over a colour. */
    public enum MinimalMode {
        PICTURE,
        COLOR
    }
}
