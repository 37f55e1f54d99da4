/*
 * Persists focal point image records as DiskCache text files and keeps a storage map of which
 * image ids have been saved. Each image is stored as a JSON metadata file named id +
 * ".settingsfocalpoint" and, unless it points to a canonical source, as a data file named id +
 * ".image". The constructor loads the storage map, each successful save updates and rewrites it,
 * and filterListImagesToLoad consults it to decide which ids still need fetching and which data
 * files to remove.
 */
package com.obvizo.v2.core.data.settingsfocalpoint;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;
import com.obvizo.v2.core.data.settingsfocalpoint.data.SettingsFocalPointStorageMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SettingsFocalPointImagesDiskCache extends DiskCache {

	private static final String TAG = SettingsFocalPointImagesDiskCache.class.getSimpleName();

	private SettingsFocalPointStorageMap mSettingsFocalPointStorageMap;

	public SettingsFocalPointImagesDiskCache(String path) {
		super(path);
		loadFocalPointStorageMap();
	}

	/**
	 * Get a GBFocalPointImage from its imageId
	 *
	 * @param imageId       the id of the Image to get
	 * @param loadImageData {@code true} if the image data has to be loaded
	 * @return the GBFocalPointImage
	 */
	public GBSettingsFocalPointImage getFocalPointImageByImageId(String imageId, boolean loadImageData) {
			GBSettingsFocalPointImage gbSettingsFocalPointImage = null;
			String jsonImage = getText(imageId+  ".settingsfocalpoint");
			if (Utils.isStringValid(jsonImage)) {
				try {
				    // An image with a canonical source id has no data file of its own, so its data
				    // is read recursively from the canonical record. If that record cannot be
				    // read, the exception is logged and the metadata object is returned without
				    // setImageData having run.
				    gbSettingsFocalPointImage = new GBSettingsFocalPointImage(new JSONObject(jsonImage));
				    if (loadImageData) {
				    	gbSettingsFocalPointImage.setImageData(gbSettingsFocalPointImage.hasCanonicalSourceID()
								                                       ? getFocalPointImageByImageId(gbSettingsFocalPointImage.getCanonicalSourceId(), true).getImageData()
								                                       : getImageDataByImageId(imageId));
			        }
			    }
			    catch (Exception e) {
				    GBLog.e(TAG, e.getMessage(), e);
			    }
			}
			return gbSettingsFocalPointImage;
    }

	public String getImageDataByImageId(String imageId) {
		return getText(imageId + ".image");
	}


	public boolean saveGBFocalPointImage(GBSettingsFocalPointImage image) {
		boolean isFocalPointTextsaved = saveText(image.getJsonString(), image.getId() + ".settingsfocalpoint");
		boolean isImageDataSaved = true;
		// Metadata is written first, and image data is attempted only once that succeeds. A
		// canonical-source image, or one with no data, counts as saved without a data file.
		if (isFocalPointTextsaved) {
			if (!image.hasCanonicalSourceID() && Utils.isStringValid(image.getImageData())) {
				isImageDataSaved = saveText(image.getImageData(), image.getId() + ".image");
			}
		} else {
			isImageDataSaved = false;
		}

		if (isImageDataSaved && isFocalPointTextsaved) {
			addFocalPointImageRegister(image);
		} else {
			// On any failure both files are deleted, so no half-written record stays on disk, and
			// the image is not registered in the storage map.
			deleteFile(image.getId() + ".settingsfocalpoint", false);
			if (!image.hasCanonicalSourceID() ) {
				deleteFile(image.getId() + ".image", false);
			}
		}

		return !isImageDataSaved || !isFocalPointTextsaved ? false : true;
	}

//region Private methods

	private void loadFocalPointStorageMap() {
		// A missing or unparsable map starts empty, so the map field is set on every path through
		// construction.
		String jsonMap = getText("settingsfocalpointstorage.map");
		if (Utils.isStringValid(jsonMap)) {
			try {
				mSettingsFocalPointStorageMap = new SettingsFocalPointStorageMap(new JSONObject(jsonMap));
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
				mSettingsFocalPointStorageMap = new SettingsFocalPointStorageMap();
			}
		} else {
			mSettingsFocalPointStorageMap = new SettingsFocalPointStorageMap();
		}
	}

	private void addFocalPointImageRegister(GBSettingsFocalPointImage image) {
		mSettingsFocalPointStorageMap.addImageModel(image);
		saveStorageMap();
	}

	private void saveStorageMap() {
		saveText(mSettingsFocalPointStorageMap.exportToJsonObject().toString(), "settingsfocalpointstorage.map");
	}

	public Set<String> filterListImagesToLoad(Set<String> imageIdsToLoad) {
		// The storage map is given the current id set, and every id it then reports as unused has
		// its .image file deleted. Ids it does not report as loaded are returned in a new set for
		// fetching.
		mSettingsFocalPointStorageMap.removeNotUsedImagesIds(imageIdsToLoad);
		List<String> listImageIdsToClean = mSettingsFocalPointStorageMap.getNotUsedImageIds();
		if (listImageIdsToClean != null) {
			for (String imageId : listImageIdsToClean) {
				deleteImageDataFile(imageId);
			}
		}

		Set<String> listImageIdsToReturn = new HashSet<String>();
		List<String> imagesToLoadList = new ArrayList<String>(imageIdsToLoad);
		for (String idToLoad : imagesToLoadList) {
			if (!mSettingsFocalPointStorageMap.isImageIdLoaded(idToLoad)) {
				listImageIdsToReturn.add(idToLoad);
			}
		}

		return listImageIdsToReturn;
	}

	private void deleteImageDataFile(String imageId) {
		deleteFile(imageId + ".image", false);
	}
//endregion
}
