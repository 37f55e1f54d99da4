/*
 * Gathers campaign-attribution (UTM) values for the current app session into one map keyed by
 * header labels. startSession clears the map and works out how the app was opened. A notification
 * launch records nothing, a URL with utm_source copies its UTM parameters, and a URL with gclid is
 * treated as Google paid search. Failing those, a referrer host is classed as an organic search
 * engine or a plain referral, and anything else counts as a direct launch. openedLink can later
 * merge parameters from an in-app link and record that link as the referrer. Dates are stamped
 * through setUtmDate, which never replaces a date that is already present.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkScheme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Class taking care of UTM params listing
 */
public class UTMParamsManager {

    /**
     * The UTM Parameters passed to the different statistics queries
     */
    public enum UtmConstant {
        /**
         * Each constant pairs the query-string name read from URLs with the header key under which
         * the value is stored in utmParamsMap.
         */
        UTM_DATE("utm_date", "Utm-Date"),
        UTM_REFERRER("utm_referrer", "Utm-Referrer"),
        UTM_SOURCE("utm_source", "Utm-Source"),
        UTM_MEDIUM("utm_medium", "Utm-Medium"),
        UTM_CAMPAIGN("utm_campaign", "Utm-Campaign"),
        UTM_TERM("utm_term", "Utm-Term"),
        UTM_GCLID("gclid", "Utm-Gclid");

        public String queryParamLabel;
        public String headerParamLabel;

        UtmConstant(String queryParamLabel, String headerParamLabel) {
            this.queryParamLabel = queryParamLabel;
            this.headerParamLabel = headerParamLabel;
        }
    }

    private static final String[] SEARCH_ENGINES = {
            "baidu",
            "bing",
            "duckduckgo",
            "ecosia",
            "exalead",
            "gigablast",
            "google",
            "munax",
            "qwant",
            "soso",
            "yahoo",
            "yandex",
            "youdao"
    };

    //--- Private -----------------------------------------------------

    private static UTMParamsManager instance = null;

    // Map of all params to be included in the header of the session
    private Map<String, String> utmParamsMap = new HashMap<>();

    private UTMParamsManager() {}

    //--- Public ------------------------------------------------------

    public static UTMParamsManager getInstance() {
        // Created lazily on first access, and the same instance is then shared by every caller.
        if (instance == null) {
            instance = new UTMParamsManager();
        }
        return instance;
    }

    /**
     * Clearing first keeps values from an earlier session out of the map and lets setUtmDate stamp
     * a fresh date.
     */
    public void startSession(Intent intent, Activity activity) {
        utmParamsMap.clear();
        initUtmParams(intent, activity);
    }

    /**
     * A null scheme changes nothing, not even the date or the referrer.
     */
    public void openedLink(GBLinkScheme scheme) {
        if (scheme != null) {
            if (scheme.getQparams() != null && !scheme.getQparams().isEmpty()) {
                for (String paramQuery : scheme.getQparams().keySet()) {
                    for (UtmConstant constant : UtmConstant.values()) {
                        // Hyphens are turned into underscores and case is ignored, so a link
                        // parameter "UTM-Source" matches utm_source, and the inner loop stops at
                        // the first matching constant.
                        if (paramQuery.replaceAll("-", "_").equalsIgnoreCase(constant.queryParamLabel)) {
                            setUtmParam(constant, scheme.getQparams().get(paramQuery));
                            break;
                        }
                    }
                }
            }
            // A utm_date copied from the link above, or one already set this session, is kept, and
            // only a missing date is stamped now.
            setUtmDate();
            // The referrer is always overwritten with the link URL, even when the link's own query
            // carried utm_referrer.
            setUtmParam(UtmConstant.UTM_REFERRER, scheme.getUrl());
        }
    }

    //--- Private -----------------------------------------------------

