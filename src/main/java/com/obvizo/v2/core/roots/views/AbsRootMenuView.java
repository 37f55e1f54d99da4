package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class managing all the indicator views and the selection of the menu elements
 */
public abstract class AbsRootMenuView extends RelativeLayout {

    /**
     * Listener that notifies a click done on a {@link com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator} element
     */
    protected GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

    /**
     * Map of the indicators -> {@link GBBaseBrowsingElementIndicator}
     */
    protected Map<String, GBBaseBrowsingElementIndicator> mMapBrowsingIndicators;

    /**
     * Current element {@link GBBaseBrowsingElementIndicator} selected
     */
    private GBBaseBrowsingElementIndicator mCurrentElementIndicatorSelected;

    /**
     * Default constructor
     * @param context
     */
    public AbsRootMenuView(Context context) {
        super(context);
        // Makes the whole menu consume touches, so taps on empty areas do not fall through to the
        // content underneath.
        setClickable(true);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public AbsRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AbsRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    /**
     * Must be called before the menu is displayed
     * @param listener parameter to notify a click when a indicatorItem or an elementItem is clicked
     */
    public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener) {
        initMenuUI(listener, true);
    }

    /**
     * Must be called before the menu is displayed
     * @param listener parameter to notify a click when a indicatorItem or an elementItem is clicked
     * @param creatingIndicators used to create or not the indicators
     */
    public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener, boolean creatingIndicators) {
        this.onElementIndicatorClickListener = listener;
        initUI();
        if (creatingIndicators) {
            initMenuIndicators();
        }
    }

    /**
     * Method called to force a refresh of the menu
     */
    public void refreshMenu() {
        // Rebuilds the map from scratch, so the listener given to initMenuUI must already be set;
        // otherwise the new indicators receive a null listener.
        initMenuIndicators();
    }

    /**
     * Init all the indicators and hand them to the implementation
     */
    private void initMenuIndicators() {
        // A new map replaces the old one. mCurrentElementIndicatorSelected is not cleared here and
        // can still point to an indicator from the earlier build.
        mMapBrowsingIndicators = new HashMap<>();

        List<GBBaseBrowsingElementIndicator> headerIndicators = BrowsingIndicatorsManager.getHeaderListIndicators(getGBBrowsingModeType());
        if (headerIndicators != null && !headerIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator indicator : headerIndicators) {
                // Indicators that are null or have no data are skipped, because they have no
                // element id to use as a key.
                if ((indicator != null) && (indicator.getObjectData() != null)) {
                    // Keys are element ids shared by all four sections. If the same id appears
                    // twice, the section filled later wins (header, then body, then footer, then
                    // root), and only that indicator can be selected through the map.
                    mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
                    indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        List<GBBaseBrowsingElementIndicator> bodyIndicators = BrowsingIndicatorsManager.getBodyListIndicators(getGBBrowsingModeType());
        if (bodyIndicators != null && !bodyIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator indicator : bodyIndicators) {
                if ((indicator != null) && (indicator.getObjectData() != null)) {
                    mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
                    indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        List<GBBaseBrowsingElementIndicator> footerIndicators = BrowsingIndicatorsManager.getFooterListIndicators(getGBBrowsingModeType());
        if (footerIndicators != null && !footerIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                if ((indicator != null) && (indicator.getObjectData() != null)) {
                    mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
                    indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        List<GBBaseBrowsingElementIndicator> rootIndicators = BrowsingIndicatorsManager.getRootListIndicators(getGBBrowsingModeType());
        if (rootIndicators != null && !rootIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator indicator : rootIndicators) {
                if ((indicator != null) && (indicator.getObjectData() != null)) {
                    mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
                    indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        // The subclass receives the raw lists, which may be null and may still contain entries
        // that were skipped when the map was filled.
        onAddingIndicators(headerIndicators,
                           bodyIndicators,
                           footerIndicators,
                           rootIndicators);
    }

    /**
     * @param pElementId String element id to edit
     * @param pIsSelected boolean to set the {@link #mCurrentElementIndicatorSelected} selected flag
     */
    public void changeElementIndicatorSelectionState(String pElementId, boolean pIsSelected) {
        // Throws if this runs before the indicators have ever been built, since the map is then
        // null.
        GBBaseBrowsingElementIndicator elementIndicator = mMapBrowsingIndicators.get(pElementId);
        if (elementIndicator != null && elementIndicator.getObjectData() != null) {
            // No action link can be marked as selected
            if (elementIndicator.getObjectData().getLinkNavigation() != null &&
                    elementIndicator.getObjectData().getLinkNavigation().getType().isActionLink() == false) {
                // Only one indicator is selected at a time: the previous one is cleared before the
                // new one takes its place. Unknown ids and action links leave the current
                // selection unchanged.
                if (mCurrentElementIndicatorSelected != null) {
                    mCurrentElementIndicatorSelected.setSelectedElement(false);
                }
                mCurrentElementIndicatorSelected = elementIndicator;
                // With pIsSelected false, the indicator still becomes the current one but is shown
                // unselected, and the previous one has already been cleared.
                mCurrentElementIndicatorSelected.setSelectedElement(pIsSelected);
            }
        }
        // Runs even when nothing changed, so every call repaints all indicators.
        refreshUIElements();
    }

    /**
     * @param pElementId String element id to select
     */
    public void selectElementIndicator(String pElementId) {
        changeElementIndicatorSelectionState(pElementId, true);
    }

    /**
     * Refresh all the UI elements
     */
    public void refreshUIElements() {
        if (mMapBrowsingIndicators != null && !mMapBrowsingIndicators.isEmpty()) {
            // Iterates over a copy of the values, so a refresh callback that rebuilds the map does
            // not disturb this loop.
            List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>(mMapBrowsingIndicators.values());
            for (GBBaseBrowsingElementIndicator indicator : indicators) {
                if (indicator != null) {
                    indicator.refreshStaticView(getContext());
                }
            }
        }
        // The subclass hook runs after each indicator has refreshed its own static view, and runs
        // even when the map is null or empty.
        onRefreshUIElements();
    }

    /**
     * Called when the menu is being shown
     */
    public abstract void onShowMenu();

    /**
     * Called when the menu is being hidden
     */
    public abstract void onHiddingMenu();

    /**
     * Called when the indicators have been collected
     * @param pHeaderIndicators Header indicators {@link java.util.List} of {@link GBBaseBrowsingElementIndicator}
     * @param pBodyIndicators Body indicators {@link java.util.List} of {@link GBBaseBrowsingElementIndicator}
     * @param pFooterIndicators Footer indicators {@link java.util.List} of {@link GBBaseBrowsingElementIndicator}
     * @param pRootElementIndicators Root indicators {@link java.util.List} of {@link GBBaseBrowsingElementIndicator}
     */
    protected abstract void onAddingIndicators(List<GBBaseBrowsingElementIndicator> pHeaderIndicators,
                                               List<GBBaseBrowsingElementIndicator> pBodyIndicators,
                                               List<GBBaseBrowsingElementIndicator> pFooterIndicators,
                                               List<GBBaseBrowsingElementIndicator> pRootElementIndicators);

    /**
     * Called when all the UI elements must be refreshed
     */
    protected abstract void onRefreshUIElements();

    /**
     * Initialisation of the UI
     */
    protected abstract void initUI();

    /**
     * @return the {@link com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType}
     */
    protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();

    /**
     * @return the current browsing element indicator selected by the user
     */
    public GBBaseBrowsingElementIndicator getCurrentElementIndicatorSelected() {
        return mCurrentElementIndicatorSelected;
    }
}
