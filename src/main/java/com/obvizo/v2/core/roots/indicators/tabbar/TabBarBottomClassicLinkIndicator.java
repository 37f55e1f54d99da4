/*
 * Draws one link item of the bottom tab bar: title text, tinted or textured icon, selected
 * background image, background color, title visibility and right separator. getViewCell creates
 * the view, initCell applies its general design, and refreshCell restyles it on every refresh. The
 * style comes either from the element's own override settings or from the shared tab bar UI
 * parameters, chosen by isOverride(). isSelectedItem() picks the normal or selected variant of
 * each style, and every path sets or hides the background image, so a cell that changes selection
 * does not keep its previous look. getUIParameters builds the shared parameters from the browsing
 * mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;

public class TabBarBottomClassicLinkIndicator extends
        GBBaseBrowsingElementIndicator<TabBarBottomMenuItemView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    /**
     * Creates the tabbar menu item
     * @param objectData
     */
    public TabBarBottomClassicLinkIndicator(TabBarBrowsingElementClassicLink objectData) {
        // Always registers in tab bar browsing mode, whatever the element's location.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarBottomMenuItemView getViewCell(Context context, ViewGroup parent) {
        // A new view is created on each call; parent is not used, so nothing is inflated or
        // attached here.
        return new TabBarBottomMenuItemView(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<TabBarBottomMenuItemView> viewholder, TabBarBaseElementUIParams uiParameters)
    {
        //Apply the general design
        viewholder.getView().initUI();
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<TabBarBottomMenuItemView> viewholder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParameters, int firstElementPosition, int lastElementPosition)
    {
        // The base refresh runs before any styling below, so the settings in this method are
        // applied after it.
        super.refreshCell(viewholder, adapter, uiParameters, firstElementPosition, lastElementPosition);

        //Set the menu item title
        viewholder.getView().getViewTextTitle().setText(getObjectData().getTitleText());

        //Apply the mode
        if(getObjectData().isOverride()) {

            //Title font
            viewholder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());

            //Icon
            if(isSelectedItem()) {

                //Selected mode
                if(getObjectData().getOverridableIconSelectedTexture().isValid()) {

                    // A valid selected texture is loaded by its image URL through DataManager as
                    // the icon. Otherwise the element's plain icon is tinted with the override
                    // selected color.
                    viewholder.getView().getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getOverridableIconSelectedTexture().getImage().getImageUrl()));
                }
                else {

                    viewholder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(), getObjectData().getOverridableIconSelectedcolor()));
                }

                //Selected background image
                if(getObjectData().getOverridableSelectedBackgroundimage() != null && getObjectData().getOverridableSelectedBackgroundimage().isValid()) {
                    // The selected background image is shown only when it is both non-null and
                    // valid. A null or invalid image falls to the else branch, where the image
                    // view is hidden with GONE so it takes no space.
                    viewholder.getView().getViewImageBackground().setVisibility(View.VISIBLE);
                    viewholder.getView().getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getOverridableSelectedBackgroundimage().getImageUrl()));
                }
                //No selected background
                else {
                    viewholder.getView().getViewImageBackground().setBackground(null);
                    viewholder.getView().getViewImageBackground().setVisibility(View.GONE);

                }

            }
            //Normal mode
            else {

                // The normal state makes the same texture-or-tint choice, using the normal texture
                // and color, and always hides the selected background image.
                if(getObjectData().getOverridableIconNormalTexture().isValid()) {
                    viewholder.getView().getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getOverridableIconNormalTexture().getImage().getImageUrl()));
                }
                else {
                    viewholder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(), getObjectData().getOverridableIconNormalcolor()));
                }

                //Remove the selected background
                viewholder.getView().getViewImageBackground().setBackground(null);
                viewholder.getView().getViewImageBackground().setVisibility(View.GONE);

            }

            //Background color
            viewholder.getView().setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundcolor() : getObjectData().getOverridableBackgroundcolor());
        }
        //No override
        else {
            //Setup UI Parameters
            //Icon
            viewholder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(), isSelectedItem() ? uiParameters.overridableIconSelectedColor : uiParameters.overridableIconNormalColor));

            //Title font
            viewholder.getView().getViewTextTitle().setGBSettingsFont(uiParameters.overridableTitlefont);

            //Background color
            viewholder.getView().setBackgroundColor(isSelectedItem() ? uiParameters.overridableSelectedBackgroundColor : Color.TRANSPARENT);

            //Background selected image
            if(isSelectedItem()) {

                // Without override, the icon above is always tinted from the shared parameters,
                // never a texture, and an unselected item gets a transparent background. The
                // selected image follows the same non-null-and-valid rule as the override path.
                if(uiParameters.overridableSelectedBackgroundImage != null && uiParameters.overridableSelectedBackgroundImage.isValid()) {
                    viewholder.getView().getViewImageBackground().setVisibility(View.VISIBLE);
                    viewholder.getView().getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(uiParameters.overridableSelectedBackgroundImage.getImageUrl()));
                }
                //Remove the selected background
                else {
                    viewholder.getView().getViewImageBackground().setBackground(null);
                    viewholder.getView().getViewImageBackground().setVisibility(View.GONE);
                }

            }
            else {
                //Remove the selected background
                viewholder.getView().getViewImageBackground().setBackground(null);
                viewholder.getView().getViewImageBackground().setVisibility(View.GONE);
            }
        }

        //Title color
        if (isSelectedItem()) {
            // The title color follows selection in both modes, on top of the font set above.
            viewholder.getView().getViewTextTitle().setSelectedColor();
        } else {
            viewholder.getView().getViewTextTitle().setNormalColor();
        }

        // showTitleType decides title visibility: ALWAYS shows the title, NEVER hides it with
        // GONE, and SELECTED shows it only on the selected item. For example, an unselected item
        // under SELECTED gets GONE. Any other value leaves the visibility from the previous
        // refresh unchanged.
        switch (uiParameters.showTitleType) {
            case ALWAYS:
                viewholder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
                break;
            case SELECTED:
                if (isSelectedItem()) {
                    viewholder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
                } else {
                    viewholder.getView().getViewTextTitle().setVisibility(View.GONE);
                }
                break;
            case NEVER:
                viewholder.getView().getViewTextTitle().setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Every item except the last of its group gets a visible right separator in
        // separatorColor; the last one hides it. A group of three items therefore shows two
        // separators.
        if (!isTheLastInTheGroup()) {
            viewholder.getView().getViewRightSeparator().setVisibility(View.VISIBLE);
            viewholder.getView().getViewRightSeparator().setBackgroundColor(uiParameters.separatorColor);
        } else {
            viewholder.getView().getViewRightSeparator().setVisibility(View.GONE);
        }
    }


    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Builds a fresh parameter object on each call from the given mode and this element's
        // location; nothing is cached here.
        return new TabBarBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }

}
