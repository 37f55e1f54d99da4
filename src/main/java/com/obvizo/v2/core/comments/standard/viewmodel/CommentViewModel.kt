/*
 * Exposes a comment report's progress as LiveData. sendReportRequest posts REPORTING, then runs
 * the network report on the IO dispatcher and posts its result.
 */
package com.obvizo.v2.core.comments.standard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvizo.v2.core.comments.standard.manager.CommentRequestManager
import com.obvizo.v2.core.comments.standard.manager.ReportState
import com.obvizo.v2.core.comments.standard.manager.ReportStateType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommentViewModel : ViewModel() {
    private val commentRepository = CommentRequestManager()

    /**
     * Starts as UNKNOWN so observers get a value before any report is sent.
     */
    private val _commentReportStatus = MutableLiveData<ReportState>(ReportState())
    val commentReportStatus: LiveData<ReportState> = _commentReportStatus


    fun sendReportRequest(sectionId: String, commentId: String) {
        // Both updates use postValue. If the result is posted before REPORTING reaches the main
        // thread, observers may see only the result.
        _commentReportStatus.postValue(ReportState(ReportStateType.REPORTING))

        viewModelScope.launch(Dispatchers.IO) {
            _commentReportStatus.postValue(commentRepository.sendReport(sectionId, commentId))
        }
    }
}
