package com.obvizo.v2.core.policy;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The terms of service page shows the app's terms. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        ClassicAppInfoManager.INSTANCE.loadAppInfo();
        waitFor(() -> ClassicAppInfoStoreManagement.INSTANCE.getStateData() != null
                && ClassicAppInfoStoreManagement.INSTANCE.getStateData().getAppInfo() != null);
    }

    @Test
    public void termsPageShowsTheAppTerms() throws Exception {
        Activity launcher = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        RootPrivacyActivity.startActivity(launcher, RootPrivacyActivity.PolicyFragmentType.TOS, false, false);
        Activity terms = ContentApp.openStarted(launcher);
        WebView webView = find(terms.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Be kind."));
    }
}
