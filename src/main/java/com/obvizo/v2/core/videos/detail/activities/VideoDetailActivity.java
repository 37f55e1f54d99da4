/*
 * Abstract swipe-through detail screen for a list of videos. onCreate reads the section id and
 * starting index from the intent extras and views the inherited item list as videos. It also
 * restores or seeds the stored text size and picks the section's content template. newFragment
 * then builds a banner or classic detail fragment for each pager position. Toolbar clicks act on
 * the video at the pager's current item: font steps, favorite toggling with download cleanup,
 * sharing and comments. Font changes are pushed to every live fragment in the weakly referenced
 * fragment list and saved to preferences.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class VideoDetailActivity extends DetailSwipeActivity
        implements AbstractToolbar.CommonToolbarListener {

    private static final String TAG = VideoDetailActivity.class.getSimpleName();

    /**
     * Container handed to every fragment built by newFragment; it stays null unless a subclass
     * assigns it before the pager creates fragments.
     */
    protected RelativeLayout mFullscreenVideo;
    /**
     * Extra webview padding passed to each new fragment; it stays 0 unless a subclass sets it
     * before fragments are built.
     */
    protected int mWebviewAdditionnalPadding = 0;
    /**
     * Toolbar font item clicked last; it is re-enabled on the next font click, so only the most
     * recent button can stay disabled at a size limit.
     */
    protected CommonToolbarItem mLastFontItem;
    /**
     * The inherited item list viewed as videos, not a copy; refreshContent reassigns it.
     */
    protected List<GBVideo> mVideos;
    /**
     * May stay null, in which case handleAdDisplay does nothing.
     */
    protected GBAdBannerContainerView mAdView;

    /**
     * Index of the video to show, taken from the extras and updated by subclasses on page change.
     */
    protected int mSelectedIndex;
    /**
     * After any toolbar font step this lies between 12 and 25.
     */
    protected int mArticleTextSize;
    /**
     * Preferences file whose "textSize" key holds the text size across visits.
     */
    private SharedPreferences mSharedPreferences;
    private boolean mIsDownloadEnabled;

    // Content type of the cell
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras: getExtras returns null otherwise, and the next line would
        // throw.
        final Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");

        // The double cast only reinterprets the list; an item that is not a GBVideo fails with
        // ClassCastException when it is read, not here.
        mVideos = (List<GBVideo>) (List<?>) mItems;
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE",
                MODE_PRIVATE);

        // -1 means no size was saved yet. The first visit takes the section setting, uses 15 when
        // that setting is 0, and saves it so later visits reuse it. commit writes synchronously.
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mArticleTextSize == -1) {
            mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            mArticleTextSize = mArticleTextSize == 0 ? 15 : mArticleTextSize;
            final SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mArticleTextSize);
            editor.commit();
        }

        // Downloads count as enabled only when the bookmark module is present and the section does
        // not disable them.
        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // get the cell content
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        // With no section template, the default depends on which subclass is running.
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
            mContentTemplateType = getContentTypeByDefault();
        }

        mViewModel.setSelectedItemIndex(mSelectedIndex);

    }

    /**
     * Handles the instantiation of fragments for this view pager. Just returns
     * a new video detail fragment initialized with the appropriate layout and content.
     */
    @Override
    protected Fragment newFragment(int position) {
        ContentWebViewBaseFragment fragment;
        // Positions outside the list return null instead of a fragment.
        if ((position < mVideos.size()) && (position > -1)) {
            SettingsConstants.ContentTemplateType cellType = mContentTemplateType;
            // if video have content template field, we will set the corresponding cell style
            if (Utils.isStringValid(mVideos.get(position).getContentTemplate())) {
                cellType = getVideoContentTemplateType(mVideos.get(position).getContentTemplate());
            }
            // Only BANNER yields a banner fragment; CLASSIC and every other value fall to the
            // default branch, which logs a warning and builds a classic fragment.
            switch (cellType) {
                case BANNER:
                    fragment = VideoDetailBannerFragment.newInstance(mSectionId, mVideos.get(position), mArticleTextSize,
                            mWebviewAdditionnalPadding, mFullscreenVideo, position);
                    break;
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    fragment = VideoDetailClassicFragment.newInstance(mSectionId, mVideos.get(position),
                            mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo, position);
            }
        } else {
            fragment = null;
        }
        return fragment;
    }

    @Override
    protected int nbFragments() {
        // One pager page per video.
        return mVideos.size();
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem itemClicked) {

        // An empty list has no current video, so clicks are ignored instead of failing in get.
        if (mVideos.isEmpty()) {
            return;
        }
        // Acts on the pager's current page, not on mSelectedIndex.
        final GBVideo video = mVideos.get(mPager.getCurrentItem());
        switch (itemClicked.getType()) {

            case FONT_MINUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = itemClicked;

                // Steps of 3, clamped at 12: from 18 the size becomes 15 and the button stays
                // enabled; from 13 it becomes 10, is clamped to 12, and the button is disabled.
                mArticleTextSize -= 3;
                if (mArticleTextSize <= 12) {
                    mArticleTextSize = 12;
                    itemClicked.setEnabled(false);
                } else {
                    itemClicked.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("article_font", "Decreased", video.getTitle());
                setFontSizeInFragments();
                break;

            case FONT_PLUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = itemClicked;
                // Steps of 3, clamped at 25: from 22 the size becomes 25 and the button is
                // disabled; from 24 it becomes 27 and is clamped to 25.
                mArticleTextSize += 3;
                if (mArticleTextSize >= 25) {
                    mArticleTextSize = 25;
                    itemClicked.setEnabled(false);
                } else {
                    itemClicked.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("article_font", "Increased", video.getTitle());
                setFontSizeInFragments();
                break;

            case FAVORITE:
                // A selected button means the video is currently a favorite. A downloaded or
                // downloading video asks the user what to remove; otherwise only the favorite is
                // deleted.
                if (itemClicked.isSelected()) {
                    if (GBDownloadManager.instance().isItemDownloadedOrDownloading(video)) {
                        buildAlertDialogToRemoveVideo(this, itemClicked, video).show();
                    } else {
                        DataManager.instance().deleteFavorite(video);
                    }
                } else {
                    DataManager.instance().addFavorite(video, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(video, mSectionId, video.getThumbnail());
                }
                // The state is re-read from DataManager rather than toggled. When the dialog is
                // shown, this runs before the user answers, so the button still shows the favorite
                // until the dialog updates it.
                itemClicked.setSelected(DataManager.instance().isFavorite(video));
                break;

            case SHARE:
                // The subclass enables sharing only for videos with a URL.
                if (itemClicked.isEnabled()) {
                    IntentUtils.share(this, video.getTitle(), video.getUrl(), video.getId(), mSectionId);
                }
                break;

            case COMMENT:
                // Disqus uses the video's Disqus URL when it is valid and falls back to the page
                // URL otherwise; without Disqus, the standard comment list is opened.
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    DisqusCommentsActivity.startActivity(this, mSectionId,
                            Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                            Utils.isStringValid(video.getDisqusUrl()) ? video.getDisqusUrl() : video.getUrl(),
                            video.getTitle(), video.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, video.getCommentsUrl(),
                            video.getCommentsPostUrl(), video.getId(), video.getTitle());
                }
                break;

        }
    }

    @Override
    protected void refreshContent() {
        // Re-views the inherited list after the content changes.
        mVideos = (List<GBVideo>) (List<?>) mItems;
    }

    /**
     * Walks the fragment list by key and skips entries whose fragment has been collected.
     * newFragment creates only classic and banner fragments, so anything not classic is treated as
     * banner.
     */
    private void setFontSizeInFragments() {
        for (int i = 0; i < mFragList.size(); i++) {
            int key = mFragList.keyAt(i);
            // get the object by the key.
            WeakReference<Fragment> f = mFragList.get(key);
            if (f != null && f.get() != null) {
                if (f.get() instanceof VideoDetailClassicFragment) {
                    ((VideoDetailClassicFragment) f.get()).updateFontSize(mArticleTextSize);
                } else {
                    ((VideoDetailBannerFragment) f.get()).updateFontSize(mArticleTextSize);
                }
            }
        }

        // Saves the new size so later visits start from it.
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mArticleTextSize);
        editor.commit();
    }

    public int getmArticleTextSize() {
        return mArticleTextSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward request code 1 to the current fragment
        if (requestCode == 1) {
            // The fragment list is looked up by pager position, so request code 1 goes only to the
            // visible fragment; other codes take the normal path.
            WeakReference<Fragment> f = mFragList.get(mPager.getCurrentItem());
            if (f != null && f.get() != null) {
                f.get()
                        .onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onScroll(float dy, float webviewScrollY) {
        // Truncates both floats to ints and passes the webview scroll position before the delta.
        mNavbar.notifyScrollChanged((int) webviewScrollY, (int) dy, 0);
    }

    /**
     * Helper to build the alert dialog in case the video was already downloaded + favorited
     */
    private AlertDialog.Builder buildAlertDialogToRemoveVideo(Context context, final View v,
            final GBVideo currentVideo) {
        // The negative button, labelled with the favorites text, removes both the favorite and the
        // downloaded file and then refreshes the button. The positive button removes only the
        // file, so the video stays a favorite. The caller shows the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Languages.getRemoveFileOrFavorite());
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(currentVideo);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);
                v.setSelected(DataManager.instance().isFavorite(currentVideo));
            }
        });
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);
            }
        });
        return builder;
    }

    /**
     * Get default content type according to detail page.
     */
    private SettingsConstants.ContentTemplateType getContentTypeByDefault() {
        // The three named subclasses default to BANNER; any other subclass defaults to CLASSIC.
        if (this instanceof VideoDetailClassicActivity) {
            return SettingsConstants.ContentTemplateType.BANNER;
        } else if (this instanceof VideoDetailToolbarUpActivity) {
            return SettingsConstants.ContentTemplateType.BANNER;
        } else if (this instanceof VideoDetailToolbarSwipeActivity) {
            return SettingsConstants.ContentTemplateType.BANNER;
        }

        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    /**
     * Both banner template names map to BANNER; any other string, including null, maps to CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String value) {
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(value)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(value)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + value);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    public void handleAdDisplay() {
        if (mAdView == null) {
            return;
        }

        // Ads are enabled only for a non-empty list whose current video is a full version and a
        // user without ads disabled; the short-circuit avoids get on an empty list.
        mAdView.refreshAdBanner(mSectionId, !mVideos.isEmpty()
                && mVideos.get(mPager.getCurrentItem())
                .isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

}
