/*
 * Feeds photos to a four-column grid. The two overrides tell the base adapter to use a grid layout
 * with 4 columns. addListData wraps each photo in a PhotoListGridCellIndicator, pads the batch
 * with blank cells, then hands it to addGBListIndicators.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListGridCellIndicator;

import java.util.ArrayList;
import java.util.List;

public class PhotoListGridRecyclerAdapter extends GBBaseRecyclerAdapter<GBPhoto> {

    @Override
    public int getGBColumnsCount() {
        // The padding in addListData hard-codes the same value 4, so both must change together.
        return 4;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    public PhotoListGridRecyclerAdapter(@NonNull Context context, String sectionId) {
        super(context, sectionId);
    }
    
    @Override
    public void addListData(List<GBPhoto> photosList, boolean clearListBeforeAdd) {
        // GridLayout needs empty items to fill the last line:
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBPhoto photo : photosList) {
            indicators.add(new PhotoListGridCellIndicator(photo));
        }
        // Add empty cells:
        int missingIndicatorsNb = photosList.size() % 4 == 0 ? 0 : 4 - photosList.size() % 4;
        for (int i = 0; i < missingIndicatorsNb; i++) {
            // Each blank cell wraps a freshly constructed GBPhoto rather than a real photo.
            GBPhoto emptyCell = new GBPhoto();
            PhotoListGridCellIndicator indicator = new PhotoListGridCellIndicator(emptyCell);
            indicators.add(indicator);
        }
        addGBListIndicators(indicators, clearListBeforeAdd);
    }

}
