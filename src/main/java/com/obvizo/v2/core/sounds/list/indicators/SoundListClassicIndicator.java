/*
 * Fills one list row from a GBSound. refreshCell sets the title, with a premium treatment when the
 * sound is available by subscription, and an optional subtitle under a line limit shared by both.
 * It then sets the thumbnail and the playing marker, and finally the borders, divider and corners
 * from the row's position. Unlike the SoundCloud cells, borders here also depend on the section
 * margins, and the playing check is passed the section id.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell.SoundListClassicUIParameters;

public class SoundListClassicIndicator extends GBRecyclerViewIndicator<SoundListClassicCell, GBSound, SoundListClassicUIParameters> {

    public SoundListClassicIndicator(GBSound gbSound) {
        super(gbSound);
    }

    @Override
    public SoundListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new SoundListClassicCell(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SoundListClassicCell> viewHolder, SoundListClassicUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SoundListClassicCell> viewHolder, final GBBaseRecyclerAdapter baseAdapter, final SoundListClassicUIParameters uiParameters, int position, int dataPosition) {

        // Subscription sounds use the overload that also takes the title font size; other sounds
        // pass only the title.
        if (getObjectData().isAvailableForSubscription()){
            viewHolder.getView().getItemTitleView().configurePremiumItem(uiParameters.mTitleFont.getSize(),getObjectData().getTitle());

        }else{
            viewHolder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        if (uiParameters.mShowInfos) {
            viewHolder.getView().getSubtitle().setText(getObjectData().formatSubtitle(uiParameters.mSectionId));
            viewHolder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView().getSubtitle().setVisibility(View.GONE);
        }

        // Handle text lines limit
        TextLinesLimiterBuilder limiter = (new TextLinesLimiterBuilder())
                .setObservedView(viewHolder.getView())
                .addRule(viewHolder.getView().getTitle(), 0, 3)
                .setMaxLines(4);

        // The title rule (0, 3) and the total of 4 lines always apply. A subtitle rule is added
        // only when the subtitle is shown, so the visibility set just above must come first.
        if (viewHolder.getView().getSubtitle().getVisibility() != View.GONE)
            limiter.addRule(viewHolder.getView().getSubtitle(), 1, 2);
        limiter.build();

        DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), viewHolder.getView().getIcon(), uiParameters.mDefaultBitmap);

        viewHolder.getView().getIsPlayingIcon().setVisibility(viewHolder.getView().isSongCurrentlyPlayed(getObjectData(), uiParameters.mSectionId) ? View.VISIBLE : View.INVISIBLE);
        // Each border needs a positive margin on its side, and top and bottom also need the first
        // or last row; with mMarginTop at 0, even position 0 gets no top border.
        viewHolder.getView().showBorders(uiParameters.mMarginLeft > 0, uiParameters.mMarginTop > 0 && position == 0, uiParameters.mMarginRight > 0, uiParameters.mMarginBottom > 0 && position == baseAdapter.getGBItemsCount() - 1);
        viewHolder.getView().showDivider(position != baseAdapter.getGBItemsCount()-1);

        // Corners depend on the background shape and on whether the row is the first, the last, or
        // both in a one-item list.
        viewHolder.getView().manageCorners(uiParameters.mBackgroundShape, position == 0, position == baseAdapter.getGBItemsCount() - 1);
    }

    @Override
    public SoundListClassicUIParameters getUIParameters(String sectionId) {
        return new SoundListClassicUIParameters().generateParameters(sectionId);
    }
}
