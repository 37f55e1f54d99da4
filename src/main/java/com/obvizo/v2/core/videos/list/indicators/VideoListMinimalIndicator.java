/*
 * Binds one GBVideo to a VideoListMinimalCell in a recycler list, using a minimal mode fixed at
 * construction. The mode is used twice: getViewCell passes it to the cell constructor, and
 * refreshCell uses it to choose between loading a picture and painting colours. getUIParameters
 * builds the section's parameters. initCell applies them to a new cell, and refreshCell reads the
 * same values to fill the title, subtitle, author, image or colours, and the duration.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell;
import com.obvizo.v2.data.Settings;

public class VideoListMinimalIndicator extends GBRecyclerViewIndicator<VideoListMinimalCell, GBVideo, VideoListMinimalCell.VideoListMinimalCellUIParams> {

    /**
     * Assigned only in the constructor. A cell built for one mode is therefore always refreshed
     * under that same mode.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public VideoListMinimalIndicator(GBVideo eBookList, CommonConstants.MinimalMode minimalMode) {
        super(eBookList);
        mMinimalMode = minimalMode;
    }

    @Override
    public VideoListMinimalCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListMinimalCell(context, mMinimalMode);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListMinimalCell> holder, VideoListMinimalCell.VideoListMinimalCellUIParams uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListMinimalCell> holder, GBBaseRecyclerAdapter adapter, VideoListMinimalCell.VideoListMinimalCellUIParams uiParameters, int position, int realpos) {
        VideoListMinimalCell minimalCell = holder.getView();
        GBVideo item = getObjectData();

        // When Utils.isStringNonNull rejects the title, the whole title view is set to GONE.
        // Otherwise it is shown, uppercased if mShowUppercase is set.
        if (Utils.isStringNonNull(item.getTitle())) {
            String title = uiParameters.mShowUppercase ? item.getTitle().toUpperCase() : item.getTitle();
            minimalCell.mItemTitleView.setVisibility(View.VISIBLE);
            // Subscription videos use the configurePremiumItem overload that also takes the title
            // font size. Other videos pass only the title.
            if (item.isAvailableForSubscription()) {
                minimalCell.mItemTitleView.configurePremiumItem(uiParameters.mTitleFont.getSize(), title);
            } else {
                minimalCell.mItemTitleView.configurePremiumItem(title);
            }
        } else {
            minimalCell.mItemTitleView.setVisibility(View.GONE);
        }

        // The subtitle format comes from the infos content type stored in Settings for this
        // section. It is shown only when mShowInfos is set and the formatted string passes the
        // non-null check; in every other case the view is GONE.
        String subtitle = item.formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfosContentType(uiParameters.mSectionId));
        if (uiParameters.mShowInfos && Utils.isStringNonNull(subtitle)) {
            minimalCell.mSubtitle.setVisibility(View.VISIBLE);
            minimalCell.mSubtitle.setText(subtitle);
        } else {
            minimalCell.mSubtitle.setVisibility(View.GONE);
        }

        // Display the author part if needed
        if (uiParameters.mShowAuthor) {
            // Only this branch writes the author views. The avatar receives both the avatar URL
            // and the author name.
            minimalCell.mAuthor.setText(item.getAuthor());
            minimalCell.mAuthorAvatarView.setVisibility(View.VISIBLE);
            minimalCell.mAuthorAvatarView.setAvatarUI(item.getAuthorAvatarUrl(), item.getAuthor());
        }

        // PICTURE mode makes the icon visible and loads the image from getXLargeThumbnailByDensity
        // into it, with mDefaultBitmap passed as the fallback.
        if(mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            minimalCell.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance()
                    .loadItemImage(getObjectData().getXLargeThumbnailByDensity(),
                            minimalCell.getIconView(),
                            uiParameters.mDefaultBitmap);
        } else if(mMinimalMode == CommonConstants.MinimalMode.COLOR
                && uiParameters.mMinimalParams != null && uiParameters.mMinimalParams.length > 0) {
            // COLOR mode with a non-empty palette cycles through mMinimalParams by position. With
            // 3 entries, positions 0 to 4 use entries 0, 1, 2, 0, 1. One entry supplies the
            // background, title and subtitle colours together. The null and length checks above
            // keep the modulo from throwing ArithmeticException on a zero length.
            minimalCell.setBackgroundColor(uiParameters.mMinimalParams[position % uiParameters.mMinimalParams.length].mBackgroundColor);
            minimalCell.mItemTitleView.getTitleView().setTextColor(uiParameters.mMinimalParams[position % uiParameters.mMinimalParams.length].mTitleColor);
            minimalCell.mSubtitle.setTextColor(uiParameters.mMinimalParams[position % uiParameters.mMinimalParams.length].mSubtitleColor);
        } else if(mMinimalMode == CommonConstants.MinimalMode.COLOR) {
            // COLOR mode with a null or empty palette falls back to a black background with white
            // title and subtitle.
            minimalCell.setBackgroundColor(Color.BLACK);
            minimalCell.mItemTitleView.getTitleView().setTextColor(Color.WHITE);
            minimalCell.mSubtitle.setTextColor(Color.WHITE);
        }

        // Skipped when the cell has no duration view. A length above 0 shows the text from
        // getDuration; zero or less hides the view with GONE.
        if(holder.getView().getDuration() != null) {
            if (getObjectData().getLength() > 0) {
                holder.getView().getDuration().setVisibility(View.VISIBLE);
                holder.getView().getDuration().setText(getObjectData().getDuration());
            } else {
                holder.getView().getDuration().setVisibility(View.GONE);
            }
        }

    }

    @Override
    public VideoListMinimalCell.VideoListMinimalCellUIParams getUIParameters(String sectionId) {
        // A new parameter object is generated from the section id on each call.
        return new VideoListMinimalCell.VideoListMinimalCellUIParams().generateParameters(sectionId);
    }
}
