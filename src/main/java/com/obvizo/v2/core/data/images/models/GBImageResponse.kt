package com.obvizo.v2.core.data.images.models

import com.obvizo.v2.core.common.utils.network.HttpResult

/**
 * Data class representing the response of an image request.
 * Contains image data and a flag indicating if the data was retrieved from the cache.
 */
class GBImageResponse {
    /** The image data associated with the response. */
    var imageData: GBImageData? = null

    /** Indicates whether the image data was retrieved from the cache. */
    var isFromCache: Boolean = false

    /** The HTTP result the response was built from. */
    var httpResponse: HttpResult? = null
}
