package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of a reward object (recompense for a customer)
 */
public class GBReward extends GBBaseModel {

    private static final String TAG = GBReward.class.getSimpleName();

    /**
     * Date of reward expiration
     */
    private String willExpireAt;

    /**
     * Only relevant if rewardType = punch card: number of punches required for the gift
     */
    private int requiredPunches;

    /**
     * Title of the reward
     */
    private String title;

    /**
     * Subtitle for the coupon
     */
    private String subTitle;

    /**
     * Id of the reward
     */
    private int id;

    /**
     * The id of the webzine who created the reward
     */
    private int webzineId;

    /**
     * Description of the reward
     */
    private String description;

    /**
     * Type of reward : punch card, welcome, reminder, happy hour, geo target or one time gift
     */
    private GBRewardType type;

    /**
     * Text that describe the reward (i.e. "20% rebate")
     */
    private String reward;

    /**
     * Number of days before the reward expiration
     */
    private int willExpireAfter;

    /**
     * Only relevant if gift is a coupon: average value of the discount (only indicative, for display
     * purpose)
     */
    private float averageValue;

    /**
     * Only relevant if validationType = manual: latitude for manual validation
     */
    private float manualLat;

    /**
     * Only relevant if validationType = manual: longitude for manual validation
     */
    private float manualLng;

    /**
     * Only relevant if validationType = manual: radius distance from center given by latitude and
     * longitude of matching geolocalization
     */
    private float manualRadius;

    /**
     * Only relevant if validationType = manual: how long the user must stay in the radius to win the
     * gift
     */
    private int manualCheckingDelay;

    /**
     * Only relevant if validationType = automatic: the UUID (Universally Unique IDentifier) for
     * automatic check-in
     */
    private String automaticUUID;

    /**
     * Only relevant if validationType = automatic: the major id for automatic check-in for the iBeacon
     * technology
     */
    private String automaticMajorId;

    /**
     * Only relevant if validationType = automatic: the minor id for automatic check-in for the iBeacon
     * technology
     */
    private String automaticMinorId;

    /**
     * Only relevant if validationType = automatic: how long the user must stay in the radius to win the
     * gift
     */
    private String automaticCheckingDelay;

    /**
     * Only relevant if validationType = socialSharing. Destination url link to share with social
     * networks
     */
    private String socialSharingUrl;

    /**
     * Only relevant if validationType = socialSharing. Used to populate the share dialogs
     */
    private String socialSharingTitle;

    /**
     * Only relevant if validationType = qrcode. Url of the qrcode validation
     */
    private String qrcodeValidationUrl;

    /**
     * Only relevant if validationType = qrcode. Used to populate the background of the qrcode
     */
    private String backgroundImageLandscapeUrl;

    /**
     * Only relevant if validationType = qrcode. Used to populate the icon of the qrcode
     */
    private String iconUrl;

    /**
     * Only relevant if validationType = qrcode. Used to know if we have to used the icon of the qrcode
     */
    private int iconEnabled;

    /**
     * Used to populate the background of the detail view
     */
    private String effectBackgroundImageUrl;

    /**
     * Only relevant if validationType = qrcode. Used to populate the background of the qrcode
     */
    private String backgroundImagePortraitUrl;

    /**
     * The type of validation method of the reward. Can be qrcode, manual, automatic or social sharing
     */
    private GBRewardValidationType validationType;

    /**
     * List of all timeframes if the Reward is a Happy Hour gift
     */
    private List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames;

    public GBReward() {
    }

