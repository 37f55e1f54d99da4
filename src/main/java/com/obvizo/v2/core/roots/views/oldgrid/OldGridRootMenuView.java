/*
 * Shows the fullscreen grid menu. initUI reads the old-grid parameters for the ROOT location,
 * inflates the layout and paints the backgrounds. onAddingIndicators fills the header and footer
 * with static views and pages the body cells through a ViewPager adapter whose page size depends
 * on the cell count. onShowMenu and onHiddingMenu fade the whole view in or out. mUIParams is set
 * in initUI and read in onAddingIndicators, so initUI has to run first.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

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

import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.OldGridPagerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fullscreen grid menu: the header elements on top, the body elements in pages of 4, 6 or 9
 * cells, the footer elements below.
 */
public class OldGridRootMenuView extends AbsRootMenuView {

    /**
     * Length in milliseconds of both the fade-in and the fade-out.
     */
    private static final long FADE_ANIMATION_DURATION = 200;

    private OldGridBaseElementUIParams mUIParams;
    private View mViewBackground;
    private ImageView mViewBackgroundImage;
    private LinearLayout mViewHeaderContainer;
    private LinearLayout mViewFooterContainer;
    private ViewPager mViewPager;

    public OldGridRootMenuView(Context context) {
        super(context);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI() {
        // Generated once for the ROOT location and reused for the background, header, footer and
        // the enabled flags.
        mUIParams = new OldGridBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_oldgrid_menu, this, true);
        mViewBackground = findViewById(R.id.root_menu_background);
        mViewBackgroundImage = findViewById(R.id.root_menu_background_image);
        mViewHeaderContainer = findViewById(R.id.root_menu_header_container);
        mViewFooterContainer = findViewById(R.id.root_menu_footer_container);
        mViewPager = findViewById(R.id.root_menu_viewpager);

        // An enabled gradient takes precedence over the plain colour; a null or disabled gradient
        // falls back to mBackgroundcolor.
        if (mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled()) {
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        } else {
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }
        // The image is set only when a non-null URL is given; otherwise the image view is left as
        // the layout defines it.
        if (mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())) {
            mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
        }
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);
    }

    @Override
    public void onShowMenu() {
        // Goes from fully transparent to opaque, slowing down towards the end.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(FADE_ANIMATION_DURATION);
        // The animation is attached before the visibility change that makes the view appear.
        setAnimation(fadeIn);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddingMenu() {
        // The mirror of onShowMenu: from opaque to transparent, speeding up towards the end.
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(FADE_ANIMATION_DURATION);
        setAnimation(fadeOut);
        setVisibility(View.GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> rootIndicators) {
        // A disabled header or footer passes null, which addStaticViews treats as having no
        // indicators, so that container is emptied and hidden.
        addStaticViews(mViewHeaderContainer, mUIParams.mHeaderEnabled ? headerIndicators : null);
        addStaticViews(mViewFooterContainer, mUIParams.mFooterEnabled ? footerIndicators : null);

        List<GBBaseBrowsingElementIndicator> cells = new ArrayList<>();
        // Only body indicators whose link may be displayed become cells, so hidden links take no
        // place in the pages.
        for (GBBaseBrowsingElementIndicator indicator : bodyIndicators) {
            if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())) {
                cells.add(indicator);
            }
        }
        // As many cells per page as needed, up to a 3x3 grid
        int nbIconsPerPage = cells.size() <= 4 ? 4 : cells.size() <= 6 ? 6 : 9;
        // The page size is picked from the filtered count: 0 to 4 cells give 4 per page, 5 or 6
        // give 6, and 7 or more give 9. For example, 8 cells and 13 cells both use pages of 9.
        OldGridPagerAdapter adapter = new OldGridPagerAdapter(nbIconsPerPage);
        adapter.refreshIndicators(cells);
        mViewPager.setAdapter(adapter);
        refreshUIElements();
    }

    /**
     * Replaces the container's children with the static views of the displayable indicators, so
     * repeated calls never stack views.
     */
    private void addStaticViews(LinearLayout container, List<GBBaseBrowsingElementIndicator> indicators) {
        container.removeAllViews();
        if (indicators != null) {
            for (GBBaseBrowsingElementIndicator indicator : indicators) {
                if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())) {
                    container.addView(indicator.getStaticView(getContext()));
                }
            }
        }
        // GONE rather than INVISIBLE, so a header or footer with no views takes no room in the
        // layout.
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefreshUIElements() {
        // The cells refresh themselves (static views)
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        // The mode whose settings initUI reads its parameters from.
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }
}
