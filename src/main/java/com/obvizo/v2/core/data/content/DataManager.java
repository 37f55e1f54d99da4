/*
 * A process-wide singleton that runs network and disk work on GBThreadPoolExecutor threads and
 * posts listener results through a main-looper Handler. Init downloads the settings and installs
 * them when their timestamp changed. It then fetches plugin files, settings images, fonts and the
 * language, reporting progress as a percent. Feed and single-item results are parsed into GBItems,
 * stored by id in a synchronized memory map mirrored on disk, and read back by the detail screens;
 * first feed pages are also memoized per section and subsection. Favorites live in an
 * insertion-ordered map, loaded lazily from a JSON file and rewritten after each change.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.BlurBuilderV2;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.APIUrlHelper;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's data: the settings JSON and the language JSON (downloaded from the platform server at
 * start and kept in the sandbox), the section feeds and the items they hold (kept by id for the
 * detail screens), the favorites, the settings images and fonts, the plugin files and data, the
 * pushes.
 * <p>
 * Lists come in the envelope {"stat":"ok","items":[...],"next_page":"&lt;url&gt;"} ("page_infos"
 * for the SoundCloud and Twitter sections); listeners are called on the main thread.
 */
public class DataManager implements IDataManager {

	private static final String TAG = DataManager.class.getSimpleName();

	/**
	 * File names inside the settings and favorites caches. The timestamp file sits next to the
	 * settings JSON, so both survive restarts.
	 */
	private static final String SETTINGS_FILE = "settings_json";
	private static final String SETTINGS_TIMESTAMP_FILE = "settings_timestamp";
	private static final String FAVORITES_FILE = "favorites_json";

	/**
	 * Created lazily by instance(). The synchronized accessor makes concurrent first calls share
	 * one object.
	 */
	private static DataManager sInstance;

	public static synchronized DataManager instance() {
		if (sInstance == null) {
			sInstance = new DataManager();
		}
		return sInstance;
	}

	/**
	 * Favorites keep their own download state: the bookmark screens wait for this after asking
	 * for the up to date version of the favorites.
	 */
	public interface FavoritesDownloadListener {
		void onDownloadFinished();
	}

	/**
	 * Reports the outcome of loadItemImage. Failure is also reported for an invalid URL, before
	 * any request is made.
	 */
	public interface OnLoadItemImageListener {
		void onImageLoadedSuccess();
		void onImageLoadedFailed();
	}

	/**
	 * Both callbacks carry the URL as it was passed in, before it was made absolute.
	 */
	public interface OnLoadItemImageBitmapListener {
		void onImageLoaded(String url, Bitmap bitmap);
		void onImageLoadFailed(String url);
	}

	/**
	 * One shared Jackson mapper parses the settings, language and cached JSON. readTree can be
	 * called from several threads once the mapper is configured.
	 */
	private final ObjectMapper mObjectMapper = new ObjectMapper();
	/**
	 * Everything posted through this handler runs on the main thread, whichever worker produced
	 * the result.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** Same folder as PluginFilesManager's and the settings images' */
	private final DiskCache mSettingsCache;
	/**
	 * Holds downloaded item images, KML and GeoJSON texts, and plugin data and media.
	 * clearPluginCache empties it whole.
	 */
	private final DiskCache mDataCache;
	/**
	 * Only the favorites JSON file is kept here.
	 */
	private final DiskCache mFavoritesCache;
	/**
	 * Disk mirror of mItemsCache. It is read when the memory map misses and emptied together with
	 * it in clearItemsCache.
	 */
	private final ItemsDiskCache mItemsDiskCache;
	/**
	 * Decoded settings bitmaps, looked up by image id and requested size.
	 */
	private final BitmapCache mBitmapCache = new BitmapCache();

	/**
	 * Loaded lazily by getSettings and replaced by installSettings. Both run under this object's
	 * lock.
	 */
	private JsonNode mSettings;
	/**
	 * 0 means not yet read from disk, or reset. getSettingsTimestamp reads the file again while
	 * the value is 0.
	 */
	private long mSettingsTimestamp;
	/**
	 * Parsed language JSON by code. Every access locks the map itself, not the DataManager.
	 */
	private final Map<String, JsonNode> mLanguages = new HashMap<>();

	/** Items of the feeds and lookups by their id ("article12") */
	private final Map<String, GBItem> mItemsCache = Collections.synchronizedMap(new HashMap<String, GBItem>());
	/** The first page of each feed (section id + subsection index) */
	private final Map<String, ItemsContainer> mFirstPages = Collections.synchronizedMap(new HashMap<String, ItemsContainer>());
	/** Favorites by item id, in the order they were added, with the section each was added in */
	private LinkedHashMap<String, FavoriteEntry> mFavorites;
	/**
	 * Typefaces by font name. Typeface.DEFAULT is stored for unreadable fonts so they are not
	 * tried again. The map is cleared when new settings are installed.
	 */
	private final Map<String, Typeface> mTypefaces = new HashMap<>();
	/**
	 * Rasterized resource drawables by id, guarded by the synchronized getBitmapFromResources.
	 */
	private final Map<Integer, Bitmap> mResourceBitmaps = new HashMap<>();

	/**
	 * Pairs a favorite item with the section it was added from. sectionId is null when the stored
	 * entry had none.
	 */
	private static class FavoriteEntry {
		final GBItem item;
		final String sectionId;

		FavoriteEntry(GBItem item, String sectionId) {
			this.item = item;
			this.sectionId = sectionId;
		}
	}

	/**
	 * Each cache gets its own folder under the sandbox prefix. That is why clearPluginCache and
	 * clearItemsCache can empty one without the others.
	 */
	private DataManager() {
		String prefix = GBApplication.getSandboxDirPrefix();
		mSettingsCache = new DiskCache(prefix + "settings");
		mDataCache = new DiskCache(prefix + "data");
		mFavoritesCache = new DiskCache(prefix + "favorites");
		mItemsDiskCache = new ItemsDiskCache(prefix + "items");
	}

	//
	// INIT: settings, plugin files, images, fonts and language
	//

