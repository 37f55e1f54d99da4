/*
 * Hosts plugin HTML pages in a WebView and connects them to native features. Pages reach native
 * code in two ways: clicked URLs go through interpretUrl, which picks a handler by scheme and
 * prefix, and JavaScript calls go through the gbPostInterface object that init registers under
 * GBPOST_JAVASCRIPT_INTERFACE_NAME. Each feature is gated by a flag in the PluginParams held by
 * the PluginSettings passed to init, and init must run before anything reads sectionId,
 * subSectionIndex or pluginParams. Results go back to the page by loading javascript: URLs that
 * call page functions such as gbCallback or the gbDidSuccess/gbDidFail family, with string
 * arguments escaped by jsStringContent. The lifecycle hooks (onResume, onPause, both onPageFinish
 * variants) share the page-loaded flags so that the page's load events fire once per finished
 * load.
 */
package com.obvizo.v2.core.common.views

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.blockislandx.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.music.MusicService
import com.obvizo.v2.core.common.utils.ActivityResultManager
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.PrintUtils
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.PluginFilesManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.html.PluginConstants.GBGetMediaSource
import com.obvizo.v2.core.html.PluginConstants.GBGetMediaSourceWithString
import com.obvizo.v2.core.html.PluginConstants.GBGetMediaType
import com.obvizo.v2.core.html.PluginConstants.GBGetMediaTypeWithString
import com.obvizo.v2.core.html.fragments.CustomClassicFragment
import com.obvizo.v2.core.html.helpers.PluginLinkHelper
import com.obvizo.v2.core.html.helpers.PluginRequestHelper
import com.obvizo.v2.core.html.helpers.PluginStorageHelper
import com.obvizo.v2.core.html.helpers.PluginUserHelper
import com.obvizo.v2.core.html.network.HttpRequestAsyncTask
import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.core.html.utils.PluginUtils
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.findParam
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives location results for startLocation through GeolocationListener. Receives
 * didHttpRequestSuccess/didHttpRequestFail for the gbrequest route, which passes this view to
 * PluginRequestHelper.
 */
open class PluginWebView : ObservableWebView, LifecycleObserver, TimeoutableLocationListener.GeolocationListener, PluginHttpRequestAsyncTask.PluginHttpRequestCallback {

    private val TAG = "PluginWebView"
    /**
     * Passed to TimeoutableLocationListener as the timeout of each location request that
     * startLocation makes.
     */
    private val LOCATION_TIMEOUT: Long = 10000
    /**
     * Starting JPEG quality in loadImageToWebView; it is lowered in steps of 5 while the encoded
     * image stays too large.
     */
    private val IMAGE_COMPRESS_QUALITY = 80

    /**
     * Settings given to init. The default pluginParams grant access to every method, so a view
     * built with PluginSettings() honours every prefix that interpretUrl knows. subsectionIndex
     * defaults to -1 and is passed unchanged to the pages that goPush and goModal open.
     */
    data class PluginSettings(
        val sectionId: String? = "",
        val subsectionIndex: Int = -1,
        val pluginParams: PluginParams = PluginParams().apply { setAllMethodsAccess(true) }
    )

    /**
     * Object exposed to page JavaScript. Its methods run on a WebView background thread rather
     * than the UI thread, so goBack, the request route and the live-section query are posted to
     * the view before they touch it. mContext is the activity passed by init and is cast to
     * Activity for the storage and user helpers.
     */
    inner class gbPostInterface(private var mContext: Context) {
        @JavascriptInterface
        fun goPush(url: String?, params: String?) {
            // Null arguments from JavaScript become empty strings, so a null url carries no page
            // parameter and goPush does nothing.
            this@PluginWebView.goPush(url ?: "", params ?: "")
        }

        @JavascriptInterface
        fun goModal(url: String?, params: String?) {
            this@PluginWebView.goModal(url ?: "", params ?: "")
        }

        @JavascriptInterface
        fun goBack() {
            this@PluginWebView.post { onBackClicked() }
        }

        // Routes a JavaScript post by URL prefix and checks the route's access flag first. The
        // first matching branch wins, and an unmatched or disallowed URL is ignored without any
        // reply to the page.
        @JavascriptInterface
        fun post(url: String, params: String?) {
            if (pluginParams.NAVIGATION_PUSH_ACCESS && url.startsWith("obvizo://navigate.push")) {
                goPush(url, params)
            } else if (pluginParams.NAVIGATION_MODAL_ACCESS && url.startsWith("obvizo://navigate.modal")) {
                goModal(url, params)
            } else if (pluginParams.NAVIGATION_BACK_ACCESS && url.startsWith("obvizo://navigate.back")) {
                this@PluginWebView.post { onBackClicked() }
            } else if (pluginParams.HTTPREQUEST_ACCESS && url.startsWith("obvizo://request")) {
                this@PluginWebView.post { startHttpRequest(url, params ?: "") }
            } else if (pluginParams.HTTPREQUEST_ACCESS && url.startsWith("obvizo://gbrequest")) {
                // The gbrequest, storage and user branches dereference params with !!, so
                // JavaScript must pass a non-null params string for these routes.
                PluginRequestHelper.startGbHttpRequest(params!!, this@PluginWebView)
            } else if (pluginParams.GET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbgetstorageitem")) {
                // Storage reads return a StorageResult, which getGbCallback turns into a
                // gbCallback call. A null result sends nothing.
                getGbCallback(PluginStorageHelper.getStorageItem(mContext as Activity, params!!))
            } else if (pluginParams.GET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbgetstoragekeys")) {
                getGbCallback(PluginStorageHelper.getAllStorageKeys(mContext as Activity, params!!))
            } else if (pluginParams.SET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbsetstorageitem")) {
                PluginStorageHelper.setStorageItem(mContext as Activity, params!!)
            } else if (pluginParams.SET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbremovestorageitem")) {
                PluginStorageHelper.removeStorageItem(mContext as Activity, params!!)
            } else if (pluginParams.SET_PREFERENCES_ACCESS && url.startsWith("obvizo://gbclearstorage")) {
                PluginStorageHelper.clearStorage(mContext as Activity)
            } else if (pluginParams.GET_USER_INFO && url.startsWith("obvizo://gbgetcurrentuser")) {
                // The user helper replies asynchronously through getUserGbCallback, passed here as
                // a function reference.
                PluginUserHelper.getCurrentUser(mContext as Activity, params!!, this@PluginWebView::getUserGbCallback)
            }
        }

        @JavascriptInterface
        fun getPlayingLivePLusSectionParams() {
            this@PluginWebView.post { this@PluginWebView.getPlayingLivePLusSectionParams() }
        }

    }

