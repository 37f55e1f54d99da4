package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple data provider for queues. Keeps track of a current queue and a current index in the
 * queue.
 */
public class QueueManager {
    private int mCurrentIndex;
    private List<MediaSessionCompat.QueueItem> mPlayingQueue;

    /**
     * Queue item ids are the list positions, and the current index goes back to 0. An empty list
     * leaves the old index unchanged.
     */
    public void setQueue(List<MediaMetadataCompat> queueMetadatas){

        int listSize = queueMetadatas.size();
        mPlayingQueue = new ArrayList<>(listSize);

        for(int i=0;i<listSize;i++){
            MediaMetadataCompat instance=queueMetadatas.get(i);
            mPlayingQueue.add(createMediaItem(instance,i));
        }
        setCurrentQueueIndex(0);
    }

    public List<MediaSessionCompat.QueueItem> getPlayingQueue() {
        return mPlayingQueue;
    }


    public MediaSessionCompat.QueueItem getCurrentMusic() {
        if (!QueueHelper.isIndexPlayable(mCurrentIndex, mPlayingQueue)) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    public void setCurrentQueueIndex(int index) {
        // Out-of-range values, including -1 from a failed lookup, leave the current index
        // unchanged.
        if (index >= 0 && index < mPlayingQueue.size()) {
            mCurrentIndex = index;
        }
    }

    public boolean setCurrentQueueItem(String mediaId) {
        // set the current index on queue from the music Id:
        int index = QueueHelper.getMusicIndexOnQueue(mediaId, mPlayingQueue);
        setCurrentQueueIndex(index);
        return index >= 0;
    }

    /**
     * Negative amounts move backwards and stop at the first item. Moving past the end sets the
     * last item and returns false.
     */
    public boolean skipQueuePosition(int amount) {
        if(mPlayingQueue==null) return false;

        int index = mCurrentIndex + amount;
        if (index < 0) {
            // skip backwards before the first song will keep you on the first song
            index = 0;
        }

        else {
            // skip forwards past the last song stays on the last song
            if (index >= mPlayingQueue.size()) {

                // Moves to the last item but still reports failure, so callers can tell they ran
                // off the end.
                mCurrentIndex=mPlayingQueue.size()-1;
                return false;
            }
        }
        if (!QueueHelper.isIndexPlayable(index, mPlayingQueue)) {
            return false;
        }
        mCurrentIndex = index;
        return true;
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    private MediaSessionCompat.QueueItem createMediaItem(MediaMetadataCompat metadata, int index) {
        return new MediaSessionCompat.QueueItem(metadata.getDescription(), index);
    }
}
