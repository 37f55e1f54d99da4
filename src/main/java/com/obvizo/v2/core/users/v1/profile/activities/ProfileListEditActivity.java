/*
 * Lets the user edit their profile inside a configured section. It builds a header with photo and
 * name, a row of social account buttons, and editable fields, using section settings and the
 * current user's stored values. On save it collects the field values, the non-empty social URLs
 * and any newly chosen photo, and sends them in one update request; the screen finishes only on
 * success. Picking a photo runs from the permission check to the chooser, then onActivityResult,
 * then a processPhoto method; these set mPhotoPath or mPhotoUri, which the thumbnail and the
 * Base64 encoder later read. Every close goes through the overridden finish, which for the cover
 * transition first fades the navbar and closes the drag layout.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.google.android.flexbox.FlexboxLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileListEditActivity extends AppCompatActivity implements GBSocialAccountButton.SocialButtonListener
{
	private static final String TAG = ProfileListEditActivity.class.getSimpleName();
	
	private String mSectionId;
	private ScrollView mProfileScrollView;
	private RoundedImageView mProfilePicture;
	private TextView mName;
	private FlexboxLayout mSocialContainer;
	private LinearLayout mInfosContainer;
	private CommonNavbar mNavbar;
	private RelativeLayout mRootBackground;
	
	private ImageView mProfilePictureBackground;
	private View mProfilePictureBackgroundOverlay;
	
	private VerticalDragLayout mDragLayout;
	
	/**
	 * Source of the newly chosen picture as a file path. It is set for picks and captures before
	 * API 29, and showNewThumbnail prefers it whenever it is a valid string.
	 */
	private String mPhotoPath = null;
	/**
	 * Source of the newly chosen picture as a content Uri. getProfileBase64Image reads from it
	 * unless the device is below API 29 and it is null.
	 */
	private Uri mPhotoUri = null;
	/**
	 * Uri returned by the chooser for the camera to write into. onActivityResult clears it after
	 * every result, so a later result cannot reuse an old capture target.
	 */
	private Uri mCameraPhotoUri = null;
	/**
	 * Set when a drag gesture ended the screen, so finishWithSwipeAnimation does not start the
	 * drag layout's close animation a second time.
	 */
	private boolean mIsDragFinish = false;
	
	/**
	 * Passes the section id under the "sectionIndex" extra. HORIZONTAL gets a bottom-to-top
	 * slide-in. Every other type, cover included, keeps the calling screen still, and for cover
	 * the drag layout runs its own enter animation.
	 */
	public static void startActivity(Activity from, String sectionId)
	{
		Intent intent = new Intent(from, ProfileListEditActivity.class);
		intent.putExtra("sectionIndex", sectionId); //$NON-NLS-1$
		from.startActivity(intent);
		
		if(Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL)
            from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
        else
            from.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);        
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.profile_edit_classic);
    	
    	mSectionId = getIntent().getStringExtra("sectionIndex");
    	// Restores the capture target saved in onSaveInstanceState, so a photo taken while the
    	// activity was recreated can still be found in onActivityResult.
    	mCameraPhotoUri = savedInstanceState != null ? (Uri) savedInstanceState.getParcelable("cameraPhotoUri") : null;
    	
		ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        
    	mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
    	mNavbar.setTitle(Languages.getProfile(), true);
    	
    	CommonNavbarButton cancelButton = new CommonNavbarButton(this);
    	cancelButton.initUI(Languages.getCancel(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
    	// Cancel goes through the overridden finish, so it gets the same exit animation as a
    	// successful save.
    	mNavbar.addLeftButton(cancelButton,
    	new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View arg0)
    		{
    			finish();
    		}
		});
    	
    	CommonNavbarButton saveButton = new CommonNavbarButton(this);
    	saveButton.initUI(Languages.getSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
    	// saveUser may return early on an invalid field; the keyboard is hidden either way.
    	mNavbar.addRightButton(saveButton,
    	new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View arg0)
    		{
    			saveUser();
    			UiUtils.hideSoftKeyboard(ProfileListEditActivity.this);
    		}
		});
    	
    	mProfileScrollView = (ScrollView) findViewById(R.id.profile_scrollview);
    	mProfileScrollView.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
    	
    	mProfilePicture = (RoundedImageView) findViewById(R.id.profile_picture);
    	mProfilePicture.setImageRadius(1f);
    	mName = (TextView) findViewById(R.id.profile_name);
    	mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		
    	mProfilePictureBackground = (ImageView) findViewById(R.id.profile_background);
    	mProfilePictureBackgroundOverlay = findViewById(R.id.background_overlay);    	
    	// Opacity depends on the profile section's avatar setting, not on this section's: 0.3 when
    	// that section allows avatars, otherwise fully opaque.
    	mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId), Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) ? 0.3f : 1));
    	
    	final RelativeLayout profileTopContainer = (RelativeLayout) findViewById(R.id.profile_top_container);
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) profileTopContainer.getLayoutParams();
    	// Pushes the header below the collapsed navbar height.
    	layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
    	profileTopContainer.setLayoutParams(layoutParams);

    	// The container's measured height is only known after layout, so sizing is deferred with
    	// post. The banner image and its overlay then get exactly the header's height.
    	profileTopContainer.post(new Runnable() {
			
			@Override
			public void run()
			{
		    	mProfilePictureBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
		    	mProfilePictureBackgroundOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));				
			}
		});
    	
    	
    	GBButton buttonChangePhoto = (GBButton) findViewById(R.id.profile_picture_change_button);
    	
    	if(Settings.getGbsettingsSectionsAllowavatar(mSectionId))
    	{
    		buttonChangePhoto.setText(Languages.getChangeYourPhoto());
    		
    		GBSettingsButton buttonSettings = Settings.getGbsettingsSectionsEditbutton(mSectionId);
    		GBButtonGlobalStyleHelper.startHelperButton(buttonChangePhoto).styleButtonWithLevel(1, buttonSettings);
    		
    		buttonChangePhoto.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// The chooser needs both storage and camera. Only the missing permissions are
    				// requested, and onRequestPermissionsResult opens the chooser once they are
    				// granted.
    				if(PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) 
    		        	mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(ProfileListEditActivity.this, 1001);
    		        else {
    		            List<String> requestedPermissions = new ArrayList<>();
    		            
                        if (PermissionsUtils.isStoragePermissionGranted() == false)
                        {
                            requestedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (PermissionsUtils.isCameraPermissionGranted() == false)
                        {
                            requestedPermissions.add(Manifest.permission.CAMERA);
                        }
    		            
    		            PermissionsUtils.requestMultiplePermissionFromActivity(ProfileListEditActivity.this, requestedPermissions.toArray(new String[requestedPermissions.size()]));
    		        }
    			}
			});
    	}
    	else 
    	{   		
    		// Without an avatar the header loses the photo area. Padding by the full navbar height
    		// keeps the name clear of the bar, and INVISIBLE keeps the button's space in the
    		// layout.
    		profileTopContainer.setPadding(0, NavbarUtils.getNavbarHeight(mSectionId), 0, 0);
    		buttonChangePhoto.setVisibility(View.INVISIBLE);
    	}
    	
    	mSocialContainer = (FlexboxLayout) findViewById(R.id.social_accounts_container);
    	
    	mInfosContainer = (LinearLayout) findViewById(R.id.profile_infos_container);
    	mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
    	mInfosContainer.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding));
    	
    	UiUtils.hideSoftKeyboard(this);
    	
    	// Must run after the header, social and info containers are looked up, because refreshUI
    	// fills all three.
    	refreshUI();
    	
    	mRootBackground = (RelativeLayout) findViewById(R.id.root_background);
        mDragLayout = (VerticalDragLayout) findViewById(R.id.vertical_drag_layout);
    	// For the cover transition the window is made transparent so the screen below shows while
    	// the layout is dragged. manageDragLayout then runs the enter animation and hooks the drag
    	// callbacks.
    	if(isCoverTransition()) {
    		mRootBackground.setBackgroundColor(Color.TRANSPARENT);
    		UiUtils.setActivityTransparent(this);
    		manageDragLayout();
    	}
    	
    	// Dragging stays disabled even for cover, so the drag listener only fires for animations
    	// the code starts itself.
    	mDragLayout.setIsDragEnabled(false);        
	}
	
	private void manageDragLayout() 
	{
		// The navbar starts hidden and fades in over 300 ms while the drag layout animates in.
		mNavbar.setAlpha(0);
	    startNavbarDisplayAnimation();
	    mDragLayout.startEnterAnimation();
	    
	    mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
	        
	        @Override
	        public void onDragCancel(VerticalDragLayout.DragType type) {
	            startNavbarDisplayAnimation();
	        }
	        
	        @Override
	        public void onDrag(VerticalDragLayout.DragType type)
	        {
	            // For a bottom-to-top drag the navbar fades only in the last 20% of screen height.
	            // Example: screen 2000 px gives a threshold of 400; layout height 1800 with
	            // translationY -1600 leaves 200, so alpha is 200/400 = 0.5.
	            if(type instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
	                float translationY = type.getTranslationY();
	                float thresholdHeight = (float) (UiUtils.getScreenHeight(ProfileListEditActivity.this.getBaseContext()) * 0.2);
	                                    
	                if((mDragLayout.getHeight() + translationY) < thresholdHeight)
	                    mNavbar.setAlpha((mDragLayout.getHeight() + translationY) / thresholdHeight);

	                else
	                	mNavbar.setAlpha(1);
	            }

	            else
	            	mNavbar.setAlpha(1 - (Math.abs(type.getTranslationY())/mDragLayout.getHeight()));
	        }
	        
	        @Override
	        public void onDragEnd(VerticalDragLayout.DragType type)
	        {
	            // Tells finishWithSwipeAnimation the layout is already gone, so only the navbar
	            // fade remains.
	            mIsDragFinish = true;
	            finish(); 
	        }
	    });
	}	
	
    private void startNavbarDisplayAnimation() 
    {
    	// Animates to full opacity from whatever alpha a drag left. The empty listener replaces
    	// any listener left on the navbar's animator.
    	mNavbar.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animator) {}
            
            @Override
            public void onAnimationRepeat(Animator animator) {}
            
            @Override
            public void onAnimationEnd(Animator animator) {}
            
            @Override
            public void onAnimationCancel(Animator animator) {}
        });
    }        
	
	private void refreshUI()
	{
		GBLog.d(TAG, "refreshing UI"); //$NON-NLS-1$
		
		// Order is header, then social buttons, then fields. The fields step can overwrite the
		// header name when a NAME field is visible.
		refreshProfile();
		
		refreshSocialInfos();
		
		refreshProfileInfos();
		
	}
	
	private void refreshProfile()
	{
		if(Settings.getGbsettingsSectionsAllowavatar(mSectionId))
		{
			mProfilePicture.setVisibility(View.VISIBLE);
			
			// With a stored picture URL the avatar loads it over a placeholder, and the banner
			// reuses the same URL only when the section asks for the photo as banner.
			if(Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl()))
			{
				DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePicture, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
				
				if(Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId))
				{	
	            	mProfilePictureBackground.setVisibility(View.VISIBLE);
	            	DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePictureBackground, null, true, true, true);
	            	mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
	            }
			}
			else
			{
				// Without a URL the placeholder is shown and the banner is cleared, but the
				// overlay stays visible to tint the header.
				mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
				mProfilePictureBackground.setImageBitmap(null);
				mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mProfilePicture.setVisibility(View.GONE);
			mProfilePictureBackground.setVisibility(View.GONE);
			mProfilePictureBackgroundOverlay.setVisibility(View.GONE);
		}
	}
	
	private void refreshSocialInfos()
	{
		int nbSocial = Settings.getGbsettingsSectionsSocialCount(mSectionId);
		int space = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		
		// Clearing first means a repeated refresh never stacks duplicate buttons.
		mSocialContainer.removeAllViews();
		
		for(int i = 0; i < nbSocial; i++)
		{
		    String currentSection = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
		    
			GBSocialAccountButton socialButton = new GBSocialAccountButton(ProfileListEditActivity.this);
			// Each button shows the user's account URL for its service, with gray as the off
			// colour. The activity is passed as listener so taps reach onSocialButtonClick.
			socialButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i), 
					Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(mSectionId, i), 
					Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i), 
					Color.GRAY, 
					GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(currentSection), 
					true, currentSection, ProfileListEditActivity.this);
			
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));
			
			layoutParams.topMargin = space;
			layoutParams.bottomMargin = space;
			layoutParams.leftMargin = space;
			layoutParams.rightMargin = space;
			
			socialButton.setLayoutParams(layoutParams);
			
			mSocialContainer.addView(socialButton);
		}
		
		// INVISIBLE rather than GONE keeps the container's space when no social service is
		// configured.
		if(mSocialContainer.getChildCount() > 0)
			mSocialContainer.setVisibility(View.VISIBLE);
		else
			mSocialContainer.setVisibility(View.INVISIBLE);
	}
	
	private void refreshProfileInfos()
	{
		// Rebuilt from scratch on every refresh, with field views made by GBProfileUtils for each
		// configured index.
		mInfosContainer.removeAllViews();
		
		GBProfileFieldBaseUIParemeters paremeters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
		
		int nbFields = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
		for(int i = 0; i < nbFields; i++)
		{
			GBProfileFieldCommon field = GBProfileUtils.createEditProfileField(this, mSectionId, i, paremeters);

			// Hidden fields are never added. saveUser only reads views present in this container,
			// so hidden fields are never sent.
			if(field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN)
			{
				if(field instanceof GBProfileFieldBasic && field.getFieldType() == SettingsConstants.ProfileFieldType.NAME)
				{
				    // A visible basic NAME field also drives the header title.
				    mName.setText(GBAppUser.instance().getDisplayName());
				}
				
				fillInfosField(field);
			}

		}
		
	}
	
	private void fillInfosField(GBProfileFieldCommon field)
	{
		String data = null;
		
		// NAME, LOCATION and DESCRIPTION come from dedicated user values. Any other type is looked
		// up in the user's attributes by the field id, which saveUser writes back under the same
		// key.
		switch(field.getFieldType())
		{
		case NAME:
			data = GBAppUser.instance().getDisplayName();
			break;
		case LOCATION:
		    data = GBAppUser.instance().getClassicUser().getLocation();
			break;
		case DESCRIPTION:
		    data = GBAppUser.instance().getClassicUser().getDescription();
			break;
		default :
		    data = GBAppUser.instance().getClassicUser().getInternAttribWithId(field.getFieldId());
			break;				
		}
		
		// With no stored value the field keeps its initial state but is still added.
		if(data != null)
			field.initFieldWithData(data, true);
		
		mInfosContainer.addView(field);
	}
	
	private boolean isCoverTransition() {
	    return (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER);
	}
	
	@Override
    public void onStart() 
    {
        super.onStart();
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }
	
    @Override
    public void onResume() 
    {
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();
    }
	
    @Override
    public void onStop() 
    {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }
    
    @Override
    public void finish() 
    {
        // Every close takes this path, including cancel, a successful save and the end of a drag.
        if(isCoverTransition())
            finishWithSwipeAnimation();
        
        else {
            super.finish();
            // A zero enter animation keeps the screen underneath still while this one slides down.
            overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
        }
    }    
    
    private void finishWithSwipeAnimation() 
    {
        // Starts from the navbar's current alpha, so a drag that already dimmed it does not jump
        // back to opaque.
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(mNavbar.getAlpha(), 0);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) {
                mNavbar.setVisibility(View.INVISIBLE);
                // The real finish runs only after the fade ends. Calling the overridden finish
                // here would start the fade again.
                ProfileListEditActivity.super.finish();
                ProfileListEditActivity.this.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);                
            }
        });
        
        // A drag that already closed the layout must not close it again.
        if(!mIsDragFinish)
            mDragLayout.forceCloseAnimation();

        mNavbar.startAnimation(fadeOutAnimation);
    }
	
	private void saveUser()
	{		
		// Starts from the stored attributes so keys with no field on screen are kept. A missing
		// object becomes an empty one.
		JSONObject internAttribsJson = GBAppUser.instance().getClassicUser().getInternAttribsJson();
		
		if(internAttribsJson == null)
			internAttribsJson = new JSONObject();
		
		int nbFields = mInfosContainer.getChildCount();
		String name = null;
		String description = null;
		String location = null;
		
		// Fields are checked in screen order. Each field's value is read before its readiness
		// check, and the first field not ready scrolls into view, shows its error and stops the
		// save, so later fields are never checked.
		for(int i = 0; i < nbFields; i++)
		{
			if(mInfosContainer.getChildAt(i) instanceof GBProfileFieldCommon)
			{
				GBProfileFieldCommon field = (GBProfileFieldCommon) mInfosContainer.getChildAt(i);
						
				switch(field.getFieldType())
				{
				case NAME:
					name = field.getFieldDataAsSimpleString();
					break;
				case LOCATION:
					location = field.getFieldDataAsSimpleString();
					break;
				case DESCRIPTION:
					description = field.getFieldDataAsSimpleString();
					break;
				default :
					try {
                        // Attributes are stored as the field's JSON form under its field id,
                        // matching how fillInfosField reads them back.
                        internAttribsJson.put(field.getFieldId(), field.getFieldDataAsJson());
                    } catch (Exception e) {
                        GBLog.e(TAG, "error on infos field filling"); //$NON-NLS-1$
                    }
						
					break;				
				}
				
				if(field.isFieldReadyToBeSent() == false)
				{
					mProfileScrollView.smoothScrollTo(0, field.getTop());
					field.animateFieldError();
					return;
				}
			}
		}
		
		JSONObject externAccounts = new JSONObject();
		
		// Every child here was added by refreshSocialInfos, so the cast holds. Only buttons with a
		// valid URL are sent, keyed by their social service.
		nbFields = mSocialContainer.getChildCount();
		
		for(int i = 0; i < nbFields; i++)
		{
			GBSocialAccountButton button = (GBSocialAccountButton) mSocialContainer.getChildAt(i);
			
			String accountUrl = button.getAccountUrl();
			
			if(Utils.isStringValid(accountUrl))
			{
				try {
                    externAccounts.put(button.getSocialService(), accountUrl);
                } catch (Exception e) {
                    GBLog.e(TAG, "error on social account filling"); //$NON-NLS-1$
                }
			}
		}
		
		// An empty photo string is passed when no new picture was chosen. On failure only a toast
		// appears and the screen stays open with the edits intact.
		GBApiUserManager.instance().doUpdateUserAndUpdatePhoto(this, name, description, location, internAttribsJson, externAccounts, getProfileBase64Image(),
		new GBApiUserManager.GBApiUserListener() {
			
			@Override
			public void onRequestSuccess()
			{
				ProfileListEditActivity.this.finish();
			}
			
			@Override
			public void onRequestFailed(String errorMessage) 
			{
			    Toast.makeText(GBApplication.getAppContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			}
		});
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The capture target survives a recreation while the camera app is open.
        outState.putParcelable("cameraPhotoUri", mCameraPhotoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        GBLog.d(TAG, "on activity result"); //$NON-NLS-1$
        // Only request code 1001, the photo chooser, is handled. A picked image arrives as
        // data.getData(); a camera capture usually returns no data, so the saved capture Uri is
        // used instead.
        switch (requestCode) 
        {
            case 1001: 
            {
                GBLog.i(TAG, "photo requested"); //$NON-NLS-1$
	            if (resultCode == Activity.RESULT_OK) {
	                if (data != null) {
	                    if (data.getData() != null) {
	                        processPhotoPicked(data.getData());
	                    } else if (mCameraPhotoUri != null) { 
	                        processPhotoCaptured();
	                    } else {
	                        Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
	                    }
	                } else if (mCameraPhotoUri != null) { 
	                    processPhotoCaptured();
	                } else {
	                    Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
	                }
	            } else if (resultCode != Activity.RESULT_CANCELED) {
	                Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
	            }
	            
	            break;
            }
        }
        mCameraPhotoUri = null;
        
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	private void showNewThumbnail() 
	{	    
	    // Before layout the view is 0 by 0, so the method returns early. This also keeps the scale
	    // divisions below from dividing by zero.
	    int widthTarget = mProfilePicture.getWidth();
	    int heightTarget = mProfilePicture.getHeight();
	    
        if(widthTarget == 0|| heightTarget == 0)
	        return;
	    Bitmap bmap = null;
	    
        if(Utils.isStringValid(mPhotoPath)) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first decode reads only the bounds to pick a sample size. Example: a 4000x3000
            // photo for a 200x200 view gives min(20, 15) = 15. The decoder treats a size of 1 or
            // less, such as 0 for a small photo, as 1.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPhotoPath, bmOptions);
            int photoWidth = bmOptions.outWidth;
            int photoHeight = bmOptions.outHeight;
            int scaleFactor = Math.min(photoWidth / widthTarget, photoHeight / heightTarget);
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);
        }
        else if(mPhotoUri != null){
            try {
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mPhotoUri, "r");
                if(parcelFileDescriptor != null){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);

                    int photoWidth = options.outWidth;
                    int photoHeight = options.outHeight;
                    int scaleFactor = Math.min(photoWidth / widthTarget, photoHeight / heightTarget);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scaleFactor;

                    bmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
                }
            } 		 catch (Exception e){
                GBLog.e(TAG, "Impossible to retrive photo");
            }

        }
	    
        if(bmap != null) 
        {
        	// The path is preferred for the rotation fix when set, matching the source chosen
        	// above.
        	if(mPhotoPath != null)
        		bmap = UiUtils.imageFileRotationFix(mPhotoPath, bmap);
        	else
        		bmap = UiUtils.imageFileRotationFix(mPhotoUri, bmap);
        	
            mProfilePicture.setImageBitmap(bmap);
            mProfilePictureBackground.setVisibility(View.VISIBLE);
            
            // The banner shows a blurred copy of the new picture with radius 20, even in sections
            // that do not use the photo as banner.
            mProfilePictureBackground.setImageBitmap(Blur.fastblur(this, bmap, 20));
            mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
        }
	}
	
    private void processPhotoCaptured() {

        try {
            
            // Before API 29 a file path is also resolved. getProfileBase64Image still reads the
            // Uri here because mPhotoUri is set as well.
            if(Utils.has_API29() == false)
                mPhotoPath = ImageUtils.getPath(this, mCameraPhotoUri);
            
            mPhotoUri = mCameraPhotoUri;
            // Adds the captured picture to the gallery before showing it.
            ImageUtils.addMediaToGallery(this, mPhotoUri);          
            
            showNewThumbnail();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void processPhotoPicked(Uri uri) {
        try {
            
            // From API 29 only the Uri is kept. Earlier, the Uri is cleared and the path resolved,
            // so getProfileBase64Image takes its file branch.
            if(Utils.has_API29())
                mPhotoUri = uri;
            else {
                mPhotoUri = null;
                mPhotoPath = ImageUtils.getPath(this, uri);
            }
            
            GBLog.i(TAG, "File Selected: " + mPhotoPath);
            showNewThumbnail();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }
	
	private String getProfileBase64Image()
	{
	    Bitmap image = null;
	    
	    // The file branch applies only below API 29 with no Uri set, which is the case after
	    // processPhotoPicked. Any other state decodes from mPhotoUri.
	    if (Utils.has_API29() == false && mPhotoUri == null) {
            if(mPhotoPath != null)
                image = UiUtils.imageFileRotationFix(mPhotoPath, BitmapFactory.decodeFile(mPhotoPath));        
        } else {
            image = ImageUtils.getImageFromUri(mPhotoUri);
    	    image = UiUtils.imageFileRotationFix(mPhotoUri, image);
        }
		
		// With no new picture the result is an empty string, which saveUser passes on unchanged.
		if(image == null)
			return ""; //$NON-NLS-1$
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

		// ensure the image be under the size limit of API
		if(byteArrayOutputStream.size() >= 1900000){		
			byteArrayOutputStream = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
		}		
		byte[] data = byteArrayOutputStream.toByteArray();
		   
		// Base64.DEFAULT inserts line breaks in the output.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	@Override
	public void onSocialButtonClick(String url)
	{
        // The animation type for the in-app browser comes from the link context built for this
        // section.
        GBLinkContextBundle bundle = GBLinkContextBundle.createSectionContext(this, url, mSectionId);
        NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(bundle);
        
        IntentUtils.startInternalBrowser(this, url, mSectionId, animationType);		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    
	    // The storage check covers any request code; when it fails a toast is shown and the
	    // chooser is not opened.
	    if(!PermissionsUtils.isStoragePermissionGranted())
	        PermissionsUtils.showToastForStoragePermission();
	    
	    else {
    	    switch (requestCode) {
            case PermissionsUtils.REQUEST_MULTIPLE_PERMISSION_CODE:
                // Opens the chooser the click handler could not open before the grant, and keeps
                // the new capture target.
                mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(ProfileListEditActivity.this, 1001);
                break;
                
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
	    }
	}	
}
