/*
 * Collects an author email, username and comment body, checks them as the user types, and posts
 * the comment by filling placeholders in a URL passed in the launching Intent. Every text change
 * in the three fields runs refreshUi, which enables the post button only when each field's
 * validators pass. Pressing the button URL-encodes the inputs, and an AsyncTask then sends a GET,
 * parses the JSON reply and either finishes with RESULT_OK or enables the button again. The email
 * is prefilled from the signed-in user or from a preferences file that the anonymous posting path
 * writes. onStart and onStop keep statistics tracking in step with an application-wide counter.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The activity is its own TextWatcher, so one afterTextChanged handler serves all three fields.
 */
public class CommentPostActivity extends GBNavbarActivity implements TextWatcher{

	private static final String TAG = CommentPostActivity.class.getSimpleName();
	private GBTextField mAuthorUsername;
	private GBTextField mAuthorEmail;
	private GBTextField mPostBody;
	private GBButtonIcon mPostButton;
	/**
	 * Assigned only on the paths that fall back to the locally saved email, so it stays null when
	 * onCreate uses the user's email.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Template holding [name], [email] and [content] placeholders, which are replaced in the
	 * background task.
	 */
	private String postCommentUrl;
	/**
	 * Used only for the stats event after a successful post.
	 */
	private String itemId, itemTitle;
	private GBTextView termsTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras();
        
