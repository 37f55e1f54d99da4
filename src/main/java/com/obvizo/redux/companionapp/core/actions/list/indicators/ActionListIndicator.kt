package com.obvizo.redux.companionapp.core.actions.list.indicators

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity

/**
 * @class ActionListIndicator
 *
 * Indicator for GlobalActionEntity-based UI cells
 *
 * @param entity The [GlobalActionEntity] that will be used by the indicator
 */
class ActionListIndicator(entity: GlobalActionEntity?) :
    GBRecyclerViewIndicator<ActionListCell, GlobalActionEntity, ActionListCell.UIParams>(entity) {

    /**
     * Function returning the view associated with the [GBRecyclerViewIndicator]
     *
     * @param context The UI context, useful for instantiating UI components (such as buttons)
     * @param group The parent [ViewGroup]
     *
     * @return The [View] used by the indicator
     */
    override fun getViewCell(context: Context?, group: ViewGroup?): ActionListCell? {
        return ActionListCell(context)
    }

    /**
     * Method to initialize the [ActionListCell] UI parameters
     *
     * @param holder Holder to instanciate the view
     * @param params [UIParams] to set for the instanciation
     */
    override fun initCell(
        holder: GBRecyclerViewHolder<ActionListCell>?,
        params: ActionListCell.UIParams?
    ) {
        // The params are assumed non-null whenever a view is present; a null value would throw
        // here.
        holder?.view?.initUI(params!!)
    }

    /**
     * Method called to update an [ActionListCell] with the entity attached to the indicator
     *
     * @param holder [GBRecyclerViewHolder] used to get UI Elements
     * @param adapter [GBBaseRecyclerAdapter] The adapter associated with the indicator
     * @param params [UIParams] for the refresh
     */
    override fun refreshCell(
        holder: GBRecyclerViewHolder<ActionListCell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        params: ActionListCell.UIParams?,
        position: Int,
        count: Int
    ) {
        // Throws if the holder or its view is missing, so every later access can assume the view
        // is present.
        val context = holder?.view?.context!!
        // The container and the title both open the action details for the same action ID, so
        // either tap target works.
        holder.view?.actionCellContainer?.setOnClickListener({
            ActionDetailsActivity.startActivity(context, objectData.mActionID)
            // The Intent built here is never started or returned; the navigation happens in the
            // call above.
            Intent(context, Unit::class.java)
        })
        holder.view?.actionTitleView?.setOnClickListener({
            ActionDetailsActivity.startActivity(context, objectData.mActionID)
            Intent(context, Unit::class.java)
        })

        // Tapping the store title opens the store details instead, using the store ID rather than
        // the action ID.
        holder.view?.storeTitleView?.setOnClickListener({
            StoreDetailsActivity.startActivity(context, objectData.mStoreID)
            Intent(context, Unit::class.java)
        })
        holder.view?.actionTitleView?.text = objectData.mActionName
        holder.view?.storeTitleView?.text = objectData.mStoreID
        holder.view?.actionTimestampView?.text = TimeParser.timestampParser(objectData.mOnCreationTimestamp)

        // When mPayloadJSON is filled it is shown in the JSON viewer; otherwise the raw mPayload
        // is shown as plain text.
        val payload = objectData.mPayloadJSON
        val requestType = objectData.getPayloadValueForKey("requestType")
        val requestURL = objectData.getPayloadValueForKey("requestUrl")

        // Null and empty values both hide the row, and it is set visible again whenever a value is
        // present, so a recycled cell never shows stale visibility.
        if (requestType != null && requestType != "") {
            holder.view?.requestTypeView?.visibility = View.VISIBLE
            holder.view?.requestTypeView?.text = "HTTP Method : " + requestType
        } else {
            holder.view?.requestTypeView?.visibility = View.GONE
        }

        if (requestURL != null && requestURL != "") {
            holder.view?.requestUrlView?.visibility = View.VISIBLE
            holder.view?.requestUrlView?.text = "URL : " + requestURL
        } else {
            holder.view?.requestUrlView?.visibility = View.GONE
        }

        // Exactly one of the two payload views is visible after this step, whatever the earlier
        // state of the recycled cell.
        if( payload != null && payload != "" ) {
            holder.view?.jsonViewer?.visibility = View.VISIBLE
            holder.view?.payloadTextView?.visibility = View.GONE

            holder.view?.jsonViewer?.bindJson(payload, false)
        } else {
            holder.view?.payloadTextView?.visibility = View.VISIBLE
            holder.view?.jsonViewer?.visibility = View.GONE

            holder.view?.payloadTextView?.text = objectData.mPayload
        }
    }

    /**
     * Function returning the UIParams object associated with the indicator
     *
     * @param cellType (Optional) The type of cell used to create/parametrize
     *
     * @return The UIParameters of the cell
     */
    override fun getUIParameters(cellType: String?): ActionListCell.UIParams {
        // Each call returns the defaults, a white background and black timestamp text, so all
        // cells of this indicator share equal params.
        return ActionListCell.UIParams()
    }
}
