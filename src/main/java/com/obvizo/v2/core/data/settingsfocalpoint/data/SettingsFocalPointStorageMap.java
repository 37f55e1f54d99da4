package com.obvizo.v2.core.data.settingsfocalpoint.data;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The focal point images stored on disk: image id -> id of the image holding its data (itself,
 * or its canonical source). Saved as a JSON object {"<imageId>": "<dataImageId>", ...}.
 */
public class SettingsFocalPointStorageMap {

    private static final String TAG = SettingsFocalPointStorageMap.class.getSimpleName();

    private final Map<String, String> mImageIdToDataId = new LinkedHashMap<>();
    private List<String> mNotUsedImageIds = new ArrayList<>();

    public SettingsFocalPointStorageMap() {
    }

    public SettingsFocalPointStorageMap(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String imageId = keys.next();
            mImageIdToDataId.put(imageId, json.optString(imageId, imageId));
        }
    }

    public void addImageModel(GBSettingsFocalPointImage image) {
        mImageIdToDataId.put(image.getId(), image.hasCanonicalSourceID() ? image.getCanonicalSourceId() : image.getId());
    }

    public boolean isImageIdLoaded(String imageId) {
        return mImageIdToDataId.containsKey(imageId);
    }

    /**
     * Forgets the images that are not in usedImageIds; those whose data no used image shares
     * become the not used images (see getNotUsedImageIds).
     */
    public void removeNotUsedImagesIds(Set<String> usedImageIds) {
        List<String> removed = new ArrayList<>();
        Iterator<Map.Entry<String, String>> it = mImageIdToDataId.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (!usedImageIds.contains(entry.getKey())) {
                removed.add(entry.getKey());
                it.remove();
            }
        }
        mNotUsedImageIds = new ArrayList<>();
        for (String imageId : removed) {
            if (!mImageIdToDataId.containsValue(imageId)) {
                mNotUsedImageIds.add(imageId);
            }
        }
    }

    /** The images forgotten by the last removeNotUsedImagesIds whose data can be deleted. */
    public List<String> getNotUsedImageIds() {
        return mNotUsedImageIds;
    }

    public JSONObject exportToJsonObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : mImageIdToDataId.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        return json;
    }
}
