/*
 * Binds one podcast item to a polaroid-style banner cell: getViewCell builds the cell, initCell
 * applies the widget UI parameters, and refreshCell fills the title, subtitle, info line,
 * thumbnail and author avatar from the item's sound data. The casts in initCell and refreshCell
 * assume the holder's view came from getViewCell and the parameters from getUIParameters; any
 * other type throws ClassCastException. Each optional view is set to VISIBLE or GONE on every
 * refresh, so a reused cell does not keep the state of a previous item.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerPolaroidCell;

public class GBWIdgetPodcastBannerPolaroidIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWIdgetPodcastBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WPodcastBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParams) {
        ((WPodcastBannerPolaroidCell) viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter baseRecyclerAdapter, CommonListCellBaseUIParameters mUiParameters, int position, int numberOfItemsPerLine) {
        super.refreshCell(viewHolder, baseRecyclerAdapter, mUiParameters, position, numberOfItemsPerLine);

        WPodcastBannerPolaroidCell polaroidCell = (WPodcastBannerPolaroidCell) viewHolder.itemView;
        WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters uiParams = (WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters) mUiParameters;

        // Subscription items get the premium title with an explicit font size, and their play
        // controls appear only when the full version is available, so a preview-only item shows no
        // play button.
        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // Falls back to 28 when the configured banner title size is zero or negative; for
            // example, size 0 gives 28 and size 32 stays 32.
            int eliteFontSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : 28;
            polaroidCell.getViewTitleText().configurePremiumItem(eliteFontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());

            if (!getObjectData().getGbSound().isFullVersion()) {
                polaroidCell.getViewPlayContainer().setVisibility(View.GONE);
            } else {
                polaroidCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }
        } else {
            // Non-subscription items use the overload without a size and always show the play
            // controls.
            polaroidCell.getViewTitleText().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            polaroidCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // The subtitle shows the text computed once in the base constructor, not a freshly
        // formatted one.
        if (mUiParameters.mShowInfos) {
            polaroidCell.getViewSubtitleText().setVisibility(View.VISIBLE);
            polaroidCell.getViewSubtitleText().setText(getStrText());
        } else {
            polaroidCell.getViewSubtitleText().setVisibility(View.GONE);
        }

        // This line is formatted on every refresh with the widget's text content-type setting, and
        // it is hidden when the result fails Utils.isStringNonNull or when mShowText is off.
        String infos = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(), WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (!Utils.isStringNonNull(infos) || !uiParams.mShowText) {
            polaroidCell.getViewInfosText().setVisibility(View.GONE);
        } else {
            polaroidCell.getViewInfosText().setVisibility(View.VISIBLE);
            polaroidCell.getViewInfosText().setText(infos);
        }

        // With no usable extra-large URL, the thumbnail view is set to GONE instead of being
        // loaded, so it takes no space in the layout.
        if (Utils.isStringNonNull(getObjectData().getGbSound().getXLargeThumbnailByDensity())) {
            polaroidCell.getViewThumbnailImage().setVisibility(View.VISIBLE);

            // Loads through the cache with a fade-in plugin; unlike the visual banner, no default
            // bitmap is given.
            GBImageLoader.Companion.init()
                    .url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                    .displayInto(polaroidCell.getViewThumbnailImage()).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            polaroidCell.getViewThumbnailImage().setVisibility(View.GONE);
        }

        // When enabled, the avatar receives both the avatar URL and the author name; otherwise it
        // is hidden and not bound.
        if (uiParams.mEnableAuthorAvatar) {
            polaroidCell.getViewImageAuthor().setVisibility(View.VISIBLE);
            polaroidCell.getViewImageAuthor().setAvatarUI(getObjectData().getGbSound().getAuthorAvatarUrl(), getObjectData().getGbSound().getAuthor());
        } else {
            polaroidCell.getViewImageAuthor().setVisibility(View.GONE);
        }

    }

    @Override
    public WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters getUIParameters(String sectionId) {
        return new WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters()
                .generateWidgetBannerParameters_2(sectionId, getObjectData().getWidgetId());
    }
}
