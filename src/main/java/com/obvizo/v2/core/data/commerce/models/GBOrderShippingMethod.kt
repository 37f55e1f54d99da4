/*
 * Holds a shipping method id and an optional selected delivery slot, read from JSON or passed
 * through a Parcel, with the slot parcelled as a nested GBDeliverySlots.
 */
package com.obvizo.v2.core.data.commerce.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class GBOrderShippingMethod : Parcelable {
    private val JSON_ID ="id"
    private val JSON_SELECTED_DELIVERY_SUBSLOT ="selected_delivery_subslot"

    var id: String? = null
    private set

    private var selectedDeliverySlot: GBDeliverySlots? = null

    constructor(jo: JSONObject) {
        // A missing "id" key is read as "".
        id = jo.optString(JSON_ID)


        // The slot is set only when the nested object is present, so it otherwise stays null.
        jo.optJSONObject(JSON_SELECTED_DELIVERY_SUBSLOT)?.let{
            selectedDeliverySlot = GBDeliverySlots(it)
        }
    }

    constructor(parcel: Parcel) {
        id = parcel.readString()
        // Uses GBDeliverySlots' class loader to restore the nested slot, reading fields in the
        // order writeToParcel writes them.
        selectedDeliverySlot = parcel.readParcelable(GBDeliverySlots::class.java.classLoader)

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // writeParcelable accepts a null slot, and the read above then returns null.
        parcel.writeParcelable(selectedDeliverySlot, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GBOrderShippingMethod> {
        override fun createFromParcel(parcel: Parcel): GBOrderShippingMethod {
            return GBOrderShippingMethod(parcel)
        }

        override fun newArray(size: Int): Array<GBOrderShippingMethod?> {
            return arrayOfNulls(size)
        }
    }
}