        // getString returns null for an absent key, and a null postCommentUrl makes the later
        // replace throw, which the background task reports as a failed post.
        postCommentUrl = extras.getString("postCommentUrl");
        itemId = extras.getString("itemId");
        itemTitle = extras.getString("itemTitle");

		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.comment_post_activity, mContent, true);
		
		View root = findViewById(R.id.scrollView);
        root.setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));
		
		mAuthorEmail = (GBTextField) findViewById(R.id.comment_author_email);
		mAuthorUsername = (GBTextField) findViewById(R.id.comment_author_username);
		mPostBody = (GBTextField) findViewById(R.id.comments_post_body);
		ViewGroup header = (ViewGroup) findViewById(R.id.comment_post_header);
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) header.getLayoutParams();
		// isNavbarCollapsed returns true, so the header is pushed down by the collapsed navbar
		// height to sit below the bar.
		layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		header.setLayoutParams(layoutParams);
		
		if (Utils.isStringNonNull(GBAppUser.instance().getEmail())) {
			mAuthorEmail.setText(GBAppUser.instance().getEmail());
		}else{
			// Same file and key that the anonymous branch of sendRequest() writes, so a guest's
			// last email comes back on the next visit.
			mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
			if (Utils.isStringValid(mSharedPreferences.getString("comment_email", ""))) {
				mAuthorEmail.setText(mSharedPreferences.getString("comment_email", ""));
			}
		}
		
		if (Utils.isStringNonNull(GBAppUser.instance().getDisplayName())) {
			mAuthorUsername.setText(GBAppUser.instance().getDisplayName());
		}

		// Navbar title and left close button
		mNavBar.setTitle(Languages.getCommentPostTitle(), true);
		mNavBar.addLeftButton(
				CommonNavbarButton.createCloseButton(this, mSectionId),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						// Exit-only animation, with 0 for the enter animation; the back press and
						// success paths use the same pair.
						overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
					}
				});
		
		mPostButton = (GBButtonIcon) findViewById(R.id.comment_post_button);
        GBButtonGlobalStyleHelper.startHelperButton(mPostButton)
        .styleButtonWithLevel(1,  Settings.getGbsettingsSectionsCommentsPostButton(mSectionId));
		mPostButton.setText(Languages.getEnvoyer());
		mPostButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The no-argument overload reads and encodes the current field values, then hands
				// them to the background request.
				sendRequest();
			}
		});
		
        boolean rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        
        mAuthorEmail.setGBSettingsField(Settings.getGbsettingsSectionsDetailCommentsMailField(mSectionId), rtl, true);
		mAuthorEmail.getSimpleEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mAuthorEmail.getSimpleEditText().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mAuthorEmail.setHint(Languages.getEmail() + "*");
		mAuthorEmail.getSimpleEditText().addTextChangedListener(this);
		mAuthorEmail.setSpacingEnabled(true);
		
		GBUIInputValidator emailInputValidator = new GBEmailInputValidator();
		emailInputValidator.setErrorMessage(Languages.getFieldErrorEmail());
		// refreshUi reads these validator lists, so a validator added here directly gates the post
		// button.
		mAuthorEmail.getInputValidators().add(emailInputValidator);

        mAuthorUsername.setGBSettingsField(Settings.getGbsettingsSectionsDetailCommentsAuthorField(mSectionId), rtl, true);
		mAuthorUsername.getSimpleEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mAuthorUsername.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		mAuthorUsername.setHint(Languages.getCommentUsername() + "*");
		mAuthorUsername.getSimpleEditText().addTextChangedListener(this);
		
		GBUIInputValidator usernameInputValidator = new GBMandatoryFieldInputValidator(); 
		mAuthorUsername.getInputValidators().add(usernameInputValidator);

        mPostBody.setGBSettingsField(Settings.getGbsettingsSectionsDetailCommentsCommentField(mSectionId), rtl, true);
		mPostBody.setSingleLine(false);
		mPostBody.setMinLines(4);
		// The body is capped at 1500 characters before encoding; encoding can make the URL segment
		// several times longer.
		mPostBody.setMaxLength(1500);
		mPostBody.setHint(Languages.getPostCommentPlaceholder());
		mPostBody.getSimpleEditText().addTextChangedListener(this);
		
		GBUIInputValidator commentInputValidator = new GBMandatoryFieldInputValidator(); 
		mPostBody.getInputValidators().add(commentInputValidator);
		
        GBSettingsFont settingsFont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
        settingsFont.setSize(14);
        
        // On initialise le text view qui contient initialement une chaine construite pour savoir où sont les parties cliquables et non cliquables.
        termsTextView = (GBTextView) findViewById(R.id.submit_terms_of_service);
        termsTextView.setVisibility(View.VISIBLE);
        termsTextView.setGBSettingsFont(settingsFont);
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setText(Utils.getSpannableTerms(Languages.getCommentTerms(), Languages.getCommentTOS(), Languages.getCommentPrivacy()));
        ViewCompat.enableAccessibleClickableSpanSupport(termsTextView);
        
        // Runs once so the button state reflects the prefilled values before the user types
        // anything.
        refreshUi();
	}

    @Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	/**
	 * Expects already URL-encoded values; they are inserted into the template unchanged.
	 */
	public void sendRequest(final String username, final String mail, final String comment) {

		new AsyncTask<String, Void, Boolean>() {
			private ProgressDialog progress;

			@Override
			protected void onPreExecute() {
				// Disabling first blocks a second tap from starting a parallel post while this one
				// runs.
				setPostButton(false);
				super.onPreExecute();
				progress = new ProgressDialog(CommentPostActivity.this);
				progress.setMessage(Languages.getPullToRefreshLoading());
				// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
				progress.setCancelable(false);
				progress.show();
			}
			
			@Override
			protected Boolean doInBackground(String... paramas) {
				boolean success = false;

				try {
					
					// Each placeholder is replaced everywhere it occurs; with name "Ann",
					// "?n=[name]&e=[email]" becomes "?n=Ann&e=" followed by the encoded email.
					StringBuilder url = new StringBuilder(postCommentUrl.replace("[name]", paramas[0]).replace("[email]", paramas[1]).replace("[content]", paramas[2]));
					
					if (GBApplication.isSandboxApp()) {
						// Sandbox builds append local=1 to whatever query the template already
						// carries.
						url.append("&local=1");
					}
					
					// A non-2XX status skips JSON parsing and counts as failure.
					HttpResult result = GBNetworkManager.instance().get(url.toString(), null, null, 15000);
					
					if (!result.is2XX()) {
						success = false;
						
					}else{
						JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
						// Either field can signal success: {"status":"pending"} or {"stat":"ok"}
						// both return true, while {"status":"ok"} alone returns false.
						success = "pending".equals(json.optString("status")) || "ok".equals(json.optString("stat"));
					}

				} catch (Exception e) {
					// Any exception, such as malformed JSON, is logged and reported as a failed
					// post instead of crashing the task.
					GBLog.e(TAG, "Error while posting comment", e);
					success = false;
				}
				
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				progress.dismiss();
				
				String response;
				
				if (result) {
					response = Languages.getCommentPosted();
				}else{
					response = Languages.getCommentNotPosted();
				}

				Toast.makeText(CommentPostActivity.this, response, Toast.LENGTH_LONG).show();
				
				if (result) {
					// The stats event and RESULT_OK are sent only on success, so the caller can
					// refresh its comment list.
					StatsManager.getInstance().trackItemCommented(itemId, mSectionId, itemTitle);
					setResult(Activity.RESULT_OK, new Intent());                		
					finish();
					overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
				} else {
					// Inputs were valid when the post started, so enabling the button again lets
					// the user retry without editing.
					setPostButton(true);
				}
				
				super.onPostExecute(result);
			}
		}.execute(new String[] { username, mail, comment });
	}

	/**
	 * The email source depends on login state: a signed-in classic user's email wins, with the
	 * field as a fallback when that email is null or empty.
	 */
	private void sendRequest() {
		try {

			String authorEmail;
			
			if (GBApiUserManager.instance().isLoggedIn() && 
					(GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3())) {
				authorEmail = GBAppUser.instance().getEmail();
				
				if (!Utils.isStringNonNull(authorEmail)) {
					authorEmail = mAuthorEmail.getText().toString();
				}
				
				if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
					authorEmail = URLEncoder.encode(authorEmail, "UTF-8");
				}

				authorEmail = URLEncoder.encode(authorEmail, "UTF-8");
			}else{
				mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
				// Saves the raw, unencoded field text; commit writes synchronously, so the value
				// is stored before the request starts.
				mSharedPreferences.edit().putString("comment_email", mAuthorEmail.getText().toString()).commit();
				authorEmail = URLEncoder.encode(mAuthorEmail.getText().toString(), "UTF-8");
				
				// Mirrors the signed-in branch, so both paths yield a single encoding, or a double
				// one for "mcms".
				if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
					authorEmail = URLEncoder.encode(authorEmail, "UTF-8");
				}
			}

			// Username and body are always encoded exactly once, whatever the service name.
			String authorUsername = URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8");
			String postBody = URLEncoder.encode(mPostBody.getText().toString(), "UTF-8");

			sendRequest(authorUsername, authorEmail, postBody);
    		
		} catch (UnsupportedEncodingException e) {
			// If this is reached, no request is made and the button keeps its current state.
			GBLog.e(TAG, "problem on posting comments");
		}
	}

	private void refreshUi() {
		// Each hasError check runs the field's whole validator list against its current text; a
		// single failing validator keeps the button disabled.
		boolean emailIsValid = !mAuthorEmail.getInputValidators().hasError(mAuthorEmail.getText());
		boolean usernameIsValid = !mAuthorUsername.getInputValidators().hasError(mAuthorUsername.getText());
		boolean allInputsAreValid = 
				emailIsValid &&
				usernameIsValid &&
				!mPostBody.getInputValidators().hasError(mPostBody.getText());
		
		setPostButton(allInputsAreValid);
	}
	
	public void setPostButton(boolean enabled) {
		mPostButton.setEnabled(enabled);
		// A disabled button is shown at half opacity, so its state is visible as well as enforced.
		mPostButton.setAlpha(enabled ? 1.0f : 0.5f);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the decrement in onStop; onStart only starts tracking when it isn't already
		// running.
		GBApplication.incrementCounter();
		
		if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
		FacebookManager.getInstance().activateInstallTracker(this);	
		refreshUi();
	}

	@Override
	public void onStop() {
		
		GBApplication.decrementCounter();
		
		// Tracking stops only when the counter reports zero after this activity's decrement.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Back behaves like the close button: it finishes without setting a result and plays the
		// same slide-down exit.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit re-runs refreshUi, so the button follows validity character by character.
		refreshUi();
	}
}
