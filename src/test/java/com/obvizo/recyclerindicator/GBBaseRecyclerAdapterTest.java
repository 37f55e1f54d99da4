/*
 * Checks an indicator list the way sections build one: each item becomes a cell, a tap reports the
 * cell's indicator and position, and adding data either appends to or replaces the list.
 * TitleIndicator wraps one string as a TextView cell, and TitlesAdapter turns a list of strings
 * into those indicators. Each test attaches the adapter, adds data, then runs layout() so the
 * RecyclerView creates its child views before the checks read them.
 */
package com.obvizo.recyclerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An indicator list (GBRecyclerView + GBBaseRecyclerAdapter), as the sections build theirs. */
@RunWith(RobolectricTestRunner.class)
public class GBBaseRecyclerAdapterTest {

    /**
     * Its data is the title string; the cell is a bare TextView, filled in refreshCell only.
     */
    static class TitleIndicator extends GBRecyclerViewIndicator<TextView, String, BaseUIParameters> {
        TitleIndicator(String title) {
            super(title);
        }

        @Override
        public TextView getViewCell(Context context, ViewGroup parent) {
            return new TextView(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<TextView> holder, BaseUIParameters uiParams) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<TextView> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int position, int column) {
            // The cell's text is the indicator's data, so the tests' checks on child text read
            // back the strings the indicators were built with.
            holder.getView().setText(getObjectData());
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            return new BaseUIParameters();
        }
    }

    static class TitlesAdapter extends GBBaseRecyclerAdapter<String> {
        TitlesAdapter(Context context) {
            super(context, "section");
        }

        /**
         * Each string is wrapped in its own indicator, and clear is passed on unchanged: true
         * replaces the list and false appends to it.
         */
        @Override
        public void addListData(List<String> items, boolean clear) {
            List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
            for (String item : items) {
                indicators.add(new TitleIndicator(item));
            }
            addGBListIndicators(indicators, clear);
        }

        /**
         * With a linear layout of one column, the index of a child is the position of its item,
         * e.g. child 1 shows "second".
         */
        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }
    }

    /**
     * Without a measure and layout pass the list has no children. 800 pixels must hold every cell
     * for the child counts asserted below.
     */
    private static void layout(GBRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void listShowsItsCellsAndGivesTheClickedOne() {
        Context context = RuntimeEnvironment.getApplication();
        GBRecyclerView list = new GBRecyclerView(context);
        TitlesAdapter adapter = new TitlesAdapter(context);
        // An array lets the anonymous listener hand back values: slot 0 is the indicator's data
        // and slot 1 its position.
        final Object[] clicked = new Object[2];
        adapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
                clicked[0] = indicator.getObjectData();
                clicked[1] = position;
            }
        });
        list.setGBAdapter(adapter);
        adapter.addListData(Arrays.asList("first", "second", "third"), true);
        layout(list);

        assertEquals(3, list.getChildCount());
        assertEquals("second", ((TextView) list.getChildAt(1)).getText().toString());
        // The click goes through the adapter's listener with the tapped cell's indicator and
        // position 1.
        list.getChildAt(1).performClick();
        assertEquals("second", clicked[0]);
        assertEquals(1, clicked[1]);
    }

    @Test
    public void loadMoreAppendsAndRefreshReplaces() {
        Context context = RuntimeEnvironment.getApplication();
        GBRecyclerView list = new GBRecyclerView(context);
        TitlesAdapter adapter = new TitlesAdapter(context);
        list.setGBAdapter(adapter);
        adapter.addListData(Arrays.asList("a", "b"), true);
        // clear is false here, so "c" follows "a" and "b" and the adapter holds 3 items, with "c"
        // at index 2.
        adapter.addListData(Arrays.asList("c"), false);
        layout(list);
        assertEquals(3, adapter.getGBItemsCount());
        assertEquals("c", ((TextView) list.getChildAt(2)).getText().toString());

        // clear is true, so "z" replaces all three items, and after a new layout only one child is
        // left.
        adapter.addListData(Arrays.asList("z"), true);
        layout(list);
        assertEquals(1, list.getChildCount());
        assertSame("z", adapter.getGBRecycleViewIndicator(0).getObjectData());
    }
}
