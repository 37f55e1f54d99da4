/*
 * Stand-in for the Google AdWords conversion tracking SDK (com.google.ads.conversiontracking),
 * written for this project with only the members its callers use. It reports nothing: it only
 * logs the conversion.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsConversionReporter {

    private static final String TAG = "AdWordsConversionReporter";

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.d(TAG, "conversion " + conversionId + "/" + label + " value " + value + " (repeatable " + isRepeatable + ")");
    }
}
