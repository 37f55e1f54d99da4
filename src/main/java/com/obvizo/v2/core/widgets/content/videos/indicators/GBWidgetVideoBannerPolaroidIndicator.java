/*
 * Binds one video to a polaroid-style banner cell. getUIParameters builds
 * WVideoBannerPolaroidCell.UIParameters, getViewCell creates the cell, and initCell applies those
 * parameters. refreshCell then sets the title, subtitle, body text, large thumbnail and author
 * avatar. Every optional view is explicitly shown or hidden on each refresh, so a recycled cell
 * carries no state from the previous video. The cast to UIParameters in refreshCell and initCell
 * requires the parameters from getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerPolaroidCell;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerPolaroidCell.UIParameters;

public class GBWidgetVideoBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoBannerPolaroidIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemType) {
        super.refreshCell(holder, adapter, params, position, itemType);

        WVideoBannerPolaroidCell cell = (WVideoBannerPolaroidCell) holder.itemView;
        UIParameters parameters = ((UIParameters)params);
        GBVideo video = getObjectData().getVideo();

        if (video.isAvailableForSubscription()) {
            // The size is taken from mUneTitleFont rather than the base title font, and falls back
            // to 26 when not positive; e.g. 0 gives 26, and 22 stays 22.
            int size = parameters.mUneTitleFont.getSize() > 0 ? parameters.mUneTitleFont.getSize() : 26;
            cell.mItemTitleView.configurePremiumItem(size, video.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(video.getTitle());
        }

        // The subtitle is formatted with the widget's info content type. It is shown only when
        // infos are enabled and the result passes isStringNonNull, and hidden in every other case.
        String formattedSubtitle = video.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        if (params.mShowInfos && Utils.isStringNonNull(formattedSubtitle)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(formattedSubtitle);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        // The body is toggled both ways, and its text is formatted with the widget's separate text
        // content type setting.
        if (parameters.mShowText) {
            cell.mBody.setVisibility(View.VISIBLE);
            cell.mBody.setText(video.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId())));
        } else {
            cell.mBody.setVisibility(View.GONE);
        }

        // Image visibility depends only on whether a large thumbnail URL passes isStringNonNull,
        // not on any thumbnail flag in params. Without a URL the image view is hidden and no load
        // is started.
        if (Utils.isStringNonNull(video.getLargeThumbnailByDensity())) {
            cell.mImage.setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init().url(video.getLargeThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }

        // The author avatar is built from the video's avatar URL and author name when enabled, and
        // hidden otherwise.
        if (parameters.mEnableAuthorAvatar) {
            cell.viewImageAuthor.setVisibility(View.VISIBLE);
            cell.viewImageAuthor.setAvatarUI(getObjectData().getVideo().getAuthorAvatarUrl(), getObjectData().getVideo().getAuthor());
        } else {
            cell.viewImageAuthor.setVisibility(View.GONE);
        }

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WVideoBannerPolaroidCell) holder.itemView).initUI((UIParameters)parameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widget_type) {
        return new UIParameters().generateWidgetBannerParameters(widget_type, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // Narrows the base data to GBWidgetVideo; a widget item holding other data throws
        // ClassCastException here and in refreshCell.
        return (GBWidgetVideo)super.getObjectData();
    }
}
