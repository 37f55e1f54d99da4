/*
 * Sends a web view's content to Android's print service, naming the print job after the page
 * title.
 */
package com.obvizo.v2.core.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * TargetApi only silences lint; it does not check the version at runtime, so callers must already
 * be on KitKat or newer.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PrintUtils {
    /**
     * The WebView supplies both the job name and the print adapter. The empty PrintAttributes
     * builder presets no paper or margin attributes.
     */
    public static void createPrintJob(Activity activity, ObservableWebView webView){
        PrintManager printManager = (PrintManager) activity
                .getSystemService(activity.PRINT_SERVICE);
        String jobName = webView.getTitle();
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        printManager.print(jobName, printAdapter,
                builder.build());
    }
}
