package com.obvizo.v2.core.data.images.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.obvizo.blockislandx.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.views.AnimatedGifDrawable

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import org.apache.commons.io.FileUtils

class GBGifMediaHelper constructor(view: ImageView?) {

    companion object {

        /**
         * Same as calling the constructor; the setters return this so options can be chained
         * before decoding.
         */
        fun initMediaHelper(view: ImageView?): GBGifMediaHelper {
            return GBGifMediaHelper(view)
        }
    }

    private var mImageView: WeakReference<ImageView>? = null

    private var mIsAnimated = true
    private var mShouldPauseOnClick = false
    private var mAddAnimationPauseOverlay = false

    private var mGifDrawable: AnimatedGifDrawable? = null
    private var mAnimatedDrawable: Drawable? = null
    private var mImageBitmap: Bitmap? = null
    private var mOverlayBitmap: Bitmap? = null
    private val TAG = GBGifMediaHelper::class.java.simpleName

    init {
        if(view != null){
            this.mImageView = WeakReference(view)
        }
    }

    /**
     * Must be set before decodeImageData and displayGIF, since both read the flag to choose
     * between animated and bitmap paths.
     */
    fun isAnimated(mIsAnimated: Boolean): GBGifMediaHelper {
        this.mIsAnimated = mIsAnimated
        return this
    }

    fun stopAnimationOnClick(mShouldPauseOnClick: Boolean): GBGifMediaHelper {
        this.mShouldPauseOnClick = mShouldPauseOnClick
        return this
    }

    fun addOverlayOnAnimationPause(mAddAnimationPauseOverlay: Boolean): GBGifMediaHelper {
        this.mAddAnimationPauseOverlay = mAddAnimationPauseOverlay
        return this
    }

    fun decodeImageData(gbImageData: GBImageData): GBImageData {

        if (gbImageData.mImageByteArray != null) {
            if (mIsAnimated) {
                //Decode and get Gif
                //Android rendering and display animated gifs properly is only available from Pie
                if (Utils.hasPie_API28()) {

                    // decodeDrawable returns a value only for an AnimatedImageDrawable; a still
                    // image decoded by ImageDecoder gives null here, so the bitmap path below runs
                    // instead.
                    if (decodeDrawable(gbImageData.mImageByteArray!!) != null) {
                        //Display animated gifs
                        gbImageData.mAnimatedDrawable = mAnimatedDrawable
                    } else {
                        //if decodeDrawable fails treat gifs as normal images and display the bitmap
                        //in case the income file is in fact not a gif
                        if (decodeBitmap(gbImageData.mImageByteArray!!) != null)
                            gbImageData.mBitmap = mImageBitmap
                    }

                } else {
                    //Display animated gifs of api below P
                    decodeGifDrawable(gbImageData.mImageByteArray!!)
                    // Below API 28 the drawable from decodeGifDrawable is always assigned, even
                    // when the bytes are not a GIF; no bitmap path is tried here.
                    gbImageData.mAnimatedDrawable = mGifDrawable
                }

            } else {
                if (decodeBitmap(gbImageData.mImageByteArray!!) != null)
                    gbImageData.mBitmap = mImageBitmap
            }

        }
        return gbImageData
    }

    fun decodeImageData(gbImageData: GBImageData, fileName: String): GBImageData {
        // A cached drawable for this file name skips decoding; a cache miss caches only an
        // animated result, never a bitmap.
        val cached = ImageCacheManager.getLoadedGifFromCache(fileName)
        if (cached != null) {
            gbImageData.mAnimatedDrawable = cached
        } else {
            decodeImageData(gbImageData)
            gbImageData.mAnimatedDrawable?.let {
                //Cache the decoded gif so it is displayed faster next time
                ImageCacheManager.saveLoadedGifInCache(fileName, it)
            }
        }
        return gbImageData
    }


    fun displayGIF(data: GBImageData?) {

        // The view is held weakly, so a collected view makes this call do nothing.
        if(mImageView?.get() != null && data != null) {

            //Display bitmap if gif is not animated and display bitmap is already loaded
            if(!mIsAnimated && data.mBitmap != null) {
                mImageView!!.get()!!.setImageBitmap(data.mBitmap)
                return
            }

            //Display the decoded animated drawable if any
            if (data.mAnimatedDrawable != null) {

                //Android rendering and display animated gifs properly is only available from Pie
                if (Utils.hasPie_API28()) {

                    //Display animated gifs
                    mImageView!!.get()!!.setImageDrawable(data.mAnimatedDrawable!! as AnimatedImageDrawable)

                    // With animation off the drawable is shown but not started, and no click
                    // listener is set.
                    if (mIsAnimated) {

                        //Set click listener on the animated gif
                        if (mShouldPauseOnClick)
                            mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)


                        //Start the animation
                        (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()
                    }

                } else {

                    //Display animated gifs of api below P
                    mImageView!!.get()!!.setImageDrawable(data.mAnimatedDrawable)

                    if (mIsAnimated) {

                        //Set click listener on the animated gif
                        if (mShouldPauseOnClick)
                            mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)


                        //Start the animation
                        (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
                    }

                }

            } else if (data.mBitmap != null) {
                //Decoding gif failed, maybe is not even a gif, display gif as a regular image
                mImageView!!.get()!!.setImageBitmap(data.mBitmap)

            }
        }
    }

