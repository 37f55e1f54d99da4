/*
 * Hosts a swipeable pager of sound detail pages for one section, with a shared toolbar acting on
 * whichever sound is on screen. onCreate reads the section and starting index from the intent
 * extras, views the inherited item list as sounds, and loads per-section font size, download and
 * autoplay settings. The player's event stream moves the pager when playback changes sound.
 * Toolbar clicks drive favorites, sharing, purchase, comments and font size, and favorites may
 * open remove or download dialogs. Subclasses supply manageSoundChange, which setCurrentSound
 * calls after bounds checks; it keeps currentPosition in step, which the dialogs and the
 * accessibility title read.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.SoundStatsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity
        implements AbstractToolbar.CommonToolbarListener, BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

    private static final String TAG = SoundPodcastDetailActivity.class.getSimpleName();

    /**
     * Same list object as the inherited item list, viewed as sounds; refreshContent re-reads it so
     * the two stay the same list.
     */
    public List<GBSound> mSounds;

    /**
     * Text size pushed to every live page; the toolbar keeps it between 12 and 25 in steps of 3.
     */
    protected int mSoundTextSize;

    protected boolean shouldAutoplay;

    protected GBAdBannerContainerView mAdView;
    protected AdsManagerListener mAdListener;
    /**
     * Index of the sound last handed to manageSoundChange; the dialogs and the accessibility title
     * read the sound at this index.
     */
    protected int currentPosition;
    private boolean mIsDownloadEnabled;

    protected int mSelectedIndex;

    /**
     * Read from the extras in onCreate and passed to each page; it is also appended to the section
     * id to form the playlist id.
     */
    public int mSubsectionIndex = -1;

    /**
     * Last font button pressed, kept so the next font press can re-enable it after a clamp had
     * disabled it.
     */
    protected CommonToolbarItem mLastFontItem;

    @Override
    protected
    void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Bundle extras = getIntent().getExtras();
        // The extras bundle is dereferenced directly, so this activity must be started with extras
        // holding these keys.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mSubsectionIndex = extras.getInt("subsectionIndex");
        mViewModel.setSelectedItemIndex(mSelectedIndex);
        // Double cast reuses the inherited item list as a sound list without copying it.
        mSounds = (List<GBSound>) (List) mItems;
        mSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // A stored size of 0 is treated as unset and falls back to 15.
        mSoundTextSize = mSoundTextSize == 0 ? 15 : mSoundTextSize;
        // Downloads need both the bookmark module and the section not disabling downloads;
        // favorites only offer a download when this is true.
        mIsDownloadEnabled =
                Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        shouldAutoplay = Settings.getGbsettingsSectionDetailautoplay(mSectionId);
        // Looping is honoured only when autoplay is on; with autoplay off the player is always
        // told not to loop.
        if (shouldAutoplay) {
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions(shouldAutoplay, Settings.getGbsettingsSectionDetailloop(mSectionId));
        } else {
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions(shouldAutoplay, false);
        }

        // Observed with this activity as lifecycle owner, so updates only reach it while it is
        // active.
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData soundEventData) {
                if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                    updateViewPagerPosition(soundEventData.getSoundId());
                }
            }
        });

    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // The bottom inset is applied as the ad banner's bottom margin so the banner clears system
        // bars.
        int margin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, true);
        mAdView.setAdBottomMargin(margin);
    }

    @Override
    protected
    Fragment newFragment(int position) {
        // CLASSIC uses the classic page; every other template uses the toolbar-up banner page.
        SettingsConstants.ContentTemplateType type = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        switch (type) {
            case CLASSIC:
                return SoundPodcastDetailFragment.newInstance(mSectionId, mSounds.get(position), mSoundTextSize, mSubsectionIndex, position);
            default:
                return SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(mSectionId, mSounds.get(position),
                        mSoundTextSize, mSubsectionIndex, position);
        }
    }

    @Override
    protected
    int nbFragments() {
        return mSounds.size();
    }

    @Override
    public
    void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem) {
        // Every toolbar action works on the sound under the pager's current page.
        final GBSound item = mSounds.get(mPager.getCurrentItem());

        switch (toolbarItem.getType()) {
            case FAVORITE:
                if (toolbarItem.isSelected()) {
                    // Remove from favorites
                    // Check if file is downloaded
                    if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item))
                        buildAlertDialogToRemovePodcast(this, toolbarItem).show();
                    else DataManager.instance().deleteFavorite(item);
                } else {
                    // Add to favorites
                    DataManager.instance().addFavorite(item, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(item, mSectionId, item.getThumbnail());
                    // The download offer needs a full version, downloads enabled and a non-empty
                    // download URL.
                    if (item.isFullVersion() && mIsDownloadEnabled && item.getDownloadUrl() != null && item.getDownloadUrl().length() > 0) {
                        buildAlertDialogToDownloadPodcast(this).show();
                    }
                }
                // The button state is re-read from storage rather than toggled, so it shows the
                // saved result.
                toolbarItem.setSelected(DataManager.instance().isFavorite(item));
                break;

            case SHARE:
                if (toolbarItem.isEnabled()) {
                    IntentUtils.share(this, item.getTitle(), item.getUrl(), item.getId(), mSectionId);
                }
                break;

            case PURCHASE:
                IntentUtils.doActionView(this, item.getPurchaseUrl());
                break;

            case COMMENT:
                String disquschortname = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);
                final boolean isDisqusEnabled = Settings.getGbsettingsSectionsDisqusenabled(mSectionId);
                // Disqus takes the item's Disqus URL when valid and otherwise falls back to the
                // item URL; without Disqus the standard comment list opens.
                if (isDisqusEnabled) {
                    DisqusCommentsActivity.startActivity(this,
                            mSectionId,
                            disquschortname,
                            Utils.isStringValid(item.getDisqusUrl()) ? item.getDisqusUrl() : item.getUrl(),
                            item.getTitle(),
                            item.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this,
                            mSectionId,
                            item.getCommentsUrl(),
                            item.getCommentsPostUrl(),
                            item.getId(),
                            item.getTitle());
                }
                break;
            case FONT_PLUS:

                // Re-enables the other font button in case an earlier clamp disabled it.
                if (mLastFontItem != null) mLastFontItem.setEnabled(true);
                mLastFontItem = toolbarItem;

                mSoundTextSize += 3;
                // Example: 24 + 3 = 27 clamps to 25 and disables this button; 15 + 3 = 18 keeps it
                // enabled.
                if (mSoundTextSize >= 25) {
                    mSoundTextSize = 25;
                    toolbarItem.setEnabled(false);
                } else {
                    toolbarItem.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("article_font", "Increased",
                        item.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;

            case FONT_MINUS:


                if (mLastFontItem != null) mLastFontItem.setEnabled(true);
                mLastFontItem = toolbarItem;

                mSoundTextSize -= 3;
                // Example: 14 - 3 = 11 clamps to 12 and disables this button; 18 - 3 = 15 keeps it
                // enabled.
                if (mSoundTextSize <= 12) {
                    mSoundTextSize = 12;
                    toolbarItem.setEnabled(false);
                } else {
                    toolbarItem.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("article_font", "Decreased",
                        item.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;
            default:

                break;
        }
    }

    private
    void setFontSizeInFragments() {
        // Pages whose weak reference was cleared are skipped; every other page is cast to the
        // classic article page type and given the new size.
        for (int i = 0; i < mFragList.size(); i++) {
            final int key = mFragList.keyAt(i);
            WeakReference<Fragment> ref = mFragList.get(key);
            if (ref != null && ref.get() != null) {
                ((ArticleDetailClassicFragment) ref.get()).updateFontSize(mSoundTextSize);
            }
        }
    }

    /**
     * The negative button removes both the favorite and the downloaded file; the positive button
     * removes only the file and leaves the favorite.
     */
    private
    AlertDialog.Builder buildAlertDialogToRemovePodcast(final Context context, final View favorites) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // The sound is captured when the dialog is built, so the buttons act on it even if the
        // page changes later.
        final GBSound currentSound = mSounds.get(currentPosition);

        alertBuilder.setMessage(Languages.getRemoveFileOrFavorite());
        alertBuilder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public
            void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(currentSound);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                // Button selection is re-read after removal so it reflects what is stored.
                favorites.setSelected(DataManager.instance().isFavorite(currentSound));
            }
        });
        alertBuilder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public
            void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
            }
        });

        return alertBuilder;
    }

    private
    AlertDialog.Builder buildAlertDialogToDownloadPodcast(Context context) {
        final Context c = context;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // Captured at build time from currentPosition, so the download targets the sound current
        // when the dialog opened.
        final GBSound currentSound = mSounds.get(currentPosition);

        alertBuilder.setMessage(Languages.getDoYouWantToDownloadFile());
        alertBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public
            void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The download manager returns false when it will not start, which is shown as a
                // toast; the download event is tracked only when it starts.
                if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
                    Toast.makeText(c, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                } else {
                    // Track the podcast download event
                    StatsManager.getInstance().trackEventCustomParams("file_download", SoundStatsUtils.INSTANCE.buildDownloadAudioLog(
                            currentSound));
                }
            }
        });

        alertBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public
            void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return alertBuilder;
    }

    /**
     * Linear scan that moves the pager to the first sound whose id equals soundId; no match leaves
     * the page unchanged.
     */
    public void updateViewPagerPosition(String soundId) {
        int size = mSounds.size();
        for (int i = 0; i < size; i++) {
            if (mSounds.get(i).getId().equals(soundId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }

    }

    public void onScroll(float horizontalScroll, float verticalScroll) {
        // The scroll values are truncated to int and passed vertical first.
        mNavbar.notifyScrollChanged((int) verticalScroll, (int) horizontalScroll, 0);
    }

    @Override
    public List<PlayerSound> getAvailableSongs() {
        // Converts every sound in the list into a player playlist entry.
        return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(mSounds);
    }

    @Override
    public String getPlaylistID() {
        // Section id followed by subsection index, e.g. section "12" with subsection 3 gives
        // "123".
        return mSectionId + mSubsectionIndex;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return mSounds.get(currentPosition).getTitle();
    }

    @Override
    protected void refreshContent() {
        // Re-reads the inherited item list so sound lookups follow refreshed content.
        mSounds = (List<GBSound>) (List) mItems;
    }


    protected void handleAdDisplay() {

        // Returns early when the subclass has not yet bound the ad view.
        if (mAdView == null) return;
        mAdView.setAdsManagerListener(mAdListener);
        // Ads are requested only for a full-version sound and a user without ads disabled.
        mAdView.refreshAdBanner(mSectionId,
                mSounds.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    abstract protected void manageSoundChange(int position);

    public void setCurrentSound(int position) {
        // Calls are ignored when the list is null or empty or the position lies past its end.
        if (mSounds != null && !mSounds.isEmpty() && position < mSounds.size()) {
            manageSoundChange(position);
        }
    }
}
