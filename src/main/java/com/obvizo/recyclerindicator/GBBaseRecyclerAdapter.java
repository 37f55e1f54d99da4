package com.obvizo.recyclerindicator;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Adapter of a GBRecyclerView. A subclass turns its data objects into indicators (addListData,
 * which calls addGBListIndicators) and says how the list is laid out (getLayoutManagerType,
 * getGBColumnsCount, getAdapterConfigs). Each indicator builds and fills its own cell.
 *
 * @param <T> the type of the data objects given to addListData
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    private static final String TAG = GBBaseRecyclerAdapter.class.getSimpleName();

    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT,
        GRID_LAYOUT
    }

    public enum ActivityLifeCycleMethod {
        ONCREATE,
        ONSTART,
        ONRESUME,
        ONSTOP,
        ONPAUSE,
        ONDESTROY,
        ONSAVEINSTANCESTATE,
        ONLOWMEMORY
    }

    /**
     * Implemented by cell views that must follow the screen's lifecycle (web views...): the adapter
     * passes on every callActivityLifecycleMethodListeners call to the cells it has created.
     */
    public interface OnActivityLifecycleMethod {
        void onActivityMethodCalled(ActivityLifeCycleMethod method, Bundle extras);
    }

    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
    }

    protected Context mContext;
    protected String mSectionId;
    protected List<GBRecyclerViewIndicator> gbListRecycleViewIndicatores = new ArrayList<>();

    private GBBaseAdapterConfigs mAdapterConfigs;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnClickRecyclerAdapterViewListener mOnClickRecyclerAdapterViewListener;
    /** UI parameters per getUIParamsId(). */
    private final Map<String, BaseUIParameters> mUIParameters = new HashMap<>();
    /** View type per kind of reusable cell (indicator class + getUIParamsId()). */
    private final Map<String, Integer> mViewTypesByKey = new HashMap<>();
    /** An indicator of each view type, to build its views. */
    private final SparseArray<GBRecyclerViewIndicator> mIndicatorsByViewType = new SparseArray<>();
    /** View type already given to an indicator, so that adding it again keeps it. */
    private final Map<GBRecyclerViewIndicator, Integer> mAssignedViewTypes = new WeakHashMap<>();
    private int mLastViewType = GBRecyclerViewIndicator.NO_VIEW_TYPE;
    /** The created cells that listen to the lifecycle (weak: recycled views may go away). */
    private final Set<OnActivityLifecycleMethod> mLifecycleListeners = java.util.Collections.newSetFromMap(new WeakHashMap<OnActivityLifecycleMethod, Boolean>());

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, null, sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        this.mContext = context;
        this.mAdapterConfigs = adapterConfigs != null ? adapterConfigs : new GBBaseAdapterConfigs.Builder().build();
        this.mSectionId = sectionId;
    }

    /**
     * Converts the data objects into indicators and gives them to addGBListIndicators.
     *
     * @param clear true to replace the current content, false to append to it
     */
    public abstract void addListData(List<T> items, boolean clear);

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    /**
     * Number of columns of a GRID_LAYOUT (cells take getViewWidth() of them).
     */
    public abstract int getGBColumnsCount();

    public GBBaseAdapterConfigs getAdapterConfigs() {
        return mAdapterConfigs;
    }

    /**
     * The layout manager this adapter asks for: linear or a grid of getGBColumnsCount() columns,
     * in the orientation of getAdapterConfigs().
     *
     * @param createNew true builds a new one (for a list the adapter is being set on), false gives
     *                  the one built last (built now if there is none yet)
     */
    public RecyclerView.LayoutManager getLayoutManager(boolean createNew) {
        if (mLayoutManager != null && !createNew) {
            return mLayoutManager;
        }
        int orientation = getAdapterConfigs().getLayoutManagerOrientation();
        if (getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, Math.max(1, getGBColumnsCount()), orientation, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return GBBaseRecyclerAdapter.this.getSpanSize(position);
                }
            });
            mLayoutManager = gridLayoutManager;
        } else {
            mLayoutManager = new LinearLayoutManager(mContext, orientation, false);
        }
        return mLayoutManager;
    }

    /**
     * @param clear true replaces the current indicators, false appends after them
     */
    public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> indicators, boolean clear) {
        if (clear) {
            gbListRecycleViewIndicatores.clear();
            mUIParameters.clear();
        }
        int start = gbListRecycleViewIndicatores.size();
        int count = 0;
        if (indicators != null) {
            for (GBRecyclerViewIndicator indicator : indicators) {
                if (indicator == null) {
                    continue;
                }
                assignViewType(indicator);
                gbListRecycleViewIndicatores.add(indicator);
                count++;
            }
        }
        if (clear) {
            notifyDataSetChanged();
        } else if (count > 0) {
            notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Removes the indicator at index; animate tells the list to animate the removal instead of
     * redrawing everything.
     */
    public void removeListIndicatorsAtIndex(int index, boolean animate) {
        if (index < 0 || index >= gbListRecycleViewIndicatores.size()) {
            GBLog.w(TAG, "removeListIndicatorsAtIndex: no indicator at " + index);
            return;
        }
        gbListRecycleViewIndicatores.remove(index);
        if (animate) {
            notifyItemRemoved(index);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list.
     */
    public void resetContent() {
        addGBListIndicators(null, true);
    }

    public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
        if (position < 0 || position >= gbListRecycleViewIndicatores.size()) {
            return null;
        }
        return gbListRecycleViewIndicatores.get(position);
    }

    /**
     * Index in the indicator list of the item at adapterPosition, -1 when there is none.
     */
    public int getGBListIndicatorPosition(int adapterPosition) {
        return adapterPosition >= 0 && adapterPosition < gbListRecycleViewIndicatores.size() ? adapterPosition : -1;
    }

    public int getGBItemsCount() {
        return gbListRecycleViewIndicatores.size();
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        this.mOnClickRecyclerAdapterViewListener = listener;
    }

    /**
     * Passes a lifecycle call of the screen on to the cells that implement OnActivityLifecycleMethod.
     */
    public void callActivityLifecycleMethodListeners(ActivityLifeCycleMethod method, Bundle extras) {
        for (OnActivityLifecycleMethod listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onActivityMethodCalled(method, extras);
        }
    }

    @Override
    public int getItemCount() {
        return gbListRecycleViewIndicatores.size();
    }

    @Override
    public int getItemViewType(int position) {
        return gbListRecycleViewIndicatores.get(position).getViewType();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GBRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mIndicatorsByViewType.get(viewType);
        View view = indicator.getViewCell(parent.getContext(), parent);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(generateCellLayoutParams(parent, indicator));
        }
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(view);
        indicator.initCell(holder, getUIParameters(indicator));
        if (view instanceof OnActivityLifecycleMethod) {
            mLifecycleListeners.add((OnActivityLifecycleMethod) view);
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull final GBRecyclerViewHolder holder, int position) {
        final GBRecyclerViewIndicator indicator = gbListRecycleViewIndicatores.get(position);
        holder.setCurrentRecyclerViewIndicator(indicator);

        if (mOnClickRecyclerAdapterViewListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedPosition = holder.getAdapterPosition();
                    if (mOnClickRecyclerAdapterViewListener != null && clickedPosition != RecyclerView.NO_POSITION) {
                        mOnClickRecyclerAdapterViewListener.onItemClick(v, holder.getCurrentRecyclerViewIndicator(), clickedPosition);
                    }
                }
            });
        }

        BaseUIParameters uiParameters = getUIParameters(indicator);
        int column = getColumnIndex(position);
        indicator.refreshCell(holder, this, uiParameters, position, column);
        indicator.onPostRefreshCell(holder, this, uiParameters, position, column);
    }

    /**
     * Span (number of columns) the item at position takes in a GRID_LAYOUT.
     */
    private int getSpanSize(int position) {
        int columns = Math.max(1, getGBColumnsCount());
        GBRecyclerViewIndicator indicator = getGBRecycleViewIndicator(position);
        if (indicator == null) {
            return columns;
        }
        int span = Math.round(indicator.getViewWidth() * columns);
        return Math.max(1, Math.min(columns, span));
    }

    /**
     * Column of the item at position in its grid row (0 for the first one); 0 in a linear list.
     */
    private int getColumnIndex(int position) {
        if (getLayoutManagerType() != GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            return 0;
        }
        int columns = Math.max(1, getGBColumnsCount());
        int column = 0;
        for (int i = 0; i <= position && i < gbListRecycleViewIndicatores.size(); i++) {
            int span = getSpanSize(i);
            if (column + span > columns) {
                column = 0;
            }
            if (i == position) {
                break;
            }
            column = (column + span) % columns;
        }
        return column;
    }

    private BaseUIParameters getUIParameters(GBRecyclerViewIndicator indicator) {
        String key = indicator.getUIParamsId();
        BaseUIParameters uiParameters = mUIParameters.get(key);
        if (uiParameters == null) {
            uiParameters = indicator.getUIParameters(mSectionId);
            mUIParameters.put(key, uiParameters);
        }
        return uiParameters;
    }

    /**
     * Gives the indicator the view type of its kind (class + UI parameters id), or one of its own
     * when its view may not be reused.
     */
    private void assignViewType(GBRecyclerViewIndicator indicator) {
        Integer viewType = mAssignedViewTypes.get(indicator);
        if (viewType == null) {
            if (indicator.isViewAllowedReuse()) {
                String key = indicator.getClass().getName() + "#" + indicator.getUIParamsId();
                viewType = mViewTypesByKey.get(key);
                if (viewType == null) {
                    viewType = ++mLastViewType;
                    mViewTypesByKey.put(key, viewType);
                }
            } else {
                viewType = ++mLastViewType;
            }
            mAssignedViewTypes.put(indicator, viewType);
        }
        indicator.setViewType(viewType);
        mIndicatorsByViewType.put(viewType, indicator);
    }

    /**
     * Layout of a cell that has none: the row's width in a vertical list, getViewWidth() of the
     * list's width and its whole height in a horizontal one.
     */
    private RecyclerView.LayoutParams generateCellLayoutParams(ViewGroup parent, GBRecyclerViewIndicator indicator) {
        if (getAdapterConfigs().getLayoutManagerOrientation() == RecyclerView.HORIZONTAL
                && getLayoutManagerType() == GBRecyclerLayoutManagerType.LINEAR_LAYOUT) {
            int available = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int width = available > 0 ? Math.round(available * indicator.getViewWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
            return new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
