/*
 * Binds a swipe menu link element to a SwipeMenuEClassicLinkView. getViewCell creates the view,
 * initCell applies the mode's UI parameters to it, and refreshCell sets the title, font, icon,
 * alignment, minimum height and background on each bind. Most look values come from the element
 * when it is overridable and otherwise from the parameters that getUIParameters builds for the
 * element's location. The selection state picks between the normal and selected colours.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;

/**
 *  RecyclerIndicator for {@link SwipeBrowsingElementClassicLink}
 */
public class SwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEClassicLinkView, SwipeBrowsingElementClassicLink, SwipeBaseElementUIParams> {

    public SwipeBrowsingEClassicLinkIndicator(SwipeBrowsingElementClassicLink objectData) {
        // The mode is always swipe.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> holder, SwipeBaseElementUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> holder, GBBaseRecyclerAdapter owner,
                            SwipeBaseElementUIParams params, int position, int inCollectionType) {
        // The base binding runs first, and the settings below are applied on top of it.
        super.refreshCell(holder, owner, params, position, inCollectionType);

        SwipeMenuEClassicLinkView view = holder.getView();
        view.getViewTextTitle().setText(getObjectData().getTitleText());
        // An overridable element supplies its own font; otherwise the mode's font is used.
        view.getViewTextTitle().setGBSettingsFont(getObjectData().isOverridable() ? getObjectData().getOverridableTitlefont() : params.mOverridableTitleFont);
        if (isSelectedItem()) {
            view.getViewTextTitle().setSelectedColor();
        } else {
            view.getViewTextTitle().setNormalColor();
        }

        // Icon, tinted unless it is coloured
        ImageView icon = view.getViewImageIcon();
        // Whether to show the icon follows the same element-or-mode rule as the font.
        boolean showIcon = getObjectData().isOverridable() ? getObjectData().isOverridableShowicon() : params.mOverridableShowIcon;
        // The icon is shown only when requested and backed by a valid image. Otherwise it is set
        // to GONE, which removes it from the layout.
        if (showIcon && getObjectData().getIcon() != null && getObjectData().getIcon().isValid()) {
            icon.setVisibility(View.VISIBLE);
            // The bitmap is looked up by URL from DataManager's settings images.
            icon.setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
            // A coloured icon keeps its own colours, and the filter is cleared so a tint left on a
            // recycled cell is removed. Any other icon is multiplied by the tint, so a white pixel
            // becomes the tint colour and a black pixel stays black.
            if (getObjectData().getIcon().isColored()) {
                icon.clearColorFilter();
            } else if (getObjectData().isOverridable()) {
                icon.setColorFilter(isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor(), PorterDuff.Mode.MULTIPLY);
            } else {
                icon.setColorFilter(isSelectedItem() ? params.mOverridableIconSelectedcolor : params.mOverridableIconNormalcolor, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            icon.setVisibility(View.GONE);
        }

        // Alignment of the header, body or footer the element is in
        int horizontalGravity;
        // The element's location selects the alignment, and any location other than HEADER or
        // FOOTER uses the body alignment.
        switch (getObjectData().getBrowsingElementLocation()) {
            case HEADER:
                horizontalGravity = params.mHeaderHorizontalAlignGravity;
                break;
            case FOOTER:
                horizontalGravity = params.mFooterHorizontalAlignGravity;
                break;
            default:
                horizontalGravity = params.mBodyHorizontalAlignGravity;
                break;
        }
        // The OR combines vertical centring with the chosen horizontal gravity.
        view.getViewInfosContainer().setGravity(Gravity.CENTER_VERTICAL | horizontalGravity);
        // A zero or negative cell height leaves the minimum height unchanged.
        if (params.mBodyCellheight > 0) {
            view.getViewLayoutContent().setMinimumHeight(params.mBodyCellheight);
        }

        // Selection background
        if (getObjectData().isOverridable()) {
            // An overridable element has its own normal and selected backgrounds. A
            // non-overridable one is transparent unless it is selected.
            view.setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor());
        } else {
            view.setBackgroundColor(isSelectedItem() ? params.mOverridableSelectedBackgroundcolor : Color.TRANSPARENT);
        }
        if (params.mSelectedBackgroundimage != null && params.mSelectedBackgroundimage.isValid()) {
            // Passing null when the cell is not selected clears an image left on a recycled cell.
            // When the image setting is invalid, the background image is not touched at all.
            view.getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(params.mSelectedBackgroundimage.getImageUrl()) : null);
        }
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // The parameters are built for the element's own location, so header, body and footer
        // cells can differ.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
