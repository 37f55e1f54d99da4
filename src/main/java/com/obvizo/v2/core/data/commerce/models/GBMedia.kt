package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.data.SettingsConstants
import org.json.JSONObject
import java.io.Serializable

/**
 * An image of the shop or of a user (product slides, variant photo, avatar): its id, its place
 * among the slides, the original url and the resized versions.
 * Built from a null object it has an empty id and no url.
 */
class GBMedia(json: JSONObject?) : Serializable, Comparable<GBMedia> {

    @JvmField
    var id: String = ""
    private var position: Int = 0
    private var url: String? = null
    private val thumbnails: GBThumbnails = GBThumbnails(json?.optJSONObject("thumbnails"))

    init {
        if (json != null) {
            id = json.optString("id", "")
            position = json.optInt("position", 0)
            url = if (json.isNull("url")) null else json.optString("url")
        }
    }

    /**
     * Square and circle formats take the square crop, the others the whole image; a quarter
     * screen width takes the small size. Without a resized version the original url is returned.
     */
    fun getMediaUrl(format: SettingsConstants.ThumbFormat, size: CommonConstants.ImageSize): String? {
        val square = format == SettingsConstants.ThumbFormat.SQUARE || format == SettingsConstants.ThumbFormat.CIRCLE
        return thumbnails.getUrl(square, size == CommonConstants.ImageSize.FULLSCREEN_WIDTH) ?: url
    }

    /** Slides are shown by increasing position. */
    override fun compareTo(other: GBMedia): Int = position.compareTo(other.position)
}
