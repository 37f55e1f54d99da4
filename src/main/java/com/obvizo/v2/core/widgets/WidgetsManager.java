package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provide a way to manage all page widgets and their data to display in
 * content.
 * The manager works with the factory to construct widget loaders.
 * Widget loaders report their built items through
 * {@link WidgetLoader.WidgetLoaderListener}, and aggregated content is
 * received through {@link IDataManager.ItemsAggregatListener}.
 * <p>
 * When data is parsed, another step to convert all parsed data in GBWidgetItem,
 * is necessary for displaying content in the ui layer.
 * </p>
 * <p>Registered listeners are called back with each chunk of built items.</p>
 *
 * @see WidgetsFactory
 * @see WidgetLoader
 */
public class WidgetsManager implements WidgetLoader.WidgetLoaderListener,
        IDataManager.ItemsAggregatListener {

    /**
     * Listener to widget items status of construction.
     */
    public interface WidgetManagerListener {

        /**
         * isFirst is true when the receiver should clear what it already shows before appending
         * this chunk.
         */
        void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean isFirst);

        /**
         * Called once per live listener when a widget's items, or the whole aggregated request,
         * could not be retrieved.
         */
        void onDataRefreshedError();
    }

    private final String mSectionId;

    private Context mContext;

    /**
     * Listeners are held weakly so this manager does not keep a screen alive; cleared references
     * are skipped, not removed.
     */
    private List<WeakReference<WidgetManagerListener>> mListenerRefList = new ArrayList<>();

    /**
     * Keyed by widget id, so a duplicate id in the settings keeps only the last loader built for
     * it.
     */
    private Map<String, WidgetLoader> mWidgetLoaders = new HashMap<>();

    private List<WidgetLoaderContent> mAggregatedWidgetLoaders = new ArrayList<>();

    /**
     * Order of widget ids from the settings; an item's rank is its widget's index here. Stays
     * empty when the section has no widgets.
     */
    private List<String> mListWidgetIds;

    /**
     * Forces the next built chunk to be flagged as a reset, so the first results after a load
     * replace the old list.
     */
    private boolean mShouldCleanListFirst;


    public WidgetsManager(Context context, String sectionId) {
        mSectionId = sectionId;
        mContext = context;
        mShouldCleanListFirst = true;
        mListWidgetIds = new ArrayList<>();
    }

    /**
     * Create widget loaders instances and ask to initialize them.
     */
    public void loadWidgets() {
        String[] widgetsIds = Settings.getGbsettingsSectionsWidgettargets(mSectionId);
        if (widgetsIds != null && widgetsIds.length > 0) {
            // Arrays.asList gives a fixed-size view, which is fine because the list is only read
            // through indexOf and isEmpty.
            mListWidgetIds = Arrays.asList(widgetsIds);
        }

        boolean isNavBarTransparent = NavbarUtils
                .isNavbarTransparent(mSectionId);

        // With no widget ids, no loader is created and no load starts, so listeners are never
        // called.
        if (widgetsIds != null && widgetsIds.length > 0) {
            boolean isFirstWidget = true;

            for (String widgetId : widgetsIds) {
                WidgetLoader widgetLoader = WidgetsFactory
                        .createWidgetLoader(mContext, widgetId, this);
                if (widgetLoader != null) {

					/*
					 * Checks if the widget is valid
					 */
                    if (!WidgetsSettings
                            .getGbsettingsWidgetsNotvalid(widgetId)) {
                        // Only the first valid widget is told about the transparent navbar;
                        // widgets skipped as null or not valid do not use up this flag.
                        if (isFirstWidget) {
                            widgetLoader
                                    .setIsFirstWidget(isNavBarTransparent);
                            isFirstWidget = false;
                        }

                        widgetLoader.setIsNavbarTransparent(isNavBarTransparent);
                        mWidgetLoaders.put(widgetId, widgetLoader);
                    }
                }
            }
            // A first load starts on the first page and cleans the list, unlike refreshWidgets.
            startLoadWidgets(true, true);
        }
    }

    /**
     * Ask to reload data to initialize widget loaders.
     */
    public void refreshWidgets() {
        // A refresh keeps the clean flag as it is and does not request the first page.
        startLoadWidgets(false, false);
    }


    /**
     * Perform widgets data load and all necessary building steps.
     */
    private void startLoadWidgets(boolean cleanFirst, boolean isFirstPage) {
        // The aggregated list is rebuilt on every load, so a refresh never sends a loader twice.
        mAggregatedWidgetLoaders.clear();
        if (cleanFirst) {
            mShouldCleanListFirst = cleanFirst;
        }

        // Always true after the clear above.
        if (mAggregatedWidgetLoaders.isEmpty()) {
            boolean gbSettingsHasContentUrl = Utils
                    .isStringNonNull(Settings
                            .getGbsettingsSectionsContentsourceObject(mSectionId)
                            .getUrl());
            for (WidgetLoader widgetLoader : mWidgetLoaders.values()) {
                // Non-standalone content widgets are batched into one request only when the
                // section has a content url; otherwise every loader builds its own items.
                if (gbSettingsHasContentUrl) {
					/* Aggregate widgets to aggregate their request in one shot */
                    if (widgetLoader instanceof WidgetLoaderContent && !widgetLoader.isStandalone()) {
                        mAggregatedWidgetLoaders.add((WidgetLoaderContent) widgetLoader);
                    } else {
						/*
						 * Creates items of standalone widgets
						 */
                        widgetLoader.buildGBWidgetItems();
                    }
                } else {
					/* No section content url: each widget builds its own items */
                    widgetLoader.buildGBWidgetItems();
                }
            }
        }

        // Called even when the aggregated list is empty; results come back through itemsRetrieved
        // or itemsNotRetrieved.
        WidgetsRequestManager.getInstance().retrieveAggregatedContentData(
                mSectionId, mAggregatedWidgetLoaders, this, isFirstPage);

        // The commerce module receives the full loader map and the current clean flag so its
        // widgets load alongside the rest.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager
                    .getInstance()
                    .getBridgeImplementation()
                    .getCommerceWidgetsModule()
                    .startLoadWidgets(mSectionId, mShouldCleanListFirst, isFirstPage,
                            mWidgetLoaders);
        }

        if (AdsModuleManager.getInstance().isModuleActivated()) {
            AdsModuleManager
                    .getInstance()
                    .getBridgeImplementation()
                    .getAppOpenAdManagerInstance()
                    .setShouldDisplayHomeAds(true);
        }
    }

    /**
     * Refreshes only ad widgets
     **/
    public void refreshAdWidgets() {
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            AdsModuleManager
                    .getInstance()
                    .getBridgeImplementation()
                    .getAppOpenAdManagerInstance()
                    .setShouldDisplayHomeAds(true);
            // Only loaders of type 11 rebuild; other widgets keep their current items.
            for (WidgetLoader widgetLoader : mWidgetLoaders.values()) {
                // 11 is the ads widget type
                if (WidgetsSettings
                        .getGbsettingsWidgetsType(widgetLoader.mWidgetId)
                        == 11) {
                    widgetLoader.buildGBWidgetItems();
                }
            }
        }
    }

    /**
     * Callback method on pure Widget Items.
     *
     * @param widgetItems Ready to be displayed GBWidgetItems list.
     * @param cleanFirst flag indicating if it requires to be reset
     */
    @Override
    public synchronized void onWidgetItemsBuilt(List<GBWidgetItem> widgetItems,
                                                String widgetId, boolean cleanFirst) {

        // Items of a widget id absent from the list get rank -1 from indexOf.
        if (!widgetItems.isEmpty() && !mListWidgetIds.isEmpty()) {

            int pos = mListWidgetIds.indexOf(widgetId);
            // Example: a widget third in the settings that built 2 items gives them rank 2 and
            // child positions 0 and 1.
            for (int i = 0; i < widgetItems.size(); i++) {
                GBWidgetItem gbWidgetItem = widgetItems.get(i);
                gbWidgetItem.setWidgetRankPosition(pos);
                gbWidgetItem.setWidgetGroupChildPosition(i);
            }
        }

        // The first chunk after a load is always a reset, even if its loader passed cleanFirst
        // false.
        notifyDataSetChanged(widgetItems, cleanFirst || mShouldCleanListFirst);
        // Cleared after any chunk, so only the first chunk of a load resets the list.
        mShouldCleanListFirst = false;

    }


    @Override
    public void onWidgetItemsNotRetrieved(String widgetId) {
        // widgetId is not used, so one failing widget reports an error to every listener.
        if (!mListenerRefList.isEmpty()) {
            for (WeakReference<WidgetManagerListener> listenerRef : mListenerRefList) {
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onDataRefreshedError();
                }
            }
        }
    }


    /**
     * Store the listener into list.
     */
    public void addListener(WidgetManagerListener listener) {
        // A null listener is ignored; the same listener added twice is called twice.
        if (listener != null) {
            mListenerRefList.add(new WeakReference<>(listener));
        }
    }

    /**
     * Warn listeners that data changes, warn the chunk of items as a new step during loading.
     *
     * @param widgetItems Given list of data to display.
     * @param isFirst flag indicating if it requires to be reset
     */
    private void notifyDataSetChanged(List<GBWidgetItem> widgetItems, boolean isFirst) {
        if (!mListenerRefList.isEmpty()) {
            for (WeakReference<WidgetManagerListener> listenerRef : mListenerRefList) {
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onDataRefreshedSuccess(widgetItems, isFirst);
                }
            }
        }
    }


    /**
     * Callback giving aggregated data to be parsed. Transmit this content to
     * each widget loader to generate and compute displayable items.
     * <p>
     * Perform the content computation for each widget loader then call
     * {@link WidgetLoaderContent#createGBWidgetItemsFromDataList(List)} to compute
     * displayable data.
     * </p>
     *
     * @param data Compound object containing the widget/data map.
     * @see IDataManager.ItemsAggregatedContainer
     * @see WidgetLoaderContent#createGBWidgetItemsFromDataList(List)
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsAggregatedContainer data) {
        // Ids with no matching content loader, or with a null or empty item list, are skipped, so
        // those loaders build nothing.
        Map<String, List<GBItem>> map = data.itemsByIdMap;
        if (map != null && !map.isEmpty()) {
            for (String widgetId : map.keySet()) {
                WidgetLoader widgetLoader = mWidgetLoaders.get(widgetId);
                if (widgetLoader != null && widgetLoader instanceof WidgetLoaderContent) {
                    List<GBItem> subList = map.get(widgetId);
                    if (subList != null && !subList.isEmpty()) {
                        ((WidgetLoaderContent) widgetLoader).createGBWidgetItemsFromDataList(subList);
                    }
                }
            }
        }
    }

    @Override
    public void itemsNotRetrieved() {
        // A failed aggregated request is reported like a single widget failure, with no widget id.
        onWidgetItemsNotRetrieved(null);
    }

    /**
     * Request all widget loaders to a fresh state.
     */
    public void cleanWidgetLoaders() {
        // Loaders stay in the map after clean, so a later refreshWidgets reuses them.
        if (mWidgetLoaders != null && !mWidgetLoaders.isEmpty()) {
            for (WidgetLoader widgetLoader : mWidgetLoaders.values()) {
                widgetLoader.clean();
            }
        }
    }

}
