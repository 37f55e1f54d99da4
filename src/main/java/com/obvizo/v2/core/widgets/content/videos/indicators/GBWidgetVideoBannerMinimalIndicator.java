/*
 * Binds one video to a minimal banner cell. getUIParameters builds
 * WVideoBannerMinimalCell.UIParameters for the widget, and getViewCell creates the cell. initCell
 * applies those parameters, and refreshCell writes the title, subtitle, body text, extra-large
 * thumbnail and author avatar. refreshCell casts params to UIParameters to read mShowText and
 * mEnableAuthorAvatar, so the parameters passed in must be the ones getUIParameters built.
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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerMinimalCell;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerMinimalCell.UIParameters;

public class GBWidgetVideoBannerMinimalIndicator extends WidgetBaseIndicator {


    public GBWidgetVideoBannerMinimalIndicator(GBWidgetItem item) {
        super(item);
    }


    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemType) {
        super.refreshCell(holder, adapter, params, position, itemType);

        WVideoBannerMinimalCell cell  = (WVideoBannerMinimalCell) holder.itemView;
        // The same params object is read through both types: base flags such as mShowInfos come
        // from params, and cell-specific flags come from parameter.
        UIParameters parameter =  (UIParameters) params;
        GBVideo video =  getObjectData().getVideo();

        if (video.isAvailableForSubscription()) {
            // A configured size that is not positive falls back to 26; e.g. a size of 0 gives 26,
            // while 18 stays 18.
            int size = params.mTitleFont.getSize() > 0 ? params.mTitleFont.getSize() : 26;
            cell.mItemTitleView.configurePremiumItem(size, video.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(video.getTitle());
        }

        // The info content type is read per widget id, so two widgets showing the same video can
        // format different subtitles.
        String subtitleTerm = WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId());
        String formattedSubtitle = video.formatSubtitleWithInfosContentType(subtitleTerm);
        // The subtitle is shown only when infos are enabled and the formatted string passes
        // isStringNonNull; otherwise the row is hidden.
        if (params.mShowInfos && Utils.isStringNonNull(formattedSubtitle)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(formattedSubtitle);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        // The body uses a separate per-widget text content type. Only the text is written here,
        // and mBody's visibility is not changed by this method.
        if (parameter.mShowText) {
            cell.mBody.setText(video.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId())));
        }

        // The extra-large density thumbnail is loaded with caching and a fade plugin, and no
        // default bitmap is passed to the loader.
        if (params.mShowThumb) {
            GBImageLoader.Companion.init().url(video.getXLargeThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }

        // The avatar takes the video's author avatar URL and author name. It is hidden when
        // disabled, so a recycled cell does not keep the previous author.
        if (parameter.mEnableAuthorAvatar) {
            cell.mAuthorAvatar.setVisibility(View.VISIBLE);
            cell.mAuthorAvatar.setAvatarUI(getObjectData().getVideo().getAuthorAvatarUrl(), getObjectData().getVideo().getAuthor());
        } else {
            cell.mAuthorAvatar.setVisibility(View.GONE);
        }




    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WVideoBannerMinimalCell)holder.itemView).initUI((UIParameters)parameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widget_type) {
        return new UIParameters().generateWidgetBannerParameters(widget_type, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // Narrows the base data to GBWidgetVideo; any other data type throws ClassCastException,
        // which also breaks refreshCell.
        return (GBWidgetVideo)super.getObjectData();
    }
}
