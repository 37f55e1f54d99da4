/*
 * Lazily created singleton that ties together the focal point API, the on-disk image cache and the
 * shared bitmap memory cache. fetchSettingsImageIds reads the webzine id and focal point image ids
 * from fetched settings, asks the disk cache which ids are not stored yet, downloads those and
 * saves each record. preloadFromJsondata saves records from a JSON array that is already available
 * instead. getFocalPointBitmap serves cropped bitmaps, first from memory and otherwise by decoding
 * the stored Base64 data and cropping it around the focal point.
 */
package com.obvizo.v2.core.data.settingsfocalpoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class SettingsFocalPointImagesManager {

	private static final String TAG = SettingsFocalPointImagesManager.class.getSimpleName();

	private static SettingsFocalPointImagesManager instance;

	private SettingsFocalPointImagesDiskCache diskCache;

	private BitmapCache memCache;

	public static SettingsFocalPointImagesManager getInstance() {
		if (instance == null) {
			instance = new SettingsFocalPointImagesManager();
		}
		return instance;
	}

	private SettingsFocalPointImagesManager() {
		// reset drops this instance, so the next getInstance builds a new disk cache that reloads
		// its storage map from disk.
		diskCache = new SettingsFocalPointImagesDiskCache(GBApplication.getSandboxDirPrefix() + "settingsfocalimages");
		memCache = DataManager.instance().getBitmapCache();
	}

//region External methods

	/**
	 * Get all the images of settings that have a SettingsFocalPoint.
	 * Add them into a set with all their images id.
	 *
	 * @param jsonSettingsNode the json of the fetched settings
	 */
	public void fetchSettingsImageIds(JsonNode jsonSettingsNode) {
		try {
			String webzineId = Settings.getString(jsonSettingsNode, "idWebzine", "0");
			Set<String> listImageIds = Settings.getFocalPointImageIdsFromJson(jsonSettingsNode);

			// The preload below passes isAsync false, so the network calls run on the calling
			// thread and this method returns only after every batch is saved. Any exception is
			// logged and swallowed.
			Set<String> imageIdsToLoad = diskCache.filterListImagesToLoad(listImageIds);

			if (!imageIdsToLoad.isEmpty()) {
				preLoadImagesData(webzineId, new ArrayList<String>(imageIdsToLoad));
			}

		}
		catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	public void preloadFromJsondata(String dataJson) {
		GBLog.d(TAG, "preloadFromJsondata: " + dataJson);
		if (Utils.isStringValid(dataJson)) {
			try {
				// Each array entry is saved through the same disk cache path as downloaded images.
				// A parse error ends the loop and is only logged, and entries saved before it stay
				// saved.
				JSONArray imagesJsonArray = new JSONArray(dataJson);
				if (imagesJsonArray.length() > 0) {
					for (int i = 0; i < imagesJsonArray.length(); i++) {
						GBSettingsFocalPointImage image = new GBSettingsFocalPointImage(imagesJsonArray.optJSONObject(i));
						saveImageData(image);
					}
				}
			}
			catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}
	}
//endregion

//region Private/protected methods

	/**
	 * Load images data from the API and store them in the disk cache
	 *
	 * @param webzineId      id of the webzine
	 * @param imageIdsToLoad ids of the images to load
	 */
	private void preLoadImagesData(final String webzineId, final List<String> imageIdsToLoad) {
		SettingsFocalPointAPIManager.getImagesWithData(webzineId, false, imageIdsToLoad, new SettingsFocalPointAPIManager.ApiRequestListener<List<GBSettingsFocalPointImage>>() {
			@Override
			public void onRequestResponse(List<GBSettingsFocalPointImage> response) {
				if (response != null && !response.isEmpty())  {
					for (GBSettingsFocalPointImage item : response) {
						saveImageData(item);
					}
				}
			}
		});
	}

	private void saveImageData(GBSettingsFocalPointImage image) {
		diskCache.saveGBFocalPointImage(image);
	}

	public GBSettingsFocalPointImage getFocalPointImage(String imageId, boolean loadImageData) {
		return diskCache.getFocalPointImageByImageId(imageId, loadImageData);
    }

	public Bitmap getFocalPointBitmap(String imageId, int widthPixels, int heightPixels) {

		// The memory cache is keyed by id and requested size. On a miss, the record is loaded with
		// its data, decoded from Base64 and cropped around the focal point percentages.
		Bitmap bitmap = memCache.getBitmapFromMemCache(imageId, widthPixels, heightPixels);
		if (bitmap == null) {
			GBSettingsFocalPointImage gbImage = getFocalPointImage(imageId, true);
			if (gbImage != null && Utils.isStringValid(gbImage.getImageData())) {
				byte[] decodedString = Base64.decode(gbImage.getImageData(), Base64.DEFAULT);
				Bitmap imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

				// A non-positive dimension falls back to the decoded bitmap's own size. For
				// example, width 0 and height 300 on an 800x600 image give an 800x300 crop, cached
				// under those resolved sizes.
				int tempWidth = widthPixels <= 0 ? imageBitmap.getWidth() : widthPixels;
				int tempHeight = heightPixels <= 0 ? imageBitmap.getHeight() : heightPixels;

				bitmap = UiUtils.cropAnchorBitmap(imageBitmap, gbImage.getFocalPointXPercent(), gbImage.getFocalPointYPercent(), tempWidth, tempHeight);
				if (bitmap != null) {
					memCache.addBitmapToCache(imageId, bitmap, tempWidth, tempHeight);
				}
			}
		}

		// Null when the record or its image data is missing, or when the crop returns null.
		return bitmap;
	}

	public static void reset() {
		instance = null;
	}
//endregion
}
