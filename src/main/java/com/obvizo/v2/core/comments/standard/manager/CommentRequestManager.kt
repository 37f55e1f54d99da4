/*
 * Posts a comment report to the server and turns the reply into a ReportState with a localized
 * message.
 */
package com.obvizo.v2.core.comments.standard.manager

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import org.json.JSONObject

class CommentRequestManager {
    suspend fun sendReport(sectionId: String?, commentId: String?): ReportState {
        val paramsPost = HashMap<String, String?>()
        paramsPost["section_id"] = sectionId
        paramsPost["comment_id"] = commentId

        val result = GBNetworkManager.instance()
            .post(GBApplication.getAppBaseUrl() + "/apiv3/reportComment/", paramsPost)

        // A non-2XX status and a body that is not JSON both give the generic report error message.
        if (!result.is2XX())
            //server error
            return ReportState(ReportStateType.ERROR, Languages.getCommentReportError())
        else {
            var jsonResult: JSONObject
            try {
                jsonResult = JSONObject(Utils.getTextFromStream(result.downloadStream))
            } catch (e: Exception) {
                //result not json
                return ReportState(ReportStateType.ERROR, Languages.getCommentReportError())
            }

            // optString returns an empty string for a missing key, so a reply without stat counts
            // as an error. Its message is then the language string named by the variable field.
            return if ("ok" == jsonResult.optString("stat"))
                ReportState(ReportStateType.SUCCESS, Languages.getCommentReportPopupSuccess())
            else
                ReportState(ReportStateType.ERROR, Languages.getLanguageString(jsonResult.optString("variable")))
        }
    }
}
