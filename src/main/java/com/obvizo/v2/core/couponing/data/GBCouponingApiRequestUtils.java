package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tools storing all the needed information to get data on the Couponing API.
 */
public class GBCouponingApiRequestUtils {

	/** Formatting param used to send date. */
	private final static SimpleDateFormat PARAM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the URL of the Coupons API itself.<br>
	 * Used by the app for all data call.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The URL of the Coupons API.
	 */
	private static String getCouponingApiBaseURL() {
		return "https://api.backend.example" + "/couponapi";
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to add a Coupon to the favorites of an user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getCouponsAddFavoriteURL() {
		return getCouponingApiBaseURL() + "/coupon/favorite/";
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to remove a Coupon to the favorites of an user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getCouponsRemoveFavoriteURL() {
		return getCouponingApiBaseURL() + "/coupon/not_favorite/";
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to redeem a coupon for a user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getCouponsRedeemCouponURL() { return getCouponingApiBaseURL() + "/coupon/redeem/"; }

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to list coupons for a non-loggin user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getListCouponsURL() { return getCouponingApiBaseURL() + "/coupons/"; }

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to list available coupons for the current logged-in user.
	 * Falls back to the plain coupons list when the user is not a valid classic user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getUserAvailableCouponsURL() {
		// The endpoint choice is made at call time, so a user logging in or out between calls
		// changes which URL is returned.
		return GBAppUser.instance().isValidClassicUser() ? (getCouponingApiBaseURL() + "/coupons/available/") : getListCouponsURL();
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to obtain the details of a coupon.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @param couponId - The identifier of the coupon with details to get.
	 *
	 * @return - The String URL.
	 */
	public static String getCouponDetailsURL(String couponId) {
		StringBuilder requestUrl = new StringBuilder();

		requestUrl.append(getCouponingApiBaseURL());
		requestUrl.append("/coupon/details/");

		Map<String, String> requestParams = getCouponDetailsParams(couponId);

		// Parameter order follows the HashMap's key iteration, which is not guaranteed; the server
		// must not depend on the position of webzine_id or coupon_id.
		List<String> keyList = new ArrayList<String>(requestParams.keySet());
		for (int i = 0; i < keyList.size(); i++) {
			requestUrl.append((i == 0) ? "?" : "&");
			String paramName = keyList.get(i);
			requestUrl.append(paramName);
			requestUrl.append("=");
			// Values are appended without URL encoding, so a couponId containing '&', '=' or
			// spaces would corrupt the query string.
			requestUrl.append(requestParams.get(paramName));
		}
		return requestUrl.toString();
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to get a list of the current user favorite coupons.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getUserFavoriteCouponsURL() {
		return getCouponingApiBaseURL() + "/coupons/favorite/";
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to get a list of the current user redeemed coupons.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getUserRedeemedCouponsURL() {
		return getCouponingApiBaseURL() + "/coupons/redeemed/";
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * URL of the API used to list coupon categories.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - The String URL.
	 */
	public static String getCategoriesListURL() {
		return getCouponingApiBaseURL() + "/category/list";
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the base headers required by the API to identify the application.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @param authenticatedUserParam - Whether the current user identifier must be added.
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getBaseRequestHeaders(boolean authenticatedUserParam) {
		// A new mutable map is built on each call, so callers can add their own keys without
		// affecting other requests.
		Map<String, String> params = new HashMap<String, String>();
		params.put("webzine_id", Settings.getWebzineid());
		if (authenticatedUserParam) {
			// The user id is put as returned, and may be null when nobody is logged in; callers
			// that need a user should ask for it only after checking login.
			params.put("user_id", GBAppUser.instance().getUserId());
		}
		return params;
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the headers required by the API add a coupon to the favorite of a user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @param couponId - The identifier of the coupon targeted.
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getCouponsAddFavoriteHeaders(String couponId) {
		Map<String, String> params = getBaseRequestHeaders(true);
		params.put("coupon_id", couponId);
		return params;
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the headers required by the API remove a coupon for the favorite of a user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @param couponId - The identifier of the coupon targeted.
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getCouponsRemoveFavoriteHeaders(String couponId) {
		Map<String, String> params = getBaseRequestHeaders(true);
		params.put("coupon_id", couponId);
		return params;
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the headers required by the API to redeem a coupon for a user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @param couponId - The identifier of the coupon targeted.
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getCouponRedeemCouponHeaders(String couponId) {
		Map<String, String> params = getBaseRequestHeaders(true);
		params.put("coupon_id", couponId);
		// The timestamp carries the device's own offset (pattern "Z", e.g. +0200), so the server
		// sees the user's local time of redemption rather than UTC.
		params.put("user_time", PARAM_DATE_FORMAT.format(new Date(Calendar.getInstance().getTimeInMillis())));
		return params;
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the params required by the API to list the coupons available for the current user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @param categories    - categories filters in a list of NavigationID.
	 * @param latitude      - current latitude.
	 * @param longitude     - current longitude.
	 * @param orderByParam  - order by param.
	 * @param untilStart    - just list coupon that are available within "until_start" days from now.
	 * @param page          - page at which the items should be returned.
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getUserAvailableCouponsParams(List<String> categories, Double latitude, Double longitude, String orderByParam, int untilStart, int page) {
		Map<String, String> params = getBaseRequestHeaders(true);

		// A null or empty list sends no categories key at all, rather than "[]". Items are joined
		// raw without quoting, e.g. ids 12 and 40 give "[12,40]".
		if (categories != null && !categories.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			for (int i = 0; i < categories.size(); i++) {
				if (i > 0) {
					builder.append(",");
				}
				builder.append(categories.get(i));
			}
			builder.append("]");
			params.put("categories", builder.toString());
		}

		// Coordinates are sent only as a pair; a lone latitude or longitude is dropped. Double
		// concatenation gives Java's default text, e.g. 48.85 becomes "48.85".
		if (latitude != null && longitude != null) {
			params.put("lat", latitude + "");
			params.put("lng", longitude + "");
		}

		if (orderByParam != null) {
			params.put("sort", orderByParam);
		}

		// Zero or negative values mean "no limit" and omit the key; only positive day counts are
		// sent.
		if (untilStart > 0) {
			params.put("until_start", String.valueOf(untilStart));
		}

		// Only the logged-in listing sends user_time; the anonymous variant below omits it, so a
		// shared helper must keep that difference.
		params.put("user_time", PARAM_DATE_FORMAT.format(new Date(Calendar.getInstance().getTimeInMillis())));

		// Page 0 and below omit the key, leaving the server's default page.
		if (page > 0) {
			params.put("page", String.valueOf(page));
		}

		return params;
	}

    /**
     * Return the params required by the API to list coupons without identifying the user.
     */
    public static Map<String, String> getListCouponsParams(List<String> categories, Double latitude, Double longitude, String orderByParam, int untilStart, int page) {
        // Passing false keeps user_id out, so the anonymous listing never identifies the user even
        // when one is logged in.
        Map<String, String> params = getBaseRequestHeaders(false);

        if (categories != null && !categories.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (int i = 0; i < categories.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(categories.get(i));
            }
            builder.append("]");
            params.put("categories", builder.toString());
        }

        if (latitude != null && longitude != null) {
            params.put("lat", latitude + "");
            params.put("lng", longitude + "");
        }

        if (orderByParam != null) {
            params.put("sort", orderByParam);
        }

        if (untilStart > 0) {
            params.put("until_start", String.valueOf(untilStart));
        }

        if (page > 0) {
            params.put("page", String.valueOf(page));
        }

        return params;
    }


	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the params required by the API to get the favorites coupons of a user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getUserFavoriteCouponsParams(int untilStart) {
		Map<String, String> params = getBaseRequestHeaders(true);
		if (untilStart > 0) {
			params.put("until_start", String.valueOf(untilStart));
		}
		return params;
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the params required by the API to get the redeemed coupons of a user.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getUserRedeemedCouponsParams() {
		return getBaseRequestHeaders(true);
	}

	/**
	 * ---------------------------------------------------------------------------------------------
	 * Return the params required by the API to get the details of a coupon.
	 * ---------------------------------------------------------------------------------------------
	 *
	 * @return - A key-value map, containing the params.
	 */
	public static Map<String, String> getCouponDetailsParams(String couponId) {
		// Details are requested without user_id, so the details URL is the same for every user of
		// the app.
		Map<String, String> params = getBaseRequestHeaders(false);
		params.put("coupon_id", couponId);
		return params;
	}
}
