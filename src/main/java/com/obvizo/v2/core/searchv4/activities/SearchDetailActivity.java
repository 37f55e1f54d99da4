/*
 * Shows search results as a swipeable pager of detail pages, one per item of every supported
 * content type, with a shared navbar, toolbar and ad banner. onCreate loads the result list cached
 * under the intent's "keywords" extra, builds the pager and opens it at the "selectedItem" index.
 * newFragment picks a fragment class for each item from its own content template or its parent
 * section's settings. Each page change updates mSelectedIndex, which setCurrentSelection and the
 * toolbar handlers then read to refresh the title, favorite state, comment count and banner. The
 * text size is kept in shared preferences and pushed to the live article and video fragments when
 * the user changes it.
 */
package com.obvizo.v2.core.searchv4.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.SoundStatsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.views.SearchDetailToolbarUp;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchDetailActivity extends DetailSwipeActivity
        implements ViewPager.OnPageChangeListener, AbstractToolbar.CommonToolbarListener, AdsManagerListener,
                   BaseSoundDetailFragment.SoundContainer {


	/**
	 * Log tag used by every GBLog call in this class.
	 */
	private static final String TAG= "SearchDetailActivity";
	
	// Font size constants
    private static int FONT_SIZE_DEFAULT = 15;
    /**
     * Step added or removed by each font button press, in the same unit as mCurrentTextSize.
     */
    protected static int FONT_SIZE_GAP = 3;
    protected static int FONT_SIZE_MIN = 12;
    protected static int FONT_SIZE_MAX = 25;
    /**
     * Font button pressed last; it is re-enabled on the next press so that reaching a limit only
     * disables one of the two buttons.
     */
    protected CommonToolbarItem mLastFontItem;

	/**
	 * Search results shown by the pager; it is never null after onCreate, and an empty list leaves
	 * the pager with no pages.
	 */
	private List<GBItem> mItemList;
	/**
	 * Index of the page shown; it is moved by onPageSelected and read by the toolbar, dialog and
	 * ad methods.
	 */
	private int mSelectedIndex;
	private SharedPreferences mSharedPreferences;
	/**
	 * User text size for article and video pages, first taken from preferences or from section
	 * settings in onCreate, then held between FONT_SIZE_MIN and FONT_SIZE_MAX by the font buttons.
	 */
	protected int mCurrentTextSize;

    protected GBAdBannerContainerView mAdView; // Banner Pub
    /**
     * Set by the ad listener callbacks and passed to event fragments when they are built, so each
     * event page sees the value current at its creation.
     */
    protected boolean mHasAdView;
    /**
     * True only when the bookmark module is present and downloads are not disabled for the
     * section; it controls the download prompt after a sound is favorited.
     */
    private boolean mIsDownloadEnabled;
    /**
     * Parent section of the item selected at launch, or null when the selected index is outside
     * the list; it keys the inset id, the first font size and the playlist id.
     */
    private String sectionIdToUse;
    private String mPlaylistId;

    private RelativeLayout mFullScreenVideo;
    private ImageView background;
    private Drawable backgroundDrawable;

    /**
     * Toolbar placed in the navbar; setCurrentSelection updates its favorite state, buttons and
     * comment count on each page change.
     */
    private SearchDetailToolbarUp mTb;   
    
	/**
	 * Turns an item's template string into a template type: the banner string gives BANNER, the
	 * banner-infos string gives BANNER_INFOS, and any other string, null included, gives CLASSIC.
	 */
	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplateType){
		try {
			return "GBArticleContentTemplateTypeBanner".equals(contentTemplateType) ? SettingsConstants.ContentTemplateType.BANNER :
		           ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplateType) ? SettingsConstants.ContentTemplateType.BANNER_INFOS : SettingsConstants.ContentTemplateType.CLASSIC);
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get "+contentTemplateType);
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
	
	/**
	 * Event version of the template lookup: the cover string gives COVER, the banner string gives
	 * BANNER, and anything else gives CLASSIC.
	 */
	private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplateType){
		try {
			return "GBEventContentTemplateTypeCover".equals(contentTemplateType) ? SettingsConstants.ContentTemplateType.COVER :
		           ("GBEventContentTemplateTypeBanner".equals(contentTemplateType) ? SettingsConstants.ContentTemplateType.BANNER : SettingsConstants.ContentTemplateType.CLASSIC);
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get "+contentTemplateType);
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
	
	/**
	 * Video version of the lookup, using the article template strings; both the banner and the
	 * banner-infos strings give BANNER, because videos have only banner and classic layouts.
	 */
	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplateType){
		try {
			return "GBArticleContentTemplateTypeBanner".equals(contentTemplateType) ? SettingsConstants.ContentTemplateType.BANNER :
		           ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplateType) ? SettingsConstants.ContentTemplateType.BANNER : SettingsConstants.ContentTemplateType.CLASSIC);
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get "+contentTemplateType);
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Values read here are stored before super.onCreate so that overrides reading them, such
		// as nbFragments and getInsetsId, already have them if the parent calls them during its
		// own setup.
		Bundle bundle = getIntent().getExtras();
		String keywords = bundle.getString("keywords");
		
    	// Results are handed over through the keyword-keyed transaction bundle instead of the
    	// intent; a missing entry falls back to an empty list.
    	mItemList = SearchTransactionBundle.instance(keywords).getItems();
    	if (mItemList == null) {
    		mItemList = new ArrayList<>();
    	}

    	// In this mode the parent's item and id lists are filled from the same results, one id per
    	// item in list order.
    	if (GBApiUserHelper.INSTANCE.isClassicV3()){
			mItems = mItemList;
			mItemIds = new ArrayList<>();
			for (GBItem item : mItems){
				mItemIds.add(item.getId());
			}
		}

    	// getInt returns 0 when the extra is missing, so the first result is shown by default.
    	mSelectedIndex = bundle.getInt("selectedItem");
    	mSectionId = bundle.getString("sectionIndex");
    	sectionIdToUse = null;
    	// The bounds check leaves sectionIdToUse null, for example when the list is empty and the
    	// index is 0.
    	if(mItemList.size()>mSelectedIndex)
			sectionIdToUse = mItemList.get(mSelectedIndex).getParentSectionId();
    	super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

		mTb = new SearchDetailToolbarUp(this);
        mTb.initUI(this,mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mFullScreenVideo = findViewById(R.id.fullscreen_video);
        background = findViewById(R.id.main_background);

        backgroundDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
		background.setImageDrawable(backgroundDrawable);
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // The activity adds no extra height of its own to the insets registered under its id.
        InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);

        mPager = findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side alive, so neighbouring fragments already exist when
        // refreshUI and setFontSizeInFragments reach for them.
        mPager.setOffscreenPageLimit(2);
        mPager.setOnPageChangeListener(this);
		mPagerAdapter.notifyDataSetChanged();

        // The pager is placed on the chosen result before the selection state is filled in below.
        mPager.setCurrentItem(mSelectedIndex);
        
    	mSharedPreferences =  getSharedPreferences((GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE"), Context.MODE_PRIVATE);
        // A value of -1 means no size was ever stored for this sandbox.
        mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
        if(mCurrentTextSize==-1){
            // For the first launch, the size comes from the launch item's section setting; when
            // that section is unknown or its setting is 0, FONT_SIZE_DEFAULT is used, so a section
            // setting of 0 gives 15, which is then stored.
            if(sectionIdToUse != null)
            mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionIdToUse);
            else
            mCurrentTextSize = 0;
            if(mCurrentTextSize == 0) {
                mCurrentTextSize = FONT_SIZE_DEFAULT;
            }		
    		SharedPreferences.Editor editor = mSharedPreferences.edit();
    		editor.putInt("textSize", mCurrentTextSize);
    		// commit writes synchronously, so getmArticleTextSize sees the stored value right
    		// away.
    		editor.commit();
        }
        
        // Fills the navbar title, toolbar state, comment count and banner for the first page.
        setCurrentSelection(mSelectedIndex);
              

        mIsDownloadEnabled = !Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) || Settings.getGbsettingsSectionsDownloaddisabled(mSectionId) ? false : true;
        // The sound player's playlist id is the section of the launch item and does not follow
        // later swipes.
        mPlaylistId=sectionIdToUse;
		mDragLayout = findViewById(R.id.main_content);
		// When dragging is off, the drag layout is told so explicitly instead of being left in its
		// default state.
		if (isDragEnabled()){
			manageDragLayout();
		}else{
			mDragLayout.setIsDragEnabled(false);
		}
		mAdView = findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());

		// The banner is set up only for a valid index whose page is not a sound page, whose item
		// is a full version, and for a user with ads enabled; later pages use handleAdDisplay
		// instead.
		if (mItemList.size() > mSelectedIndex && (!(mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment)) && (mItemList.get(mSelectedIndex).isFullVersion()) && !(GBApiUserHelper.INSTANCE.isAdsDisabledForUser())) {
			mAdView.initializeAdBanner(mSectionId, this);
		}
	}

	/**
	 * Keeps the ad banner above the bottom system inset by copying the current bottom inset into
	 * its bottom margin whenever the screen state changes.
	 */
	@Override protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
		super.onScreenStateChanged(onScreenState);
		int insetBottom = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAdView.getLayoutParams();
		params.bottomMargin = insetBottom;
		mAdView.setLayoutParams(params);
	}

	/**
	 * Insets are tracked per section of the launch item, so a section "42" uses the id
	 * "42details"; without a section the parent's id is used.
	 */
	@Override
	protected String getInsetsId() {
		return sectionIdToUse != null ? sectionIdToUse + "details" : super.getInsetsId();
	}

	/**
	 * Builds a new adapter so that every page fragment is created again from the current settings,
	 * then puts the pager back on the same index and refreshes the toolbar and banner for it.
	 */
	@Override
	protected void refreshContent() {
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection(mPager.getCurrentItem());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Nothing to set up when the selected index is outside the results, as with an empty list.
		if (mItemList.size() <= mSelectedIndex) return;
		
		GBItem item = mItemList.get(mSelectedIndex);
        String parentSectionId = item.getParentSectionId();
		// Overlay fragments follow the section of the item shown, not the section the search was
		// opened from.
		manageOverlayFragments(parentSectionId);	
	}
	
	/**
	 * One page per search result.
	 */
	@Override protected int nbFragments() {
		return mItemList.size();
	}
	
	/**
	 * Builds the page for one result; the template is chosen from the item's own content template
	 * when it has one, otherwise from its parent section's settings, and each switch below lets
	 * unexpected values fall into the classic layout.
	 */
	@Override
	protected Fragment newFragment(int position) {
		GBItem item           = mItemList.get(position);
        String parentId       = item.getParentSectionId();
		GBLog.d(TAG, "Item " + item.getId() + " sera ouvert avec la section " + parentId);
		// Section font size with 0 read as "not set" and replaced by 15; only the sound fragments
		// use it, while article and video pages get the user size mCurrentTextSize.
		int fontSize          = Settings.getGbsettingsSectionDetailTextfontSize(parentId) == 0 ? FONT_SIZE_DEFAULT : Settings.getGbsettingsSectionDetailTextfontSize(parentId);
		int containerSize     = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
		
		switch (item.getItemType()) {
			case ARTICLE:
				GBArticle article                        = (GBArticle) item;
				SettingsConstants.ContentTemplateType parentContentTemplateType;
				// An article template must be a non-empty string to override the section template;
				// an empty one falls back to the section setting.
				if (Utils.isStringValid(article.getContentTemplate())) {
					parentContentTemplateType = getArticleContentTemplateType(article.getContentTemplate());
				}
				else {
					parentContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(parentId);
				}
				
				// A section without a usable template gets the app's default article layout
				// instead.
				if (parentContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
					parentContentTemplateType = Utils.getArticleContentTypeByDefault(parentId);
				}
				
				switch (parentContentTemplateType) {
					case BANNER_NO_NAVBAR:
						return ArticleDetailBannerNoNavbarFragment.newInstance(parentId, article, mCurrentTextSize, containerSize, position);
						
					case BANNER:
						return ArticleDetailBannerFragment.newInstance(parentId, article, mCurrentTextSize, containerSize, null, position);
						
					case BANNER_INFOS:
						return ArticleDetailBannerInfosFragment.newInstance(parentId, article, mCurrentTextSize, containerSize, position);
						
					// Unknown templates log a warning and then fall through into CLASSIC, so they
					// still get the classic fragment.
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + parentId);
						
						// Default content template
					case CLASSIC:
						return ArticleDetailClassicFragment.newInstance(parentId, article, mCurrentTextSize, containerSize, position);
				}
				
			case VIDEO:
				GBVideo video                         = (GBVideo) item;
				SettingsConstants.ContentTemplateType cTType;
				// Any non-null template, even an empty one, is taken from the item; an
				// unrecognised string becomes CLASSIC through getVideoContentTemplateType.
				if (video.getContentTemplate() != null) {
					cTType = getVideoContentTemplateType(video.getContentTemplate());
		    	} 
				else {
		    		cTType = Settings.getGbsettingsSectionDetailContenttemplate(parentId);
		    		// Videos whose section has no template open with the banner layout.
		    		if (cTType == SettingsConstants.ContentTemplateType.UNKNOWN) {
	        			cTType = SettingsConstants.ContentTemplateType.BANNER;
	        		}
		    	}
				switch (cTType) {
					case BANNER:
						return VideoDetailBannerFragment.newInstance(parentId, video, mCurrentTextSize, containerSize, mFullScreenVideo, position);
						
					// Any type other than BANNER logs a warning and falls through to the classic
					// fragment.
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + parentId);
						
						// Default content template
					case CLASSIC:
						return VideoDetailClassicFragment.newInstance(parentId, video, mCurrentTextSize, containerSize, mFullScreenVideo, position);
				}
			case PHOTO:
				// Turns the whole activity background black whenever a photo fragment is built,
				// not only while the photo is on screen.
				setBackgroundColor();
	    		return PhotoDetailFragment.newInstance(parentId, (GBPhoto) item);
			case SOUND:
				// Sound pages use only the section template: CLASSIC gives the podcast fragment
				// and every other value gives the toolbar banner fragment.
				switch (Settings.getGbsettingsSectionDetailContenttemplate(parentId)){
					case CLASSIC:
						return SoundPodcastDetailFragment.newInstance(parentId, (GBSound) item, fontSize, -1, position);
					default:
						return SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(parentId, (GBSound) item, fontSize, -1, position);
				}
				
			case EVENT:
				GBEvent event                        = (GBEvent) item;
				SettingsConstants.ContentTemplateType cTemplateType;
			
				if(event.getContentTemplate() != null){
					cTemplateType = getEventContentTemplateType(event.getContentTemplate());
		    	} 
				else {
					// Events without their own template use the section's event-specific template
					// setting.
					cTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(parentId);

				}
				
				switch (cTemplateType) {
					case COVER:
						return EventDetailCoverFragment.newInstance(parentId, event, mHasAdView, position);
					case BANNER:
						return EventDetailBannerFragment.newInstance(parentId, event, mHasAdView, position);
					// CLASSIC also passes through here, so it logs the same warning before
					// building the classic event fragment.
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + parentId);
						return EventDetailClassicFragment.newInstance(parentId, (GBEvent) item, mHasAdView, position);
				}
			case MAPS:
				GBMaps maps                          = (GBMaps) item;
				SettingsConstants.ContentTemplateType contentTemplateType;
				// Maps templates go through the article lookup; a map with no template is set to
				// UNKNOWN and opens in the standard maps fragment.
				if(maps.getContentTemplate() != null){
					contentTemplateType = getArticleContentTemplateType(maps.getContentTemplate());
		    	} else {
		    		contentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;
		    	}
				
				switch (contentTemplateType) {
					case HTML:
						return MapsDetailGridFragment.newInstance(parentId, maps, false);
					// Other values log a warning and fall through into UNKNOWN, the standard maps
					// fragment.
					default:
						GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
						
					case UNKNOWN:
						return MapsDetailFragment.newInstance(parentId, maps, false, position);
				}
				
			// Item types with no detail layout give no fragment.
			default:
				return null;
		}
	}

	/**
	 * Forwards a scroll to the navbar with both coordinates cut to whole pixels and X passed
	 * before Y.
	 */
	public void onScroll(float lastMotionY, float lastMotionX) {
		mNavbar.notifyScrollChanged((int) lastMotionX, (int) lastMotionY, 0);
	}
	
	/**
	 * Handles a swipe: the new index is stored in the view model first, photo-mode UI is undone
	 * when leaving a photo while the navbar is hidden, and only then does mSelectedIndex move to
	 * the new page.
	 */
	@Override
	public void onPageSelected(int index) {
		mViewModel.setSelectedItemIndex(index);
		if (!getDetailPhotoNavbar().getIsVisible() && !(mPagerAdapter.getItem(index) instanceof PhotoDetailFragment)) {
    		// mSelectedIndex still holds the previous page here, so this reaches the fragment
    		// being left, not the new one.
    		PhotoDetailFragment oldFragment = (PhotoDetailFragment) mPagerAdapter.getItem(mSelectedIndex);    
    		oldFragment.onClickImage();
    		refreshUI();
    	}
		// Has to be set before setCurrentSelection, which reads mSelectedIndex and not its
		// argument.
		mSelectedIndex = index;
		setCurrentSelection(index);
	}

	/**
	 * Refreshes navbar, toolbar and banner for the item at mSelectedIndex; the parameter is not
	 * used, so callers must update mSelectedIndex first.
	 */
	private void setCurrentSelection(int aitemId) {
		if (mItemList == null || mItemList.size() == 0) return;
		
		GBItem item     = mItemList.get(mSelectedIndex);
        String parentId = item.getParentSectionId();

		// The navbar title follows the item's own parent section, which can differ from page to
		// page in search results.
		mNavbar.refreshNavbarTitle(parentId, -1);
		mNavbar.refreshNavbarState(View.VISIBLE);
		
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
		// The last argument tells the toolbar whether the item is an article or a video, the two
		// types whose fragments take live font changes.
		mTb.refreshButtonsState(item, parentId, item instanceof GBArticle || item instanceof GBVideo);

		
		if(item instanceof GBArticle){
			mTb.setNumberComments(((GBArticle)item).getNbComments());
		} else if(item instanceof GBVideo){
			mTb.setNumberComments(((GBVideo)item).getNbComments());
		} else if(item instanceof GBEvent){
			mTb.setNumberComments(((GBEvent)item).getNbComments());
		} else if(item instanceof GBMaps){
			mTb.setNumberComments(((GBMaps)item).getNbComments());
		} else if(item instanceof GBSound){
			mTb.setNumberComments(((GBSound)item).getNbcomments());
		} else if(item instanceof GBSoundCloud){
			mTb.setNumberComments(((GBSoundCloud)item).getNbcomments());			
		} else if(item instanceof GBPhoto){
			mTb.setNumberComments(((GBPhoto)item).getNbComments());
		}

		// Sound pages hide the banner; every other type re-checks whether a banner may be shown
		// for the new item.
		if(mAdView != null) {
			if(item instanceof GBSound) {
				mAdView.setVisibility(View.GONE);
			} else {
				handleAdDisplay();
			}
		}

	}
	
	/**
	 * Runs a toolbar action on the item at mSelectedIndex, using that item's parent section for
	 * settings, sharing and favorites; with an empty result list nothing happens.
	 */
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem commonToolbarItem) {
		if (mItemList == null || mItemList.size() == 0) return;
    	
    	GBItem item         = mItemList.get(mSelectedIndex);
        String parentId     = item.getParentSectionId();
    	GBItem.GBItemType itemType = item.getItemType();
    	
    	switch (commonToolbarItem.getType()) {
            case SHARE:
                IntentUtils.share(this, item.getTitle(), item.getUrl(), item.getId(), parentId);
                break;

            // Articles, videos, sounds and maps use Disqus when their section enables it, falling
            // back to the item URL when no Disqus URL is set; photos and events always use the
            // standard comment list.
            case COMMENT:
				switch (itemType) {
					case ARTICLE:
					    GBArticle gbArticle = (GBArticle) item;
					    if (Settings.getGbsettingsSectionsDisqusenabled(parentId)) {
							DisqusCommentsActivity.startActivity(this, parentId, Settings.getGbsettingsSectionsDisqusshortname(parentId), Utils.isStringValid(gbArticle.getDisqusUrl()) ? gbArticle.getDisqusUrl() : gbArticle.getUrl(), gbArticle.getTitle(), gbArticle.getDisqusIdentifier());
					    } 
						else {
							CommentListActivity.startActivity(this, parentId, gbArticle.getCommentsUrl(), gbArticle.getCommentsPostUrl(), gbArticle.getId(), gbArticle.getTitle());
					    }
					    break;
						
					case VIDEO:
					    GBVideo gbVideo = (GBVideo) item;
					    if (Settings.getGbsettingsSectionsDisqusenabled(parentId)) {
							DisqusCommentsActivity.startActivity(this, parentId, Settings.getGbsettingsSectionsDisqusshortname(parentId), Utils.isStringValid(gbVideo.getDisqusUrl()) ? gbVideo.getDisqusUrl() : gbVideo.getUrl(), gbVideo.getTitle(), gbVideo.getDisqusIdentifier());
					    } 
						else {
							CommentListActivity.startActivity(this, parentId, gbVideo.getCommentsUrl(), gbVideo.getCommentsPostUrl(), gbVideo.getId(), gbVideo.getTitle());
					    }
					    break;
						
					case PHOTO:
					    GBPhoto gbPhoto = (GBPhoto) item;
						CommentListActivity.startActivity(this, parentId, gbPhoto.getCommentsUrl(), gbPhoto.getCommentsPostUrl(), item.getId(), item.getTitle());
					    break;
						
					case EVENT:
					    GBEvent gbEvent = (GBEvent) item;
						CommentListActivity.startActivity(this, parentId, gbEvent.getCommentsUrl(), gbEvent.getCommentsPostUrl(), item.getId(), item.getTitle());
					    break;
						
					case SOUND:
						GBSound gbMusic = (GBSound) item;
						if (Settings.getGbsettingsSectionsDisqusenabled(parentId)) {
							DisqusCommentsActivity.startActivity(this, parentId, Settings.getGbsettingsSectionsDisqusshortname(parentId), Utils.isStringValid(gbMusic.getDisqusUrl()) ? gbMusic.getDisqusUrl() : gbMusic.getUrl(), gbMusic.getTitle(), gbMusic.getDisqusIdentifier());
						} 
						else {
							CommentListActivity.startActivity(this, parentId, gbMusic.getCommentsUrl(), gbMusic.getCommentsPostUrl(), gbMusic.getId(),  gbMusic.getTitle());
						}
						break;
						
						case MAPS:
							GBMaps gbMaps = (GBMaps) item;
							if (Settings.getGbsettingsSectionsDisqusenabled(parentId)) {
								DisqusCommentsActivity.startActivity(this, parentId, Settings.getGbsettingsSectionsDisqusshortname(parentId), Utils.isStringValid(gbMaps.getDisqusUrl()) ? gbMaps.getDisqusUrl() : gbMaps.getUrl(), gbMaps.getTitle(), gbMaps.getDisqusIdentifier());
							}
							else {
								CommentListActivity.startActivity(this, parentId, gbMaps.getCommentsUrl(), gbMaps.getCommentsPostUrl(), gbMaps.getId(),  gbMaps.getTitle());
							}
							break;
					default:
						break;
				}
				break;

			case FAVORITE:
				// A selected favorite button means the item is already a favorite, so pressing it
				// removes it, and an unselected one adds it.
				if (commonToolbarItem.isSelected()) {
					switch(itemType) {
						// Types not listed here take the same path as articles and are simply
						// removed from favorites.
						default:
						case ARTICLE:
						case VIDEO:
						case EVENT:
						case MAPS:
							DataManager.instance().deleteFavorite(item);
							break;
							
						case PHOTO:
							DataManager.instance().deleteFavorite(item);
							break;
							
						case SOUND:
							// A sound with a file saved or being saved asks first whether to
							// remove only the file or the favorite too, rather than deleting
							// straight away.
							if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
								showAlertDialogToRemovePodcast(this, commonToolbarItem);
							} 
							else {
								DataManager.instance().deleteFavorite(item);
							}
							break;
					}
				} 
				else {
					switch(itemType) {
						case ARTICLE:
							DataManager.instance().addFavorite(item, parentId);
							StatsManager.getInstance().trackItemFavorite(item, parentId, ((GBArticle)item).getThumbnail());
							break;
							
						case VIDEO:
							DataManager.instance().addFavorite(item, parentId);
							StatsManager.getInstance().trackItemFavorite(item, parentId, ((GBVideo)item).getThumbnail());
							break;
							
						case PHOTO:
							DataManager.instance().addFavorite(item, parentId);
							StatsManager.getInstance().trackItemFavorite(item, parentId, ((GBPhoto)item).getUrlPhoto());
							break;
							
						case SOUND:
							DataManager.instance().addFavorite(item, parentId);
							StatsManager.getInstance().trackItemFavorite(item, parentId, ((GBSound)item).getThumbnail());
							// After a sound is favorited, the download prompt appears only if
							// downloads are enabled and the sound has a non-empty download URL.
							if (item instanceof GBSound && mIsDownloadEnabled && ((GBSound)item).getDownloadUrl() != null && ((GBSound)item).getDownloadUrl().length() > 0) {
								showAlertDialogToDownloadPodcast(this);
							} 
							break;
							
						case EVENT:
							DataManager.instance().addFavorite(item, parentId);
							StatsManager.getInstance().trackItemFavorite(item, parentId, ((GBEvent)item).getThumbnail());
							break;
							
						case MAPS:
							DataManager.instance().addFavorite(item, parentId);
							StatsManager.getInstance().trackItemFavorite(item, parentId, ((GBMaps)item).getThumbnail());
							break;
							
						default:
							break;
						
					}					
				}
				// Sets the button from the stored favorite state, not from the action taken; while
				// a remove dialog is still open the item is still a favorite, so the button stays
				// selected until the dialog updates it.
				commonToolbarItem.setSelected(DataManager.instance().isFavorite(item));
				break;
			case FONT_PLUS:
			    if (mLastFontItem != null) {
			        mLastFontItem.setEnabled(true);
			    }
			    
			    mLastFontItem = commonToolbarItem;
			    
				// Each press adds 3 and clamps at 25, disabling the button there; from 15 the
				// steps are 18, 21, 24, then 27, which is clamped to 25.
				mCurrentTextSize += FONT_SIZE_GAP;
				if (mCurrentTextSize >= FONT_SIZE_MAX) {
				    mCurrentTextSize = FONT_SIZE_MAX;
                    commonToolbarItem.setEnabled(false);
				} 
				else {
                    commonToolbarItem.setEnabled(true);
				}
				
				StatsManager.getInstance().trackEvent("article_font", "Increased", item.getTitle());
				
				// Applies the new size to live fragments and saves it to preferences.
				setFontSizeInFragments();
				
				GBLog.d(TAG, "New font size is " + mCurrentTextSize);
				break;
				
			case FONT_MINUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                
                mLastFontItem = commonToolbarItem;
                
                // Each press takes off 3 and clamps at 12, disabling the button there; from 15 a
                // single press reaches 12 and disables it.
                mCurrentTextSize -= FONT_SIZE_GAP;
                if (mCurrentTextSize <= FONT_SIZE_MIN) {
                    mCurrentTextSize = FONT_SIZE_MIN;
                    commonToolbarItem.setEnabled(false);
                } 
                else {
                    commonToolbarItem.setEnabled(true);
                }
                
				StatsManager.getInstance().trackEvent("article_font", "Decreased", item.getTitle());
				
				setFontSizeInFragments();
				
				GBLog.d(TAG, "New font size is " + mCurrentTextSize);
				break;
						
			case ADD:
				// Only events can be added to the calendar; any other item type ignores the
				// button.
				GBItem event = mItemList.get(mSelectedIndex);
				if (event instanceof GBEvent) {
			    	StatsManager.getInstance().trackEvent("event_add_calendar", "Clicked", event.getTitle());
			    	
			    	// Builds a calendar insert intent with start and end as epoch milliseconds,
			    	// the all-day flag, title, item URL as description, and the event address.
			    	Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("beginTime", event.getDateObject(event.getDate()).getTime());
					intent.putExtra("allDay", ((GBEvent) event).isAllDay());
					intent.putExtra("endTime", event.getDateObject(((GBEvent) event).getEndDate()).getTime());
					intent.putExtra("title", event.getTitle());
					intent.putExtra("description", "URL \n" + event.getUrl());
					intent.putExtra("eventLocation", ((GBEvent) event).getAddress());
					
					// When no app on the device can handle the intent, a short error toast is
					// shown instead of starting it.
					if(Utils.canResolveIntent(intent)) {
						startActivity(intent);
					} 
					else {
						Toast.makeText(commonToolbarItem.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
		    default:
				break;
    	}
	}
	
	/**
	 * Asks how to remove a sound that has a saved or downloading file; view is the favorite
	 * button, updated only when the favorite itself is removed.
	 */
	private void showAlertDialogToRemovePodcast(Context context, final View view) {
		final GBItem item = mItemList.get(mSelectedIndex);
		if (!(item instanceof GBSound)) {
		    return;
		}

	    AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(context);
	    final GBSound currentSound              = (GBSound) item;
	    
	    alertDialogBuilder.setMessage(Languages.getRemoveFileOrFavorite());
	    
	    // Case delete from favorites
	    alertDialogBuilder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		dialog.dismiss();

				DataManager.instance().deleteFavorite(currentSound);
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
				view.setSelected(DataManager.instance().isFavorite(currentSound));
			}
		});
	    
	    // Case delete only downloaded file
	    alertDialogBuilder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		dialog.dismiss();

				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
			}
		});
	    
	    AlertDialog alertDialog = alertDialogBuilder.create();
	    
	    alertDialog.show();
	}
	
	/**
	 * Asks whether to download the favorited sound; the download is registered under the search's
	 * section id, not the item's parent section.
	 */
	private void showAlertDialogToDownloadPodcast(final Context c) {
		final GBItem item = mItemList.get(mSelectedIndex);
        if (!(item instanceof GBSound)) {
            return;
        }
		
	    AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(c);
	    final GBSound currentSound              = (GBSound) item;
	    
	    alertDialogBuilder.setMessage(Languages.getDoYouWantToDownloadFile());
	    alertDialogBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				
				// A false result means the download manager did not start the download, which the
				// toast reports as another download in progress; only a started download is
				// tracked in stats.
				if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
					Toast.makeText(c, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
				}
				else {
	    			StatsManager.getInstance().trackEventCustomParams("file_download", SoundStatsUtils.INSTANCE.buildDownloadAudioLog(currentSound));
				}
			}
		});
	    alertDialogBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
	    
	    AlertDialog alertDialog = alertDialogBuilder.create();
	    
	    alertDialog.show();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/**
	 * The four ad callbacks only record whether an ad is currently present; event fragments built
	 * after this read the flag.
	 */
	@Override
	public void onAdExists(View pAdView) {
		mHasAdView = true;
	}
	@Override
	public void onAdFailed() {
		mHasAdView = false;
	}
	@Override
	public void onAdExists(GBNativeAd pAd) {
		mHasAdView = true;
	}
	@Override
	public void onCloseAd() {
		mHasAdView = false;
	}

	/**
	 * Reads the stored size straight from preferences instead of mCurrentTextSize, and gives -1 if
	 * no size was ever saved.
	 */
	public int getmArticleTextSize() {
		return getSharedPreferences((GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE"), Context.MODE_PRIVATE).getInt("textSize", -1);
	}

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}
	

	 /**
	  * Refreshes the photo fragments directly before and after the current page, checking bounds
	  * so the first and last pages have no neighbour on one side.
	  */
	 public void refreshUI(){
		 if(mPager.getCurrentItem()!=0 && mPagerAdapter.getItem(mPager.getCurrentItem()-1) instanceof PhotoDetailFragment)
		  ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()-1)).refreshUI();
		 if(mPager.getCurrentItem()!=mPagerAdapter.getCount()-1 && mPagerAdapter.getItem(mPager.getCurrentItem()+1) instanceof PhotoDetailFragment)
		 ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()+1)).refreshUI();
	 }

	
	/**
	 * Replaces the section background image and colour with plain black; nothing here restores the
	 * section background afterwards.
	 */
	public void setBackgroundColor(){
		GBLog.i(TAG, "setBackgroundColor");
		background.setImageDrawable(null);
		background.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Shows or hides the banner for the item at mSelectedIndex under the same rule as onCreate:
	 * not a sound page, a full version item, and ads allowed for the user.
	 */
	public void handleAdDisplay() {
		if (mAdView == null)
			return;
		mAdView.refreshAdBanner(mSectionId,
				!(mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment) && mItemList.get(mSelectedIndex).isFullVersion() && !(GBApiUserHelper.INSTANCE.isAdsDisabledForUser()));
	}

	/**
	 * Pushes mCurrentTextSize to every fragment still held in the weak-reference list, skipping
	 * entries whose fragment was collected, then saves the size.
	 */
	private void setFontSizeInFragments() {
		
		int size                    = mFragList.size();
		WeakReference<Fragment> elt = null;
		
		for (int i = 0; i < size; i++) {
			int key = mFragList.keyAt(i);
			elt     = mFragList.get(key);
			
			if (elt != null && elt.get() != null) {
				// Only classic and banner article and video fragments get a live update; other
				// page types do not take one here.
				if (elt.get() instanceof ArticleDetailClassicFragment) {
					((ArticleDetailClassicFragment) elt.get()).updateFontSize(mCurrentTextSize);
				}
				else if (elt.get() instanceof ArticleDetailBannerFragment) {
					((ArticleDetailBannerFragment) elt.get()).updateFontSize(mCurrentTextSize);
				}
				else if (elt.get() instanceof VideoDetailClassicFragment) {
					((VideoDetailClassicFragment) elt.get()).updateFontSize(mCurrentTextSize);
				}
				else if (elt.get() instanceof VideoDetailBannerFragment) {
					((VideoDetailBannerFragment) elt.get()).updateFontSize(mCurrentTextSize);
				}
			}
		}
		
		// Saved for every text-size change so the next launch starts from the user's last size.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("textSize", mCurrentTextSize);
		editor.commit();
	}
	
	/**
	 * Gives the player a one-entry playlist holding the current item, cached before it is turned
	 * into player entries; the cast assumes the current page is a sound.
	 */
	@Override
    public List<PlayerSound> getAvailableSongs() {
        List<GBSound> soundList = new ArrayList<>();
        soundList.add((GBSound) mItemList.get(mSelectedIndex));

        DataManager.instance().saveItemsIntoCache(soundList);
        return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(soundList);
    }

    /**
     * Playlist id set once in onCreate from the launch item's section.
     */
    @Override
    public String getPlaylistID() {
        return mPlaylistId;
    }

	/**
	 * After a login or logout, the overlays are rebuilt for the current item's section, since
	 * access rules may have changed.
	 */
	@Override
	public void loginSuccessful() {
        GBItem item = mItemList.get(mSelectedIndex);
        String parentSectionId = item.getParentSectionId();
		manageOverlayFragments(parentSectionId);
	}

	@Override
    public void onLogoutDone() {
        GBItem item = mItemList.get(mSelectedIndex);
        String parentSectionId = item.getParentSectionId();
        manageOverlayFragments(parentSectionId);
	}
	
	/**
	 * Ignores the given section id and reloads the current item's parent section, because search
	 * results can mix items from several sections.
	 */
	@Override
    public void reloadItems(String sectionId) {
    	if (mItemList == null || mItemList.size() == 0) return;

    	GBItem item = mItemList.get(mSelectedIndex);
        String parentSectionId = item.getParentSectionId();
        
    	super.reloadItems(parentSectionId);
    }
}
