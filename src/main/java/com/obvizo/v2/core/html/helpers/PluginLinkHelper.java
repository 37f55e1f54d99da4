/*
 * Turns custom-scheme links from plugin pages into actions on an Activity: opening an app section,
 * another app, a map, the dialer, an SMS confirmation, a mail chooser, an internal or external
 * browser, or a section built from a properties file. Each start method reads its values from
 * query parameters using PluginUtils.findParam regex patterns. It then builds an Intent or calls a
 * navigation helper. startApp falls back to startCustomBrowser when no app accepts its Intent.
 * Every member is static and the only field is the log tag, so the methods share no state and may
 * be called in any order.
 */
package com.obvizo.v2.core.html.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;

public class PluginLinkHelper {

    private static String TAG = "PluginLinkHelper";

    //------------------------------------------------
    // Start Functions
    //------------------------------------------------

    /**
     * Handling of links that start with obvizo://section with
     * an optional link context
     *
     * @param url     String
     * @param context String
     */
    public static void startSection(final Activity activity , final String url , final String context) {

        String sectionId = PluginUtils.Companion.findParam(url, ".*[?&]id=([^&]+)", null);

        // Without a usable id nothing happens. The link context is rebuilt from the custom
        // deep-link scheme plus section=<id> rather than from the raw url.
        if (Utils.isStringValid(sectionId)) {
            GBLinksManager.instance().navigateToSection(
                    GBLinkContextBundle.createSectionContext(activity, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId, context),
                    sectionId,
                    null);
        }
    }

