/*
 * Function object that passes a picked image Uri to the web view's loadImageToWebView.
 */
package com.obvizo.v2.core.common.views

import android.net.Uri

internal class PluginWebViewLoadPickedImageClosure(private val webView: PluginWebView)
    : (Uri) -> Unit {

    override fun invoke(uri: Uri) {
        webView.loadImageToWebView(uri)
    }
}