    /**
     * Missing integers become -1, with two exceptions: webzine_id becomes 0 and
     * manual_checking_delay becomes 0. iconEnabled becomes 1 when absent, so the icon is shown by
     * default.
     */
    public GBReward(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            willExpireAt = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "will_expire_at", null);
            requiredPunches = jsonObject.optInt("required_punches", -1);
            title = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "title", null);
            subTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "subtitle", null);
            id = jsonObject.optInt("reward_id", -1);
            willExpireAfter = jsonObject.optInt("will_expire_after", -1);
            webzineId = jsonObject.optInt("webzine_id");
            description = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "description", null);
            type = GBRewardType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "type", null));
            reward = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "reward", null);
            // The double is converted through BigDecimal before narrowing to float; a missing
            // value gives -1.0f.
            averageValue = BigDecimal.valueOf(jsonObject.optDouble("average_value", -1)).floatValue();
            manualLat = BigDecimal.valueOf(jsonObject.optDouble("manual_lat", -1)).floatValue();
            manualLng = BigDecimal.valueOf(jsonObject.optDouble("manual_lng", -1)).floatValue();
            manualRadius = BigDecimal.valueOf(jsonObject.optDouble("manual_radius", -1)).floatValue();
            manualCheckingDelay = jsonObject.optInt("manual_checking_delay", 0);
            automaticUUID = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_uuid", null);
            automaticMajorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_majorid", null);
            automaticMinorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_minorid", null);
            automaticCheckingDelay = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_checking_delay", null);
            socialSharingUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_url", null);
            socialSharingTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_title", null);
            qrcodeValidationUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "qrcode_validation_url", null);
            backgroundImageLandscapeUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImageLandscape", null);
            iconUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "icon", null);
            iconEnabled = jsonObject.optInt("iconEnabled", 1);
            effectBackgroundImageUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "effectBackgroundImage", null);
            backgroundImagePortraitUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImagePortrait", null);
            validationType = GBRewardValidationType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "validation_process", null));

            // Any JSONException here, such as a happy hour reward that has no "happy_hours" array,
            // is only logged. The list then stays null, and isGiftValid treats the gift as
            // invalid.
            try {
                //Happy Hours only
                if (getType() == GBRewardType.HAPPY_HOUR_GIFT) {
                    JSONArray happyHoursArray = jsonObject.getJSONArray("happy_hours");
                    // An empty array leaves the list null rather than empty.
                    if (happyHoursArray != null && happyHoursArray.length() > 0) {
                        listHappyHourRewardTimeFrames = new ArrayList<HappyHourRewardTimeFrame>();

                        for (int i = 0; i < happyHoursArray.length(); i++) {
                            HappyHourRewardTimeFrame happyHourRewardTimeFrame = new HappyHourRewardTimeFrame(happyHoursArray.getJSONObject(i));

                            listHappyHourRewardTimeFrames.add(happyHourRewardTimeFrame);
                        }
                    }
                }
            } catch (JSONException ex) {
                GBLog.e(TAG, ex.getMessage(), ex);
            }
        }

    }

    public String getWillExpireAt() {
        return willExpireAt;
    }

    public void setWillExpireAt(String willExpireAt) {
        this.willExpireAt = willExpireAt;
    }

    public int getRequiredPunches() {
        return requiredPunches;
    }

    public void setRequiredPunches(int requiredPunches) {
        this.requiredPunches = requiredPunches;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public GBRewardType getType() {
        return type;
    }

    public void setType(GBRewardType type) {
        this.type = type;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getWillExpireAfter() {
        return willExpireAfter;
    }

    public void setWillExpireAfter(int willExpireAfter) {
        this.willExpireAfter = willExpireAfter;
    }

    public float getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(float averageValue) {
        this.averageValue = averageValue;
    }

    public float getManualLat() {
        return manualLat;
    }

    public void setManualLat(float manualLat) {
        this.manualLat = manualLat;
    }

    public float getManualLng() {
        return manualLng;
    }

    public void setManualLng(float manualLng) {
        this.manualLng = manualLng;
    }

    public float getManualRadius() {
        return manualRadius;
    }

    public void setManualRadius(float manualRadius) {
        this.manualRadius = manualRadius;
    }

    public int getManualCheckingDelay() {
        return manualCheckingDelay;
    }

    /**
     * Values under 1000 are taken as seconds and values of 1000 or more as milliseconds. For
     * example, 30 gives 30000 and 1500 stays 1500. Zero and negative values are also multiplied,
     * so -1 gives -1000.
     */
    public long getManualCheckingDelayInMillis() {
        long currentValue = 0;

        try {
            currentValue = getManualCheckingDelay();
            if (currentValue < 1000) {
                currentValue = currentValue * 1000;
            }

        } catch (NumberFormatException ex) {
            GBLog.e(TAG, ex.getMessage(), ex);
            currentValue = 0;
        }

        return currentValue;
    }

    public void setManualCheckingDelay(int manualCheckingDelay) {
        this.manualCheckingDelay = manualCheckingDelay;
    }

    public String getAutomaticUUID() {
        return automaticUUID;
    }

    public void setAutomaticUUID(String automaticUUID) {
        this.automaticUUID = automaticUUID;
    }

    public String getAutomaticMajorId() {
        return automaticMajorId;
    }

    public void setAutomaticMajorId(String automaticMajorId) {
        this.automaticMajorId = automaticMajorId;
    }

    public String getAutomaticMinorId() {
        return automaticMinorId;
    }

    public void setAutomaticMinorId(String automaticMinorId) {
        this.automaticMinorId = automaticMinorId;
    }

    public String getAutomaticCheckingDelay() {
        return automaticCheckingDelay;
    }

    /**
     * Uses the same seconds-or-milliseconds rule as the manual delay. A null or non-numeric string
     * fails to parse and yields 0 after the error is logged.
     */
    public long getAutomaticCheckingDelayInMillis() {
        long currentValue = 0;

        try {
            currentValue = Long.valueOf(getAutomaticCheckingDelay());
            if (currentValue < 1000) {
                currentValue = currentValue * 1000;
            }

        } catch (NumberFormatException ex) {
            GBLog.e(TAG, ex.getMessage(), ex);
            currentValue = 0;
        }

        return currentValue;
    }

    public void setAutomaticCheckingDelay(String automaticCheckingDelay) {
        this.automaticCheckingDelay = automaticCheckingDelay;
    }

    public String getSocialSharingUrl() {
        return socialSharingUrl;
    }

    public void setSocialSharingUrl(String socialSharingUrl) {
        this.socialSharingUrl = socialSharingUrl;
    }

    public GBRewardValidationType getValidationType() {
        return validationType;
    }

    public void setValidationType(GBRewardValidationType validationType) {
        this.validationType = validationType;
    }

    public String getQrcodeValidationUrl() {
        return qrcodeValidationUrl;
    }

    public void setQrcodeValidationUrl(String qrcodeValidationUrl) {
        this.qrcodeValidationUrl = qrcodeValidationUrl;
    }

    public String getBackgroundImageLandscapeUrl() {
        return backgroundImageLandscapeUrl;
    }

    public void setBackgroundImageLandscapeUrl(String backgroundImageLandscapeUrl) {
        this.backgroundImageLandscapeUrl = backgroundImageLandscapeUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The icon counts as colored only when its URL contains the path "icons/color".
     */
    public boolean isIconColored() {
        return (getIconUrl() != null && getIconUrl().contains("icons/color"));
    }

    /**
     * The icon is shown only if iconEnabled is exactly 1 and the icon URL passes
     * Utils.isStringValid.
     */
    public boolean isIconEnabled() {
        return (getIconEnabled() == 1 && Utils.isStringValid(getIconUrl()));
    }

    public int getIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(int iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    public enum GBRewardType {

        PUNCH_CARD_GIFT,
        WELCOME_GIFT,
        REMINDER_GIFT,
        HAPPY_HOUR_GIFT,
        GEO_TARGET_GIFT,
        ONE_TIME_GIFT,
        UNKNOWN;

        /**
         * The API string must match a constant name exactly, case included. A null or unmatched
         * value maps to UNKNOWN instead of throwing.
         */
        public static GBRewardType getType(String type) {
            GBRewardType result;

            if (type != null) {
                try {
                    result = valueOf(type);
                } catch (IllegalArgumentException ex) {
                    GBLog.e(TAG, ex.getMessage(), ex);
                    result = UNKNOWN;
                }
            } else {
                result = UNKNOWN;
            }

            return result;
        }
    }

    public enum GBRewardValidationType {

        QRCODE_VALIDATION,
        AUTO_CHECK_IN_VALIDATION,
        MANUAL_CHECK_IN_VALIDATION,
        SOCIAL_SHARING_VALIDATION,
        UNKNOWN;

        /**
         * Uses the same exact-name matching as GBRewardType.getType. A null or unmatched value
         * maps to UNKNOWN.
         */
        public static GBRewardValidationType getType(String type) {
            GBRewardValidationType result;

            if (type != null) {
                try {
                    result = valueOf(type);
                } catch (IllegalArgumentException ex) {
                    GBLog.e(TAG, ex.getMessage(), ex);
                    result = UNKNOWN;
                }
            } else {
                result = UNKNOWN;
            }

            return result;
        }
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getEffectBackgroundImageUrl() {
        return effectBackgroundImageUrl;
    }

    public void setEffectBackgroundImageUrl(String effectBackgroundImageUrl) {
        this.effectBackgroundImageUrl = effectBackgroundImageUrl;
    }

    public String getBackgroundImagePortraitUrl() {
        return backgroundImagePortraitUrl;
    }

    public void setBackgroundImagePortraitUrl(String backgroundImagePortraitUrl) {
        this.backgroundImagePortraitUrl = backgroundImagePortraitUrl;
    }

    /**
     * Get the list of all timeframes if the Reward is a Happy Hour gift
     *
     * @return List of all timeframes if the Reward is a Happy Hour gift
     */
    public List<HappyHourRewardTimeFrame> getListHappyHourRewardTimeFrames() {
        return listHappyHourRewardTimeFrames;
    }

    public void setListHappyHourRewardTimeFrames(List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames) {
        this.listHappyHourRewardTimeFrames = listHappyHourRewardTimeFrames;
    }

    public String getDetailBackgroundImageUrl() {
        return getEffectBackgroundImageUrl();
    }

    public String getSocialSharingTitle() {
        return socialSharingTitle;
    }

    public void setSocialSharingTitle(String socialSharingTitle) {
        this.socialSharingTitle = socialSharingTitle;
    }

    /**
     * Class that holds the timeFrame patern for Happy Hours
     */
    public static class HappyHourRewardTimeFrame implements Serializable {

        //HHmm
        private static final SimpleDateFormat COMPARING_DATE_FORMAT;

        static {
            // The format is shared by every instance. SimpleDateFormat keeps internal state, so
            // concurrent format calls on it can interfere with each other.
            COMPARING_DATE_FORMAT = new SimpleDateFormat("HHmm");
        }

        /**
         * Day of the week
         */
        private int dayOfWeek;

        /**
         * start of the timer
         */
        private String startTime;

        /**
         * end of the timer
         */
        private String endTime;

        /**
         * start of the timer in long
         */
        private long startTimeInLong;

        /**
         * end of the timer in long
         */
        private long endTimeInLong;

        /**
         * The JSON object must be non-null. Start and end must both be numeric strings, or
         * Long.parseLong throws NumberFormatException out of this constructor; GBReward does not
         * catch that exception.
         */
        public HappyHourRewardTimeFrame(JSONObject jsonObject) {
            this.dayOfWeek = jsonObject.optInt("day_of_week", -1);
            this.startTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "start", null);
            this.endTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "end", null);

            //if startTime et endTime are valid, transform it in long to facilitate it's future comparing
            if (Utils.isStringValid(this.startTime) && Utils.isStringValid(this.endTime)) {
                // The times are parsed once here so that each isOnTimeFrame call only compares
                // numbers.
                this.startTimeInLong = Long.parseLong(this.startTime);
                this.endTimeInLong = Long.parseLong(this.endTime);
            }
        }


        /**
         * Tells the caller the current time is on or not on the related happy hour time frame
         *
         * @param calendar THe current date/time info use by the system
         * @return True if on, false otherwise
         */
        public boolean isOnTimeFrame(Calendar calendar) {
            // A frame whose day is negative or that lacks a start or end time never matches.
            boolean isOnThisTimeFrame = false;

            //If dayOfWeek, startTime and endTime are valid
            if ((this.dayOfWeek >= 0) && Utils.isStringValid(this.startTime) && Utils.isStringValid(this.endTime)) {

                //Checking on DayOfWeek
                if (calendar.get(Calendar.DAY_OF_WEEK) != getDayOfWeekJava())
                    return false;


                //If DayOfWeek is ok, compare time
                long nowTimeInLong = Long.parseLong(COMPARING_DATE_FORMAT.format(new Date(calendar.getTimeInMillis())));

                //start time is inclusive, end time is exclusive
                if ((nowTimeInLong >= this.startTimeInLong) && (nowTimeInLong < this.endTimeInLong)) {
                    isOnThisTimeFrame = true;
                }
            }

            return isOnThisTimeFrame;
        }

        /**
         * Gets DayOfWeek in Java flavor : SUNDAY = 1
         *
         * @return DayofWeek in Java flavor
         */
        public int getDayOfWeekJava() {
            //Shift the API day index by one to match java.util.Calendar
            return ((getDayOfWeek() >= 0) ? getDayOfWeek() + 1 : getDayOfWeek());
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

}
