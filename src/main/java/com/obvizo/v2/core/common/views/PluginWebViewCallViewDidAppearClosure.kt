/*
 * Coroutine block that calls the page's gbViewDidAppear JavaScript function in the given
 * PluginWebView; the scope argument is unused.
 */
package com.obvizo.v2.core.common.views

import kotlinx.coroutines.CoroutineScope

internal class PluginWebViewCallViewDidAppearClosure(private val webView: PluginWebView)
    : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        webView.loadUrl("javascript:gbViewDidAppear();")
    }
}
