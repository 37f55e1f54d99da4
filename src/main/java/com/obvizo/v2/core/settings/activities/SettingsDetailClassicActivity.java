/*
 * Shows a settings section's credits in one of two views, chosen by the section's creditshtml
 * value. One is a WebView that loads the text inside a raw HTML template, filled with the
 * section's font, colours and alignment. The other is a plain TextView styled with the same font.
 * startActivity passes the section id as the "sectionId" extra, and mSectionId from the base class
 * keys every Settings lookup. Lateral slide animations are paired: forward ones on opening, back
 * ones in finish().
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

/**
 * The credits of the app, from the settings section: HTML (in the credits template) when the
 * section says so, plain text otherwise. Links open outside the page.
 */
public class SettingsDetailClassicActivity extends GBNavbarActivity {

    public static void startActivity(Activity source, String sectionId) {
        Intent intent = new Intent(source, SettingsDetailClassicActivity.class);
        intent.putExtra("sectionId", sectionId);
        source.startActivity(intent);
        // The forward transition is set on the source right after it starts this screen, so it
        // applies to this opening.
        source.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is overridden below, so the back button also plays the back lateral
                // animation.
                finish();
            }
        });
        mNavBar.setTitle(Languages.getCredits(), true);

        FrameLayout container = findViewById(R.id.settings_detail_classic_container);
        container.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        WebView webView = findViewById(R.id.settings_detail_classic_webview);
        View scrollView = findViewById(R.id.settings_detail_classic_scrollview);
        TextView textView = findViewById(R.id.settings_detail_classic_textview);
        ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin = mNavBar.getNavBarHeight();
        ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).topMargin = mNavBar.getNavBarHeight();

        String credits = Settings.getGbsettingsSectionsCreditscontent(mSectionId);
        GBSettingsFont textFont = Settings.getGbsettingsSectionsTextfont(mSectionId);
        // Only a value of exactly 1 selects HTML; any other value shows plain text. Each branch
        // hides the view it does not use.
        if (Settings.getGbsettingsSectionsCreditshtml(mSectionId) == 1) {
            scrollView.setVisibility(View.GONE);
            webView.setWebViewClient(new CustomWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (Utils.isStringValid(url)) {
                        if (URLUtil.isValidUrl(url)) {
                            IntentUtils.startDefaultBrowser(SettingsDetailClassicActivity.this, url, mSectionId);
                        } else {
                            IntentUtils.doActionView(SettingsDetailClassicActivity.this, url);
                        }
                    }
                    return true;
                }

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[0];
                }
            });
            // Transparent, like the [BACKGROUNDCOLOR] placed in the template, so the screen's own
            // background shows behind the credits.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Relative references in the credits HTML resolve against the app base URL.
            webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatHtml(credits, textFont), "text/html", "UTF-8", null);
        } else {
            webView.setVisibility(View.GONE);
            textView.setText(credits);
            textView.setTextColor(textFont.getColor());
            // setTextSize(float) reads the font size as scaled pixels.
            textView.setTextSize(textFont.getSize());
            textView.setTypeface(DataManager.instance().getTypeface(textFont.getUrlFont()));
            if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                textView.setGravity(Gravity.RIGHT);
            }
        }
    }

    /**
     * The credits in the credits template, with the section's text font and colours.
     */
    private String formatHtml(String credits, GBSettingsFont textFont) {
        // Fills the template's bracketed placeholders in turn. Pattern.quote makes each bracketed
        // name match literally in replaceAll, since brackets are regex syntax; replace() is
        // already literal.
        String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);
        html = html.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
        for (String margin : new String[]{"[MARGINLEFT]", "[MARGINRIGHT]", "[MARGINTOP]", "[MARGINBOTTOM]"}) {
            // Each of the four margins becomes 0px and each padding 10px. The container padding
            // taken from the section settings supplies the outer spacing.
            html = html.replaceAll(Pattern.quote(margin), "0px");
        }
        for (String padding : new String[]{"[PADDINGLEFT]", "[PADDINGRIGHT]", "[PADDINGTOP]", "[PADDINGBOTTOM]"}) {
            html = html.replaceAll(Pattern.quote(padding), "10px");
        }
        String align = Settings.getGbsettingsSectionsIsrtl(mSectionId) ? "right" : "left";
        html = html.replace("[FONT-FACE]", Utils.fontFaceCss(textFont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(textFont.getUrlFont())));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), Utils.fontCss(textFont.getFontType(), textFont.getSize(), textFont.getColor(), align));
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");
        // With global margins disabled the placeholder becomes empty; otherwise it becomes "0
        // !important".
        html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? "" : "0 !important");
        // The credits go in last, so a bracketed placeholder name inside the credits text is left
        // as written. Utils.formatNewLinesInContent converts its line breaks first.
        return html.replace("[CONTENT]", Utils.formatNewLinesInContent(credits));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so coming back to the screen counts as another page view.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the back lateral animation replaces the default closing
        // transition.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
