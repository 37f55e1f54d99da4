/*
 * Builds a coupon model from a server JSON object on top of the base coupon parsing, then works
 * out from its counters and validity dates whether it can be shown or redeemed, and what info text
 * goes with it. The constructor reads each field with a default (null for strings, -1 for most
 * counters, 0 for the customer's use count), parses the validity dates into Date fields, and marks
 * the object correctly generated only when the core fields are present. The usage checks form a
 * chain: isValidDisplayredeem calls isValidToUse, which calls haveOffersAvailable, which calls
 * getNumberOfUsesAvailable. The text methods fill placeholder tokens in localized templates from
 * Languages. Their results, like the share link, are cached in fields, so later changes to dates
 * or counters do not change text that is already built.
 */
package com.obvizo.v2.core.data.models.couponing;

import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLocation;
import com.obvizo.v2.data.Settings;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GBCoupon extends GBBaseCoupon {

    /**
     * Maps the server's validation_processmode string to a mode. Matching ignores case.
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

        /**
         * Returns UNKNOWN for null or for any value other than the two known strings, so this
         * method never returns null. Example: "REDEEM" gives REDEEM and "qr" gives UNKNOWN.
         */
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

    private String title;
    private String description;
    private String subtitle;
    private String address;
    private GBLocation location;
    private String thumbnail;
    private String photo;
    private String redeemButton;
    private String redeemButtonLabel;
    /**
     * Raw validity strings as received. The comparisons use the parsed validityStartDate and
     * validityEndDate instead.
     */
    private String validity_start;
    private String validity_end;
    /**
     * Stays -1 when the JSON lacks the key. Only values above zero count as a limit; see
     * isGlobalUsesLimit and isUserUsesLimit.
     */
    private Integer maxUsesGlobal;
    private Integer maxUsesByUser;
    private Integer nbUses;
    /**
     * Defaults to 0 rather than -1, so a missing count subtracts nothing from the per-user limit.
     */
    private Integer customerNbUses;
    /**
     * -1 means the server sent no distance.
     */
    private int distanceMeters=-1;
    private Map<String,String> images;
    private Integer authorId;
    private Integer state;
    private String shopName;
    private String effectBackgroundImage;
    private String backgroundImagePortrait;
    private String backgroundImageLandscape;
    private ValidationProcessModeType validationProcessModeType;
    private Date lastRedeemDate;
    private String promoCodeLabel;
    /**
     * Parsed once in the constructor. setValidity_start and setValidity_end do not update these.
     */
    private Date validityStartDate;
    private Date validityEndDate;
    private String sortRequested;
    private List<String> listCategories;

    // Extraneous data
    private String infosText;
    /**
     * Built lazily on the first getCouponShareUrl call and reused afterwards, in the same way as
     * infosText above.
     */
    private String sharedUrl;
    /**
     * Stored as a GBLocation. getUserLocation converts it back to an Android Location on each
     * call.
     */
    private GBLocation userLocation;

    //-------------------------------------------------------------------//
    //-------------------- * * * CONSTRUCTOR * * * ----------------------//
    //-------------------------------------------------------------------//

    public GBCoupon(JSONObject json) {
        // The base constructor parses the shared fields first, and its correctlyGenerated flag
        // decides whether parsing continues here.
        super(json);

        // On a null JSON or a base failure the remaining fields keep their defaults: nulls,
        // distanceMeters at -1 and no validation mode.
        if (json == null || !isCorrectlyGenerated()){
            setCorrectlyGenerated(false);
            return;
        }

        this.title = json.optString("title", null);
        this.description = json.optString("description", null);
        this.subtitle = json.optString("subtitle", null);
        this.shopName = json.optString("shop_name", null);
        this.address = json.optString("address", null);
        // A GBLocation is created even when "location" is missing, in which case it receives null.
        this.location = new GBLocation(json.optJSONObject("location"));
        this.thumbnail = json.optString("thumbnail", null);
        this.photo = json.optString("photo", null);
        this.redeemButton = json.optString("redeem_button", null);
        this.redeemButtonLabel = json.optString("redeem_button_label", null);
        this.validity_start = json.optString("validity_start", null);
        this.validity_end = json.optString("validity_end", null);
        this.maxUsesGlobal = json.optInt("max_uses_global", -1);
        this.maxUsesByUser = json.optInt("max_uses_by_user", -1);
        this.nbUses = json.optInt("nb_uses", -1);
        this.customerNbUses = json.optInt("customer_nb_uses",0);
        this.authorId = json.optInt("author_id", -1);
        this.state = json.optInt("state", -1);
        this.effectBackgroundImage = json.optString("effectBackgroundImage", null);
        this.backgroundImagePortrait = json.optString("backgroundImagePortrait", null);
        this.backgroundImageLandscape = json.optString("backgroundImageLandscape", null);
        // A missing or unrecognised value becomes UNKNOWN through getTypeByValue.
        this.validationProcessModeType = ValidationProcessModeType.getTypeByValue(json.optString("validation_processmode",null));
        this.promoCodeLabel = json.optString("promo_code_label", null);
        this.distanceMeters = json.optInt("distance", -1);

        // Parsed with the same formatter list as the validity dates.
        String lastRedeemDateString = json.optString("last_redeem_date");
        if (lastRedeemDateString != null) {
            lastRedeemDate = Utils.parseDate(lastRedeemDateString, CommonConstants.FORMATERS);
        }

        //Parse to date format for compare
        if (Utils.isStringValid(this.validity_start)) {
            validityStartDate = Utils.parseDate(validity_start, CommonConstants.FORMATERS);
        }
        if (Utils.isStringValid(this.validity_end)) {
            validityEndDate = Utils.parseDate(validity_end, CommonConstants.FORMATERS);
        }

        // Copies every key of the "images" object into a new map. The map stays null when the
        // object is missing or has no keys.
        JSONObject imagesJSon = json.optJSONObject("images");
        if (imagesJSon != null && imagesJSon.names() != null && imagesJSon.names().length() > 0) {
            images = new HashMap<String, String>();
            for (int i = 0 ; i < imagesJSon.names().length() ; i++) {
                String key = imagesJSon.names().optString(i);
                images.put(key,imagesJSon.optString(key));
            }
        }

        // All five conditions must hold. The -1 defaults fail the numeric ones; for example, JSON
        // without "state" leaves state at -1 and marks the coupon as not correctly generated.
        setCorrectlyGenerated(Utils.isStringNonNull(title)
                && Utils.isStringNonNull(description)
                && this.nbUses > -1
                && authorId > -1
                && this.state > -1);

    }

    //-------------------------------------------------------------------//
    //--------------------- * * * METHODS * * * -------------------------//
    //-------------------------------------------------------------------//

    public String getCouponShareUrl(String sectionId) {
        // The URL is built only once. Later calls return the cached value even when they pass a
        // different sectionId.
        if(sharedUrl == null) {
            StringBuilder sb = new StringBuilder();
            String mobileUrl = Settings.getMobileUrl();
            // Falls back to the app's base URL when the mobile URL from Settings is empty.
            // Example: section "12" and coupon id 34 give base + "/#!section=12&coupon=34".
            sb.append(Utils.isStringValid(mobileUrl) ? mobileUrl : GBLinksManager.getAppBaseURL());
            sb.append("/#!section=").append(sectionId).append("&coupon=").append(String.valueOf(getId()));
            sharedUrl = sb.toString();
        }
        return sharedUrl;
    }

    /**
     * Requires only that parsing succeeded. No date or use-count check is made.
     */
    public boolean isValidToDisplay() {
        return isCorrectlyGenerated();
    }

    /**
     * Check if the offer is available to be redeemed.
     * Validity dates, and num uses should pass.
     * @return true if available
     */
    public boolean isValidToUse() {
        // Fails first when a use limit exists and no uses remain.
        if(!haveOffersAvailable()) return false;

        //check validity date
        if (getValidityStartDate()!=null && getValidityEndDate()!=null && Calendar.getInstance().getTime().after(getValidityEndDate())){
            return false;
        }
        return true;
    }

    public boolean isValidDisplayredeem() {
        if(isValidToUse()) {
            // True when the coupon is usable and has either no start date or a start date that is
            // not after now. Example: a start date of tomorrow makes before() true, so the result
            // is false.
            return getValidityStartDate() == null ||
            (getValidityStartDate() != null && Calendar.getInstance().getTime().before(getValidityStartDate()) == false);
        }
        return false;
    }

    /**
     * A positive maximum means a limit. Both 0 and the -1 default mean unlimited.
     */
    public boolean isGlobalUsesLimit() {
        return (this.getMaxUsesGlobal()>0);
    }
    public boolean isUserUsesLimit() {
        return (this.getMaxUsesByUser()>0);
    }
    public boolean isOffersLimit() {
        return isGlobalUsesLimit() || isUserUsesLimit();
    }

    /**
     * Check if the offer has limited uses, and if there's still offers left to be consumed
     * @return
     */
    public boolean haveOffersAvailable() {
        // With no limit of either kind, offers count as available whatever the counters say.
        if(isOffersLimit()==false) return true;
        int nb = getNumberOfUsesAvailable();
        return (nb>0) ;
    }

    /**
     * return the number of uses available: picks the smallest amount of uses between global and user.
     * @return the number of uses available, never below zero
     */
    public int getNumberOfUsesAvailable() {
        //Remaining global uses, never below zero
        int global = getMaxUsesGlobal()-getNbUses();
        // Clamps to zero. Example: a maximum of 10 with 12 uses gives -2, which becomes 0. When
        // neither limit is set this method returns 0 for any non-negative use count, because -1
        // minus the count clamps to 0; haveOffersAvailable avoids this by checking isOffersLimit
        // first.
        if(global<0) global=0;

        if(isUserUsesLimit()) {
            // Per-user remainder. Example: a maximum of 3 per user with 1 use by this customer
            // gives 2.
            int user = getMaxUsesByUser()-getCustomerNbUses();
            if(user<0) user=0;

            // Returns the smaller remainder. Example: 5 left globally and 2 for the user gives 2.
            if(isGlobalUsesLimit()) {
                //both limits
                return global<user?global:user;
            }
            else {
                //only user limit
                return user;
            }
        }

        //only global limit
        return global;
    }

    /**
     * Fills placeholders in the caller's template, or in the default localized one. It runs only
     * while infosText is null; after that the cached text is returned unchanged, even if a
     * different template is passed.
     */
    private String getDefaultInfosText(String validDateText) {
        if(infosText==null) {
            infosText = validDateText;
            // Uses the Languages template when the caller passes null.
            if(infosText==null) infosText = Languages.getCouponValidDate();

            //replace the text with actual informations
            boolean dateSet = false;
            if (infosText!=null){
                if (infosText.contains("[DATE_START]")){
                    if (getValidityStartDate()!=null) {
                        infosText = infosText.replace("[DATE_START]",
                                CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()));
                        // Despite its name, dateSet is also set when the total count is filled in.
                        // [NUM_OFFERS] alone does not set it.
                        dateSet = true;
                    }
                    else {
                        infosText = infosText.replace("[DATE_START]", "");
                    }
                }
                if (infosText.contains("[DATE_END]")){
                    if (getValidityEndDate()!=null) {
                        infosText = infosText.replace("[DATE_END]",
                                CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityEndDate()));
                        dateSet = true;
                    }
                    else {
                        infosText = infosText.replace("[DATE_END]", "");
                    }
                }
                if (infosText.contains("[NUM_OFFERS_TOTAL]")) {
                    if(getMaxUsesGlobal()>0) {
                        infosText = infosText.replace("[NUM_OFFERS_TOTAL]", String.valueOf(getMaxUsesGlobal()));
                        dateSet = true;
                    }
                    else {
                        infosText = infosText.replace("[NUM_OFFERS_TOTAL]","");
                    }
                }
                if (infosText.contains("[NUM_OFFERS]")) {
                    // A zero remainder blanks the token instead of showing "0".
                    if(getNumberOfUsesAvailable()>0) {
                        infosText = infosText.replace("[NUM_OFFERS]", String.valueOf(getNumberOfUsesAvailable()));
                    }
                    else {
                        infosText = infosText.replace("[NUM_OFFERS]","");
                    }
                }
            }

            // When no start date, end date or total count was filled in, the whole text becomes
            // empty. That empty string is cached and is not null, so later calls do not rebuild
            // it. Example: a template containing only [NUM_OFFERS] ends up as "".
            if(dateSet==false) {
                infosText = "";
            }
        }
        return infosText;
    }

    public String getInfosText(String validDateText, boolean generateTextIfNull) {
        // Writes the result back to the cache, so a fallback produced by generateDetailInfos below
        // is also what later calls return.
        infosText = getDefaultInfosText(validDateText);

        // An empty or null text falls back to the generated description.
        if(generateTextIfNull && Utils.isStringNonNull(infosText)==false) {
            infosText = generateDetailInfos(true);
        }

        return infosText;
    }

    /**
     * Generate the text describing the date validity and the remaining coupons
     * @param onlyIfEmpty
     * @return
     */
    public String generateDetailInfos(boolean onlyIfEmpty) {
        // Builds up to three parts joined by newlines: the date range, the remaining offers, and a
        // start-only date. With onlyIfEmpty set, it returns as soon as some text exists. Example:
        // both dates and 3 offers left with onlyIfEmpty true returns only the date range.
        String text = "";
        if(getValidityStartDate()!=null && getValidityEndDate()!=null) {
            String fromToDate = Languages.getValidFromToDate();
            text += fromToDate.replace("[DATE_START]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()))
                    .replace("[DATE_END]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityEndDate()));
        }

        if(isValidToUse()) {
            int nbOffers = getNumberOfUsesAvailable();
            if(nbOffers>0) {
                if(onlyIfEmpty && Utils.isStringNonNull(text)) return text;

                String offers = Languages.getOffersAvailable();
                // The remaining count, not the global total, is put into the [NUM_OFFERS_TOTAL]
                // token of this template.
                offers = offers.replace("[NUM_OFFERS_TOTAL]", String.valueOf(nbOffers));
                if(text.isEmpty()==false) text+="\n";
                text+= offers;
            }
        }
        // Covers a start date with no end date. This part is exclusive with the date range above,
        // which needs both dates.
        if(getValidityStartDate()!=null && getValidityEndDate()==null) {
            if(onlyIfEmpty && Utils.isStringNonNull(text)) return text;

            if(text.isEmpty()==false) text+="\n";
            String fromDate = Languages.getValidFromDate();
            fromDate = fromDate.replace("[DATE_START]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()));
            text += fromDate;
        }

        return text;
    }

    /**
     * Returns null when no last redeem date was parsed or set.
     */
    public String getInfosRedeemedOnText() {
        if(getLastRedeemDate()!=null) {
            String redeemedOn = Languages.getRedeemedOnDate();
            String date = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getLastRedeemDate());
            return redeemedOn.replace("[DATE]", date);
        }
        return null;
    }

    //-------------------------------------------------------------------//
    //---------------- * * * GETTERS / SETTERS * * * -------------------- //
    //-------------------------------------------------------------------//

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public GBLocation getLocation() {
        return location;
    }

    public void setLocation(GBLocation location) {
        this.location = location;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRedeemButton() {
        return redeemButton;
    }

    public void setRedeemButton(String redeemButton) {
        this.redeemButton = redeemButton;
    }

    public String getValidity_start() {
        return validity_start;
    }

    public Date getValidityStartDate() {
        return this.validityStartDate;
    }

    public Date getValidityEndDate() {
        return this.validityEndDate;
    }

    /**
     * Changing the raw string does not re-parse validityStartDate; set that with
     * setValidityStartDate.
     */
    public void setValidity_start(String validity_start) {
        this.validity_start = validity_start;
    }

    public String getValidity_end() {
        return validity_end;
    }

    public void setValidity_end(String validity_end) {
        this.validity_end = validity_end;
    }

    /**
     * The counter getters return the boxed Integer fields unboxed to int.
     */
    public int getMaxUsesGlobal() {
        return maxUsesGlobal;
    }

    public void setMaxUsesGlobal(Integer maxUsesGlobal) {
        this.maxUsesGlobal = maxUsesGlobal;
    }

    public int getMaxUsesByUser() {
        return maxUsesByUser;
    }

    public void setMaxUsesByUser(Integer maxUsesByUser) {
        this.maxUsesByUser = maxUsesByUser;
    }

    public int getNbUses() {
        return nbUses;
    }

    public void setNbUses(Integer nbUses) {
        this.nbUses = nbUses;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Integer authorId) {
        this.authorId = authorId;
    }

    public int getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getEffectBackgroundImage() {
        return effectBackgroundImage;
    }

    public void setEffectBackgroundImage(String effectBackgroundImage) {
        this.effectBackgroundImage = effectBackgroundImage;
    }

    public String getBackgroundImagePortrait() {
        return backgroundImagePortrait;
    }

    public void setBackgroundImagePortrait(String backgroundImagePortrait) {
        this.backgroundImagePortrait = backgroundImagePortrait;
    }

    public String getBackgroundImageLandscape() {
        return backgroundImageLandscape;
    }

    public void setBackgroundImageLandscape(String backgroundImageLandscape) {
        this.backgroundImageLandscape = backgroundImageLandscape;
    }

    public String getRedeemButtonLabel() {
        return redeemButtonLabel;
    }

    public void setRedeemButtonLabel(String redeemButtonLabel) {
        this.redeemButtonLabel = redeemButtonLabel;
    }

    public ValidationProcessModeType getValidationProcessModeType() {
        return validationProcessModeType;
    }

    public void setValidationProcessModeType(ValidationProcessModeType validationProcessModeType) {
        this.validationProcessModeType = validationProcessModeType;
    }

    /**
     * Directly changes what the validity checks and generateDetailInfos see, but not text already
     * cached in infosText.
     */
    public void setValidityStartDate(Date validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    public void setValidityEndDate(Date validityEndDate) {
        this.validityEndDate = validityEndDate;
    }

    /**
     * Setting a non-null text makes getDefaultInfosText return it without placeholder
     * substitution.
     */
    public void setInfosText(String infosText) {
        this.infosText = infosText;
    }

    public String getPromoCodeLabel() {
        return promoCodeLabel;
    }

    public void setPromoCodeLabel(String promoCodeLabel) {
        this.promoCodeLabel = promoCodeLabel;
    }

    public void setUserLocation(Location userLocation) {
        if(userLocation!=null) {
            // Narrows the double coordinates to float for storage in GBLocation.
            this.userLocation = new GBLocation((float)userLocation.getLatitude(), (float)userLocation.getLongitude());
        }
        else this.userLocation = null;
    }

    public void setUserLocation(GBLocation userLocation) {
        this.userLocation = userLocation;
    }

    public Location getUserLocation() {
        // A coordinate equal to -1 on either axis is treated as no location, and null is returned.
        if(userLocation==null) return null;
        else if(userLocation.getLng()==-1 || userLocation.getLat()==-1) return null;
        else {
            // The Location gets an empty provider name and carries only latitude and longitude.
            Location location = new Location("");
            location.setLongitude(userLocation.getLng());
            location.setLatitude(userLocation.getLat());
            return location;
        }
    }

    public Location getCouponLocation() {
        // The coupon's location is null only after the constructor's early return or a null passed
        // to setLocation; -1 coordinates are treated as absent, as in getUserLocation.
        if(location==null) return null;
        else if(location.getLng()==-1 || location.getLat()==-1) return null;
        else {
            Location locationCop = new Location("");
            locationCop.setLongitude(location.getLng());
            locationCop.setLatitude(location.getLat());
            return locationCop;
        }
    }

    public Date getLastRedeemDate() {
        return lastRedeemDate;
    }

    public void setLastRedeemDate(Date date) {
        lastRedeemDate = date;
    }

    /**
     * Unlike the other counters, this returns the boxed Integer.
     */
    public Integer getCustomerNbUses() {
        return customerNbUses;
    }

    public void setCustomerNbUses(Integer nbUses) {
        this.customerNbUses = nbUses;
    }

    /**
     * Neither the categories nor sortRequested are read from the JSON in this class; they are
     * filled only through their setters.
     */
    public List<String> getListCategories() {
        return listCategories;
    }

    public void setListCategories(List<String> listCategories) {
        this.listCategories = listCategories;
    }

    public String getSortRequested() {
        return sortRequested;
    }

    public void setSortRequested(String sortRequested) {
        this.sortRequested = sortRequested;
    }
}
