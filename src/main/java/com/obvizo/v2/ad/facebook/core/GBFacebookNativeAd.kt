/*
 * Wraps a Facebook NativeAd in the app's GBNativeAd so it can be bound to a layout. The factory
 * stores the source ad through setFacebookNativeAd. registerViewForClick later registers the views
 * for interaction and inserts the AdOptionsView, but only when the type is "facebook" and an ad
 * was stored.
 */
package com.obvizo.v2.ad.facebook.core

import android.view.View
import android.widget.LinearLayout
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.obvizo.v2.modules.ads.data.GBNativeAd

class GBFacebookNativeAd : GBNativeAd() {
    private var mFacebookNativeAd : NativeAd? = null

    fun setFacebookNativeAd(facebookNativeAd : NativeAd){
        this.mFacebookNativeAd = facebookNativeAd
    }

    fun registerViewForClick(nativeAdGroup: NativeAdLayout?,clickableGroup : View,iconView : MediaView?,adChoicesContainer : LinearLayout) {
        // A null type, any type other than "facebook", or a missing stored ad turns the whole call
        // into a no-op.
        mType?.let { type ->
            if(type.contentEquals("facebook")){
                mFacebookNativeAd?.let { nativeAd ->
                    nativeAd.registerViewForInteraction(clickableGroup,iconView)

                    val adOptionsView = AdOptionsView(clickableGroup.context, nativeAd, nativeAdGroup)
                    // Clearing the container first means a repeated call on the same container
                    // leaves one options view, at index 0, instead of adding another.
                    adChoicesContainer.removeAllViews()
                    adChoicesContainer.addView(adOptionsView, 0)

                }
            }
        }
    }
}
