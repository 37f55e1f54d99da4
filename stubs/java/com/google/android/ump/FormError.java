/*
 * Stand-in for the User Messaging Platform SDK (com.google.android.ump), written for this project
 * with only the members its callers use. Consent is never required here: the status is
 * NOT_REQUIRED and no consent form is available.
 */
package com.google.android.ump;

public final class FormError {

    private final String mMessage;

    FormError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
