/*
 * Enumerations naming login services, media sources and media types, plus two helpers that turn
 * lower-case strings into the media enums. Strings that match nothing fall back to the photo type
 * or the "all" source. A null string throws from equals.
 */
package com.obvizo.v2.core.html;

public class PluginConstants {

    public enum GBAuthenticateService {
        GBAuthenticateServiceAll,
        GBAuthenticateServiceFacebook,
        GBAuthenticateServiceTwitter,
    }

    public enum GBGetMediaSource {
        GBGetMediaSourceAll,
        GBGetMediaSourceCamera,
        GBGetMediaSourceLibrary,
    }

    public enum GBGetMediaType {
        GBGetMediaTypePhoto,
        GBGetMediaTypeVideo
    }

    /**
     * Matching is exact and case-sensitive, so "Photo" or "VIDEO" falls through to the photo
     * default.
     */
    public static GBGetMediaType GBGetMediaTypeWithString(String str) {
        if (str.equals( "photo" ))
            return GBGetMediaType.GBGetMediaTypePhoto;
        else if (str.equals( "video" ))
            return GBGetMediaType.GBGetMediaTypeVideo;
        return GBGetMediaType.GBGetMediaTypePhoto;
    }

    public static GBGetMediaSource GBGetMediaSourceWithString(String str) {
        if (str.equals( "all" ))
            return GBGetMediaSource.GBGetMediaSourceAll;
        else if (str.equals( "camera" ))
            return GBGetMediaSource.GBGetMediaSourceCamera;
        else if (str.equals( "library" ))
            return GBGetMediaSource.GBGetMediaSourceLibrary;
        return GBGetMediaSource.GBGetMediaSourceAll;
    }




}
