/*
 * Reads a timezone region and offset from JSON.
 */
package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

class GBCommerceTimezone : AbsCommerceBaseModel {

	companion object {
		const val REGION = "region"
		const val OFFSET = "offset"
	}

	var region: String? = null
	var offset: String? = null

	/**
	 * Fields are never null after construction: missing keys read as "" and a null object sets
	 * both to "".
	 */
	constructor(jotimezone: JSONObject?) : super() {
		jotimezone?.let {
			region = it.optString(REGION)
			offset = it.optString(OFFSET)
		} ?: run {
			region = ""
			offset = ""
		}
    }
}
