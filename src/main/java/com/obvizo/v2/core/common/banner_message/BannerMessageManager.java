/*
 * Keeps one shared registry that maps banner ids to LiveData streams of BannerMessageData. A view
 * calls attachBannerView to get the stream for its id and observes it. A non-null value shows a
 * banner, and hideMessage posts null to hide it. detachBannerView drops an id's stream only when
 * the id is not static and nothing observes it. Views with the same id get the same stream, so
 * they show the same messages. The manager also holds a separate error-message stream and a
 * banner-type stream.
 */
package com.obvizo.v2.core.common.banner_message;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BannerMessageManager {

    public enum InfoBannerType {
        SUCCESS,
        WARNING,
        ORANGE_WARNING,
        ERROR
    }

    public static class BannerMessageData {
        private InfoBannerType type;
        private String message;
        private long timeout;

        public String getMessage() {
            return message;
        }

        public InfoBannerType getType() {
            return type;
        }

        public long getTimeout() {
            return timeout;
        }

        /**
         * Returns true when other is null, the types differ, or the messages differ ignoring case.
         * Only one null message counts as a difference. Timeout is not compared. For example,
         * WARNING "Saved" against WARNING "SAVED" gives false, so the view keeps its current
         * rendering instead of rebuilding it.
         */
        public boolean isDifferentMessage(BannerMessageData other) {
            return other == null ||
                    other.getType() != this.getType() ||
                    !(other.getMessage() == null ? this.getMessage() == null : other.getMessage().equalsIgnoreCase(this.getMessage()));
        }
    }

    private static ArrayList<String> staticBlackListErrorCode = new ArrayList<>(Arrays.asList("3999"));

    private static BannerMessageManager instance;

    // LiveDatas
    private MutableLiveData<String> mErrorMessageLiveData = new MutableLiveData<>();
    private MutableLiveData<InfoBannerType> mInfoBannerTypeLive = new MutableLiveData<>();

    private Handler mHandler;

    private HashMap<String, MutableLiveData<BannerMessageData>> mMapBannerViews;
    private Set<String> mStaticBannerIds;

    /**
     * postValue delivers ERROR on the main thread later, so observers that attach right after
     * construction still receive it.
     */
    private BannerMessageManager() {
        mInfoBannerTypeLive.postValue(InfoBannerType.ERROR);
        mHandler = new Handler(Looper.getMainLooper());
        mMapBannerViews = new HashMap<>();
        mStaticBannerIds = new HashSet<>();
    }

    /**
     * Created lazily on first call. Every later call returns that same object.
     */
    public static BannerMessageManager getInstance() {
        if (instance == null) {
            instance = new BannerMessageManager();
        }
        return instance;
    }

    public MutableLiveData<BannerMessageData> attachBannerView(String bannerId) {
        return attachBannerView(bannerId, false);
    }

    /**
     * A null id is stored as the empty string. The static flag is recorded even when the id
     * already exists, and the shown code never clears it. Repeated calls return the existing
     * LiveData, so a value posted earlier stays available to the next observer.
     */
    public MutableLiveData<BannerMessageData> attachBannerView(String bannerId, boolean isStatic) {
        if (bannerId == null) {
            bannerId = "";
        }
        if (isStatic) {
            mStaticBannerIds.add(bannerId);
        }
        if (mMapBannerViews.containsKey(bannerId)) {
            return mMapBannerViews.get(bannerId);
        }
        MutableLiveData<BannerMessageData> liveData = new MutableLiveData<>();
        mMapBannerViews.put(bannerId, liveData);
        return liveData;
    }

    /**
     * Static ids are never removed, so their LiveData and its last value remain when no view is
     * attached. An id another view still observes is kept too.
     */
    public void detachBannerView(String bannerId) {
        MutableLiveData<BannerMessageData> liveData = mMapBannerViews.get(bannerId);
        if (!mStaticBannerIds.contains(bannerId) && (liveData == null || !liveData.hasObservers())) {
            mMapBannerViews.remove(bannerId);
        }
    }

    /**
     * Does nothing for an unregistered id. postValue may be called from any thread, and the null
     * reaches observers on the main thread, where BannerMessageView hides itself.
     */
    public void hideMessage(String bannerId) {
        MutableLiveData<BannerMessageData> liveData = mMapBannerViews.get(bannerId);
        if (liveData != null) {
            liveData.postValue(null);
        }
    }

    /**
     * Clears the shared error-message stream, which is separate from the per-id streams.
     */
    public void hideBanner() {
        mErrorMessageLiveData.postValue(null);
    }
}
