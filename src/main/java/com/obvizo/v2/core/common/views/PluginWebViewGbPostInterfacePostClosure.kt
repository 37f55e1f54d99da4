/*
 * Receives the user result from PluginUserHelper and hands it unchanged to the web view's
 * getUserGbCallback.
 */
package com.obvizo.v2.core.common.views

import com.obvizo.v2.core.html.helpers.PluginUserHelper

class PluginWebViewGbPostInterfacePostClosure(private val webView: PluginWebView) :
    PluginUserHelper.Companion.OnGetUserInfo {
    override fun getUserInfo(userResult: PluginUserHelper.UserResult) {
        webView.getUserGbCallback(userResult)
    }
}
