/*
 * Serves in-house ads (home rectangle, home banner, banner, splash and interstitial) from campaign
 * JSON fetched from the app's ad-settings endpoint. Each display path first calls
 * getBannersAndSplashes. That method fills a five-second static cache shared by every instance and
 * merges the matching campaign into the InternalAdItem. The path then picks a random image that
 * differs from the last one shown, downloads it into a sized ImageView, wires the click handling
 * and hands the view to the listener. The banner paths keep one pending refresh on a single-thread
 * executor, which reruns them while the app is in the foreground and waits another period
 * otherwise, until stopAutoRefresh. The fetches and image downloads block the calling thread.
 */
package com.obvizo.v2.ad.internal.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class InternalHandler extends AbsAdUserActionHandler {

	private static final String TAG = "InternalHandler";

	private InternalAdItem mItem = null;
	private AdsHandlerListener mListener;
	/**
	 * Position of the last image shown, or -1 before any. getAdNewIndex reads it so that the next
	 * pick differs from it.
	 */
	private int index = -1;
	
	/**
	 * Converts the settings value from seconds to milliseconds, for example 30 becomes 30000. It
	 * is read once, when the class is loaded, so later changes to the setting do not affect
	 * handlers.
	 */
	private final static int mAdRefreshTime = Settings.getGbsettingsAdRefreshTime() * 1000;

	/**
	 * Static, so every handler instance shares one campaigns tree and one fetch time. A timestamp
	 * of -1 means no fetch has succeeded yet.
	 */
	private static JsonNode campaignsNodeCached;
	private static long campaignsNodeTimestamp = -1;

	/**
	 * Runs refresh tasks one at a time. Every reload triggered by a refresh runs on this thread,
	 * so listener callbacks after the first display come from it.
	 */
	private ScheduledExecutorService mScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> mScheduledFutureRefreshAd;


	public InternalHandler(InternalAdItem item, AdsHandlerListener listener) {
		mItem = item;
		mListener = listener;
	}
	
	private void startRefreshTask(Runnable task) {
		// Cancelling first keeps at most one refresh pending per handler, even when several
		// display paths call this in turn.
		stopRefreshTask();
		// After stopAutoRefresh has shut the executor down, this call is rejected, so the handler
		// cannot restart refreshing.
		mScheduledFutureRefreshAd = mScheduledExecutor.schedule(task, mAdRefreshTime, TimeUnit.MILLISECONDS);
	}
	
	private void stopRefreshTask() {
		if (mScheduledFutureRefreshAd != null) {
			mScheduledFutureRefreshAd.cancel(true);
		}
	}

	@Override
	public void getWidgetAdContent(Activity activity, String type) {
		
		// Any type other than "homeRectangle", including an unknown one, falls back to the
		// banner.
		switch (type) {
			case "homeRectangle":
				getWidgetRectangle(activity);
				break;
			case "homeBanner":
				getWidgetBanner(activity);
				break;
			default:
				getWidgetBanner(activity);
				break;
		}
	}
	
	
	/**
	 * Only reloads while the app is visible. Otherwise it reschedules itself for another full
	 * period, so the refresh chain keeps going until it is stopped.
	 */
	private void widgetRectangleRefreshTask(Activity activity) {
		if (GBApplication.getIsAppInForeground()) {
			getWidgetRectangle(activity);
		} else {
			startRefreshTask(() -> widgetRectangleRefreshTask(activity));
		}
	}
	
	private void getWidgetRectangle(Activity activity) {

		// Refreshes mItem from the campaign cache or the network before its rectangle lists are
		// read.
		getBannersAndSplashes(mItem);

		if (mItem != null) {

			// The link and internal lists are indexed in parallel with the image list, so the
			// index chosen here is used in all three.
			final ArrayList<String> listImageUrl = mItem.getHomeRectangleImageUrl();
			final ArrayList<String> listLinkUrl = mItem.getHomeRectangleLinkUrl();
			final ArrayList<String> listInternalUrl = mItem.getHomeRectangleInternalUrl();

			if (listImageUrl == null || listImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			// Stores the choice in the field and in a local copy. The click listeners below read
			// the local copy, so a later refresh that overwrites the field does not change them.
			final int index = this.index = getAdNewIndex(listImageUrl);

			final String imageUrl = listImageUrl.get(index);
			ImageView adImage = loadBitmap(imageUrl, activity, "homeRectangle");

			if (adImage != null) {

				// An internal link takes priority over an external one. When both are present, the
				// external URL is only requested in the background as a click ping, and the
				// internal link is what gets opened.
				if (listInternalUrl != null && listInternalUrl.size() > 0 && listInternalUrl.get(index) != null && listInternalUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if(listLinkUrl != null && listLinkUrl.size() != 0 && Utils.isStringValid(listLinkUrl.get(index))) {
								// Call link to warn the app about the click
								(new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(listLinkUrl.get(index), null);
										return null;
								}}).execute();
							}

							// Launch internal link
							GBLinksManager.instance().processInternalLink(listInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, listInternalUrl.get(index), null));
						}
					});

				} else if (listLinkUrl != null && listLinkUrl.size() != 0 && listLinkUrl.get(index) != null && listLinkUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentUtils.doActionView(activity, listLinkUrl.get(index));
						}
					});
				}
				
				// The next refresh is scheduled only after a successful image load. On failure no
				// refresh is queued.
				startRefreshTask(() -> widgetRectangleRefreshTask(activity));

				mListener.didGetBanner(adImage);

			} else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}

	}

	private void widgetBannerRefreshTask(Activity activity) {
		if (GBApplication.getIsAppInForeground()) {
			getWidgetBanner(activity);
		} else {
			startRefreshTask(() -> widgetBannerRefreshTask(activity));
		}
	}

	private void getWidgetBanner(Activity activity) {

		// Refreshes mItem before the home-banner lists are read.
		getBannersAndSplashes(mItem);

		if (mItem != null) {

			final ArrayList<String> listImageUrl = mItem.getHomeBannerImageUrl();
			final ArrayList<String> listLinkUrl = mItem.getHomeBannerLinkUrl();
			final ArrayList<String> listInternalUrl = mItem.getHomeBannerInternalUrl();

			if (listImageUrl == null || listImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			// Same selection as the rectangle: the field records the choice for the next pick, and
			// the final local copy is what the click listeners capture.
			final int index = this.index = getAdNewIndex(listImageUrl);

			final String imageUrl = listImageUrl.get(index);
			ImageView adImage = loadBitmap(imageUrl, activity, "homeBanner");

			if (adImage != null) {

				if (listInternalUrl != null && listInternalUrl.size() > 0 && listInternalUrl.get(index) != null && listInternalUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if(listLinkUrl != null && listLinkUrl.size() != 0 && Utils.isStringValid(listLinkUrl.get(index))) {
								// Call link to warn the app about the click
								(new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(listLinkUrl.get(index), null);
										return null;
									}}).execute();
							}

							// Launch internal link
							GBLinksManager.instance().processInternalLink(listInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, listInternalUrl.get(index), null));
						}
					});

				} else if (listLinkUrl != null && listLinkUrl.size() != 0 && listLinkUrl.get(index) != null && listLinkUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentUtils.doActionView(activity, listLinkUrl.get(index));
						}
					});
				}

				// Schedules the next reload of the home banner, one refresh period from now.
				startRefreshTask(() -> widgetBannerRefreshTask(activity));

				mListener.didGetBanner(adImage);

			} else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}

	}

	/**
	 * Draws random positions until one differs from the last shown. For example, with 3 images and
	 * a previous index of 1, it retries until it gets 0 or 2. When the previous index is -1, the
	 * first draw is accepted. A single-image list always yields 0.
	 */
	private int getAdNewIndex(ArrayList<String> list) {

		int newIndex = index;

		// The retry loop needs at least two entries. With one entry every draw would repeat the
		// last index and the loop would never end.
		if (list.size() > 1) {
			while (newIndex == index) {
				Random generator = new Random();
				newIndex = generator.nextInt(list.size());
			}
		} else {
			newIndex = 0;
		}

		return newIndex;
	}

	@Override
	public void getBanner(Activity activity) {
		GBLog.v(TAG, "getting internal banner");

		getBannersAndSplashes(mItem);
		// Always fetches or reuses the cache first, unlike getSplash, which skips the fetch for
		// preloaded items.
		downloadBitmapAndSetBanner(activity);
	}

	private void bannerRefreshTask(Activity activity) {
		if (GBApplication.getIsAppInForeground()) {
			downloadBitmapAndSetBanner(activity);
		} else {
			startRefreshTask(() -> bannerRefreshTask(activity));
		}
	}

	private void downloadBitmapAndSetBanner(final Activity activity) {

		GBLog.v(TAG, "downloadBitmapAndSetBanner");

		if (mItem != null) {

			GBLog.v(TAG, "Setting bitmap in banner");

			final ArrayList<String> listImageUrl = mItem.getBannerImageUrl();
			final ArrayList<String> listLinkUrl = mItem.getBannerLinkUrl();
			final ArrayList<String> listInternalUrl = mItem.getBannerInternalUrl();

			if (listImageUrl == null || listImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			// Selects a banner image that differs from the previous one, by the same rule as the
			// widget paths.
			final int index = this.index = getAdNewIndex(listImageUrl);

			final String imageUrl = listImageUrl.get(index);
			// The "banner" type makes loadBitmap cap the height and, in floating tab bar mode,
			// round the corners.
			ImageView adImage = loadBitmap(imageUrl, activity, "banner");

			if (adImage != null) {

				if (listInternalUrl != null && listInternalUrl.size() > 0 && listInternalUrl.get(index) != null && listInternalUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if(listLinkUrl != null && listLinkUrl.size() != 0 && Utils.isStringValid(listLinkUrl.get(index))) {
								// Call link to warn the app about the click
								(new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(listLinkUrl.get(index), null);
										return null;
									}}).execute();
							}

							// Launch internal link
							GBLinksManager.instance().processInternalLink(listInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, listInternalUrl.get(index), null));

						}
					});

				} else if (listLinkUrl != null && listLinkUrl.size() != 0 && listLinkUrl.get(index) != null && listLinkUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtils.doActionView(activity, listLinkUrl.get(index));
						}
					});
				}
				
				// Keeps the regular banner rotating with the shared refresh period.
				startRefreshTask(() -> bannerRefreshTask(activity));

				mListener.didGetBanner(adImage);

			} else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}

	}

	private void downloadBitmapAndSetSplash(final Activity activity) {

		GBLog.v(TAG, "downloadBitmapAndSetSplash");

		if (mItem != null) {

			GBLog.v(TAG, "Setting bitmap in splash");

			final ArrayList<String> listImageUrl = mItem.getSplashImageUrl();
			final ArrayList<String> listLinkUrl = mItem.getSplashLinkUrl();
			final ArrayList<String> listInternalUrl = mItem.getSplashInternalUrl();

			if (listImageUrl == null || listImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetSplash();
				}
				return;
			}

			// The splash shares the index field with the banners, so it also avoids the image that
			// any of this handler's paths last showed.
			final int index = this.index = getAdNewIndex(listImageUrl);

			final String strImageUrl = listImageUrl.get(index);
			ImageView adImage = loadBitmap(strImageUrl, activity, "splash");

			if (adImage != null) {

				if (listInternalUrl != null && listInternalUrl.size() > 0 && listInternalUrl.get(index) != null && listInternalUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The splash variant checks for null and empty directly, where the
							// other paths call Utils.isStringValid.
							if(listLinkUrl != null && listLinkUrl.size() != 0 && listLinkUrl.get(index) != null && listLinkUrl.get(index).length() > 0) {
								// Call link to warn the app about the click
								(new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(listLinkUrl.get(index), null);
										return null;
									}}).execute();
							}

							// Launch internal link
							GBLinksManager.instance().processInternalLink(listInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, listInternalUrl.get(index), null));

							// Closes the activity that hosts the splash view once the link has
							// been opened, so the user does not come back to the splash.
							if (v.getContext() instanceof Activity) {
								((Activity) v.getContext()).finish();
							}
						}
					});

				} else if (listLinkUrl != null && listLinkUrl.size() != 0 && listLinkUrl.get(index) != null && listLinkUrl.get(index).length() > 0) {
					adImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtils.doActionView(activity, listLinkUrl.get(index));
							if (v.getContext() instanceof Activity) {
								((Activity) v.getContext()).finish();
							}
						}
					});
				}

				// The splash is delivered once, and no refresh task is scheduled for it.
				mListener.didGetSplash(adImage, true, true, this);

			} else {
				mListener.didFailGetSplash();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}

	}

	@Override
	public void getSplash(Activity activity) {		
		// Preloaded items already carry their splash data, so the network or cache step is skipped
		// and the stored lists are used as they are.
		if (!mItem.isPreloadedData()) {
			getBannersAndSplashes(mItem);
		}

		downloadBitmapAndSetSplash(activity);
	}

	public void getBannersAndSplashes(InternalAdItem item) {

		JsonNode itemObject = null;

		try {

			// Fetches when nothing has been cached yet or the cached copy is older than five
			// seconds. Otherwise it reuses the shared tree.
			if (campaignsNodeTimestamp < 0 || !isCacheValid()) {

				// we want data fresh
				mItem.resetCampain();

				// call ads json					
				HashMap<String, String> extraParams = new HashMap<String, String>(1);
				// Sends the platform as a request parameter to the ad-settings call.
				extraParams.put("platform", "android");

				String url = GBLinksManager.getAppBaseURL() + "/apiv3/getAdSettings";

				HttpResult result = GBNetworkManager.instance().get(url, extraParams);

				// A non-2XX response reports failure to the listener as a banner failure, even
				// when the caller is loading a splash.
				if (!result.is2XX()) {
					GBLog.w(TAG, "Impossible to get campaigns");
					item = null;
					mListener.didFailGetBanner();
				}

				// Only the first line of the body is read, so the response is expected to be JSON
				// on a single line.
				BufferedReader in = new BufferedReader(new InputStreamReader(result.getDownloadStream()));

				String lineRead = in.readLine();

				in.close();

				GBLog.d(TAG, "String received : " + lineRead);

				final ObjectMapper objectMapper = new ObjectMapper();

				JsonNode rootNode = objectMapper.readTree(lineRead);

				// Stores the parsed tree and stamps the current time. From then on, isCacheValid
				// measures the five-second window from this moment.
				setCampaignsCacheData(rootNode);
			}

			// Runs even when the cache was fresh, so every call merges the cached campaign entry
			// into the item again. Campaigns are looked up by the item's campaign id.
			itemObject = getAdItemObject(item.getCampaignId());

			if (itemObject != null) {
				item.completeAdItemWithJson(itemObject);
			}

		} catch (Exception e) {
			// Any failure while fetching, reading or parsing, or while applying the campaign, is
			// reported to the listener as a banner failure.
			GBLog.w(TAG, "Impossible to read result");
			mListener.didFailGetBanner();
		}

	}

	/**
	 * Downloads and decodes the image on the calling thread, then sizes the view by ad type. It
	 * returns null when the stream cannot be decoded or the download fails before the view is
	 * created.
	 */
	public ImageView loadBitmap(String strUrl, Context context, String type) {

		URL url;
		ImageView imageView = null;

		try {
			url = new URL(strUrl);

			URLConnection connection = url.openConnection();
			InputStream inputStream = connection.getInputStream();

			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

			if (bitmap == null)
				return null;

			DisplayMetrics display = context.getResources().getDisplayMetrics();

			int width = display.widthPixels;

			imageView = new ImageView(context);

			if (type.contentEquals("homeBanner") || type.contentEquals("banner")) {
				imageView.setBackgroundColor(Color.TRANSPARENT);

				// Scales the image height to the full screen width. For a 320x50 image on a
				// 1080-pixel-wide screen, this gives ceil(168.75) = 169.
				int heightFromRatio = (int) Math.ceil((float) width / (float) bitmap.getWidth() * (float) bitmap.getHeight());
				int height = heightFromRatio;

				if (bitmap.getWidth() < width) {
					GBLog.i(TAG, "resizing");
					// For images narrower than the screen, the height is recomputed with integer
					// division, which rounds down. The same 320x50 image gives 1080*50/320 = 168.
					height = width * bitmap.getHeight() / bitmap.getWidth();
				}
				// Caps the banner at 15% of the screen height. On a 2400-pixel-tall screen the
				// limit is 360, so 168 stays 168.
				height = (int) Math.min(height, 0.15 * display.heightPixels);

				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

				// For the internal ads with Floating tabbar we round the bitmap. To do it the first step is to create an rounded drawable
				if (type.contentEquals("banner") && (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)){
					
					GBSettingsShape shapeNew = new  GBSettingsShape();
					shapeNew.setType(GBUIShape.ShapeType.ROUNDED);
					Drawable myDrawable = UiUtils.bitmapToRoundedDrawable(bitmap, context.getResources(),
							GBUiUtils.INSTANCE.getRadiusForShape(context, GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeNew)));
							
					imageView.setImageDrawable(myDrawable);
					return imageView;
				}

			} else if (type.contentEquals("homeRectangle")) {

				// Uses the widget width from resources, capped at the screen width, with a fixed
				// height-to-width ratio. For example, a width of 300 gives a height of 249.
				int width2 = context.getResources().getDimensionPixelSize(R.dimen.widget_ads_rectangle_width);
				if (width2 > UiUtils.getScreenWidth(context)){
					width2 = UiUtils.getScreenWidth(context);
				}
				int height2 = (int) (width2 * .83);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(width2, height2));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


			} else if (type.contentEquals("splash")) {
				imageView.setBackgroundColor(Color.BLACK);
				// The splash fills its parent on a black background, and the image is scaled to
				// fit inside it.
				int width2 = ViewGroup.LayoutParams.MATCH_PARENT;
				int height2 = ViewGroup.LayoutParams.MATCH_PARENT;
				imageView.setLayoutParams(new ViewGroup.LayoutParams(width2, height2));

				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			// Types not matched above get the bitmap with no layout parameters of their own.
			imageView.setImageBitmap(bitmap);

		} catch (MalformedURLException e) {
			GBLog.w(TAG, "problem loading image (malformed url)");
		} catch (IOException e) {
			GBLog.w(TAG, e.getMessage());
		}

		return imageView;
	}

	private static JsonNode getAdItemObject(String campaignId) {
		if (campaignsNodeCached != null) {
			// Campaigns sit under the "campains" key, keyed by campaign id. An unknown id yields
			// null, and the caller then leaves the item unchanged.
			return campaignsNodeCached.get("campains").get(campaignId);
		}

		return null;
	}

	private static boolean isCacheValid() {
		// The -1 initial value fails this test, so an empty cache is never treated as valid.
		if (campaignsNodeTimestamp > 0) {
			Calendar now = Calendar.getInstance();

			// cache valid during maximum 5 secs
			if (now.getTimeInMillis() - campaignsNodeTimestamp < 5000) {
				return true;
			}
		}

		return false;
	}

	private static void setCampaignsCacheData(JsonNode node){
		campaignsNodeCached = node;

		Calendar now = Calendar.getInstance();
		campaignsNodeTimestamp = now.getTimeInMillis();
	}

	@Override
	public void stopAutoRefresh() {
		stopRefreshTask();
		// Stops the pending refresh and then the executor thread. This handler cannot schedule
		// refreshes afterwards.
		mScheduledExecutor.shutdownNow();
	}

	@Override
	public void refreshAdWidget(Activity activity, String type) {
		// Reuses the same path as the first load. That path cancels and restarts the refresh
		// timer, so a manual refresh resets the period.
		getWidgetAdContent(activity, type);
	}

	@Override
	public boolean showInterstitial() {
		AdInterstitialActivity.showAdInterstitialActivity(mItem);
		// Opens the interstitial screen for the current item, then returns whatever the base
		// handler reports.
		return super.showInterstitial();
	}

	@Override
	public void initPreLoad(final boolean displayAfterLoad) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				GBLog.d(TAG, "initPreLoad");
				// The fetch runs off the main thread. onPostExecute then runs on the main thread,
				// after the item has been filled.
				getBannersAndSplashes(mItem);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (displayAfterLoad) {
					showInterstitial();
				}
			}

		}.execute();
	}


	@Override
	public boolean isPreloaded() {
		// Counts as preloaded only when the item is flagged as preloaded and also has at least one
		// splash image to show.
		return mItem != null && mItem.isPreloadedData()
				&& mItem.getSplashImageUrl() != null &&
				!mItem.getSplashImageUrl().isEmpty();
	}


	@Override
	public boolean canPreload() {
		return true;
	}

	@Override
	public void stop() {

	}

	@Override
	public void refreshAdViewBanner(Activity activity) {

	}

	@Override
	public void fetchOpenAd(boolean showWhenLoaded) {

	}

	@Override
	public void showOpenAd() {

	}

	@Override
	public boolean getOpenAdShownAtLaunch() {
		return false;
	}

	@Override
	public void setOpenAdShownAtLaunch(boolean isOpenAdShown) {

	}

	@Override
	public LiveData<OpenAdState> getOpenAdState() {
		return null;
	}
}
