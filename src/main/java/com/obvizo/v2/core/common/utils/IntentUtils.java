package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.activities.ChromeCustomTabActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

/**
 * The intents the app sends out: links, browser, mail, SMS, calls, sharing, photo pickers, the
 * Play Store subscriptions, and the flags of its pending intents.
 */
public class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    /** Opens the url with the app the system chooses for it. */
    public static void doActionView(Context context, String url) {
        doActionViewAndGetCanResolveIntent(context, url);
    }

    /**
     * @return false when no app can open the url
     */
    public static boolean doActionViewAndGetCanResolveIntent(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            GBLog.w(TAG, "No activity to open " + url);
            return false;
        }
    }

    /**
     * Opens an "intent://" link: its app when installed, else its fallback url, else the app's
     * page in the store.
     */
    public static void processIntentUri(Activity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    doActionView(activity, fallbackUrl);
                } else if (intent.getPackage() != null) {
                    doActionView(activity, "market://details?id=" + intent.getPackage());
                }
            }
        } catch (URISyntaxException e) {
            GBLog.e(TAG, "Bad intent uri " + url, e);
        }
    }

    /** The internal browser (a custom tab) with a vertical opening. */
    public static void startInternalBrowser(Activity activity, String url, String sectionId) {
        startInternalBrowser(activity, url, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
    }

    public static void startInternalBrowser(Activity activity, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType animationType) {
        if (activity == null || url == null) {
            return;
        }
        Intent intent = new Intent(activity, ChromeCustomTabActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("navigationAnimation", animationType != null ? animationType : NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
        activity.startActivity(intent);
    }

    /** The internal browser from a place that has no activity of its own (a list of pushes...). */
    public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activityReference) {
        Activity activity = activityReference != null ? activityReference.get() : null;
        if (activity != null) {
            startInternalBrowser(activity, url, sectionId);
        }
    }

    /** The device's default web browser. */
    public static void startDefaultBrowser(Activity activity, String url, String sectionId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GBLog.w(TAG, "No browser to open " + url + " of section " + sectionId);
            Toast.makeText(activity, Languages.getCantOpenLink(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mail to an address ("mailto:" or not).
     */
    public static void sendMail(Context context, String subject, String body, String email) {
        String address = email != null ? email.replaceFirst("^mailto:", "") : "";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startChooser(context, intent, Languages.getSendMail());
    }

    /**
     * @param smsUri "sms:<number>"
     */
    public static void sendSMS(Context context, String smsUri, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsUri));
        intent.putExtra("sms_body", body);
        startActivity(context, intent);
    }

    /** The dialer with the number ("tel:" or not). */
    public static void dialNumber(Context context, String number) {
        String tel = number != null && number.startsWith("tel:") ? number : "tel:" + number;
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
    }

    /**
     * Shares a text and its link through the apps the user chooses, and counts the share in the
     * stats of the item.
     */
    public static void share(Activity activity, String text, String url, String itemId, String sectionId) {
        String message = text == null ? "" : text;
        if (url != null && !url.isEmpty()) {
            message = message.isEmpty() ? url : message + "\n" + url;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startChooser(activity, intent, Languages.getShare());

        StatsManager.SharedStatsItem statsItem = new StatsManager.SharedStatsItem();
        statsItem.itemId = itemId;
        statsItem.itemName = text;
        statsItem.sectionId = sectionId;
        statsItem.method = "native";
        StatsManager.getInstance().trackItemShared(statsItem);
    }

    /**
     * A chooser between the gallery and the camera.
     *
     * @return the uri where the camera writes its photo
     */
    public static Uri startGetPickOrCapturePhotoChooser(Activity activity, int requestCode) {
        Uri photoUri = createImageUri(activity);
        activity.startActivityForResult(getPickOrCapturePhotoChooser(photoUri), requestCode);
        return photoUri;
    }

    public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestCode) {
        Uri photoUri = createImageUri(fragment.requireContext());
        fragment.startActivityForResult(getPickOrCapturePhotoChooser(photoUri), requestCode);
        return photoUri;
    }

    private static Intent getPickOrCapturePhotoChooser(Uri photoUri) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        Intent chooser = Intent.createChooser(pickIntent, Languages.getChooseInLibrary());
        if (photoUri != null) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        }
        return chooser;
    }

    /**
     * A new file of the app for a photo or video of the camera, as a content uri of the app's
     * FileProvider (authority: package name + ".provider").
     */
    public static Uri createImageUri(Context context) {
        try {
            File dir = new File(context.getCacheDir(), "camera");
            if (!dir.exists() && !dir.mkdirs()) {
                GBLog.w(TAG, "Can't create " + dir);
            }
            File file = File.createTempFile("capture_" + System.currentTimeMillis(), ".jpg", dir);
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException | IllegalArgumentException e) {
            GBLog.e(TAG, "Can't create the camera file", e);
            return null;
        }
    }

    /** The Play Store page of one subscription of the app. */
    public static void openPlayStoreSubscription(Context context, String sku) {
        doActionView(context, "https://play.google.com/store/account/subscriptions?sku=" + Uri.encode(sku)
                + "&package=" + context.getPackageName());
    }

    /** The Play Store page of the user's subscriptions. */
    public static void openPlayStoreSubscriptions(Context context) {
        doActionView(context, "https://play.google.com/store/account/subscriptions");
    }

    /** The flags of a pending intent that nobody fills (immutable where the system asks). */
    public static int getPendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    /** The flags of a pending intent the system fills (a reply, a bubble). */
    public static int getPendingIntentMutableFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }

    private static void startChooser(Context context, Intent intent, String title) {
        startActivity(context, Intent.createChooser(intent, title));
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GBLog.w(TAG, "No activity for " + intent);
            Toast.makeText(context, Languages.getApplicationNotInstalledPopup(), Toast.LENGTH_SHORT).show();
        }
    }
}
