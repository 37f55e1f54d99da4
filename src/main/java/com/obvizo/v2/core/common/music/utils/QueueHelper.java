/*
 * Index checks and media-id lookups for media-session queues; both methods accept a null queue.
 */
package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public class QueueHelper {
    public static boolean isIndexPlayable(int index, List<MediaSessionCompat.QueueItem> queue) {
        return (queue != null && index >= 0 && index < queue.size());
    }
    /**
     * Linear scan that returns the position of the first item whose description's media id
     * matches, or -1 when there is no match or either argument is null; index always equals i.
     */
    public static int getMusicIndexOnQueue(String mediaId, List<MediaSessionCompat.QueueItem> queue) {
        if(queue!=null && mediaId!=null) {
            int index = 0;
            int queueLength = queue.size();
            for (int i = 0; i < queueLength; i++) {
                if (mediaId.equals(queue.get(i).getDescription().getMediaId())) {
                    return index;
                }
                ++index;
            }
        }

        return -1;
    }
}
