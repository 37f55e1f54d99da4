/*
 * Fills one list row from a GBSoundCloudPageinfo. getViewCell builds a SoundCloudListClassicCell1,
 * initCell applies the section's UI parameters to it, and refreshCell writes the wrapped page
 * info's author, counts and cover into that view. getUIParameters builds those parameters for a
 * section id. The follow button opens the page info's URL through GBLinksManager.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1.SoundCloudClassicCelll1UIParameters;

public class SoundCloudListClassicCell1Indicator extends GBRecyclerViewIndicator<SoundCloudListClassicCell1,GBSoundCloudPageinfo,SoundCloudClassicCelll1UIParameters> {
    public SoundCloudListClassicCell1Indicator(GBSoundCloudPageinfo gbSoundCloudPageinfo) {
        super(gbSoundCloudPageinfo);
    }

    @Override
    public SoundCloudListClassicCell1 getViewCell(Context context, ViewGroup parent) {
        return new SoundCloudListClassicCell1(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SoundCloudListClassicCell1> viewHolder, SoundCloudClassicCelll1UIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SoundCloudListClassicCell1> viewHolder, final GBBaseRecyclerAdapter baseAdapter, final SoundCloudClassicCelll1UIParameters uiParameters, int position, int itemViewType) {

        viewHolder.getView().getAuthor().setText(getObjectData().getAuthor());

        // The int counts go through Integer.toString because on an Android TextView, setText with
        // a bare int is read as a string resource id.
        viewHolder.getView().getNbTracks().setText(Integer.toString(getObjectData().getNbTracks()));

        viewHolder.getView().getNbFollowers().setText(Integer.toString(getObjectData().getNbLikes()));

        DataManager.instance().loadItemImage(getObjectData().getCover(), viewHolder.getView().getThumbnail(), uiParameters.mDefaultBitmap);

        // The listener is set only when the view's context is an Activity, because
        // goToCustomOrExternalWeb takes one; otherwise the button keeps whatever listener it
        // already had.
        if (viewHolder.getView().getContext() instanceof Activity) {
            viewHolder.getView().getFollowBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBLinksManager.instance().goToCustomOrExternalWeb(((Activity) viewHolder.getView().getContext()), getObjectData().getUrl(), uiParameters.mSectionId);
                }
            });
        }

        // Left and right borders are always on, the top border shows only on the first row and the
        // bottom border only on the last; with 5 items, position 0 gets the top border and
        // position 4 the bottom.
        viewHolder.getView().showBorders(true, position == 0, true, position == baseAdapter.getGBItemsCount()-1);
        // Every row but the last gets a divider, so with 5 items positions 0 to 3 show one.
        viewHolder.getView().showDivider(position != baseAdapter.getGBItemsCount()-1);
    }

    @Override
    public SoundCloudClassicCelll1UIParameters getUIParameters(String sectionId) {
        return new SoundCloudClassicCelll1UIParameters().generateParameters(sectionId);
    }
}
