/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

    private Util() {
    }

    /**
     * Guesses the stream type from the path extension (or from overrideExtension when given):
     * .mpd is DASH, .ism / .isml (optionally followed by /Manifest) is SmoothStreaming, .m3u8 is
     * HLS, anything else is OTHER.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String path = TextUtils.isEmpty(overrideExtension) ? uri.getPath() : "." + overrideExtension;
        if (path == null) {
            return C.TYPE_OTHER;
        }
        path = path.toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        }
        if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        }
        if (path.matches(".*\\.isml?(/manifest)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
