/*
 * Renders a section's policy text as a styled HTML page inside a PluginWebView under a collapsed
 * navbar. A subclass passes its title and body through setTitle and setTextContent, then calls
 * refreshData. refreshData fills a raw HTML template with spacing, fonts, colours and content
 * taken from the section's settings, sets the page's top padding to clear the navbar, loads the
 * page and links navbar animation to web view scrolling. refreshData needs onCreateView to have
 * run first, for mIsRtl and mNavbar, and onViewCreated, for mWebView. Links tapped in the page go
 * first to GBLinksManager.
 */
package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.obvizo.blockislandx.R
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType
import java.util.regex.Pattern

abstract class PolicyBaseFragment : SimpleNavbarFragment() {
    private var mTextContent: String? = null

    private var mMarginTop: Int = 0
    private var mMarginLeft: Int = 0
    private var mMarginBottom: Int = 0
    private var mMarginRight: Int = 0

    /**
     * Left and right padding, in CSS px, written into the template's [PADDINGLEFT] and
     * [PADDINGRIGHT] placeholders; the vertical pair below fills [PADDINGTOP] and [PADDINGBOTTOM].
     */
    private var mPaddingLeft = 8
    private var mPaddingRight = 8
    private val mPaddingTop = 10
    private val mPaddingBottom = 10

    /**
     * Holds a request made through removeRightButtons() before the navbar exists, so onCreateView
     * can apply it once the view is built.
     */
    private var removeRightButtons: Boolean = false

    private lateinit var mWebView: PluginWebView
    private lateinit var mContainer: FrameLayout
    private lateinit var mScrollView: ObservableScrollView
    private var mTitle: String? = null
    /**
     * Read from section settings in onCreateView; formatHtml and treatTitleAlignment use it to
     * right-align text and mirror the title alignment.
     */
    private var mIsRtl: Boolean = false
    private var mTitleAlign: String = "left"
    private var htmlContent: String? = null
    /**
     * Converts the navbar's pixel height into CSS px in loadWV; it is never left at 0, so the
     * division there cannot fail.
     */
    private var screenDensity = 0f

    @LayoutRes
    private val LAYOUT_ID = R.layout.policy_base_fragment

    private val TAG = PolicyBaseFragment::class.simpleName

    private val IS_FROM_PROFILE = "IS_FROM_PROFILE"


    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    override fun isDragEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenDensity = resources.displayMetrics.density
        // The check truncates first, so a density below 1 is also replaced: 0.75 gives toInt() 0,
        // which becomes 1.
        screenDensity = if (screenDensity.toInt() == 0) 1F else screenDensity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The policy layout is attached to the parent's contentView, so the scroll view and
        // container are looked up from the whole fragment view.
        inflater.inflate(LAYOUT_ID, contentView, true)

        mScrollView = view!!.findViewById(R.id.policy_scrollview)
        mScrollView.setClipToPadding(false)

        mContainer = view.findViewById(R.id.policy_v3_container)

        val bgColor = Settings.getGbsettingsSectionsListbackgroundcolorWithOpacity(mSectionId)
        mContainer.setBackgroundColor(bgColor)

        // Applies a removeRightButtons() call made before the view existed.
        if (removeRightButtons)
            mNavbar.removeRightButtons()

