/*
 * Holds a delivery slot's start info, end info, date and availability, read from JSON or restored
 * from a Parcel.
 */
package com.obvizo.v2.core.data.commerce.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class GBDeliverySlots : Parcelable {

	private val JSON_INFO_START = "info_start"
	private val JSON_INFO_END = "info_end"
	private val JSON_DATE = "date"
	private val JSON_AVAILABLE = "available"
	
	private var info_start : String? = null
	private var info_end : String? = null
	private var date : String? = null
	private var available : Boolean? = null

	constructor()

	/**
	 * Missing string keys become "" and a missing "available" key becomes false.
	 */
	constructor(jo: JSONObject) {
		this.info_start = jo.optString(JSON_INFO_START)
		this.info_end = jo.optString(JSON_INFO_END)
		this.date = jo.optString(JSON_DATE)
		this.available = jo.optBoolean(JSON_AVAILABLE)
	}

	/**
	 * Values are read in the order writeToParcel writes them, with the byte decoded so that any
	 * non-zero value means available.
	 */
	constructor(parcel: Parcel) {
		info_start = parcel.readString()
		info_end = parcel.readString()
		date = parcel.readString()
		available = parcel.readByte() != 0.toByte()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(info_start)
		parcel.writeString(info_end)
		parcel.writeString(date)
		// Availability is stored as a single byte, 1 or 0.
		parcel.writeByte(if (available!!) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Lets Android rebuild slots and arrays of slots from a Parcel.
	 */
	companion object CREATOR : Parcelable.Creator<GBDeliverySlots> {
		override fun createFromParcel(parcel: Parcel): GBDeliverySlots {
			return GBDeliverySlots(parcel)
		}

		override fun newArray(size: Int): Array<GBDeliverySlots?> {
			return arrayOfNulls(size)
		}
	}
}
