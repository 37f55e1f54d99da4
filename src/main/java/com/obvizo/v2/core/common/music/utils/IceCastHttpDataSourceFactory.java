/*
 * Supplies new IceCastHttpDataSource instances to ExoPlayer with shared settings. The nested
 * Builder fills in default timeouts and redirect handling. Each createDataSourceInternal call
 * forwards those settings, plus the request properties held by the base factory, to the data
 * source's own builder.
 */
package com.obvizo.v2.core.common.music.utils;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class IceCastHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private IMetadataListener metadataListener;
    private String userAgent;
    private TransferListener listener;
    private int connectTimeoutMillis;
    private int readTimeoutMillis;
    private boolean allowCrossProtocolRedirects;
    private IceCastMetadata lastInstance;

    /**
     * Private so that instances come only from the nested Builder.
     */
    private IceCastHttpDataSourceFactory() {
    }

    @Override
    protected IceCastHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
        return new IceCastHttpDataSource.Builder(userAgent)
                .setTransferListener(listener)
                .setConnectTimeoutMillis(connectTimeoutMillis)
                .setReadTimeoutMillis(readTimeoutMillis)
                .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects)
                .setDefaultRequestProperties(requestProperties)
                .setIcyMetadataListener(metadataListener)
                .setLastMetadataInstance(lastInstance)
                .build();
    }

    public static final class Builder{
        private final IceCastHttpDataSourceFactory factory;

        /**
         * Defaults: ExoPlayer's default connect and read timeouts, cross-protocol redirects
         * allowed and no transfer listener.
         */
        public Builder(String userAgent){
            factory=new IceCastHttpDataSourceFactory();
            factory.userAgent = userAgent;
            factory.listener = null;                                //TODO: Handle listener ?
            factory.connectTimeoutMillis = DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS;
            factory.readTimeoutMillis = DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS;
            factory.allowCrossProtocolRedirects = true;
        }

        public Builder setIcyMetadataChangeListener(IMetadataListener metadataListener) {
            factory.metadataListener=metadataListener;
            return this;
        }

        public Builder setLastMetadataInstance(IceCastMetadata instance){
            factory.lastInstance=instance;
            return this;
        }

        /**
         * Returns the same factory object on every call, so setter calls made on this builder
         * afterwards also change factories already returned.
         */
        public IceCastHttpDataSourceFactory build() {
            return factory;
        }
    }
}
