package com.obvizo.v2.core.data.images.models

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job

/**
 * Data class representing tags for image requests.
 * Contains a reference to the job responsible for handling the image request and the URL of the image.
 * @property mUrl The URL of the image associated with the request.
 * @constructor Creates a new instance of [GBImageRequestTag] with the provided job and URL.
 * @param job The job responsible for handling the image request.
 * @param url The URL of the image associated with the request.
 */
class GBImageRequestTag(job: Job, val mUrl: String?) {
    /** Weak reference to the job responsible for handling the image request. */
    private val mJob = WeakReference(job)
}
