package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.videos.list.indicators.VideoListMinimalIndicator;
import com.obvizo.v2.core.data.models.content.GBVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display a list of {@link GBVideo} as horizontal pages with the minimal
 * cell, in the {@link CommonConstants.MinimalMode} of the section.<br>
 * It is compatible with GBRecyclerView and to be used with GBRecyclerView.setAdapter() method
 */
public class VideosListMinimalRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private final CommonConstants.MinimalMode mMinimalMode;

    /**
     * Constructor
     */
    public VideosListMinimalRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId, CommonConstants.MinimalMode minimalMode) {
        super(context, configs, sectionId);
        this.mMinimalMode = minimalMode;
    }

    /**
     * Builds one minimal indicator per {@link GBVideo}; any other object gets no cell.
     */
    @Override
    public void addListData(List<Object> items, boolean append) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        for (Object o : items) {
            if (o instanceof GBVideo) {
                indicators.add(new VideoListMinimalIndicator((GBVideo) o, mMinimalMode));
            }
        }

        addGBListIndicators(indicators, append);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

}
