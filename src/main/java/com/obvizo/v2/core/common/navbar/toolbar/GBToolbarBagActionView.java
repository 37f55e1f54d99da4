/*
 * Toolbar bag button that links to the commerce bag section and shows a counter bullet in its top
 * right corner. The bullet is added during inflation. initElementView then points the element's
 * link at the bag section. When the commerce module is active, LiveData keeps the counter in step
 * with the bag contents.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class GBToolbarBagActionView extends GBToolbarActionView {
    private final static String TAG = GBToolbarBagActionView.class.getSimpleName();
    protected BulletCounterView mBulletView;

    public GBToolbarBagActionView(Context context)
    {
        super(context);
    }

    public GBToolbarBagActionView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public GBToolbarBagActionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();

        // Added after super.inflateUI, so the bullet is drawn above the icon layout.
        mBulletView = new BulletCounterView(getContext());
        addView(mBulletView);

        // The cast holds because addView without parameters gives the child the FrameLayout's
        // default FrameLayout.LayoutParams.
        FrameLayout.LayoutParams bulletParams = (LayoutParams) mBulletView.getLayoutParams();
        bulletParams.width = bulletParams.height = getResources().getDimensionPixelSize(R.dimen.navbar_action_bullet_size);
        bulletParams.topMargin = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_bullet_top_padding);
        bulletParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_bullet_right_padding);
        bulletParams.gravity = Gravity.TOP | Gravity.RIGHT;

        mBulletView.setLayoutParams(bulletParams);
    }

    @Override
    public void initElementView(String parentSectionId, GBNavbarElement element) {
        // super runs first and evaluates alpha and clickability on the link as configured. The
        // rewrite below then changes what onClick opens.
        super.initElementView(parentSectionId, element);

        // Mutates the shared element: a missing link is created, and any link becomes a section
        // link to the bag module's section.
        if (element.getLinkNavigation() == null) {
            element.setLinkNavigation(new GBLinkNavigation());
        }

        String bagSectionId =  Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG);
        element.getLinkNavigation().setSectionid(bagSectionId);
        element.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);

        // The bullet's size and colors are set here, after inflation, because they depend on the
        // element.
        mBulletView.initUI(getResources().getDimensionPixelSize(R.dimen.navbar_action_bullet_textsize),element.getBulletColor(),
                element.getBulletBackgroundColor());

        // Without an active commerce module, the bullet is initialised but never updated. The
        // context must be a LifecycleOwner. The observer ignores the emitted list and reads the
        // count from the bag module instead.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner)getContext(), new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> list) {
                    mBulletView.setBulletValue(GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount(), false);
                }
            });
        }

    }
}
