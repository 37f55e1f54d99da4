/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {

        @Override
        HttpDataSource createDataSource();
    }

    /**
     * Every source made by one factory shares the factory's request properties.
     */
    abstract class BaseFactory implements Factory {

        private final RequestProperties mDefaultRequestProperties = new RequestProperties();

        @Override
        public final HttpDataSource createDataSource() {
            return createDataSourceInternal(mDefaultRequestProperties);
        }

        protected abstract HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties);
    }

    /**
     * Request headers, read each time a source opens a connection.
     */
    final class RequestProperties {

        private final Map<String, String> mProperties = new HashMap<>();

        public synchronized void set(String name, String value) {
            mProperties.put(name, value);
        }

        synchronized Map<String, String> snapshot() {
            return new HashMap<>(mProperties);
        }
    }

    class HttpDataSourceException extends IOException {

        HttpDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }
}
