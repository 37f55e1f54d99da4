/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written for
 * this project with only the members its callers use. No YouTube service exists here, so every
 * initialization fails with SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING;

    /**
     * SERVICE_MISSING is one the user can act on (by installing the YouTube app).
     */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A plain dialog telling that the YouTube service is missing; the request code is not used.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setMessage(this == SERVICE_MISSING
                        ? "The YouTube service is missing on this device."
                        : "The YouTube player could not be started (" + name() + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
