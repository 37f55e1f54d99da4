package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * A gift available to the app user and its state
 */
public class GBGiftDetail extends GBBaseModel {

    private static final String TAG = GBGiftDetail.class.getSimpleName();

    /**
     * Date when the gift was redeemed by the user
     */
    private String redeemedOn;

    /**
     * Date when the reward was offered to the user
     */
    private String rewardedOn;

    /**
     * The id of the webzine who created the reward
     */
    private int webzineId;

    /**
     * Id of the gift
     */
    private int id;

    /**
     * Gift status : true = expired false = active
     */
    private boolean hasExpired;

    /**
     * User id
     */
    private int userId;

    /**
     * Details about the associated reward
     */
    private GBReward reward;

    public GBGiftDetail() {
        this.hasExpired = false;
    }

    public GBGiftDetail(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            redeemedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "redeemed_on", null);
            rewardedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "rewarded_on", null);
            // Missing numeric ids become -1 so they can be told apart from a real zero.
            webzineId = jsonObject.optInt("webzine_id", -1);
            id = jsonObject.optInt("id", -1);
            hasExpired = jsonObject.optBoolean("has_expired", false);
            userId = jsonObject.optInt("user_id", -1);
            // The reward is always created, even when "reward" is absent; it then reports
            // isValidGeneration() false and its type stays null.
            reward = new GBReward(jsonObject.optJSONObject("reward"));

        }
    }

    public String getRedeemedOn() {
        return redeemedOn;
    }

    public void setRedeemedOn(String redeemedOn) {
        this.redeemedOn = redeemedOn;
    }

    public String getRewardedOn() {
        return rewardedOn;
    }

    public void setRewardedOn(String rewardedOn) {
        this.rewardedOn = rewardedOn;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public GBReward getReward() {
        return reward;
    }

    public void setReward(GBReward reward) {
        this.reward = reward;
    }

    /**
     * Tells the caller if the gift is valid or not. <p/> A gift that has been redeemed or has
     * expired is invalid. A happy hour gift is valid only if the current time is in one of its
     * time frames.
     *
     * @return True if the gift is valid, false otherwise
     */
    public boolean isGiftValid() {
        // A gift starts as valid and loses that status only through the checks below.
        boolean isValid = true;

        // A redeemed date that passes Utils.isStringValid, or the expired flag, makes the gift
        // invalid before the happy hour check runs.
        if (!Utils.isStringValid(this.getRedeemedOn()) && !this.isHasExpired()) {

            //If it's happy hours
            if (this.getReward() != null && this.getReward().getType() == GBReward.GBRewardType.HAPPY_HOUR_GIFT) {
                // A happy hour gift that has no time frames, or a null list, is never valid.
                boolean isInHappyHour = false;

                List<GBReward.HappyHourRewardTimeFrame> happyHourRewardTimeFrameList = this.getReward().getListHappyHourRewardTimeFrames();
                if (happyHourRewardTimeFrameList != null && !happyHourRewardTimeFrameList.isEmpty()) {
                    // One Calendar is shared by every frame so that all of them are checked
                    // against the same instant.
                    Calendar calendar = Calendar.getInstance();
                    for (GBReward.HappyHourRewardTimeFrame happyHour : happyHourRewardTimeFrameList) {
                        if (happyHour.isOnTimeFrame(calendar)) {
                            isInHappyHour = true;
                            break;
                        }
                    }
                }

                //If not in happy hour, our gift is not valid
                if (!isInHappyHour) {
                    isValid = false;
                }
            }

        } else
            isValid = false;

        return isValid;
    }
}
