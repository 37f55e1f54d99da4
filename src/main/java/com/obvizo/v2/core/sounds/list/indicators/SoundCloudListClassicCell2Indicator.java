/*
 * Fills one list row from a GBSoundCloud track. getViewCell builds a SoundCloudListClassicCell2,
 * initCell applies the section's parameters, and refreshCell writes the title, an optional stats
 * line, an optional cover and the playing marker from the wrapped track. The section flags
 * mShowInfos and mShowThumb decide which parts are filled and which are hidden. getUIParameters
 * builds those parameters for a section id.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters;

public class SoundCloudListClassicCell2Indicator extends GBRecyclerViewIndicator<SoundCloudListClassicCell2, GBSoundCloud, SoundCloudClassicCell2UIParameters>{

    public SoundCloudListClassicCell2Indicator(GBSoundCloud gbSound) {
        super(gbSound);
    }

    @Override
    public SoundCloudListClassicCell2 getViewCell(Context context, ViewGroup parent) {
        return new SoundCloudListClassicCell2(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SoundCloudListClassicCell2> viewHolder, SoundCloudClassicCell2UIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SoundCloudListClassicCell2> viewHolder, final GBBaseRecyclerAdapter baseAdapter, final SoundCloudClassicCell2UIParameters uiParameters, int position, int itemViewType) {

        viewHolder.getView().getTitle().setText(getObjectData().getTitle());

        // When infos are off, the whole container is set GONE and its text views are left
        // untouched, so a reused view may still hold old values inside the hidden container.
        if (uiParameters.mShowInfos) {
            viewHolder.getView().getPlayCount().setText(String.valueOf(getObjectData().getPlaybackCount()));

            viewHolder.getView().getLikeCount().setText(String.valueOf(getObjectData().getNbFavoritings()));

            viewHolder.getView().getDuration().setText(Utils.milliSecondsToTimer(getObjectData().getDuration()));

            viewHolder.getView().getAgo().setText(getObjectData().getAgoString());

            viewHolder.getView().getInfosContainer().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView().getInfosContainer().setVisibility(View.GONE);
        }

        // The cover is loaded only when thumbnails are on; with them off the icon is GONE and no
        // image load is started.
        if (uiParameters.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getCover300(), viewHolder.getView().getIcon(), uiParameters.mDefaultBitmap);
            viewHolder.getView().getIcon().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView().getIcon().setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the marker's space, so rows take the same room whether
        // or not they are playing.
        viewHolder.getView().getIsPlayingIcon().setVisibility(viewHolder.getView().isSongCurrentlyPlayed(getObjectData()) ? View.VISIBLE : View.INVISIBLE);

        // This uses the same edge rule as the other list cells: the top border shows only at
        // position 0, and the bottom border with no divider only at the last position.
        viewHolder.getView().showBorders(true, position == 0, true, position == baseAdapter.getGBItemsCount()-1);
        viewHolder.getView().showDivider(position != baseAdapter.getGBItemsCount()-1);
    }

    @Override
    public SoundCloudClassicCell2UIParameters getUIParameters(String sectionId) {
        return new SoundCloudClassicCell2UIParameters().generateParameters(sectionId);
    }
}
