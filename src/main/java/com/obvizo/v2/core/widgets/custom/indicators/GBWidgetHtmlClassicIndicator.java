/*
 * Shows a custom HTML widget in a recycled web view. On each refresh, the cell's height and
 * scrolling are set from the widget settings. The page is loaded only when the web view last
 * showed a different widget, or none, so a rebind to the same widget keeps the page and its state.
 * A static map shared by every instance records this. resetLastWebviewLoaded empties it so that
 * every web view reloads at its next refresh.
 */
package com.obvizo.v2.core.widgets.custom.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.WidgetHtmlWebview;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.custom.views.WHtmlClassicCell;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A custom HTML widget: its page ("sectionUrl") in a web view of the widget's height. A web view
 * keeps its page while it shows the same widget, until the widget's items are built again.
 */
public class GBWidgetHtmlClassicIndicator extends WidgetBaseIndicator {

    /**
     * The widget whose page each web view loaded last.
     */
    private static final Map<WidgetHtmlWebview, String> sLastWebviewLoaded = new WeakHashMap<>();

    public GBWidgetHtmlClassicIndicator(GBWidgetItem item) {
        super(item);
    }

    /**
     * The web views load their page again at their next display.
     */
    public static void resetLastWebviewLoaded() {
        sLastWebviewLoaded.clear();
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WHtmlClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WHtmlClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(holder, adapter, params, position, column);
        WHtmlClassicCell cell = (WHtmlClassicCell) holder.itemView;
        WidgetHtmlWebview webview = cell.getWebView();
        String widgetId = widgetItem.getWidgetId();

        ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
        // The height setting is in dp and is converted to pixels. It is applied on every refresh,
        // because a recycled web view may have held another widget's height.
        layoutParams.height = UiUtils.convertDpToPixel(WidgetsSettings.getGbsettingsWidgetsHeight(widgetId));
        webview.setLayoutParams(layoutParams);
        webview.setScrollEnabled(WidgetsSettings.getGbsettingsWidgetsScrollEnabled(widgetId));

        // A web view not in the map gives null, which never equals the id, so it loads. For
        // example, a view that showed A and is rebound to B reloads. Back on A, it reloads again,
        // since the map now holds B. widgetId must not be null.
        if (!widgetId.equals(sLastWebviewLoaded.get(webview))) {
            // The id is recorded before loading, so a later refresh for the same widget skips the
            // block even while the page is still loading.
            sLastWebviewLoaded.put(webview, widgetId);
            webview.init(new PluginWebView.PluginSettings(widgetItem.getParentWidgetSectionId(), -1, new PluginParams()));
            // JavaScript is on unless the widget's setting disables scripts. It is set after init
            // and before loading the page.
            webview.getSettings().setJavaScriptEnabled(!WidgetsSettings.getGbsettingsWidgetsScriptDisabled(widgetId));
            String html = DataManager.instance().getHTML(WidgetsSettings.getGbsettingsSectionsSectionurl(widgetId));
            // A null page loads as an empty document. The app base URL plus a slash is the base
            // against which the page's relative links resolve.
            webview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL() + "/", html != null ? html : "", "text/html", "UTF-8", null);
        }

        // Borders, margins and corners are applied on every refresh, whether or not the page was
        // reloaded.
        manageBorders(cell, params);
        manageMargins(cell, params);
        manageWidgetCorners(cell, params);
    }

    @Override
    public WHtmlClassicCell.WCustomUIParameters getUIParameters(String sectionId) {
        return new WHtmlClassicCell.WCustomUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