    /**
     * The drawable is cast without a check; the click listener is the only caller and checks the
     * type first.
     */
    private fun stopGIFAnimation() {
        if (Utils.hasPie_API28()) {

            (mImageView!!.get()!!.drawable as AnimatedImageDrawable).stop()

        } else {

            (mImageView!!.get()!!.drawable as AnimatedGifDrawable).stop()

        }

        if(mAddAnimationPauseOverlay) {
            //Add an overlay on top of the animated gif to indicate it is paused
            if(mImageView!!.get()!! !is GBImageView) {
                GBLog.e(TAG, "This view does not support animation pause icon overlay. Please use GBImageView instead")
            } else {
                // The overlay is decoded and scaled once to the view size at its first pause, then
                // reused for later pauses.
                if(mOverlayBitmap == null) {
                    mOverlayBitmap = BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.video_play_icon)
                    mOverlayBitmap = UiUtils.resizeScaledBitmap(mOverlayBitmap!!, mImageView!!.get()!!.width, mImageView!!.get()!!.height)
                }

                (mImageView!!.get()!! as GBImageView).addOverlayBitmap(mOverlayBitmap)
            }
        }
    }

    /**
     * Each click toggles playback: a running animation stops, possibly adding the overlay, and a
     * stopped one restarts.
     */
    private val imageViewOnclickListener: View.OnClickListener = View.OnClickListener {
        if (Utils.hasPie_API28()) {
            if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!.drawable is AnimatedImageDrawable) {
                if((mImageView!!.get()!!.drawable as AnimatedImageDrawable).isRunning)
                    stopGIFAnimation()
                else
                    (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()

            }
        } else {
            if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!.drawable is AnimatedGifDrawable) {
                if((mImageView!!.get()!!.drawable as AnimatedGifDrawable).isRunning)
                    stopGIFAnimation()
                else
                    (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
            }
        }
    }

    private fun decodeDrawable(imageByteArray : ByteArray) : Drawable? {
        // The temp file is only created on API 28 and above; below that, or if creation throws
        // IOException, temp stays null and decoding returns null.
        val temp: File? = try {
            if (Utils.hasPie_API28())
                //create a temp file in app cache directory
                File.createTempFile("temp", ".tmp", GBApplication.getAppContext().cacheDir)
            else null
        }
        catch (e: IOException) {
            null
        }

        if (temp != null) {
            try {
                //write data into a temp file as binary
                FileUtils.writeByteArrayToFile(temp, imageByteArray)
                // ImageDecoder is given a file source built from the written temp file rather than
                // the raw bytes.
                val source: ImageDecoder.Source = ImageDecoder.createSource(temp)
                //Try decoding the temp file as AnimatedImageDrawable
                mAnimatedDrawable = ImageDecoder.decodeDrawable(source)

                // A successful decode that is not animated falls through, so the temp file is
                // deleted below and null is returned.
                if (mAnimatedDrawable is AnimatedImageDrawable) {
                    //If success delete temp file and return the drawable
                    temp.delete()
                    return mAnimatedDrawable
                }

            } catch (ignored: IOException) {}
        }
        //If temp file is not deleted in previous steps, delete it
        temp?.delete()
        return null
    }


    private fun decodeGifDrawable(imageByteArray : ByteArray): AnimatedGifDrawable {
        mGifDrawable = AnimatedGifDrawable()
        val decoder = GifDecoder(object : GifDecoder.BitmapProvider {
            // Every frame buffer is freshly allocated, and the release callbacks do nothing,
            // leaving reclaiming to the garbage collector.
            override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap {
                return Bitmap.createBitmap(width, height, config)
            }

            override fun release(bitmap: Bitmap) {}

            override fun obtainByteArray(size: Int): ByteArray {
                return ByteArray(size)
            }

            override fun release(bytes: ByteArray) {}

            override fun obtainIntArray(size: Int): IntArray {
                return IntArray(size)
            }

            override fun release(array: IntArray) {}
        })

        decoder.read(imageByteArray)

         // A loop count above zero makes the drawable play once; zero leaves it looping.
         mGifDrawable!!.isOneShot = decoder.loopCount > 0
         mGifDrawable!!.setVisible(true, true)

        // Frames are appended in decoder order with the delay read for the same index, so frame i
        // keeps its own timing.
        val n: Int = decoder.frameCount
        var i = 0
        // A frame count of zero adds no frames, and the drawable is still returned and stored in
        // mGifDrawable.
        while (i < n) {
            decoder.advance()
            mGifDrawable!!.addBitmapFrame(decoder.nextFrame, decoder.getDelay(i))
            i++
        }

        return mGifDrawable!!
    }

    private fun decodeBitmap(imageByteArray: ByteArray) : Bitmap? {
        // A null reference returns null and leaves mImageBitmap as it was; the view's current
        // width and height set the sampled size.
        val view = mImageView?.get() ?: return null
        mImageBitmap = ImageResizer.decodeSampledBitmapFromByteArray(imageByteArray,
            view.width, view.height)
        return mImageBitmap
    }
}
