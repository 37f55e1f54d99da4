package com.obvizo.v2.core.submit.detail.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.submit.manager.SubmitContentManager;
import com.obvizo.v2.core.submit.manager.SubmitStateType;

/**
 * Base of the screens that send a content to a submit section: a text alone ("article"), or a
 * photo or a video with its text. For a photo or a video, the media is picked (gallery or camera)
 * when the screen first shows. The subclass shows the fields and the media, fills the author and
 * the text, and calls {@link #doSubmission()}; the sending goes through the SubmitContentManager,
 * whose state closes the screen once the content is received.
 */
public abstract class AbstractSubmitDetailActivity extends AppCompatActivity {

    protected static final String TAG = AbstractSubmitDetailActivity.class.getSimpleName();

    private static final int REQUEST_PICK_MEDIA = 4001;

    protected String mSectionId;
    protected int mServiceIndex;
    /**
     * "article", "photo" or "video"
     */
    protected String mSubmitType;

    protected String mPostAuthor;
    protected String mPostContent;

    /**
     * The media picked: its uri, the path of a camera file (when known) and its picture once
     * decoded.
     */
    protected Uri mOutputFileUri;
    protected String mFilePath;
    protected Bitmap mSelectedImage;

    private Uri mCameraUri;
    private boolean mMediaAsked = false;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionId");
        mServiceIndex = extras.getInt("serviceIndex", 0);
        mSubmitType = extras.getString("submitServiceType", "article");
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable("cameraUri");
            mMediaAsked = savedInstanceState.getBoolean("mediaAsked");
        }

        SubmitContentManager.INSTANCE.initManager();
        SubmitContentManager.INSTANCE.submitsStateStatusLiveData().observe(this, new Observer<SubmitStateType>() {
            @Override
            public void onChanged(SubmitStateType state) {
                onSubmitStateChanged(state);
            }
        });
        SubmitContentManager.INSTANCE.submitsProgressLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The media is asked once, when the screen first shows.
        if (!mMediaAsked && !"article".contentEquals(mSubmitType)) {
            mMediaAsked = true;
            pickMedia();
        }
    }

    private void pickMedia() {
        if ("video".contentEquals(mSubmitType)) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("video/*");
            Intent chooser = Intent.createChooser(pickIntent, Languages.getSelectOrTakeVideo());
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_VIDEO_CAPTURE)});
            startActivityForResult(chooser, REQUEST_PICK_MEDIA);
        } else {
            mCameraUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, REQUEST_PICK_MEDIA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreation while the camera app is open keeps the capture target and asks no media again.
        outState.putParcelable("cameraUri", mCameraUri);
        outState.putBoolean("mediaAsked", mMediaAsked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_MEDIA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // Nothing to send without the media.
            super.finish();
            return;
        }
        // A gallery pick gives its uri; a camera photo was written to the file given to it.
        if (data != null && data.getData() != null) {
            mOutputFileUri = data.getData();
            mFilePath = null;
        } else {
            mOutputFileUri = mCameraUri;
            mFilePath = mCameraUri != null ? mCameraUri.getPath() : null;
        }
        mSelectedImage = null;
        if ("photo".contentEquals(mSubmitType)) {
            takeBitmapAndSetItInImageView();
        }
    }

    /**
     * Shows the picked photo (mOutputFileUri) in the screen, keeping it in mSelectedImage.
     */
    protected abstract void takeBitmapAndSetItInImageView();

    /**
     * Sends mPostContent by mPostAuthor, with the picked media for a photo or a video.
     */
    protected void doSubmission() {
        if ("article".contentEquals(mSubmitType)) {
            SubmitContentManager.INSTANCE.doSubmitText(mPostContent, mPostAuthor, mSectionId);
            return;
        }
        if (mOutputFileUri == null) {
            Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            GBFileToUpload fileToUpload = new GBFileToUpload(mOutputFileUri);
            if ("video".contentEquals(mSubmitType)) {
                SubmitContentManager.INSTANCE.doSubmitVideo(fileToUpload, mSectionId, mPostContent, mPostAuthor);
            } else {
                SubmitContentManager.INSTANCE.doSubmitPhoto(fileToUpload, mSectionId, mPostContent, mPostAuthor);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to read the media", e);
            Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSubmitStateChanged(SubmitStateType state) {
        switch (state) {
            case IN_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
                mProgressDialog.setProgressStyle("article".contentEquals(mSubmitType) ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMax(100);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                break;
            case FINISH_SUCCESS:
                dismissProgress();
                Toast.makeText(this, Languages.getSuccessTitle(), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case FINISH_ERROR:
                dismissProgress();
                Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