        val args = arguments
        if (args != null) {
            // A missing key reads as false, so the section title is set only when the caller
            // passed true.
            val from_profile = args.getBoolean(IS_FROM_PROFILE)
            if (from_profile) {
                mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true)
            }
        }

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)

        return view
    }

    override fun isCoverTransition(): Boolean {
        if (arguments == null) return false
        // The cover transition is used only when the page was opened from the profile and the
        // section's detail animation is COVER.
        val from_profile = requireArguments().getBoolean(IS_FROM_PROFILE)
        val detailAnimType = Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId)
        return from_profile && detailAnimType == DetailOpeningAnimationType.COVER
    }

    override fun onScreenStateChanged(screenState: InsetsManager.OnScreenState?) {
        // the bottom inset is ignored when hosted by the root privacy activity
        if (activity is RootPrivacyActivity) return

        val mode = InsetsManager.getInsetValue(mSectionId)
        // Only the bottom padding changes, set to the section's inset value; the other three sides
        // are kept as they are.
        mContainer.setPadding(mContainer.paddingLeft, mContainer.paddingTop, mContainer.paddingRight, mode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mWebView = view.findViewById(R.id.view_webview)

        val pluginSettings = PluginWebView.PluginSettings(mSectionId, mSubsectionIndex)
        // The plugin settings tie the web view to this section and subsection before JavaScript
        // and the client are set up.
        mWebView.init(pluginSettings)

        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.allowFileAccess = true
        mWebView.webViewClient = object : CustomWebViewClient() {

            override fun getJavascriptInterfaceNames(): Array<String> {
                return arrayOf(
                    PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME,
                    "GalleryPicture",
                    "VideoHTML5"
                )
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The plugin web view is told the page finished before the base client's own
                // handling runs.
                mWebView.onPageFinish()
                super.onPageFinished(view, url)
            }

            // Every path returns true, so the WebView never follows a link itself. A non-empty URL
            // goes to GBLinksManager first; if that returns false, mWebView.interpretUrl decides
            // the result. An empty URL, or any exception such as activity!! on a detached
            // fragment, also ends in true.
            override fun shouldOverrideUrlLoading(view: WebView?, strURL: String): Boolean {
                if (strURL.isNotEmpty()) {
                    try {
                        val isOpenInWebView =
                            GBLinksManager.instance().processInternalLink(
                                strURL,
                                GBLinkContextBundle.createWebviewContext(
                                    activity!!,
                                    strURL,
                                    mSectionId
                                )
                            )
                        return if (!isOpenInWebView) mWebView.interpretUrl(strURL) else true
                    } catch (e: Exception) {
                        GBLog.e(TAG, e.message, e)
                        return true
                    }

                }

                return true
            }
        }

        if (isCoverTransition()) {
            // let the drag layout follow the web view's scrolling
            mDragLayout.attachScrollableView(mWebView)
        }
    }

    fun removeRightButtons() {
        removeRightButtons = true
        // The safe call skips the navbar if it is not yet set; the flag above covers that case.
        mNavbar?.removeRightButtons()
    }

    /**
     * Must run after setTitle/setTextContent and after the view is created, because mWebView is
     * lateinit and mIsRtl is read in onCreateView.
     */
    protected open fun refreshData() {
        htmlContent = formatHtml()

        // For example, with navBarHeight 168 px, the default mMarginTop 0 and density 3, marginTop
        // is 168 and loadWV writes padding-top:56px.
        val marginTop =
            mNavbar.navBarHeight + (mMarginTop * screenDensity).toInt()

        loadWV(marginTop)

        NavbarScrollHelper.Builder(mNavbar)
            .setWebview(mWebView)
            .setAnimThreshold(templateNavbarAnimationThreshold)
            .build()
    }

    private fun loadWV(marginTop_dp_pixel: Int) {
        screenDensity = if (screenDensity == 0f) 1F else screenDensity
        // Only the first "padding-top:<digits>px" in the whole page is rewritten, wherever it sits
        // in the template; if none is found the HTML is loaded unchanged.
        htmlContent = htmlContent!!.replaceFirst(
            "padding-top:\\d+px".toRegex(),
            "padding-top:" + (marginTop_dp_pixel / screenDensity).toInt() + "px"
        )
        // The app base URL lets relative resources in the template resolve.
        val baseUrl = GBLinksManager.getAppBaseURL()
        mWebView.loadDataWithBaseURL(
            baseUrl, htmlContent!!, "text/html", "UTF-8", null
        )
    }

    private fun formatHtml(): String {
        // Sanitizing must come first because mTextContent is embedded right after; title and text
        // are inserted as-is, so any markup in them is rendered.
        sanitizeHtml()

        val contentHtml = if (Utils.isStringValid(mTitle))
            "<p class=\"title\">$mTitle</p><div class=\"content\">$mTextContent</div>"
        else
            "<div class=\"content\">$mTextContent</div>"

        var html = DataManager.instance().getStringFromResources(R.raw.policy_base_html)

        // This produces "width=device-width user-scalable=no, initial-scale=1, …", which locks
        // zooming.
        val viewport =
            String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width")
        html = html.replace("[VIEWPORT]", viewport)

        // Pattern.quote is needed because the brackets would otherwise form a regex character
        // class; each replace swaps every occurrence, not just the first.
        var m = Pattern.quote("[MARGINLEFT]")
        html = html.replace(m.toRegex(), "${mMarginLeft}px")
        m = Pattern.quote("[MARGINRIGHT]")
        html = html.replace(m.toRegex(), "${mMarginRight}px")
        m = Pattern.quote("[MARGINTOP]")
        html = html.replace(m.toRegex(), "${mMarginTop}px")
        m = Pattern.quote("[MARGINBOTTOM]")
        html = html.replace(m.toRegex(), "${mMarginBottom}px")
        m = Pattern.quote("[PADDINGLEFT]")
        html = html.replace(m.toRegex(), "${mPaddingLeft}px")
        m = Pattern.quote("[PADDINGRIGHT]")
        html = html.replace(m.toRegex(), "${mPaddingRight}px")
        m = Pattern.quote("[PADDINGTOP]")
        html = html.replace(m.toRegex(), "${mPaddingTop}px")
        m = Pattern.quote("[PADDINGBOTTOM]")
        html = html.replace(m.toRegex(), "${mPaddingBottom}px")

        val titleSettings = Settings.getGbsettingsSectionsTitlefont(mSectionId)
        // Throws if the section has no title font settings; the text font below has the same
        // requirement.
        val titleFontType = titleSettings!!.fontType
        val titleFont: String
        mTitleAlign = treatTitleAlignment()
        titleFont = Utils.fontCss(titleFontType, titleSettings.size.toFloat(), titleSettings.color, mTitleAlign)

        val titleFontFace = Utils.fontFaceCss(
            titleFontType,
            DataManager.instance().getItemsAbsoluteUrl(titleSettings.urlFont)
        )

        val textSettings = Settings.getGbsettingsSectionsTextfont(mSectionId)
        var textAlign = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId)
        // RTL forces right-aligned body text, whatever alignment the section stores.
        if (mIsRtl == true) {
            textAlign = "right"
        }
        val textFont = Utils.fontCss(textSettings!!.fontType, textSettings.size.toFloat(), textSettings.color, textAlign)

        val textFontFace = Utils.fontFaceCss(
            textSettings.fontType,
            DataManager.instance().getItemsAbsoluteUrl(textSettings.urlFont)
        )

        val fontFaceCss = String.format("%s\n%s\n", titleFontFace, textFontFace)
        html = html.replace("[FONT-FACE]", fontFaceCss)
        m = Pattern.quote("[TITLEFONT]")
        html = html.replace(m.toRegex(), titleFont)
        m = Pattern.quote("[TEXTFONT]")
        html = html.replace(m.toRegex(), textFont)
        m = Pattern.quote("[FONTSIZE]")
        html = html.replace(m.toRegex(), "${textSettings.size}px")

        var linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId)
        // A stored colour of 0 counts as unset and falls back to the text colour.
        linkColor = if (linkColor != 0) linkColor else textSettings.color

        m = Pattern.quote("[LINKCOLOR]")
        html = html.replace(m.toRegex(), UiUtils.colorForCss(linkColor))

        m = Pattern.quote("[BACKGROUNDCOLOR]")
        html = html.replace(m.toRegex(), UiUtils.colorForCss(Settings.getGbsettingsSectionsListbackgroundcolorWithOpacity(mSectionId)))

        // Content is substituted last, so placeholder-like tokens inside the policy text are not
        // replaced by the steps above.
        html = html.replace("[CONTENT]", contentHtml)

        return html
    }

    /**
     * In RTL, "left" and "right" are swapped and any other value becomes "center"; otherwise the
     * stored value is returned unchanged.
     */
    private fun treatTitleAlignment(): String {

        val txtAlign = Settings.getGbsettingsSectionsTitlealign(mSectionId)
        if (mIsRtl == true) {
            return when (txtAlign) {
                "left" -> "right"
                "right" -> "left"
                else -> "center"
            }
        } else
            return txtAlign
    }

    protected open fun sanitizeHtml() {
        if (mTextContent.isNullOrEmpty()) {
            return
        }

        // The pattern matches the four-character text backslash, r, backslash, n, not a real line
        // break, and turns each into <br>.
        mTextContent = mTextContent!!.replace("\\\\r\\\\n".toRegex(), "<br>")
        // Turns each escaped quote (backslash, apostrophe) into a plain apostrophe.
        mTextContent = mTextContent!!.replace("\\\'", "'")
    }

    /**
     * The setters only store values; nothing is displayed until refreshData rebuilds the page.
     */
    protected fun setTitle(title: String?) {
        mTitle = title
    }

    protected fun setTextContent(textContent: String?) {
        mTextContent = textContent
    }

    companion object {

        val FORCE_SECTION_TITLE = "FORCE_SECTION_TITLE"
    }
}
