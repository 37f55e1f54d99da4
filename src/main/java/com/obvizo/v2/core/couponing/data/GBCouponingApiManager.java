/*
 * Each public call builds an anonymous CouponRequest, an AsyncTask whose network call and onAnswer
 * parsing run on a background thread and whose onPostExecute gives the listener the result on the
 * main thread. onAnswer fills the shared caches under the manager's lock: the coupons by id, plus
 * the saved and redeemed lists. The list and detail calls can first answer synchronously from
 * those caches with fromCache true. Actions clear the list they change, so its next load fetches
 * it. execute() queues the tasks on AsyncTask's default serial executor, so requests run one after
 * another.
 */
package com.obvizo.v2.core.couponing.data;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.users.data.GBAppUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the coupon API: available coupons (by page), the user's saved and redeemed coupons,
 * saving, unsaving and redeeming a coupon. Coupons met are kept in memory by id, so the detail
 * screen can page through the list it was opened from. A change of the user's coupons is told to
 * the app with the {@link #BROADCAST_ACTION_UPDATE_COUPONS} local broadcast.
 */
public class GBCouponingApiManager {

    private static final String TAG = GBCouponingApiManager.class.getSimpleName();

    /**
     * Sent by postCouponAction only when the server returned the changed coupon; a failed action
     * sends none.
     */
    public static final String BROADCAST_ACTION_UPDATE_COUPONS = "com.obvizo.v2.couponing.UPDATE_COUPONS";

    /**
     * Handed back to the listener so one listener can tell which call answered.
     */
    public enum RequestType {
        GET_USER_AVAILABLE_COUPONS,
        GET_USER_FAVORITE_COUPONS,
        GET_USER_REDEEMED_COUPONS,
        GET_COUPON_DETAILS,
        POST_ADD_FAVORITE_COUPON,
        POST_REMOVE_FAVORITE_COUPON,
        POST_REDEEM_COUPON
    }

    /**
     * Network answers arrive on the main thread; cached ones are given at once on the caller's
     * thread, before the request is sent.
     */
    public interface OnCouponingApiResponseListener {
        /**
         * @param fromCache the answer is the last known one, a fresh one follows
         */
        void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache);

        void onFailedResponse(RequestType requestType, GBCouponingResponse response);
    }

    public interface OnCouponIsFavoriteListener {
        void onCouponIsFavorite(boolean isFavorite);
    }

    private static GBCouponingApiManager mInstance;

    private final Context mContext;
    /**
     * Every coupon parsed from any answer, keyed by String.valueOf of its id, so a later answer
     * with the same id replaces the earlier object. Guarded by the manager's lock because onAnswer
     * writes it from background threads.
     */
    private final Map<String, GBCoupon> mCouponsCache = new HashMap<>();
    /**
     * Null means not loaded, so the cached path and isCouponFavorite go to the server. Set by the
     * favorites answer; cleared by the add and remove actions and by clearCache.
     */
    private List<GBCoupon> mFavoriteCouponsCache;
    private List<GBCoupon> mRedeemedCouponsCache;

    private GBCouponingApiManager(Context context) {
        // The application context, which the broadcast uses, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The context of the first call is kept; later ones are ignored.
     */
    public static synchronized GBCouponingApiManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GBCouponingApiManager(context);
        }
        return mInstance;
    }

    // ====================================================================================================
    // region LISTS
    // ====================================================================================================

    /**
     * Coupons the user can use (all coupons when nobody is logged in), near the device first when
     * its position is known.
     *
     * @param contentUrl the url of the list when the section gives one
     * @param page       the page to load, -1 for the first one
     */
    public void getUserAvailableCoupons(Context context, String sectionId, final List<String> categories, boolean withCache,
                                        String contentUrl, final String sortOrder, OnCouponingApiResponseListener listener, final int page) {
        // Any page up to 1 counts as the first: -1, 0 and 1 give true, while 2 gives false.
        final boolean firstPage = page <= 1;
        // Only a first page is served from the cache, and only when coupons tagged with the same
        // categories and sort are known. The request below is still sent, so a fresh answer
        // follows.
        if (withCache && firstPage) {
            List<GBCoupon> cached = getCachedCoupons(categories, sortOrder);
            if (!cached.isEmpty()) {
                listener.onSuccessResponse(RequestType.GET_USER_AVAILABLE_COUPONS, new GBCouponingResponse(200, cached, null, true, contentUrl, -1), true);
            }
        }
        // No known position gives null coordinates to the params.
        Location location = GBGeolocManager.getInstance().getLastLocation();
        Double latitude = location != null ? location.getLatitude() : null;
        Double longitude = location != null ? location.getLongitude() : null;
        // A logged-in classic user gets their own available coupons; anyone else gets the general
        // list with the same filters.
        Map<String, String> params = GBAppUser.instance().isValidClassicUser()
                ? GBCouponingApiRequestUtils.getUserAvailableCouponsParams(categories, latitude, longitude, sortOrder, 0, page)
                : GBCouponingApiRequestUtils.getListCouponsParams(categories, latitude, longitude, sortOrder, 0, page);
        // A valid section url wins over the default coupons url.
        final String url = Utils.isStringValid(contentUrl) ? contentUrl : GBCouponingApiRequestUtils.getUserAvailableCouponsURL();
        new CouponRequest(RequestType.GET_USER_AVAILABLE_COUPONS, url, params, false, listener) {
            @Override
            GBCouponingResponse onAnswer(int httpCode, JSONObject json) {
                // Parsing tags each coupon with these categories and sort, which getCachedCoupons
                // matches on a later first-page call.
                List<GBCoupon> coupons = parseCoupons(json.optJSONArray("items"), categories, sortOrder);
                // A missing next_page gives -1.
                return new GBCouponingResponse(httpCode, coupons, null, firstPage, url, json.optInt("next_page", -1));
            }
        }.execute();
    }

    public void getUserFavoriteCoupons(String sectionId, Context context, boolean withCache, OnCouponingApiResponseListener listener) {
        // The cached list is copied so the listener can change its list without touching the
        // cache.
        if (withCache && mFavoriteCouponsCache != null) {
            listener.onSuccessResponse(RequestType.GET_USER_FAVORITE_COUPONS,
                    new GBCouponingResponse(200, new ArrayList<>(mFavoriteCouponsCache), null, true, null, -1), true);
        }
        new CouponRequest(RequestType.GET_USER_FAVORITE_COUPONS, GBCouponingApiRequestUtils.getUserFavoriteCouponsURL(),
                GBCouponingApiRequestUtils.getUserFavoriteCouponsParams(0), false, listener) {
            @Override
            GBCouponingResponse onAnswer(int httpCode, JSONObject json) {
                // Parsed with null categories and sort: these entries replace any same-id coupon
                // in the by-id cache and then match only a cached request made with neither.
                List<GBCoupon> coupons = parseCoupons(json.optJSONArray("items"), null, null);
                // onAnswer runs in doInBackground, off the main thread, so the write takes the
                // manager's lock.
                synchronized (GBCouponingApiManager.this) {
                    mFavoriteCouponsCache = coupons;
                }
                // The listener gets a copy; the cache keeps the list built here.
                return new GBCouponingResponse(httpCode, new ArrayList<>(coupons), null, true, null, json.optInt("next_page", -1));
            }
        }.execute();
    }

    public void getUserRedeemedCoupons(String sectionId, boolean withCache, OnCouponingApiResponseListener listener) {
        if (withCache && mRedeemedCouponsCache != null) {
            listener.onSuccessResponse(RequestType.GET_USER_REDEEMED_COUPONS,
                    new GBCouponingResponse(200, new ArrayList<>(mRedeemedCouponsCache), null, true, null, -1), true);
        }
        new CouponRequest(RequestType.GET_USER_REDEEMED_COUPONS, GBCouponingApiRequestUtils.getUserRedeemedCouponsURL(),
                GBCouponingApiRequestUtils.getUserRedeemedCouponsParams(), false, listener) {
            @Override
            GBCouponingResponse onAnswer(int httpCode, JSONObject json) {
                List<GBCoupon> coupons = parseCoupons(json.optJSONArray("items"), null, null);
                synchronized (GBCouponingApiManager.this) {
                    mRedeemedCouponsCache = coupons;
                }
                return new GBCouponingResponse(httpCode, new ArrayList<>(coupons), null, true, null, json.optInt("next_page", -1));
            }
        }.execute();
    }

    /**
     * Forgets every known coupon (the user changed).
     */
    public synchronized void clearCache() {
        // The lists become null, so the next calls load them again instead of answering from the
        // old user's data.
        mCouponsCache.clear();
        mFavoriteCouponsCache = null;
        mRedeemedCouponsCache = null;
    }

    /**
     * The known coupons of the given ids, in that order; unknown ids are skipped.
     */
    public synchronized List<GBCoupon> getCouponsFromCache(List<String> couponIds) {
        // An id asked twice gives its coupon twice; each call returns a new list.
        List<GBCoupon> coupons = new ArrayList<>();
        for (String id : couponIds) {
            if (mCouponsCache.containsKey(id)) {
                coupons.add(mCouponsCache.get(id));
            }
        }
        return coupons;
    }

    /**
     * Answered from the saved coupons when known, else once they are loaded (false on failure).
     */
    public void isCouponFavorite(Context context, String sectionId, final String couponId, final OnCouponIsFavoriteListener listener) {
        // A known list answers at once, on the caller's thread.
        if (mFavoriteCouponsCache != null) {
            listener.onCouponIsFavorite(isInFavorites(couponId));
            return;
        }
        // withCache false: only the network answer comes, so the listener is told exactly once.
        getUserFavoriteCoupons(sectionId, context, false, new OnCouponingApiResponseListener() {
            @Override
            public void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache) {
                // onAnswer stored the new list in doInBackground before this runs, so the check
                // sees it.
                listener.onCouponIsFavorite(isInFavorites(couponId));
            }

            @Override
            public void onFailedResponse(RequestType requestType, GBCouponingResponse response) {
                listener.onCouponIsFavorite(false);
            }
        });
    }

    /**
     * Ids compare as strings: a coupon with id 42 matches "42" but not "042".
     */
    private synchronized boolean isInFavorites(String couponId) {
        if (mFavoriteCouponsCache != null) {
            for (GBCoupon coupon : mFavoriteCouponsCache) {
                if (String.valueOf(coupon.getId()).equals(couponId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One coupon by its id (a link to it), from the known coupons when asked and known.
     */
    public void getCouponDetails(String sectionId, final String couponId, boolean withCache, OnCouponingApiResponseListener listener) {
        // Read under the lock, since background answers write the map.
        GBCoupon known;
        synchronized (this) {
            known = mCouponsCache.get(couponId);
        }
        // Unlike the lists, a cached coupon ends the call: no request follows.
        if (withCache && known != null) {
            listener.onSuccessResponse(RequestType.GET_COUPON_DETAILS, new GBCouponingResponse(200, null, known, true, null, -1), true);
            return;
        }
        new CouponRequest(RequestType.GET_COUPON_DETAILS, GBCouponingApiRequestUtils.getCouponDetailsURL(couponId), new HashMap<String, String>(), false, listener) {
            @Override
            GBCouponingResponse onAnswer(int httpCode, JSONObject json) {
                GBCoupon coupon = new GBCoupon(json.optJSONObject("item"));
                // A coupon that is not correctly generated gives null, which CouponRequest reports
                // as a failure with the HTTP code.
                if (!coupon.isCorrectlyGenerated()) {
                    return null;
                }
                synchronized (GBCouponingApiManager.this) {
                    mCouponsCache.put(String.valueOf(coupon.getId()), coupon);
                }
                return new GBCouponingResponse(httpCode, null, coupon, true, null, -1);
            }
        }.execute();
    }

    // endregion
    // ====================================================================================================
    // region ACTIONS
    // ====================================================================================================

    public void postAddFavoriteCoupon(String sectionId, String couponId, OnCouponingApiResponseListener listener) {
        // The map built from the coupon id is sent by postCouponAction's POST.
        postCouponAction(RequestType.POST_ADD_FAVORITE_COUPON, GBCouponingApiRequestUtils.getCouponsAddFavoriteURL(),
                GBCouponingApiRequestUtils.getCouponsAddFavoriteHeaders(couponId), listener);
    }

    public void postRemoveFavoriteCoupon(String sectionId, String couponId, OnCouponingApiResponseListener listener) {
        postCouponAction(RequestType.POST_REMOVE_FAVORITE_COUPON, GBCouponingApiRequestUtils.getCouponsRemoveFavoriteURL(),
                GBCouponingApiRequestUtils.getCouponsRemoveFavoriteHeaders(couponId), listener);
    }

    public void postRedeemCoupon(String sectionId, String couponId, OnCouponingApiResponseListener listener) {
        postCouponAction(RequestType.POST_REDEEM_COUPON, GBCouponingApiRequestUtils.getCouponsRedeemCouponURL(),
                GBCouponingApiRequestUtils.getCouponRedeemCouponHeaders(couponId), listener);
    }

    /**
     * The answer gives the coupon as it is now; the user's lists are then loaded again and the app
     * told of the change.
     */
    private void postCouponAction(final RequestType type, String url, Map<String, String> headers, OnCouponingApiResponseListener listener) {
        // true selects the POST branch of CouponRequest.
        new CouponRequest(type, url, headers, true, listener) {
            @Override
            GBCouponingResponse onAnswer(int httpCode, JSONObject json) {
                GBCoupon coupon = new GBCoupon(json.optJSONObject("item"));
                synchronized (GBCouponingApiManager.this) {
                    // The returned coupon replaces the known one.
                    mCouponsCache.put(String.valueOf(coupon.getId()), coupon);
                    // Redeeming clears the redeemed list, and saving or unsaving clears the saved
                    // list, so the next call for that list goes to the server.
                    if (type == RequestType.POST_REDEEM_COUPON) {
                        mRedeemedCouponsCache = null;
                    } else {
                        mFavoriteCouponsCache = null;
                    }
                }
                return new GBCouponingResponse(httpCode, null, coupon, true, null, -1);
            }

            @Override
            protected void onPostExecute(GBCouponingResponse response) {
                // Runs on the main thread. A null response, or one without a coupon, sends no
                // broadcast; the listener then gets the success or failure as for any request.
                if (response != null && response.getResponseObject() != null) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BROADCAST_ACTION_UPDATE_COUPONS));
                }
                super.onPostExecute(response);
            }
        }.execute();
    }

    // endregion
    // ====================================================================================================
    // region HELPERS
    // ====================================================================================================

    private synchronized List<GBCoupon> parseCoupons(JSONArray items, List<String> categories, String sortOrder) {
        // A null array gives an empty list; items that do not make a correctly generated coupon
        // are skipped and not cached.
        List<GBCoupon> coupons = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            GBCoupon coupon = new GBCoupon(items.optJSONObject(i));
            if (coupon.isCorrectlyGenerated()) {
                // The request the coupon came from, for the detail screen's own requests.
                coupon.setListCategories(categories);
                coupon.setSortRequested(sortOrder);
                // An existing coupon with the same id is replaced, tags included.
                mCouponsCache.put(String.valueOf(coupon.getId()), coupon);
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /**
     * The known coupons of the same request (categories and sort).
     */
    private synchronized List<GBCoupon> getCachedCoupons(List<String> categories, String sortOrder) {
        // Entries come in HashMap order, not the order the server gave; the id key keeps each
        // coupon once.
        Map<String, GBCoupon> found = new LinkedHashMap<>();
        for (GBCoupon coupon : mCouponsCache.values()) {
            // A null filter matches only coupons tagged with null. Lists compare element by
            // element in order, so [a, b] does not match [b, a].
            boolean sameCategories = categories == null ? coupon.getListCategories() == null : categories.equals(coupon.getListCategories());
            boolean sameSort = sortOrder == null ? coupon.getSortRequested() == null : sortOrder.equals(coupon.getSortRequested());
            if (sameCategories && sameSort) {
                found.put(String.valueOf(coupon.getId()), coupon);
            }
        }
        return new ArrayList<>(found.values());
    }

    /**
     * One call: GET with the params in the query, or POST with them as headers. A reply that is not
     * 2XX with "stat" "ok" fails, with its HTTP code (410 when the add-on is turned off).
     */
    private abstract static class CouponRequest extends AsyncTask<Void, Void, GBCouponingResponse> {

        private final RequestType mType;
        private final String mUrl;
        private final Map<String, String> mParams;
        private final boolean mIsPost;
        private final OnCouponingApiResponseListener mListener;
        /**
         * Stays -1 when the call throws before a reply, so such failures report -1.
         */
        private int mHttpCode = -1;

        CouponRequest(RequestType type, String url, Map<String, String> params, boolean isPost, OnCouponingApiResponseListener listener) {
            mType = type;
            mUrl = url;
            mParams = params;
            mIsPost = isPost;
            mListener = listener;
        }

        abstract GBCouponingResponse onAnswer(int httpCode, JSONObject json);

        @Override
        protected GBCouponingResponse doInBackground(Void... voids) {
            try {
                HttpResult result = mIsPost
                        ? GBNetworkManager.instance().post(mUrl, new HashMap<String, String>(), mParams, -1)
                        : GBNetworkManager.instance().get(mUrl, mParams);
                mHttpCode = result.getHTTPCode();
                // A non-2XX reply fails without reading the body; its code is kept for the failure
                // response.
                if (!result.is2XX()) {
                    return null;
                }
                // A body that is not a JSON object throws and ends in the catch below as a
                // failure.
                JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                // A missing stat reads as an empty string and fails; onAnswer may also return
                // null, which fails the same way.
                return "ok".equals(json.optString("stat")) ? onAnswer(mHttpCode, json) : null;
            } catch (Exception e) {
                GBLog.e(TAG, "error on coupon request " + mType, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(GBCouponingResponse response) {
            // With no listener the result is dropped.
            if (mListener == null) {
                return;
            }
            if (response != null) {
                mListener.onSuccessResponse(mType, response, false);
            } else {
                // The failure response carries the HTTP code and the url, with no coupons.
                mListener.onFailedResponse(mType, new GBCouponingResponse(mHttpCode, null, null, true, mUrl, -1));
            }
        }
    }

    // endregion
}
