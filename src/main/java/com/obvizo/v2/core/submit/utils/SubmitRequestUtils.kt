/*
 * Builds the URLs and string parameter maps for the server's submit-item and upload-file
 * endpoints, both rooted at GBApplication's base URL. Each endpoint has one URL builder and one
 * parameter builder, and the two are independent. Every parameter call returns a new HashMap.
 */
package com.obvizo.v2.core.submit.utils

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import java.net.URLConnection
import org.json.JSONException

object SubmitRequestUtils {
    /**
     * Generate url to submit content on the specified @sectionId section
     */
    fun getSubmitItemUrl(sectionId: String): String {
        // The section id fills the %s placeholder, so section "42" gives the base URL followed by
        // /apiv3/submitItem/42.
        return String.format(GBApplication.getAppBaseUrl() + "/apiv3/submitItem/%s", sectionId)
    }

    /**
     * Build the parameters to submit content
     */
    fun getSubmitItemParams(text: String, author: String, fileType: String, objectName: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()

        try {
            params["submit_text"] = text
            params["submit_user"] = author
            params["submit_item"] = fileType
            // The platform key is always sent as the fixed value android.
            params["platform"] = "android"
            // An empty objectName leaves the submit_object_name key out of the map entirely rather
            // than sending an empty value.
            if (objectName.isNotEmpty()) {
                params["submit_object_name"] = objectName
            }
        } catch (e: JSONException) {
        }
        return params
    }

    /**
     * Generate url to upload a file
     */
    fun getUploadFileUrl(): String {
        return GBApplication.getAppBaseUrl() + "/apiv3/uploadFile"
    }

    /**
     * Build the parameters to upload a file
     */
    fun getUploadFileParams(fileToUpload: GBFileToUpload, type: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()

        try {
            // Prefers uniqueFileName when it is set and otherwise falls back to fileName.
            params["filename"] = if (fileToUpload.uniqueFileName != null) fileToUpload.uniqueFileName!! else fileToUpload.fileName
            params["type"] = type
            // The MIME type is guessed from the extension of fileName, not from uniqueFileName;
            // for example, clip.mp4 would normally give video/mp4.
            val mimeType = URLConnection.guessContentTypeFromName(fileToUpload.fileName)
            params["mimeType"] = mimeType
        } catch (e: JSONException) {
        }
        return params
    }
}
