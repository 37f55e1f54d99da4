/*
 * Base for the indicators that bind one browsing element item to a list cell view. It holds the
 * item, the browsing mode used to build UI parameters, and per-cell flags for selection,
 * clickability and being last in its group. Cells are either bound by the recycler framework
 * through initCell and refreshCell, or built standalone with getStaticView and later updated with
 * refreshStaticView. The base refreshCell registers this indicator as the view's click listener,
 * so subclasses call it first and clicks reach the registered listener with the item.
 */
package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public abstract class GBBaseBrowsingElementIndicator<
        ViewType extends View,
        ObjectDataType extends GBBaseBrowsingElementItem,
        UIParametersType extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>
        extends  GBRecyclerViewIndicator<ViewType, ObjectDataType, UIParametersType>
        implements View.OnClickListener
{

    private GBBrowsingModeType gbBrowsingModeType;
    private ObjectDataType objectData;
    protected OnElementIndicatorClickListener onElementIndicatorClickListener;

    private boolean isClickable;
    private boolean isSelectedItem;
    private boolean isTheLastInTheGroup;
    private ViewType mViewNonRecycable;

    public GBBaseBrowsingElementIndicator(ObjectDataType objectData, GBBrowsingModeType gbBrowsingModeType)
    {
        this.objectData = objectData;
        this.gbBrowsingModeType = gbBrowsingModeType;
        // Indicators start clickable; setClickable(false) makes onClick ignore taps while the
        // listener stays registered.
        this.isClickable = true;
    }

    @Override
    public ObjectDataType getObjectData()
    {
        return this.objectData;
    }

    public abstract UIParametersType getUIParameters(GBBrowsingModeType gbBrowsingModeType);

    /**
     * Builds a view outside any adapter: it creates the view with no parent, wraps it in a holder
     * and runs initCell with the parameters for this indicator's mode. The view is kept so
     * refreshStaticView can update it, and a second call replaces the kept view.
     */
    public ViewType getStaticView(Context context)
    {

        mViewNonRecycable = getViewCell(context, null);
        GBRecyclerViewHolder<ViewType> recycleViewHolder = getRecycleViewHolder(mViewNonRecycable);

        initCell(recycleViewHolder, getUIParameters(gbBrowsingModeType));

        return mViewNonRecycable;
    }

    /**
     * Does nothing until getStaticView has been called; refreshes with a null adapter, position 0
     * and payload type 0, so subclass refreshCell code must not rely on those values for
     * standalone views.
     */
    public void refreshStaticView(Context context)
    {
        if(mViewNonRecycable != null)
        {
            GBRecyclerViewHolder<ViewType> recycleViewHolder = getRecycleViewHolder(mViewNonRecycable);
            refreshCell(recycleViewHolder, null, getUIParameters(gbBrowsingModeType), 0, 0);
        }
    }

    /**
     * The position is ignored; parameters depend only on the browsing mode.
     */
    @Override
    public UIParametersType getUIParameters(String position)
    {
        return getUIParameters(gbBrowsingModeType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ViewType> holder, GBBaseRecyclerAdapter adapter, UIParametersType uiParams, int position, int payloadType)
    {
        holder.getView().setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if(onElementIndicatorClickListener != null && isClickable())
        {
            onElementIndicatorClickListener.onClick(getObjectData());
        }
    }

    /**
     * Appending the element location gives cells of the same indicator type a separate parameter
     * id per location, for example body and footer cells.
     */
    @Override
    public String getUIParamsId()
    {
        return super.getUIParamsId() + getObjectData().getBrowsingElementLocation();
    }

    public void setSelectedElement(boolean selectedElement)
    {
        isSelectedItem = selectedElement;
    }

    public boolean isSelectedItem()
    {
        return isSelectedItem;
    }

    public void setTheLastInTheGroup(boolean theLastInTheGroup)
    {
        isTheLastInTheGroup = theLastInTheGroup;
    }

    public boolean isTheLastInTheGroup()
    {
        return isTheLastInTheGroup;
    }

    public boolean isClickable()
    {
        return isClickable;
    }

    public void setClickable(boolean clickable)
    {
        isClickable = clickable;
    }

    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener onElementIndicatorClickListener)
    {
        this.onElementIndicatorClickListener = onElementIndicatorClickListener;
    }

    public static abstract class AbsBrowsingIndicatorUIParameters extends CommonListCellBaseUIParameters
    {
        public int bulletColor;
        public int bulletBackgroundColor;

        /**
         * The base version returns this object unchanged and does not use the mode or location.
         */
        public AbsBrowsingIndicatorUIParameters generateParameters(GBBrowsingModeType gbBrowsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation location)
        {
            return this;
        }
    }

    public interface OnElementIndicatorClickListener
    {

        public void onClick(GBBaseBrowsingElementItem objectData);
    }

}
