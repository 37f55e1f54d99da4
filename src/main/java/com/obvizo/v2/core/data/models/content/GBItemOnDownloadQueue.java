package com.obvizo.v2.core.data.models.content;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item handed to the system download manager, with the download's id and the section it was
 * started from. The queue is saved in the disk cache, so the item is written as its JSON and
 * rebuilt from it.
 */
public class GBItemOnDownloadQueue implements Serializable {

    private static final long serialVersionUID = 1L;

    public transient GBItem item;
    public long downloadReference;
    public String sectionId;

    public GBItemOnDownloadQueue(GBItem item, long downloadReference, String sectionId) {
        this.item = item;
        this.downloadReference = downloadReference;
        this.sectionId = sectionId;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(item != null ? item.getItemJsonString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String itemJson = (String) in.readObject();
        try {
            item = itemJson != null ? GBItemFactory.createItem(new JSONObject(itemJson)) : null;
        } catch (JSONException e) {
            throw new IOException("Queued item cannot be read back", e);
        }
        if (item == null) {
            throw new IOException("Queued item cannot be read back");
        }
    }
}
