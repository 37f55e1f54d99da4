/*
 * Wraps each user in a grid indicator and hands the batch to the base adapter, which lays the
 * cells out from the layout type and column count given here. The screen flag set at construction
 * decides both the column count and each cell's indicator.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListGridIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by a search, in a grid (three by row on a big screen, two otherwise), each with its
 * distance when known.
 */
public class UsersListGridResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {

    /**
     * Fixed at construction; read by every indicator and by the column count.
     */
    private final boolean mIsBigScreen;

    public UsersListGridResultRecyclerAdapter(Context context, String sectionId, boolean isBigScreen) {
        // vertical orientation
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
        mIsBigScreen = isBigScreen;
    }

    @Override
    public void addListData(List<GBUser> users, boolean clear) {
        List<GBRecyclerViewIndicator> list = new ArrayList<>();
        for (GBUser user : users) {
            // Every user gets the same two fixed flags; only the screen flag differs between
            // adapters.
            list.add(new UsersListGridIndicator(user, true, false, mIsBigScreen));
        }
        addGBListIndicators(list, clear);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // For example, 7 users on a big screen fill rows of 3, 3 and 1; otherwise rows of 2, 2, 2
        // and 1.
        return mIsBigScreen ? 3 : 2;
    }
}
