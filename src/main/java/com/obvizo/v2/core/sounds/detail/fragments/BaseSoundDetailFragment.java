/*
 * Shows one sound's detail page: its HTML in a WebView inside a scroll view, with the item's
 * images requested after the page loads, and a player bar (play, previous, next, seek) that drives
 * the shared GBSoundPlayerManager. Subclasses fill mSound, mSoundId, mSectionId, mWebView,
 * mScrollView, mPlayer and mViewModel before calling the configure methods.
 * configureOpenPhotoInterface should run before configureWebView, which registers
 * mOpenPhotoJavascriptInterface and builds htmlContent. loadWV then loads htmlContent. Downloaded
 * images come back through imageRetrieved as JavaScript fadeIn calls. Scroll changes are sent to
 * the host activity and stored in the shared DetailsViewModel.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Point;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.SoundStatsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public abstract class BaseSoundDetailFragment extends ContentWebViewBaseFragment
        implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    private static final String TAG = BaseSoundDetailFragment.class.getSimpleName();
    /**
     * Passed as the third fadeIn argument in imageRetrieved.
     */
    public static final Integer FADE_IN_TIME = 100;
    protected DetailsViewModel mViewModel;


    public Integer mSubsectionIndex                  = -1;
    public PluginWebView mWebView                    = null;
    public ObservableScrollView mScrollView          = null;
    public OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    public String mHeaderImageId;
    public String mSoundId;
    public String mSectionId;
    public String htmlContent;
    /**
     * Position of mSoundId in the host's song list, set in configureSoundPlayerView; stays 0 if no
     * id matches, so previous and next then step from the first song.
     */
    public int mSoundIndex                           = 0;
    public SoundPodcastPlayer mPlayer;
    public GBSound mSound;


    public ImageButton mPlayButton;
    public SeekBar mSeekBar;
    public ProgressBar mProgressBar;
    public TextView mStart;
    public TextView mEnd;
    public Integer mTextFontSize                     = -1;
    /**
     * False while the user drags the seek bar, so updateProgress does not move the thumb out from
     * under the finger.
     */
    public boolean mUpdateSeekbar                    = true;

    public int mPaddingLeft = 12;
    public int mPaddingRight = 12;

    public GBSettingsShape mBackgroundShape;

    /**
     * Built on the first layout change after the page finishes, then reused on later layouts.
     */
    private Observer<Integer> mPageIndexObserver = null;


    public int getScrollViewScrollY(){
        return mScrollView.getScrollY();
    }

    public int getWebViewTop(){
        // Offset of the WebView within its parent plus the parent's own top. The parent must be a
        // LinearLayout, or the cast throws ClassCastException.
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop();
    }

    public void setOnScrollCallListener() {
        mScrollView.addOnScrollChangedCallback(this);
    }

    public void setScrollViewClipPadding() {
        mScrollView.setClipToPadding(false);
    }

    /**
     * Builds an ordered map from image id to gallery content for the JavaScript photo viewer.
     * Order is header first, then images in list order. A repeated id replaces the stored value
     * but keeps its first position in the LinkedHashMap.
     */
    public void configureOpenPhotoInterface() {

        //Create a HashMap to put all the images of this item
        LinkedHashMap<String, GBPhotoGalleryContent> photos = new LinkedHashMap<>();
        if (mSound != null && mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            mHeaderImageId = mSound.getImageIdFromThumbnail();
            // A header image with no id found in its thumbnail is added under the fixed key
            // "header", so the page can still open it in the gallery.
            if (!Utils.isStringValid(mHeaderImageId)) {
                photos.put("header", new GBPhotoGalleryContent(mSound.getOriginalThumbnail(), mSound.getLargeThumbnail()));
                mHeaderImageId = "header";
            }
        }

        if (mSound != null && mSound.getImages() != null && mSound.getImages().size() != 0) {
            for (int i = 0, next = mSound.getImages().size(); i < next; i++) {
                // Null entries in the image list are skipped rather than failing the whole map.
                if (mSound.getImages().get(i) != null) {
                    photos.put(mSound.getImages().get(i).getId(), new GBPhotoGalleryContent(mSound.getImages().get(i).getUrl(), mSound.getImages().get(i).getLargeUrl()));
                }
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), photos, this);
    }

    public void configureWebView() {
        // mSound must already be set; the generated HTML is kept in htmlContent for loadWV.
        htmlContent = mSound.formatHtml(mSectionId, mTextFontSize);

        final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            // onPageFinished can fire more than once for one client, and this flag limits image
            // requests to the first time.
            private boolean imagesRequested = false;

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5"};
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //Requesting the images of the item
                List<GBItemPhoto> images = mSound.getImages();
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto image : images) {
                        // Pattern.quote makes characters such as '.' or '?' in the URL match
                        // literally. The removal changes only the stored htmlContent, not the page
                        // already shown, so it affects the next loadWV.
                        htmlContent = image.getUrl() != null ? htmlContent.replaceAll(Pattern.quote(image.getUrl()), "") : htmlContent;
                        // Each photo is requested at the screen width in pixels; the result comes
                        // back asynchronously through imageRetrieved.
                        DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), BaseSoundDetailFragment.this, screenSizePixels.x, 10);
                    }
                    imagesRequested = true;
                }

                Utils.handleDetailIframes(mWebView, mSectionId);
                // A new layout listener is added on each page finish. It keeps the view model's
                // scroll state in step with this page.
                mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // On the first layout only the observer is created. Later layouts push the
                        // current scroll state at once if this page is the selected one.
                        if(mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer integer) {
                                    // Objects.equals tolerates a null index and compares the boxed
                                    // value with the "sound_index" argument given to this
                                    // fragment.
                                    if (Objects.equals(integer, getArguments().get("sound_index")))
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                }
                            };
                        } else {
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("sound_index")))
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                        }
                        // LiveData accepts the same observer registered again under the same
                        // lifecycle owner, so repeated layouts reuse one registration.
                        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                    }
                });
                mWebView.onPageFinish(BaseSoundDetailFragment.this);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null or empty URLs fall through to return true, so the WebView never navigates
                // to them.
                if (url != null && !url.isEmpty()) {
                    boolean internalProcess = false;
                    try {
                        // Internal app links are handled by the links manager first; only URLs it
                        // declines go to the WebView's own interpretUrl.
                        internalProcess = GBLinksManager.instance().processInternalLink(url,
                                GBLinkContextBundle.createWebviewContext( getActivity(), url, mSectionId ));
                        if(internalProcess){
                            return true;
                        }
                        return mWebView.interpretUrl(url);
                    } catch (Exception e ){
                        GBLog.w(TAG, e.getMessage());
                        return true;
                    }
                }
                return true;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // The names match those returned by getJavascriptInterfaceNames above.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface( new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Alpha 1 of 255 leaves the background nearly fully transparent, so the layout behind
        // shows through the page.
        mWebView.setBackgroundColor(0x01000000);


        //INFO: passive http content such as images loads; active http content such as scripts is blocked
        if( Utils.hasLollipop_API21() ){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void loadWV() {
        String baseUrl = GBLinksManager.getAppBaseURL();
        String gbSettingsUrl = Settings.getGbsettingsWebviewbaseurl();
        // The settings URL replaces the app base URL only when it is valid and not just a slash.
        // For example, " / " trims to "/" and keeps the app base URL.
        if (Utils.isStringValid(gbSettingsUrl) && gbSettingsUrl != null && !gbSettingsUrl.trim().contentEquals("/")){
            baseUrl = gbSettingsUrl;
        }
        // Relative links and resources in htmlContent resolve against baseUrl.
        mWebView.loadDataWithBaseURL(baseUrl,htmlContent, "text/html", "UTF-8", null);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing together with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the WebView processing that onPause stopped.
        mWebView.onResume();
    }

    /**
     * Contract the host activity implements to supply the playlist. The player controls do nothing
     * when the host lacks it.
     */
    public interface SoundContainer {
        List<PlayerSound> getAvailableSongs();

        String getPlaylistID();
    }

    public void configureSoundPlayerView() {

        // initUI runs before the view lookups below, which read children of mPlayer.
        mPlayer.initUI(getActivity(), Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = mPlayer.findViewById(R.id.player_play);
        mSeekBar = mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = mPlayer.findViewById(R.id.player_progress);
        mStart = mPlayer.findViewById(R.id.player_start);
        mEnd = mPlayer.findViewById(R.id.player_end);

        ImageButton rewind = (ImageButton) mPlayer.findViewById(R.id.player_rewind);
        rewind.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        ImageButton forward = (ImageButton) mPlayer.findViewById(R.id.player_forward);
        forward.setContentDescription(Languages.getAccessibilitySoundNextButton());

        //Initializing previous and next buttons

        rewind.setEnabled(!isFirstSong());
        forward.setEnabled(!isLastSong());

        //Getting the sound index by seeking the sound
        SoundContainer activity = getSoundActivity();
        if (activity != null && activity.getAvailableSongs() != null) {
            for (int i = 0; i < activity.getAvailableSongs().size(); i++) {
                // The search ignores case. It stops at the first match, so duplicate ids resolve
                // to the earliest entry.
                if (mSoundId.equalsIgnoreCase(activity.getAvailableSongs().get(i).getId())) {
                    mSoundIndex = i;
                    break;
                }
            }
        }

        rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SoundContainer activity = getSoundActivity();
                if (activity != null) {
                    // Wraps around: with 5 songs and mSoundIndex 0, previous gives -1, which
                    // becomes index 4.
                    int soundIndex = mSoundIndex - 1;
                    if (soundIndex < 0) {
                        soundIndex = activity.getAvailableSongs().size() - 1;
                    }

                    PlayerSound currentPlayerSound = null;
                    // The stats event records the sound actually playing when there is one,
                    // otherwise the song at mSoundIndex.
                    if (GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying() != null) {
                        currentPlayerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
                    } else {
                        currentPlayerSound = activity.getAvailableSongs().get(mSoundIndex);
                    }

                    HashMap<String, String> params = SoundStatsUtils.INSTANCE.buildPreviousNextSoundLog(currentPlayerSound, activity.getAvailableSongs().get(soundIndex));
                    StatsManager.getInstance().trackEventCustomParams("audio_previous", params);
                    // The last argument is true only when the host is a BookmarkDetailActivity.
                    GBSoundPlayerManager.INSTANCE.playByIndexPlaylist(soundIndex, mSectionId, activity.getPlaylistID(), activity.getAvailableSongs(),
                            getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });



        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SoundContainer activity = getSoundActivity();
                if (activity != null) {

                    // Wraps around: with 5 songs and mSoundIndex 4, next gives 5, which is not
                    // below 5, so it becomes index 0.
                    int soundIndex = mSoundIndex + 1;
                    if (soundIndex >= activity.getAvailableSongs().size()) {
                        soundIndex = 0;
                    }

                    PlayerSound currentPlayerSound = null;
                    if (GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying() != null) {
                        currentPlayerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
                    } else {
                        currentPlayerSound = activity.getAvailableSongs().get(mSoundIndex);
                    }

                    HashMap<String, String> params = SoundStatsUtils.INSTANCE.buildPreviousNextSoundLog(currentPlayerSound, activity.getAvailableSongs().get(soundIndex));
                    StatsManager.getInstance().trackEventCustomParams("audio_next", params);
                    GBSoundPlayerManager.INSTANCE.playByIndexPlaylist(soundIndex, mSectionId, activity.getPlaylistID(), activity.getAvailableSongs(),
                            getActivity() instanceof BookmarkDetailActivity);

                }
            }
        });


        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SoundContainer activity = getSoundActivity();
                if (activity != null) {
                    // Starts the host's playlist at this page's sound, mSoundId.
                    GBSoundPlayerManager.INSTANCE.playPlaylist(mSectionId, activity.getPlaylistID(), activity.getAvailableSongs(), mSoundId, getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, matching setMax in updateDuration. For example,
                // 75000 becomes 75 seconds, shown as "01:15".
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's raw progress value is handed to the player manager. Seek bar
                // updates resume after this call.
                GBSoundPlayerManager.INSTANCE.moveToPercentagePlayed(seekBar.getProgress());
                mUpdateSeekbar = true;
            }
        });



    }

    protected String getInsetsId(){
        // Example: section "s1" gives "s1details".
        return mSectionId + "details";
    }

    public void updateProgress(long progress){
        // Updates from the player are dropped while the user drags, so the dragged position is not
        // overwritten.
        if(mUpdateSeekbar) {
            mSeekBar.setProgress((int) progress);
            mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
        }
    }

    public void updateDuration(PlayerSound sound){
        if(sound != null) {
            // Duration is in milliseconds. For example, 185000 sets the seek bar max to 185000 and
            // the end label to "03:05".
            int seconds = (int) (sound.getDuration() / 1000);
            mSeekBar.setMax((int) sound.getDuration());
            mEnd.setText(DateUtils.formatElapsedTime(seconds));
        }
    }

    /**
     * With a null argument it checks the sound the player manager is playing. It returns false
     * when there is no activity or no sound. Ids must match exactly, including case.
     */
    public boolean isSongCurrentlyPlayed(PlayerSound podcast) {
        if (getActivity() == null)
            return false;

        if (podcast == null)
            podcast = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();

        return podcast != null && podcast.getId().contentEquals(mSoundId);
    }

    public boolean isSongCurrentlyPlayed(){
        return isSongCurrentlyPlayed(null);
    }

    @Override
    public void imageRetrieved(String id, String imagePath) {
        GBLog.i(TAG, "Image retrieved "+imagePath);

        if (mWebView != null) {
            String loadUrl = String.format(
                    Locale.US,
                    "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    id, "file://" + imagePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + loadUrl);
            mWebView.loadUrl(loadUrl);
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // Scroll offsets go to whichever of the three known host activity types is present. The
        // scroll state is then stored for the shared view model.
        if (getActivity() instanceof SoundPodcastDetailActivity) {
            ((SoundPodcastDetailActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity)getActivity()).onScroll(l, t);
        }
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
    }

    public boolean isActivityValid(){
        // The instanceof check already fails for null, so both conditions reduce to the host
        // implementing SoundContainer.
        return getActivity() != null && getActivity() instanceof SoundContainer;
    }

    public SoundContainer getSoundActivity(){
        // Returns null unless the host implements SoundContainer; callers check for null before
        // use.
        return isActivityValid() ? (SoundContainer) getActivity() : null;
    }

    public GBSound getSound(){
        return mSound;
    }

    public String getSectionId(){
        return mSectionId;
    }

    public boolean isFirstSong() {
        // False without a valid host. Otherwise the song list must be non-empty and mSound set, or
        // get(0) or getId() throws.
        return isActivityValid() && getSoundActivity().getAvailableSongs().get(0).getId().equals(getSound().getId());
    }

    public boolean isLastSong() {
        // Same rules as isFirstSong, but it compares against the last entry of the song list.
        return isActivityValid() && getSoundActivity().getAvailableSongs().get(getSoundActivity().getAvailableSongs().size()-1).getId().equals(getSound().getId());
    }
}
