package com.obvizo.v2.core.common.utils

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * An helper object to manage differents activities launcher.
 * Warning, differents activities launchers are not persistent and should be registered for every executed activities.
 */
object ActivityResultManager {

    /**
     * A list of launchers registered, in order of registration.
     */
    private val launchersList: MutableList<Launchers> = mutableListOf()

    /**
     * The callback set when a result is received from the media choosing activity
     */
    private var mediaUriCallback: ((Uri?) -> Unit)? = null

    /**
     * The callback set when a result is received from the multiple contents choosing activity
     */
    private var multipleContentCallback: ((List<Uri>) -> Unit)? = null

    /**
     * The callback set when a result is received from the camera pictures taking activity
     */
    private var cameraPictureCallback: ((Boolean) -> Unit)? = null

    /**
     * The callback set when a result is received from the camera videos taking activity
     */
    private var cameraVideoCallback: ((Bitmap) -> Unit)? = null

    /**
     * The callback set when a result is received from an activity asking a permission
     */
    private var permissionRequestCallback: ((Boolean) -> Unit)? = null

    /**
     * The callback set when a result is received from an activity asking multiple permissions
     */
    private var multiplePermissionRequestCallback: ((Map<String, Boolean>) -> Unit)? = null

    /**
     * Represents all the activities launchers.
     * @property mediaResultLauncher  launcher for media choosing
     * @property multipleContentResultLauncher launcher for multiple contents choosing
     * @property cameraPictureResultLauncher launcher for camera pictures taking
     * @property cameraVideoResultLauncher launcher for camera videos taking
     * @property permissionResultLauncher launcher for a permission asking
     * @property multiplePermissionResultLauncher launcher for multiple permissions asking
     * @property id The id of the activity attached to these launchers
     */
    private data class Launchers(
        val mediaResultLauncher: ActivityResultLauncher<String>?,
        val multipleContentResultLauncher: ActivityResultLauncher<String>,
        val cameraPictureResultLauncher: ActivityResultLauncher<Uri>?,
        val cameraVideoResultLauncher: ActivityResultLauncher<Uri>?,
        val permissionResultLauncher: ActivityResultLauncher<String>?,
        val multiplePermissionResultLauncher: ActivityResultLauncher<Array<String>>?,
        val id: Int)


