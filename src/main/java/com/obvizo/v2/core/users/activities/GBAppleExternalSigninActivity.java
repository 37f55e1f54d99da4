package com.obvizo.v2.core.users.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;

/**
 * Screen of the "Sign in with Apple" step. Apple's sign-in page is an outside service that this
 * build does not open: the screen answers at once that the sign-in failed, so the login form
 * stays on screen for another way to log in.
 */
public class GBAppleExternalSigninActivity extends AppCompatActivity {

    private static final String TAG = GBAppleExternalSigninActivity.class.getSimpleName();

    /**
     * Started from the sign-in manager, which has no screen of its own.
     */
    public static void startActivity() {
        Intent intent = new Intent(GBApplication.getAppContext(), GBAppleExternalSigninActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GBApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GBLog.w(TAG, "[APPLESIGNIN] Apple's sign-in page is not available: " + GBAppleSigninManager.getInstance().generateAppleSigninOAuthUrl());
        GBAppleSigninManager.getInstance().onFailedSignin(Languages.getAppleAuthStatusFailed());
        finish();
    }
}
