/*
 * Shows one place as a full HTML page in a web view. newInstance stores the section id and the
 * place's id, and onCreate looks the place up in DataManager's detail cache. onCreateView sets up
 * a web view that hands every link to GBLinksManager, then loads the page built by formatHtml
 * against the app's base URL. formatHtml first builds the place's content from a template, then
 * fills the placeholders of the map_html raw page from the section's detail settings, inserting
 * the content last.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

/**
 * Detail of a place for the "HTML" content template: the whole page is the place shown through
 * the HTML template of the section's detail ("htmlTemplate", else the app's "mapsHtmlTemplate",
 * else the place's content), the place's tags ([TITLE], [ADDRESS]...) filled in, in the styles of
 * the map_html page. Links of the page open as the app's links.
 */
public class MapsDetailGridFragment extends Fragment {

    /**
     * Tag for the warning logged when the place is missing from the cache.
     */
    private static final String TAG = MapsDetailGridFragment.class.getSimpleName();

    /**
     * Both are set in onCreate. mMap stays null when the arguments are missing or the cache has no
     * item with that id.
     */
    private String mSectionId;
    private GBMaps mMap;

    /**
     * @param hasAdView whether the page would host an ad banner; this page has none, the detail
     *                  activity shows the section's banner
     */
    public static MapsDetailGridFragment newInstance(String sectionId, GBMaps map, boolean hasAdView) {
        // Only the place's id goes into the arguments, and the object is fetched from the cache
        // again when the fragment is created.
        MapsDetailGridFragment f = new MapsDetailGridFragment();
        Bundle b = new Bundle();
        b.putBoolean("hasAdView", hasAdView);
        b.putString("section_index", sectionId);
        b.putString("mapId", map.getId());
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSectionId = args.getString("section_index");
            // The cached item is cast, so the id must belong to a GBMaps item.
            mMap = (GBMaps) DataManager.instance().getItemFromCacheForDetails(args.getString("mapId"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maps_detail_grid_fragment, container, false);
        WebView webView = view.findViewById(R.id.maps_detail_grid_webview);
        // The page's scripts run, and the transparent background lets the fragment's background
        // show through the page's transparent colours.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // No JavaScript interface is registered, and the override below returns true for every
        // URL. The web view never navigates by itself, and each link is handed to GBLinksManager.
        // A link is dropped when the fragment has no activity.
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // No JavaScript interface is added to this web view.
                return new String[0];
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (getActivity() != null) {
                    GBLinksManager.instance().processLink(getActivity(), url, mSectionId);
                }
                return true;
            }
        });

        // Without a place, the web view is left empty but the view is still returned.
        if (mMap == null) {
            GBLog.w(TAG, "Place not found in the cache");
            return view;
        }
        // The app base URL lets relative URLs in the page resolve against it.
        webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatHtml(), "text/html", "UTF-8", null);
        return view;
    }

    /**
     * mMap must not be null, which onCreateView checks before calling this method.
     */
    String formatHtml() {
        String template = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        if (!Utils.isStringValid(template)) {
            template = Settings.getGbsettingsMapshtmltemplate();
        }
        // The section's template is used first, then the app's maps template. When neither is
        // valid, the place's own content is used as it is.
        String content = Utils.isStringValid(template) ? mMap.replaceTagsInString(template) : mMap.getContent();
        content = "<div class=\"content\">" + Utils.formatNewLinesInContent(content) + "</div>";
        // Only tags written exactly as "<img " followed by a space get the max-width attribute.
        content = Utils.encapsulateIframes(content.replaceAll("<img ", "<img max-width=\"100%\" height=auto "));

        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        String align = isRtl ? "right" : "left";
        DataManager dataManager = DataManager.instance();

        String html = dataManager.getStringFromResources(R.raw.map_html);
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace hits every "</style>" in the page, so the custom block follows each
            // style element. Because it comes later in the page, its rules win over earlier rules
            // of equal specificity.
            html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }
        html = html.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
        for (String margin : new String[]{"[MARGINLEFT]", "[MARGINRIGHT]", "[MARGINTOP]", "[MARGINBOTTOM]", "[PADDINGTOP]"}) {
            // Placeholders contain brackets, which act as a character class in a regex, so
            // Pattern.quote makes replaceAll match them literally.
            html = html.replaceAll(Pattern.quote(margin), "0px");
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        // The padding resource is converted from pixels to dp and written as CSS px. For example,
        // 48 px at a density of 3 becomes "16px".
        int paddingDp = (int) UiUtils.convertPixelsToDp(padding);
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), paddingDp + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), paddingDp + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), paddingDp + "px");

        String titleType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String subtitleType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String textType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // Fills in three @font-face rules, for the title, subtitle and text fonts, each pointing
        // at the absolute URL of its font file.
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n",
                Utils.fontFaceCss(titleType, dataManager.getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId))),
                Utils.fontFaceCss(subtitleType, dataManager.getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId))),
                Utils.fontFaceCss(textType, dataManager.getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), Utils.fontCss(titleType, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), align));
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), Utils.fontCss(subtitleType, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), align));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), Utils.fontCss(textType, textSize, Settings.getGbsettingsSectionDetailTextfontColor(mSectionId), align));
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 falls back to the subtitle colour.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        // The background and border are transparent and the border width is 0, so the page draws
        // without a frame over the fragment.
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "0px");
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        // The placeholder is emptied when the section disables global margins, and otherwise
        // becomes "0 !important".
        html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? "" : "0 !important");
        html = html.replace("[BLOCKQUOTE]", isRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        if (isRtl) {
            // Only an exact "<body>\n<div class=\"main\">" in the page gets the rtl direction.
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }
        // The content goes in last, so any bracketed placeholder text inside the place's content
        // is left as it is.
        return html.replace("[CONTENT]", content);
    }
}
