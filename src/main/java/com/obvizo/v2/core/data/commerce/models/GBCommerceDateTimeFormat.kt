/*
 * Holds the date and hour format strings read from commerce JSON, and combines them with the app's
 * date localisation settings when a string is missing.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.json.JSONObject

class GBCommerceDateTimeFormat : AbsCommerceBaseModel {

	companion object {
		
		const val DATE = "date"
		const val HOUR = "hour"
	}

	private var date: String? = null
	private var hour: String? = null

	/**
	 * optString with a null fallback leaves a field null when its key is absent, and a null object
	 * leaves both fields null.
	 */
	constructor(dateFormatJO: JSONObject?) : super() {
		dateFormatJO?.let {
			date = it.optString(DATE, null)
			hour = it.optString(HOUR, null)
		}
    }

    /**
     * For example, "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm", an hour alone gives "HH:mm",
     * and neither gives "".
     */
    fun getDateTimeFormat(): String {
        var dateTimeFormat = if (!date.isNullOrEmpty()) date!! else ""
        if (!hour.isNullOrEmpty()) {
            dateTimeFormat = if (dateTimeFormat != "") "$dateTimeFormat $hour" else dateTimeFormat + hour
        }
        return dateTimeFormat
    }

    /**
     * Every "c" in the settings format is replaced with "E", whether it is used as the fallback or
     * returned directly.
     */
    fun getDateFormat():String {
        return if(Utils.isStringValid(date)){
            Languages.getLanguageByKey(date, Settings.getGbsettingsDatelocalisationFormattxt4().replace("c","E"))
        }else{
            Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E")
        }
    }

    fun getHourDateFormat():String {
        return if(Utils.isStringValid(hour)){
            Languages.getLanguageString(hour, Settings.getGbsettingsDatelocalisationFormathour())
        }else{
            Settings.getGbsettingsDatelocalisationFormathour()
        }
    }
}
