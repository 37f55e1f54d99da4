package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the items of the widgets of a page: one widget from its own content source, or several
 * widgets of a section in one request to the section's content source.
 */
public class WidgetsRequestManager {

    private static final String TAG = WidgetsRequestManager.class.getSimpleName();

    private static WidgetsRequestManager sInstance;

    private WidgetsRequestManager() {
    }

    public static synchronized WidgetsRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new WidgetsRequestManager();
        }
        return sInstance;
    }

    /**
     * Loads the first page of the list at url (a widget's content source) and gives its items to
     * the listener, on the main thread.
     *
     * @param sectionId   the section the widget opens (the section of its items)
     * @param isFirstLoad true when the widget shows no items yet, false for a refresh
     * @param useGeoloc   true to put the device's location in the url
     */
    public void retrieveContentDataFromUrl(String url, IDataManager.ItemsListener listener, String sectionId, boolean isFirstLoad, boolean useGeoloc) {
        if (!Utils.isStringValid(url)) {
            GBLog.w(TAG, "No content source for a widget of section " + sectionId);
            listener.itemsNotRetrieved();
            return;
        }
        if (useGeoloc) {
            url = GBContentSource.putGeolocInUrl(url, null);
        }
        DataManager.instance().getItems(listener, url, sectionId, -1, null, false, true, false, !isFirstLoad, false);
    }

    /**
     * Loads the items of several widgets of the section in one request to the section's content
     * source, the widget ids in its "widgets" parameter; the answer gives the items of each widget.
     * Nothing is asked when there is no such widget.
     */
    public void retrieveAggregatedContentData(String sectionId, List<WidgetLoaderContent> widgetLoaders, IDataManager.ItemsAggregatListener listener, boolean isFirstPage) {
        if (widgetLoaders == null || widgetLoaders.isEmpty()) {
            return;
        }
        GBContentSource sectionContentSource = Settings.getGbsettingsSectionsContentsourceObject(sectionId);

        StringBuilder widgetIds = new StringBuilder();
        for (WidgetLoaderContent widgetLoader : widgetLoaders) {
            if (widgetIds.length() > 0) {
                widgetIds.append(',');
            }
            widgetIds.append(widgetLoader.mWidgetId);
        }
        Map<String, String> params = new HashMap<>(sectionContentSource.getParams());
        params.put("widgets", widgetIds.toString());

        DataManager.instance().getAggregatedItems(listener, sectionContentSource.getUrl(), params, isFirstPage, false, !isFirstPage);
    }
}
