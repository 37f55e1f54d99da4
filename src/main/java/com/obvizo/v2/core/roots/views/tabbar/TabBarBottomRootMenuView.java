package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the TabBarRootMenu View
 */
public class TabBarBottomRootMenuView extends AbsRootMenuView {
    private static final String TAG = TabBarBottomRootMenuView.class.getSimpleName();
    public static int LAYOUT_ID = R.layout.browsing_tabbar_bottom_layout;

    private LinearLayout viewElementsContainer;
    private FrameLayout viewTopBorder;


    //==========================================================================================
    // Field members
    //==========================================================================================

    private TabBarFullscreenRootMenuView mAttachedFullscreenMenuView;
    private TabBarBaseElementUIParams uIParams;
    private int itemWidth = 0;

    /**
     * The class constructor
     * @param context the {@link Context} to use
     */
    public TabBarBottomRootMenuView(Context context) {
        super(context);
    }

    /**
     * The class constructor
     * @param context the {@link Context} to use
     */
    public TabBarBottomRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The class constructor
     * @param context      the {@link Context} to use
     * @param attrs        the {@link AttributeSet} used
     * @param defStyleAttr the default style id
     */
    public TabBarBottomRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        viewElementsContainer   = findViewById(R.id.layout_menu_elements_container);
        viewTopBorder           = findViewById(R.id.layout_border_top);

        uIParams = new TabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // We setup the background first
        if(uIParams.backgroundImage != null && uIParams.backgroundImage.isValid()){
            setBackground(DataManager.instance().getSettingsDrawable(uIParams.backgroundImage.getImageUrl()));
        }
        else if(uIParams.mBackgroundgradient != null && uIParams.mBackgroundgradient.isEnabled()){
            setBackground(uIParams.mBackgroundgradient.generateDrawable());
        }
        else{
            setBackgroundColor(uIParams.backgroundColor);
        }
        viewTopBorder.setBackgroundColor(uIParams.borderColor);

    }

    @Override
    public void onShowMenu() {
        // if we have an "other" menu, we show it too
        if(mAttachedFullscreenMenuView!=null){
            mAttachedFullscreenMenuView.onShowMenu();
        }
    }

    @Override
    public void onHiddingMenu() {
        // if we have an "other" menu we hide it too
        if(mAttachedFullscreenMenuView!=null){
            mAttachedFullscreenMenuView.onHiddingMenu();
        }
    }


    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> thisMenuOnlyElements, List<GBBaseBrowsingElementIndicator> backAndHomeElements, List<GBBaseBrowsingElementIndicator> backAndHomeElementsUnclickable, List<GBBaseBrowsingElementIndicator> indicatorList) {
        // Old item views are removed first so that repeated calls do not stack duplicates.
        viewElementsContainer.removeAllViews();
        if(!indicatorList.isEmpty()){
            // if 4 elements or fewer, we divide the screen between them
            if(indicatorList.size()>4){
                itemWidth = UiUtils.getScreenWidth(getContext())/5;
            }
            else{
                // There is no division by zero here, since this branch only runs when the list is
                // non-empty.
                itemWidth = UiUtils.getScreenWidth(getContext())/indicatorList.size();
            }

            int index = 0;
            setVisibility(VISIBLE);
            //first, we iterate and process indicators that are only on root menu (So all indicators except for others menu)
            for(GBBaseBrowsingElementIndicator indicator : indicatorList){
                GBBaseBrowsingElementItem objectData = indicator.getObjectData();
                if(objectData instanceof ITabBarElementValidation && !((ITabBarElementValidation) objectData).isOnFullscreenMenu()){
                    // index counts only items placed in the bar, not items sent to the fullscreen
                    // menu.
                    index++;
                    // we add the view to the container
                    View staticView = indicator.getStaticView(getContext());
                    viewElementsContainer.addView(staticView);

                    // We set the width of each item of the list
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) staticView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    staticView.setLayoutParams(layoutParams);

                    // An item is marked last only when every indicator landed in the bar and there
                    // are at most 5 of them. If any indicator goes to the fullscreen menu, index
                    // never reaches the list size and no item is marked.
                    if(index==indicatorList.size() && indicatorList.size()<=5){
                        indicator.setTheLastInTheGroup(true);
                    }
                }

            }
            //then, only the indicators that are only on "other" menu go through here. Other menu items.
            List<GBBaseBrowsingElementIndicator> otherMenuOnlyElements = new ArrayList<>();
            for(GBBaseBrowsingElementIndicator indicator : indicatorList) {
                GBBaseBrowsingElementItem objectData = indicator.getObjectData();
                if (objectData instanceof ITabBarElementValidation && ((ITabBarElementValidation) objectData).isOnFullscreenMenu()) {
                    otherMenuOnlyElements.add(indicator);
                }
            }

            // We pass the indicators to the RecyclerView adapter of the "other" view if there are indicators
            if(!otherMenuOnlyElements.isEmpty() && mAttachedFullscreenMenuView!=null){
                mAttachedFullscreenMenuView.onAddingIndicators(thisMenuOnlyElements, backAndHomeElements, backAndHomeElementsUnclickable, otherMenuOnlyElements);
            }
        }
        else{
            GBLog.e(TAG, "List of indicators is empty");
            // With an empty list the whole bar is hidden, yet refreshUIElements still runs below.
            setVisibility(GONE);
        }
        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {
        // if we have an "other" menu we refresh it too
        if(mAttachedFullscreenMenuView!=null){
            mAttachedFullscreenMenuView.refreshUIElements();
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    /** Attaches the TabBarFullscreenRootMenuView, that works with this class
     * @param fullscreenMenuView the FullScreenMenu that will be attached to the current Bottom menu for "other" items.
     */
    public void attachFullscreenMenuView(TabBarFullscreenRootMenuView fullscreenMenuView){
        // This method must be called with a non-null view, since initMenuUI is invoked on it
        // immediately. It shares this menu's click listener so taps in both menus are handled the
        // same way.
        mAttachedFullscreenMenuView = fullscreenMenuView;
        mAttachedFullscreenMenuView.initMenuUI(onElementIndicatorClickListener);
    }
}
