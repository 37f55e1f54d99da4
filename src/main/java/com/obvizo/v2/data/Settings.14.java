package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

/**
 * Static accessors for one loyalty section's settings. Each public getter walks from the section
 * node down to its key on every call, so changing a parent key (for example "punches" or
 * "rewards") moves every getter beneath it.
 */
public class Settings {

    private static JsonNode getGbsettingsSectionsClubCardStatefontNode (String loyalty)
    {
        return getObject(getGbsettingsSectionsClubCard(loyalty), "stateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(String loyalty)
    {
        // White at size 17 is used where the club card's "stateFont" gives no color or size.
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(loyalty)).setDefaultColor(Color.WHITE).setDefaultSize(17).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardInfosfontNode (String loyalty)
    {
        return getObject(getGbsettingsSectionsClubCard(loyalty), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(String loyalty)
    {
        // The infos font defaults to size 24, larger than the state font (17) and the gift font
        // (23).
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(loyalty)).setDefaultColor(Color.WHITE).setDefaultSize(24).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardGiftfontNode (String loyalty)
    {
        return getObject(getGbsettingsSectionsClubCard(loyalty), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(String loyalty)
    {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(loyalty)).setDefaultColor(Color.WHITE).setDefaultSize(23).build();
    }

    public static boolean getGbsettingsSectionsClubCardHideGradient(String loyalty)
    {
        return getBool(getGbsettingsSectionsClubCard(loyalty), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionsClubCardIsRounded(String loyalty)
    {
        return  getBool(getGbsettingsSectionsClubCard(loyalty),"isRounded", true);
    }

    public static boolean getGbsettingsSectionsClubCardAllowAvatar(String loyalty)
    {
        return  getBool(getGbsettingsSectionsClubCard(loyalty),"allowAvatar", true);
    }

    public static int getGbsettingsSectionsClubCardNoCardIconColor(String loyalty)
    {
        // Falls back to the punches off-icon color rather than a fixed color, so an unset card
        // icon matches the inactive punch icons. The "loyalty" argument is passed as the same
        // section key the punches getters take.
        return getColor(getGbsettingsSectionsClubCard(loyalty), "noCardIconColor", getGbsettingsSectionsPunchesIconcoloroff(loyalty));
    }

    public static int getGbsettingsSectionsClubCardNoCardTextColor(String loyalty)
    {
        // Uses the same fallback as the icon color above, so unset icon and text colors always
        // resolve to one value.
        return getColor(getGbsettingsSectionsClubCard(loyalty), "noCardTextColor", getGbsettingsSectionsPunchesIconcoloroff(loyalty));
    }

    private static JsonNode getGbsettingsSectionsPunches (String settings) {
        return getObject(getGbsettingsSections(settings), "punches"); }

    public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate (String settings) {
        // The template value is mapped to a SettingsConstants enum by getLoyaltyPunchTemplate, not
        // returned as raw text.
        return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(settings), "template"); }

    public static int getGbsettingsSectionsPunchesIconcoloron (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "iconColorOn", Color.WHITE); }

    public static int getGbsettingsSectionsPunchesIconcoloroff (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "iconColorOff", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsPunchesIcon (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "icon"); }

    private static JsonNode getGbsettingsSectionsPunchesIconImage (String settings) {
        return getObject(getGbsettingsSectionsPunchesIcon(settings), "image"); }

    public static String getGbsettingsSectionsPunchesIconImageurl (String settings) {
        // Returns only the 3x variant of "punches.icon.image". Callers that need another density
        // must read the node themselves.
        return getImage3x(getGbsettingsSectionsPunchesIconImage(settings)); }


    public static int getGbsettingsSectionsPunchesBackgroundcoloroff (String settings) {
        // The off background defaults to transparent while the on background defaults to white, so
        // unconfigured inactive punches show no fill.
        return getColor(getGbsettingsSectionsPunches(settings), "backgroundColorOff", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsPunchesBackgroundcoloron (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "backgroundColorOn", Color.WHITE); }

    public static int getGbsettingsSectionsPunchesBorderon (String settings) {
        // An unset border takes the icon color of the same state. With neither key set, both
        // borders end up white through iconColorOn/iconColorOff.
        return getColor(getGbsettingsSectionsPunches(settings), "borderOn", getGbsettingsSectionsPunchesIconcoloron(settings)); }

    public static int getGbsettingsSectionsPunchesBorderoff (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "borderOff", getGbsettingsSectionsPunchesIconcoloroff(settings)); }

    private static JsonNode getGbsettingsSectionsPunchesImageon (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "imageOn"); }

    public static String getGbsettingsSectionsPunchesImageonImageurl (String settings) {
        // A null default here means a missing "imageOn.imageUrl" reaches the caller as null, not
        // as an empty string.
        return getString(getGbsettingsSectionsPunchesImageon(settings), "imageUrl", null); }

    //OFF

    private static JsonNode getGbsettingsSectionsPunchesImageoff (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "imageOff"); }

    public static String getGbsettingsSectionsPunchesImageoffImageurl (String settings) {
        // This has the same null default as the "on" image above.
        return getString(getGbsettingsSectionsPunchesImageoff(settings), "imageUrl", null); }



    //TEXTFONT

    private static JsonNode getGbsettingsSectionsPunchesTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "textFont"); }

    public static String getGbsettingsSectionsPunchesTextfontUrl (String settings) {
        // "urlFont" is tried before "localFont", and null is returned when neither is set.
        return getString2(getGbsettingsSectionsPunchesTextfontNode(settings), "urlFont", "localFont", null); }

    //VALIDATION BUTTON

    public static GBSettingsButton getGbsettingsSectionsValidationbuttonSettingsButton (String settings) {
        // This key sits directly under the section, not under "punches", even though it is listed
        // with the punch settings.
        return new GBSettingsButton(getObject(getGbsettingsSections(settings), "validationButton")); }

    //PAGER

    private static JsonNode getGbsettingsSectionsPager (String settings) {
        return getObject(getGbsettingsSections(settings), "pager"); }

    public static int getGbsettingsSectionsPagerOncolor (String settings) {
        // An unset pager dot color follows the punches on-background color, whose own default is
        // white.
        return getColor(getGbsettingsSectionsPager(settings), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(settings)); }

    public static int getGbsettingsSectionsPagerBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsPager(settings), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsPagerBackgroundopacity (String settings) {
        // The opacity defaults to 1 (fully opaque). It applies to "backgroundColor", whose default
        // is transparent, so an unconfigured pager background is still invisible.
        return getFloat(getGbsettingsSectionsPager(settings), "backgroundOpacity", 1); }

    //PROGRESS BAR

    private static JsonNode getGbsettingsSectionsProgressbar (String settings) {
        return getObject(getGbsettingsSections(settings), "progressBar"); }

    public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate (String settings) {
        // Mapped to an enum by getLoyaltyProgressTemplate, like the punches template.
        return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(settings), "template"); }

