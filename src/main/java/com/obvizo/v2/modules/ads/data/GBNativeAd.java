/*
 * Abstract data holder for a native ad's display text and its position index; it has no behaviour
 * beyond its accessors.
 */
package com.obvizo.v2.modules.ads.data;

public abstract class GBNativeAd {

    /**
     * mType is public and has a setter but no getter, so readers use the field directly.
     */
    public String mType;
    private String mCallToAction;
    private String mAdvertiserName;
    private String mSponsoredTranslation;
    /**
     * Stays 0 until setIndex is called.
     */
    private int mIndex;

    public void setType(String type) {
        mType = type;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public String getAdvertiserName() {
        return mAdvertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        mAdvertiserName = advertiserName;
    }

    public void setSponsoredTranslation(String sponsoredTranslation) {
        this.mSponsoredTranslation = sponsoredTranslation;
    }

    public String getSponsoredTranslation() {
        return mSponsoredTranslation;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
