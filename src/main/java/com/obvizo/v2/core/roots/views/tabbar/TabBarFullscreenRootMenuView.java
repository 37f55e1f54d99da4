/*
 * Shows the TabBar "other" items as a fullscreen vertical list that fades in and out. initUI
 * inflates the layout and styles it from the same tabbar root UI params the bottom bar uses. It
 * also attaches a lazily created adapter and pads the list from screen insets. onAddingIndicators
 * drops links that GBLinksManager.shouldDisplayLink rejects and gives the rest to the adapter, and
 * onRefreshUIElements makes the adapter redraw. TabBarBottomRootMenuView forwards show, hide,
 * refresh and indicator calls here once attached, passing only indicators flagged as
 * fullscreen-menu items.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.TabBarMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the Menu View for the TabBar "Other" root menu
 */
public class TabBarFullscreenRootMenuView extends AbsRootMenuView {
    /**
     * Duration in milliseconds, shared by the fade-in and the fade-out.
     */
    private static long SLIDING_ANIMATION_DURATION = 200;
    public static int LAYOUT_ID = R.layout.browsing_tabbar_fullscreen_layout;
    private TabBarBaseElementUIParams uiParams;
    private GBRecyclerView gbRecyclerView;
    private TabBarMenuRecyclerAdapter mGBRecyclerAdapter;
    private ImageView mBackgroundImage;

    /**
     * The class constructor
     *
     * @param context the {@link Context} to use
     */
    public TabBarFullscreenRootMenuView(Context context) {
        super(context);
    }

    /**
     * The class constructor
     *
     * @param context the {@link Context} to use
     * @param attrs   the {@link AttributeSet} used
     */
    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The class constructor
     *
     * @param context      the {@link Context} to use
     * @param attrs        the {@link AttributeSet} used
     * @param defStyleAttr the default style id
     */
    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRefreshUIElements() {
        // Going through the getter means a refresh before initUI still finds an adapter to notify,
        // rather than a null field.
        getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        uiParams = new TabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        gbRecyclerView = findViewById(R.id.root_menu_recyclerview);
        mBackgroundImage = findViewById(R.id.iv_root_menu_bg_image);

        // The adapter is created on first use and kept, so this list, refreshes and later
        // indicator lists all share one instance.
        gbRecyclerView.setGBAdapter(getRecyclerViewAdapter());
        // The color always fills the view; the image is only loaded into the separate background
        // ImageView when its settings are valid, otherwise that view keeps whatever the layout
        // gives it.
        setBackgroundColor(uiParams.otherBackgroundcolor);
        if(uiParams.otherBackgroundimage!=null && uiParams.otherBackgroundimage.isValid()){
            mBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(uiParams.otherBackgroundimage.getImageUrl()));
        }

        // The cast requires the context to be a LifecycleOwner, such as an AndroidX activity; any
        // other context makes the cast throw here.
        InsetsManager.INSTANCE.getScreenState("tabBarOtherMenu").observe((LifecycleOwner) getContext(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int tabBarOtherMenuBottomInset = InsetsManager.INSTANCE.getInsetValue("tabBarOtherMenu");
                // Top padding clears the collapsed navbar, bottom padding takes the stored inset
                // for the same key, and the horizontal padding is kept as it was.
                gbRecyclerView.setPadding(gbRecyclerView.getPaddingLeft(), NavbarUtils.getCollapsedNavbarHeight(null), gbRecyclerView.getPaddingRight(), tabBarOtherMenuBottomInset);
            }
        });
    }


    /** Returns the current adapter, create it if null
     * @return the current {@link TabBarMenuRecyclerAdapter}
     */
    protected TabBarMenuRecyclerAdapter getRecyclerViewAdapter(){
        if(mGBRecyclerAdapter==null){
            mGBRecyclerAdapter = new TabBarMenuRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder(). setLayoutManagerOrientation(LinearLayout.VERTICAL).build(), "");
        }
        return mGBRecyclerAdapter;
    }

    @Override
    public void onShowMenu() {
        // Fades from fully transparent to opaque, slowing down towards the end.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);;
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(fadeIn);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddingMenu() {
        // Fades from opaque to transparent, speeding up, before the view is set to GONE.
        Animation fadeOut = new AlphaAnimation(1.0f , 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(fadeOut);
        setVisibility(View.GONE);
    }


    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> thisMenuOnlyElements, List<GBBaseBrowsingElementIndicator> backAndHomeElements,List<GBBaseBrowsingElementIndicator> backAndHomeElementsUnclickable, List<GBBaseBrowsingElementIndicator> indicatorList) {
        // We add the final list of indicators to the adapter filtering the links in the list that are "hidden" from the menu start screen.
        if(indicatorList!=null && !indicatorList.isEmpty()){
            // Removals happen on a copy so the loop over indicatorList keeps stable indexes. For
            // example, with three indicators where only the second link should not be displayed,
            // the copy loses that one and two go to the adapter. A null or empty list changes
            // nothing, so the adapter keeps its previous data.
            List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>(indicatorList);
            for(int i = 0; i<indicatorList.size(); i++){
                if(!GBLinksManager.shouldDisplayLink(indicatorList.get(i).getObjectData().getLinkNavigation())){
                    indicators.remove(indicatorList.get(i));
                }
            }
           getRecyclerViewAdapter().addListData(indicators, true);
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }
}
