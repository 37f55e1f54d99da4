/*
 * Turns a members list's items into single-column rows for a vertical linear list. Each GBUser
 * among the items becomes a classic row indicator, and any other item is dropped. The sorting name
 * given at construction decides, once for the whole adapter, whether rows show arrival time or
 * distance.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListClassicIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Users of a members list tab, one by row. A list sorted by date shows how long ago each user came;
 * any other shows the distance of each user when known.
 */
public class UsersListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Fixed at construction and given to every row built by addListData, so a new sorting needs a
     * new adapter.
     */
    private final boolean mIsSortedByDate;

    public UsersListClassicRecyclerAdapter(Context context, String sectionId, String sortingName) {
        // vertical orientation
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
        mIsSortedByDate = isSortedByDate(sortingName);
    }

    /**
     * The grid adapter uses this too. It matches "date" anywhere in the name, ignoring case:
     * "Date_desc" gives true and "distance" gives false. A null name gives false, so that list
     * shows distances. Locale.ROOT keeps the lowercasing the same whatever the device language.
     */
    static boolean isSortedByDate(String sortingName) {
        return sortingName != null && sortingName.toLowerCase(Locale.ROOT).contains("date");
    }

    @Override
    public void addListData(List<Object> items, boolean clear) {
        List<GBRecyclerViewIndicator> list = new ArrayList<>();
        // Items that are not GBUser are skipped, so there can be fewer rows than items.
        for (Object item : items) {
            if (item instanceof GBUser) {
                // The two flags always take opposite values.
                list.add(new UsersListClassicIndicator((GBUser) item, !mIsSortedByDate, mIsSortedByDate));
            }
        }
        addGBListIndicators(list, clear);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column, to match the linear layout above.
        return 1;
    }
}
