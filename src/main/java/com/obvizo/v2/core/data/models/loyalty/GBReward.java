package com.obvizo.v2.core.data.models.loyalty;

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
 * The type Gb reward.
 */
public class GBReward extends GBBaseModel {

    /**
     * The constant TAG.
     */
    private static final String TAG = GBReward.class.getSimpleName();

    /**
     * The enum Gb reward type.
     */
    public enum GBRewardType {
        /**
         * Punch card gb reward type.
         */
        PUNCH_CARD_GIFT, /**
         * Welcome gift gb reward type.
         */
        WELCOME_GIFT, /**
         * Reminder gift gb reward type.
         */
        REMINDER_GIFT, /**
         * Happy hour gift gb reward type.
         */
        HAPPY_HOUR_GIFT, /**
         * Geo target gb reward type.
         */
        GEO_TARGET_GIFT, /**
         * One time gift gb reward type.
         */
        ONE_TIME_GIFT, /**
         * Unknown gb reward type.
         */
        UNKNOWN;

        /**
         * Gets type.
         *
         * @param stringValue the string value
         * @return the type
         */
        public static GBRewardType getType(String stringValue) {
            // Null and unrecognised strings both map to UNKNOWN; matching is exact and
            // case-sensitive against the constant names, so "happy_hour_gift" gives UNKNOWN.
            GBRewardType type = UNKNOWN;
            if (stringValue != null) {
                try {
                    type = GBRewardType.valueOf(stringValue);
                } catch (IllegalArgumentException e) {
                    // A bad value is only logged, never thrown, so parsing a reward continues with
                    // UNKNOWN.
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }

            return type;
        }
    }

    /**
     * The enum Gb reward validation type.
     */
    public enum GBRewardValidationType {
        /**
         * Qrcode validation gb reward validation type.
         */
        QRCODE_VALIDATION, /**
         * Auto check in validation gb reward validation type.
         */
        AUTO_CHECK_IN_VALIDATION, /**
         * Manual check in validation gb reward validation type.
         */
        MANUAL_CHECK_IN_VALIDATION, /**
         * Social sharing validation gb reward validation type.
         */
        SOCIAL_SHARING_VALIDATION, /**
         * Unknown gb reward validation type.
         */
        UNKNOWN;

        /**
         * Gets type.
         *
         * @param stringValue the string value
         * @return the type
         */
        public static GBRewardValidationType getType(String stringValue) {
            // Same rule as GBRewardType.getType: null or unmatched text gives UNKNOWN, and a
            // mismatch is only logged.
            GBRewardValidationType type = UNKNOWN;
            if (stringValue != null) {
                try {
                    type = GBRewardValidationType.valueOf(stringValue);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }

            return type;
        }
    }

    /**
     * The type Happy hour reward time frame.
     */
    public static class HappyHourRewardTimeFrame implements Serializable {

        /**
         * The constant COMPARING_DATE_FORMAT.
         */
        private static final SimpleDateFormat COMPARING_DATE_FORMAT = new SimpleDateFormat("HHmm");

        private int dayOfWeek;
        private String startTime;
        private String endTime;

        /**
         * Start and end kept as numbers in the same HHmm form, so "0930" parses to 930. They stay
         * 0 when either string is missing.
         */
        private long startTimeInLong;
        private long endTimeInLong;

        /**
         * Instantiates a new Happy hour reward time frame.
         *
         * @param jsonObjectTimeFrame the json object time frame
         */
        public HappyHourRewardTimeFrame(JSONObject jsonObjectTimeFrame) {
            // Expects a non-null object, unlike the model constructors; a null entry from the
            // array throws here.
            setDayOfWeek(jsonObjectTimeFrame.optInt("day_of_week", -1));
            setStartTime(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObjectTimeFrame, "start", null));
            setEndTime(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObjectTimeFrame, "end", null));

            // Long.parseLong throws NumberFormatException on any non-digit text such as "09:30".
            // That exception is unchecked, so the catch in the GBReward constructor does not stop
            // it.
            if (Utils.isStringValid(getStartTime()) && Utils.isStringValid(getEndTime())) {
                this.startTimeInLong = Long.parseLong(getStartTime());
                this.endTimeInLong = Long.parseLong(getEndTime());
            }
        }

