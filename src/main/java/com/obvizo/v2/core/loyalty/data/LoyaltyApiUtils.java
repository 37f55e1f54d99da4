/*
 * Builds the request parameter maps for the loyalty endpoints and reads strings out of JSON
 * responses. Each builder starts from a fresh HashMap with webzine_id. Per-user requests go
 * through getHttpParamsGeneric, which adds user_id. The geo-target list, reward detail and redeem
 * requests carry only webzine_id plus their own keys.
 */
package com.obvizo.v2.core.loyalty.data;

import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoyaltyApiUtils {

    private static void addWebzineId(Map<String, String> mParams) {
        mParams.put("webzine_id", Settings.getWebzineid());
    }

    /**
     * Returns a new map on each call, so callers can add keys freely. The user id is read from the
     * app user singleton at call time.
     */
    public static Map<String, String> getHttpParamsGeneric(){
        Map<String, String> mGenericParams = new HashMap<>();
        addWebzineId(mGenericParams);

        mGenericParams.put("user_id", GBAppUser.instance().getUserId());

        return mGenericParams;
    }

    public static Map<String, String> getHttpParamsPunchcardDetails(boolean mCreateEmptyCard){

        Map<String, String> params = getHttpParamsGeneric();

        // The key is sent only when the flag is true; false leaves it out rather than sending "0".
        if(mCreateEmptyCard){
            params.put("create_empty_card", "1");
        }

        return params;
    }

    public static Map<String, String> getHttpParamsUserClubCardDetails(){
        return getHttpParamsGeneric();
    }

    public static Map<String, String> getHttpParamsRewardListGeoTarget(){
        Map<String, String> params = new HashMap<String, String>();
        addWebzineId(params);

        // The type value is the enum constant's name, "GEO_TARGET_GIFT".
        params.put("type", GBReward.GBRewardType.GEO_TARGET_GIFT.name());

        return params;
    }

    public static Map<String, String> getHttpParamsUserRewardList(){
        return getHttpParamsGeneric();
    }

    public static Map<String, String> getHttpParamsUserRewardDetails(String mGiftId){

        Map<String, String> params = new HashMap<String, String>();
        addWebzineId(params);

        params.put("reward_id", mGiftId);

        return params;
    }

    public static Map<String, String> getHttpParamsDoPunchRequest(){
        return getHttpParamsGeneric();
    }

    public static Map<String, String> getHttpParamsDoPunchManualCheckInRequest(String mLng, String mLat){

        Map<String, String> params = getHttpParamsGeneric();

        // Coordinates go as a pair: if either is null, neither lng nor lat is added.
        if(mLng != null && mLat != null){
            params.put("lng", mLng);
            params.put("lat", mLat);
        }

        return params;
    }

    /**
     * mPunchCard and its reward must be non-null; the three values come from the reward's
     * automatic fields.
     */
    public static Map<String, String> getHttpParamsDoPunchAutoCheckInRequest(GBPunchCard mPunchCard){

        Map<String, String> params = getHttpParamsGeneric();

        params.put("uuid", mPunchCard.getGBReward().getAutomaticUUID());
        params.put("majorid", mPunchCard.getGBReward().getAutomaticMajorId());
        params.put("minorid", mPunchCard.getGBReward().getAutomaticMinorId());

        return params;
    }

    public static Map<String, String> getHttpParamsDoUserRewardRedeemRequest(String mRewardId){
        Map<String, String> params = new HashMap<String, String>();
        addWebzineId(params);

        params.put("reward_id", mRewardId);

        return params;
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either case gives
     * defaultValue. Otherwise optString returns the value as text, so a number 5 becomes "5".
     */
    public static String retrieveStringValueFromJsonObject(JSONObject object, String key, String defaultValue) {
        if (!object.isNull(key)) {
            return object.optString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

}
