/*
 * A compound view from the gb_indicator layout that shows a text label, an icon, or neither.
 * Content setters fill the matching child and then assign currentIndicatorType, whose setter
 * toggles the children's visibility so only the chosen one shows. Icons given as a GBUIIcon are
 * loaded with Glide on an IO coroutine and applied on the main thread. The indicator switches to
 * icon mode at once.
 */
package com.obvizo.gbuikit.components.indicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class GBUIIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    enum class IndicatorType{ TEXT, ICON, NONE }

    private val LAYOUT_ID = R.layout.gb_indicator

    private var mViewTextIndicator : GBUITextView
    private var mViewIconIndicator : GBUIImageView

    /**
     * The setter reapplies visibility on every assignment, but the initial NONE bypasses it, so
     * children keep their layout visibility until the first assignment.
     */
    var currentIndicatorType = IndicatorType.NONE
        set(value) {
            field = value
            when(value){
                IndicatorType.TEXT -> showText()
                IndicatorType.ICON -> showIcon()
                IndicatorType.NONE -> hide()
            }
        }
    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * findViewById finds them.
     */
    init{
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mViewTextIndicator = findViewById(R.id.viewTextIndicator)
        mViewIconIndicator = findViewById(R.id.viewIconIndicator)
    }

    fun setText(text : String) {
        mViewTextIndicator.text = text
        currentIndicatorType = GBUIIndicator.IndicatorType.TEXT
    }

    fun setIcon(icon : Drawable){
        mViewIconIndicator.setImageDrawable(icon)
        currentIndicatorType = GBUIIndicator.IndicatorType.ICON
    }

    /**
     * Does nothing if the context is rejected. A bitmap source wins over imageUrl; with neither,
     * only the type changes.
     */
    fun setIcon(icon : GBUIIcon){
        if(GBUiUtils.isContextValid(context)) {
            //If the GBUIIcon has a bitmap, it is loaded in the background
            if (icon.image.bitmap != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    // submit().get() blocks until Glide finishes, hence the IO dispatcher.
                    val bitmap = Glide.with(context).asBitmap()
                        .load(icon.image.bitmap).centerInside().submit().get()
                    // View changes must happen on the main thread.
                    withContext(Dispatchers.Main) {
                        setIconBitmap(bitmap, icon)
                    }
                }
            }
            //Else if the GBUIImage has an image url, same things happen but with the image url as source.
            else if (Utils.isStringValid(icon.image.imageUrl)) {
                CoroutineScope(Dispatchers.IO).launch {
                    // A failed URL load yields null, which setIconBitmap ignores.
                    val bitmap = try {
                        Glide.with(context).asBitmap()
                            .load(icon.image.imageUrl).centerInside().submit().get()
                    } catch (e: Exception) {
                        null
                    }
                    withContext(Dispatchers.Main) {
                        setIconBitmap(bitmap, icon)
                    }
                }
            }

            // Set before loading finishes, so the icon view shows its old content until the
            // coroutine applies the bitmap.
            currentIndicatorType = GBUIIndicator.IndicatorType.ICON
        }
    }

    /**
     * Uses the bitmap as the icon view's background, tinted when iconModel.color is set; the early
     * return skips the untinted assignment.
     */
    private fun setIconBitmap(bitmap : Bitmap?, iconModel : GBUIIcon){
        bitmap?.let {
            if(iconModel.color!=null){
                val coloredBitmap = GBUiUtils.createColoredDrawable(BitmapDrawable(it), iconModel.color!!.toInt())
                mViewIconIndicator.background = coloredBitmap
                return
            }

            mViewIconIndicator.background = BitmapDrawable(it)
        }
    }

    fun getImageView() : GBUIImageView = mViewIconIndicator

    fun getTextView() : GBUITextView = mViewTextIndicator

    private fun showText() {
        mViewTextIndicator.visibility = View.VISIBLE
        mViewIconIndicator.visibility = View.GONE
    }

    private fun showIcon() {
        mViewTextIndicator.visibility = View.GONE
        mViewIconIndicator.visibility = View.VISIBLE
    }

    private fun hide() {
        mViewTextIndicator.visibility = View.GONE
        mViewIconIndicator.visibility = View.GONE
    }
}
