/*
 * Feeds user search results into a one-column vertical list: each GBUser is wrapped in a
 * UsersListClassicIndicator and passed to the base adapter, which places the batch at the front or
 * the end of its current data.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserListClassicResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {
    public UserListClassicResultRecyclerAdapter(Context context, String sectionId) {
        // vertical orientation
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(),
                sectionId);
    }

    @Override
    public void addListData(List<GBUser> modelData, boolean toFront) {
        // Users are wrapped in input order; an empty list gives an empty batch, which is still
        // passed to addGBListIndicators.
        List<GBRecyclerViewIndicator> list = new ArrayList<>();

        for (GBUser gbUser : modelData) {
            list.add(new UsersListClassicIndicator(gbUser, true, false));
        }

        addGBListIndicators(list, toFront);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column, to match the linear layout manager returned above.
        return 1;
    }
}
