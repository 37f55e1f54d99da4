package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The type Gb gift detail.
 */
public class GBGiftDetail extends GBBaseModel {
    /**
     * The constant TAG.
     */
    private static final String TAG = GBGiftDetail.class.getSimpleName();

    private String redeemedOn;
    private String rewardedOn;
    private int webzineId;
    private int id;
    private boolean hasExpired = false;
    private int userId;
    private GBReward reward;

    public GBGiftDetail() {
    }

    /**
     * Instantiates a new Gb gift detail.
     *
     * @param jsonObject the json object
     */
    public GBGiftDetail(JSONObject jsonObject) {
        super(jsonObject);
        // When the JSON is null every field keeps its Java default (ids 0, strings null, reward
        // null), not the -1 defaults used below.
        if (jsonObject != null) {
            setRedeemedOn(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "redeemed_on", null));
            setRewardedOn(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "rewarded_on", null));
            // Missing numeric ids fall back to -1, so -1 means absent while 0 can come only from
            // the payload.
            setWebzineId(jsonObject.optInt("webzine_id", -1));
            setId(jsonObject.optInt("id", -1));
            setHasExpired(jsonObject.optBoolean("has_expired", false));
            setUserId(jsonObject.optInt("user_id", -1));

            // The reward is always built when the JSON is non-null, even if "reward" is absent; in
            // that case it is a GBReward whose isValidGeneration() is false and whose type is
            // null.
            this.reward = new GBReward(jsonObject.optJSONObject("reward"));
        }
    }

    /**
     * Gets redeemed on.
     *
     * @return the redeemed on
     */
    public String getRedeemedOn() {
        return redeemedOn;
    }

    /**
     * Sets redeemed on.
     *
     * @param redeemedOn the redeemed on
     */
    public void setRedeemedOn(String redeemedOn) {
        this.redeemedOn = redeemedOn;
    }

    /**
     * Gets rewarded on.
     *
     * @return the rewarded on
     */
    public String getRewardedOn() {
        return rewardedOn;
    }

    /**
     * Sets rewarded on.
     *
     * @param rewardedOn the rewarded on
     */
    public void setRewardedOn(String rewardedOn) {
        this.rewardedOn = rewardedOn;
    }

    /**
     * Gets webzine id.
     *
     * @return the webzine id
     */
    public int getWebzineId() {
        return webzineId;
    }

    /**
     * Sets webzine id.
     *
     * @param webzineId the webzine id
     */
    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Is has expired.
     *
     * @return the boolean
     */
    public boolean isHasExpired() {
        return hasExpired;
    }

    /**
     * Sets has expired.
     *
     * @param hasExpired the has expired
     */
    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Gets reward.
     *
     * @return the reward
     */
    public GBReward getReward() {
        return reward;
    }

    /**
     * Sets reward.
     *
     * @param reward the reward
     */
    public void setReward(GBReward reward) {
        this.reward = reward;
    }

    /**
     * A gift is unusable once redeemed or expired; a happy-hour gift is also usable only inside
     * one of its time frames at the moment of the call, so the result can change from one call to
     * the next.
     */
    public boolean isGiftValid() {
        // Any valid redeemed-on string counts as redeemed; its date value is never parsed or
        // compared.
        if (Utils.isStringValid(getRedeemedOn()) || isHasExpired()) {
            return false;
        } else {
            // Needs a non-null reward, which holds when built from JSON but not after the
            // no-argument constructor or setReward(null).
            if (getReward().getType() == GBReward.GBRewardType.HAPPY_HOUR_GIFT) {
                List<GBReward.HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames =
                        getReward().getListHappyHourRewardTimeFrames();
                // A happy-hour reward with no frames is never valid, not always valid.
                if (listHappyHourRewardTimeFrames == null || listHappyHourRewardTimeFrames.isEmpty()) {
                    return false;
                } else {
                    // One Calendar snapshot is shared by every frame so that all checks compare
                    // against the same instant.
                    Calendar currentTimeCalendarInstance = Calendar.getInstance();
                    boolean isOnGoodTimeFrame = false;
                    for (GBReward.HappyHourRewardTimeFrame happyHourRewardTimeFrame : listHappyHourRewardTimeFrames) {
                        if (happyHourRewardTimeFrame.isOnTimeFrame(currentTimeCalendarInstance)) {
                            isOnGoodTimeFrame = true;
                            break;
                        }
                    }
                    if (!isOnGoodTimeFrame) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
