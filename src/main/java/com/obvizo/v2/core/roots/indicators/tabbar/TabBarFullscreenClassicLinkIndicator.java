/*
 * Draws one link item of the fullscreen tab bar: title, tinted icon, background and icon
 * visibility. initCell hands the shared UI parameters to the view's own design setup. After the
 * base refresh, refreshCell sets the font, icon and background from either the element's override
 * settings or the shared parameters, chosen by isOverridable(). The background is written twice in
 * refreshCell, and the second write near the end is the one the view keeps. Icon visibility comes
 * from the shared parameters in every case.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;

public class TabBarFullscreenClassicLinkIndicator extends
    GBBaseBrowsingElementIndicator<TabBarFullscreenElementView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    /**
     * Creates the tabbar menu item
     * @param objectData
     */
    public TabBarFullscreenClassicLinkIndicator(TabBarBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarFullscreenElementView getViewCell(Context context, ViewGroup parent) {
        // A new view is created on each call; parent is not used.
        return new TabBarFullscreenElementView(context);
    }

    /**
     * The shared UI parameters are passed to the view's initUI here, while the bottom bar cell
     * calls initUI with no arguments.
     */
    @Override
    public void initCell(final GBRecyclerViewHolder<TabBarFullscreenElementView> viewholder, TabBarBaseElementUIParams uiParameters)
    {
        //Apply the general design
        viewholder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<TabBarFullscreenElementView> viewholder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParameters, int firstElementPosition, int lastElementPosition)
    {
        super.refreshCell(viewholder, adapter, uiParameters,  firstElementPosition, lastElementPosition);


        ImageView imageView = viewholder.getView().getViewImageIcon();
        GBTextView textViews = viewholder.getView().getViewTextTitle();

        //Setup UI Parameters
        // Font
        textViews.setGBSettingsFont(uiParameters.otherOverridableTitlefont);

        // The shared font is set first, and the element font replaces it when the element is
        // overridable. The icon is tinted with a normal color in both branches, so selection does
        // not change the icon here.
        if(getObjectData().isOverridable())
        {
            //Title font
            viewholder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());

            //Icon
            viewholder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(), getObjectData().getOverridableIconNormalcolor()));

            //Background color
            viewholder.getView().setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundcolor() : getObjectData().getOverridableBackgroundcolor());
        }
        else {
            //Icon
            viewholder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(), uiParameters.otherOverridableIconNormalColor));

            //Background color
            viewholder.getView().setBackgroundColor(isSelectedItem() ? uiParameters.otherOverridableIconSelectedColor : Color.TRANSPARENT);
        }


        //Title
        viewholder.getView().getViewTextTitle().setText(getObjectData().getTitleText());

        //Title color
        viewholder.getView().getViewTextTitle().useSelectedColor(isSelectedItem());

        // Final background: an overridable element that is selected and has a non-null, valid
        // selected image gets a BitmapDrawable of that bitmap, built with the view's resources so
        // density applies. Otherwise an overridable element gets its selected color when selected
        // and transparent when not, and a non-overridable element is always transparent.
        if(getObjectData().isOverridable())
        {
            if(isSelectedItem() && getObjectData().getOverridableSelectedBackgroundimage() != null && getObjectData().getOverridableSelectedBackgroundimage().isValid()) {

                viewholder.getView().setBackground(new BitmapDrawable(viewholder.getView().getResources(), DataManager.instance().getSettingsBitmap(getObjectData().getOverridableSelectedBackgroundimage().getImageUrl())));
            }
            else {

                viewholder.getView().setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundcolor() : Color.TRANSPARENT);
            }
        }
        else {
            viewholder.getView().setBackgroundColor(Color.TRANSPARENT);
        }


        // If hide icons is active, hide them
        viewholder.getView().getViewImageIcon().setVisibility(uiParameters.otherShowIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Built the same way as for the bottom bar: a new parameter object per call from the mode
        // and the element's location.
        return new TabBarBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public void onClick(View v) {
        // Click handling is left to the base class.
        super.onClick(v);
    }
}
