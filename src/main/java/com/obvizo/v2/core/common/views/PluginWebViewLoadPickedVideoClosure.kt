/*
 * Function object that passes a picked video Uri to the web view's loadVideoToWebView.
 */
package com.obvizo.v2.core.common.views

import android.net.Uri

internal class PluginWebViewLoadPickedVideoClosure(private val webView: PluginWebView)
    : (Uri) -> Unit {

    override fun invoke(uri: Uri) {
        webView.loadVideoToWebView(uri)
    }
}
