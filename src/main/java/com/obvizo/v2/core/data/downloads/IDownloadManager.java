package com.obvizo.v2.core.data.downloads;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

/**
 * Downloads of sounds and videos for offline use.
 */
public interface IDownloadManager {

    /**
     * Percent done of a running download, 100 once finished, -2 when it failed, -1 when unknown.
     */
    int getDownloadProgress(long downloadId);

    /**
     * Starts downloading the item's file; false when the item has nothing to download.
     */
    boolean beginDownload(GBItem item, String sectionId);

    /**
     * Cancels the item's download, or deletes its downloaded file.
     */
    void deleteItemFromDownloadsDirectory(GBItem item);

    boolean isItemDownloadedOrDownloading(GBItem item);

    /**
     * The local file of a downloaded sound, else its stream url.
     */
    String getDataSource(GBSound sound);

    /**
     * The system download id of the item, -1 when it is not being downloaded.
     */
    long getReferenceOfItemIfInQueue(GBItem item);

    DiskCache getDownloadsCache();
}
