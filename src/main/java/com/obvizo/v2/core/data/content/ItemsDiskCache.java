package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;

import org.json.JSONObject;

/**
 * Items kept on disk by their id ("article12"), each as the JSON it was parsed from.
 */
public class ItemsDiskCache extends DiskCache {

    private static final String TAG = ItemsDiskCache.class.getSimpleName();

    public ItemsDiskCache(String id) {
        super(id);
    }

    public boolean saveGBItem(GBItem item) {
        if (item == null || item.getId() == null || item.getItemJsonString() == null) {
            return false;
        }
        return saveText(item.getItemJsonString(), item.getId());
    }

    /**
     * @return the item, or null when it is not on disk or can't be read back
     */
    public GBItem getGBItemById(String itemId) {
        if (itemId == null || !getFile(itemId, false).exists()) {
            return null;
        }
        try {
            return GBItemFactory.createItem(new JSONObject(getText(itemId)));
        } catch (Exception e) {
            GBLog.e(TAG, "Item " + itemId + " unreadable", e);
            return null;
        }
    }

    public void deleteGBItemWithId(String itemId) {
        if (itemId != null) {
            deleteFile(itemId, true);
        }
    }
}