        /**
         * Is on time frame.
         *
         * @param currentTimeCalendarInstance the current time calendar instance
         * @return the boolean
         */
        public boolean isOnTimeFrame(Calendar currentTimeCalendarInstance) {
            // True only when the day matches and the current HHmm lies in the half-open range
            // [start, end). For example, start 1700 and end 1900 include 18:59 but not 19:00.
            boolean isOnHappyHour = false;
            // A frame with a negative day or a missing start or end time never matches.
            if (getDayOfWeek() >= 0 && Utils.isStringValid(getStartTime())
                    && Utils.isStringValid(getEndTime())) {
                // Check if the reward's day matches the current day of week
                if (currentTimeCalendarInstance.get(Calendar.DAY_OF_WEEK) != getDayOfWeekJava()) {
                    return false;
                }

                long currentTimeFormatted = Long.parseLong(COMPARING_DATE_FORMAT.format(new Date(
                        currentTimeCalendarInstance.getTimeInMillis())));

                // A frame that crosses midnight, such as 2200 to 0200, has start > end and so
                // never matches.
                if (currentTimeFormatted >= this.startTimeInLong
                        && currentTimeFormatted < this.endTimeInLong) {
                    isOnHappyHour = true;
                }
            }

            return isOnHappyHour;
        }

        /**
         * Gets day of week java.
         *
         * @return the day of week java
         */
        public int getDayOfWeekJava() {
            // Shifts a 0-based day to Calendar's 1-based DAY_OF_WEEK, where 1 is Sunday. So day 0
            // maps to Calendar.SUNDAY and day 6 to Calendar.SATURDAY; negative values pass through
            // unchanged.
            return getDayOfWeek() >= 0 ? getDayOfWeek() + 1 : getDayOfWeek();
        }

        /**
         * Gets day of week.
         *
         * @return the day of week
         */
        public int getDayOfWeek() {
            return dayOfWeek;
        }

        /**
         * Sets day of week.
         *
         * @param dayOfWeek the day of week
         */
        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        /**
         * Gets start time.
         *
         * @return the start time
         */
        public String getStartTime() {
            return startTime;
        }

        /**
         * Sets start time.
         *
         * @param startTime the start time
         */
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * Gets end time.
         *
         * @return the end time
         */
        public String getEndTime() {
            return endTime;
        }

        /**
         * Sets end time.
         *
         * @param endTime the end time
         */
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    private String willExpireAt;
    private int requiredPunches;
    private String title;
    private String subTitle;
    private int id;
    private int webzineId;
    private String description;
    private GBRewardType type;
    private String reward;
    private int willExpireAfter;
    private float averageValue;

    // MANUAL CHECKIN VALIDATION
    private float manualLat;
    private float manualLng;
    private float manualRadius;
    private int manualCheckingDelay;

    // AUTO CHECKIN VALIDATION
    private String automaticUUID;
    private String automaticMajorId;
    private String automaticMinorId;
    private String automaticCheckingDelay;

    // SOCIAL SHARING
    private String socialSharingUrl;
    private String socialSharingTitle;

    // QRCode Validation
    private String qrcodeValidationUrl;

    private GBRewardValidationType validationType;

    private String backgroundImageLandscapeUrl;

    private String iconUrl;

    private int iconEnabled;

    private List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames;

    private String effectBackgroundImageUrl;
    private String backgroundImagePortraitUrl;

    /**
     * Instantiates a new Gb reward.
     */
    public GBReward() {
    }

