/*
 * Supplies and fills the visual navigation list cell: a title, a description, an optional
 * background image and an optional button over the content. refreshCell reads the link from the
 * GBWidgetListNavigation data and sets the bottom padding from the spacing flag. The widget
 * background color then decides between clipping the image container to an outline and the shared
 * corner handling. The two border overrides turn off left and right borders for this cell type.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell;

public class GBWidgetListNavigationVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetListNavigationVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WListNavigationVisualCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int section, int position) {
       WListNavigationVisualCell  cell = (WListNavigationVisualCell)holder.itemView;
       super.refreshCell(holder,adapter,uiParameters,section,position);

        // The text is set even when empty so that a recycled cell loses its old value; the view is
        // then collapsed with GONE when Utils.isStringNonNull rejects the text.
        String title = getObjectData().getGbLinkNavigation().getTitle();
        cell.getViewTextTitle().setText(title);
        cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE:View.GONE);

        String description = getObjectData().getGbLinkNavigation().getDescription();
        cell.getViewTextDescription().setText(description);
        cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);

        // The spacing is zero when the data asks for a bottom border, and otherwise the
        // highlight-cell bottom margin dimension.
        int spaceMarginBottom = getObjectData().showBorderBottom() ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        WListNavigationVisualCell.WListNavigationVisualUIParameters parameters = (WListNavigationVisualCell.WListNavigationVisualUIParameters)uiParameters;
        boolean showSpacing = parameters.mSpacingEnabled;

        // Manage Borders
        manageBorders(cell,uiParameters);
        // Manage Margins
        manageMargins(cell, uiParameters);

        cell.getViewTextTitle().setMaxLines(1);

        // Padding is added only between entries. With spacing enabled, no bottom border and an
        // entry that is not last, the content gets the dimension as bottom padding; with spacing
        // off or on the last entry, it is reset to zero.
        if(showSpacing && !widgetItem.isLastItem()){
            cell.getWidgetContent().setPadding(0, 0, 0, spaceMarginBottom);
        }else{
            cell.getWidgetContent().setPadding(0, 0, 0, 0);
        }

        // The background image must be non-null and valid; otherwise it is made INVISIBLE, which
        // keeps its layout space.
        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null && getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid()) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
        }else{
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);
        }

        // An enabled button shows the link's button title and uses the same click listener as the
        // data object.
        if(getObjectData().getGbLinkNavigation().isButtonEnabled()){
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
        }else {
            cell.getViewButton().setVisibility(View.GONE);
        }

        // With a widget background color of 0, the image container is clipped to an outline built
        // from the background shape with all four flags true; any other color uses
        // manageWidgetCorners instead.
        if(parameters.mWidgetBackgroundColor == 0){
            cell.getImageContainer().setClipToOutline(true);
            cell.getImageContainer().setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(cell.getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(uiParameters.mBackgroundShape),true,true,true,true));
        }else{
            manageWidgetCorners(cell, uiParameters);
        }
    }

    @Override
    public WListNavigationVisualCell.WListNavigationVisualUIParameters getUIParameters(String nameType) {
        return new WListNavigationVisualCell.WListNavigationVisualUIParameters().generateWidgetParameters(nameType,getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }

    /**
     * Always false, so no left border is drawn, whatever the parameters, section or row count.
     */
    @Override
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters uiParams, int section, int rows) {
        return false;
    }

    /**
     * Like the left border, the right border is never shown for this cell.
     */
    @Override
    protected boolean showRightBorder(WidgetCommonBaseUIParameters uiParams, int section, int rows) {
        return false;
    }
}