    /**
     * Setting the utm params based on the app open method.
     */
    private void initUtmParams(Intent intent, Activity activity) {
        if (intent != null) {
            String notifId = intent.getStringExtra("notif_id");
            Uri uri = intent.getData();
            // Notification launches leave the map empty, since startSession has just cleared it.
            if (Utils.isStringValid(notifId)) {
                // Did not set utms for the moment
            } else if (uri != null) {
                String utmSource = uri.getQueryParameter(UtmConstant.UTM_SOURCE.queryParamLabel);
                // The presence of utm_source alone selects this branch, and then every recognised
                // parameter is copied, matched on its exact label ignoring case but without the
                // hyphen handling used in openedLink.
                if (utmSource != null) {
                    for (String paramQuery : uri.getQueryParameterNames()) {
                        for (UtmConstant constant : UtmConstant.values()) {
                            if (paramQuery.equalsIgnoreCase(constant.queryParamLabel)) {
                                setUtmParam(constant, uri.getQueryParameter(paramQuery));
                                break;
                            }
                        }
                    }
                    setUtmDate();
                } else {
                    // A gclid without utm_source is attributed to Google paid search, and only the
                    // secondary parameters are copied from the URL.
                    if (uri.getQueryParameter(UtmConstant.UTM_GCLID.queryParamLabel) != null) {
                        setGclidUtm(uri.getQueryParameter(UtmConstant.UTM_GCLID.queryParamLabel));
                        setSecondaryUrlParams(uri);
                        setUtmDate();
                    } else {
                        // With no campaign parameters in the URL, attribution falls back to the
                        // activity's referrer.
                        Uri referrer = getReferrer(activity);
                        if (referrer != null) {
                            String referrerHost = referrer.getHost();
                            if (Utils.isStringValid(referrerHost)) {
                                String searchEngineName = null;
                                for (String searchEngine : SEARCH_ENGINES) {
                                    if (referrerHost.contains(searchEngine)) {
                                        searchEngineName = searchEngine;
                                        break;
                                    }
                                }
                                if (Utils.isStringValid(searchEngineName)) {
                                    setUtmParam(UtmConstant.UTM_SOURCE, searchEngineName);
                                    setUtmParam(UtmConstant.UTM_MEDIUM, "organic");
                                } else {
                                    setUtmParam(UtmConstant.UTM_SOURCE, referrerHost);
                                    setUtmParam(UtmConstant.UTM_MEDIUM, "referral");
                                }
                                // A referral carries no campaign, so the placeholder "(not set)"
                                // is stored.
                                setUtmParam(UtmConstant.UTM_CAMPAIGN, "(not set)");
                                setUtmParam(UtmConstant.UTM_REFERRER, referrer.toString());

                                setUtmDate();
                            } else {
                                setClassicLaunchUtm();
                            }
                        } else {
                            setClassicLaunchUtm();
                        }
                    }
                }
            } else {
                setClassicLaunchUtm();
            }
        } else {
            setClassicLaunchUtm();
        }
    }

    /**
     * Default attribution for launches with no data URI, no usable referrer, or no intent at all.
     */
    private void setClassicLaunchUtm() {
        utmParamsMap.put(UtmConstant.UTM_SOURCE.headerParamLabel, "(direct)");
        utmParamsMap.put(UtmConstant.UTM_MEDIUM.headerParamLabel, "(none)");
        utmParamsMap.put(UtmConstant.UTM_CAMPAIGN.headerParamLabel, "(none)");
        setUtmDate();
    }

    /**
     * Sets the source, medium and gclid directly, and leaves the campaign unset.
     */
    private void setGclidUtm(String gclidValue) {
        utmParamsMap.put(UtmConstant.UTM_SOURCE.headerParamLabel, "google");
        utmParamsMap.put(UtmConstant.UTM_MEDIUM.headerParamLabel, "cpc");
        utmParamsMap.put(UtmConstant.UTM_GCLID.headerParamLabel, gclidValue);
    }

    /**
     * Copies only the constants that the gclid path does not fix itself, which leaves UTM_DATE and
     * UTM_TERM, so "?gclid=abc&utm_term=shoes" adds Utm-Term "shoes". The labelled continue moves
     * on to the next query name as soon as one constant matches.
     */
    private void setSecondaryUrlParams(Uri uri) {
        paramLoop:
        for (String paramQuery : uri.getQueryParameterNames()) {
            for (UtmConstant constant : UtmConstant.values()) {
                switch (constant) {
                    case UTM_REFERRER:
                    case UTM_SOURCE:
                    case UTM_MEDIUM:
                    case UTM_CAMPAIGN:
                    case UTM_GCLID:
                        break;
                    default:
                        if (paramQuery.equalsIgnoreCase(constant.queryParamLabel)) {
                            setUtmParam(constant, uri.getQueryParameter(paramQuery));
                            continue paramLoop;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Because an existing date wins, a utm_date taken from the URL is never replaced by the
     * current time.
     */
    private void setUtmDate() {
        // if we opened from a link
        if (utmParamsMap.get(UtmConstant.UTM_DATE.headerParamLabel) != null) {
            return;
        }
        // The pattern gives a local timestamp with a numeric UTC offset such as +0100 after the
        // seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        Date now = new Date();
        String formattedDate = sdf.format(now);
        setUtmParam(UtmConstant.UTM_DATE, formattedDate);
    }

    /**
     * A later call for the same constant overwrites the earlier value, and null values are stored
     * as they are.
     */
    private void setUtmParam(UtmConstant constant, String value) {
        utmParamsMap.put(constant.headerParamLabel, value);
    }

    //-- Referrer (Influencer) -----------------------------------

    /**
     * Returns the referrer of the activity, using the intent extras below API 22.
     */
    public Uri getReferrer(Activity activity) {
        // API 22 and later use Activity.getReferrer, while older versions read the referrer from
        // the launching intent's extras.
        if (Utils.hasLollipopMR1_API22()) {
            return activity.getReferrer();
        } else {
            return getReferrerCompatible(activity);
        }
    }

    // The other way of getting a referrer for api < 22.
    private Uri getReferrerCompatible(Activity activity) {
        Intent intent = activity.getIntent();
        // The Uri extra is tried first, and the string name extra is used only if that Uri is
        // absent.
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrerName != null) {
            try {
                // Any exception while parsing the name yields null, which makes the caller fall
                // back to a direct launch.
                return Uri.parse(referrerName);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
