/*
 * Builds the app's native-ad model from a Facebook NativeAd. It copies the display text and the
 * list index, and keeps the source ad so the views can be registered for clicks later.
 */
package com.obvizo.v2.ad.facebook.core

import com.facebook.ads.NativeAd
import com.obvizo.v2.modules.ads.data.GBNativeAd

class FacebookNativeAdFactory {
    companion object{
        fun createGBNativeAd(fbAd : NativeAd, index : Int) : GBNativeAd{
            return GBFacebookNativeAd().apply {
                // registerViewForClick compares the type against this exact string, so any other
                // value would make it do nothing.
                setType("facebook")
                callToAction = fbAd.adCallToAction
                advertiserName = fbAd.advertiserName
                sponsoredTranslation = fbAd.sponsoredTranslation
                this.index = index
                setFacebookNativeAd(fbAd)
            }
        }
    }
}
