/*
 * Declares the content data layer: fetching items, users, comments, pushes and favorites, reading
 * and writing caches, and loading settings images, fonts, languages and plugin data. Most fetch
 * methods return void and deliver their result through one of the nested listener interfaces,
 * packed in the container classes, while cache and settings accessors return values directly. The
 * paged calls share the isFirstPage, isLoadMore and forceRefresh flags, and init reports progress
 * and a success flag through InitListener.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPageinfos;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IDataManager {

	/**
	 * Holds one page of list results for ItemsListener.itemsRetrieved; nextPage is a String here,
	 * whereas PushsContainer keeps an int page number.
	 */
	public static class ItemsContainer {
		public List<GBItem>		items;
		public GBPageinfos		infos;
		public String			nextPage;
		public boolean			isLoadMore;
		// Index of the subsection the items belong to
		public int              subsectionIndex;
	}

	public static class ItemsAggregatedContainer {
		/**
		 * Holds items grouped under string keys, delivered whole to ItemsAggregatListener rather
		 * than page by page.
		 */
		public Map<String, List<GBItem>> itemsByIdMap;
	}

	public static class PushsContainer {
		public List<GBPush>	pushs;
		public int			nextPage;
		public boolean		isLoadMore;
	}

	public interface ImageListener
	{
		/**
		 * Receives both the requested url and a filePath for the image, as getItemPhoto delivers
		 * it.
		 */
		public void imageRetrieved(String url, String filePath);
	}

	/**
	 * Progress arrives as int values through onInitProgress, and the outcome as a boolean through
	 * onInitDone.
	 */
	void init(InitListener listener);

	public interface InitListener {
		public void onInitDone(boolean success);
		public void onInitProgress(int progress);

	}

	public interface ItemsListener {
		public void itemsRetrieved(ItemsContainer itemsContainer);
		public void itemsNotRetrieved();

	}

	public interface ItemsAggregatListener {
		public void itemsRetrieved(ItemsAggregatedContainer itemsContainer);
		public void itemsNotRetrieved();

	}

	public void getItems(ItemsListener listener, String alias, int nbOfItems, boolean asynchroneous );

	/**
	 * Paged overload: the isLoadMore flag sent here has a matching field in the returned
	 * ItemsContainer, next to the nextPage cursor.
	 */
	public void getItems(ItemsListener listener, String alias, String sourceUrl, int nbOfItems, String cacheName, boolean isMyPosts,
			final boolean isFirstPage, final boolean isLoadMore, final boolean forceRefresh, final boolean isScratcher);

	/**
	 * params is a string-to-string map of extra request values; the result comes back as one
	 * ItemsAggregatedContainer.
	 */
	public void getAggregatedItems(ItemsAggregatListener listener, String alias, Map<String, String> params,
			boolean isFirstPage, boolean isLoadMore, boolean forceRefresh);

	public void getItemsByGeolocWithLocation(ItemsListener listener, String alias, int nbOfItems, Location location);

	public void getUser(final String uiid, final OneItemListener listener, final GBLinkContextBundle gbLinkContextBundle);

	public void searchUsersByGeoloc(final ItemsListener listener, final String query, String sourceUrl, int nbOfItems, String cacheName,
									boolean isFirstPage, boolean isLoadMore, boolean forceRefresh, Map <String, String> params);

	public void searchUsers(final ItemsListener listener, final String query, String sourceUrl, int nbOfItems, String cacheName, final boolean isMyPosts,
							final boolean isFirstPage, final boolean isLoadMore, final boolean forceRefresh,
							Map <String, String> params);

	public void searchUsers(ItemsListener listener, String alias, int nbOfItems, boolean asynchroneous, Map <String, String> params );

	public GBItem getItemFromCacheForDetails( String alias  );

	/**
	 * Its listener type is declared on DataManager, not on this interface, like the image
	 * listeners further down.
	 */
	public void getFavoritesFromNetwork(DataManager.FavoritesDownloadListener listener);

	public List<GBItem> getFavoritesFromCacheForDetails(ArrayList<String> itemIdList);

	public void getComments(ItemsListener listener, String alias, boolean asynchroneous);

	public GBItem getFavoriteItemByIdInCache( String itemId);

	/**
	 * Deprecated; the wildcard list type accepts lists of any GBItem subclass.
	 */
	@Deprecated
	public void saveItemsIntoCache(final List<? extends GBItem> itemList);

	public void clearItemsCache();

	public void clearPluginCache();

	/**
	 * Both outcomes of OneItemListener receive a GBLinkContextBundle, the same type passed in
	 * here, so a not-found result also carries that context.
	 */
	public void getItemById(final OneItemListener listener, final String alias, final String cacheName, final GBLinkContextBundle gbLinkContextBundle);

	public void getItemByUrl(final OneItemListener listener, final String xmlItemUrl, final GBLinkContextBundle gbLinkContextBundle);

	public void getPushs(PushsListener listener, String alias, int nbOfItems, boolean asynchroneous, final boolean isFirstPage, final boolean isLoadMore, final boolean isScratcher);

	public void getItemPhoto(final String sourceUrl, final String alias, final ImageListener listener, int width, int height);

 	/**
 	 * Settings are a Jackson JsonNode, while getGeopushs returns an org.json JSONObject, so
 	 * callers of each work with a different JSON library.
 	 */
 	public JsonNode getSettings();

	/**
	 * @return timestamp
	 */
	public long getSettingsTimestamp();

	public boolean setSettingsTimestamp(final long settingsTimestamp);

	/**
	 * Reads a stored plugin response keyed by url; savePluginDataRequest writes a value under the
	 * same kind of url key.
	 */
	public String getPluginDataRequest(String url);

	public void savePluginDataRequest(String url, String value);

	public void savePluginDataMedia(InputStream inputStream, String url);

	public JSONObject getGeopushs();

	public List<?> getActiveGeopushs();

	public boolean isFavorite(GBItem item);

	public boolean deleteFavorite(GBItem item);

	/**
	 * Takes the item together with a JSON string; getFavorites returns a map with GBItem keys and
	 * String values.
	 */
	public boolean addFavorite(GBItem item, String jsonString);

	public Map<GBItem, String> getFavorites();

	public Bitmap getSettingsBitmap(String imageId);

	/**
	 * Besides the image id, takes a rotation angle, a blur radius, a saturation delta, r and alpha
	 * as separate numeric arguments.
	 */
	Drawable getSettingsDrawableWithBlur(Context ctx, String imageId, int angle , double blurRadius, double saturationDelta, double r, double alpha);

	public Bitmap getSettingsBitmap(String imageId, int width, int height);

	public Drawable getSettingsDrawable(String imageId, int width, int height);

	public Drawable getSettingsDrawable(String imageId);

	public Bitmap getSettingsIcon(GBIcon icon);

	public String getItemsAbsoluteUrl(String url);

	public String getRootScratchBaseUrl();

	JsonNode getLanguage(String languageCode);

	public String getStringFromResources(int resId);

	public Bitmap getBitmapFromResources(int resId);

	public GeoJSONObject getGeojson(String url);

	public String getKml(String url);

	public String getHTML(String url);

	String getPluginAbsoluteMediaPath(String mediaPath);

	public void loadProfilePushSettings(PushSettingsCallback callback);

	public Typeface getTypeface(String fontName);

	public void loadItemImage(String imageUrl, ImageView imageView, Bitmap defaultImage);

	/**
	 * Each overload adds parameters to the one before: first the mask, animation and maskShadow
	 * flags, then a completion listener, then fadeOnBadLoad before that listener.
	 */
	public void loadItemImage(String imageUrl, ImageView imageView, Bitmap defaultImage, boolean mask, boolean animation,
							  boolean maskShadow);

	public void loadItemImage(String imageUrl, ImageView imageView, Bitmap defaultImage,
							  boolean mask, boolean animation, boolean maskShadow,
							  DataManager.OnLoadItemImageListener listener);

	public void loadItemImage(String imageUrl, ImageView imageView, Bitmap defaultImage,
							  boolean mask, boolean animation, boolean maskShadow, boolean fadeOnBadLoad,
							  DataManager.OnLoadItemImageListener listener);

	/**
	 *
	 * @param imageUrl url of the remote image
	 * @param listener once the image is loaded this callback is called with
	 *   a Bitmap parameter
	 */
	public void loadItemImageBitmap(String imageUrl, DataManager.OnLoadItemImageBitmapListener listener);

	BitmapCache getBitmapCache();

	public String getPluginsBasePathWithSectionId(String alias);

/**
 * Loaded push settings arrive as GBPushSetting lists grouped by string key; failures report a
 * message string through onError.
 */
public interface PushSettingsCallback {
	public void onSettingsLoaded(Map<String, List<GBPushSetting>> pushSettings);
	/**
	 * Called when the settings sent were saved; loading reports through onSettingsLoaded only.
	 */
	void onSucess();
	void onError(String message);
}
	/**
	 * Looks up several cached items from a list of ids, while getItemByIdInCache below takes a
	 * single id.
	 */
	public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> itemIdList);

	GBItem getItemByIdInCache(String id);

	public interface PushsListener {
		public void pushsRetrieved(PushsContainer pushsContainer);
		public void pushsNotRetrieved();

	}

	public interface OneItemListener {
		public void itemRetrieved(GBLinkContextBundle gbLinkContextBundle, GBItem item);
		public void itemNotRetrieved(GBLinkContextBundle gbLinkContextBundle);
	}


}
