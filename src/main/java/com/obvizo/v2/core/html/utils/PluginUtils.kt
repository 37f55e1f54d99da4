package com.obvizo.v2.core.html.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.obvizo.v2.core.common.activities.YoutubePlayerActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

class PluginUtils {

    companion object {

        /**
         * Returns the matched group 1 if the url match the pattern passed,
         * otherwise the given default value (or an empty string if it is null).
         */
        fun findParam(url: String, pattern: String, matched: String?): String {
            val ptn = Pattern.compile(pattern)
            val matcher = ptn.matcher(url)
            var result = matched
            if (matcher.find()) {
                // Only the first match counts, and a pattern with no capture group makes group(1)
                // throw; a matched group 1 can still be null if it did not take part.
                result = matcher.group(1)
            }
            else
                if (result == null)
                    result = ""
            // The default is kept when nothing matches; an empty string is returned only when the
            // default was null too.
            return result!!
        }

        fun getStringFromParams(params: String, key: String): String {
            // Blank params or key skip parsing and fall through to the empty-string result.
            if (Utils.areStringValid(params, key)) {
                try {
                    val parameters = JSONObject(params)
                    // A missing key or malformed JSON throws JSONException, which is logged and
                    // turned into an empty string.
                    return parameters.getString(key)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            return ""
        }

        fun showAlert(activity: Activity?, title: String?, message: String?, negative: DialogInterface.OnClickListener?,
                      okListener: DialogInterface.OnClickListener?, okLabel: String?, neutralListener: DialogInterface.OnClickListener?, neutralLabel: String?) {
            if (activity == null)
                return
            val alert = AlertDialog.Builder(activity)

            alert.setTitle(title)
            alert.setMessage(message)
            // The cancel button is always added; neutral and positive buttons appear only when
            // their labels are non-null, so a null label hides that button even if a listener is
            // given.
            alert.setNegativeButton(Languages.getCancel(), negative)
            if (neutralLabel != null) {
                alert.setNeutralButton(neutralLabel, neutralListener)
            }
            if (okLabel != null) {
                alert.setPositiveButton(okLabel, okListener)
            }

            alert.show()
        }

        fun refactJsonValueString(value: String?): String? {
            // we replace the double quote by the single quote
            var valueString = value
            if (Utils.isStringValid(valueString)) {
                if (valueString!!.contains("\"")) {
                    // Every double quote becomes a single quote, e.g. say "hi" gives say 'hi'.
                    valueString = value?.replace("\"".toRegex(), "\'")
                }
            }
            return valueString
        }

        /**
         * Replace the newline, carriage return and tab characters (slash n, slash r and slash t)
         * with their escaped form, adding an extra backslash \ before.
         */
        fun refractJsonWithEscape(jsonString: String?): String {

            var jsonString = jsonString
            if (Utils.isStringValid(jsonString)) {
                // Each real newline, carriage return or tab becomes a backslash and a letter, so a
                // line break turns into the two characters \n.
                jsonString = jsonString?.replace("\n".toRegex(), "\\\\n")?.replace("\r".toRegex(), "\\\\r")?.replace("\t".toRegex(), "\\\\t")
            }

            // Null or invalid input comes back as an empty string instead of null.
            return if (Utils.isStringValid(jsonString)) {
                jsonString!!
            } else {
                ""
            }
        }


        /**
         * Parse the "url" string passed and look for the youtube expression. If it's found the matched value is returned, else null.
         */
        fun getYoutubeUrl(url: String): String? {
            // The value stops at the next ? or &, so goodbarberyoutube=abc&x=1 yields abc.
            val ptn = Pattern.compile("goodbarberyoutube=([^?&]+)")
            val matcher = ptn.matcher(url)
            return if (matcher.find()) {
                matcher.group(1)
            } else null
        }

        fun startYoutubeStandAlonePlayer(activity: Activity?, youtubeUrl:String?, url: String) {
            // The player starts only with a non-empty youtube url and a live activity; music
            // playback is stopped first.
            if (youtubeUrl != null && youtubeUrl.isNotEmpty() && activity != null) {
                Utils.stopMusicService()
                YoutubePlayerActivity.startActivity(activity, youtubeUrl, url)
            }
        }

    }
}
