/*
 * Downloads an image over HTTP and decodes it at reduced size, or scales an already decoded bitmap
 * to fit a box. fetchAndRescaleBitmap first runs a bounds-only decode through findScaleFactor. It
 * then rewinds the buffered stream and decodes for real with that sample size through the stream
 * overload of scaleBitmap.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {
    /**
     * Uses the smaller of the two ratios so both sides fit and the aspect ratio holds. A 400x200
     * bitmap in a 100x100 box gives ratios 0.25 and 0.5, so the result is 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        double heightRatio=((double) maxWidth / (double) bitmap.getWidth());
        double widthRatio=((double) maxHeight / (double) bitmap.getHeight());
        double optimalRatio=Math.min(heightRatio, widthRatio);

        Bitmap scaledBitmap=Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()*optimalRatio), (int) (bitmap.getHeight()*optimalRatio), false);

        return scaledBitmap;
    }

    public static Bitmap scaleBitmap(int sampleSize,InputStream inputStream) {

        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=false;
        options.inSampleSize=sampleSize;

        return BitmapFactory.decodeStream(inputStream,null,options);
    }

    /**
     * Integer division rounds down, so a 1000x600 image for a 300x300 box gives min(3, 2) = 2. An
     * image smaller than the box gives 0, which BitmapFactory treats like 1.
     */
    public static int findScaleFactor(int maxWidth,int maxHeight,InputStream inputStream){
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;

        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeStream(inputStream,null,options);
        int image_width=options.outWidth;
        int image_height=options.outHeight;

        return Math.min(image_width/maxWidth, image_height/maxHeight);
    }

    public static Bitmap fetchAndRescaleBitmap(String uri, int maxWidth, int maxHeight) throws IOException {
        BufferedInputStream bis = null;
        try {
            HttpResult result = GBNetworkManager.instance().get(uri,null);
            if (result.is2XX()) {
                bis = new BufferedInputStream(result.getDownloadStream());
                // The mark lets reset return to the start after the bounds pass, as long as that
                // pass read no more than 1 MiB.
                bis.mark(1024*1024);
                int scaleFactor=findScaleFactor(maxWidth,maxHeight,bis);
                bis.reset();
                return scaleBitmap(scaleFactor,bis);
            }
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
        // Reached only when the response is not 2xx.
        return null;
    }
}