    /**
     * Handling of links that start with the app scheme in order
     * to launch another app
     *
     * @param url     String
     * @param context String
     */
    public static void startApp(final Activity activity, final String url, final String context) {
        if (activity == null) {
            return;
        }

        String scheme = PluginUtils.Companion.findParam(url, ".*[?&]scheme=([^&]+)", "");
        String urlParam = PluginUtils.Companion.findParam(url, ".*[?&]url=([^&]+)", "");
        String path = urlParam.replace("https://", "").replace("http://", "");

        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + path));

        try {
            activity.startActivity(appIntent);
        }
        catch (final ActivityNotFoundException e) {
            // When no installed app claims the built URI, the untouched url parameter, still
            // carrying its http prefix, opens in the internal browser instead.
            startCustomBrowser(activity, urlParam, context);
        }
    }

    /**
     * Handling of links for Google Map
     *
     * @param url String
     */
    public static void startMap(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }

        String mapUrl = url.replaceFirst("obvizo://", "https://maps.google.com/");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
        activity.startActivity(mapIntent);
    }

    /**
     * Handling a phone call
     *
     * @param url
     */
    public static void startTel(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }

        // ACTION_DIAL only fills the number into the dialer; the user still has to place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

        // If no app can handle dialing, the link is ignored without feedback.
        if (Utils.canResolveIntent(dialIntent)) {
            activity.startActivity(dialIntent);
        }
    }

    /**
     * Method that handle all SMS
     *
     * @param url     String
     */
    public static void startSMS(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }

        // The number is whatever follows sms: up to the first & or ?, so sms:123?body=Hi%20there
        // gives 123, and the second pattern gives Hi%20there.
        String smsParam = PluginUtils.Companion.findParam(url, "sms:([^&\\?]+)", "");
        String bodyParam = PluginUtils.Companion.findParam(url, ".*[?&]body=([^&]+)", "");
        final String SMSbody;

        try {
            // Decoding turns Hi%20there into Hi there and + into a space. A malformed escape such
            // as a lone % throws, and the body is kept in its encoded form.
            bodyParam = URLDecoder.decode(bodyParam, "UTF-8");
        }
        catch (final UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The body is copied into a final local because bodyParam is reassigned and the anonymous
        // listener below can only capture effectively final variables.
        SMSbody = bodyParam;

        DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentUtils.sendSMS(activity, "sms:" + smsParam, SMSbody);
            }
        };
        // Nothing is sent straight away. An alert showing the number appears, and the SMS is
        // handed to IntentUtils only when its OK button fires the listener.
        PluginUtils.Companion.showAlert(
                activity,
                Languages.getPluginAlertSMSTitle(),
                smsParam,
                null,
                actionListener,
                "OK",
                null,
                null);
    }

    /**
     * Method that handle all SMS
     *
     * @param url     String
     */
    public static void startSMSTo(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }

        // Same flow as startSMS, except the number follows smsto: and the text comes from a
        // message parameter. The send still uses an sms: URI.
        String smsParam = PluginUtils.Companion.findParam(url, "smsto:([^&\\?]+)", "");
        String bodyParam = PluginUtils.Companion.findParam(url, ".*[?&]message=([^&]+)", "");
        final String SMSbody;

        try {
            bodyParam = URLDecoder.decode(bodyParam, "UTF-8");
        }
        catch (final UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        SMSbody = bodyParam;

        DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                IntentUtils.sendSMS(activity, "sms:" + smsParam, SMSbody);
            }
        };
        PluginUtils.Companion.showAlert(
                activity,
                Languages.getPluginAlertSMSTitle(),
                smsParam,
                null,
                actionListener,
                "OK",
                null,
                null);
    }

    /**
     * Method that handle all MAILTO
     *
     * @param url String
     */
    public static void startMail(final Activity context , final String url) {
        if (context == null) {
            return;
        }

        // extract the mail fields
        final MailTo mt = MailTo.parse(url);
        Uri uri;

        // When to, subject and body are all empty, the url is used unchanged. Otherwise a fresh
        // mailto URI is assembled from the parsed fields.
        if (!Utils.isStringValid(mt.getTo()) && !Utils.isStringValid(mt.getSubject()) && !Utils.isStringValid(mt.getBody())) {
            uri = Uri.parse(url);
        }
        else {
            // Subject and body are percent-encoded so their characters cannot break the query: a
            // subject A&B becomes subject=A%26B. The recipient is inserted as parsed.
            String mailTo = String.format("mailto:%s?subject=%s&body=%s", mt.getTo(), encodeMailField(mt.getSubject()), encodeMailField(mt.getBody()));
            uri = Uri.parse(mailTo);
        }

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        // A chooser with no title lets the user pick among the apps that accept ACTION_SENDTO for
        // this mailto URI.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Handling of links which should be open with the
     * internal browser
     *
     * @param activity
     * @param url
     */
    public static void startCustomBrowser(final Activity activity, final String url, final String context) {
        // The transition animation is chosen from a section context built with the same url and
        // context, then passed with them to the internal browser.
        NavigationAnimationUtils.NavigationAnimationType animation = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(activity, url, context));
        IntentUtils.startInternalBrowser(activity, url, context, animation);
    }

    /**
     * Create section for a plugin from the urlScheme and navigate to it
     *
     * @param activity
     * @param url
     * @param gbLinkContext
     */
    public static void createSection(final Activity activity, final String url, final String gbLinkContext) {
        // params names a properties file under the plugins base path that DataManager derives from
        // gbLinkContext; template and type pick the fragment to build.
        String filename = PluginUtils.Companion.findParam(url, ".*[?&]params=([^&]+)", "");
        String template = PluginUtils.Companion.findParam(url, ".*[?&]template=([^&]+)", "");
        String type = PluginUtils.Companion.findParam(url, ".*[?&]type=([^&]+)", "");

        try {
            Properties properties;
            String basePath = DataManager.instance().getPluginsBasePathWithSectionId(gbLinkContext);
            File sectionParams = new File(basePath + "/" + filename);
            // The file is read only if its canonical path stays under basePath and it exists.
            // Otherwise empty Properties are used, so params=../x or a missing file still opens
            // the section with no settings.
            if(isInsideFolder(sectionParams, basePath) && sectionParams.exists()) {
                properties = new Properties();
                properties.load( new FileInputStream(sectionParams) );
            }
            else {
                properties = new Properties();
            }

            Properties formatedProperties = formatProperties(properties);

            // paramsFilename records the requested name even when no file was loaded.
            formatedProperties.put("paramsFilename",filename);
            // The cast below throws unless the activity is a RootActivity. That failure, like any
            // read or canonicalization error, lands in the catch, which only logs a warning and
            // pushes nothing.
            SimpleNavbarFragment fragment = FragmentFactory.createSimpleNavbarFragmentWithParams(gbLinkContext, type, template, formatedProperties);

            ((RootActivity) activity).pushFragment(
                    gbLinkContext,
                    fragment,
                    R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation,
                    R.anim.activity_back_enter_lateral_animation,
                    R.anim.activity_back_exit_lateral_animation);

        }
        catch (Exception e) {
            GBLog.w(TAG, "problem while creating section");
        }

    }

    private static String encodeMailField(final String value) {
        // Null becomes empty so String.format never writes the text null into the query;
        // Uri.encode escapes reserved characters such as & and spaces.
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing. Adding a trailing
     * separator to the base stops /plugins/a from matching /plugins/ab/file.
     */
    private static boolean isInsideFolder(final File file, final String basePath) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Builds new Properties with every double quote stripped from keys, and every double quote and
     * semicolon stripped from values, so "color"="red"; becomes color=red. The input is not
     * modified.
     */
    public static Properties formatProperties(Properties p){
        Properties returnProperties = new Properties();

        Enumeration<Object> keys = p.keys();
        while(keys.hasMoreElements()){
            String key = (String)keys.nextElement();
            String value = p.getProperty(key);
            returnProperties.put(key.replace("\"", ""), value.replace("\"","").replace(";",""));
        }
        return returnProperties;
    }

    /**
     * Handling of correct links which should be open with an
     * external browser
     *
     * @param activity
     * @param url
     */
    public static void startExternalBrowser(final Activity activity, final String url) {
        // urlAndroid takes priority over url, and the url lookup is the fallback. If neither
        // parameter is present there is nothing to open.
        String targetURL = PluginUtils.Companion.findParam(url, ".*[?&]urlAndroid=([^&]+)", PluginUtils.Companion.findParam(url, ".*[?&]url=([^&]+)", null));

        if (targetURL == null) {
            return;
        }

        try {
            // If decoding throws, the still-encoded value is used as is.
            targetURL = URLDecoder.decode(targetURL, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

        if (!targetURL.startsWith("http://") && !targetURL.startsWith("https://")) {
            targetURL = "https://"+targetURL;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetURL));
        // resolveActivity returns null when no app can view the URI, and the link is then dropped
        // without a message.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

}
