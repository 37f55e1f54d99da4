/*
 * Fills in the cover, purchase page and duration of one IceCastMetadata from the iTunes search.
 * This runs either as a background task or through the static completeWithItunes, which
 * MetadataTask calls directly. doInBackground runs the search off the main thread and records any
 * failure in mError. onPostExecute, back on the main thread, reports that error as not fatal and
 * still passes the metadata on. The metadata object is changed in place, so the caller's instance
 * is the one completed.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Completes a song read from a live stream with the iTunes search: cover, purchase page and
 * duration; the listener then gets it (unchanged when nothing is found).
 */
public class ItunesQueryTask extends AsyncTask<Void, Void, IceCastMetadata> {

    private static final String TAG = ItunesQueryTask.class.getSimpleName();
    private static final String SEARCH_URL = "https://itunes.apple.com/search";
    /** Size of the cover asked for (the search gives 100x100). */
    private static final String COVER_SIZE = "600x600";
    private static final int TIMEOUT_MS = 10000;

    private final IceCastMetadata mMetadata;
    /**
     * Optional: with no listener the search still runs, but its result is dropped.
     */
    private IMetadataListener mMetadataListener;
    private String mError;

    public ItunesQueryTask(IceCastMetadata metadata) {
        mMetadata = metadata;
    }

    /**
     * Returns this, so the listener can be set in the same expression that builds the task.
     */
    public ItunesQueryTask setMetadataListener(IMetadataListener metadataListener) {
        mMetadataListener = metadataListener;
        return this;
    }

    @Override
    protected IceCastMetadata doInBackground(Void... voids) {
        try {
            completeWithItunes(mMetadata);
        } catch (Exception e) {
            // Any exception, JSON errors included, is kept as text; the metadata keeps whatever
            // fields were set before the failure.
            mError = "iTunes search failed: " + e.getMessage();
            GBLog.w(TAG, mError);
        }
        return mMetadata;
    }

    @Override
    protected void onPostExecute(IceCastMetadata metadata) {
        if (mMetadataListener == null) {
            return;
        }
        // An error does not stop the delivery below: the listener may get onError and then
        // onIceCastMetadata from the same run.
        if (mError != null) {
            mMetadataListener.onError(mError, false);
        }
        // A song with no title is never passed on.
        if (metadata != null && !metadata.isNull()) {
            mMetadataListener.onIceCastMetadata(new MetadataList(metadata));
        }
    }

    /**
     * Searches the song ("artist title") and copies the first result's cover, page and duration.
     */
    static void completeWithItunes(IceCastMetadata metadata) throws Exception {
        if (metadata == null || metadata.isNull()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // For example, "Artist - Song" is searched as "Artist Song"; limit 1 asks for at most one
        // match.
        params.put("term", metadata.getStreamTitle().replace(" - ", " "));
        params.put("entity", "song");
        params.put("limit", "1");
        HttpResult result = GBNetworkManager.instance().get(SEARCH_URL, params, null, TIMEOUT_MS);
        // A missing answer, a non-2XX answer or one without a body is thrown as an IOException, so
        // both callers treat it as a failure.
        if (result == null || !result.is2XX() || result.getBody() == null) {
            throw new IOException("no answer from " + SEARCH_URL);
        }
        JSONArray results = new JSONObject(result.getBody()).optJSONArray("results");
        if (results != null && results.length() > 0) {
            JSONObject song = results.getJSONObject(0);
            // The artwork URL carries its size. Replacing "100x100" with COVER_SIZE asks for the
            // larger image, and a URL without that text is left as it is.
            String cover = song.optString("artworkUrl100", null);
            if (cover != null) {
                metadata.setCoverartUrl(cover.replace("100x100", COVER_SIZE));
            }
            // Fields absent from the match set a null page and a duration of 0, which reads as
            // unknown.
            metadata.setPurchaseUrl(song.optString("trackViewUrl", null));
            metadata.setDuration(song.optLong("trackTimeMillis", 0));
        }
    }
}
