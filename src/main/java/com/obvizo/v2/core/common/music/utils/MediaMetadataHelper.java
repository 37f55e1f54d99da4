/*
 * Turns content models into MediaMetadataCompat entries for the media session. Alongside the
 * standard media id, title and artist keys, sound entries carry custom keys for the stream URL,
 * the unformatted id and the large thumbnail.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

public class MediaMetadataHelper {

    public static MediaMetadataCompat createMediaMetadata(GBSound sound){
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                .putString("__STREAM_URL__",GBDownloadManager.instance().getDataSource(sound))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE,sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sound.getAuthor())
                .putString("__UNFORMATTED_ID__", sound.getUnformattedId())
                .putString("__LARGE_THUMBNAIL__", sound.getLargeThumbnail())
                .build();
    }

    public static MediaMetadataCompat createMediaMetadata(GBSoundCloud sound){
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                .putString("__STREAM_URL__",sound.getStreamUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE,sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sound.getAuthor())
                .putString("__UNFORMATTED_ID__", sound.getUnformattedId())
                .putString("__LARGE_THUMBNAIL__", sound.getLargeThumbnail())
                .build();
    }

    /**
     * Live entries use the stream URL as the media id and carry only a title, which is looked up
     * in settings by section.
     */
    public static MediaMetadataCompat createLiveMediaMetadata(String streamUrl, String sectionUID, Bundle bundle) {
        MediaMetadataCompat.Builder metaDataBuilder= new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,streamUrl);

        // Only whether bundle is null matters here, since its contents are never read. A non-null
        // bundle selects the section title and null selects the live title.
        if(bundle!=null)
            metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,Settings.getGbsettingsSectionsTitle(sectionUID));
        else
            metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,Settings.getGbsettingsSectionsLivetitle(sectionUID));
        return metaDataBuilder.build();
    }
}
