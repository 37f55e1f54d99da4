/*
 * Form field for attaching one file (photo, video or PDF) chosen by the host screen. Tapping the
 * send button clears the field and asks the registered FormFileFieldListener to start a picker.
 * The host then hands the result back through setFileToUpload, which stores it and shows a
 * thumbnail or the file name according to the configured file type. getFieldData reports only the
 * file name as a JSON entry, while getFieldDataToUpload exposes the file object for upload. A
 * failed validation recolors and bounces the header, then restores its colors after a delay.
 */
package com.obvizo.v2.core.forms.fields;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.animations.GBUIViewAnimator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBFieldFile extends GBFieldCommon {

    private static final String TAG = GBFieldFile.class.getSimpleName();

    private GBFormFieldBreak mFileFieldBreak;
    private LinearLayout mContainerPdfFilename;
    private GBTextView mTVPdfFilename;
    private RoundedImageView mFilePreview;
    private GBButtonIcon mSendButton;
    /**
     * Path taken from the chosen file's URI; together with fileToUpload it decides isFieldFilled,
     * and cleanField nulls both.
     */
    private String mMediaFilePath;
    private Bitmap mThumbnailBitmap;
    private SettingsConstants.FormsFieldFileType mFileType;
    private GBFileToUpload fileToUpload;
    /**
     * Error color read from the field settings in initField and applied to the header title and
     * helper text by setErrorState.
     */
    private int errorColor = 0;

    private FormFileFieldListener mFormFieldListener;

    public GBFieldFile(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    @Override
    public void initField(String id, String sectionId) {
        super.initField(id, sectionId);
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(24));

        mTVPdfFilename = (GBTextView) findViewById(R.id.tv_pdf_filename);
        mContainerPdfFilename = (LinearLayout) findViewById(R.id.container_pdf_file_name);
        mContainerPdfFilename.setGravity(mIsRtl ? Gravity.END: Gravity.START);

        mSendButton = (GBButtonIcon) findViewById(R.id.form_field_file_button);
        mSendButton.setText(Settings.getGbsettingsSectionsFieldsSendbuttontext(id, sectionId));
        // In right-to-left layouts the button is pinned to the parent's end edge.
        if (mIsRtl) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSendButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            mSendButton.setLayoutParams(layoutParams);
        }
        // Button styling
        GBSettingsButton buttonCustomization = Settings.getGbsettingsSectionsFieldsFieldSendfileButton(id, sectionId);
        // Per-field button settings win; when they are absent or JSON null, the section-level
        // send-file button settings are used.
        if (buttonCustomization == null || buttonCustomization.isJsonNull())
            buttonCustomization = Settings.getGbsettingsSectionsSendfilebutton(id);
        GBButtonGlobalStyleHelper.startHelperButton(mSendButton).styleButtonWithLevel(2, buttonCustomization);

        // Button action
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener; with one, the previous file and preview are
                // cleared before the picker starts, so an old file does not survive a new pick
                // attempt.
                if (mFormFieldListener != null) {
                    cleanField();
                    mFormFieldListener.startActivityPicker(GBFieldFile.this);
                }
            }
        });

        mFilePreview = (RoundedImageView) findViewById(R.id.form_field_file_image);
        // For right-to-left layouts the preview is placed left of the button, its RIGHT_OF rule is
        // removed with anchor 0, and its margin moves to the right side, mirroring the
        // left-to-right layout.
        if (mIsRtl) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFilePreview.getLayoutParams();

            layoutParams.addRule(RelativeLayout.LEFT_OF, mSendButton.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.common_padding);

            mFilePreview.setLayoutParams(layoutParams);
        }
        mFilePreview.setImageRadius(0.15f);
        GBSettingsField fieldSettings = Settings.getGbsettingsSectionsField(id);
        errorColor = fieldSettings.getErrorColor();
        mFileFieldBreak = findViewById(R.id.form_file_field_break);
        // The header is initialized with the same ids, then gets the field's header fonts and this
        // field's title and instructions; empty texts are hidden, which changeTitleBreakColors
        // relies on.
        mFileFieldBreak.initField(id, sectionId);

        mFileFieldBreak.updateTitleFont(fieldSettings.getHeaderTitleFont());
        mFileFieldBreak.updateHelperFont(fieldSettings.getHeaderHelperFont());

        String formattedTitle = Settings.getGbsettingsSectionsFieldsTitle(id, sectionId, mIsRequired);
        if (Utils.isStringValid(formattedTitle)) {
            mFileFieldBreak.getTitleTextView().setVisibility(View.VISIBLE);
            mFileFieldBreak.getTitleTextView().setText(formattedTitle);
        } else {
            mFileFieldBreak.getTitleTextView().setVisibility(View.GONE);
        }
        if (Utils.isStringValid(mInstructions)) {
            mFileFieldBreak.getHelperTextView().setText(mInstructions);
            mFileFieldBreak.getHelperTextView().setVisibility(View.VISIBLE);
        } else {
            mFileFieldBreak.getHelperTextView().setVisibility(View.GONE);
        }
        mFileFieldBreak.setPadding(0, 0 , 0,  UiUtils.convertDpToPixel(14, getContext()));

        mTVPdfFilename.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(id)));
        mTVPdfFilename.setTextColor(Settings.getGbsettingsSectionsTextfontColor(id));

        // The file type decides how setFileToUpload previews a file, so initField must run before
        // any file is set.
        mFileType = Settings.getGbsettingsSectionsFieldsFiletype(id, sectionId);
    }

    public void setFormFieldListener(FormFileFieldListener formFieldListener) {
        this.mFormFieldListener = formFieldListener;
    }

    public SettingsConstants.FormsFieldFileType getFormsFieldFileType() {
        return mFileType;
    }

    /**
     * This listener notify the Forms activity that this button must start an activity
     */
    public interface FormFileFieldListener {
        void startActivityPicker(GBFieldFile field);
    }

    /**
     * Replaces the image preview with the given name; an empty or invalid name changes nothing.
     */
    public void refreshPdfPreview(String pdfPath) {

        if (Utils.isStringValid(pdfPath)) {
            mFilePreview.setVisibility(View.GONE);
            mContainerPdfFilename.setVisibility(View.VISIBLE);
            mTVPdfFilename.setText(pdfPath);
        }
    }

    public void setFileToUpload(GBFileToUpload fileToUpload) {

        this.fileToUpload = fileToUpload;
        mMediaFilePath = fileToUpload.getUri().getPath();
        // PDF shows the file name. VIDEO shows a mini thumbnail when one can be made and keeps the
        // preview visible even without one. PHOTO decodes the full bitmap and passes it through
        // imageFileRotationFix; any failure is only logged and leaves the preview as it was. Other
        // types show nothing.
        switch (mFileType) {
            case PDF:
                refreshPdfPreview(this.fileToUpload.getFileName());
                break;
            case VIDEO:
                mThumbnailBitmap = ImageUtils.createVideoThumbnail(fileToUpload.getUri(), MediaStore.Images.Thumbnails.MINI_KIND);
                if (mThumbnailBitmap != null) {
                    mFilePreview.setImageBitmap(mThumbnailBitmap);
                }
                mFilePreview.setVisibility(View.VISIBLE);
                mContainerPdfFilename.setVisibility(View.GONE);
                break;
            case PHOTO:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), this.fileToUpload.getUri());
                    Bitmap rotatedBitmap = UiUtils.imageFileRotationFix(this.fileToUpload.getUri(), bitmap);
                    mFilePreview.setImageBitmap(rotatedBitmap);
                    mFilePreview.setVisibility(View.VISIBLE);
                    mContainerPdfFilename.setVisibility(View.GONE);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        // Either a path or a file object counts; both are set together in setFileToUpload and
        // cleared together in cleanField.
        return Utils.isStringValid(mMediaFilePath) || fileToUpload != null;
    }

    @Override
    public void animateFieldError() {
        // The header turns the error color and bounces, the send button gets the base class's
        // translate animation, and after 2500 ms the normal colors return.
        setErrorState();
        processErrorTranslateAnimationWithView(mSendButton);

        // A Handler built with no arguments uses the calling thread's looper, so this must be
        // called from a thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    @Override
    public void cleanField() {
        // The preview image is emptied, the PDF name row is hidden and both stored references are
        // dropped, so isFieldFilled turns false and getFieldData sends an empty name.
        mFilePreview.setImageBitmap(null);
        mContainerPdfFilename.setVisibility(GONE);
        mMediaFilePath = null;
        fileToUpload = null;
    }

    private void setErrorState() {
        changeTitleBreakColors(errorColor, errorColor);
        playErrorAnimation();
    }

    private void setNormalState() {
        // Normal colors come from the header's own stored title and helper colors, not from what
        // the views currently show.
        changeTitleBreakColors(mFileFieldBreak.getTitleTextColor(), mFileFieldBreak.getHelperTextColor());
    }

    private void changeTitleBreakColors(int titleColor, int descriptionColor) {
        // Only visible header lines are recolored, so hidden title or helper text keeps its color.
        if (mFileFieldBreak.getTitleTextView().getVisibility() == View.VISIBLE) {
            mFileFieldBreak.getTitleTextView().setTextColor(titleColor);
        }
        if (mFileFieldBreak.getHelperTextView().getVisibility() == View.VISIBLE) {
            mFileFieldBreak.getHelperTextView().setTextColor(descriptionColor);
        }
    }

    private void playErrorAnimation() {
        // The bounce offset is 5 dp, negated in right-to-left layouts; at a density of 2 that is
        // 10 px, or -10 px in right-to-left.
        float directionFactor = mIsRtl ? -1f : 1f;
        GBUIViewAnimator animation = GBUIViewAnimator.Companion.init(mFileFieldBreak).bounce(UiUtils.convertDpToPixel(5, getContext()) * directionFactor, 0).duration(300).build(false);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation.getAnimatorSet());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public String getFieldData() {
        // With no file the value is an empty string, but the key is still emitted; formatToJson
        // strips quotes from the name before wrapping it.
        String fileInfo = String.valueOf(fileToUpload == null ? "" : fileToUpload.getFileName() );
        return formatToJson(fileInfo);
    }

    private String formatToJson(String value) {
        String dataString = cleanQuotes(value);
        return "\"" + mId + "\":\"" + dataString + "\"";
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected void manageLastField() {

    }

    /**
     * Returns the stored file object, or null when none has been chosen or after cleanField.
     */
    public GBFileToUpload getFieldDataToUpload(){
        return fileToUpload;
    }
}