    /**
     * Installs or clears the activity's MediaControllerCompat as the connection to MusicService is
     * made, suspended or lost. getPlayingLivePLusSectionParams reads that controller back from the
     * activity.
     */
    private val mConnectionCallback: MediaBrowserCompat.ConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            try {
                // The session token can only be read once the browser is connected, so the
                // controller is built here and not in init.
                val mediaControllerCompat = MediaControllerCompat(context, mMediaBrowser!!.sessionToken)
                MediaControllerCompat.setMediaController(activity, mediaControllerCompat)
            } catch (e: RemoteException) {
                Toast.makeText(context, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onConnectionSuspended() {
            // With the controller cleared, getPlayingLivePLusSectionParams finds no controller and
            // reports nothing playing until the next connection.
            MediaControllerCompat.setMediaController(activity, null)
        }

        override fun onConnectionFailed() {
            Toast.makeText(context, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The view's context is cast to Activity during construction. Every constructor must therefore
     * receive an Activity, or construction throws ClassCastException.
     */
    private val activity: Activity = context as Activity
    /**
     * lateinit: the sectionId, subSectionIndex and pluginParams getters throw
     * UninitializedPropertyAccessException until init stores this value.
     */
    private lateinit var pluginSettings: PluginSettings
    /**
     * Output Uri shared by both camera capture flows. It is set before the capture launches and
     * cleared after its result is handled.
     */
    private var mCapturedImageURI: Uri? = null

    /**
     * Non-null while a location request is running. startLocation will not start another request
     * while it is set, and both location callbacks reset it to null.
     */
    private var locationManager: LocationManager? = null

    /**
     * Optional override for _GB.href. When it is null or empty, getGbHref builds the href from the
     * app base URL and the section's rewrite URL.
     */
    private var gbHref: String? = null
    /**
     * Entries copied into _GB.params by getGbNavigationParams; null gives an empty params object.
     */
    private var pageParams: Map<String, Any?>? = null

    /**
     * A null sectionId in the settings becomes an empty string here. The value selects section
     * settings and prefixes stored preference keys.
     */
    private val sectionId: String
        get () {
            return pluginSettings.sectionId ?: ""
        }

    private val subSectionIndex: Int
        get () {
            return pluginSettings.subsectionIndex
        }

    private val pluginParams: PluginParams
        get () {
            return pluginSettings.pluginParams
        }

    /**
     * Set once the page has finished loading; onResume sends gb.onappear only when it is true.
     */
    private var mPageFinishedLoading: Boolean = false
    /**
     * True while load hooks are still owed. manageOnPageFinished sends them and clears the flag,
     * so they run once per finished load even if onResume runs several times.
     */
    private var mShouldSendOnAppear: Boolean = false

    /**
     * Last user event type seen. Each new value is compared with it so that onlogin and onlogout
     * fire only when the state changes.
     */
    private var mUserEventType: GBApiUserHelper.UserEventType =
        GBApiUserHelper.UserEventType.UNKNOWN
    /**
     * Kept so that observeUserEvents registers each observer only once.
     */
    private var mUserEventTypeObserver: Observer<GBApiUserHelper.UserEventType>? = null
    private var mUserUpdatedObserver: Observer<Boolean>? = null

    private var mMediaBrowser: MediaBrowserCompat? = null

    /**
     * Whichever constructor is used, the context must be an Activity that is also a
     * LifecycleOwner, because the activity property and observeUserEvents cast it to both.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * private method used to extract the postparams parameters sent in the url by button on plugin
     */
    private fun extractParams(url: String): String {
        // Splits on & and then on =, and takes the second piece of the first parameter named
        // postparams (case-insensitive), turning single quotes into double quotes. For example,
        // ...?page=a&postparams={'k':'v'} yields {"k":"v"}. Without a postparams parameter the
        // result is an empty string.
        val params = url.split("&").toTypedArray()
        for (param in params) {
            val items = param.split("=").toTypedArray()
            if (items[0].equals("postparams", ignoreCase = true)) {
                return items[1].replace("'", "\"")
            }
        }
        return ""
    }

    /**
     * Gets a photo or a video from the camera or from the library, after asking for the missing permissions.
     */
    private fun getMedia(type: GBGetMediaType, source: GBGetMediaSource) {
        // Collects every missing permission up front: read storage, plus write storage where
        // Utils.has_API29 is false, and camera. The camera paths request this whole list, storage
        // included, while the library paths request only storage.
        val requiredPermissions = ArrayList<String>()
        val hasReadExternalStoragePermission = PermissionsUtils.isStoragePermissionGranted()
        val hasCameraPermission = PermissionsUtils.isCameraPermissionGranted()

        if (!hasReadExternalStoragePermission) {
            if (Utils.has_API29())
                requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            else {
                requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

        }
        if (!hasCameraPermission) {
            requiredPermissions.add(Manifest.permission.CAMERA)
        }
        if (type == GBGetMediaType.GBGetMediaTypePhoto) {
            if (source == GBGetMediaSource.GBGetMediaSourceCamera) {
                // Capture starts only if every requested permission was granted. Any refusal ends
                // the flow without a callback to the page.
                if (requiredPermissions.size > 0) {
                    ActivityResultManager.launchRequestMultiplePermission(
                        requiredPermissions.toTypedArray()
                    ) { successMap ->
                        if (!successMap.containsValue(false)) {
                            getPictureFromCamera()
                        }
                    }
                } else getPictureFromCamera()
            } else {
                // check if storage permission has already been granted
                if (!hasReadExternalStoragePermission) {
                    // A photo picked from the gallery goes to loadImageToWebView, which reports a
                    // null (cancelled) Uri to the page as a failure.
                    ActivityResultManager.launchRequestStoragePermission { success ->
                        if (success) {
                            ActivityResultManager.launchGetMediaFromGallery { uri ->
                                loadImageToWebView(uri)
                            }
                        }
                    }
                } else
                    ActivityResultManager.launchGetMediaFromGallery { uri ->
                        loadImageToWebView(uri)
                    }
            }
        } else {
            if (source == GBGetMediaSource.GBGetMediaSourceCamera) {
                if (requiredPermissions.size > 0) {
                    ActivityResultManager.launchRequestMultiplePermission(
                        requiredPermissions.toTypedArray()
                    ) { successMap ->
                        if (!successMap.containsValue(false)) {
                            getVideoFromCamera()
                        }
                    }
                } else
                    getVideoFromCamera()
            } else {
                if (!hasReadExternalStoragePermission) {
                    ActivityResultManager.launchRequestStoragePermission { success ->
                        if (success) {
                            ActivityResultManager.launchGetMediaFromGallery(
                                "video/*",
                                ::loadVideoToWebView
                            )
                        }
                    }
                } else
                    ActivityResultManager.launchGetMediaFromGallery("video/*") { uri ->
                        loadVideoToWebView(uri)
                    }
            }
        }
    }

    /**
     * When a button is clicked from within the plugin, this method will handle the URL and will proceed either to call native code (push / modal ...),
     * or load a page in case of an HTML file, or open a URL in webview
     *
     * @param url The URL to interpret
     */
    fun interpretUrl(url: String): Boolean {

        // If decoding fails, the raw URL is used; URLDecoder reports a malformed % sequence as
        // IllegalArgumentException. Prefix tests run on the decoded form, but the openExternal,
        // mailto and request branches and the final fallback pass the original url.
        var decodedUrl: String
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            GBLog.e(TAG, "Impossible to decode URL", e)
            decodedUrl = url
        } catch (e: IllegalArgumentException) {
            GBLog.e(TAG, "Impossible to decode URL", e)
            decodedUrl = url
        }


        if (decodedUrl.startsWith("file://")) {
            // if the file is a pdf, check if it is in defined files and launch native intent for pdf reader
            if (decodedUrl.endsWith(".pdf")) {
                // The plugin base URL is stripped from the path, and the first listed file whose
                // URL contains the rest is opened. If no entry matches, the method returns false.
                val urls = Settings.getArrayStringValuesFromJson(
                    Settings.getGbsettingsSections(sectionId),
                    "files"
                )
                val repoUrl: String =
                    PluginFilesManager.getInstance().getPluginsBaseUrl(sectionId)
                val docToOpen = decodedUrl.replaceFirst(repoUrl.toRegex(), "")

                for (theUrl in urls) {
                    if (theUrl.contains(docToOpen)) {
                        PluginFilesManager.getInstance().openPDFFile(activity, theUrl)
                        return true
                    }
                }
                return false
            } else if (decodedUrl.contains(
                    PluginFilesManager.getInstance()
                        .getPluginsBaseUrl(sectionId) + "/"
                ) || decodedUrl.endsWith(".html")
            ) {
                val parts: Array<String> =
                    decodedUrl.split("\\?".toRegex(), limit = 2).toTypedArray()
                val paths: Array<String> = parts[0].split("/").toTypedArray()
                var filename: String = paths[paths.size - 1]
                val filenameParts: Array<String> = filename.split(".").toTypedArray()
                // a file whose extension is not html is not handled here
                if (filename.contains(".") && filenameParts[filenameParts.size - 1] != "html") {
                    return false
                } else {
                    var params = ""
                    if (parts.size > 1) {
                        params = "?" + parts[1]
                    }
                    val url = (Settings.getBaseUrl() + "/" + Settings.getGbsettingsSectionRewritedurl(sectionId)
                            + "/" + filename + params)
                    checkInternalLink(url)
                    return true
                }

            }

            decodedUrl = decodedUrl.replace("file://", "")
            val uri = Settings.getBaseUrl() + decodedUrl
            checkInternalLink(uri)


        } else if (decodedUrl.startsWith("intent://")) {
            IntentUtils.processIntentUri(activity, decodedUrl)
            return true
        } else if (pluginParams.BROWSER_ACCESS && decodedUrl.startsWith("obvizo://openExternal")) {
            PluginLinkHelper.startExternalBrowser(activity, url)
        }
        /**
         *  In case we are not clicking on a PDF but a link to a PDF, redirect to a webview that will be able to read it,
         *  thanks to Google doc
         */
        else if (pluginParams.OPEN_PDF_ACCESS && decodedUrl.endsWith(".pdf") && !Utils.isDocEmbedded(
                decodedUrl
            )
        ) {
            // If Utils.isDocEmbedded accepts the URL of the page currently shown, the link goes to
            // ACTION_VIEW. Otherwise this view loads the link through the embedded document viewer
            // URL.
            if (Utils.isDocEmbedded(this.url)) {
                IntentUtils.doActionView(activity, decodedUrl)
            } else {
                loadUrl("http://docs.google.com/gview?embedded=true&url=$decodedUrl")
            }
        } else if (pluginParams.BROWSER_ACCESS && decodedUrl.startsWith("http")) {
            // http links go to GBLinksManager first. Only links it does not handle reach the
            // browser choice, and a section with the custom browser disabled returns false instead
            // of opening one.
            if (!GBLinksManager.instance().processInternalLink(
                    decodedUrl,
                    GBLinkContextBundle.createWebviewContext(activity, decodedUrl, sectionId)
                )
            ) {

                if (Settings.getGbsettingsSectionsDisablecustombrowser(sectionId)) {
                    return false
                } else {
                    PluginLinkHelper.startCustomBrowser(activity, decodedUrl, sectionId)
                }
            }

        } else if (pluginParams.GOOGLEPLAY_ACCESS && decodedUrl.contains("market://")) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(decodedUrl)
                )
            )
        } else if (pluginParams.MAIL_ACCESS && decodedUrl.startsWith("mailto:")) {
            PluginLinkHelper.startMail(activity, url)
        } else if (pluginParams.TEL_ACCESS && decodedUrl.startsWith("tel:")) {
            PluginLinkHelper.startTel(activity, decodedUrl)
        } else if (pluginParams.SMS_ACCESS && decodedUrl.startsWith("smsto:")) {
            PluginLinkHelper.startSMSTo(activity, decodedUrl)
        } else if (pluginParams.SMS_ACCESS && decodedUrl.startsWith("sms:")) {
            PluginLinkHelper.startSMS(activity, decodedUrl)
        } else if (pluginParams.MAPS_ACCESS && decodedUrl.startsWith("obvizo://maps")) {
            PluginLinkHelper.startMap(activity, decodedUrl)
        } else if (pluginParams.OPENAPP_ACCESS && decodedUrl.startsWith("obvizo://openapp")) {
            PluginLinkHelper.startApp(activity, decodedUrl, sectionId)
        } else if (pluginParams.GOTOSECTION_ACCESS && decodedUrl.startsWith("obvizo://gotosection")) {
            PluginLinkHelper.startSection(activity, decodedUrl, sectionId)
        } else if (pluginParams.LOCATION_ACCESS && decodedUrl.startsWith("obvizo://getlocation")) {
            startLocation()
        } else if (pluginParams.NAVIGATION_PUSH_ACCESS && decodedUrl.startsWith("obvizo://navigate.push")) {
            // Clicked navigation links carry their postparams inside the URL, read by
            // extractParams. The JavaScript bridge passes them as a separate argument instead.
            goPush(decodedUrl, extractParams(decodedUrl))
        } else if (pluginParams.NAVIGATION_MODAL_ACCESS && decodedUrl.startsWith("obvizo://navigate.modal")) {
            goModal(decodedUrl, extractParams(decodedUrl))
        } else if (pluginParams.NAVIGATION_BACK_ACCESS && decodedUrl.startsWith("obvizo://navigate.back")) {
            onBackClicked()
        } else if (pluginParams.MEDIA_ACCESS && decodedUrl.startsWith("obvizo://getmedia")) {
            getMedia(decodedUrl)
        } else if (pluginParams.GET_PREFERENCES_ACCESS && decodedUrl.startsWith("obvizo://getpreference")) {
            getPreferences(decodedUrl)
        } else if (pluginParams.SET_PREFERENCES_ACCESS && decodedUrl.startsWith("obvizo://setpreference")) {
            setPreferences(decodedUrl)
        } else if (pluginParams.HTTPREQUEST_ACCESS && decodedUrl.startsWith("obvizo://request")) {
            // The undecoded url is passed here; startHttpRequest decodes its url parameter itself.
            startHttpRequest(url, "")
        } else if (pluginParams.GET_REACHABILITY_ACCESS && decodedUrl.startsWith("obvizo://getreachability")) {
            getReachability()
        } else if (pluginParams.ALERT_ACCESS && decodedUrl.startsWith("obvizo://alert")) {
            showAlert(decodedUrl)
        } else if (pluginParams.PRINT_ACCESS && decodedUrl.startsWith("obvizo://print")) {
            PrintUtils.createPrintJob(activity, this)
        } else if (pluginParams.SHARE_ACCESS && decodedUrl.startsWith("obvizo://share")) {
            share(decodedUrl)
        } else if (pluginParams.CREATE_SECTION_ACCESS && decodedUrl.startsWith("obvizo://createsection")) {
            PluginLinkHelper.createSection(activity, decodedUrl, sectionId)
        } else if (pluginParams.GET_TIMEZONE_OFFSET && decodedUrl.startsWith("obvizo://gettimezoneoffset")) {
            getTimezoneOffset()
        } else if (pluginParams.GET_PLAYING_LIVE_SECTION_ACCESS && decodedUrl.startsWith("obvizo://getplayingliveplussectionparams")) {
            getPlayingLivePLusSectionParams()
        } else if (pluginParams.GET_USER_INFO && decodedUrl.startsWith("obvizo://getuser")) {
            getUserInfos()
        } else {
            // Anything unmatched ends up here with the original URL, including known prefixes
            // whose access flag is off.
            checkInternalLink(url)
        }
        // Every branch that did not return early reaches this line, so false is returned only for
        // the unmatched PDF, the non-html file and the disabled custom browser.
        return true
    }

    /**
     * Must be called once before the view is used. It stores the settings read by the section
     * getters, exposes gbPostInterface to JavaScript, creates the MusicService media browser and
     * registers the user observers. When the section enables zoom, pinch zoom is turned on with
     * the on-screen controls hidden.
     */
    fun init(pluginSettings: PluginSettings) {
        this.pluginSettings = pluginSettings

        if (Settings.getGbsettingsSectionsWebviewzoomenabled(pluginSettings.sectionId)) {
            getSettings().builtInZoomControls = true
            getSettings().displayZoomControls = false
        }
        addJavascriptInterface(gbPostInterface(activity), GBPOST_JAVASCRIPT_INTERFACE_NAME)

        // Lets page media start playing without a user tap.
        getSettings().mediaPlaybackRequiresUserGesture = false
        mMediaBrowser = MediaBrowserCompat(
            context,
            ComponentName(context, MusicService::class.java),
            mConnectionCallback,
            null
        )

        observeUserEvents()

        webChromeClient = CustomWebChromeClient()
    }

    /**
     * Rewrites HTML before it loads. Root-relative "/docs/ paths gain the app base URL, GBJSTK.js
     * is injected when the page lacks it, and the gbUserInfo and _GB scripts are added before
     * </head>. For example, src="/docs/a.png" becomes src="<app base>/docs/a.png".
     */
    private fun getFinalData(data: String): String {
        var myData = data
        myData = myData.replace("\"/docs/", "\"" + GBLinksManager.getAppBaseURL() + "/docs/")


        if (!myData.contains("GBJSTK.js")) {
            var script =
                "<script type=\"text/javascript\" src=" + PluginFilesManager.getInstance()
                    .getGBJSTKFilePath() + "></script>"
            // The script tag goes right after <head> when the page has one, and otherwise at the
            // very start of the document.
            if (myData.contains("<head>")) {
                myData = myData.replaceFirst("<head>", "<head>$script")
            } else {
                myData = script + myData
            }
        }

        // The contains check stops already processed HTML from getting a second copy. Without a
        // </head> tag, replaceFirst changes nothing and the script is not added.
        var userJSScript = "<script>" + getGbUserInfoScript() + "</script>"
        if (!myData.contains(userJSScript)) {
            myData = myData.replaceFirst("</head>", userJSScript + "</head>")
        }

        myData = myData.replaceFirst("(<script>javascript: _GB =)(.*?)(</script>)", "")

        // getGbNavigationParams returns text that starts with javascript:. Inside a script element
        // this parses as a statement label, so the assignment to _GB still runs.
        userJSScript = "<script>" + getGbNavigationParams() + "</script>"
        if (!myData.contains(userJSScript)) {
            myData = myData.replaceFirst("</head>", userJSScript + "</head>")
        }
        return myData
    }

    /**
     * Both data-loading entry points go through getFinalData, so every page loaded as data gets
     * the injected scripts.
     */
    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        super.loadData(getFinalData(data), mimeType, encoding)
    }

    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        super.loadDataWithBaseURL(baseUrl, getFinalData(data), mimeType, encoding, historyUrl)
    }

    /**
     * The page's disappear hooks are queued before the view is paused.
     */
    override fun onPause() {
        loadUrl("javascript:gbViewWillDisappear();")
        loadUrl("javascript:gbViewDidDisappear();")
        super.onPause()
    }

    /**
     * gbViewWillAppear fires at once and gbViewDidAppear about 500 ms later on the main thread.
     * Then any load hooks still owed from onPageFinish(fragment) on a fragment that was not
     * resumed are sent, and gb.onappear follows if the page has finished loading.
     */
    override fun onResume() {
        super.onResume()
        loadUrl("javascript:gbViewWillAppear();")
        CoroutineScope(IO).launch {
            delay(500)
            withContext(Main)
            {

                loadUrl("javascript:gbViewDidAppear();")

            }
        }
        manageOnPageFinished()
        if (mPageFinishedLoading) {
            loadUrl("javascript:gb.onappear();")
        }
    }

    /**
     * The capture writes into a fresh Uri from IntentUtils.createImageUri. The result callback
     * passes that Uri to loadImageToWebView and then clears the shared field.
     */
    private fun getPictureFromCamera() {
        mCapturedImageURI = IntentUtils.createImageUri(activity)
        ActivityResultManager.launchTakePicture(mCapturedImageURI) {
            loadImageToWebView(mCapturedImageURI)
            mCapturedImageURI = null
        }
    }

    /**
     * Video capture uses the same Uri helper and the same shared mCapturedImageURI field as photo
     * capture.
     */
    private fun getVideoFromCamera() {
        mCapturedImageURI = IntentUtils.createImageUri(activity)
        ActivityResultManager.launchTakeVideo(mCapturedImageURI) {
            loadVideoToWebView(mCapturedImageURI)
            mCapturedImageURI = null
        }
    }

    internal fun loadVideoToWebView(imgVideoUri: Uri?) {
        var error: String? = null
        var imgVideoUrl: String? = null
        var data: String? = null

        val uniqueId = System.currentTimeMillis().toString()
        if (imgVideoUri == null) {
            error = "Invalid video"
        } else {
            try {
                val imageStream: InputStream? = activity.contentResolver.openInputStream(
                    imgVideoUri
                )
                DataManager.instance().savePluginDataMedia(imageStream, uniqueId)

                imgVideoUrl =
                    DataManager.instance().getPluginAbsoluteMediaPath(uniqueId).toString()
            } catch (e: Exception) {
                GBLog.e(TAG, "Impossible to convert VIDEO Uri to InputStream", e)
                error = e.message
            }

        }

        if (error == null && imgVideoUrl != null) {
            imgVideoUrl = String.format(
                "javascript:gbDidSuccessGetMedia('%s', '%s');", jsStringContent(imgVideoUrl), jsStringContent("file://" + DataManager.instance()
                    .getPluginAbsoluteMediaPath(uniqueId))
            )
            loadUrl(imgVideoUrl)

        } else {
            data = String.format("javascript:gbDidFailGetMedia('%s');", jsStringContent(error))
            loadUrl(data)
        }
    }

    internal fun loadImageToWebView(imgUri: Uri?) {
        var imgUrl: String? = null
        var error: String? = null

        // Cancelled picks arrive as a null Uri, so the page receives gbDidFailGetMedia with a
        // cancellation message.
        if (imgUri == null) {
            val message =
                String.format("javascript:gbDidFailGetMedia('%s');", "Operation cancelled by the user")
            loadUrl(message)
            return
        }

        val uniqueId = System.currentTimeMillis().toString()

        val type = activity.contentResolver.getType(imgUri)

        val photo: Bitmap?
        var reducBitmap: Bitmap? = null

        var compressDataStream: ByteArrayOutputStream?
        var compressDataByteArray: ByteArray
        try {
            photo =
                MediaStore.Images.Media.getBitmap(activity.contentResolver, imgUri)

            if (ImageUtils.getPath(activity, imgUri).isNullOrEmpty())
                reducBitmap = UiUtils.imageFileRotationFix(imgUri, photo)
            else
                reducBitmap = UiUtils.imageFileRotationFix(ImageUtils.getPath(activity, imgUri), photo)
        } catch (e: IOException) {
            error = e.toString()
        }

        // A MIME type the content resolver cannot report also counts as a failure, even when
        // decoding succeeded.
        if (type == null) {
            error = "Invalid image"
        }

        if (error == null) {
            var compressionQuality = IMAGE_COMPRESS_QUALITY
            compressDataStream = ByteArrayOutputStream()

            reducBitmap!!.compress(
                Bitmap.CompressFormat.JPEG,
                compressionQuality,
                compressDataStream
            )

            compressDataByteArray = compressDataStream.toByteArray()
            var compressedSize = compressDataByteArray.size

            // Quality drops by 5 on each pass until the output is at most 1500000 bytes or quality
            // reaches 1: 80, 75, ..., 5, then 0 is clamped to 1, which is the last pass. Each pass
            // re-encodes the rotated bitmap, not the previous JPEG.
            if (compressedSize > 1500000) {
                while (compressedSize > 1500000 && compressionQuality > 1) {
                    compressionQuality -= 5
                    if (compressionQuality == 0) {
                        compressionQuality = 1
                    }

                    compressDataStream = ByteArrayOutputStream()
                    reducBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        compressionQuality,
                        compressDataStream
                    )
                    compressDataByteArray = compressDataStream.toByteArray()
                    compressedSize = compressDataByteArray.size
                }
            }

            // The saved file and the Base64 string hold the same final compressed bytes.
            DataManager.instance().savePluginDataMedia(
                ByteArrayInputStream(
                    compressDataStream.toByteArray()
                ), uniqueId
            )
            imgUrl = Base64.encodeToString(compressDataStream.toByteArray(), Base64.DEFAULT)
        }
        val data: String

        if (error == null && imgUrl != null) {
            data = String.format(
                "javascript:gbDidSuccessGetMedia('%s', '%s');",
                imgUrl,
                jsStringContent("file://" + DataManager.instance().getPluginAbsoluteMediaPath(uniqueId))
            )
            loadUrl(data)

        } else {
            data = String.format("javascript:gbDidFailGetMedia('%s');", jsStringContent(error))
            loadUrl(data)
        }
    }

    /**
     * Variant used without a fragment. Both flags follow whether progress has reached 100, so a
     * call at partial progress leaves the load hooks unsent, while gb.onappear is sent either way.
     */
    fun onPageFinish() {
        mPageFinishedLoading = getProgress() == 100
        mShouldSendOnAppear = getProgress() == 100
        manageOnPageFinished()
        loadUrl("javascript:gb.onappear();")
    }

    /**
     * Fragment variant. It marks the page as loaded in every case but sends the hooks only if the
     * fragment is resumed. Otherwise mShouldSendOnAppear stays true and the next onResume delivers
     * them.
     */
    fun onPageFinish(fragment: Fragment) {
        mPageFinishedLoading = true
        mShouldSendOnAppear = true
        if (fragment.isResumed()) {
            manageOnPageFinished()
            loadUrl("javascript:gb.onappear();")
        }
    }

    /**
     * Sends user info, the _GB navigation object, gb.onload and gbPluginDidLoad in that order, so
     * the load handlers can read gbUserInfo and _GB. Clearing the flag limits this to one run per
     * finished load.
     */
    private fun manageOnPageFinished() {
        if (mPageFinishedLoading && mShouldSendOnAppear) {
            setGbUserInfo()
            loadUrl(getGbNavigationParams())
            loadUrl("javascript:gb.onload();")
            loadUrl("javascript:gbPluginDidLoad();")
            mShouldSendOnAppear = false
        }
    }

    /*********************************************************************
     * PLUGIN FUNCTIONS
     */
    private fun checkInternalLink(url: String) {
        // GBLinksManager gets the first chance at the URL. Unhandled URLs open in the in-app
        // browser when URLUtil accepts them as valid, and otherwise go to an ACTION_VIEW intent.
        // Any exception is logged and swallowed.
        try {
            if (!GBLinksManager.instance().processInternalLink(
                    url,
                    GBLinkContextBundle.createWebviewContext(activity, url, sectionId)
                )
            ) {
                if (URLUtil.isValidUrl(url)) {
                    IntentUtils.startInternalBrowser(activity, url, sectionId)
                } else {
                    IntentUtils.doActionView(activity, url)
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "problem on checking internal link", e)
        }

    }

    /**
     * Does nothing when the geoloc module is inactive, so the page then receives no location
     * callback. Without foreground permission, it requests it, calls itself again if granted, and
     * reports a failure if refused.
     */
    private fun startLocation() {
        if (GBGeolocModuleManager.getInstance().isModuleActivated) {
            if (!GBGeolocModuleManager.getInstance().bridgeImplementation.isForegroundPermissionGranted) {

                GBGeolocModuleManager.getInstance().bridgeImplementation.requestLocationPermission(
                    activity
                ) { given ->
                    if (!given) {
                        onLocationFailed("Location permission not granted")
                    } else {
                        startLocation()
                    }
                }
                return
            }
            // A non-null locationManager means a request is already running, so a second
            // getlocation is ignored until a result or a failure resets it.
            if (locationManager == null && activity != null) {
                locationManager =
                    activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // One listener serves both GPS and network updates, with a minimum time and
                // distance of 0. If neither provider is enabled, no updates are requested and
                // locationManager stays set.
                val onLocation = TimeoutableLocationListener(
                    locationManager,
                    LOCATION_TIMEOUT,
                    this
                )
                try {
                    if (null != locationManager && locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            0L,
                            0f,
                            onLocation
                        )
                    }
                    if (null != locationManager && locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager!!.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0L,
                            0f,
                            onLocation
                        )
                    }
                } catch (e: SecurityException) {
                    onLocationFailed("Location permission not granted")
                }
            }
        }
    }

    /**
     * Resets locationManager so that a new request can start, then reports the escaped error to
     * the page on the UI thread.
     */
    override fun onLocationFailed(error: String?) {
        var error: String? = error
        locationManager = null
        post {
            error = String.format("javascript:gbDidFailGetLocation('%s');", jsStringContent(error))
            loadUrl(error)
        }
    }

    /**
     * Coordinates are sent as their Double.toString text, for example 48.85 and 2.35, after
     * locationManager is cleared for the next request.
     */
    override fun onLocationChanged(location: Location) {
        locationManager = null
        post {
            val url = String.format(
                "javascript:gbDidSuccessGetLocation('%s', '%s');", location.latitude.toString(), location.longitude.toString()
            )
            loadUrl(url)
        }
    }

    /**
     * Sets onUserChange/onLogOut/onLogin callbacks
     */
    private fun observeUserEvents() {
        // Both observers are bound to the activity's lifecycle and registered only once. The event
        // observer starts from the current type, so the value LiveData replays on registration
        // fires nothing. After that it calls gb.user.onlogout or gb.user.onlogin only when the
        // value changes to that type.
        if (mUserEventTypeObserver == null) {
            mUserEventType = GBApiUserHelper.getUserEventType()
            mUserEventTypeObserver =
                Observer { userEventType ->
                    if (userEventType == GBApiUserHelper.UserEventType.LOGGEDOUT &&
                        mUserEventType != userEventType
                    )
                        post { loadUrl("javascript: gb.user.onlogout()") }
                    else if (userEventType == GBApiUserHelper.UserEventType.LOGGEDIN &&
                        mUserEventType != userEventType
                    )
                        post { loadUrl("javascript: gb.user.onlogin()") }
                    mUserEventType = userEventType
                }

            GBApiUserHelper.getUserEventLiveData().observe(context as LifecycleOwner, mUserEventTypeObserver!!)
        }


        if (mUserUpdatedObserver == null) {
            mUserUpdatedObserver = object : Observer<Boolean> {
                // Skips the first delivery, which LiveData makes at registration when it already
                // holds a value. gb.user.onupdate therefore fires only for later true values.
                var ignoreObserver = true
                override fun onChanged(userUpdated: Boolean) {
                    if (userUpdated && !ignoreObserver)
                        post { loadUrl("javascript: gb.user.onupdate()") }
                    ignoreObserver = false
                }
            }
            GBAppUser.instance().onUserUpdateLiveData().observe(context as LifecycleOwner, mUserUpdatedObserver!!)
        }
    }

    /**
     * Page navigation
     */
    private fun goPush(url: String, params: String) {
        // Requires a page parameter. For example, ...?page=detail-2&x=1 pushes page detail-2,
        // while a URL without page= does nothing. The new fragment gets access to all methods and
        // a lateral push animation, and params is passed on unchanged.
        val myPattern = "[&\\?]page=([\\w-]+)"
        var p = Pattern.compile(myPattern, Pattern.CASE_INSENSITIVE)
        var m = p.matcher(url)
        if (m.find()) {
            val pageName: String = m.group(1)

            val fragmentParams = PluginParams()
            fragmentParams.isPushAnimation = true
            fragmentParams.setAllMethodsAccess(true)
            val fragment = CustomClassicFragment.newInstance(
                sectionId, subSectionIndex,
                SettingsConstants.ModuleType.PLUGIN, fragmentParams, pageName, params
            )

            // The host activity must be a RootActivity, or the cast throws.
            activity?.let {
                (it as RootActivity).pushFragment(
                    sectionId,
                    fragment,
                    R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation,
                    R.anim.activity_back_enter_lateral_animation,
                    R.anim.activity_back_exit_lateral_animation
                )
            }
        }
    }

    private fun goModal(url: String, params: String) {
        // Extracts the page the same way as goPush but opens it with bottom-to-top modal
        // animations. The modal's PluginParams keep their default access flags instead of being
        // opened to all methods.
        val myPattern = "[&\\?]page=([\\w-]+)"
        val p = Pattern.compile(myPattern, Pattern.CASE_INSENSITIVE)
        val m = p.matcher(url)
        if (m.find()) {
            val pageName: String = m.group(1)

            val modalParams = PluginParams()
            modalParams.isPushAnimation = false

            val fragment = CustomClassicFragment.newInstance(
                sectionId, subSectionIndex,
                SettingsConstants.ModuleType.PLUGIN, modalParams, pageName, params
            )

            (this.activity as RootActivity).pushFragment(
                sectionId,
                fragment,
                R.anim.swipe_in_bottom_to_top,
                R.anim.stay_animation,
                R.anim.stay_animation,
                R.anim.swipe_out_top_to_bottom
            )
        }
    }

    private fun onBackClicked() {
        (context as Activity).onBackPressed()
    }

    private fun getMedia(url: String) {

        // Source and type come from the source and type query parameters, and each is an empty
        // string when absent before the PluginConstants mappers convert it.
        val source = GBGetMediaSourceWithString(findParam(url, ".*[?&]source=([^&]+)", ""))
        val type = GBGetMediaTypeWithString(findParam(url, ".*[?&]type=([^&]+)", ""))

        // For GBGetMediaSourceAll, the user chooses camera or library in a dialog. Cancel closes
        // the dialog without any callback to the page.
        if (source == GBGetMediaSource.GBGetMediaSourceAll) {

            val d = Dialog(activity)
            val title: String
            var instructions: String
            // Any type other than photo gets the video texts.
            if (type == GBGetMediaType.GBGetMediaTypePhoto) {
                title = Languages.getPluginChoosePicture()
                instructions = Languages.getUsePhotoInstructions()
            } else {
                title = Languages.getPluginChooseVideo()
                instructions = Languages.getUseVideoInstructions()
            }

            val v = LinearLayout(activity)
            v.setOrientation(LinearLayout.VERTICAL)

            val cameraButton = GBButton(activity)
            cameraButton.setBackground(null)
            cameraButton.setText(instructions)
            cameraButton.setOnClickListener {
                d.dismiss()
                getMedia(type, GBGetMediaSource.GBGetMediaSourceCamera)
            }
            v.addView(cameraButton)

            val photoButton = GBButton(activity)
            photoButton.setBackground(null)
            photoButton.setText(Languages.getChooseInLibrary())
            photoButton.setOnClickListener {
                d.dismiss()
                getMedia(type, GBGetMediaSource.GBGetMediaSourceLibrary)
            }
            v.addView(photoButton)

            val cancelButton = GBButton(activity)
            cancelButton.setBackground(null)
            cancelButton.setText(Languages.getCancel())
            cancelButton.setOnClickListener { d.dismiss() }
            v.addView(cancelButton)

            d.setTitle(title)
            d.setContentView(v)
            d.show()

        } else {
            getMedia(type, source)
        }
    }

    private fun setPreferences(url: String) {

        // Keys are namespaced by section, so section 12 with key color is stored as 12_color and
        // plugins in different sections do not share values. Nothing is stored or reported unless
        // Utils.areStringValid accepts both strings.
        val key = findParam(url, ".*[?&]key=([^&]+)", "")
        val value = findParam(url, ".*[?&]value=([^&]+)", "")
        if (Utils.areStringValid(key, value)) {
            val formatedKey = String.format("%s_%s", sectionId, key)
            val prefs = activity.getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + "preferences_name",
                Context.MODE_PRIVATE
            )
            val editor = prefs.edit()
            editor.putString(formatedKey, value)
            // commit writes synchronously, so a getpreference issued right afterwards sees the
            // value.
            editor.commit()
        }
    }

    private fun getPreferences(url: String) {
        var success: String? = ""
        // Reads the same section-prefixed key. A missing entry comes back as an empty string, and
        // the key itself serves as the callback identifier.
        val key = findParam(url, ".*[?&]key=([^&]+)", "")

        if (Utils.isStringValid(key)) {
            val formatedKey = String.format("%s_%s", sectionId, key)

            val prefs = activity.getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + "preferences_name",
                Context.MODE_PRIVATE
            )

            success = prefs.getString(formatedKey, "")
            success = success ?: ""
            getPreferenceDidSuccess(key, success)
        }
    }

    /**
     * Both arguments go through jsStringContent, so quotes in a stored value cannot end the
     * JavaScript string.
     */
    private fun getPreferenceDidSuccess(callback: String, value: String) {
        val data = String.format(
            "javascript:gbDidSuccessGetPreference('%s', '%s');",
            jsStringContent(callback),
            jsStringContent(value)
        )
        loadUrl(data)
    }

    /**
     * Returns the content of a single-quoted javascript string literal representing the given value,
     * usable inside a javascript: URL
     */
    private fun jsStringContent(value: Any?): String {
        val text = value.toString()
        val builder = StringBuilder(text.length)
        for (c in text) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9') || c in " _-.,:/@") {
                builder.append(c)
            } else {
                builder.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return builder.toString()
    }

    /**
     * Http requests
     */
    private fun startHttpRequest(url: String, params: String) {
        GBLog.v(TAG, "startHttpRequest")

        val query = url.replace("obvizo://" + "request".toRegex(), "")

        // The url parameter defaults to the whole query and is percent-decoded, keeping the raw
        // text if decoding fails. tag, default 0, names the page callback; cache defaults to YES
        // and method to GET.
        var httpUrl: String = findParam(query, ".*[?&]url=([^&]+)", query)
        try {
            httpUrl = URLDecoder.decode(httpUrl, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            GBLog.e(TAG, "Impossible to decode URL", e)
        } catch (e: IllegalArgumentException) {
            GBLog.e(TAG, "Impossible to decode URL", e)
        }

        val callback = findParam(query, ".*[?&]tag=([^&]+)", "0")
        var cache: String? = findParam(query, ".*[?&]cache=([^&]+)", "YES")
        val method = findParam(query, ".*[?&]method=([^&]+)", "GET")

        var doTheRequest = true

        // When caching is on and a stored response exists for httpUrl, the page gets it at once
        // through gbRequestDidSuccessWithCache, and the task is built with doTheRequest set to
        // false.
        if (cache!!.lowercase().equals("yes")) {
            cache = DataManager.instance().getPluginDataRequest(httpUrl)

            GBLog.d(TAG, "DATA CACHE = $cache")

            if (cache != null) {
                doTheRequest = false
                // Newlines are dropped, then the text is URL-encoded twice with + turned into %20
                // each time. The javascript: URL's decoding removes one layer, so the page still
                // receives it encoded once. For example, a b becomes a%20b and then a%2520b.
                cache = cache.replace("\n", "")
                try {
                    cache = URLEncoder.encode(cache, "UTF-8")
                    cache = cache!!.replace("+", "%20")
                    cache = URLEncoder.encode(cache, "UTF-8")
                    cache = cache!!.replace("+", "%20")
                } catch (e: UnsupportedEncodingException) {
                    //do nothing
                }

                val data = String.format(
                    "javascript:gbRequestDidSuccessWithCache('%s', '%s', '%s');",
                    jsStringContent(callback),
                    cache,
                    jsStringContent(httpUrl)
                )
                loadUrl(data)
            }
        }

        // The task runs in both cases with doTheRequest passed in, and its listener loads whatever
        // javascript: message the task produces.
        val task = HttpRequestAsyncTask(doTheRequest)
        task.setListener { message ->
            loadUrl(message)
        }
        task.execute(httpUrl, callback, method, params)
    }

    private fun getReachability() {
        // Reports 0 when there is no active network, 2 for Wi-Fi, and 1 for mobile or any other
        // network type.
        val connMgr: ConnectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo

        if (networkInfo == null) {
            val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "0")
            loadUrl(data)
            return
        }

        when (networkInfo.getType()) {
            ConnectivityManager.TYPE_MOBILE -> {
                val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                loadUrl(data)
            }
            ConnectivityManager.TYPE_WIFI -> {
                val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "2")
                loadUrl(data)
            }
            else -> {
                val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                loadUrl(data)

            }
        }
    }

    private fun showAlert(url: String) {
        // Title and message come straight from the decoded URL. The buttons call gbAlertDidCancel
        // or gbAlertDidConfirm, and OK is passed as a label.
        val title = findParam(url, ".*[?&]title=([^&]+)", "")
        val msg = findParam(url, ".*[?&]message=([^&]+)", "")

        val onCancelListener = DialogInterface.OnClickListener { _, _ ->
            loadUrl("javascript:gbAlertDidCancel();")
        }

        val onConfirmListener = DialogInterface.OnClickListener { _, _ ->
            loadUrl("javascript:gbAlertDidConfirm();")
        }

        PluginUtils.showAlert(activity, title, msg, onCancelListener, onConfirmListener, "OK", null, null)
    }

    private fun getReachabilityAccess() {
        val connMgr: ConnectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo

        if (networkInfo == null) {
            val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "0")
            loadUrl(data)
            return
        }

        when (networkInfo.getType()) {
            ConnectivityManager.TYPE_MOBILE -> {
                val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                loadUrl(data)
            }
            ConnectivityManager.TYPE_WIFI -> {
                val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "2")
                loadUrl(data)
            }
            else -> {
                val data = String.format("javascript:gbDidSuccessGetReachability('%s');", "1")
                loadUrl(data)
            }
        }
    }

    private fun share(url: String) {
        // Text and link come from the query and are empty when absent; they are shared through
        // IntentUtils.share with this section.
        val text = findParam(url, ".*[?&]text=([^&]+)", "")
        val link = findParam(url, ".*[?&]link=([^&]+)", "")

        IntentUtils.share(activity, text, link, "", sectionId)
    }

    private fun getTimezoneOffset() {

        val cal = Calendar.getInstance()
        // Standard plus daylight offset, in minutes east of GMT. For example, one hour of standard
        // offset plus one hour of summer time gives (3600000 + 3600000) / 60000 = 120.
        val offset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (1000 * 60) //minutes from gmt

        val data = String.format("javascript:gbDidSuccessGetTimezoneOffset('%s');", offset)
        loadUrl(data)

    }

    private fun getPlayingLivePLusSectionParams() {
        // The page gets the stored current-player string only when the media browser is connected,
        // the activity has a controller, and isPlaying confirms that this section is playing. In
        // every other case it gets an empty string.
        var isPlaying = false
        var response = ""
        if (null != mMediaBrowser &&
            mMediaBrowser!!.isConnected()
        ) {

            val mediaControllerCompat = MediaControllerCompat.getMediaController(activity)

            if (mediaControllerCompat != null) {
                if (isPlaying(mediaControllerCompat)) {
                    isPlaying = true
                }
            }
        }

        if (isPlaying) {
            response = activity.getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
                Context.MODE_PRIVATE
            ).getString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "").toString()
        }
        getPlayingLivePLusParamsDidSuccess(response)
    }

    /**
     * Playing means STATE_PLAYING with metadata whose media id equals this view's sectionId.
     */
    private fun isPlaying(mediaControllerCompat: MediaControllerCompat): Boolean {
        val metadata = mediaControllerCompat.metadata
        val pbState = mediaControllerCompat.playbackState.state

        return metadata != null && pbState == PlaybackStateCompat.STATE_PLAYING && sectionId == metadata.getString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID
        )
    }

    private fun getPlayingLivePLusParamsDidSuccess(callback: String) {
        GBLog.v(TAG, "getPlayingLivePLusParamsDidSuccess")

        val data =
            String.format("javascript:gbDidSuccessGetPlayingLivePlusParams('%s');", callback)
        loadUrl(data)
    }

    private fun getUserInfos() {
        // Only users accepted by either classic-user check get the user JSON, with single quotes
        // backslash-escaped to fit the quoted argument. All others get gbDidFailGetUser with an
        // empty string.
        if (GBAppUser.instance().isValidClassicUser || GBAppUser.instance().isValidClassicUserV3) {
            val userJSONStr =
                PluginUserHelper.getUserJson().toString().replace("'", "\\'")
            val jsonUserStrCompleted = String.format("javascript:gbDidSuccessGetUser('%s');", userJSONStr)
            loadUrl(jsonUserStrCompleted)
        } else {
            val data = String.format("javascript:gbDidFailGetUser('%s');", "")
            loadUrl(data)

        }

    }

    /**
     * Callback for plugin storage functions
     *
     * @param storageResult
     */
    private fun getGbCallback(storageResult: PluginStorageHelper.StorageResult?) {
        // A null result sends nothing to the page.
        if (storageResult == null) return

        post {

            // sends data to plugin by decoding it if necessary
            var values = storageResult.values
            // Non-empty values become a one-element JavaScript array that holds the escaped JSON
            // text as a string, in the form ['...'].
            if (Utils.isStringValid(values)) {
                values = "['" + PluginUtils.refractJsonWithEscape(values).replace("'", "\\'") + "']"
            }

            // When jsonArrayCallback is set, it is sent inside [ ] and values is not used.
            val jsonArrayCallback = storageResult.jsonArrayCallback
            jsonArrayCallback?.let {
                loadUrl("javascript: gbCallback('" + jsStringContent(storageResult.callback) + "',[" + jsonArrayCallback + "]);")
            } ?: run {
                loadUrl("javascript: gbCallback('" + jsStringContent(storageResult.callback) + "'," + values + ");")

            }


        }
    }

    /**
     * Callback for onSuccess of Http Request
     *
     * @param successCallback  The callback to be passed by url
     * @param responseData     The response data
     */
    override fun didHttpRequestSuccess(successCallback: String, responseData: String?) {
        GBLog.v(TAG, "didHttpRequestSuccess")
        post {
            // A response body that is not a JSON object is replaced by {}.
            var jsonResponse: JSONObject? = null
            try {
                jsonResponse = JSONObject(responseData)
            } catch (e: JSONException) {
                jsonResponse = JSONObject()
            }

            // % is written as %25 so that the javascript: URL's percent-decoding leaves the JSON
            // as it was. The page gets gbCallback(tag, [json]).
            loadUrl(
                "javascript: gbCallback('" + jsStringContent(successCallback) + "',[" + jsonResponse.toString().replace("%", "%25") + "]);"
            )
        }
    }

    /**
     * Callback for onFailure of Http Request
     *
     * @param errorCallback    The callback to be passed by url
     * @param responseHttpCode The http response code
     * @param responseData     The response data
     */
    override fun didHttpRequestFail(errorCallback: String, responseHttpCode: Int, responseData: String?) {
        GBLog.v(TAG, "didHttpRequestFail")
        post {
            // Failure calls gbCallback(tag, [httpCode, json]), with the same {} fallback and %
            // escaping as success.
            var jsonResponse: JSONObject? = null
            try {
                jsonResponse = JSONObject(responseData)
            } catch (e: JSONException) {
                jsonResponse = JSONObject()
            }
            loadUrl(
                "javascript: gbCallback('" + jsStringContent(errorCallback) + "',[" + responseHttpCode + ", " + jsonResponse.toString().replace("%", "%25") + "]);"
            )
        }
    }

    /**
     * Callback for plugin user functions (getcurrentuser)
     *
     */
    internal fun getUserGbCallback(results: PluginUserHelper.UserResult?) {
        // A null result sends nothing. jsonResponse is placed inside the array as it is, so it
        // must already be valid JavaScript.
        if (results == null) return
        post {
            // sends data to plugin by decoding it if necessary
            loadUrl("javascript: gbCallback('" + jsStringContent(results.callback) + "',[" + results.jsonResponse + "]);")
        }
    }

    /**
     * Method used to generate javascript variables: _GB.href and _GB.params
     * they are used in Plugins with * Custom Params etc...
     *
     * @return String representing a javacsript object containing the right data
     */
    fun getGbNavigationParams(): String {
        // Builds javascript: _GB ={"href":...,"params":{...}}; from getGbHref and pageParams. Any
        // exception gives an empty string. The result is loaded directly by manageOnPageFinished
        // and embedded in a script tag by getFinalData.
        var returned = ""
        try {
            val config = JSONObject()
            config.put("href", getGbHref())
            val paramsJson = JSONObject()
            if (pageParams != null) {
                for (key in pageParams!!.keys) {
                    paramsJson.put(key, pageParams!![key])
                }
            }
            config.put("params", paramsJson)
            returned = "javascript: _GB =" + config.toString() + ";"
        } catch (e: Exception) {
            //NO-OP
        }
        return returned
    }

    private fun getGbHref(): String {
        // With no href set, the result is the app base URL, a slash, and the section's rewrite
        // URL.
        return if (gbHref.isNullOrEmpty())
            GBLinksManager.getAppBaseURL() + "/" + Settings.getGbsettingsSectionsRewriteUrl(
                sectionId
            )
        else {
            gbHref!!
        }
    }

    /**
     * Returns a json script regarding the essential information to send to plugin
     */
    private fun getGbUserInfoScript(): String {
        // binaryVersion falls back to 1.0 if the package lookup fails. language is the default
        // locale's display name, so it depends on the device language and is not a code.
        var binaryVersion = "1.0"
        try {
            val pInfo: PackageInfo = GBApplication.getAppContext().getPackageManager()
                .getPackageInfo(GBApplication.getAppContext().getPackageName(), 0)
            binaryVersion = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            GBLog.e(TAG, "problem with binary version", e)
        }

        // getFinalData also matches this exact text to detect an earlier injection, so it must
        // come out the same on every call for that check to work.
        return "var gbUserInfo = { platform:'android'," +
                " binaryVersion: '" + binaryVersion + "'," +
                "osVersion : '" + Build.VERSION.RELEASE + "'," +
                " gbVersion : '4'," +
                " deviceCode : '" + Build.MODEL + "' ," +
                " language : '" + Locale.getDefault().getDisplayLanguage() + "'}; var gbAngularMode = false;"
    }

    /**
     * Sets the platform/version/os/gbversion/device in a javascript call
     */
    private fun setGbUserInfo() {
        // Declares gbUserInfo in the page when it loads, because the scripts from getFinalData
        // exist only in content that went through loadData or loadDataWithBaseURL.
        loadUrl("javascript:" + getGbUserInfoScript())
    }

    /**
     * Takes effect the next time _GB is built, in getFinalData or manageOnPageFinished.
     */
    fun setPageParams(pageParams: Map<String, Any?>?) {
        this.pageParams = pageParams
    }

    fun setGbHref(gbHref: String) {
        this.gbHref = gbHref
    }

    /**
     * Lists the interface names that init registers; there is one entry, the gbPostInterface name.
     */
    fun getJavascriptInterfacesNames(): ArrayList<String> {
        return arrayListOf(GBPOST_JAVASCRIPT_INTERFACE_NAME)

    }

    companion object {
        /**
         * Name under which page JavaScript sees the bridge object. The private setter means only
         * this class can change it.
         */
        var GBPOST_JAVASCRIPT_INTERFACE_NAME = "Android"
            private set
    }
}
