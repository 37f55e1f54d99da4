package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.List;

/**
 * The answer of a coupon API call as the screens read it: the HTTP code, the coupons of a list (or
 * the one coupon of a detail, favorite or redeem call), and for lists the page it was and the next
 * one (-1 on the last page).
 */
public class GBCouponingResponse {

    private final int mHttpResponseCode;
    private final List<GBCoupon> mResponseListObjects;
    private final Object mResponseObject;
    private final boolean mIsFirstPage;
    private final String mContentUrl;
    private final int mNextPage;

    public GBCouponingResponse(int httpResponseCode, List<GBCoupon> responseListObjects, Object responseObject,
                               boolean isFirstPage, String contentUrl, int nextPage) {
        mHttpResponseCode = httpResponseCode;
        mResponseListObjects = responseListObjects;
        mResponseObject = responseObject;
        mIsFirstPage = isFirstPage;
        mContentUrl = contentUrl;
        mNextPage = nextPage;
    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    /**
     * Null for a call that is not a list.
     */
    public List<GBCoupon> getResponseListObjects() {
        return mResponseListObjects;
    }

    /**
     * The coupon of a detail, favorite or redeem call; null otherwise.
     */
    public Object getResponseObject() {
        return mResponseObject;
    }

    public boolean isFirstPage() {
        return mIsFirstPage;
    }

    /**
     * The url the list was asked from, for the next pages and the detail screen.
     */
    public String getContentUrl() {
        return mContentUrl;
    }

    public int getNextPage() {
        return mNextPage;
    }
}
