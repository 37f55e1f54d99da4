/*
 * Binds one GBPush to a PushListV3Cell inside a recycler list. getViewCell creates the cell, and
 * initCell styles it with the fonts and separator color that getUIParameters reads for the
 * section. refreshCell then fills in the date and message and installs a click handler. On click,
 * a valid section id replaces the push url with a deep link built on the custom scheme. The link
 * is first offered to GBLinksManager, and the internal browser opens only when that call returns
 * false.
 */
package com.obvizo.v2.classicV3.core.users.push.indicator

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.core.users.push.views.PushListV3Cell
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

class PushListV3Indicator(dataObject: GBPush) : GBRecyclerViewIndicator<PushListV3Cell, GBPush, PushListV3Cell.PushListV3CellUIParameters>(dataObject) {

    override fun getViewCell(context: Context?, group: ViewGroup?): PushListV3Cell {
        return PushListV3Cell(context!!)
    }

    override fun initCell(holder: GBRecyclerViewHolder<PushListV3Cell>?, parameters: PushListV3Cell.PushListV3CellUIParameters?) {
        holder?.view?.initUI(parameters!!)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<PushListV3Cell>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: PushListV3Cell.PushListV3CellUIParameters?, position: Int, viewType: Int) {
        holder?.view?.mPushDate?.text = objectData.getFormattedDate(holder?.view?.context)
        holder?.view?.mPushTitle?.text = objectData.message
        holder?.view?.setOnClickListener {
            val sectionId = objectData.sectionId
            val itemId = objectData.itemId
            // The push's own url is kept only when sectionId is not valid.
            var url = objectData.url

            if (Utils.isStringValid(sectionId)) {
                // Example: sectionId "12" and itemId "7" give the scheme followed by
                // "section=12&item=7"; an itemId without a valid sectionId is ignored.
                url = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId
                if (Utils.isStringValid(itemId)) {
                    url += "&item=$itemId"
                }
            }

            // Without a valid section id or url, the click does nothing.
            if (!Utils.isStringValid(url)) {
                return@setOnClickListener
            }

            val context = holder.view.context
            // Falls back to the internal browser only when the link could not be handled internally
            if (context is Activity && !GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(context, url, parameters?.sectionId))) {
                // The cast holds because of the `is Activity` test above; a context that is not an
                // Activity never opens anything.
                val rootActivity = context as Activity
                IntentUtils.openInternalBrowser(null, url, WeakReference<Activity>(rootActivity))
            }
        }
    }

    /**
     * The fonts are looked up for the given section, while the separator color is one global
     * setting.
     */
    override fun getUIParameters(sectionId: String?): PushListV3Cell.PushListV3CellUIParameters {
        return PushListV3Cell.PushListV3CellUIParameters(sectionId,
                Settings.getGbsettingsSectionsPushTextfont(sectionId),
                Settings.getGbsettingsSectionsPushTitlefont(sectionId),
                Settings.getGbsettingsSeparatorcolor())
    }
}
