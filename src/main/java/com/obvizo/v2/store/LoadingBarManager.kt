/*
 * Shows and hides a single progress dialog bound to the current foreground activity, keeping only
 * weak references to the dialog and the activity. Each display first dismisses and discards any
 * previous dialog. Every call becomes a no-op once the references are cleared or collected.
 */
package com.obvizo.v2.store

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

import com.obvizo.blockislandx.R
import com.obvizo.v2.GBApplication

import java.lang.ref.WeakReference

object LoadingBarManager {

    private var progressDialog : WeakReference<ProgressDialog>? = null
    private var progressBar : WeakReference<ProgressBar>? = null
    private var mActivity : WeakReference<Activity>? = null

    /**
     * When no foreground activity exists, the references stay cleared by the dismiss above, so the
     * display call that follows shows nothing.
     */
    private fun initProgressDialog() {
        dismissProgressDialog()
        if (GBApplication.getForegroundActivity() != null) {
            mActivity = WeakReference(GBApplication.getForegroundActivity())
            progressDialog = WeakReference(ProgressDialog(GBApplication.getForegroundActivity()))
            progressBar = WeakReference(ProgressBar(GBApplication.getForegroundActivity()))
        }
    }

    fun displayProgressDialog(message: String? = null, progress: Int? = null) {
        initProgressDialog()
        progressDialog?.get()?.setCancelable(false)
        if (message != null) {
            progressDialog?.get()?.setMessage(message)
        }
        if (progress != null) {
            progressDialog?.get()?.progress = progress
        }
        progressDialog?.get()?.show()
        // With no message text, the dialog is restyled after show with a transparent background
        // and the progress_bar layout as its whole content.
        if (message.isNullOrEmpty()) {
            progressDialog?.get()?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog?.get()?.setContentView(R.layout.progress_bar)
        }

    }

    fun dismissProgressDialog() {
        // Dismissal is skipped when the activity is gone or finishing, but both references are
        // cleared either way.
        val shouldIDismiss = mActivity != null && mActivity?.get() != null && mActivity?.get()?.isFinishing == false

        if (shouldIDismiss) {
            progressDialog?.get()?.dismiss()
        }
        mActivity?.clear()
        progressDialog?.clear()
    }

}
