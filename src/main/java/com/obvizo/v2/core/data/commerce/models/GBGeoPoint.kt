/*
 * Parses a latitude and longitude from JSON into doubles, which default to 0.0.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils
import org.json.JSONObject

class GBGeoPoint : AbsCommerceBaseModel {

	companion object {
		const val LATITUDE = "latitude"
		const val LONGITUDE = "longitude"
	}

	// DATA
	var lat: Double = 0.0
	var lng: Double = 0.0

	constructor(): super()

	constructor(geoPointJson: JSONObject?): super() {
		geoPointJson?.let {
			// A missing key falls back to "0.0", so the coordinate ends up as 0.0.
			val latString = geoPointJson.optString(LATITUDE, "0.0")
			val lngString = geoPointJson.optString(LONGITUDE, "0.0")

			if (Utils.isStringValid(latString))	lat = latString.toDouble()
			if (Utils.isStringValid(lngString))	lng = lngString.toDouble()
		}
    }
}