	/**
	 * Downloads the settings. When their timestamp differs from the kept one (or the kept one was
	 * reset to 0) they replace the kept copy and the caches built from the old ones are dropped.
	 * Then the plugin files, the settings images and fonts and the language are downloaded. When
	 * the settings can't be downloaded the kept copy is used, and without one the init fails.
	 */
	@Override
	public void init(final InitListener listener) {
		// Downloads and disk writes all happen on this worker. Only the final success flag is
		// posted back to the main thread.
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				final boolean success = initSettings(listener);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null listener is allowed: the init still runs, but nobody is told.
						if (listener != null) {
							listener.onInitDone(success);
						}
					}
				});
			}
		});
	}

	private boolean initSettings(final InitListener listener) {
		// Blocking download, run on the executor thread started by init.
		JsonNode downloaded = downloadJson(GBApplication.getAppBaseUrl() + "/apiv3/getSettings?platform=android");

		// On a failed download or a non-object answer, the kept settings are used. Only the
		// navigation paths are rebuilt in that case; plugin files, resources and the language are
		// not refreshed.
		if (downloaded == null || !downloaded.isObject()) {
			GBLog.w(TAG, "Settings not downloaded, the kept ones are used");
			// With no kept copy either, for example on a first launch offline, init reports
			// failure.
			if (getSettings() == null) {
				return false;
			}
			NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();
			return true;
		}

		// A missing or non-numeric timestamp reads as 0, and 0 always installs the downloaded
		// settings.
		long timestamp = downloaded.path("timestamp").asLong(0);
		// Installs on a first run, when the server timestamp differs from the kept one, or when
		// either of them is 0. For example, kept 42 and downloaded 42 keep the current copy and
		// every cache built from it.
		if (getSettings() == null || timestamp != getSettingsTimestamp() || timestamp == 0) {
			installSettings(downloaded, timestamp);
		}
		// Rebuilt after any install, so the navigation reads the settings now in place.
		NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();

		final JsonNode settings = getSettings();
		final Map<String, String> resources = getSettingsResourcesToDownload(settings);
		// Counts one step per plugin, section URL, file and resource, plus one for the language;
		// Math.max keeps the divisor at least 1. For example, 2 plugins, 3 section URLs, 0 files
		// and 4 resources give 10 steps, so 5 done reports 50%.
		final int total = Math.max(1, Settings.getArrayStringValuesFromJson(settings, "plugins").size()
				+ Settings.getStringValuesFromJson(settings, "sectionUrl").size()
				+ Settings.getArrayStringValuesFromJson(settings, "files").size()
				+ resources.size() + 1);
		// A one-element array, so that the anonymous callback can update the counter captured from
		// this method.
		final int[] done = {0};
		final OnDownloadCallback progress = new OnDownloadCallback() {
			@Override
			public void progressIncrementation(int incrementation) {
				done[0] += incrementation;
				// Integer math: 7 of 10 steps gives 70. The min caps the value at 100 if more
				// increments arrive than were counted.
				final int percent = Math.min(100, done[0] * 100 / total);
				if (listener != null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onInitProgress(percent);
						}
					});
				}
			}
		};

		// Plugin files come first, then settings images and fonts, then the language. The language
		// URL takes its base from the settings now installed.
		PluginFilesManager.getInstance().initDataManager(settings, true, progress);
		downloadSettingsResources(resources, progress);
		downloadLanguage(getLanguageCode());
		// The language's own step, counted by the +1 in total.
		progress.progressIncrementation(1);
		return true;
	}

	/**
	 * Holds the same lock as getSettings and the timestamp accessors. A reader therefore sees
	 * either the old settings or the new ones with their timestamp, never a mix.
	 */
	private synchronized void installSettings(JsonNode settings, long timestamp) {
		GBLog.important(TAG, "New settings, timestamp " + timestamp);
		mSettingsCache.saveText(settings.toString(), SETTINGS_FILE);
		mSettings = settings;
		setSettingsTimestamp(timestamp);

		// What was built from the previous settings
		Settings.invalidateSettings();
		// Items, first pages, languages and typefaces were built from the old settings, so they
		// are dropped. Each is rebuilt lazily, or on the download that follows in initSettings.
		clearItemsCache();
		synchronized (mLanguages) {
			mLanguages.clear();
		}
		synchronized (mTypefaces) {
			mTypefaces.clear();
		}
	}

	/**
	 * The settings images, icons and fonts: their absolute URL mapped to the URL the settings give,
	 * which names their file in the settings cache.
	 */
	private Map<String, String> getSettingsResourcesToDownload(JsonNode settings) {
		// A set, so an URL named under several keys is downloaded only once.
		Set<String> urls = new HashSet<>();
		urls.addAll(Settings.getImages3xUrlFromJson(settings));
		urls.addAll(Settings.getStringValuesFromJson(settings, "imageUrl"));
		urls.addAll(Settings.getStringValuesFromJson(settings, "pngUrl"));
		urls.addAll(Settings.getStringValuesFromJson(settings, "urlFont"));

		String baseUrl = GBLinksManager.getResourceBaseURLFromSettings(settings);
		Map<String, String> resources = new HashMap<>();
		for (String url : urls) {
			// URLs that cannot be made absolute are skipped. The key is the download URL. The
			// value, as the settings give it, becomes the cache file name, so getSettingsBitmap
			// and getTypeface find the file by that same string.
			String absoluteUrl = GBLinksManager.buildAbsoluteUrl(url, baseUrl);
			if (absoluteUrl != null) {
				resources.put(absoluteUrl, url);
			}
		}
		return resources;
	}

	private void downloadSettingsResources(Map<String, String> resources, OnDownloadCallback progress) {
		for (Map.Entry<String, String> resource : resources.entrySet()) {
			// A file already on disk from an earlier init is not downloaded again, but it still
			// counts for progress.
			if (!mSettingsCache.getFile(resource.getValue(), false).exists()) {
				HttpResult result = GBNetworkManager.instance().get(resource.getKey(), null);
				// A non-2XX answer or a missing stream is logged and skipped. The init goes on,
				// and the image stays missing until a later init.
				if (result.is2XX() && result.getDownloadStream() != null) {
					mSettingsCache.saveDataStream(result.getDownloadStream(), resource.getValue());
				} else {
					GBLog.w(TAG, "Fail to download " + resource.getKey() + ", error " + result.getHTTPCode());
				}
			}
			progress.progressIncrementation(1);
		}
	}

	private String getLanguageCode() {
		// Language code from the settings key "lg", or "en" when it is absent.
		return Settings.getString(getSettings(), "lg", "en");
	}

	private void downloadLanguage(String languageCode) {
		// Only a JSON object answer is kept, on disk under "<code>__json" and in memory. Otherwise
		// the earlier file, if any, stays for getLanguage.
		JsonNode language = downloadJson(GBLinksManager.getResourceBaseURLFromSettings(getSettings()) + "/apiv3/getLanguage/" + languageCode);
		if (language != null && language.isObject()) {
			mSettingsCache.saveText(language.toString(), languageCode + "__json");
			synchronized (mLanguages) {
				mLanguages.put(languageCode, language);
			}
		}
	}

	/**
	 * Null on a non-2XX status or an unparsable body, so callers need only one null check.
	 */
	private JsonNode downloadJson(String url) {
		HttpResult result = GBNetworkManager.instance().get(url, null);
		if (!result.is2XX()) {
			GBLog.w(TAG, "Fail to download " + url + ", error " + result.getHTTPCode());
			return null;
		}
		try {
			return mObjectMapper.readTree(result.getBody());
		} catch (Exception e) {
			GBLog.e(TAG, "Invalid JSON from " + url, e);
			return null;
		}
	}

	/**
	 * Null when the file is missing or is not valid JSON. filename is relative to the cache
	 * folder.
	 */
	private JsonNode readJson(DiskCache cache, String filename) {
		if (!cache.getFile(filename, false).exists()) {
			return null;
		}
		try {
			return mObjectMapper.readTree(cache.getText(filename));
		} catch (Exception e) {
			GBLog.e(TAG, "Invalid JSON in " + filename, e);
			return null;
		}
	}

	/**
	 * The settings in use: the last installed ones, read back from the sandbox after a restart;
	 * null before the first successful download.
	 */
	@Override
	public synchronized JsonNode getSettings() {
		// After a restart the field is null, so the copy saved by installSettings is read once. It
		// stays null until the first successful install.
		if (mSettings == null) {
			mSettings = readJson(mSettingsCache, SETTINGS_FILE);
		}
		return mSettings;
	}

	@Override
	public synchronized long getSettingsTimestamp() {
		// The file is read only while the field is 0. A file holding "0" or unparsable text is
		// therefore read again on each call.
		if (mSettingsTimestamp == 0 && mSettingsCache.getFile(SETTINGS_TIMESTAMP_FILE, false).exists()) {
			try {
				mSettingsTimestamp = Long.parseLong(mSettingsCache.getText(SETTINGS_TIMESTAMP_FILE).trim());
			} catch (Exception e) {
				GBLog.e(TAG, "Invalid settings timestamp", e);
			}
		}
		return mSettingsTimestamp;
	}

	/**
	 * 0 makes the kept settings out of date: the next init installs the downloaded ones.
	 */
	@Override
	public synchronized boolean setSettingsTimestamp(long settingsTimestamp) {
		// Returns whether the file write succeeded. The in-memory value changes either way.
		mSettingsTimestamp = settingsTimestamp;
		return mSettingsCache.saveText(String.valueOf(settingsTimestamp), SETTINGS_TIMESTAMP_FILE);
	}

	@Override
	public JsonNode getLanguage(String languageCode) {
		// Memory first, then the file saved by downloadLanguage. Null when neither has the code.
		synchronized (mLanguages) {
			JsonNode language = mLanguages.get(languageCode);
			if (language == null) {
				language = readJson(mSettingsCache, languageCode + "__json");
				if (language != null) {
					mLanguages.put(languageCode, language);
				}
			}
			return language;
		}
	}

	//
	// ITEMS
	//

	/**
	 * The first page of a section's feed (of one of its subsections when subsectionIndex &gt;= 0).
	 *
	 * @param useCache true to get the page already loaded, if any (subsection switches); false to
	 *                 load it again (refresh)
	 */
	@Override
	public void getItems(final ItemsListener listener, final String sectionId, final int subsectionIndex, final boolean useCache) {
		// Memo key of the first page; for example section "12" with no subsection gives "12/-1",
		// and subsection 0 gives "12/0".
		final String key = sectionId + "/" + subsectionIndex;
		ItemsContainer cached = mFirstPages.get(key);
		// A memoized page is handed over as the same container object. With useCache false the
		// page is always reloaded, and the memo is overwritten only if the download succeeds.
		if (useCache && cached != null) {
			notifyItems(listener, cached);
			return;
		}

		// A negative index means the section itself; 0 and above pick a subsection.
		GBContentSource contentSource = subsectionIndex >= 0
				? Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subsectionIndex)
				: Settings.getGbsettingsSectionsContentsourceObject(sectionId);
		String url = contentSource.getRequestStringWithSortReplacement();
		// Only geolocated sources get a position added before the request.
		if (url != null && contentSource.useGeoloc()) {
			url = GBContentSource.putGeolocInUrl(url, null);
		}
		// Only this path passes a memo key, so only first pages loaded here are memoized.
		loadItems(listener, url, sectionId, subsectionIndex, false, key);
	}

	/**
	 * A page of items from its URL (a next page, a push, a users list...).
	 */
	@Override
	public void getItems(ItemsListener listener, String url, String sectionId, int subsectionIndex, String sortingName, boolean isMyPosts,
						 boolean isFirstPage, boolean isLoadMore, boolean forceRefresh, boolean isScratcher) {
		// Pages loaded by URL are never memoized, because the key passed is null.
		loadItems(listener, url, sectionId, subsectionIndex, isLoadMore, null);
	}

	@Override
	public void getItemsByGeolocWithLocation(ItemsListener listener, String sectionId, int subsectionIndex, Location location) {
		GBContentSource contentSource = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subsectionIndex);
		String url = contentSource.getRequestStringWithSortReplacement();
		// A source without a request URL goes to loadItems as null and reports failure there,
		// instead of getting a location added.
		loadItems(listener, url == null ? null : GBContentSource.putGeolocInUrl(url, location), sectionId, subsectionIndex, false, null);
	}

	@Override
	public void getComments(ItemsListener listener, String url, boolean asynchroneous) {
		// A feed without a section: no page infos are parsed and nothing is memoized.
		loadItems(listener, url, null, -1, false, null);
	}

	private void loadItems(final ItemsListener listener, final String url, final String sectionId, final int subsectionIndex,
						   final boolean isLoadMore, final String firstPageKey) {
		// A null or invalid URL still gets itemsNotRetrieved, posted like any other result.
		if (!Utils.isStringValid(url)) {
			GBLog.w(TAG, "No feed for section " + sectionId);
			notifyItems(listener, null);
			return;
		}
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				// Blocking download and parse. Items are cached by id during the parse.
				ItemsContainer container = downloadItems(url, sectionId);
				if (container != null) {
					// Set on the container before it is memoized or delivered, so a memoized page
					// keeps the flags of the load that produced it.
					container.isLoadMore = isLoadMore;
					container.subsectionIndex = subsectionIndex;
					// Only successful pages are memoized, so a failed refresh keeps the earlier
					// first page in mFirstPages.
					if (firstPageKey != null) {
						mFirstPages.put(firstPageKey, container);
					}
				}
				notifyItems(listener, container);
			}
		});
	}

	/**
	 * @return the page, or null when it could not be downloaded or read
	 */
	private ItemsContainer downloadItems(String url, String sectionId) {
		HttpResult result = GBNetworkManager.instance().get(url, null);
		if (!result.is2XX()) {
			GBLog.w(TAG, "Fail to download " + url + ", error " + result.getHTTPCode());
			return null;
		}
		try {
			JSONObject json = new JSONObject(result.getBody());
			// Any stat other than "ok", including a missing one, counts as a failure.
			if (!"ok".equals(json.optString("stat"))) {
				return null;
			}
			ItemsContainer container = new ItemsContainer();
			container.items = parseItems(json.optJSONArray("items"));
			// A missing key and an explicit JSON null both give null, meaning no further page.
			// isNull is needed because optString would turn a JSON null into the text "null".
			container.nextPage = json.isNull("next_page") ? null : json.optString("next_page", null);
			// Null for sections other than SoundCloud and Twitter, or when the answer has no
			// "page_infos".
			container.infos = parsePageInfos(json.optJSONObject("page_infos"), sectionId);
			return container;
		} catch (Exception e) {
			GBLog.e(TAG, "Invalid feed " + url, e);
			return null;
		}
	}

	private List<GBItem> parseItems(JSONArray array) {
		List<GBItem> items = new ArrayList<>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Entries the factory rejects come back null and are dropped, so the list can be
				// shorter than the array.
				GBItem item = GBItemFactory.createItem(array.optJSONObject(i));
				if (item != null) {
					items.add(item);
				}
			}
		}
		// Each parsed item that has an id is saved in memory and on disk before the list is
		// returned, so detail screens can open it later.
		saveItemsIntoCache(items);
		return items;
	}

	private GBPageinfos parsePageInfos(JSONObject json, String sectionId) {
		if (json == null || sectionId == null) {
			return null;
		}
		// The service is checked first, so a SoundCloud section gets SoundCloud page infos
		// whatever its module type.
		if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD) {
			return new GBSoundCloudPageinfo(json);
		}
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.TWITTER) {
			return new GBTwitterPageInfos(json);
		}
		return null;
	}

	private void notifyItems(final ItemsListener listener, final ItemsContainer container) {
		if (listener == null) {
			return;
		}
		// Both outcomes go through the main handler, including the invalid-URL path. Callers
		// therefore get the callback on the main thread.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (container != null) {
					listener.itemsRetrieved(container);
				} else {
					listener.itemsNotRetrieved();
				}
			}
		});
	}

	/**
	 * The items of several widgets in one request: the answer's "items" maps each widget id to
	 * its items.
	 */
	@Override
	public void getAggregatedItems(final ItemsAggregatListener listener, final String url, final Map<String, String> params,
								   boolean isFirstPage, boolean isLoadMore, boolean forceRefresh) {
		// A relative URL is resolved against the content API base, with a scheme added. When it
		// cannot be made absolute, no request is made and the listener gets itemsNotRetrieved.
		final String absoluteUrl = GBLinksManager.buildAbsoluteUrl(url, APIUrlHelper.getContentSourceApiBaseUrl(true));
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				ItemsAggregatedContainer container = null;
				HttpResult result = absoluteUrl == null ? null : GBNetworkManager.instance().get(absoluteUrl, params);
				if (result != null && result.is2XX()) {
					try {
						// getJSONObject throws when "items" is missing or is not an object. That
						// lands in the catch and reports failure.
						JSONObject items = new JSONObject(result.getBody()).getJSONObject("items");
						container = new ItemsAggregatedContainer();
						// Widget ids keep the order the keys() iterator gives them.
						container.itemsByIdMap = new LinkedHashMap<>();
						Iterator<String> ids = items.keys();
						while (ids.hasNext()) {
							String id = ids.next();
							// A widget whose value is not an array gets an empty list, not an
							// error.
							container.itemsByIdMap.put(id, parseItems(items.optJSONArray(id)));
						}
					} catch (Exception e) {
						GBLog.e(TAG, "Invalid aggregated feed " + absoluteUrl, e);
						container = null;
					}
				}
				final ItemsAggregatedContainer finalContainer = container;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (finalContainer != null) {
							listener.itemsRetrieved(finalContainer);
						} else {
							listener.itemsNotRetrieved();
						}
					}
				});
			}
		});
	}

	//
	// USERS
	//

	@Override
	public void getUser(final String userId, final OneItemListener listener, final GBLinkContextBundle gbLinkContextBundle) {
		// Uses the same endpoint as items, but the result is built by createUserItem.
		loadOneItem(listener, GBLinksManager.getAppBaseURL() + "/apiv3/getItem/" + userId, gbLinkContextBundle, true);
	}

	@Override
	public void searchUsersByGeoloc(ItemsListener listener, String url, String sectionId, int subsectionIndex, String cacheName,
									boolean isFirstPage, boolean isLoadMore, boolean forceRefresh, Map<String, String> params) {
		// The last known position is added to the search URL before the request.
		loadUsers(listener, GBContentSource.putGeolocInUrl(url, GBGeolocManager.getInstance().getLastLocation()), sectionId, subsectionIndex, isLoadMore, params);
	}

	@Override
	public void searchUsers(ItemsListener listener, String url, String sectionId, int subsectionIndex, String cacheName, boolean isMyPosts,
							boolean isFirstPage, boolean isLoadMore, boolean forceRefresh, Map<String, String> params) {
		loadUsers(listener, url, sectionId, subsectionIndex, isLoadMore, params);
	}

	/**
	 * The first page of the users the section's search URL finds.
	 */
	@Override
	public void searchUsers(ItemsListener listener, String sectionId, int subsectionIndex, boolean asynchroneous, Map<String, String> params) {
		// The section's search URL, made absolute against the app base. A null result ends in
		// itemsNotRetrieved.
		String url = GBLinksManager.buildAbsoluteUrl(Settings.getGbsettingsSectionsSearchurl(sectionId), GBLinksManager.getAppBaseURL());
		loadUsers(listener, url == null ? null : GBContentSource.putGeolocInUrl(url, null), sectionId, subsectionIndex, false, params);
	}

	private void loadUsers(final ItemsListener listener, final String url, final String sectionId, final int subsectionIndex,
						   final boolean isLoadMore, final Map<String, String> params) {
		if (!Utils.isStringValid(url)) {
			notifyItems(listener, null);
			return;
		}
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				// A null item list from the parsed response is the failure signal.
				GBSearchResponseData response = new GBSearchResponseData(GBNetworkManager.instance().get(url, params), sectionId);
				ItemsContainer container = null;
				if (response.getListItems() != null) {
					container = new ItemsContainer();
					container.items = response.getListItems();
					container.nextPage = response.getNextPage();
					container.isLoadMore = isLoadMore;
					container.subsectionIndex = subsectionIndex;
					// Found users are cached by id so that their detail screens can be opened.
					saveItemsIntoCache(container.items);
				}
				notifyItems(listener, container);
			}
		});
	}

	//
	// ONE ITEM
	//

	/**
	 * @param sectionId the section the item belongs to
	 * @param itemId    the item's id as the server gives it (without its type)
	 */
	@Override
	public void getItemById(OneItemListener listener, String sectionId, String itemId, GBLinkContextBundle gbLinkContextBundle) {
		loadOneItem(listener, GBLinksManager.getAppBaseURL() + "/apiv3/getItem/" + itemId, gbLinkContextBundle, false);
	}

	@Override
	public void getItemByUrl(OneItemListener listener, String requestUrl, GBLinkContextBundle gbLinkContextBundle) {
		loadOneItem(listener, requestUrl, gbLinkContextBundle, false);
	}

	private void loadOneItem(final OneItemListener listener, final String url, final GBLinkContextBundle bundle, final boolean isUser) {
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				GBItem item = null;
				HttpResult result = GBNetworkManager.instance().get(url, null);
				if (result.is2XX()) {
					try {
						JSONArray items = new JSONObject(result.getBody()).optJSONArray("items");
						if (items != null && items.length() > 0) {
							// Only the first entry of "items" is used. An empty array, a non-2XX
							// answer or a JSON error gives itemNotRetrieved.
							item = isUser ? GBItemFactory.createUserItem(items.getJSONObject(0)) : GBItemFactory.createItem(items.getJSONObject(0));
						}
					} catch (Exception e) {
						GBLog.e(TAG, "Invalid item from " + url, e);
					}
				}
				if (item != null) {
					// A fetched item replaces any cached item with the same id.
					saveItemsIntoCache(Collections.singletonList(item));
				}
				final GBItem finalItem = item;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (finalItem != null) {
							listener.itemRetrieved(bundle, finalItem);
						} else {
							listener.itemNotRetrieved(bundle);
						}
					}
				});
			}
		});
	}

	//
	// ITEMS CACHE (the detail screens get their items by id)
	//

	@Override
	public void saveItemsIntoCache(List<? extends GBItem> itemList) {
		if (itemList == null) {
			return;
		}
		for (GBItem item : itemList) {
			// Items without an id could not be looked up, so they are skipped. A later item with
			// the same id overwrites the earlier one in both caches.
			if (item != null && item.getId() != null) {
				mItemsCache.put(item.getId(), item);
				mItemsDiskCache.saveGBItem(item);
			}
		}
	}

	@Override
	public GBItem getItemByIdInCache(String id) {
		if (id == null) {
			return null;
		}
		// Memory first, then disk. A disk hit is copied into memory, so the next lookup skips the
		// file.
		GBItem item = mItemsCache.get(id);
		if (item == null) {
			item = mItemsDiskCache.getGBItemById(id);
			if (item != null) {
				mItemsCache.put(id, item);
			}
		}
		return item;
	}

	@Override
	public GBItem getItemFromCacheForDetails(String itemId) {
		return getItemByIdInCache(itemId);
	}

	@Override
	public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> itemIdList) {
		// Ids missing from both caches are skipped, so the result can be shorter than the id list;
		// it keeps the list's order.
		List<GBItem> items = new ArrayList<>();
		if (itemIdList != null) {
			for (String id : itemIdList) {
				GBItem item = getItemByIdInCache(id);
				if (item != null) {
					items.add(item);
				}
			}
		}
		return items;
	}

	@Override
	public void clearItemsCache() {
		// Memory, the first-page memo and the disk copy are cleared together, so the next getItems
		// loads from the network.
		mItemsCache.clear();
		mFirstPages.clear();
		mItemsDiskCache.emptyCache();
	}

	/**
	 * The type the section's items have, which starts their id ("article" for "article12").
	 */
	public static String getTypeStringOfItemFromCache(String sectionId) {
		// Any other section type gives "".
		switch (Settings.getGbsettingsSectionsType(sectionId)) {
			case ARTICLE:
				return "article";
			case VIDEO:
				return "video";
			case PHOTO:
				return "photo";
			case SOUND:
				// Sound sections give "soundcloud" when their service is SoundCloud, and "sound"
				// otherwise.
				return Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD ? "soundcloud" : "sound";
			case EVENT:
				return "event";
			case MAPS_DISTANT:
				return "maps";
			case TWITTER:
				return "twitter";
			case USERLIST:
				return "user";
			default:
				return "";
		}
	}

	//
	// FAVORITES (kept on disk as JSON: [{"sectionId":..., "item":{...}}])
	//

	private synchronized LinkedHashMap<String, FavoriteEntry> getFavoritesEntries() {
		// Read from disk on first use only. After that the map is the source of truth, and the
		// file is rewritten from it.
		if (mFavorites == null) {
			mFavorites = new LinkedHashMap<>();
			if (mFavoritesCache.getFile(FAVORITES_FILE, false).exists()) {
				try {
					JSONArray array = new JSONArray(mFavoritesCache.getText(FAVORITES_FILE));
					for (int i = 0; i < array.length(); i++) {
						JSONObject entry = array.getJSONObject(i);
						GBItem item = GBItemFactory.createItem(entry.getJSONObject("item"));
						if (item != null) {
							// A stored null or missing sectionId comes back as null rather than
							// the text "null".
							mFavorites.put(item.getId(), new FavoriteEntry(item, entry.isNull("sectionId") ? null : entry.optString("sectionId")));
						}
					}
				} catch (Exception e) {
					// On a corrupt file, the entries read before the error are kept. The next save
					// overwrites the file with them.
					GBLog.e(TAG, "Favorites unreadable", e);
				}
			}
		}
		return mFavorites;
	}

	private synchronized boolean saveFavorites() {
		try {
			JSONArray array = new JSONArray();
			for (FavoriteEntry entry : getFavoritesEntries().values()) {
				JSONObject json = new JSONObject();
				// JSONObject.put with a null value removes the key. A favorite without a section
				// is therefore written without "sectionId" and reads back as null.
				json.put("sectionId", entry.sectionId);
				// Each item is stored as its own JSON, so GBItemFactory can rebuild it on load.
				json.put("item", new JSONObject(entry.item.getItemJsonString()));
				array.put(json);
			}
			return mFavoritesCache.saveText(array.toString(), FAVORITES_FILE);
		} catch (Exception e) {
			GBLog.e(TAG, "Favorites not saved", e);
			return false;
		}
	}

	@Override
	public synchronized boolean isFavorite(GBItem item) {
		// Membership is checked by id, so another instance of the same item also counts.
		return item != null && getFavoritesEntries().containsKey(item.getId());
	}

	/**
	 * @param sectionId the section the item is added from
	 */
	@Override
	public synchronized boolean addFavorite(GBItem item, String sectionId) {
		// An item without an id or JSON could not be stored or reloaded, so it is refused and
		// nothing is written.
		if (item == null || item.getId() == null || item.getItemJsonString() == null) {
			return false;
		}
		// Adding an id already present replaces its entry and section. LinkedHashMap keeps its
		// original position.
		getFavoritesEntries().put(item.getId(), new FavoriteEntry(item, sectionId));
		// Returns the result of the disk write. On failure the favorite still stays in memory for
		// this run.
		return saveFavorites();
	}

	@Override
	public synchronized boolean deleteFavorite(GBItem item) {
		// Removing an id that is not a favorite returns false without touching the file.
		if (item == null || getFavoritesEntries().remove(item.getId()) == null) {
			return false;
		}
		return saveFavorites();
	}

	/**
	 * @return each favorite with the section it was added from, in the order they were added
	 */
	@Override
	public synchronized Map<GBItem, String> getFavorites() {
		// A new map keyed by item, so changes to it do not reach the favorites.
		Map<GBItem, String> favorites = new LinkedHashMap<>();
		for (FavoriteEntry entry : getFavoritesEntries().values()) {
			favorites.put(entry.item, entry.sectionId);
		}
		return favorites;
	}

	@Override
	public synchronized GBItem getFavoriteItemByIdInCache(String itemId) {
		FavoriteEntry entry = getFavoritesEntries().get(itemId);
		return entry == null ? null : entry.item;
	}

	@Override
	public synchronized List<GBItem> getFavoritesFromCacheForDetails(ArrayList<String> itemIdList) {
		List<GBItem> items = new ArrayList<>();
		if (itemIdList != null) {
			for (String id : itemIdList) {
				GBItem item = getFavoriteItemByIdInCache(id);
				if (item != null) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * Replaces each favorite by the version the server gives now (a subscription may unlock its
	 * full version); the favorites the server no longer has are kept as they are.
	 */
	@Override
	public void getFavoritesFromNetwork(final FavoritesDownloadListener listener) {
		final List<FavoriteEntry> entries;
		synchronized (this) {
			// A snapshot taken under the lock, so the network loop runs without holding it.
			// Favorites added meanwhile are not refreshed this time.
			entries = new ArrayList<>(getFavoritesEntries().values());
		}
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				for (FavoriteEntry entry : entries) {
					// One request per favorite, one after another. A failed request leaves that
					// favorite unchanged.
					HttpResult result = GBNetworkManager.instance().get(GBLinksManager.getAppBaseURL() + "/apiv3/getItem/" + entry.item.getUnformattedId(), null);
					if (!result.is2XX()) {
						continue;
					}
					try {
						JSONArray items = new JSONObject(result.getBody()).optJSONArray("items");
						GBItem item = items == null || items.length() == 0 ? null : GBItemFactory.createItem(items.getJSONObject(0));
						if (item != null) {
							synchronized (DataManager.this) {
								// Replaced only if it is still a favorite, so one deleted during
								// the download does not come back. The section it was added from
								// is kept.
								if (getFavoritesEntries().containsKey(item.getId())) {
									getFavoritesEntries().put(item.getId(), new FavoriteEntry(item, entry.sectionId));
								}
							}
						}
					} catch (Exception e) {
						GBLog.e(TAG, "Invalid favorite " + entry.item.getId(), e);
					}
				}
				// Saved once after the loop, even when no request succeeded.
				saveFavorites();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Called without a null check, so listener must not be null.
						listener.onDownloadFinished();
					}
				});
			}
		});
	}

	//
	// PUSHES
	//

	/**
	 * The push history of the app, a page at a time (page size from the section's settings).
	 */
	@Override
	public void getPushs(final PushsListener listener, final String sectionId, final int page, final boolean isLoadMore,
						 boolean useCache, boolean isFirstPage, boolean isScratcher) {
		// Page number and page size go in the query; for example page 2 with a count of 20 asks
		// "/apiv3/getPushs?page=2&nb=20".
		final String url = GBLinksManager.getAppBaseURL() + "/apiv3/getPushs?page=" + page
				+ "&nb=" + Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(sectionId);
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				PushsContainer container = null;
				HttpResult result = GBNetworkManager.instance().get(url, null);
				if (result.is2XX()) {
					try {
						JSONObject json = new JSONObject(result.getBody());
						// getJSONArray throws when "items" is missing, which reports failure
						// instead of an empty page.
						JSONArray array = json.getJSONArray("items");
						container = new PushsContainer();
						container.pushs = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							container.pushs.add(new GBPush(array.getJSONObject(i)));
						}
						// The next page is derived, not read: page + 1 while "next_page" is
						// present and not null, -1 otherwise. For example page 3 gives 4.
						container.nextPage = json.isNull("next_page") ? -1 : page + 1;
						container.isLoadMore = isLoadMore;
					} catch (Exception e) {
						GBLog.e(TAG, "Invalid pushes " + url, e);
						container = null;
					}
				}
				final PushsContainer finalContainer = container;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (finalContainer != null) {
							listener.pushsRetrieved(finalContainer);
						} else {
							listener.pushsNotRetrieved();
						}
					}
				});
			}
		});
	}

	/**
	 * The device's push settings on the push API, grouped by their "tag".
	 */
	@Override
	public void loadProfilePushSettings(final PushSettingsCallback callback) {
		final Map<String, String> params = new HashMap<>();
		// The push API request is filtered by the app's webzine id.
		params.put("webzine", Settings.getWebzineid());
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, List<GBPushSetting>> settings = null;
				String error = null;
				HttpResult result = GBNetworkManager.instance().get("https://api.obvizo.net/pushapi/pushSettings/", params);
				if (result.is2XX()) {
					try {
						JSONArray array = new JSONObject(result.getBody()).getJSONArray("items");
						settings = new LinkedHashMap<>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							// Grouped by "tag", falling back to the section-id field when the tag
							// is missing. A setting with neither goes under the empty string.
							String tag = json.optString("tag", json.optString(GBPushSetting.PUSH_SETTING_SECTION_ID));
							// Groups keep the order in which their first setting arrived.
							if (!settings.containsKey(tag)) {
								settings.put(tag, new ArrayList<GBPushSetting>());
							}
							settings.get(tag).add(new GBPushSetting(json));
						}
					} catch (Exception e) {
						// onError receives the exception message, which may be null.
						error = e.getMessage();
						settings = null;
					}
				} else {
					// A non-2XX answer gives "HTTP " plus the code, for example "HTTP 503".
					error = "HTTP " + result.getHTTPCode();
				}
				final Map<String, List<GBPushSetting>> finalSettings = settings;
				final String finalError = error;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (finalSettings != null) {
							callback.onSettingsLoaded(finalSettings);
						} else {
							callback.onError(finalError);
						}
					}
				});
			}
		});
	}

	/**
	 * The geopushes of the app from the push API (blocks: call it off the main thread).
	 */
	@Override
	public JSONObject getGeopushs() {
		// The stream is read and parsed on the caller's thread. Null when there is no stream or
		// the text is not a JSON object.
		InputStream list = PushAPIUtils.getGeopushList();
		if (list != null) {
			try {
				return new JSONObject(Utils.getTextFromStream(list));
			} catch (Exception e) {
				GBLog.e(TAG, "Invalid geopushes", e);
			}
		}
		return null;
	}

	/**
	 * No geopush has been shown yet: the app keeps none between starts.
	 */
	@Override
	public List<?> getActiveGeopushs() {
		// Returns a new empty list on each call.
		return new ArrayList<>();
	}

	//
	// SETTINGS IMAGES, ICONS AND FONTS (downloaded at init into the settings cache)
	//

	@Override
	public BitmapCache getBitmapCache() {
		return mBitmapCache;
	}

	@Override
	public Bitmap getSettingsBitmap(String imageId) {
		// Passes -1 for both sizes, which is also the size the memory cache is keyed with.
		return getSettingsBitmap(imageId, -1, -1);
	}

	/**
	 * @param imageId the image's URL as the settings give it
	 * @return the image, or null when the settings cache doesn't have it
	 */
	@Override
	public Bitmap getSettingsBitmap(String imageId, int width, int height) {
		if (!Utils.isStringValid(imageId)) {
			return null;
		}
		// The memory cache is keyed by id and size, so the same image asked for at two sizes is
		// decoded twice.
		Bitmap bitmap = mBitmapCache.getBitmapFromMemCache(imageId, width, height);
		if (bitmap == null) {
			// The id is the settings URL, which is the file name the init download used.
			File file = mSettingsCache.getFile(imageId, false);
			if (file.exists()) {
				bitmap = ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), width, height);
			}
			if (bitmap != null) {
				// Only successful decodes are cached, so a missing file is looked up again on the
				// next call.
				mBitmapCache.addBitmapToCache(imageId, bitmap, width, height);
			} else {
				GBLog.v(TAG, "Settings image " + imageId + " not in cache");
			}
		}
		return bitmap;
	}

	@Override
	public Drawable getSettingsDrawable(String imageId) {
		return getSettingsDrawable(imageId, -1, -1);
	}

	@Override
	public Drawable getSettingsDrawable(String imageId, int width, int height) {
		Bitmap bitmap = getSettingsBitmap(imageId, width, height);
		return bitmap == null ? null : new BitmapDrawable(GBApplication.getAppResources(), bitmap);
	}

	/**
	 * The image blurred by blurRadius pixels, drawn with the alpha given (0..1).
	 */
	@Override
	public Drawable getSettingsDrawableWithBlur(Context ctx, String imageId, int blurRadius, double angle, double saturationDelta, double r, double alpha) {
		Bitmap bitmap = getSettingsBitmap(imageId);
		if (bitmap == null) {
			return null;
		}
		if (blurRadius > 0) {
			// No blur for a radius of 0 or less.
			bitmap = BlurBuilderV2.blur(ctx, bitmap, blurRadius);
		}
		BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
		// alpha is clamped to 0..1, then scaled to 0..255. For example 0.5 gives Math.round(127.5)
		// = 128, and 1.7 gives 255.
		drawable.setAlpha((int) Math.round(255 * Math.max(0, Math.min(1, alpha))));
		return drawable;
	}

	/**
	 * The icon "gbsettings.icons.&lt;key&gt;" of the settings, in the icon's colour unless the
	 * settings icon has its own colours.
	 */
	@Override
	public Bitmap getSettingsIcon(GBIcon icon) {
		if (icon == null || !icon.isValid()) {
			return null;
		}
		GBSettingsIcon settingsIcon = Settings.getGBSettingsIcon(icon.getIconKey());
		Bitmap bitmap = getSettingsBitmap(settingsIcon.getPngUrl());
		// Tinted only when the settings icon is not coloured and the GBIcon carries a colour; -1
		// means it carries none.
		if (bitmap != null && !settingsIcon.isColored() && icon.getColor() != -1) {
			bitmap = UiUtils.createColoredBitmap(bitmap, icon.getColor());
		}
		return bitmap;
	}

	/**
	 * @param fontName the font's URL in the settings, or a font family name
	 */
	@Override
	public Typeface getTypeface(String fontName) {
		// A null or invalid name gets the default face without touching the map.
		if (!Utils.isStringValid(fontName)) {
			return Typeface.DEFAULT;
		}
		synchronized (mTypefaces) {
			Typeface typeface = mTypefaces.get(fontName);
			if (typeface == null) {
				File file = mSettingsCache.getFile(fontName, false);
				try {
					// A downloaded font file wins. Otherwise the name is tried as a system family,
					// such as "sans-serif-light".
					typeface = file.exists() ? Typeface.createFromFile(file) : Typeface.create(fontName, Typeface.NORMAL);
				} catch (Exception e) {
					GBLog.w(TAG, "Font " + fontName + " unreadable");
					typeface = Typeface.DEFAULT;
				}
				// Failures are cached as DEFAULT too, so an unreadable font is tried only once per
				// settings install.
				mTypefaces.put(fontName, typeface);
			}
			return typeface;
		}
	}

	/**
	 * A drawable of the app's resources (vector or not).
	 */
	public static Drawable getVectorDrawableFromResource(int resId) {
		return AppCompatResources.getDrawable(GBApplication.getAppContext(), resId);
	}

	/**
	 * The settings image given, else a plain drawable of the colour.
	 */
	public static Drawable getDefaultDrawable(String imageUrl, int color) {
		// An empty URL and an image missing from the settings cache both fall back to a plain
		// colour drawable.
		Drawable drawable = Utils.isStringValid(imageUrl) ? instance().getSettingsDrawable(imageUrl) : null;
		return drawable != null ? drawable : new ColorDrawable(color);
	}

	@Override
	public String getStringFromResources(int resId) {
		try {
			// Null when the resource cannot be opened or read; the error is logged.
			return Utils.getTextFromStream(GBApplication.getAppResources().openRawResource(resId));
		} catch (Exception e) {
			GBLog.e(TAG, "Raw resource " + resId + " unreadable", e);
			return null;
		}
	}

	@Override
	public synchronized Bitmap getBitmapFromResources(int resId) {
		Bitmap bitmap = mResourceBitmaps.get(resId);
		if (bitmap == null) {
			Drawable drawable = getVectorDrawableFromResource(resId);
			if (drawable == null) {
				return null;
			}
			// A bitmap drawable gives its bitmap directly. Vectors and other drawables are
			// rasterized at their intrinsic size.
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Drawables without an intrinsic size report -1. Math.max makes the bitmap at
				// least 1x1 instead of an invalid size.
				bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
			// Cached per resource id for the life of the process. Every caller gets the same
			// bitmap object.
			mResourceBitmaps.put(resId, bitmap);
		}
		return bitmap;
	}

	//
	// ITEM IMAGES
	//

	/**
	 * An URL relative to the app ("/img/x.png") made absolute; other URLs as they are.
	 */
	@Override
	public String getItemsAbsoluteUrl(String url) {
		// Only a leading slash counts as relative. For example "/img/x.png" gets the app base
		// prefixed, while "img/x.png" and full URLs pass through.
		if (Utils.isStringValid(url) && url.startsWith("/")) {
			return GBLinksManager.getAppBaseURL() + url;
		}
		return url;
	}

	@Override
	public void loadItemImage(String imageUrl, ImageView imageView, Bitmap defaultImage) {
		loadItemImage(imageUrl, imageView, defaultImage, false, true, false, false, null);
	}

	@Override
	public void loadItemImage(String imageUrl, ImageView imageView, Bitmap defaultImage, boolean mask, boolean animation, boolean maskShadow) {
		loadItemImage(imageUrl, imageView, defaultImage, mask, animation, maskShadow, false, null);
	}

	@Override
	public void loadItemImage(String imageUrl, ImageView imageView, Bitmap defaultImage, boolean mask, boolean animation, boolean maskShadow,
							  OnLoadItemImageListener listener) {
		loadItemImage(imageUrl, imageView, defaultImage, mask, animation, maskShadow, false, listener);
	}

	/**
	 * Loads the image into the view through Glide, the default image showing meanwhile and on
	 * failure.
	 *
	 * @param mask          crop the image to the view (the cells draw their mask over it)
	 * @param animation     cross-fade the image in
	 * @param maskShadow    the cells draw the mask's shadow themselves
	 * @param fadeOnBadLoad fade the view out when the image can't be loaded
	 */
	@Override
	public void loadItemImage(String imageUrl, final ImageView imageView, Bitmap defaultImage, boolean mask, boolean animation, boolean maskShadow,
							  final boolean fadeOnBadLoad, final OnLoadItemImageListener listener) {
		if (imageView == null) {
			return;
		}
		// The default image serves as both the placeholder and the error drawable.
		Drawable placeholder = defaultImage == null ? null : new BitmapDrawable(imageView.getResources(), defaultImage);
		String url = getItemsAbsoluteUrl(imageUrl);
		if (!Utils.isStringValid(url)) {
			// Clearing cancels any Glide load still pending for a recycled view, so an older image
			// cannot land after the placeholder.
			Glide.with(imageView).clear(imageView);
			imageView.setImageDrawable(placeholder);
			if (fadeOnBadLoad) {
				// The fade is undone in onResourceReady, which sets alpha back to 1 on a later
				// successful load.
				imageView.animate().alpha(0f);
			}
			if (listener != null) {
				listener.onImageLoadedFailed();
			}
			return;
		}

		RequestBuilder<Drawable> request = Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder);
		if (mask) {
			// centerCrop only when masking. Otherwise Glide follows the view's scale type.
			request = request.centerCrop();
		}
		request = animation ? request.transition(DrawableTransitionOptions.withCrossFade()) : request.dontAnimate();
		request.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
				if (fadeOnBadLoad) {
					imageView.animate().alpha(0f);
				}
				if (listener != null) {
					listener.onImageLoadedFailed();
				}
				// Returning false lets Glide still show the error drawable.
				return false;
			}

			@Override
			public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
				// Undoes a fade-out left on this view by an earlier failed load.
				imageView.setAlpha(1f);
				if (listener != null) {
					listener.onImageLoadedSuccess();
				}
				return false;
			}
		}).into(imageView);
	}

	/**
	 * The image as a bitmap, given to the listener on the main thread.
	 */
	@Override
	public void loadItemImageBitmap(final String imageUrl, final OnLoadItemImageBitmapListener listener) {
		final String url = getItemsAbsoluteUrl(imageUrl);
		// Glide targets must be loaded from the main thread, so the whole call is posted there,
		// the invalid-URL failure included.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!Utils.isStringValid(url)) {
					listener.onImageLoadFailed(imageUrl);
					return;
				}
				// The application context ties the request to the app rather than to a screen's
				// lifecycle.
				Glide.with(GBApplication.getAppContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						listener.onImageLoaded(imageUrl, resource);
					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						listener.onImageLoadFailed(imageUrl);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
					}
				});
			}
		});
	}

	/**
	 * Downloads an image into the image cache; the listener gets the key given and the image's
	 * file (for the webviews of the detail screens).
	 *
	 * @param key      what the listener gets back (an item or image id)
	 * @param imageUrl the image's URL
	 */
	@Override
	public void getItemPhoto(final String key, final String imageUrl, final ImageListener listener, int width, int height) {
		final String url = getItemsAbsoluteUrl(imageUrl);
		if (!Utils.isStringValid(url)) {
			// An invalid URL returns without calling the listener.
			return;
		}
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				// The file name is the absolute URL under "images/", so each URL is downloaded
				// once and reused on later calls.
				File file = mDataCache.getFile("images/" + url, false);
				if (!file.exists()) {
					HttpResult result = GBNetworkManager.instance().get(url, null);
					// A failed download or save also ends without a callback.
					if (!result.is2XX() || !mDataCache.saveDataStream(result.getDownloadStream(), "images/" + url)) {
						GBLog.w(TAG, "Image not downloaded " + url);
						return;
					}
				}
				final String path = file.getAbsolutePath();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.imageRetrieved(key, path);
					}
				});
			}
		});
	}

	//
	// HTML, KML, GEOJSON
	//

	/**
	 * A section's HTML file (downloaded at init by PluginFilesManager), else downloaded now and
	 * kept.
	 */
	@Override
	public String getHTML(String url) {
		if (!Utils.isStringValid(url)) {
			return null;
		}
		// A copy in the settings cache is served through PluginFilesManager. Otherwise the page is
		// fetched now and saved under its URL for next time.
		if (mSettingsCache.getFile(url, false).exists()) {
			return PluginFilesManager.getInstance().getHTML(url);
		}
		// Null when the download fails; nothing is saved in that case.
		String html = downloadText(url);
		if (html != null) {
			mSettingsCache.saveText(html, url);
		}
		return html;
	}

	@Override
	public String getKml(String url) {
		return getCachedText(url);
	}

	@Override
	public GeoJSONObject getGeojson(String url) {
		String text = getCachedText(url);
		if (text == null) {
			return null;
		}
		try {
			return GeoJSON.parse(text);
		} catch (Exception e) {
			GBLog.e(TAG, "Invalid geojson " + url, e);
			return null;
		}
	}

	/**
	 * The text of the URL, downloaded and kept; the kept one when it can't be downloaded.
	 */
	private String getCachedText(String url) {
		if (!Utils.isStringValid(url)) {
			return null;
		}
		// Network first: a fresh copy overwrites the kept one. The kept copy is only used when the
		// download fails.
		String text = downloadText(url);
		if (text != null) {
			mDataCache.saveText(text, url);
			return text;
		}
		return mDataCache.getFile(url, false).exists() ? mDataCache.getText(url) : null;
	}

	private String downloadText(String url) {
		// Relative URLs are resolved against the app base. One that cannot be resolved returns
		// null without a request.
		String absoluteUrl = GBLinksManager.buildAbsoluteUrl(url, GBLinksManager.getAppBaseURL());
		if (absoluteUrl == null) {
			return null;
		}
		HttpResult result = GBNetworkManager.instance().get(absoluteUrl, null);
		return result.is2XX() ? result.getBody() : null;
	}

	//
	// PLUGINS
	//

	@Override
	public String getRootScratchBaseUrl() {
		// A file URL to the "scratch" folder inside the settings cache.
		return "file://" + mSettingsCache.getPath() + "/scratch";
	}

	/**
	 * The folder of a section's plugin files.
	 */
	@Override
	public String getPluginsBasePathWithSectionId(String sectionId) {
		return mSettingsCache.getPath() + "/plugins/" + sectionId;
	}

	/**
	 * @param value the answer of a plugin's data request
	 * @param url   the request
	 */
	@Override
	public void savePluginDataRequest(String value, String url) {
		// Keyed by the request URL under "plugindata/", so the same request reads back the last
		// saved answer.
		mDataCache.saveText(value, "plugindata/" + url);
	}

	@Override
	public String getPluginDataRequest(String url) {
		// Null when this request was never saved.
		return mDataCache.getFile("plugindata/" + url, false).exists() ? mDataCache.getText("plugindata/" + url) : null;
	}

	@Override
	public void savePluginDataMedia(InputStream inputStream, String mediaId) {
		if (inputStream != null) {
			mDataCache.saveDataStream(inputStream, "pluginmedia/" + mediaId);
		}
	}

	@Override
	public String getPluginAbsoluteMediaPath(String mediaId) {
		// The path is returned even when no file was saved under that id.
		return mDataCache.getFile("pluginmedia/" + mediaId, false).getAbsolutePath();
	}

	/**
	 * Drops the plugins' data and media and the HTML files; the next init downloads them again.
	 */
	@Override
	public void clearPluginCache() {
		// The whole data cache is emptied, including item images and KML and GeoJSON texts, not
		// only plugin data.
		mDataCache.emptyCache();
		// Each file PluginFilesManager lists is deleted from the settings cache; the rest of that
		// folder stays.
		for (String file : PluginFilesManager.getInstance().getAllSettingsFilesInCachesWithoutJsonsAndTimestamps()) {
			mSettingsCache.getFile(file, false, false).delete();
		}
	}
}
