/*
 * Shows a submission form with an email field, a mandatory message field, an optional media
 * preview and clickable terms text, all styled from per-section settings. The navbar send button
 * validates both fields, copies them into the inherited author and content fields, and then calls
 * doSubmission. In cover opening mode the screen is made transparent, the drag layout slides in
 * and the navbar fades in. In that mode finish is rerouted so the navbar fades out and the drag
 * layout closes before the activity ends. takeBitmapAndSetItInImageView decodes a picked photo at
 * preview size, fixes its rotation and shows it.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity
{
	private ImageView mediaImageView;

	private CommonNavbar mNavbar;
	private GBTextField messageEditText;
	private GBTextField emailEditText;
	private GBTextView termsTextView;
	private VerticalDragLayout mDragLayout;
	private boolean mIsDragFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout is set before super.onCreate, so it already exists when the parent's onCreate
		// runs; the later findViewById calls here depend on it too.
		setContentView(R.layout.submit_classic_detail_activity);
		super.onCreate(savedInstanceState);
		
		mNavbar = NavbarUtils.generateNavbar(SubmitDetailClassicActivity.this, mSectionId, -1, true, false, ((ViewGroup) this.findViewById(R.id.navbar_container))); 
		mNavbar.removeClickOnNavbarLogo();
		
		boolean isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		
		final CommonNavbarButton backButton = CommonNavbarButton.createDetailsBackButton(SubmitDetailClassicActivity.this, mSectionId);
		mNavbar.addLeftButton(backButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		CommonNavbarButton sendBtn = new CommonNavbarButton(SubmitDetailClassicActivity.this);
		sendBtn.initUI(Settings.getGbsettingsSectionsPostbuttontitle(mSectionId), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
		mNavbar.addRightButton(sendBtn, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Calls doSubmission only when both fields pass validation; on failure the field
				// errors stay visible and nothing is sent.
				if(prepareAndCheckFieldsForSubmission())
				{
					doSubmission();
				}				
			}
		});
		
		ImageView backgroundImageView = (ImageView) findViewById(R.id.main_background);
		backgroundImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		backgroundImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.submit_detail_classic_container_2);
		contentLayout.setPadding(marginLeft, marginTop, marginRight, marginBottom);
		
		
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		contentLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), opacity));
		 
		//add the text for the field
        emailEditText = (GBTextField) findViewById(R.id.submit_detail_classic_email_edittext);
        // Despite its name, this field is configured from the detail name-field settings and the
        // author placeholder, and its text becomes the post author.
        emailEditText.setGBSettingsField(Settings.getGbsettingsSectionsDetailNameField(mSectionId), isRTL, true);
        emailEditText.setHint(Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex));
        emailEditText.getSimpleEditText().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        GBUIInputValidator gbEmailInputValidator = new GBEmailInputValidator();
        gbEmailInputValidator.setErrorMessage(Languages.getFieldErrorEmail());
        emailEditText.getInputValidators().add(gbEmailInputValidator);
        // Pre-fills the email of a valid signed-in user; otherwise the field starts empty and must
        // be typed in.
        if(GBAppUser.instance().isValid())
        {
        	emailEditText.setText(GBAppUser.instance().getEmail());
        }

		messageEditText = (GBTextField) findViewById(R.id.submit_detail_classic_text_edittext);
		messageEditText.setGBSettingsField(Settings.getGbsettingsSectionsDetailTextField(mSectionId), isRTL, true);
		messageEditText.setHint(Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex));
		messageEditText.setSingleLine(false);
		messageEditText.setMinLines(4);
		messageEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());		
		
		mediaImageView = (ImageView) findViewById(R.id.submit_detail_classic_media);

		// Besides hiding the media preview, the article branch swaps a hint containing the
		// add-description text for the enter-text hint and turns on spacing for the email field.
		if(mSubmitType.contentEquals("article"))  
		// articles are submitted without a media image
		{
			mediaImageView.setVisibility(View.GONE);
			if(messageEditText.getHint().toString().contains(Languages.getAddDescription()))
			{
				messageEditText.setHint(Languages.getEnterText());
			}
			emailEditText.setSpacingEnabled(true);
		}
		
		GBSettingsFont termsAndConditionsFont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
		// The subtitle font is reused for the terms but its size is forced to 14.
		termsAndConditionsFont.setSize(14);
		
		termsTextView = (GBTextView) findViewById(R.id.submit_terms_of_service);
        termsTextView.setVisibility(View.VISIBLE);
        termsTextView.setGBSettingsFont(termsAndConditionsFont);
		// LinkMovementMethod makes the spans in the terms text react to taps, and the ViewCompat
		// call exposes those spans to accessibility services.
		termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		termsTextView.setText(Utils.getSpannableTerms(Languages.getCommentTerms(), Languages.getCommentTOS(), Languages.getCommentPrivacy()));
		ViewCompat.enableAccessibleClickableSpanSupport(termsTextView);

		RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.root_background);
		mDragLayout = (VerticalDragLayout) findViewById(R.id.vertical_drag_layout);

		if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {

			backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
			UiUtils.setActivityTransparent(this);
			manageDragLayout();
		}

		// Runs in every mode, after any cover setup, so dragging starts switched off.
		mDragLayout.setIsDragEnabled(false);
	}

	/**
	 * Starts the navbar at alpha 0, fades it in and slides the drag layout in, then ties the
	 * navbar's alpha to drag progress.
	 */
	private void manageDragLayout() {
		// Set navbar transparent for animation
		mNavbar.setAlpha(0f);
		// Fade the navbar in and slide the drag layout into position
		startNavbarDisplayAnimation();

		mDragLayout.startEnterAnimation();
		mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
			@Override
			public void onDragCancel(VerticalDragLayout.DragType dragType) {
				startNavbarDisplayAnimation();
			}

			@Override
			public void onDrag(VerticalDragLayout.DragType dragType) {

				// For a bottom-to-top drag, the navbar fades only in the last 20% of screen
				// height. For example, with a 2000 px screen the limit is 400; with a layout
				// height of 1600 and ty of -1400 the sum is 200, so alpha is 200/400 = 0.5.
				if (dragType instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
					float ty = dragType.getTranslationY();
					float decoratorHeight = (float) (UiUtils.getScreenHeight(SubmitDetailClassicActivity.this.getBaseContext()) * 0.2);

					if (mDragLayout.getHeight() + ty < decoratorHeight) {
						mNavbar.setAlpha((mDragLayout.getHeight() + ty) / decoratorHeight);
					} else {
						mNavbar.setAlpha(1);
					}
				} else {
					// Other drags fade linearly with distance: with height 1600 and translation
					// 400, alpha is 1 - 400/1600 = 0.75.
					mNavbar.setAlpha(1 - Math.abs(dragType.getTranslationY()) / mDragLayout.getHeight());
				}
			}

			@Override
			public void onDragEnd(VerticalDragLayout.DragType dragType) {

				// Marks that the drag already moved the layout out, so finishWithSwipeAnimation
				// skips forceCloseAnimation.
				mIsDragFinish = true;
				SubmitDetailClassicActivity.this.finish();
			}
		});
	}

	private void startNavbarDisplayAnimation() {
		// Fades from the current alpha to 1 over 300 ms, so a cancelled drag restores a partly
		// faded navbar.
		mNavbar.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	@Override
	public void finish() {
		// The null check covers finish calls made before onCreate looks up the drag layout; those
		// fall through to the plain finish.
		if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER &&
				mDragLayout != null ) {
			finishWithSwipeAnimation();
		} else {
			super.finish();
		}
	}

	private void finishWithSwipeAnimation() {

		// Fades the navbar from its current alpha, not from 1, so a navbar that a drag has already
		// faded does not jump back.
		AlphaAnimation animation = new AlphaAnimation(mNavbar.getAlpha(), 0);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Hide the navbar before finishing
				mNavbar.setVisibility(View.INVISIBLE);
				// Calls the parent's finish directly, because calling this class's finish would
				// route back through the cover check and start the animation again.
				SubmitDetailClassicActivity.super.finish();
				// Replaces the default exit transition with the stay animation, so only the fade
				// and the drag layout's own motion are seen.
				overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		if (!mIsDragFinish) {
			mDragLayout.forceCloseAnimation();
		}

		mNavbar.startAnimation(animation);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	protected boolean prepareAndCheckFieldsForSubmission()
	{
		// The author is saved before validation, so it is updated even when the method returns
		// false.
		mPostAuthor = emailEditText.getText().toString();
		
		//Field validation
		boolean isEmailValid = !emailEditText.getInputValidators().hasError(emailEditText.getText());
		boolean isMessageValid = !messageEditText.getInputValidators().hasError(messageEditText.getText());
		
        if (!isEmailValid) {
            // Both fields are checked and forced separately, so both errors appear at once rather
            // than only the first.
            emailEditText.forceInputValidation();
        }
        if (!isMessageValid) {
        	messageEditText.forceInputValidation();
        }

		if (!isEmailValid || !isMessageValid) {
			return false;
		} else {
			// Message content is stored only when both fields are valid, just before returning
			// true.
			mPostContent = messageEditText.getText().toString();
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void takeBitmapAndSetItInImageView()
	{
		Bitmap bitmap = mSelectedImage;
		Bitmap rotatedBitmap;

		// With no image already held, the photo is decoded from the output URI; otherwise the held
		// bitmap is shown as is.
		if(bitmap == null)
		{
			int targetW = mediaImageView.getWidth();
			int targetH = mediaImageView.getHeight();
			// Returns before laying out if the view has no size yet; this also keeps the divisions
			// below from dividing by zero.
			if (targetW == 0 || targetH == 0)
				return;

			try
			{
				/* There isn't enough memory to open up more than a few camera photos
				 * so pre-scale the target bitmap into which the file is decoded */

				/* Get the size of the image */

				ParcelFileDescriptor parcelFileDescriptor =
						getContentResolver().openFileDescriptor(mOutputFileUri, "r");
				if(parcelFileDescriptor != null)
				{
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					// The first decode reads only the image's width and height, without allocating
					// pixels.
					bmOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
					int photoW = bmOptions.outWidth;
					int photoH = bmOptions.outHeight;

					/* Figure out which way needs to be reduced less */
					int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

					/* Set bitmap options to scale the image decode target */
					bmOptions.inJustDecodeBounds = false;
					bmOptions.inSampleSize = scaleFactor;
					mSelectedImage = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);

				}
			}
			catch (Exception e)
			{
				// When decoding fails, only a log is written; the rotation fix and display below
				// still run with whatever mSelectedImage holds.
				GBLog.e(TAG, "Impossible to retrive photo");
			}

			//We need to check the rotation of the image
			rotatedBitmap = UiUtils.imageFileRotationFix(mFilePath, mSelectedImage);
			mSelectedImage = rotatedBitmap;
			
			mediaImageView.setImageBitmap(rotatedBitmap);
		}
		else
		{
			mediaImageView.setImageBitmap(mSelectedImage);
		}
	}
}
