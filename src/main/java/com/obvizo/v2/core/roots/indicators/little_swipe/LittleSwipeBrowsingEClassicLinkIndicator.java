/*
 * Binds a little swipe classic link item to its cell view, with the browsing mode fixed to little
 * swipe for UI parameters. On each refresh, an item that is valid to display gets a visible,
 * wrap-content cell whose title and padding depend on the width setting. Its icon is tinted and
 * its title styled from either the item's own overridable values or the shared UI parameters. Its
 * divider and background depend on whether the item sits in the body or the footer. An item that
 * is not valid to display is hidden and collapsed to zero height.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;

public class LittleSwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuEClassicLinkView, LittleSwipeBrowsingElementClassicLink, LittleSwipeBaseElementUIParams>
{

    public LittleSwipeBrowsingEClassicLinkIndicator(LittleSwipeBrowsingElementClassicLink object)
    {
        super(object, GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }


    @Override
    public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent)
    {
        return new LittleSwipeMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> holder, LittleSwipeBaseElementUIParams uiParams)
    {
        // Called once when a holder is created; per-item state is applied later in refreshCell.
        holder.getView().initUI(uiParams);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> holder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int position, int payloadType)
    {
        // The base call installs the click listener before any styling.
        super.refreshCell(holder, adapter, uiParams, position, payloadType);

        if(getObjectData().isValidToDisplay())
        {
            holder.getView().setVisibility(View.VISIBLE);

            {
                // Recycled views may have been collapsed to zero height by the hidden branch
                // below, so the height is restored to wrap content here; views that have no layout
                // params yet are skipped.
                ViewGroup.LayoutParams layoutParams = holder.getView().getLayoutParams();
                if (layoutParams != null)
                {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.getView().setLayoutParams(layoutParams);
                }
            }

            int padding_classic_default     = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_right_left);
            int padding_top_bottom_small    = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_small);
            int padding_top_bottom_large    = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_large);

            // SMALL hides the title and uses the large top and bottom padding; MEDIUM, LARGE and
            // any other width show the title with the small padding. Every case uses the same left
            // and right padding.
            switch (uiParams.mWidth)
            {
                case MEDIUM:
                {
                    holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);

                    holder.getView().getViewInfosContainer().setPadding(padding_classic_default, padding_top_bottom_small, padding_classic_default, padding_top_bottom_small);
                    break;
                }

                case SMALL:
                {
                    holder.getView().getViewTextTitle().setVisibility(View.GONE);
                    holder.getView().getViewInfosContainer().setPadding(padding_classic_default, padding_top_bottom_large, padding_classic_default, padding_top_bottom_large);
                    break;
                }

                case LARGE:
                {
                    holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);

                    holder.getView().getViewInfosContainer().setPadding(padding_classic_default, padding_top_bottom_small, padding_classic_default, padding_top_bottom_small);
                    break;
                }

                default:
                {
                    holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);

                    holder.getView().getViewInfosContainer().setPadding(padding_classic_default, padding_top_bottom_small, padding_classic_default, padding_top_bottom_small);
                    break;
                }
            }


            ImageView imageBackgroundView = holder.getView().getViewImageIcon();
            GBTextView textTitleView = holder.getView().getViewTextTitle();
            // Read from the visibility the width switch just set, so the title font, text and
            // color below are applied only when the title is shown.
            boolean hasToShowTitle = textTitleView.getVisibility() == View.VISIBLE;

            {

                // The icon bitmap is looked up by its URL in the settings bitmap store on every
                // refresh.
                imageBackgroundView.setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
                // Overridable items take their font and icon colors from the item itself; other
                // items take them from the UI parameters built for their location.
                if(getObjectData().isOverridable())
                {
                    if(hasToShowTitle)
                    {
                        textTitleView.setGBSettingsFont(getObjectData().getOverridableTitlefont());
                    }

                    // Colored icons keep their own colors. Monochrome icons are tinted with
                    // MULTIPLY, which multiplies each channel by the tint, so white pixels become
                    // the tint color and black pixels stay black; the tint is the selected or
                    // normal color according to isSelectedItem.
                    if(getObjectData().getIcon().isColored())
                    {
                        imageBackgroundView.clearColorFilter();
                    }
                    else
                    {
                        imageBackgroundView.setColorFilter(isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor(), PorterDuff.Mode.MULTIPLY);
                    }
                }
                else
                {
                    if(hasToShowTitle)
                    {
                        textTitleView.setGBSettingsFont(uiParams.mOverridableTitleFont);
                    }

                    if(getObjectData().getIcon().isColored())
                    {
                        imageBackgroundView.clearColorFilter();
                    }
                    else
                    {
                        imageBackgroundView.setColorFilter(isSelectedItem() ? uiParams.mOverridableIconSelectedcolor : uiParams.mOverridableIconNormalcolor, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }

            if(hasToShowTitle)
            {

                textTitleView.setText(getObjectData().getTitleText());
                // The text view's own selected and normal colors are used, matching the selected
                // state used for the icon tint.
                if(isSelectedItem())
                {
                    textTitleView.setSelectedColor();
                }
                else
                {
                    textTitleView.setNormalColor();
                }
            }



            // Only body and footer locations change the divider and background here; a cell in any
            // other location keeps them as they are.
            switch (getObjectData().getBrowsingElementLocation())
            {
                case BODY:
                {
                    {
                        // A zero separator color disables the divider. The last item in the group,
                        // as flagged by BrowsingIndicatorsManager, gets none, so the divider
                        // appears only between items.
                        if(uiParams.mBodySeparatorColor != 0 && !isTheLastInTheGroup())
                        {
                            holder.getView().getViewBottomDivider().setBackgroundColor(uiParams.mBodySeparatorColor);
                            holder.getView().getViewBottomDivider().setVisibility(View.VISIBLE);
                        }
                    }

                    if(getObjectData().isOverridable())
                    {
                        holder.getView().setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor());
                    }
                    else
                    {
                        // Unselected non-overridable body cells are transparent, so whatever lies
                        // behind the cell shows through.
                        holder.getView().setBackgroundColor(isSelectedItem() ? uiParams.mOverridableSelectedBackgroundcolor : Color.TRANSPARENT);

                        // With a valid selected background image, the selected cell shows that
                        // bitmap and other cells get null, which clears an image left on a
                        // recycled view.
                        if(uiParams.mSelectedBackgroundimage != null && uiParams.mSelectedBackgroundimage.isValid())
                        {
                            holder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParams.mSelectedBackgroundimage.getImageUrl()) : null);
                        }
                    }
                    break;
                }

                case FOOTER:
                {
                    if(getObjectData().isOverridable())
                    {
                        // A transparent item color falls back to the footer color from the UI
                        // parameters. For example, if the item's normal background is
                        // Color.TRANSPARENT (0), the unselected footer cell uses
                        // mFooterBackgroundcolor, while any other item color is used as is.
                        int selectedColor = (getObjectData().getOverridableSelectedBackgroundColor() == Color.TRANSPARENT) ? uiParams.mFooterBackgroundcolor : getObjectData().getOverridableSelectedBackgroundColor();
                        int normalColor = (getObjectData().getOverridableBackgroundColor() == Color.TRANSPARENT) ? uiParams.mFooterBackgroundcolor : getObjectData().getOverridableBackgroundColor();
                        holder.getView().setBackgroundColor(isSelectedItem() ? selectedColor: normalColor);
                    }
                    else
                    {
                        holder.getView().setBackgroundColor(isSelectedItem() ? uiParams.mFooterBackgroundcolor : uiParams.mFooterBackgroundcolor);
                        // The same selected-only background image rule as in the body case applies
                        // here.
                        if(uiParams.mSelectedBackgroundimage != null && uiParams.mSelectedBackgroundimage.isValid())
                        {
                            holder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParams.mSelectedBackgroundimage.getImageUrl()) : null);
                        }
                    }
                    break;
                }
            }
        }
        else
        {
            // Setting the height to 0 as well as GONE keeps the hidden cell from taking space; the
            // valid branch above undoes this when the view is reused.
            holder.getView().setVisibility(View.GONE);

            {
                int size = 0;
                ViewGroup.LayoutParams layoutParams = holder.getView().getLayoutParams();
                if (layoutParams != null)
                {
                    layoutParams.height = size;
                    holder.getView().setLayoutParams(layoutParams);
                }
            }
        }

    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(GBBrowsingModeType gbBrowsingModeType)
    {
        // A new parameters object is built on each call from the little swipe mode, passing this
        // item's location to generateParameters.
        return new LittleSwipeBaseElementUIParams().generateParameters(gbBrowsingModeType, getObjectData().getBrowsingElementLocation());
    }
}