    /**
     * Take a AppCompatActivity and register launchers
     */
    fun registerForActivityResult(activity: Activity) {
        /**
         * Only AppCompatActivity exposes registerForActivityResult; any other activity is ignored
         * and gets no launchers.
         */
        val appCompatActivity = activity as? AppCompatActivity ?: return

        /**
         * Every launcher routes to a shared handler, which forwards to whichever callback was
         * stored last, so only one pending request per kind is served at a time.
         */
        val mediaResultLauncher = appCompatActivity.registerForActivityResult(ActivityResultContracts.GetContent(), ::onGetContentResult)
        val multipleContentResultLauncher = appCompatActivity.registerForActivityResult(ActivityResultContracts.GetMultipleContents(), ::onGetMultipleContentsResult)
        val cameraPictureResultLauncher = appCompatActivity.registerForActivityResult(ActivityResultContracts.TakePicture(), ::onTakePictureResult)
        val cameraVideoResultLauncher = appCompatActivity.registerForActivityResult(ActivityResultContracts.TakeVideo(), ::onTakeVideoResult)
        val permissionResultLauncher = appCompatActivity.registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onRequestPermissionResult)
        val multiplePermissionResultLauncher = appCompatActivity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ::onRequestMultiplePermissionsResult)

        val launchers = Launchers(
            mediaResultLauncher = mediaResultLauncher,
            multipleContentResultLauncher = multipleContentResultLauncher,
            cameraPictureResultLauncher = cameraPictureResultLauncher,
            cameraVideoResultLauncher = cameraVideoResultLauncher,
            permissionResultLauncher = permissionResultLauncher,
            multiplePermissionResultLauncher = multiplePermissionResultLauncher,
            id = activity.hashCode()
        )
        /**
         * Appended last, so launch calls use the most recently registered activity.
         */
        launchersList.add(launchers)
    }

    private fun onGetContentResult(uri: Uri?) {
        mediaUriCallback?.invoke(uri)
    }

    private fun onGetMultipleContentsResult(uriList: List<Uri>) {
        multipleContentCallback?.invoke(uriList)
    }

    private fun onTakePictureResult(success: Boolean) {
        cameraPictureCallback?.invoke(success)
    }

    /**
     * A null thumbnail never reaches the caller; the video callback is simply not called.
     */
    private fun onTakeVideoResult(bitmap: Bitmap?) {
        bitmap?.let { cameraVideoCallback?.invoke(it) }
    }

    private fun onRequestPermissionResult(success: Boolean) {
        permissionRequestCallback?.invoke(success)
    }

    private fun onRequestMultiplePermissionsResult(successMap: Map<String, Boolean>) {
        multiplePermissionRequestCallback?.invoke(successMap)
    }

    /**
     * unregister a previous register activity
     */
    fun unRegisterActivity(activity: Activity) {
        // Non-AppCompat activities were never registered, so there is nothing to remove.
        if (activity !is AppCompatActivity) return

        val launchers = launchersList.firstOrNull { it.id == activity.hashCode() }
        // If no entry matches, launchers is null and remove leaves the list unchanged.
        launchersList.remove(launchers)
    }

    /**
     * Launch the media gallery
     */
    fun launchGetMediaFromGallery(mediaType: String = "image/*", callback: (Uri?) -> Unit) {
        // The callback is stored before launching and replaces any earlier one still waiting.
        mediaUriCallback = callback
        // Does nothing when no activity is registered, and then the callback is never invoked.
        launchersList.getLast()?.mediaResultLauncher?.launch(mediaType)
    }

    /**
     * Launch the multiple content gallery
     */
    fun launchGetMultipleContentFromGallery(callback: (List<Uri>) -> Unit) {
        multipleContentCallback = callback
        launchersList.getLast()?.multipleContentResultLauncher?.launch("*/*")
    }

    /**
     * Launch the take picture activity
     */
    fun launchTakePicture(uri: Uri?, callback: (Boolean) -> Unit) {
        cameraPictureCallback = callback
        launchersList.getLast()?.cameraPictureResultLauncher?.launch(uri)
    }

    /**
     * Launch the take video activity
     */
    fun launchTakeVideo(uri: Uri?, callback: (Bitmap) -> Unit) {
        cameraVideoCallback = callback
        launchersList.getLast()?.cameraVideoResultLauncher?.launch(uri)
    }

    /**
     * Launch the permission request activity.
     */
    fun launchRequestPermission(permission: String, callback: (Boolean) -> Unit) {
        permissionRequestCallback = callback
        launchersList.getLast()?.permissionResultLauncher?.launch(permission)
    }

    /**
     * Launch the permission request activity for multiple permissions.
     */
    fun launchRequestMultiplePermission(permissions: Array<String>, callback: (Map<String, Boolean>) -> Unit) {
        multiplePermissionRequestCallback = callback
        launchersList.getLast()?.multiplePermissionResultLauncher?.launch(permissions)
    }

    /**
     * Launch the permission request activity only for accessing the external storage.
     * Will ask for read/write external storage on api 28 and less, or read only more on api 29 and up
     */
    fun launchRequestStoragePermission(successCallback: (Boolean) -> Unit) {

        //If Android 10 (Q) and up, only ask READ_EXTERNAL_STORAGE.
        //If Android 9 (P) and less, ask also WRITE_EXTERNAL_STORAGE.
        val permissions = if (Utils.has_API29()) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // True only when every requested permission was granted; an empty result map also gives
        // true.
        launchRequestMultiplePermission(permissions) { successMap ->
            successCallback.invoke(!successMap.containsValue(false))
        }
    }

    /**
     * Returns null on an empty list instead of throwing, which lets the launch calls above skip
     * silently.
     */
    fun <T> List<T>.getLast() : T? {
        if (isEmpty()) return null
        return this[lastIndex]
    }
}
