/*
 * Fetches the song now playing on a live stream in the background. readMetadata opens the stream
 * with Icy-MetaData requested, skips icy-metaint bytes of audio and decodes the single metadata
 * block that follows. doInBackground reports only a song that has a title and differs from the one
 * given at construction, after trying to complete it through ItunesQueryTask.completeWithItunes.
 * onPostExecute, on the main thread, gives the listener either a non-fatal error or the new song,
 * and nothing when the song is unchanged or none was read.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the song being played from a live (IceCast) stream: it asks the stream for its metadata
 * ("Icy-MetaData: 1"), skips the audio up to the first metadata block and reads it. A new song is
 * completed with the iTunes search and given to the listener.
 */
public class MetadataTask extends AsyncTask<String, Void, IceCastMetadata> {

    private static final int TIMEOUT_MS = 10000;

    private final IMetadataListener mListener;
    /**
     * Compared with equals, so only the raw title decides whether a song is new; when this is
     * null, any song with a title is new.
     */
    private final IceCastMetadata mLastInstance;
    private String mError;

    /**
     * @param lastInstance the song already known, which is not reported again
     */
    public MetadataTask(IMetadataListener listener, IceCastMetadata lastInstance) {
        mListener = listener;
        mLastInstance = lastInstance;
    }

    @Override
    protected IceCastMetadata doInBackground(String... urls) {
        if (urls.length == 0 || urls[0] == null) {
            mError = "No stream url";
            return null;
        }
        try {
            IceCastMetadata metadata = readMetadata(urls[0]);
            if (metadata != null && !metadata.isNull() && !metadata.equals(mLastInstance)) {
                try {
                    // Search failures are swallowed here rather than recorded in mError, so they
                    // never reach onError.
                    ItunesQueryTask.completeWithItunes(metadata);
                } catch (Exception ignored) {
                    // The song is still reported without its cover.
                }
                return metadata;
            }
        } catch (IOException e) {
            mError = "Unable to read the stream metadata: " + e.getMessage();
        }
        return null;
    }

    private IceCastMetadata readMetadata(String streamUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(streamUrl).openConnection();
        connection.setRequestProperty("Icy-MetaData", "1");
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            // Without this header the server sends no metadata blocks, so there is nothing to
            // read.
            String metaInt = connection.getHeaderField("icy-metaint");
            if (metaInt == null) {
                return null;
            }
            // icy-metaint is the count of audio bytes before each metadata block; for example,
            // 16000 means the length byte comes right after byte 16000.
            long toSkip = Long.parseLong(metaInt.trim());
            while (toSkip > 0) {
                // skip may return 0 without reaching the end. Reading one byte then tells the end
                // of the stream (-1, no block) from a stalled skip, and that byte counts as one
                // skipped.
                long skipped = in.skip(toSkip);
                if (skipped <= 0) {
                    if (in.read() == -1) {
                        return null;
                    }
                    skipped = 1;
                }
                toSkip -= skipped;
            }
            // The first byte gives the block length in units of 16 bytes, so 2 means 32 bytes. A 0
            // means no metadata this time, and -1 at the end of the stream gives -16; both return
            // null.
            int length = in.read() * 16;
            if (length <= 0) {
                return null;
            }
            ByteArrayOutputStream block = new ByteArrayOutputStream(length);
            for (int i = 0; i < length; i++) {
                int b = in.read();
                // Stops at the zero bytes that pad the block after its text, or at the end of the
                // stream (-1).
                if (b <= 0) {
                    break;
                }
                block.write(b);
            }
            return IceCastMetadata.parseMetadata(block.toString("UTF-8"));
        } finally {
            // Disconnects once the single block is read, so no more of the stream is downloaded.
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(IceCastMetadata metadata) {
        // An error wins, and the song is not delivered in the same run. The only errors set are a
        // missing url and a read failure, both passed as not fatal.
        if (mError != null) {
            mListener.onError(mError, false);
        } else if (metadata != null) {
            mListener.onIceCastMetadata(new MetadataList(metadata));
        }
    }
}
