/*
 * Shows one video's detail page as HTML in a WebView inside a scroll view. onCreate looks the item
 * up in the detail cache, reads the section settings and builds the page HTML once from a raw
 * template. onStart configures the WebView and its client, and loadWV fits the top padding to the
 * navbar before loading. Once the page has finished, each image is requested asynchronously and
 * pushed into the page through a JavaScript fadeIn call. Page taps reach openVideo through a
 * JavaScript bridge. Scroll positions feed the shared DetailsViewModel, the host activity and the
 * rounded-corner background view.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoDetailClassicFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

	static final String TAG = VideoDetailClassicFragment.class.getSimpleName();

	/**
	 * Passed as the third argument of the page's fadeIn script call in imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;
	/**
	 * Written into the template's [BORDER_WIDTH] placeholder with a px suffix.
	 */
	private static int BORDER_WIDTH = 1;

	private String mSectionId;
	private String mVideoId;
	/**
	 * Subtype read from the arguments; openVideo compares it with "wmaker" to decide whether the
	 * VideoPlayerActivity branch is skipped.
	 */
	private String mVideoSubType;

	private PluginWebView mWebView;
	private ObservableScrollView mScrollView;
	/**
	 * Receives the bottom window inset as bottom padding whenever the InsetsManager screen state
	 * changes.
	 */
	private RelativeLayout mScrollViewContent;

	/**
	 * Rounded-corner background that is shown only once the scroll passes the top margin, plus the
	 * navbar height when the navbar is transparent.
	 */
	private ContentCornerBackgroundView mContentCornerBackgroundView;

	private GBVideo mVideo;

	/**
	 * Built by formatHtml in onCreate. loadWV rewrites its first padding-top before loading it,
	 * and onPageFinished strips image URLs from it after the page is loaded.
	 */
	private String htmlContent;

	/**
	 * Paddings written into the template as CSS px. formatHtml overwrites mPaddingBottom with the
	 * "padding_bottom" argument converted to dp.
	 */
	private int mPaddingLeft = 12;
	private int mPaddingRight = 12;
	private int mPaddingTop = 4;
	private int mPaddingBottom = 4;

	/**
	 * Section top margin read unscaled. It is used in the template, in the navbar offset computed
	 * by loadWV, and in both scroll thresholds.
	 */
	private int mMarginTop = 0;
	private int marginLeft = 0;
	private int marginRight = 0;

	/**
	 * Extra bottom padding in pixels, taken from the "padding_bottom" argument.
	 */
	private int mAditionnalPaddingBottom;

	private GBSettingsShape mBackgroundShape;

	/**
	 * Keeps onPageFinished from requesting the thumbnail and images more than once per onStart;
	 * onStart resets it to false.
	 */
	private boolean imagesRequested;

	/**
	 * Display density used to turn view pixels into CSS px; onCreate forces it to 1 when it
	 * truncates to 0.
	 */
	private float screenDensity;

	private boolean mIsRtl = false;

	/**
	 * Article font size. It comes from preferences or from the host activity's default; when it is
	 * 0, onPageFinished does not reapply it.
	 */
	private int mTextFontSize;

	private PremiumStickerView mPremiumStickerView;

	/**
	 * Collapsed navbar height in pixels; it offsets the corner background and is added to the
	 * scroll threshold when the navbar is transparent.
	 */
	private int navbarHeight;

	/**
	 * Created in onCreate with the photo map and registered on the WebView as "GalleryPicture" in
	 * onStart.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	/**
	 * Assigned directly by newInstance rather than through the arguments bundle.
	 */
	public RelativeLayout mCustomViewContainer;
	
	private DetailsViewModel mViewModel;
	/**
	 * Created on the first layout change after the page loads, then observed on the view model's
	 * selected item index.
	 */
	private Observer<Integer> mPageIndexObserver = null;


	public VideoDetailClassicFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * The arguments use the keys that recoverBundle reads back. The video must be non-null because
	 * its id and subtype are read here. videoIndex is later compared with the view model's
	 * selected index to decide whether this page reports its scroll state.
	 */
	public static VideoDetailClassicFragment newInstance(String sectionId, GBVideo video, int fontSize,
														 int paddingBottom, RelativeLayout customViewContainer, int videoIndex){

		VideoDetailClassicFragment videoDetailClassicFragment = new VideoDetailClassicFragment();
		Bundle args = new Bundle();
		args.putString("section_id",sectionId);
		args.putString("video_id",video.getId());
		args.putString("subtype",video.getSubtype());
		args.putInt("text_size",fontSize);
		args.putInt("padding_bottom",paddingBottom);
		args.putInt("video_index",videoIndex);
		videoDetailClassicFragment.setArguments(args);
		videoDetailClassicFragment.mCustomViewContainer = customViewContainer;
		return videoDetailClassicFragment;
	}


	/**
	 * Recover current article and parameters
	 * 
	 * @param savedInstanceState
	 */
	private void recoverBundle(Bundle savedInstanceState) {
		// Does nothing when the bundle is null. Otherwise getActivity() must be non-null, which
		// holds when onCreate calls it.
		if (savedInstanceState != null) {
			mSectionId = savedInstanceState.getString("section_id");
			mVideoId = savedInstanceState.getString("video_id");
			mVideoSubType = savedInstanceState.getString("subtype");
			mAditionnalPaddingBottom = savedInstanceState.getInt("padding_bottom");
			// -1 marks a size the user never chose. If the host is none of the three detail
			// activities, the value stays -1.
			mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
			//If the fontSize has not been set by the user yet : take the default font size indicated in the backoffice
			if(mTextFontSize==-1){
				if (getActivity() instanceof VideoDetailActivity)
					mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
				else if (getActivity() instanceof BookmarkDetailActivity)
					mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
				else if (getActivity() instanceof SearchDetailActivity)
					mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
			}
			// The video is looked up by id in the detail cache. When it is null, formatHtml builds
			// empty content and onPageFinished requests no images.
			mVideo = (GBVideo) DataManager.instance().getItemFromCacheForDetails(mVideoId);
		}
	}

	/**
	 * Apply the selected font size to the web view
	 *
	 * @param fontSize
     */
	public void updateFontSize(int fontSize) {
		// The size is stored even before the view exists, so the next page load can reapply it.
		// Once the WebView exists, the size is also sent to the page's setFontSize script.
		mTextFontSize = fontSize;
		if (mWebView != null) {
			mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
		}
	}

    public void updatePremiumStickerHeight() {
        if (mWebView != null) {
            // Converts the sticker height from pixels to CSS px; for example, 96 px at density 3
            // sends 32.0. This needs mPremiumStickerView, which onCreateView sets only for
            // subscription videos, and onPageFinished calls this method only in that case.
            mWebView.loadUrl("javascript:updatePremiumStickerHeight(" + (mPremiumStickerView.getHeight() / screenDensity) + ");");
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read here because the fragment is now attached. The settings below
		// must be read before formatHtml, which uses the RTL flag, margins and shape.
		recoverBundle(getArguments());

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

		screenDensity = getResources().getDisplayMetrics().density;
		// A density below 1, such as 0.75, truncates to 0 and is replaced by 1, so pixel-to-CSS
		// divisions never divide by zero.
		screenDensity = ((int) screenDensity == 0) ? 1 : screenDensity;

		navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

		mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
		marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

		// formatHtml depends on every field set above, including mTextFontSize from recoverBundle,
		// so this call must stay after them.
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));

		// Maps each non-null image's id to its normal and large URL, in the order of the image
		// list, and hands the map to the GalleryPicture interface.
		LinkedHashMap<String, GBPhotoGalleryContent> photos = new LinkedHashMap<String, GBPhotoGalleryContent>();
		if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
			int i = 0;
			int count = mVideo.getImages().size();
			for (; i < count; i++) {
				if (mVideo.getImages().get(i) != null) {
					photos.put(mVideo.getImages().get(i).getId(), new GBPhotoGalleryContent(mVideo.getImages().get(i).getUrl(), mVideo.getImages().get(i).getLargeUrl()));
				}
			}
		}

		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), photos, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

		mWebView = (PluginWebView) view.findViewById(R.id.article_webview);
		mScrollView = (ObservableScrollView) view.findViewById(R.id.video_scrollView);
		mScrollViewContent = (RelativeLayout) view.findViewById(R.id.video_scrollView_content);

		mContentCornerBackgroundView = (ContentCornerBackgroundView) view.findViewById(R.id.content_corner_view);
		mScrollView.addOnScrollChangedCallback(this);
		mScrollView.setClipToPadding(false);

		PluginParams pluginParams = new PluginParams();
		// All plugin methods are allowed for this page; the WebView is initialised with the
		// section id and -1.
		pluginParams.setAllMethodsAccess(true);
		
		mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
		if (mVideo != null) {
			mWebView.setGbHref(mVideo.getUrl());
		}
		mWebView.setPageParams(getPageParams());

        // The premium sticker appears only for subscription items. The obstructive view is added
        // as well when only a partial version is available, and its top padding is pushed down by
        // the collapsed navbar height.
        if (mVideo != null && mVideo.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) view.findViewById(R.id.video_premium_sticker);
            mPremiumStickerView.setVisibility(View.VISIBLE);
            configurePremiumSticker();

            if (!mVideo.isFullVersion()) {
                RestrictedObstrusiveView roview = (RestrictedObstrusiveView) view.findViewById(R.id.video_obstrusive_view);
                roview.initUI(mSectionId);
				roview.setPadding(roview.getPaddingLeft(), roview.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
						roview.getPaddingRight(), roview.getPaddingBottom());
                roview.setVisibility(View.VISIBLE);
            }
        }

		initYoutubeErrorObserver();

		// Handle the rounded corners with animation
		if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {
			mContentCornerBackgroundView.initUI(mSectionId, Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginRight(mSectionId, true));

			if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)){
				mContentCornerBackgroundView.setY(navbarHeight);
				if (mMarginTop==0){
					mContentCornerBackgroundView.displayBackground();
				}
			}
		}

		// Scoped to the activity, so every detail fragment in the same activity shares this view
		// model.
		mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);

		mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
			@Override
			public void onChanged(VerticalDragLayout.DragType dragType) {
				// While the drag layout is translated, the background is hidden. Otherwise the
				// threshold from onScroll applies: for example, a 10 dp margin at density 2 gives
				// 20 px, plus 56 px for a transparent navbar, for 76 px in all.
				if (dragType.getTranslationY() != 0){
					mContentCornerBackgroundView.hideBackground();
				} else if (mScrollView.getScrollY() >= GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop, getContext() ) +
						(NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
					mContentCornerBackgroundView.displayBackground();
				} else {
					mContentCornerBackgroundView.hideBackground();
				}
			}
		});

		// The inset key combines the section id with "details", so only insets for this section's
		// detail screen pad the content.
		String id = mSectionId + "details";
		InsetsManager.INSTANCE.getScreenState(id).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
			@Override
			public void onChanged(InsetsManager.OnScreenState onScreenState) {
				int bottomPadding = InsetsManager.INSTANCE.getInsetValue(id);
				mScrollViewContent.setPadding(0, 0, 0, bottomPadding);
			}
		});

		return view;
	}

	private void initYoutubeErrorObserver(){
		// A null response is ignored. Otherwise a recoverable player error shows the error dialog
		// and any other error is logged. In both cases the video is then opened with a view
		// intent, using the response URL or, failing that, the item's URL.
		YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
			@Override
			public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse initializationResponse) {

				if(initializationResponse != null ){

					if (initializationResponse.getErrorReason() != null) {
						if (initializationResponse.getErrorReason().isUserRecoverableError()) {
							initializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
						} else {
							String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", initializationResponse.getErrorReason().toString());
							GBLog.w(TAG, errorMessage);
						}
					}

					if (Utils.isStringValid(initializationResponse.getVideoUrl())) {
						IntentUtils.doActionView(getActivity(), initializationResponse.getVideoUrl());
					} else if(mVideo != null) {
						IntentUtils.doActionView(getActivity(), mVideo.getUrl());
					}
				}

			}
		});
	}

	@Override
	public void onStart() {
		// Reset on every start so the images are requested again after the next page load.
		// JavaScript and DOM storage must be on for the template's scripts, such as fadeIn and
		// setFontSize.
		imagesRequested = false;
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;

				if (!imagesRequested && mVideo != null) {
					GBItem vDetails = mVideo;
					Point windowSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());
					// The large thumbnail is requested under the video's id at screen width. Each
					// image is requested under its own id, and results arrive in imageRetrieved.
					DataManager.instance().getItemPhoto(vDetails.getId(), vDetails.getLargeThumbnail(), VideoDetailClassicFragment.this, windowSize.x, 10);

					if (images != null) {
						for (GBItemPhoto photoDetails : images) {
							String imageSrc = photoDetails.getUrl();
							if (!Utils.isStringValid(imageSrc))
								continue;
							// Removes every literal occurrence of the image URL from the stored
							// HTML; the page that is already loaded is not affected.
							htmlContent = htmlContent.replaceAll(Pattern.quote(imageSrc), "");
							DataManager.instance().getItemPhoto(photoDetails.getId(), photoDetails.getUrl(), VideoDetailClassicFragment.this, windowSize.x, 10);
						}
					}
					imagesRequested = true;
				}

				// A freshly loaded page starts with the template's size, so the stored size is
				// pushed again.
				if (mTextFontSize != 0) {
					updateFontSize(mTextFontSize);
				}

                if (mVideo != null && mVideo.isAvailableForSubscription()) {
                    updatePremiumStickerHeight();
                }

				Utils.handleDetailIframes(mWebView, mSectionId);

				// The listener reports the scroll state only while this fragment's "video_index"
				// equals the selected index. The first call creates the observer; later calls also
				// compare the current selected index directly before observing again with the same
				// observer.
				mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
						if (mPageIndexObserver == null){
							mPageIndexObserver = new Observer<Integer>() {
								@Override
								public void onChanged(Integer integer) {
									// Both sides are boxed Integers, since the index was stored
									// with putInt, so Objects.equals compares their values.
									if (Objects.equals(integer, getArguments().get("video_index"))){
										mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
									}
								}
							};
						} else {
							if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("video_index"))){
								mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
							}
						}
						mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
					}
				});

				mWebView.onPageFinish(VideoDetailClassicFragment.this);
				super.onPageFinished(view, url);
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A non-empty URL goes first to the internal link manager; if that does not handle
				// it, the plugin WebView's interpretUrl decides. An empty URL, a handled link or
				// an exception returns true, so the WebView does not load it itself.
				if (url != null && url.length() > 0) {
                    try {
                        if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return mWebView.interpretUrl(url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
			}

			@Override
			protected String[] getJavascriptInterfaceNames() {
				// The JavaScript interface names this client declares, matching those registered
				// on the WebView below.
				return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),"GalleryPicture", "VideoInterface"};
			}
		});

		// Registered after the client is set. The page calls VideoInterface.openVideo and
		// GalleryPicture methods through these objects.
		mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "VideoInterface");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setAllowFileAccess(true);
		if (Utils.hasLollipop_API21()){
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	};

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	/** load webview html
	 */
	private void loadWV(final int statusHeight) {

		// Only the first padding-top:Npx in the HTML is rewritten, converted from pixels to CSS
		// px; for example, 198 px at density 3 becomes 66px.
		if (htmlContent != null) {
			screenDensity = screenDensity == 0 ? 1 : screenDensity;
			htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + ((int) (statusHeight / screenDensity)) + "px");



			String webviewBaseUrl = Settings.getGbsettingsWebviewbaseurl();
			// Falls back to the app base URL when the setting is empty or just "/".
			if(!Utils.isStringValid(webviewBaseUrl) || webviewBaseUrl.trim().contentEquals("/")){
				webviewBaseUrl =  GBLinksManager.getAppBaseURL();
			}
			mWebView.loadDataWithBaseURL(webviewBaseUrl, htmlContent, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Launch video player activity
	 *
	 * @param urlValue
	 * @param youtube
	 */
	private void openVideo(String urlValue, boolean youtube) {

		// Branches are tried in order. An internal-player request for a non-"wmaker" subtype opens
		// VideoPlayerActivity with request code 1. Otherwise the subtypes "Youtube" and
		// "dailymotion" open their players, a YouTube id found in the URL opens the YouTube
		// player, a valid URL opens the internal browser, and anything else gets a view intent.
		Utils.stopMusicService();

		String youtubeUrl = getYoutubeUrl(urlValue);

		boolean isObvizoYoutube = mVideoSubType != null && mVideoSubType.equals("wmaker");

		if (youtube && !isObvizoYoutube) {
			Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("player_url", urlValue);
			intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
			getActivity().startActivityForResult(intent, 1);

		} else if(mVideo.getSubtype().contentEquals("Youtube")) {
			startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), urlValue);

		} else if(mVideo.getSubtype().contentEquals("dailymotion")) {
			DailymotionVideoPlayerActivity.startActivity(getActivity(),urlValue);

		} else if (youtubeUrl != null && youtubeUrl.length() != 0) {
			startYoutubeStandAlonePlayer(youtubeUrl, urlValue);

		} else if (URLUtil.isValidUrl(urlValue)) {
			IntentUtils.startInternalBrowser(getActivity(), urlValue, mSectionId);
		} else {
			IntentUtils.doActionView(getActivity(), urlValue);
		}
	}

	/**
	 * Get video identifier from url with a regex
	 * 
	 * @param url
	 * @return
	 */
	private String getYoutubeUrl(String url) {
		// Returns the first value after the parameter's "=" up to the next ? or &; for example,
		// "…?p=abc123&t=5" gives "abc123". Returns null when there is no match; url must be
		// non-null.
		Pattern compiledPattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
		Matcher finder = compiledPattern.matcher(url);

		String youtubeUrl = null;

		if (finder.find()) {
			youtubeUrl = finder.group(1);
		}

		return youtubeUrl;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {

		// After the player returns RESULT_OK, the same URL is reopened with youtube=false, which
		// skips the VideoPlayerActivity branch.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				openVideo(returnedIntent.getStringExtra("player_url"), false);
			}
		}

		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}

	/**
	 * Prepare html for display in webView
	 * 
	 * @return
	 */
	private String formatHtml() {
		int sectionMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);

		int sectionMarginTopDP = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

		// The "padding_bottom" argument, given in pixels, is converted to dp for the
		// [PADDINGBOTTOM] placeholder.
		mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

		String template = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);

		if (mVideo != null && mVideo.isAvailableForSubscription()) {
				// The wrapper div is prepended so the page has a slot for the sticker;
				// updatePremiumStickerHeight later sends it the sticker height.
				template = "<div id=\"premiumStickerWrapper\"></div>" + template;
		}

		// The item fills its tags into the section template; a null video gives empty content.
		String html = mVideo != null ? mVideo.replaceTagsInString(template) : "";

		// Ajouter max-width:100%; height=auto; aux balises img et iframe
		html = html.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        html = html.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		String htmlFile = DataManager.instance().getStringFromResources(R.raw.video_html);

		String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		if (customCss != null) {
			// String.replace changes every "</style>", so the custom CSS and the hide-photos rule
			// are added after each style block in the raw file.
			htmlFile = htmlFile.replace("</style>", "</style>" + "<style type=\"text/css\">" + customCss + "</style>");
		}

		if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
			htmlFile = htmlFile.replace("</style>", "\n" + "img {\n" + "display:none\n" + "}\n" + "</style>");
		}

		String metaViewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		htmlFile = htmlFile.replace("[VIEWPORT]", metaViewport)
				.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px")
				.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px")
				.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px")
				.replaceAll(Pattern.quote("[MARGINBOTTOM]"), sectionMarginBottom + "px")
				.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px")
				.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px")
				.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px")
				.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		// The shape radius is converted to dp. The bottom corners are rounded only when a side
		// margin exists: with marginLeft 8, both bottom corners get the radius; with both side
		// margins at 0, they get 0px.
		int radius = (int) UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext()
				,GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));

		htmlFile = htmlFile.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), radius + "px")
				.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), radius + "px")
				.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), (marginLeft > 0 || marginRight > 0 ? radius : 0) + "px")
				.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), (marginLeft > 0 || marginRight > 0 ? radius : 0) + "px");

		String titleFontFace = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		// RTL forces right alignment, but a "center" setting wins over that; for example, RTL with
		// "left" gives right, and RTL with "center" gives center.
		String titleFontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);

		titleFontAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : titleFontAlign;
		String titleFont = Utils.fontCss(titleFontFace, titleFontSize, titleFontColor, titleFontAlign);
		String titleFontFaceCss = Utils.fontFaceCss(titleFontFace, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		String infoFontFace = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		int infoFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		int infoFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		String infoFontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);

		infoFontAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : infoFontAlign;
		String infoFont = Utils.fontCss(infoFontFace, infoFontSize, infoFontColor, infoFontAlign);
		String infoFontFaceCss = Utils.fontFaceCss(infoFontFace, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		String articleFontFace = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int articleFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		String articleFontAlign = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		articleFontAlign = mIsRtl ? "right" : articleFontAlign;
		// The article text uses the stored font size. RTL forces right alignment here with no
		// center override.
		String articleFont = Utils.fontCss(articleFontFace, mTextFontSize, articleFontColor, articleFontAlign);
		String articleFontFaceCss = Utils.fontFaceCss(articleFontFace,
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

		htmlFile = htmlFile.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, infoFontFaceCss, articleFontFaceCss));

		htmlFile = htmlFile.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
		htmlFile = htmlFile.replaceAll(Pattern.quote("[SUBTITLEFONT]"), infoFont);
		htmlFile = htmlFile.replaceAll(Pattern.quote("[TEXTFONT]"), articleFont);
		htmlFile = htmlFile.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");
		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// A link colour of 0 falls back to the subtitle colour.
		linkColor = linkColor == 0 ? Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId) : linkColor;
		htmlFile = htmlFile.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		int bgColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float bgOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		htmlFile = htmlFile.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(bgColor, bgOpacity)));

		int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);

		// The border is drawn only when at least one margin is non-zero; when all four are 0,
		// colour 0 is written instead.
		int marginsSum = sectionMarginBottom + marginLeft + marginRight + sectionMarginTopDP;

		if (marginsSum == 0) {
			borderColor = 0;
		}

		htmlFile = htmlFile.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor)).replaceAll(Pattern.quote("[BORDER_WIDTH]"),
				BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

		htmlFile = htmlFile.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

		String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));

		htmlFile = htmlFile.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);

		// "auto" side margins centre the separator when the title and infos are centred.
		if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
			htmlFile = htmlFile.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
		} else {
			htmlFile = htmlFile.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
		}

		htmlFile = htmlFile.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
			htmlFile = htmlFile.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
		} else {
			htmlFile = htmlFile.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
		}

		// dir="rtl" is added only when the raw file contains this exact body and div sequence.
		htmlFile = htmlFile.replace("<body>\n<div class=\"main\">", mIsRtl ? "<body>\n<div class=\"main\" " + "dir=\"rtl\">" : "<body>\n<div class=\"main\">");

		// The content goes in after most placeholders are filled, so those tokens inside the item
		// text are left alone; the placeholders replaced below still apply to it.
		htmlFile = htmlFile.replace("[CONTENT]", html);

		List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;

		if (images != null) {
			for (GBItemPhoto photo : images) {
				String imageSrc = photo.getUrl();
				if (!Utils.isStringValid(imageSrc))
					continue;
				// Only exact src="url" attributes are emptied, so each image appears only when
				// imageRetrieved fades in its downloaded file.
				htmlFile = htmlFile.replaceAll(Pattern.quote("src=\"" + imageSrc + "\""), "src=\"\"");
			}
		}

        if (mVideo != null && mVideo.isAvailableForSubscription()) {
            // Adds space above the title for the premium sticker.
            htmlFile = htmlFile.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        } else {
            htmlFile = htmlFile.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }


		// The image-shape CSS is inserted before every closing style tag.
		final String fotoramaCssBuilder = Utils.generateDetailImagesShapeCss(images,
				Settings.getGbsettingsSectionsShape(mSectionId));
		htmlFile = htmlFile.replaceAll("</style>", fotoramaCssBuilder + "\n </style>");

		return htmlFile;
	}

	@Override
	public void imageRetrieved(String url, String path) {
		GBLog.i(TAG, "Image retrieved " + path);

		if (mWebView != null) {
			String urlToLoad =  String.format(Locale.US,"javascript:fadeIn('%s', '%s', %d, %d, %d);", url
					, "file://"+ path, FADE_IN_TIME, -1
                    , Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1:0);

			GBLog.d(TAG, "Load image in Webview : " + urlToLoad);

			mWebView.loadUrl(urlToLoad);
		}
	}

	/**
	 * Launch youtube video
	 */
	private void startYoutubeStandAlonePlayer(String videoId, String fallbackUrl) {

		// A null or empty id starts nothing, so the music service keeps playing in that case.
		if(videoId != null && videoId.length() != 0) {
			Utils.stopMusicService();
			YoutubePlayerActivity.Companion.startActivity(getActivity(),videoId,fallbackUrl);
		}

	}

	/**
	 * Registered as "VideoInterface"; the page calls openVideo with a URL and a flag, and the flag
	 * becomes openVideo's youtube argument.
	 */
	public class WebAppInterfaceVideo {
		Context mContext;

		/**
		 * Instantiate the interface and set the context
		 */
		WebAppInterfaceVideo(Context c) {
			mContext = c;
		}

		/**
		 * Open a video from the web page
		 */
		@JavascriptInterface
		public void openVideo(String videoUrl, boolean internalPlayer) {

			VideoDetailClassicFragment.this.openVideo(videoUrl, internalPlayer);

		}
	}

	@Override
	public void onScroll(int l, int t) {
		if (getActivity() != null) {
			if (getActivity() instanceof VideoDetailActivity)
				((VideoDetailActivity) getActivity()).onScroll(l, t);
			if (getActivity() instanceof BookmarkDetailActivity)
				((BookmarkDetailActivity) getActivity()).onScroll(l, t);
			if (getActivity() instanceof SearchDetailActivity)
				((SearchDetailActivity) getActivity()).onScroll(l, t);
		}

		VerticalDragLayout.ViewScrollState scrollState = DragLayoutUtils.INSTANCE.getScrollState(mScrollView);
		mViewModel.setScrollState(scrollState);

		if (t >= GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop, getContext()) +
				(NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
			mContentCornerBackgroundView.displayBackground();
		} else {
			mContentCornerBackgroundView.hideBackground();
		}

	}

	public String getSectionId() {
		return mSectionId;
	}

	public int getScrollY() {
		// Returns the WebView's own scroll offset, not the offset of the surrounding scroll view.
		return mWebView.getScrollY();
	}

	@Override
	protected void loadWV() {
		// The top offset is the navbar height plus the top margin scaled by density; for example,
		// 168 px plus 10 × 3 gives 198 px, which loadWV(int) turns into CSS px.
		int statusHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int) (mMarginTop * screenDensity);
		loadWV(statusHeight);
	}

	private void configurePremiumSticker() {

		// The side paddings are the scaled section margins plus the HTML paddings in pixels, with
		// a 24 dp top padding. The sticker is placed below the navbar and top margin, and its
		// alignment follows the same centre and RTL rules as the title.
		mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);

		int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true) + UiUtils.convertDpToPixel(mPaddingLeft);
		int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true) + UiUtils.convertDpToPixel(mPaddingRight);
		int paddingTop = UiUtils.convertDpToPixel(24f);
		mPremiumStickerView.setPadding(paddingLeft, paddingTop, paddingRight, 0);

		mPremiumStickerView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + Settings.getGbsettingsSectionsMarginTop(mSectionId, true));

		if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
			mPremiumStickerView.setAlignment("center");
		} else {
			String datesAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
			mPremiumStickerView.setAlignment(datesAlign);
		}

	}
}
