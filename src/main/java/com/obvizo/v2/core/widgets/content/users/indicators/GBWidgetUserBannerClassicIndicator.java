/*
 * Binds one user to a classic banner cell. The thumbnail format given at construction goes to the
 * cell's initUI, and refreshCell fills the name, an info subtitle, the distance and the photo from
 * the item's user, then sets the cell padding. getObjectData narrows the widget item to
 * GBWidgetUser, so this indicator must be built on such an item.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUserBannerClassicCell;

public class GBWidgetUserBannerClassicIndicator extends WidgetBaseIndicator {

    /**
     * Fixed at construction and passed unchanged to the cell each time initCell runs.
     */
    private int mThumbFormat;

    public GBWidgetUserBannerClassicIndicator(GBWidgetItem widgetItem, int thumbFormat) {
        super(widgetItem);
        mThumbFormat = thumbFormat;
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WUserBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WUserBannerClassicCell) holder.itemView).initUI((WUserBannerClassicCell.WUsersBannerClassicCellUIParameters) params, mThumbFormat);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int type) {
        super.refreshCell(holder, adapter, params, position, type);
        WUserBannerClassicCell cell = (WUserBannerClassicCell) holder.itemView;

        GBUser model = getObjectData().getGbUser();

        // The title is hidden rather than left empty when the display name fails
        // Utils.isStringNonNull.
        if (Utils.isStringNonNull(model.getDisplayName())) {
            cell.mTitle.setVisibility(View.VISIBLE);
            cell.mTitle.setText(model.getDisplayName());
        } else {
            cell.mTitle.setVisibility(View.GONE);
        }

        // The text is the widget's info content-type setting with the user's tags replaced; it is
        // shown whenever infos are enabled, even if the result is empty.
        String subtitle = model.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        if (params.mShowInfos) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(subtitle);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        // The distance needs both the infos switch and a distance string that passes
        // Utils.isStringNonNull.
        if (params.mShowInfos && Utils.isStringNonNull(getObjectData().getGbUser().getDistanceString())) {
            cell.mDistance.setVisibility(View.VISIBLE);
            cell.mDistance.setText(getObjectData().getGbUser().getDistanceString());
        } else {
            cell.mDistance.setVisibility(View.GONE);
        }


        // The photo may come from the cache, falls back to params.mDefaultBitmap, and fades in
        // when it is shown.
        GBImageLoader.Companion.init()
            .url(getObjectData().getGbUser().getUrlPhoto())
            .displayInto(cell.mImage)
            .defaultBitmap(params.mDefaultBitmap)
            .useCache()
            .addImagePlugin(new FadeDisplayImagePlugin())
            .loadImage();

        int spacing = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        // Example: with a spacing of 8 px, an item that shows its top border gets 8 for all four
        // arguments; otherwise the first argument is 0 and the other three stay 8.
        cell.setWidgetPadding(widgetItem.showBorderTop() ? spacing : 0, spacing, spacing, spacing);
    }

    @Override
    public WUserBannerClassicCell.WUsersBannerClassicCellUIParameters getUIParameters(String displayMode) {
        return new WUserBannerClassicCell.WUsersBannerClassicCellUIParameters().generateWidgetParameters(displayMode, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetUser getObjectData() {
        return (GBWidgetUser) super.getObjectData();
    }

}