    /**
     * Instantiates a new Gb reward.
     *
     * @param jsonObject the json object
     */
    public GBReward(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            setWillExpireAt(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "will_expire_at", null));
            setRequiredPunches(jsonObject.optInt(
                    "required_punches", -1));
            setTitle(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "title", null));
            setSubTitle(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "subtitle", null));
            // The id comes from "reward_id", not "id".
            setId(jsonObject.optInt("reward_id", -1));
            setWillExpireAfter(jsonObject.optInt("will_expire_after", -1));
            // Unlike the other ints, a missing webzine id defaults to 0 rather than -1.
            setWebzineId(jsonObject.optInt("webzine_id"));
            setDescription(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "description", null));
            setType(GBRewardType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "type", null)));
            setReward(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "reward", null));
            // Doubles pass through BigDecimal before narrowing to float; -1 marks an absent value.
            // A non-finite double would make BigDecimal.valueOf throw.
            setAverageValue(BigDecimal.valueOf(jsonObject.optDouble("average_value", -1)).floatValue());
            setManualLat(BigDecimal.valueOf(jsonObject.optDouble("manual_lat", -1)).floatValue());
            setManualLng(BigDecimal.valueOf(jsonObject.optDouble("manual_lng", -1)).floatValue());
            setManualRadius(BigDecimal.valueOf(jsonObject.optDouble("manual_radius", -1)).floatValue());
            // A missing delay gives 0, and 0 becomes 0 ms in getManualCheckingDelayInMillis.
            setManualCheckingDelay(jsonObject.optInt("manual_checking_delay", 0));
            setAutomaticUUID(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "automatic_uuid", null));
            setAutomaticMajorId(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "automatic_majorid", null));
            setAutomaticMinorId(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "automatic_minorid", null));
            setAutomaticCheckingDelay(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "automatic_checking_delay", null));
            setSocialSharingUrl(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "social_sharing_url", null));
            setSocialSharingTitle(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "social_sharing_title", null));
            setQrcodeValidationUrl(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "qrcode_validation_url", null));
            setBackgroundImageLandscapeUrl(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "backgroundImageLandscape", null));
            setIconUrl(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "icon", null));
            // The icon counts as enabled by default; only an explicit value other than 1 turns it
            // off.
            setIconEnabled(jsonObject.optInt("iconEnabled", 1));
            setEffectBackgroundImageUrl(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "effectBackgroundImage", null));
            setBackgroundImagePortraitUrl(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "backgroundImagePortrait", null));

            setValidationType(GBRewardValidationType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "validation_process", null)));

            // Happy hour time frames
            try {
                // Frames are read only for happy-hour rewards; for every other type the list stays
                // null.
                if (getType() == GBRewardType.HAPPY_HOUR_GIFT) {
                    // getJSONArray throws when "happy_hours" is missing or not an array. That
                    // JSONException is caught below and leaves the list null, so the null check
                    // here never fails.
                    JSONArray arrayRewardTimeFrames = jsonObject.getJSONArray("happy_hours");
                    // An empty array also leaves the list null rather than empty.
                    if (arrayRewardTimeFrames != null && arrayRewardTimeFrames.length() > 0) {
                        listHappyHourRewardTimeFrames = new ArrayList<>();
                        for (int i = 0; i < arrayRewardTimeFrames.length(); i++) {
                            HappyHourRewardTimeFrame happyHourRewardTimeFrame =
                                    new HappyHourRewardTimeFrame(arrayRewardTimeFrames.getJSONObject(i));
                            listHappyHourRewardTimeFrames.add(happyHourRewardTimeFrame);
                        }
                    }
                }
            } catch (JSONException jsonException) {
                // A bad entry stops the loop here, so the list keeps the frames parsed before it,
                // and the rest of the reward stays populated.
                GBLog.e(TAG, jsonException.getMessage(), jsonException);
            }
        }
    }

    /**
     * Gets will expire at.
     *
     * @return the will expire at
     */
    public String getWillExpireAt() {
        return willExpireAt;
    }

    /**
     * Sets will expire at.
     *
     * @param willExpireAt the will expire at
     */
    public void setWillExpireAt(String willExpireAt) {
        this.willExpireAt = willExpireAt;
    }

    /**
     * Gets required punches.
     *
     * @return the required punches
     */
    public int getRequiredPunches() {
        return requiredPunches;
    }

    /**
     * Sets required punches.
     *
     * @param requiredPunches the required punches
     */
    public void setRequiredPunches(int requiredPunches) {
        this.requiredPunches = requiredPunches;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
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
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public GBRewardType getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(GBRewardType type) {
        this.type = type;
    }

    /**
     * Gets reward.
     *
     * @return the reward
     */
    public String getReward() {
        return reward;
    }

    /**
     * Sets reward.
     *
     * @param reward the reward
     */
    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * Gets will expire after.
     *
     * @return the will expire after
     */
    public int getWillExpireAfter() {
        return willExpireAfter;
    }

    /**
     * Sets will expire after.
     *
     * @param willExpireAfter the will expire after
     */
    public void setWillExpireAfter(int willExpireAfter) {
        this.willExpireAfter = willExpireAfter;
    }

    /**
     * Gets average value.
     *
     * @return the average value
     */
    public float getAverageValue() {
        return averageValue;
    }

    /**
     * Sets average value.
     *
     * @param averageValue the average value
     */
    public void setAverageValue(float averageValue) {
        this.averageValue = averageValue;
    }

    /**
     * Gets manual lat.
     *
     * @return the manual lat
     */
    public float getManualLat() {
        return manualLat;
    }

    /**
     * Sets manual lat.
     *
     * @param manualLat the manual lat
     */
    public void setManualLat(float manualLat) {
        this.manualLat = manualLat;
    }

    /**
     * Gets manual lng.
     *
     * @return the manual lng
     */
    public float getManualLng() {
        return manualLng;
    }

    /**
     * Sets manual lng.
     *
     * @param manualLng the manual lng
     */
    public void setManualLng(float manualLng) {
        this.manualLng = manualLng;
    }

    /**
     * Gets manual radius.
     *
     * @return the manual radius
     */
    public float getManualRadius() {
        return manualRadius;
    }

    /**
     * Sets manual radius.
     *
     * @param manualRadius the manual radius
     */
    public void setManualRadius(float manualRadius) {
        this.manualRadius = manualRadius;
    }

    /**
     * Gets manual checking delay.
     *
     * @return the manual checking delay
     */
    public int getManualCheckingDelay() {
        return manualCheckingDelay;
    }

    /**
     * Gets manual checking delay in millis.
     *
     * @return the manual checking delay in millis
     */
    public long getManualCheckingDelayInMillis() {
        long result = 0;

        // Values under 1000 are taken as seconds and values of 1000 or more as milliseconds, so 30
        // gives 30000 and 5000 stays 5000. A negative value is also multiplied.
        try {
            result = (long)getManualCheckingDelay();
            if (result < 1000) {
                result *= 1000;
            }
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Sets manual checking delay.
     *
     * @param manualCheckingDelay the manual checking delay
     */
    public void setManualCheckingDelay(int manualCheckingDelay) {
        this.manualCheckingDelay = manualCheckingDelay;
    }

    /**
     * Gets automatic uuid.
     *
     * @return the automatic uuid
     */
    public String getAutomaticUUID() {
        return automaticUUID;
    }

    /**
     * Sets automatic uuid.
     *
     * @param automaticUUID the automatic uuid
     */
    public void setAutomaticUUID(String automaticUUID) {
        this.automaticUUID = automaticUUID;
    }

    /**
     * Gets automatic major id.
     *
     * @return the automatic major id
     */
    public String getAutomaticMajorId() {
        return automaticMajorId;
    }

    /**
     * Sets automatic major id.
     *
     * @param automaticMajorId the automatic major id
     */
    public void setAutomaticMajorId(String automaticMajorId) {
        this.automaticMajorId = automaticMajorId;
    }

    /**
     * Gets automatic minor id.
     *
     * @return the automatic minor id
     */
    public String getAutomaticMinorId() {
        return automaticMinorId;
    }

    /**
     * Sets automatic minor id.
     *
     * @param automaticMinorId the automatic minor id
     */
    public void setAutomaticMinorId(String automaticMinorId) {
        this.automaticMinorId = automaticMinorId;
    }

    /**
     * Gets automatic checking delay.
     *
     * @return the automatic checking delay
     */
    public String getAutomaticCheckingDelay() {
        return automaticCheckingDelay;
    }

    /**
     * Gets automatic checking delay in millis.
     *
     * @return the automatic checking delay in millis
     */
    public long getAutomaticCheckingDelayInMillis() {
        // Same rule as the manual delay: "45" gives 45000 ms and "2000" stays 2000 ms.
        long result = 0;

        try {
            // A null or non-numeric string throws NumberFormatException, which is logged, and the
            // result stays 0.
            result = Long.valueOf(getAutomaticCheckingDelay());
            if (result < 1000) {
                result *= 1000;
            }
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Sets automatic checking delay.
     *
     * @param automaticCheckingDelay the automatic checking delay
     */
    public void setAutomaticCheckingDelay(String automaticCheckingDelay) {
        this.automaticCheckingDelay = automaticCheckingDelay;
    }

    /**
     * Gets social sharing url.
     *
     * @return the social sharing url
     */
    public String getSocialSharingUrl() {
        return socialSharingUrl;
    }

    /**
     * Sets social sharing url.
     *
     * @param socialSharingUrl the social sharing url
     */
    public void setSocialSharingUrl(String socialSharingUrl) {
        this.socialSharingUrl = socialSharingUrl;
    }

    /**
     * Gets validation type.
     *
     * @return the validation type
     */
    public GBRewardValidationType getValidationType() {
        return validationType;
    }

    /**
     * Sets validation type.
     *
     * @param validationType the validation type
     */
    public void setValidationType(GBRewardValidationType validationType) {
        this.validationType = validationType;
    }

    /**
     * Gets qrcode validation url.
     *
     * @return the qrcode validation url
     */
    public String getQrcodeValidationUrl() {
        return qrcodeValidationUrl;
    }

    /**
     * Sets qrcode validation url.
     *
     * @param qrcodeValidationUrl the qrcode validation url
     */
    public void setQrcodeValidationUrl(String qrcodeValidationUrl) {
        this.qrcodeValidationUrl = qrcodeValidationUrl;
    }

    /**
     * Gets background image landscape url.
     *
     * @return the background image landscape url
     */
    public String getBackgroundImageLandscapeUrl() {
        return backgroundImageLandscapeUrl;
    }

    /**
     * Sets background image landscape url.
     *
     * @param backgroundImageLandscapeUrl the background image landscape url
     */
    public void setBackgroundImageLandscapeUrl(String backgroundImageLandscapeUrl) {
        this.backgroundImageLandscapeUrl = backgroundImageLandscapeUrl;
    }

    /**
     * Gets icon url.
     *
     * @return the icon url
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Sets icon url.
     *
     * @param iconUrl the icon url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Is icon colored.
     *
     * @return the boolean
     */
    public boolean isIconColored() {
        // Colored icons are recognised only by this substring in the URL.
        return this.getIconUrl() != null && this.getIconUrl().contains("icons/color");
    }

    /**
     * Is icon enabled.
     *
     * @return the boolean
     */
    public boolean isIconEnabled() {
        // Needs the flag to be 1 and a non-empty icon URL.
        return this.getIconEnabled() == 1 && Utils.isStringValid(this.getIconUrl());
    }

    /**
     * Gets icon enabled.
     *
     * @return the icon enabled
     */
    public int getIconEnabled() {
        return iconEnabled;
    }

    /**
     * Sets icon enabled.
     *
     * @param iconEnabled the icon enabled
     */
    public void setIconEnabled(int iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    /**
     * Gets sub title.
     *
     * @return the sub title
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Sets sub title.
     *
     * @param subTitle the sub title
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Gets effect background image url.
     *
     * @return the effect background image url
     */
    public String getEffectBackgroundImageUrl() {
        return effectBackgroundImageUrl;
    }

    /**
     * Sets effect background image url.
     *
     * @param effectBackgroundImageUrl the effect background image url
     */
    public void setEffectBackgroundImageUrl(String effectBackgroundImageUrl) {
        this.effectBackgroundImageUrl = effectBackgroundImageUrl;
    }

    /**
     * Gets background image portrait url.
     *
     * @return the background image portrait url
     */
    public String getBackgroundImagePortraitUrl() {
        return backgroundImagePortraitUrl;
    }

    /**
     * Sets background image portrait url.
     *
     * @param backgroundImagePortraitUrl the background image portrait url
     */
    public void setBackgroundImagePortraitUrl(String backgroundImagePortraitUrl) {
        this.backgroundImagePortraitUrl = backgroundImagePortraitUrl;
    }

    /**
     * Gets list happy hour reward time frames.
     *
     * @return the list happy hour reward time frames
     */
    public List<HappyHourRewardTimeFrame> getListHappyHourRewardTimeFrames() {
        // Returns the stored list itself, or null when none was parsed.
        return listHappyHourRewardTimeFrames;
    }

    /**
     * Sets list happy hour reward time frames.
     *
     * @param listHappyHourRewardTimeFrames the list happy hour reward time frames
     */
    public void setListHappyHourRewardTimeFrames(
            List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames) {
        this.listHappyHourRewardTimeFrames = listHappyHourRewardTimeFrames;
    }

    /**
     * Gets detail background image url.
     *
     * @return the detail background image url
     */
    public String getDetailBackgroundImageUrl() {
        // The detail background uses the effect background image; it has no field of its own.
        return this.getEffectBackgroundImageUrl();
    }

    /**
     * Gets social sharing title.
     *
     * @return the social sharing title
     */
    public String getSocialSharingTitle() {
        return socialSharingTitle;
    }

    /**
     * Sets social sharing title.
     *
     * @param socialSharingTitle the social sharing title
     */
    public void setSocialSharingTitle(String socialSharingTitle) {
        this.socialSharingTitle = socialSharingTitle;
    }
}
