/*
 * Shows a swipeable detail view of the user's bookmarked items, each page being a fragment chosen
 * by the item's type and content template. onCreate loads the bookmarked items named by the
 * intent's ids and reads the favorites map, which links each item to the section it was saved
 * from. Pages, toolbar actions and the current selection all take their item by index from the key
 * list of that map, and they take their section settings from the section mapped to it.
 * sectionIdToUse is shared state: newFragment overwrites it for every page it builds, and
 * setCurrentSelection and reloadItems set it back to the selected item's section. The toolbar
 * handles sharing, comments, bookmark toggling (with podcast download or removal dialogs) and a
 * text size that is kept in shared preferences. Sound-change events move the pager to the playing
 * sound, and an ad banner is shown or hidden as the selection changes.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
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
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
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
import java.util.Map;

/**
 * Serves as the pager's page listener, the toolbar listener, the ad listener and the sound
 * container that supplies the playlist to sound fragments.
 */
public class BookmarkDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener,
        AbstractToolbar.CommonToolbarListener, AdsManagerListener, BaseSoundDetailFragment.SoundContainer {

    private static final String TAG   = "BookmarkDetailActivity";
    /**
     * Text size in sp used when neither the stored preference nor the section setting gives one (a
     * section value of 0 means unset).
     */
    private static int FONT_SIZE_DEFAULT = 15;
    /**
     * FONT_SIZE_MIN and FONT_SIZE_MAX clamp the size, and FONT_SIZE_GAP is the step per button
     * press. From 15, one press of minus reaches 12 and disables that button; plus goes 18, 21,
     * 24, then 27 is clamped to 25.
     */
    protected static int FONT_SIZE_MIN = 12;
    protected static int FONT_SIZE_MAX = 25;
    protected static int FONT_SIZE_GAP = 3;

    /**
     * The font button pressed last. It is re-enabled when either font button is pressed next, so a
     * button disabled at a limit comes back once the user moves the other way.
     */
    protected CommonToolbarItem mLastFontItem;
    /**
     * Current text size, kept in the "textSize" preference and passed to article and video
     * fragments when they are built.
     */
    protected int mCurrentTextSize;
    /**
     * Set by the ad listener callbacks and passed to event fragments when they are created, so a
     * page keeps the value it saw at that moment.
     */
    protected boolean mHasAdView;
    protected GBAdBannerContainerView mAdView;
    private BookmarkDetailToolbarUp mTb;
    private ImageView background;

    /** The favorite items, mapped to the section id they were saved from. **/
    private Map<GBItem, String> mFavoritesMap = DataManager.instance().getFavorites();
    /**
     * Items loaded from the favorites cache for the ids in the intent. Its size is the page count
     * and it feeds the sound playlist, while pages and actions index getFavoritesList().
     */
    private List<GBItem> mItemList;
    private boolean mUpdateSeekbar = true;
    private SharedPreferences mSharedPreferences;
    /**
     * Index of the page currently selected. setCurrentSelection, the dialogs, the toolbar and the
     * ad logic all read the item at this index.
     */
    private int mSelectedIndex;
    /**
     * Section of the item being handled. newFragment overwrites it for each page it builds, so it
     * must be reset to the selected item's section before code that relies on it runs.
     */
    private String sectionIdToUse = null;
    /**
     * Playlist id given to sound fragments; set once in onCreate to the section of the item
     * selected at start.
     */
    private String mPlaylistId;

    private RelativeLayout mFullScreenVideo;

    /**
     * True when the bookmark module exists and downloads are not disabled for the activity's
     * section; only then does bookmarking a sound offer a download.
     */
    private boolean mIsDownloadEnabled;

    /**
     * Maps an article template name to a template type. Only the two banner names are recognised;
     * any other string, including null ("...".equals(null) is false), leaves CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(final String STR) {

        SettingsConstants.ContentTemplateType templateType = SettingsConstants.ContentTemplateType.CLASSIC;
        try {
            if ( "GBArticleContentTemplateTypeBanner".equals(STR)) {
                templateType = SettingsConstants.ContentTemplateType.BANNER;
            }
            else if ( "GBArticleContentTemplateTypeBannerInfos".equals(STR)) {
                templateType = SettingsConstants.ContentTemplateType.BANNER_INFOS;
            }


        }
        catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + STR);
        }
        return templateType;
    }

    /**
     * Maps an event template name to COVER or BANNER; any other value, including null, gives
     * CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(final String STR) {

        SettingsConstants.ContentTemplateType templateType = SettingsConstants.ContentTemplateType.CLASSIC;
        try {
            if ( "GBEventContentTemplateTypeCover".equals(STR)) {
                templateType = SettingsConstants.ContentTemplateType.COVER;
            }
            else if ( "GBEventContentTemplateTypeBanner".equals(STR)) {
                templateType = SettingsConstants.ContentTemplateType.BANNER;
            }
        }
        catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + STR);
        }
        return templateType;
    }

    /**
     * Both article banner names give BANNER for videos, so a video never gets BANNER_INFOS; any
     * other name gives CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(final String templateName) {
        SettingsConstants.ContentTemplateType templateType = SettingsConstants.ContentTemplateType.CLASSIC;
        try {
            if ( "GBArticleContentTemplateTypeBanner".equals(templateName)) {
                templateType = SettingsConstants.ContentTemplateType.BANNER;
            }
            else if ( "GBArticleContentTemplateTypeBannerInfos".equals(templateName)) {
                templateType = SettingsConstants.ContentTemplateType.BANNER;
            }
        }
        catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + templateName);
        }
        return templateType;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //get the content
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Ids of the bookmarked items to page through. The item at "selectedItem" is shown first
        // and "sectionIndex" gives the section whose navbar and background are used.
        ArrayList<String> articlesIds = extras.getStringArrayList("items_ids");

        //build the item list
        mItemList = DataManager.instance().getFavoritesFromCacheForDetails(articlesIds);
        // An empty list keeps nbFragments and the empty-list guards working when the cache returns
        // nothing.
        if (mItemList == null)
            mItemList = new ArrayList<>();

        // In classic V3 mode the inherited item and id lists are filled from the same items, with
        // the ids in the same order.
        if(GBApiUserHelper.INSTANCE.isClassicV3()){
            mItems = mItemList;
            mItemIds = new ArrayList<>();
            for (GBItem item : mItems) {
                mItemIds.add(item.getId());
            }
        }

        mSelectedIndex = extras.getInt("selectedItem");
        mSectionId = extras.getString("sectionIndex");

        //get the favorites list
        mFavoritesMap = DataManager.instance().getFavorites();
        // Guarded so an out-of-range selected index leaves sectionIdToUse null, and getInsetsId
        // and the font lookup then fall back.
        if (getFavoritesList().size() > mSelectedIndex) {
            GBItem item = getFavoritesList().get(mSelectedIndex);
            sectionIdToUse = mFavoritesMap.get(item);
        }

        // mItemList and sectionIdToUse are filled before the parent's onCreate, so nbFragments and
        // getInsetsId, which read them, already have values by then.
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);

        // The navbar belongs to the activity's section, not to the item's section; its logo click
        // is removed and a back button is added.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        //ToolbarUp
        mTb = new BookmarkDetailToolbarUp(this);
        // The toolbar is built before it is added to the navbar. Both boolean flags of addToolbar
        // come from the same section setting.
        mTb.initUI(this, mSectionId,this);

        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId) );

        mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);

        background = (ImageView) findViewById(R.id.main_background);
        // The background image and gradient or color come from the activity's section. Photo pages
        // later replace them with plain black through setBackgroundColor.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(
                Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);

        //ViewPager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // Attaching the adapter, notifying it and then jumping to the selected index makes the
        // pager create the pages around that index before the first selection refresh.
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(mSelectedIndex);

        // Get text size from preferences and Settings
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        // -1 marks that no size is stored yet. Example: nothing stored, and the section setting is
        // 0, so 15 is used and written back; on later visits the stored 15 wins over the section
        // setting.
        mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mCurrentTextSize == -1) {
            if (sectionIdToUse != null) {
                mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionIdToUse);
            }
            else {
                mCurrentTextSize = 0;
            }

            mCurrentTextSize = (mCurrentTextSize == 0) ? FONT_SIZE_DEFAULT : mCurrentTextSize;

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mCurrentTextSize);
            // commit writes synchronously, so getmArticleTextSize reads the new value right away.
            editor.commit();
        }

        //refresh the ui
        setCurrentSelection(mSelectedIndex);


        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // Taken after setCurrentSelection, so it is the section of the selected item.
        mPlaylistId = sectionIdToUse;

        // The observer is bound to this activity's lifecycle. On every SOUND_CHANGED event the
        // pager moves to the page of the sound that is now playing.
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData soundEventData) {
                if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                    updateViewPagerPosition(soundEventData.getSoundId());
                }
            }
        });

        // Drag
        mDragLayout = findViewById(R.id.main_content);
        // Drag handling is set up only when the parent allows it; otherwise the layout is told not
        // to drag.
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // The banner is created only when the start page is not a sound page, the item is a full
        // version and ads are not disabled for the user. handleAdDisplay applies the same test on
        // later selections.
        if (!(mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment)
                && getFavoritesList().get(mSelectedIndex).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId, this);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);
        // Puts the bottom inset of this screen's inset id into the ad view's bottom margin, so the
        // banner stays clear of the bottom system area when the screen state changes.
        int insetBottomHeight = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mAdView.getLayoutParams();
        marginParams.bottomMargin = insetBottomHeight;
        mAdView.setLayoutParams(marginParams);
    }

    @Override
    protected String getInsetsId() {
        // Inset ids are per item section. A section "s1" gives "s1details"; with no section the
        // parent's id is used.
        return sectionIdToUse != null ? (sectionIdToUse + "details") : super.getInsetsId();
    }

    /**
     * Moves to the first page in mItemList that holds a sound with the given id; with no match the
     * pager stays where it is.
     */
    public void updateViewPagerPosition(String soundId) {
        int max = mItemList.size();
        for(int i = 0; i < max; ++i) {
            GBItem item = mItemList.get(i);
            if(item instanceof GBSound && item.getId().equals(soundId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    protected void refreshContent() {
        // Reload the pager adapter
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection(mPager.getCurrentItem());

    }

    @Override
    protected int nbFragments() {
        // Page count comes from mItemList, while newFragment takes the item at the same position
        // from getFavoritesList().
        return mItemList.size();
    }

    @Override
    protected Fragment newFragment(int aPosition) {

        //get the fragment
        GBItem item = getFavoritesList().get(aPosition);
        sectionIdToUse = mFavoritesMap.get(item);
        GBLog.d(TAG, "Item " + item.getId() + " sera ouvert avec la section " + sectionIdToUse);

        //get the structure from the section
        int textSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionIdToUse);
        textSize = ( textSize == 0 ) ? FONT_SIZE_DEFAULT : textSize;
        Resources res = getResources();
        final int ACTIVE_ZONE_NAV_HEIGHT = res.getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
        
        SettingsConstants.ContentTemplateType contentTemplate;

        switch (item.getItemType()) {
            case ARTICLE:
                GBArticle article = (GBArticle) item;

                // The item's own template wins when its string is valid; otherwise the section's
                // template is used, and UNKNOWN falls back to the section default from Utils.
                if (Utils.isStringValid(article.getContentTemplate())) {
                    contentTemplate = getArticleContentTemplateType(article.getContentTemplate());
                }
                else {
                    contentTemplate = Settings.getGbsettingsSectionDetailContenttemplate(sectionIdToUse);
                }

                contentTemplate = (contentTemplate == SettingsConstants.ContentTemplateType.UNKNOWN) ?
                Utils.getArticleContentTypeByDefault(sectionIdToUse) : contentTemplate;
                // Every branch of this inner switch returns, including default, so control never
                // falls into the VIDEO case.
                switch (contentTemplate) {

                    case CLASSIC:
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + sectionIdToUse);
                        return ArticleDetailClassicFragment.newInstance(sectionIdToUse, article, mCurrentTextSize, ACTIVE_ZONE_NAV_HEIGHT, aPosition);

                    case BANNER:
                        return ArticleDetailBannerFragment.newInstance(sectionIdToUse, article, mCurrentTextSize, ACTIVE_ZONE_NAV_HEIGHT, null, aPosition);

                    case BANNER_INFOS:
                        return ArticleDetailBannerInfosFragment.newInstance(sectionIdToUse, article, mCurrentTextSize, ACTIVE_ZONE_NAV_HEIGHT, aPosition);

                    case BANNER_NO_NAVBAR:
                        return ArticleDetailBannerNoNavbarFragment.newInstance(sectionIdToUse, article, mCurrentTextSize, ACTIVE_ZONE_NAV_HEIGHT, aPosition);
                }


            case VIDEO:
                GBVideo video = (GBVideo) item;
                // A video's own template name is mapped when it is non-null; otherwise the section
                // template is used and UNKNOWN becomes BANNER. An unrecognised own name gives
                // CLASSIC.
                if (video.getContentTemplate() != null) {
                    contentTemplate = getVideoContentTemplateType(video.getContentTemplate());
                }
                else
                {
                    contentTemplate = Settings.getGbsettingsSectionDetailContenttemplate(sectionIdToUse);
                    contentTemplate = (contentTemplate == SettingsConstants.ContentTemplateType.UNKNOWN) ? SettingsConstants.ContentTemplateType.BANNER : contentTemplate;
                }
                switch (contentTemplate) {

                    case CLASSIC:
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + sectionIdToUse);
                        return VideoDetailClassicFragment.newInstance(sectionIdToUse, video, mCurrentTextSize, ACTIVE_ZONE_NAV_HEIGHT, mFullScreenVideo, aPosition);


                    case BANNER:
                        return VideoDetailBannerFragment.newInstance(sectionIdToUse, video, mCurrentTextSize, ACTIVE_ZONE_NAV_HEIGHT, mFullScreenVideo, aPosition);
                }

            case PHOTO:

                // Any photo page built turns the activity background black, whichever page is on
                // screen at that moment.
                setBackgroundColor();

                return PhotoDetailFragment.newInstance(sectionIdToUse, (GBPhoto) item);

            case SOUND:

                // Sound pages follow only the section template: CLASSIC gives the podcast fragment
                // and any other value gives the banner variant. -1 is passed in place of the
                // navigation-zone height.
                final SettingsConstants.ContentTemplateType contentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(sectionIdToUse);

                switch (contentTemplateType) {
                    case CLASSIC:
                        return SoundPodcastDetailFragment.newInstance(sectionIdToUse, (GBSound) item, textSize, -1, aPosition);
                    default:
                        return SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(sectionIdToUse, (GBSound) item, textSize, -1, aPosition);
                }


            case EVENT:
                GBEvent event = (GBEvent) item;

                // The event's own template name wins when it is non-null; otherwise the section's
                // event template is used, and anything other than BANNER or COVER opens the
                // classic page.
                if (event.getContentTemplate() != null) {
                    contentTemplate = getEventContentTemplateType(event.getContentTemplate());
                }
                else {
                    contentTemplate = Settings.getGbsettingsSectionDetailEventcontenttemplate(sectionIdToUse);
                }

                switch (contentTemplate) {
                    case BANNER:
                        return EventDetailBannerFragment.newInstance(sectionIdToUse, event, mHasAdView, aPosition);

                    case COVER:
                        return EventDetailCoverFragment.newInstance(sectionIdToUse, event, mHasAdView, aPosition);

                    case CLASSIC:
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + sectionIdToUse);
                        return EventDetailClassicFragment.newInstance(sectionIdToUse, event, mHasAdView, aPosition);
                }
            case MAPS:
                GBMaps map = (GBMaps) item;
                // Maps start as UNKNOWN and use the article mapper only when the item names a
                // template. The switch opens the grid fragment for HTML and the map detail
                // fragment for any other value.
                contentTemplate = SettingsConstants.ContentTemplateType.UNKNOWN;
                if(map.getContentTemplate() != null)
                    contentTemplate = getArticleContentTemplateType(map.getContentTemplate());
                switch(contentTemplate){
                    case HTML:
                        return MapsDetailGridFragment.newInstance(sectionIdToUse, map, false);
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                        return MapsDetailFragment.newInstance(sectionIdToUse, map, false, aPosition);
                }
            default:
                break;
        }
        // Item types with no case give a null fragment.
        return null;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {

        //notify the model
        mViewModel.setSelectedItemIndex(position);

        // Runs when the navbar is hidden and the new page is not a photo. mSelectedIndex still
        // points to the page being left, so onClickImage acts on that previous page and refreshUI
        // then updates the photos next to the current page. The index is updated only after this
        // block.
        if (!getDetailPhotoNavbar().getIsVisible() && !(mPagerAdapter.getItem(position) instanceof PhotoDetailFragment)) {
            ((PhotoDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).onClickImage();
            refreshUI();
        }

        //refresh the ui
        mSelectedIndex = position;
        setCurrentSelection(mSelectedIndex);
    }

    /**
     * Returns the list of favorites items.
     * @return the list of favorites items
     */
    public List<GBItem> getFavoritesList() {
        // Builds a new list from the map keys on each call. Indices used throughout this class
        // point into this copy, so they match pages only while the map keeps the same keys in the
        // same order.
        return new ArrayList<>(mFavoritesMap.keySet());
    }

    @Override
    public void notifyToolbarButtonClicked(final CommonToolbarItem aToolbarItem) {

        // With no items there is nothing to act on. The item and section then come from the
        // selected index, not from the page's fragment.
        if (mItemList == null || mItemList.size() == 0)
            return;

        final GBItem item = getFavoritesList().get(mSelectedIndex);
        final String sectionId = mFavoritesMap.get(item);
        final GBItem.GBItemType itemType = item.getItemType();

        switch (aToolbarItem.getType()) {

            case SHARE:
                IntentUtils.share(this, item.getTitle(), item.getUrl(), item.getId(), sectionId);
                break;

            case COMMENT:
                switch (itemType) {

                    case ARTICLE:
                        GBArticle article = (GBArticle) item;
                        // Articles, videos, sounds and maps use Disqus when the section enables
                        // it, preferring the item's Disqus URL when it is valid and using its
                        // public URL otherwise. Without Disqus they open the standard comment list
                        // with the item's comment URLs.
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(), article.getTitle(), article.getDisqusIdentifier());
                        }
                        else {
                            CommentListActivity.startActivity(this, sectionId, article.getCommentsUrl(),
                                    article.getCommentsPostUrl(), article.getId(), article.getTitle());
                        }
                        break;

                    case VIDEO:
                        GBVideo video = (GBVideo) item;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(video.getDisqusUrl()) ? video.getDisqusUrl() : video.getUrl(), video.getTitle(), video.getDisqusIdentifier());
                        }
                        else {
                            CommentListActivity.startActivity(this, sectionId, video.getCommentsUrl(),
                                    video.getCommentsPostUrl(), video.getId(), video.getTitle());
                        }
                        break;

                    // Events and photos always use the standard comment list, whatever the Disqus
                    // setting.
                    case EVENT:
                        GBEvent event = (GBEvent) item;
                        CommentListActivity.startActivity(this, sectionId, event.getCommentsUrl(),
                                event.getCommentsPostUrl(), item.getId(), item.getTitle());
                        break;

                    case PHOTO:
                        GBPhoto photo = (GBPhoto) item;
                        CommentListActivity.startActivity(this, sectionId, photo.getCommentsUrl(),
                                photo.getCommentsPostUrl(), item.getId(), item.getTitle());
                        break;

                    case SOUND:
                        GBSound sound = (GBSound) item;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(sound.getDisqusUrl()) ? sound.getDisqusUrl() : sound.getUrl(), sound.getTitle(), sound.getDisqusIdentifier());
                        }
                        else {
                            CommentListActivity.startActivity(this, sectionId, sound.getCommentsUrl(),
                                    sound.getCommentsPostUrl(), sound.getId(), sound.getTitle());
                        }
                        break;
                    case MAPS:
                        GBMaps maps = (GBMaps) item;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(maps.getDisqusUrl()) ? maps.getDisqusUrl() : maps.getUrl(), maps.getTitle(), maps.getDisqusIdentifier());
                        }
                        else {
                            CommentListActivity.startActivity(this, sectionId, maps.getCommentsUrl(),
                                    maps.getCommentsPostUrl(), maps.getId(), maps.getTitle());
                        }
                        break;
                    default:
                        break;
                }
                break;
            case FAVORITE:
                // A selected button means the item is bookmarked now, so the press removes it. A
                // sound that is downloaded or still downloading asks first whether to remove only
                // the file or the bookmark too.
                if (aToolbarItem.isSelected()) {
                    switch (itemType) {
                        case SOUND:
                            if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
                                showAlertDialogToRemovePodcast(this,aToolbarItem);
                            }
                            else{
                                DataManager.instance().deleteFavorite(item);
                            }
                            break;
                        default:
                            DataManager.instance().deleteFavorite(item);
                            break;
                    }
                }
                else {
                    // An unselected button adds the bookmark under the item's section and sends a
                    // favorite stat with the item's image (its photo URL for photos). Sounds with
                    // a non-empty download URL then offer a download, but only when downloads are
                    // enabled.
                    switch (itemType) {
                        case ARTICLE:
                            DataManager.instance().addFavorite(item, sectionId);
                            StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBArticle) item).getThumbnail());
                            break;

                        case VIDEO:
                            DataManager.instance().addFavorite(item, sectionId);
                            StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBVideo) item).getThumbnail());
                            break;

                        case PHOTO:
                            DataManager.instance().addFavorite(item, sectionId);
                            StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBPhoto) item).getUrlPhoto());
                            break;

                        case SOUND:
                            DataManager.instance().addFavorite(item, sectionId);
                            StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBSound) item).getThumbnail());
                            if (item instanceof GBSound && mIsDownloadEnabled) {
                                GBSound sound = (GBSound) item;
                                if (sound.getDownloadUrl() != null && sound.getDownloadUrl().length() > 0) {
                                    showAlertDialogToDownloadPodcast(this);
                                }
                            }
                            break;

                        case EVENT:
                            DataManager.instance().addFavorite(item, sectionId);
                            StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBEvent) item).getThumbnail());
                            break;
                        case MAPS:
                            DataManager.instance().addFavorite(item, sectionId);
                            StatsManager.getInstance().trackItemFavorite(item, sectionId, ((GBMaps) item).getThumbnail());
                            break;

                        default:
                            break;
                    }
                }

                // The button state is read back from DataManager. When the removal dialog is still
                // open the sound stays bookmarked, so the button stays selected until the dialog's
                // bookmark choice updates it.
                aToolbarItem.setSelected(DataManager.instance().isFavorite(item));

                break;

            case FONT_MINUS:

                // Re-enables the button pressed before, which may have been disabled at the other
                // limit.
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }

                mLastFontItem = aToolbarItem;

                mCurrentTextSize -= FONT_SIZE_GAP;

                // Example: at 14, one press gives 11, which is clamped to 12 and disables minus.
                // At 18 the result is 15 and the button stays enabled.
                if (mCurrentTextSize <= FONT_SIZE_MIN) {
                    mCurrentTextSize = FONT_SIZE_MIN;
                    aToolbarItem.setEnabled(false);
                }
                else {
                    aToolbarItem.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("article_font", "Decreased", item.getTitle());

                // Pushes the new size to the open pages and saves it to preferences.
                setFontSizeInFragments();


                GBLog.d(TAG,"New font size is "+mCurrentTextSize);
                break;

            case FONT_PLUS:

                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }

                mLastFontItem = aToolbarItem;

                mCurrentTextSize += FONT_SIZE_GAP;

                // Example: at 24, one press gives 27, which is clamped to 25 and disables plus.
                if (mCurrentTextSize >= FONT_SIZE_MAX) {
                    mCurrentTextSize = FONT_SIZE_MAX;
                    aToolbarItem.setEnabled(false);
                }
                else {
                    aToolbarItem.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("article_font", "Increased", item.getTitle());

                setFontSizeInFragments();

                GBLog.d(TAG,"New font size is "+mCurrentTextSize);
                break;

            default:
                break;
        }
    }

    /**
     * Show dialog to delete or not the downloaded file
     *
     * @param context  The context.
     * @param aToolbarItem The view (mFavoriteSound).
     */
    private void showAlertDialogToRemovePodcast(Context context, View aToolbarItem) {

        // The item is looked up again at the selected index; if it is not a sound, no dialog
        // appears.
        final GBItem mGBItemForDeleting = getFavoritesList().get(mSelectedIndex);

        if (mGBItemForDeleting instanceof GBSound) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final GBSound sound = (GBSound) mGBItemForDeleting;
            //User choice message
            builder.setMessage(Languages.getRemoveFileOrFavorite());
            //User choice : remove favorite
            builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //Delete mFavoriteSound item
                    DataManager.instance().deleteFavorite(sound);
                    //Delete the downloaded file
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(sound);
                    //Update drawable in toolbar
                    aToolbarItem.setSelected(DataManager.instance().isFavorite(sound));
                }
            });
            //User choice : remove file from cache folder
            builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(sound);
                }

            });
            builder.show();
        }
    }

    /**
     * Show dialog to if user want to download the file or not
     *
     * @param context The context.
     */
    private void showAlertDialogToDownloadPodcast(Context context) {

        final GBItem mGBDownloadItem = getFavoritesList().get(mSelectedIndex);

        if (mGBDownloadItem instanceof GBSound) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final GBSound sound = (GBSound) mGBDownloadItem;
            // Display question to download the file
            builder.setMessage(Languages.getDoYouWantToDownloadFile());
            //User choice : download file
            builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //Donwload gbsound
                    boolean downloadPossible = GBDownloadManager.instance().beginDownload(sound, mSectionId);
                    if (!downloadPossible)
                        Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                    else {
                        StatsManager.getInstance().trackEventCustomParams("file_download", SoundStatsUtils.INSTANCE.buildDownloadAudioLog(sound));
                    }
                }
            });
            //else don't download it, just dismiss dialog
            builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    @Override
    public void onAdExists(View adView) {
        // The four ad callbacks only toggle mHasAdView: it is true after a banner or native ad
        // arrives and false after a failure or a close.
        mHasAdView = true;
    }

    @Override
    public void onAdFailed() {
        mHasAdView = false;
    }

    @Override
    public void onAdExists(final GBNativeAd nativeAd) {
        mHasAdView = true;
    }

    @Override
    public void onCloseAd() {
        mHasAdView = false;
    }

    public void onScroll(float scrollY, float scrollX) {
        // Forwards scroll offsets to the navbar, with x before y and 0 as the third argument.
        mNavbar.notifyScrollChanged((int) scrollX, (int) scrollY,0);
    }

    /**
     * Returns the stored text size, or -1 when none was saved yet; onCreate saves one on the first
     * visit.
     */
    public int getmArticleTextSize(){
        SharedPreferences shA = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        return shA.getInt("textSize",-1);
    }

    /**
     * Refresh the titles in the top and bottom bars.
     * @param aSelectedIndex the selected index
     */
    private void setCurrentSelection(final int aSelectedIndex) {

        if (mItemList == null || mItemList.size() == 0)
            return;

        //get the item
        final GBItem item = getFavoritesList().get(mSelectedIndex);
        String section = mFavoritesMap.get(item);
        sectionIdToUse = section;
        
        //refresh the title
        mNavbar.refreshNavbarTitle(sectionIdToUse,-1);
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
        // The second argument is true only for articles and videos, the types whose fragments take
        // the font size.
        mTb.refreshButtonsState(sectionIdToUse, (item instanceof GBArticle || item instanceof GBVideo));
        InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);

        // Sound pages hide the banner. Other pages first move it to the inset id of the new
        // section and then let handleAdDisplay decide whether it is shown.
        if (mAdView != null) {
            if (item instanceof GBSound) {
                mAdView.setVisibility(View.GONE);
            } else {
                mAdView.setInsetId(getInsetsId());
                handleAdDisplay();
            }
        }
    }

    /**
     * Set the text size for the text views.
     */
    private void setFontSizeInFragments() {
        WeakReference<Fragment> detailContactFragment;
        // mFragList holds weak references keyed by position; entries whose fragment is gone are
        // skipped.
        for (int j = 0, size = mFragList.size(); j < size; j++) {
            int key = mFragList.keyAt(j);
            detailContactFragment = mFragList.get(key);
            if (detailContactFragment != null && detailContactFragment.get() != null) {
                // Placed here to avoid class cast exception, can be separated by Fragment type
                // if we need to do different calls on each fragment.
                if (detailContactFragment.get() instanceof ArticleDetailClassicFragment) {
                    ((ArticleDetailClassicFragment) detailContactFragment.get()).updateFontSize(mCurrentTextSize);
                }
                else if (detailContactFragment.get() instanceof ArticleDetailBannerFragment) {
                    ((ArticleDetailBannerFragment) detailContactFragment.get()).updateFontSize(mCurrentTextSize);
                }
                else if (detailContactFragment.get() instanceof VideoDetailClassicFragment) {
                    ((VideoDetailClassicFragment) detailContactFragment.get()).updateFontSize(mCurrentTextSize);
                }
                else if (detailContactFragment.get() instanceof VideoDetailBannerFragment) {
                    ((VideoDetailBannerFragment) detailContactFragment.get()).updateFontSize(mCurrentTextSize);
                }
            }
        }


        // Saved so that the size survives this screen and is picked up on the next onCreate.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mCurrentTextSize);
        editor.commit();
    }

    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }

    public void refreshUI() {
        // Refreshes photo pages on either side of the current page. The index checks skip the left
        // neighbour on the first page and the right neighbour on the last page.
        if (mPager.getCurrentItem() != 0) {
            if (mPagerAdapter.getItem(mPager.getCurrentItem() - 1) instanceof PhotoDetailFragment)
                ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
        }
        if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1) {
            if (mPagerAdapter.getItem(mPager.getCurrentItem() + 1) instanceof PhotoDetailFragment)
                ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
        }
    }

    public void setBackgroundColor() {
        GBLog.i(TAG, "setBackgroundColor");
        // Clears the section background image so that the plain black color shows behind photos.
        background.setImageDrawable(null);
        background.setBackgroundColor(Color.BLACK);
    }

    @Override
    public List<PlayerSound> getAvailableSongs() {
        // Playlist built from the sounds in mItemList, in page order; other item types are left
        // out.
        List<GBSound> gbSounds = new ArrayList<>();
        for(GBItem item : mItemList) {
            if(item instanceof GBSound) {
                gbSounds.add((GBSound) item);
            }
        }
        return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(gbSounds);
    }

    @Override
    public String getPlaylistID() {
        return mPlaylistId;
    }

    public void handleAdDisplay() {
        if(mAdView == null) {
            return;
        }

        // Shows the banner under the same rule as onCreate: the selected page is not a sound, the
        // item is a full version and ads are not disabled for the user.
        mAdView.refreshAdBanner(mSectionId,
                !(mPagerAdapter.getItem(mSelectedIndex) instanceof BaseSoundDetailFragment)
                        && getFavoritesList().get(mSelectedIndex).isFullVersion()
                        && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    @Override
    public void reloadItems(String aSectionId) {
        // The given section id is replaced by the selected item's section, which also becomes
        // sectionIdToUse, before the parent reloads.
        GBItem item = getFavoritesList().get(mSelectedIndex);
        String section = mFavoritesMap.get(item);
        aSectionId = section;
        sectionIdToUse = section;
        super.reloadItems(aSectionId);
    }
}
