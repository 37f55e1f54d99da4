/*
 * Binds a whole list of videos to one CommonListSlideshowCell and turns each video into a
 * VideoListSlideshowCell1PageIndicator page. initCell hands the click listener from the
 * constructor to the cell. Each refresh rebuilds the page list from the current data and passes it
 * to the cell.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoListSlideshowCell1Indicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<GBVideo>, CommonListSlideshowCell.CommonSlideshowCellUIParameters> {

    /**
     * Passed to the cell only through initUI. refreshCell does not use it.
     */
    private CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener;

    public VideoListSlideshowCell1Indicator(List<GBVideo> eBooks, CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener) {
        super(eBooks);
        this.onSlideshowClickListener = onSlideshowClickListener;
    }

    @Override
    public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
        return new CommonListSlideshowCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, CommonListSlideshowCell.CommonSlideshowCellUIParameters commonListSlideshowUIParameters) {
        holder.getView().initUI(onSlideshowClickListener, commonListSlideshowUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters commonListSlideshowUIParameters, int position, int realpos) {
        // A new indicator list is built on every refresh, with one page per video in list order.
        // An empty video list yields an empty page list.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        List<GBVideo> videotList = getObjectData();
        for(GBVideo video : videotList){
            indicators.add(new VideoListSlideshowCell1PageIndicator(video));
        }
        holder.getView().addIndicators(indicators);
        // All four borders are turned off. The divider is shown only on the last adapter item:
        // with 5 items, only position 4 gets it.
        holder.getView().showBorders(false,false,false,false);
        holder.getView().showDivider(position == adapter.getGBItemsCount()-1);
    }

    @Override
    public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String sectionId) {
        return new CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(sectionId);
    }
}
