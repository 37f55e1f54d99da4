/*
 * Binds one podcast item to a minimal banner cell whose extra-large thumbnail is drawn as a
 * background behind the title, subtitle, info text and a localized play label. getViewCell creates
 * the cell, initCell applies the UI parameters, and refreshCell binds the item; getUIParameters
 * supplies the parameter object that the other two cast back to its concrete type. Optional views
 * are switched between VISIBLE and GONE on every refresh, so a reused cell does not carry over
 * another item's state.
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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerMinimalCell;

public class GBWidgetPodcastBannerMinimalIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WPodcastBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParams) {
        ((WPodcastBannerMinimalCell) viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter baseRecyclerAdapter, CommonListCellBaseUIParameters mUiParameters, int position, int numberOfItemsPerLine) {
        super.refreshCell(viewHolder, baseRecyclerAdapter, mUiParameters, position, numberOfItemsPerLine);
        WPodcastBannerMinimalCell bannerMinimalCell = (WPodcastBannerMinimalCell) viewHolder.itemView;
        WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters uiParams = (WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters) mUiParameters;

        // The play label is reset from Languages on each bind, so it follows the current language.
        bannerMinimalCell.getViewPlayText().setText(Languages.getPlay());

        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // Same fallback rule as the other banners but with 25: a configured size of 0 or less
            // gives 25.
            int eliteFontSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : 25;
            bannerMinimalCell.getViewTitleText().configurePremiumItem(eliteFontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());

            // A subscription item without the full version hides its play controls.
            if (!getObjectData().getGbSound().isFullVersion()) {
                bannerMinimalCell.getViewPlayContainer().setVisibility(View.GONE);
            } else {
                bannerMinimalCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }
        } else {
            bannerMinimalCell.getViewTitleText().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            bannerMinimalCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        if (mUiParameters.mShowInfos) {
            bannerMinimalCell.getViewSubtitleText().setVisibility(View.VISIBLE);
            bannerMinimalCell.getViewSubtitleText().setText(getStrText());
        } else {
            bannerMinimalCell.getViewSubtitleText().setVisibility(View.GONE);
        }

        // Formatted with the text content-type setting, not the info content-type used for
        // getStrText; an empty result or mShowInfos being off hides the view.
        String infos = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(), WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (!Utils.isStringNonNull(infos) || !uiParams.mShowInfos) {
            bannerMinimalCell.getViewText().setVisibility(View.GONE);
        } else {
            bannerMinimalCell.getViewText().setVisibility(View.VISIBLE);
            bannerMinimalCell.getViewText().setText(infos);
        }

        // The background is loaded on every refresh with no URL check, no default bitmap and no
        // visibility change, so the view stays visible even when the URL fails the checks used
        // elsewhere.
        GBImageLoader.Companion.init()
                .url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                .displayInto(bannerMinimalCell.getViewBackgroundImage()).useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // When the avatar is enabled, it receives the avatar URL and the author name; otherwise it
        // is hidden.
        if (uiParams.mEnableAuthorAvatar) {
            bannerMinimalCell.getViewImageAuthor().setVisibility(View.VISIBLE);
            bannerMinimalCell.getViewImageAuthor().setAvatarUI(getObjectData().getGbSound().getAuthorAvatarUrl(), getObjectData().getGbSound().getAuthor());
        } else {
            bannerMinimalCell.getViewImageAuthor().setVisibility(View.GONE);
        }
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        return new WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters()
                .generateWidgetBannerParameters_2(sectionId, getObjectData().getWidgetId());
    }
}