    public static int getGbsettingsSectionsProgressbarColor (String settings) {
        return getColor(getGbsettingsSectionsProgressbar(settings), "color", Color.WHITE); }

    public static int getGbsettingsSectionsProgressbarBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsProgressbar(settings), "backgroundColor", Color.BLACK); }

    public static int getGbsettingsSectionsProgressbarIconcolor (String settings) {
        return getColor(getGbsettingsSectionsProgressbar(settings), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode (String settings) {
        return getObject(getGbsettingsSectionsProgressbar(settings), "infosFont"); }

    public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(22).build();
    }

    public static GBIconImage getGbsettingsSectionsProgressbarIcon (String settings) {
        // The whole "progressBar.icon" object goes to GBIconImage. Nothing in this class picks a
        // density here, unlike the punches icon.
        return new GBIconImage(getObject(getGbsettingsSectionsProgressbar(settings), "icon")); }

    public static JsonNode getGbsettingsSectionsProgressbarImageNode (String settings) {
        // This node getter is public, unlike most node getters in this class, so callers can read
        // "progressBar.image" directly as well as through GBSettingsImage.
        return getObject(getGbsettingsSectionsProgressbar(settings), "image"); }

    public static GBSettingsImage getGbsettingsSectionsProgressbarImage (String settings) {
        return new GBSettingsImage(getGbsettingsSectionsProgressbarImageNode(settings)); }

    //ACTION SCREENS

    private static JsonNode getGbsettingsSectionsActionscreens (String settings) {
        return getObject(getGbsettingsSections(settings), "actionScreens"); }

    private static JsonNode getGbsettingsSectionsActionscreensResult (String settings) {
        return getObject(getGbsettingsSectionsActionscreens(settings), "result"); }

    private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsActionscreensResult(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(24).build();
    }

    public static int getGbsettingsSectionsActionscreensResultIconcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensResult(settings), "iconColor", Color.WHITE); }


    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensResult(settings), "backgroundColor", Color.BLACK); }

    public static GBSettingsButton getGbsettingsSectionsActionscreensConfirmationConfirmationbutton (String settings) {
        // getGbsettingsSectionsActionscreensConfirmation is declared below this method. Java
        // static methods can be called in any declaration order.
        return new GBSettingsButton(getObject(getGbsettingsSectionsActionscreensConfirmation(settings), "confirmationButton")); }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmation (String settings) {
        return getObject(getGbsettingsSectionsActionscreens(settings), "confirmation"); }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsActionscreensConfirmation(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(26).build();
    }

    public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(settings), "backgroundColor", Color.BLACK); }

    public static String getGbsettingsSectionsActionscreensConfirmationText (String settings) {
        // A missing "text" falls back to the localized confirmation string from Languages, so the
        // dialog never gets a null text from this getter.
        return getString(getGbsettingsSectionsActionscreensConfirmation(settings), "text", Languages.getAreYourSureReward()); }
    //QR CODE

    private static JsonNode getGbsettingsSectionsActionscreensQrcode (String settings) {
        return getObject(getGbsettingsSectionsActionscreens(settings), "qrCode"); }

    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(settings), "buttonBackgroundColor", Color.WHITE); }

    public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient (String settings) {
        // The gradient is read separately from "buttonBackgroundColor". Which of the two the
        // button shows is left to the caller.
        JsonNode gradient = getObject(getGbsettingsSectionsActionscreensQrcode(settings), "buttonBackgroundColorGradient");
        return new GBSettingsGradient(gradient); }

    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(settings), "buttonColor", Color.BLACK); }

    //REWARDS

    private static JsonNode getGbsettingsSectionsRewards (String settings) {
        return getObject(getGbsettingsSections(settings), "rewards"); }

    public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate (String settings) {
        // Mapped to an enum by getLoyaltyRewardsTemplate.
        return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(settings), "template"); }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsRewards(settings), "listBackgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsListbackgroundopacity (String settings) {
        return getFloat(getGbsettingsSectionsRewards(settings), "listBackgroundOpacity", 1); }

    public static int getGbsettingsSectionsRewardsSeparatorcolor (String settings) {
        // An unset separator color uses the app-wide separator color, not a constant. Changing the
        // global setting changes rewards lists that leave this key unset.
        return getColor(getGbsettingsSectionsRewards(settings), "separatorColor", getGbsettingsSeparatorcolor()); }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype (String settings) {
        // The separator type uses the same fallback as the separator color: the global type when
        // the rewards section sets none.
        return getSeparatorType(getGbsettingsSectionsRewards(settings), "separatorType", getGbsettingsSeparatortype()); }

    private static JsonNode getGbsettingsSectionsRewardsTitlefontNode (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "titleFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "subtitleFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsGiftfontNode (String settings) {
            return getObject(getGbsettingsSectionsRewards(settings), "giftFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String settings){
        // Only the size is inherited from the detail gift font, which defaults to 25. The color is
        // still white here, and the detail gift font is built in full just to read its size. With
        // neither key set, the result is white at 25.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(settings).getSize()).build();
    }

    public static int getGbsettingsSectionsRewardsLinkcolor (String settings) {
        return getColor(getGbsettingsSectionsRewards(settings), "linkColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsInfosfontNode (String settings) {
                return getObject(getGbsettingsSectionsRewards(settings), "infosFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String settings){
        // With no "rewards.infosFont", the whole detail infos font is used as the default object,
        // so by default it is white at 14. Setting the detail font therefore also changes the list
        // font.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsInfosfontNode(settings)).setDefaultFontObject(getGbsettingsSectionsRewardsDetailInfosfont(settings)).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String settings){
        // The default is the rewards title font (white, 16), not a detail font. A change to
        // "rewards.titleFont" changes unset text fonts too.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTextfontNode(settings)).setDefaultFontObject(getGbsettingsSectionsRewardsTitlefont(settings)).build();
    }

    public static int getGbsettingsSectionsRewardsIconcolor (String settings) {
        return getColor(getGbsettingsSectionsRewards(settings), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsDetail (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "detail"); }

    public static GBSettingsButton getGbsettingsSectionsRewardsRedeembuttonSettingsButton (String settings) {
        // This reads the same "redeemButton" node as getGbsettingsSectionsRewardsRedeembutton
        // below. One turns it into a button style, and the other reads its "text".
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewards(settings), "redeemButton")); }

    private static JsonNode getGbsettingsSectionsRewardsRedeembutton (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "redeemButton"); }

    public static String getGbsettingsSectionsRewardsRedeembuttonText (String settings) {
        // A missing label falls back to the localized redeem string.
        return getString(getGbsettingsSectionsRewardsRedeembutton(settings), "text", Languages.getRedeem()); }

    //REWARDS DETAIL

    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "listBackgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity (String settings) {
        return getFloat(getGbsettingsSectionsRewardsDetail(settings), "listBackgroundOpacity", 1); }

    public static int getGbsettingsSectionsRewardsDetailIconcolor (String settings) {
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "titleFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String settings){
        // The detail title defaults to size 30, much larger than the list title's 16.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "infosFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTextfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(18).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "giftFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(25).build();
    }

    //DETAIL

    public static GBSettingsButton getGbsettingsSectionsDetailSendmessagebutton (String settings) {
        // This reads through getGbsettingsSectionDetail, a different branch from "rewards.detail"
        // even though both appear under the detail heading.
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(settings), "sendMessageButton")); }

    public static GBSettingsFont getGbsettingsSectionsDetailLinkfont (String settings) {
        // This is the only font here that defaults to black. Together with the blue link color
        // below, the generic detail screen assumes a light background, while the rewards screens
        // default to white on dark.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(settings), "linkFont")).setDefaultColor(Color.BLACK).setDefaultSize(14).build(); }

    public static int getGbsettingsSectionsDetailLinkcolor (String settings) {
        return getColor(getGbsettingsSectionDetail(settings), "linkColor", Color.BLUE); }

    public static int getGbsettingsSectionsRewardsDetailLinkcolor (String settings) {
        // This reads "rewards.detail.linkColor", not the generic detail node above, so the two
        // link colors are set independently.
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "linkColor", Color.WHITE); }

    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor (String settings) {
        // This uses the global separator fallback, the same as the rewards list. It does not
        // inherit "rewards.separatorColor".
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "separatorColor", getGbsettingsSeparatorcolor()); }

    public static GBSettingsButton getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton (String settings) {
        // This button and its text come from "rewards.detail.redeemButton", separate from the
        // list's "rewards.redeemButton". Configuring one does not restyle the other.
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewardsDetail(settings), "redeemButton")); }

    private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "redeemButton"); }

    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText (String settings) {
        return getString(getGbsettingsSectionsRewardsDetailRedeembutton(settings), "text", Languages.getRedeem()); }


    //REWARDS PAGER

    private static JsonNode getGbsettingsSectionsRewardsPager (String settings) {
            return getObject(getGbsettingsSectionsRewards(settings), "pager"); }

    public static int getGbsettingsSectionsRewardsPagerOncolor (String settings) {
        // The rewards pager defaults to white on its own. It does not follow the punches
        // background color the way the section pager does.
        return getColor(getGbsettingsSectionsRewardsPager(settings), "onColor", Color.WHITE); }

    public static int getGbsettingsSectionsRewardsPagerBackgroundColor (String settings) {
        return getColor(getGbsettingsSectionsRewardsPager(settings), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsPagerBackgroundOpacity (String settings) {
        return getFloat(getGbsettingsSectionsRewardsPager(settings), "backgroundOpacity", 1); }

    //REWARDS DETAIL PAGER

    private static JsonNode getGbsettingsSectionsRewardsDetailPager (String settings) {
                return getObject(getGbsettingsSectionsRewardsDetail(settings), "pager"); }

    public static int getGbsettingsSectionsRewardsDetailPagerOncolor (String settings) {
        // This is independent of the rewards list pager. An unset key gives white, not the list
        // pager's value.
        return getColor(getGbsettingsSectionsRewardsDetailPager(settings), "onColor", Color.WHITE); }

    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor (String settings) {
        return getColor(getGbsettingsSectionsRewardsDetailPager(settings), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity (String settings) {
        return getFloat(getGbsettingsSectionsRewardsDetailPager(settings), "backgroundOpacity", 1); }


    //REWARDS HISTORY

    private static JsonNode getGbsettingsSectionsRewardsHistory (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "history"); }

    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor (String settings)
    {
        // The history list keeps its own background settings, with the same transparent and
        // opacity-1 defaults as the other rewards lists but no inheritance from them.
        return getColor(getGbsettingsSectionsRewardsHistory(settings), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity (String settings)
    {
        return getFloat(getGbsettingsSectionsRewardsHistory(settings), "listBackgroundOpacity", 1);
    }

}
