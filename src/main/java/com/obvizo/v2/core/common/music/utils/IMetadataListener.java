package com.obvizo.v2.core.common.music.utils;

/**
 * Receives the songs read from a live (IceCast) stream.
 */
public interface IMetadataListener {

    void onIceCastMetadata(MetadataList metadataList);

    /**
     * @param isFatal true when the stream can no longer give metadata
     */
    void onError(String message, boolean isFatal);
}
