/*
 * Builds the content of a social widget cell: one tappable icon per link element that has an
 * image, arranged in centered rows of at most five. refreshCell empties the cell's container, then
 * walks the widget's link elements and skips any whose image is missing or has no URL. It groups
 * the remaining icons into horizontal rows and attaches each row to the container before applying
 * the widget's margins and corners. generateSocialIcon builds each icon with its size, trailing
 * margin, bitmap, optional tint and click action. getViewCell, initCell and getUIParameters tie
 * this class to WSocialCell and its parameters class.
 */
package com.obvizo.v2.core.widgets.social.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

import java.util.List;

public class GBWidgetSocialClassicIndicator extends WidgetBaseIndicator
{
    /**
     * Row width in icons. It sets the column through the modulo below and the point at which later
     * rows get a top gap.
     */
    private static final int NUMBER_MAX_ICONS_PER_LINE = 5;

    public GBWidgetSocialClassicIndicator(final GBWidgetItem widgetItem)
    {
        super(widgetItem);
    }

    // ------------------------------------------------------------------------
    //
    // Common abstract methods
    //
    // ------------------------------------------------------------------------

    @Override
    public WSocialCell getViewCell(final Context pContext,
            final ViewGroup pParent)
    {
        // A new cell is created each time, so its content is filled only when refreshCell runs.
        return new WSocialCell(pContext);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<View> pHolder,
            final CommonListCellBaseUIParameters pParams)
    {
        ((WSocialCell) pHolder.itemView).initUI((WidgetCommonBaseUIParameters) pParams);
    }

    @Override
    public WSocialCell.WSocialUIParameters getUIParameters(final String pSectionId)
    {
        // The chained call works because generateWidgetParameters returns the same parameters
        // object it filled.
        return new WSocialCell.WSocialUIParameters().generateWidgetParameters(pSectionId,
                widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetSocial getObjectData()
    {
        // Narrows the stored data to GBWidgetSocial and throws ClassCastException if the widget
        // item holds some other type.
        return (GBWidgetSocial) super.getObjectData();
    }

    // ------------------------------------------------------------------------
    //
    // Overriden / Virtual methods
    //
    // ------------------------------------------------------------------------

    @Override
    public void refreshCell(final GBRecyclerViewHolder pHolder,
            final GBBaseRecyclerAdapter pAdapter,
            final CommonListCellBaseUIParameters pUIParams, final int pPosition,
            final int pViewType)
    {
        super.refreshCell(pHolder, pAdapter, pUIParams, pPosition, pViewType);

        final WSocialCell cell = (WSocialCell) pHolder.itemView;
        // A recycled holder still holds rows from its previous binding, so they are removed before
        // new rows are built.
        cell.getContainer().removeAllViews();

        final List<GBLinkNavigationElement> navigationElements = getObjectData().getGbLinkNavigationElements();
        android.widget.LinearLayout.LayoutParams params;
        LinearLayout linearLayout = null;
        int shownIcons = 0;

        for (int i = 0; i < navigationElements.size(); i++)
        {
            final GBLinkNavigationElement element = navigationElements.get(i);
            final GBSettingsImage elementIcon = element.getIcon().getImage();

            if(elementIcon != null && Utils.isStringNonNull(elementIcon.getImageUrl()))
            {
                // Column comes from the count of shown icons, so elements without an image
                // leave no gap in the rows.
                final int column = shownIcons % NUMBER_MAX_ICONS_PER_LINE;

                // If new line
                if (column == 0)
                {
                    // The finished previous row is attached only when the next row starts, or
                    // after the loop below.
                    if (linearLayout != null)
                    {
                        cell.getContainer().addView(linearLayout);
                    }

                    // Create line container
                    linearLayout = new LinearLayout(cell.getContext());
                    // Rows are forced to left-to-right so icon order stays the same as the element
                    // list under RTL settings.
                    linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Only rows after the first get a top gap; the icon after the first full row
                    // starts row two.
                    if (shownIcons >= NUMBER_MAX_ICONS_PER_LINE)
                    {
                        params.topMargin = (int) cell.getContext().getResources().getDimension(R.dimen.widget_social_space_between_icon_lines);
                    }
                    linearLayout.setLayoutParams(params);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);

                }

                // Stays null until an icon lands in column 0; the first shown icon always does.
                if (linearLayout != null)
                {
                    // No end margin is added for the fifth icon in a row or for the last element
                    // by list index. For example, with seven shown icons the ones at positions 4
                    // and 6 get none.
                    linearLayout.addView(generateSocialIcon(cell.getContext(), elementIcon, element,
                            !(column == NUMBER_MAX_ICONS_PER_LINE - 1) && i != navigationElements.size() - 1,
                            ((WidgetCommonBaseUIParameters) pUIParams).mOpenExternal));
                    // Counted only after an icon is added, so the next icon's column is
                    // (shownIcons % 5). With seven icons, the sixth one lands in column 0 and
                    // opens a second row with a top margin.
                    shownIcons++;
                }
            }
        }

        // Add the last line view to container
        if (linearLayout != null)
        {
            // The last row is still unattached when the loop ends. It stays null when no element
            // has an image, and then nothing is added.
            cell.getContainer().addView(linearLayout);
        }

       // Margins and corners are applied after the rows, once the container's content is final.
       manageMargins(cell, pUIParams);
       manageWidgetCorners(cell, pUIParams);
    }

    private GBImageView generateSocialIcon(final Context pContext, final GBSettingsImage pImage, final GBLinkNavigationElement pElement, final boolean pAddMargin, final boolean pIsOpenExternal)
    {
        final GBImageView socialIcon = new GBImageView(pContext);
        // Width and height both use the same dimension, so every icon is a square of the same
        // size.
        int size = (int) pContext.getResources().getDimension(R.dimen.widget_social_icon_size);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);

        if (pAddMargin)
        {
            params.setMarginEnd((int) pContext.getResources().getDimension(R.dimen.widget_social_margin_social_icon));
        }
        socialIcon.setLayoutParams(params);

        // Get icon
        socialIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(pImage.getImageUrl()));

        // Apply color if needed
        if (!pImage.isColored())
        {
            // Only images not flagged as colored get the element's icon color, blended with
            // MULTIPLY.
            socialIcon.setColorFilter(pElement.getIconColor(), PorterDuff.Mode.MULTIPLY);
        }

        // Set on click listener
        socialIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0)
            {
                // Open external link
                if (pIsOpenExternal)
                {
                    // With external opening the raw link URL is passed to IntentUtils. Otherwise
                    // the link object goes to the in-app navigation controller.
                    IntentUtils.doActionView(pContext, pElement.getLink().getUrl());
                } else
                {
                    // Open in app link specific case
                    GBLinkNavigationController.openLinkNavigation(pContext, pElement.getLink(), false);
                }
            }
        });

        return socialIcon;
    }
}
