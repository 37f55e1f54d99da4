/*
 * Receives VIEW intents. A link whose path starts with none of the blacklisted prefixes goes to
 * the startup activity that a subclass supplies, together with its extras and data. Any other link
 * is offered to other apps. In every branch the activity finishes inside onCreate, so it never
 * shows its own screen.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity intercepts all VIEW intents requested from Android System. It processes them to redirect the related http of the application into deep-link and to get rid of other apps links.
 */
public abstract class AbsExternalOpeningActivity extends Activity {

    // Links that should not be taken in accounts.
    private static final String[] prefixPathBlackList = {"/admin/", "/manage/", "/apiv3/", "/apiv4/", "/phalcon/", "/_public/", "/apps/", "/front/", "/back/",
            "/userapi/", "/couponapi/", "/loyaltyapi/", "/statsapi/", "/pushapi/", "/resizeapi/", "/xml/", "/upload/", "/upload2010/", "/cgi-bin/", "/svideo/",
            "/video/", "/_adminV5/", "/_images/", "/fileuploader/", "/api/", "/superstatic/", "/loyalty/", "/ads/", "/docs/", "/oauth/", "/gbpreviewv4/",
            "/pview/", "/front-js/", "/front-css/", "/null/", "/.well-known/", "/payment_callback/", "/signinwithapple/redirect/", "/signinwithapple/", "/deletewithapple/"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Associated startup activity is launched for http links of the current app.
        // Otherwise we send the intent to the associated app(s) or browser
        if (redirectToSplashscreen()) {
            Intent launchIntent = getStartupActivityIntent();

            // A null extras bundle is skipped; otherwise the incoming extras and data are carried
            // over unchanged, so the startup activity sees the same payload as the link.
            if(getIntent().getExtras() != null) {
                launchIntent.putExtras(getIntent().getExtras());
            }

            launchIntent.setData(getIntent().getData());
            startActivity(launchIntent);
        } else {
            openAppExceptCurrentApp();
        }

        // finish runs on every branch, including when nothing was started, so this activity never
        // stays on the back stack.
        finish();
    }

    /**
     * Indicates whether the intent needs to open current app.
     */
    private boolean redirectToSplashscreen() {
        // With no data, or a path that Utils.isStringValid rejects, the link counts as one for
        // this app. Prefixes match literally: "/api/items" matches "/api/" and returns false,
        // while "/apiv2/x" and "/api" match none and return true.
        Uri data = getIntent().getData();

        if (data != null && Utils.isStringValid(data.getPath())) {
            String path = data.getPath();

            for (String prefix : prefixPathBlackList) {
                if (path.startsWith(prefix)) {
                    return false;
                }
            }
        }

        return true;
    }

    public void openAppExceptCurrentApp() {
        Uri data = getIntent().getData();

        // Only URLs starting with the app's base URL go further; any other data leaves without
        // starting anything.
        if ((data != null) && (data.toString().startsWith(GBLinksManager.getAppBaseURL()))) {
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.setData(data);
            // Finds every activity that can view the link, then drops those in this app's own
            // package so the link is not handed back to this app.
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(viewIntent, 0);
            String ourPackageName = GBApplication.getAppContext().getPackageName();

            List<Intent> targets = new ArrayList<>();

            for (final ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;

                if (!ourPackageName.equals(packageName)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(getIntent().getData());
                    intent.setPackage(packageName);
                    targets.add(intent);
                }
            }

            // One candidate opens directly. With several, the head of the list becomes the
            // chooser's main intent and the rest become its initial intents; for example, three
            // targets give one main intent plus two extras.
            if (targets.size() == 1) {
                startActivity(targets.get(0));
            } else if (targets.size() > 0) {
                Intent chooser = Intent.createChooser(targets.remove(0), Languages.getChooseAnApp());
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
                startActivity(chooser);
            } else {
                // With no candidates, the link falls back to the default browser through a main
                // selector intent. A toast is shown instead when the URL is invalid or no browser
                // resolves.
                if (!URLUtil.isValidUrl(data.toString())) {
                    Toast.makeText(this, Languages.getCantOpenLink(), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                    intent.setData(Uri.parse(data.toString()));

                    if (Utils.canResolveIntent(this, intent)) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, Languages.getCantOpenLink(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * @return The startup activity (splashscreenActivity) from the app template
     */
    protected abstract Intent getStartupActivityIntent();
}
