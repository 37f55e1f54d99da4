/*
 * Turns cart actions into Firebase add-to-cart and remove-from-cart events, and forwards the same
 * call to the Facebook commerce tracker when that module is active. The variant overload of
 * trackCartEvent resolves a category name. The string overload resolves the currency from the
 * commerce module and dispatches by action type to trackAddToCard or trackRemoveFromCart. The sign
 * of the quantity picks the event: negative additions become removals, and zero is dropped. The
 * Firebase step is skipped when its analytics handle is null, while Facebook forwarding does not
 * depend on it.
 */
package com.obvizo.v2.externalstats.module.implementations

import android.os.Bundle

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.FirebaseStatsManager
import com.obvizo.v2.externalstats.module.facebookstats.FacebookStatsModuleManager
import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface
import com.google.firebase.analytics.FirebaseAnalytics

import kotlin.math.abs

class CommerceStatsManager : ICommerceStatsInterface {

    /**
     * Tag used when logging exceptions caught in trackCartEvent.
     */
    private val TAG = "CommerceFirebaseStatsManager"

    private val CHECKOUT_PATH = "checkout_path"
    private val PAYMENT_METHOD = "payment_method"

    override fun trackAddToCard(
        itemId: String,
        itemName: String,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        currency: String
    ) {
        // A negative quantity is treated as a removal. For example, a quantity update of -2
        // becomes a REMOVE_FROM_CART event with quantity 2.
        if (quantity < 0)
            trackRemoveFromCart(itemId, FirebaseStatsManager.helperFormatLabelString(itemName), itemCategory, itemVariant, quantity, price, currency)
        else{
            // A zero quantity sends nothing to Firebase or Facebook.
            if (quantity > 0) {
                val firaseManager = FirebaseStatsManager
                // With no Firebase handle only this block is skipped; the Facebook forwarding
                // below still runs.
                if (firaseManager.mFirebaseAnalytics != null) {
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, firaseManager.helperFormatLabelString(itemName))
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, itemVariant)
                    bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity)
                    bundle.putDouble(FirebaseAnalytics.Param.PRICE, price)
                    // Event value is quantity times unit price, e.g. 3 × 9.5 = 28.5.
                    val value = quantity * price
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, value)
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)

                    firaseManager.mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)
                }

                // Facebook receives the raw itemName, not the formatted label sent to Firebase.
                val facebookStatsModuleManager = FacebookStatsModuleManager
                if (facebookStatsModuleManager.isModuleActivated())
                    (facebookStatsModuleManager.bridgeImplementation as IFacebookStatsModuleInterface).getFacebookCommerceStatsManager().trackAddToCard(itemId, itemName, itemCategory, itemVariant, quantity, price, currency)
            }
        }
    }

    /**
     * Accepts quantities of either sign, because the magnitude is what gets logged.
     */
    override fun trackRemoveFromCart( itemId: String,
        itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) {
        var quantity = quantity

        // Zero is dropped here as well, so neither Firebase nor Facebook sees it.
        if (quantity != 0L) {
            val firaseManager = FirebaseStatsManager
            if (firaseManager.mFirebaseAnalytics != null) {
                // The quantity is made positive only inside this branch. The Facebook call below
                // gets the absolute value when Firebase is present, and the quantity as passed
                // otherwise.
                quantity = abs(quantity)
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, firaseManager.helperFormatLabelString(itemName))
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
                bundle.putSerializable(FirebaseAnalytics.Param.ITEM_VARIANT, itemVariant)
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity)
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, price)
                // Computed from the absolute quantity, e.g. -2 at 4.0 gives 2 × 4.0 = 8.0.
                val value = quantity * price
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, value)
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)

                firaseManager.mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, bundle)
            }

            val facebookStatsModuleManager = FacebookStatsModuleManager
            if (facebookStatsModuleManager.isModuleActivated())
                (facebookStatsModuleManager.bridgeImplementation as IFacebookStatsModuleInterface).getFacebookCommerceStatsManager().trackRemoveFromCart(itemId, itemName, itemCategory, itemVariant, quantity, price, currency)
        }
    }

    /**
     * A null variant is a no-op. Any exception from the lookups or the tracking below is logged
     * under TAG and swallowed, so cart actions never fail because of stats.
     */
    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
        try {
            if (variant != null) {
                // The category is the title of the section linked to the product's first
                // collection id, converted to a string for the lookup.
                val categoryName = Settings.getGbsettingsSectionsTitle(Settings.getCommerceSectionId("" + variant.product.getCollectionIdFromIndex(0)))
                // If no valid section title is found, nothing is tracked for this cart action.
                if (Utils.isStringValid(categoryName))
                    // The product is cast to AbsCommerceBaseModel to read its id.
                    trackCartEvent((variant.product as AbsCommerceBaseModel).id, variant.product.title, categoryName, variant.optionsTextStats, quantity, variant.price, actionType)
            }
        } catch (e: Exception) {
            GBLog.e(TAG, e.message, e)
        }
    }

    fun trackCartEvent(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, actionType: BagActionType) {
        // The whole method does nothing when the commerce module is not activated.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            val commerceBaseInfos = (GBCommerceModuleManager.getInstance().bridgeImplementation!! as ICommerceModuleInterface).commerceBaseInfos
            // Falls back to "$" when the base infos are null or their currency string is invalid.
            var currency = "$"
            if (commerceBaseInfos != null && Utils.isStringValid(commerceBaseInfos.currency))
                currency = commerceBaseInfos.currency
            when (actionType) {
                BagActionType.ADD -> trackAddToCard(itemId, itemName, itemCategory, itemVariant, quantity, price, currency)
                // Quantity updates go through the add path, so a positive delta logs an addition
                // and a negative one becomes a removal.
                BagActionType.UPDATE_QUANTITY -> trackAddToCard(itemId, itemName, itemCategory, itemVariant, quantity, price, currency)
                // The quantity is passed as given; trackRemoveFromCart logs its magnitude to
                // Firebase.
                BagActionType.REMOVE -> trackRemoveFromCart(itemId, itemName, itemCategory, itemVariant, quantity, price, currency)
                else -> Unit
            }
        }
    }
}
