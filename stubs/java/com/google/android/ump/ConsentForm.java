/*
 * Stand-in for the User Messaging Platform SDK (com.google.android.ump), written for this project
 * with only the members its callers use. Consent is never required here: the status is
 * NOT_REQUIRED and no consent form is available.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * No form ever loads in this stand-in, so nothing implements this.
 */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError formError);
    }
}
