package com.obvizo.v2.core.common.music.utils;

import android.net.Uri;
import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
    private IMetadataListener mMetadataListener;
    private String mError;

    public ItunesQueryTask(IceCastMetadata metadata) {
        mMetadata = metadata;
    }

    public ItunesQueryTask setMetadataListener(IMetadataListener metadataListener) {
        mMetadataListener = metadataListener;
        return this;
    }

    @Override
    protected IceCastMetadata doInBackground(Void... voids) {
        try {
            completeWithItunes(mMetadata);
        } catch (Exception e) {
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
        if (mError != null) {
            mMetadataListener.onError(mError, false);
        }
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
        String url = Uri.parse(SEARCH_URL).buildUpon()
                .appendQueryParameter("term", metadata.getStreamTitle().replace(" - ", " "))
                .appendQueryParameter("entity", "song")
                .appendQueryParameter("limit", "1")
                .build().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            JSONArray results = new JSONObject(body.toString("UTF-8")).optJSONArray("results");
            if (results != null && results.length() > 0) {
                JSONObject song = results.getJSONObject(0);
                String cover = song.optString("artworkUrl100", null);
                if (cover != null) {
                    metadata.setCoverartUrl(cover.replace("100x100", COVER_SIZE));
                }
                metadata.setPurchaseUrl(song.optString("trackViewUrl", null));
                metadata.setDuration(song.optLong("trackTimeMillis", 0));
            }
        } finally {
            connection.disconnect();
        }
    }
}
