/*
 * Stores string entries for plugin pages in one private SharedPreferences file, named from the
 * sandbox prefix plus a fixed name, and supports reading, writing, removing, listing and clearing
 * them. Every method opens that same file, so values written by setStorageItem are the ones
 * getStorageItem, getAllStorageKeys and removeStorageItem see. The getters return a StorageResult
 * carrying the caller's callback name, or null when the activity is null or a required parameter
 * is invalid.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity
import android.content.Context
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.html.utils.PluginUtils
import org.json.JSONArray

class PluginStorageHelper {
    /**
     * getStorageItem fills values. getAllStorageKeys leaves values empty and puts the key names in
     * jsonArrayCallback.
     */
    data class StorageResult(val values: String = "", val callback: String = "", val jsonArrayCallback: JSONArray? = null)

    companion object {
        private const val PREFERENCES_NAME = "preferences_name"

        fun getStorageItem(activity: Activity?, params: String): StorageResult? {

            val key = PluginUtils.getStringFromParams(params, "key")
            val callback = PluginUtils.getStringFromParams(params, "callback")
            if (activity != null && Utils.areStringValid(key, callback)) {

                val prefs = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                // A key that was never stored yields the empty-string default, so a missing item
                // and an empty item look the same.
                val values = prefs.getString(key, "")!!

                return StorageResult(values, callback)
            }

            return null
        }

        fun setStorageItem(activity: Activity?, params: String) {

            val key = PluginUtils.getStringFromParams(params, "key")
            val item = PluginUtils.getStringFromParams(params, "item")
            if (activity != null && Utils.areStringValid(key, params)) {

                val prefs = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                val editor = prefs.edit()

                editor.putString(key, item)
                // commit writes the change synchronously on the calling thread. Its boolean result
                // is not checked.
                editor.commit()
            }

        }

        fun removeStorageItem(activity: Activity?, params: String) {

            val key = PluginUtils.getStringFromParams(params, "key")

            if (activity != null && Utils.isStringValid(key)) {

                val prefs = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                val editor = prefs.edit()

                editor.remove(key)
                editor.commit()
            }
        }

        fun getAllStorageKeys(activity: Activity?, params: String): StorageResult? {

            val callback = PluginUtils.getStringFromParams(params, "callback")
            if (activity != null && Utils.isStringValid(callback)) {

                val prefs = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                val all = prefs.all
                val array = JSONArray()

                // Only the key is destructured, so stored values are left out. The array follows
                // the map's iteration order, which the map does not define.
                for ((key) in all.entries) {
                    array.put(key)
                }

                return StorageResult(callback = callback, jsonArrayCallback = array)
            }
            return null
        }

        /**
         * Needs no parameters and deletes every entry in this preferences file, but no other file.
         */
        fun clearStorage(activity: Activity?) {

            if (activity != null) {
                val prefs = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                val editor = prefs.edit()

                editor.clear()
                editor.commit()
            }
        }
    }
}
