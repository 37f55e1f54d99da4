package com.obvizo.v2.core.common.utils.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.InputStream;

/**
 * Helpers for the pictures the user takes or picks: their path, their bitmap, the gallery, video
 * thumbnails and rounded corners.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /** Makes the picture of the uri visible in the gallery. */
    public static void addMediaToGallery(Context context, Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * @return the file path of a "file:" uri or of a media content uri, null when it has none
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                GBLog.w(TAG, "No path for " + uri + ": " + e.getMessage());
            }
        }
        return null;
    }

    /** The bitmap of a picture uri, null when it can't be read. */
    public static Bitmap getImageFromUri(Uri uri) {
        try (InputStream is = GBApplication.getAppContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            GBLog.e(TAG, "Can't read the picture " + uri, e);
            return null;
        }
    }

    /**
     * A thumbnail of the first frame of a video.
     *
     * @param kind MediaStore.Images.Thumbnails.MINI_KIND (512x384) or MICRO_KIND (96x96)
     */
    public static Bitmap createVideoThumbnail(Uri uri, int kind) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(GBApplication.getAppContext(), uri);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                return ThumbnailUtils.extractThumbnail(frame, 96, 96);
            }
            float scale = 512f / Math.max(frame.getWidth(), frame.getHeight());
            return scale < 1f ? Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true) : frame;
        } catch (Exception e) {
            GBLog.e(TAG, "No thumbnail for the video " + uri, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A copy of the bitmap with corners rounded by the radius (pixels). */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
