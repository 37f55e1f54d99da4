/*
 * Extends WebViewClient so a WebView logs load errors, waits on SSL errors until the user picks
 * Continue or Cancel in a localized dialog, and strips its JavaScript bridges once it sees a plain
 * HTTP request. Subclasses name those bridges through getJavascriptInterfaceNames, which both
 * interception hooks read each time an HTTP request passes. The removal is posted to the main
 * looper, and the request itself always goes on to the default handling. A static helper wipes the
 * shared web storage and cookie stores.
 */
package com.obvizo.v2.core.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvizo.v2.core.data.languages.Languages;

/**
 * WebViewClient that asks the user before proceeding on SSL errors and removes
 * the JavaScript interfaces as soon as a request is made over plain HTTP.
 */
public abstract class CustomWebViewClient extends WebViewClient
{
    private static final String TAG = CustomWebViewClient.class.getSimpleName();

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Only logs; the superclass call keeps the default handling of the failed load.
        GBLog.e(TAG, String.format("Received error %d : %s (url : %s)", errorCode, description, failingUrl));
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error)
    {
        GBLog.w(TAG, String.format("Received SSL error %d : %s",error.getPrimaryError(), error.getUrl()));

        // Nothing is decided here: the dialog callbacks hold the handler and call proceed or
        // cancel only once the user answers.
        displayAlertDialogForSslError(view.getContext(), new OnSslErrorDialogClickCallback()
        {
            @Override
            public void onSslDialogPositiveButtonPressed()
            {
                handler.proceed();
            }

            @Override
            public void onSslDialogNegativeButtonPressed()
            {
                handler.cancel();
            }
        });
    }

    /**
     * Lets displayAlertDialogForSslError report which button was pressed, so a caller can attach
     * any action to the choice, here the SslErrorHandler.
     */
    public interface OnSslErrorDialogClickCallback
    {
        void onSslDialogPositiveButtonPressed();
        void onSslDialogNegativeButtonPressed();
    }

    /**
     * Message and button labels come from Languages; listener may be null, in which case both
     * buttons only dismiss the dialog.
     */
    public void displayAlertDialogForSslError(Context ctx, final OnSslErrorDialogClickCallback listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(Languages.getSslErrorMessage());
        builder.setPositiveButton(Languages.getContinue(), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (listener != null)
                    listener.onSslDialogPositiveButtonPressed();

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (listener != null)
                    listener.onSslDialogNegativeButtonPressed();
                dialog.dismiss();
            }
        });
        // Without this, Back or a touch outside would close the dialog with neither button
        // pressed, and the SslErrorHandler would get no answer.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request)
    {
        // Stays null when the request has no URI, and the validity check below then treats it as
        // not HTTP.
        String scheme = null;
        if(request.getUrl() != null)
        {
            scheme = request.getUrl().getScheme();
        }

        // Unsecure request: JavaScript interfaces must not stay exposed
        if(Utils.isStringValid(scheme) && scheme.contentEquals("http"))
        {
            // WebView calls shouldInterceptRequest on a background thread, while
            // removeJavascriptInterface must run on the UI thread, hence the post to the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    GBLog.w(TAG, "Javascript Interfaces removed due to unsecure request: "+request.getUrl().toString());

                    // The list is read again on each post, and the removal runs again for every
                    // later HTTP request.
                    for(String javascriptInterfaceName : getJavascriptInterfaceNames())
                    {
                        GBLog.w(TAG, "Javascript Interfaces removed: " +javascriptInterfaceName);
                        view.removeJavascriptInterface(javascriptInterfaceName);
                    }
                }
            });
        }

        // The request is never blocked or replaced; only the bridges are affected.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url)
    {
        // Unsecure request: JavaScript interfaces must not stay exposed
        if(Utils.isStringValid(url) && url.startsWith("http://"))
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    GBLog.w(TAG, "Javascript Interface removed due to unsecure request: " + url);

                    for(String javascriptInterfaceName : getJavascriptInterfaceNames())
                    {
                        GBLog.w(TAG, "Javascript Interfaces removed: " +javascriptInterfaceName);
                        view.removeJavascriptInterface(javascriptInterfaceName);
                    }
                }
            });
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Static and not tied to any WebView: deletes all Web Storage data and all cookies, passing no
     * callback, then flush writes the cookie store's state to persistent storage.
     */
    public static void clearCache()
    {
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Names under which the subclass registered its JavaScript interfaces; read on the UI thread
     * after each plain HTTP request.
     */
    protected abstract String[] getJavascriptInterfaceNames();

}
