/*
 * Shows the login terms full screen under a collapsed navigation bar, sliding in from the bottom
 * and out downward. When the terms setting is a valid string, formatHtml fills a bundled HTML
 * template with margins, padding, font, colours and the terms content. That page loads into a
 * WebView whose link taps are handed outside the WebView. Otherwise the WebView is hidden and the
 * setting goes into a styled TextView. onStart and onStop keep the shared application counter and
 * stats tracking in step, and onResume records the page view.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TermsDetailClassicActivity extends GBNavbarActivity
{
    public static void startActivity(Activity source)
    {
        Intent credits_intent = new Intent(source, TermsDetailClassicActivity.class);
        // The literal "none" is sent as the section id extra; mSectionId, used below for the close
        // button, stats and the section margin and border lookups, comes from the parent class.
        credits_intent.putExtra("sectionId", "none");
        source.startActivity(credits_intent);
        source.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated into the parent's mContent container, and the views looked up
        // below come from it.
        inflater.inflate(R.layout.settings_detail_classic_activity, mContent, true);

        //Header button
        CommonNavbarButton back_button = CommonNavbarButton.createCloseButton(this, mSectionId);
        
        mNavBar.addLeftButton(back_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        //Background
        ImageView background = findViewById(R.id.main_background);
        // The background image is the default drawable, with null as the first argument and white
        // as the fallback colour.
        Drawable bg_image = DataManager.getDefaultDrawable(null, Color.WHITE);
        background.setImageDrawable(bg_image);

        //Margins
        int left_margin = Settings.getGbsettingsMarginLeft(true);
        int top_margin = Settings.getGbsettingsMarginTop(true);
        int right_margin = Settings.getGbsettingsMarginRight(true);
        int bottom_margin = Settings.getGbsettingsMarginBottom(true);
        
        FrameLayout webview_container = findViewById(R.id.settings_detail_classic_container);
        webview_container.setPadding(left_margin, top_margin, right_margin, bottom_margin);
        
        WebView wv_content = findViewById(R.id.settings_detail_classic_webview);
        // The cast requires the WebView's parent in the layout to be a RelativeLayout; a top
        // margin equal to the navigation bar height keeps the content from starting under the bar.
        RelativeLayout.LayoutParams wv_layoutparams = (RelativeLayout.LayoutParams) wv_content.getLayoutParams();
        wv_layoutparams.topMargin = mNavBar.getNavBarHeight();
        wv_content.setLayoutParams(wv_layoutparams);

        //Content
        TextView tv_content = findViewById(R.id.settings_detail_classic_textview);
        // The scroll view that holds the TextView gets the same top offset, so both display modes
        // line up.
        RelativeLayout.LayoutParams tv_params = (RelativeLayout.LayoutParams) findViewById(R.id.settings_detail_classic_scrollview).getLayoutParams();
        tv_params.topMargin = mNavBar.getNavBarHeight();
        findViewById(R.id.settings_detail_classic_scrollview).setLayoutParams(tv_params);

        // Right-to-left text is right-aligned here; the HTML branch aligns it instead through the
        // font CSS built in formatHtml.
        if(Settings.getGbsettingsIsrtl())
        {
            tv_content.setGravity(Gravity.RIGHT);
        }

        if(Utils.isStringValid(Settings.getGbsettingsLoginTerms()))
        {
            String html = formatHtml();

            // Only one of the two views is shown: this branch hides the scroll view and the else
            // branch hides the WebView.
            findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);

            GBLog.bigString("html", new StringBuilder(html));
            
            wv_content.setWebChromeClient(new CustomWebChromeClient());
            wv_content.setWebViewClient(new CustomWebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Returning true for every URL keeps the WebView on the terms page. A
                    // non-empty URL that URLUtil accepts, such as http or https, opens in the
                    // default browser. Any other non-empty string, for instance a mailto link,
                    // goes to doActionView.
                    if(url != null && url.length() > 0)
                    {
                        if(URLUtil.isValidUrl(url))
                            IntentUtils.startDefaultBrowser(TermsDetailClassicActivity.this, url, mSectionId);
                        else
                            IntentUtils.doActionView(TermsDetailClassicActivity.this, url);
                    }
        
                    return true;
                }
                
                @Override
                protected String[] getJavascriptInterfaceNames()
                {
                    // An empty array supplies no JavaScript interface names to
                    // CustomWebViewClient.
                    return new String[0];
                }
            });
    
            WebSettings webSettings = wv_content.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
    
            wv_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // The app base URL lets relative links and image paths in the terms resolve against
            // it.
            wv_content.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
            // A transparent WebView lets whatever is behind it show through wherever the page
            // itself draws nothing.
            wv_content.setBackgroundColor(Color.TRANSPARENT);
    
            if(Utils.hasLollipop_API21())
                wv_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    
            wv_content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        else
        {
            wv_content.setVisibility(View.GONE);
            
            // This branch runs when the terms setting is not a valid string; text colour, typeface
            // and size come from the login text font settings.
            tv_content.setText(Settings.getGbsettingsLoginTerms());
            tv_content.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            tv_content.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontFonttype()));
            tv_content.setTextSize(Settings.getGbsettingsLoginTextfontSize());
        }
    }

    @Override
    public void onStart()
    {
        // The counter is incremented before super.onStart; tracking starts if not already running,
        // and onStop reverses both.
        GBApplication.incrementCounter();

        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();

        StatsManager.getInstance().startTrackingExternStats(this);

        super.onStart();
    }

    @Override
    public void onStop()
    {
        GBApplication.decrementCounter();

        // Tracking stops only when no counted screen remains started.
        if(GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();

        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //Stats
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        // Besides the page view, a settings_detail_view event with the action "Did Appear" is sent
        // on every resume, not only the first.
        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "/");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    /**
     * Fills the raw settings_credits_html template. Margins come from section settings for
     * mSectionId, and padding is fixed at 10px per side. Background is white and text black,
     * whatever the login colour settings say.
     */
    private String formatHtml()
    {
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginBottom = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        int paddingTop = 10;
        int paddingBottom = 10;
        int paddingLeft = 10;
        int paddingRight = 10;

        String content = Utils.formatNewLinesInContent(Settings.getGbsettingsLoginTerms());
        // Inserts the attributes right after the tag name: <img src="a.png"> becomes <img
        // max-width="100%" height=auto src="a.png">. Only a lowercase tag followed by a space
        // matches.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);

        //Viewport
        String screen_width = "device-width";

        // With device-width the result is "width=device-width user-scalable=no, initial-scale=1,
        // maximum-scale=1, minimum-scale=1", which sets the page to the screen width with zooming
        // disabled.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", screen_width);

        html = html.replace("[VIEWPORT]", viewport);

        // Pattern.quote makes the square brackets match literally instead of forming a character
        // class, and replaceAll replaces every occurrence; for example, a margin of 8 turns
        // [MARGINLEFT] into 8px.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), paddingLeft + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), paddingRight + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), paddingBottom + "px");

        String fontType = Settings.getGbsettingsLoginTextfontFonttype();
        float fontSize = Settings.getGbsettingsLoginTextfontSize();
        int textFontColor = Color.BLACK;
        String textFontCss = Utils.fontCss(fontType, fontSize, textFontColor);
        String textFontCssForRtlLtr = textFontCss;
    
        // For right-to-left layouts the font CSS is rebuilt with an extra "right" argument;
        // otherwise the plain CSS is used.
        if(Settings.getGbsettingsIsrtl())
            textFontCssForRtlLtr = Utils.fontCss(fontType, fontSize, textFontColor, "right");
    
        // The font-face rule points at the absolute URL of the configured login font file.
        html = html.replace("[FONT-FACE]", String.format("%s", Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsLoginTextfontUrl()))));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCssForRtlLtr);
        String bgColorForCss = UiUtils.colorForCss(Color.WHITE);
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), bgColorForCss);

        //Borders
        int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        String bordercolor_css = UiUtils.colorForCss(bordercolor);
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), bordercolor_css);
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

        // When the section disables global margins, the placeholder is emptied; otherwise it
        // becomes "0 !important".
        if(Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId))
        {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        }
        else
        {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // The content goes in last and with a literal replace, so placeholder text or $ signs
        // inside the terms are left as written instead of being substituted.
        html = html.replace("[CONTENT]", content);

        return html;
    }

    @Override
    public boolean isNavbarCollapsed()
    {
        return true;
    }

    @Override
    public void finish()
    {
        super.finish();
        // The slide-down exit pairs with the slide-up entry in startActivity; it must follow
        // super.finish.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

}
