package com.obvizo.v2.core.data.models.couponing;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLocation;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * A coupon of a couponing section, as the coupon API gives it. A coupon without a title, a
 * description, a use count, an author or a state is not correctly generated and is not shown.
 */
public class GBCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The mode is parsed from the "validation_processmode" string, ignoring case; null or any
     * other value maps to UNKNOWN.
     */
    public enum ValidationProcessModeType {
        PROMO_CODE("code"),
        REDEEM("redeem"),
        UNKNOWN("unknown");

        String typeValue;
        ValidationProcessModeType(String value) {
            this.typeValue = value;
        }

        public String getTypeValue() {
            return typeValue;
        }

        public static ValidationProcessModeType getTypeByValue(String value) {
            if (value != null) {
                if (value.equalsIgnoreCase(PROMO_CODE.getTypeValue())) {
                    return PROMO_CODE;
                } else if (value.equalsIgnoreCase(REDEEM.getTypeValue())) {
                    return REDEEM;
                }
            }
            return UNKNOWN;
        }
    }

    private int id;
    private boolean correctlyGenerated;
    private String title;
    private String description;
    private String address;
    private GBLocation location;
    private String thumbnail;
    private String redeemButtonLabel;
    private int maxUsesGlobal;
    private int maxUsesByUser;
    private int nbUses;
    private int customerNbUses;
    private int distanceMeters;
    private String shopName;
    private String effectBackgroundImage;
    private ValidationProcessModeType validationProcessModeType;
    private Date lastRedeemDate;
    private String promoCodeLabel;
    private Date validityStartDate;
    private Date validityEndDate;
    // The request the coupon came from (its categories and sort), set by the coupon API
    private String sortRequested;
    private List<String> listCategories;

    // Built once on demand
    private String infosText;
    private String sharedUrl;

    public GBCoupon(JSONObject json) {
        if (json == null) {
            correctlyGenerated = false;
            return;
        }
        this.id = json.optInt("id", -1);
        this.title = json.optString("title", null);
        this.description = json.optString("description", null);
        this.shopName = json.optString("shop_name", null);
        this.address = json.optString("address", null);
        // A GBLocation is built even when "location" is absent; getLocation callers read its
        // coordinates directly.
        this.location = new GBLocation(json.optJSONObject("location"));
        this.thumbnail = json.optString("thumbnail", null);
        this.redeemButtonLabel = json.optString("redeem_button_label", null);
        // A value of 0 or -1 for either limit means unlimited, since the limit checks below only
        // count values above zero.
        this.maxUsesGlobal = json.optInt("max_uses_global", -1);
        this.maxUsesByUser = json.optInt("max_uses_by_user", -1);
        this.nbUses = json.optInt("nb_uses", -1);
        this.customerNbUses = json.optInt("customer_nb_uses", 0);
        int authorId = json.optInt("author_id", -1);
        int state = json.optInt("state", -1);
        this.effectBackgroundImage = json.optString("effectBackgroundImage", null);
        this.validationProcessModeType = ValidationProcessModeType.getTypeByValue(json.optString("validation_processmode", null));
        this.promoCodeLabel = json.optString("promo_code_label", null);
        this.distanceMeters = json.optInt("distance", -1);

        String lastRedeemDateString = json.optString("last_redeem_date", null);
        if (Utils.isStringValid(lastRedeemDateString)) {
            lastRedeemDate = Utils.parseDate(lastRedeemDateString, CommonConstants.FORMATERS);
        }
        String validityStart = json.optString("validity_start", null);
        if (Utils.isStringValid(validityStart)) {
            validityStartDate = Utils.parseDate(validityStart, CommonConstants.FORMATERS);
        }
        String validityEnd = json.optString("validity_end", null);
        if (Utils.isStringValid(validityEnd)) {
            validityEndDate = Utils.parseDate(validityEnd, CommonConstants.FORMATERS);
        }

        // The -1 defaults make a missing count, author or state fail this check, while
        // customer_nb_uses defaults to 0 and is not checked.
        correctlyGenerated = Utils.isStringNonNull(title)
                && Utils.isStringNonNull(description)
                && nbUses > -1
                && authorId > -1
                && state > -1;
    }

    public String getCouponShareUrl(String sectionId) {
        // Built once and cached, so later calls return the first URL even for another sectionId.
        // For section 12 and coupon 34 this appends "/#!section=12&coupon=34".
        if (sharedUrl == null) {
            String mobileUrl = Settings.getMobileUrl();
            sharedUrl = (Utils.isStringValid(mobileUrl) ? mobileUrl : GBLinksManager.getAppBaseURL())
                    + "/#!section=" + sectionId + "&coupon=" + id;
        }
        return sharedUrl;
    }

    /**
     * Usable while uses are left and the end of validity is not passed.
     */
    public boolean isValidToUse() {
        if (!haveOffersAvailable()) return false;
        return validityEndDate == null || !Calendar.getInstance().getTime().after(validityEndDate);
    }

    /**
     * Redeem is shown only when the coupon is usable and its validity has started (or has no
     * start).
     */
    public boolean isValidDisplayredeem() {
        return isValidToUse() && (validityStartDate == null || !Calendar.getInstance().getTime().before(validityStartDate));
    }

    private boolean isGlobalUsesLimit() {
        return maxUsesGlobal > 0;
    }

    private boolean isUserUsesLimit() {
        return maxUsesByUser > 0;
    }

    private boolean haveOffersAvailable() {
        // With no limit on either side, offers are endless and the counts are never looked at.
        if (!isGlobalUsesLimit() && !isUserUsesLimit()) return true;
        return getNumberOfUsesAvailable() > 0;
    }

    /**
     * The smaller of the uses left globally and for this user, never below zero. With
     * maxUsesByUser 3 and customerNbUses 1 the user has 2 left.
     */
    private int getNumberOfUsesAvailable() {
        int global = Math.max(maxUsesGlobal - nbUses, 0);
        if (isUserUsesLimit()) {
            int user = Math.max(maxUsesByUser - customerNbUses, 0);
            return isGlobalUsesLimit() ? Math.min(global, user) : user;
        }
        return global;
    }

    /**
     * Fills the template ([DATE_START], [DATE_END], [NUM_OFFERS_TOTAL], [NUM_OFFERS]) once and
     * keeps it. A template in which no date or total could be set gives "".
     */
    private String getDefaultInfosText(String validDateText) {
        if (infosText == null) {
            infosText = validDateText != null ? validDateText : Languages.getCouponValidDate();
            boolean dateSet = false;
            if (infosText != null) {
                if (infosText.contains("[DATE_START]")) {
                    dateSet |= validityStartDate != null;
                    infosText = infosText.replace("[DATE_START]", validityStartDate != null ? formatDate(validityStartDate) : "");
                }
                if (infosText.contains("[DATE_END]")) {
                    dateSet |= validityEndDate != null;
                    infosText = infosText.replace("[DATE_END]", validityEndDate != null ? formatDate(validityEndDate) : "");
                }
                if (infosText.contains("[NUM_OFFERS_TOTAL]")) {
                    dateSet |= maxUsesGlobal > 0;
                    infosText = infosText.replace("[NUM_OFFERS_TOTAL]", maxUsesGlobal > 0 ? String.valueOf(maxUsesGlobal) : "");
                }
                // The remaining count does not set dateSet, so a template holding only
                // [NUM_OFFERS] ends up empty.
                if (infosText.contains("[NUM_OFFERS]")) {
                    int available = getNumberOfUsesAvailable();
                    infosText = infosText.replace("[NUM_OFFERS]", available > 0 ? String.valueOf(available) : "");
                }
            }
            if (!dateSet) {
                infosText = "";
            }
        }
        return infosText;
    }

    /**
     * The infos line of the lists; when the template gives nothing and generateTextIfNull is set,
     * the generated validity and offers text is used instead.
     */
    public String getInfosText(String validDateText, boolean generateTextIfNull) {
        infosText = getDefaultInfosText(validDateText);
        if (generateTextIfNull && !Utils.isStringNonNull(infosText)) {
            infosText = generateDetailInfos(true);
        }
        return infosText;
    }

    /**
     * The validity dates and the offers left, one per line. With onlyIfEmpty, the first line
     * found is returned alone.
     */
    public String generateDetailInfos(boolean onlyIfEmpty) {
        String text = "";
        if (validityStartDate != null && validityEndDate != null) {
            text += Languages.getValidFromToDate().replace("[DATE_START]", formatDate(validityStartDate))
                    .replace("[DATE_END]", formatDate(validityEndDate));
        }
        // With no limit the count is 0, so no offers line is added.
        if (isValidToUse()) {
            int nbOffers = getNumberOfUsesAvailable();
            if (nbOffers > 0) {
                if (onlyIfEmpty && Utils.isStringNonNull(text)) return text;
                if (!text.isEmpty()) text += "\n";
                text += Languages.getOffersAvailable().replace("[NUM_OFFERS_TOTAL]", String.valueOf(nbOffers));
            }
        }
        if (validityStartDate != null && validityEndDate == null) {
            if (onlyIfEmpty && Utils.isStringNonNull(text)) return text;
            if (!text.isEmpty()) text += "\n";
            text += Languages.getValidFromDate().replace("[DATE_START]", formatDate(validityStartDate));
        }
        return text;
    }

    /**
     * "Redeemed on [DATE]" for a coupon already used, null otherwise.
     */
    public String getInfosRedeemedOnText() {
        if (lastRedeemDate != null) {
            return Languages.getRedeemedOnDate().replace("[DATE]", formatDate(lastRedeemDate));
        }
        return null;
    }

    private static String formatDate(Date date) {
        return CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(date);
    }

    public int getId() { return id; }

    public boolean isCorrectlyGenerated() { return correctlyGenerated; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getAddress() { return address; }

    public GBLocation getLocation() { return location; }

    public String getThumbnail() { return thumbnail; }

    public String getRedeemButtonLabel() { return redeemButtonLabel; }

    public int getDistanceMeters() { return distanceMeters; }

    public String getShopName() { return shopName; }

    public String getEffectBackgroundImage() { return effectBackgroundImage; }

    public ValidationProcessModeType getValidationProcessModeType() { return validationProcessModeType; }

    public String getPromoCodeLabel() { return promoCodeLabel; }

    public List<String> getListCategories() { return listCategories; }

    public void setListCategories(List<String> listCategories) { this.listCategories = listCategories; }

    public String getSortRequested() { return sortRequested; }

    public void setSortRequested(String sortRequested) { this.sortRequested = sortRequested; }
}
