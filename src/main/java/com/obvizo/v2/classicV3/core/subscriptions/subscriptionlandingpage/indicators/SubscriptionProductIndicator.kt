/*
 * Binds one subscription product to a ProductSubscriptionView cell. initCell sets up the view from
 * the product id and the orientation flag. refreshCell then looks up the product's
 * productSettingsId in the app-info store and fills the title, description and button text from
 * the Settings strings for that id, with tokens replaced using the product. It also wires the
 * button to start the subscription flow and adjusts spacing by position and orientation.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

class SubscriptionProductIndicator(dataObject: GBSkuDetails, private val isHorizontalDisplay: Boolean):
        GBRecyclerViewIndicator<ProductSubscriptionView, GBSkuDetails, BaseUIParameters>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): ProductSubscriptionView {
        return ProductSubscriptionView(context!!)
    }

    override fun initCell(holder: GBRecyclerViewHolder<ProductSubscriptionView>?, uiParams: BaseUIParameters?) {
        holder?.view?.initUI(objectData.productId, isHorizontalDisplay)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<ProductSubscriptionView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: BaseUIParameters?, position: Int, containerWidth: Int) {
        // Falls back to an empty settings id when the store has no entry for the product or the
        // entry has no settings id; stateData and appInfo must still be non-null.
        val productSettingsId = if ((ClassicAppInfoStoreManagement.stateData!! as AppInfoState).appInfo!!.getProducts()[objectData.productId] != null &&
                (ClassicAppInfoStoreManagement.stateData!! as AppInfoState).appInfo!!.getProducts()[objectData.productId]!!.productSettingsId != null) {
            (ClassicAppInfoStoreManagement.stateData!! as AppInfoState).appInfo!!.getProducts()[objectData.productId]!!.productSettingsId!!
        }else ""
        val view = holder?.view

        view?.mTitle?.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(productSettingsId), objectData)
        view?.mDescription?.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(productSettingsId), objectData)
        view?.mButton?.setText(SubscriptionTokenUtils.replaceTokenInSubscriptionString(Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(productSettingsId), objectData))
        // A tap passes the view's context and the product id to
        // GBSubscriptionManager.initSubscriptionProcess.
        view?.mButton?.setOnClickListener {
            GBSubscriptionManager.initSubscriptionProcess(view?.context!!, objectData.productId)
        }

        // In a vertical list the first cell keeps its spacing, and later cells get a 5dp top
        // padding.
        if(!isHorizontalDisplay){
            if (position > 0) {
                view?.setPadding(0, UiUtils.convertDpToPixel(5f), 0, 0)
                // Without shadows, later cells also get a top margin on the container of
                // landing_small_padding.
                if (!Settings.getGbsettingsSubscriptionShadowEnabled()) {
                    // The cast assumes mViewContainer is non-null and sits in a RelativeLayout;
                    // the margin is changed in place on its existing params object.
                    val params: RelativeLayout.LayoutParams = view?.mViewContainer?.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding)
                }
            }
        }
        else {
            // In a horizontal list the first cell gets a left inset of landing_page_common_margin.
            val padding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin)
            if(position == 0){
                view?.setPadding(padding, 0, 0, 0)
            }else{
                // Later cells clear only the container's left padding and keep its top, right and
                // bottom values.
                view?.mViewContainer?.setPadding(0, view.mViewContainer?.paddingTop ?:0, view.mViewContainer?.paddingRight ?:0, view.mViewContainer?.paddingBottom ?:0)
            }
        }

    }

    /**
     * Returns a new default BaseUIParameters whatever the key.
     */
    override fun getUIParameters(key: String?): BaseUIParameters {
        return BaseUIParameters()
    }
}
