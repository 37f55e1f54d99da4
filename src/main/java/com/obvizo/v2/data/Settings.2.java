package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import java.util.Iterator;

/**
 * Static helpers that read app settings from the Jackson JSON tree and turn identifier strings
 * into SettingsConstants enum values. Lookups here fall back to a default value instead of
 * throwing.
 */
public class Settings {
    /**
     * Log tag used when a template string cannot be read.
     */
    private final static String TAG;


    /**
     * Maps the template identifier string stored under aKey in aNode to a TemplateType. Matching
     * is exact and case-sensitive. Any string that matches no branch yields UNKNOWN, so callers
     * must handle UNKNOWN rather than expect null. Several pairs of spellings (for example the
     * "GBMapList…" and "GBMapsList…" prefixes) map to the same constant, so both forms are
     * accepted.
     */
    public static SettingsConstants.TemplateType getTemplateType(JsonNode aNode, String aKey) {
        // Declared outside the try so the catch block can log whatever value was read before the
        // failure.
        String type = null;
        try {
            // The fallback passed here is null. A missing key therefore ends up as UNKNOWN rather
            // than throwing, because "literal".equals(null) is false in every branch.
            type = getString(aNode, aKey, null);
            // Order matters. Each branch compares a fixed literal against type, and the first
            // literal that equals type decides the result. A string that appears in more than one
            // branch always resolves through the earliest one, so inserting a new branch above an
            // existing one can change what an existing key maps to.
            if ("GBArticleDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_CLASSIC;
            else if ("GBArticleDetailTemplateTypeToolBarUp".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP;
            else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE;
            else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID;
            else if ("GBArticleListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_CLASSIC;
            else if ("GBArticleListTemplateTypeClassicUne".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_CLASSIC_UNE;
            else if ("GBArticleListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_GRID_CLASSIC;
            else if ("GBArticleListTemplateTypeVisuels".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_VISUELS;
            else if ("GBArticleListTemplateTypeSlideShow".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_SLIDESHOW;
            else if ("GBArticleListTemplateTypeUneGrid".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_UNEGRID;
            else if ("GBArticleListTemplateTypeCheckerboard".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_CHECKERBOARD;
            else if ("GBArticleListTemplateTypeMinimalColor".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_COLOR;
            else if ("GBArticleListTemplateTypeMinimalPhotos".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS;
            else if ("GBArticleListTemplateTypeImmersive".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_IMMERSIVE;
            else if ("GBPhotoListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_CLASSIC;
            else if ("GBPhotoListTemplateTypeInstagram".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_INSTAGRAM;
            else if ("GBPhotoListTemplateTypePinterest".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_PINTEREST;
            else if ("GBPhotoListTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_SQUARE;
            else if ("GBPhotoListTemplateTypeEdgetoedge".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_EDGETOEDGE;
            else if ("GBVideoDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_CLASSIC;
            else if ("GBVideoDetailTemplateTypeToolbarSwipe".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE;
            else if ("GBVideoDetailTemplateTypeToolBarSlide".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID;
            else if ("GBVideoDetailTemplateTypeToolBarUp".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP;
            else if ("GBVideoListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_CLASSIC;
            else if ("GBVideoListTemplateTypeClassicUne".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_CLASSIC_UNE;
            else if ("GBVideoListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_GRID_CLASSIC;
            else if ("GBVideoListTemplateTypeVisuels".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_VISUELS;
            else if ("GBVideoListTemplateTypeSlideShow".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_SLIDESHOW;
            else if ("GBVideoListTemplateTypeUneGrid".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_UNEGRID;
            else if ("GBVideoListTemplateTypeMinimalColor".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_MINIMAL_COLOR;
            else if ("GBVideoListTemplateTypeMinimalPhotos".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_MINIMAL_PHOTOS;
            else if ("GBTwitterListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.TWITTER_LIST_CLASSIC;
            else if ("GBTwitterListTemplateTypeProfile".equals(type))
                return SettingsConstants.TemplateType.TWITTER_LIST_PROFILE;
            else if ("GBTwitterDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC;
            else if ("GBTwitterListTemplateTypeBanner".equals(type))
                return SettingsConstants.TemplateType.TWITTER_LIST_BANNER;
            else if ("GBFacebookListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.FACEBOOK_LIST_COVER;
            else if ("GBMapListTemplateTypeClassic".equals(type) ||
                    "GBMapsListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.MAP_LIST_CLASSIC;
            else if ("GBMapListTemplateTypeGrid".equals(type) ||
                    "GBMapsListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.MAP_LIST_GRID;
            else if ("GBMapsListTemplateTypeVisual".equals(type))
                return SettingsConstants.TemplateType.MAP_LIST_VISUAL;
            else if ("GBMapListTemplateTypeSplitView".equals(type) ||
                    "GBMapsListTemplateTypeSplitView".equals(type)) {
                // Both the "Map" and the "Maps" prefix forms lead to the split-view template. Keep
                // them together if either spelling is renamed.
                return SettingsConstants.TemplateType.MAP_LIST_SPLIT;
            } else if ("GBMapsDetailTemplateTypeClassic".equals(type) ||
                    "GBMapsDetailTemplateTypeClassic".equals(type)) {
                return SettingsConstants.TemplateType.MAP_DETAIL_CLASSIC;
            } else if ("GBContactListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.CONTACT_LIST_CLASSIC;
            else if ("GBContactListTemplateTypeButton".equals(type))
                return SettingsConstants.TemplateType.CONTACT_LIST_BUTTON;
            else if ("GBSubmitListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SUBMIT_LIST_CLASSIC;
            else if ("GBSubmitDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SUBMIT_DETAIL_CLASSIC;
            else if ("GBSettingsListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SETTINGS_LIST_CLASSIC;
            else if ("GBSettingsDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SETTINGS_DETAIL_CLASSIC;
            else if ("GBSoundListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SOUND_LIST_CLASSIC;
            else if ("GBSoundListTemplateTypeGrenadinePodcast".equals(type))
                return SettingsConstants.TemplateType.SOUND_LIST_GRENADINE;
            else if ("GBSoundDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_CLASSIC;
            else if ("GBArticleDetailTemplateTypeToolBarUp".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBARUP;
            else if ("GBArticleDetailTemplateTypeToolBarUpBanner".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBARUP_BANNER;
            else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SLIDE;
            else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE;
            else if ("GBBookmarkListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.BOOKMARK_LIST_CLASSIC;
            else if ("GBLiveListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.LIVE_LIST_CLASSIC;
            else if ("GBLiveListTemplateTypePlus".equals(type))
                return SettingsConstants.TemplateType.LIVE_LIST_PLUS;
            else if ("GBAgendaListTemplateTypeExpandable".equals(type))
                return SettingsConstants.TemplateType.AGENDA_LIST_EXPANDABLE;
            else if ("GBAgendaListTemplateTypeMap".equals(type))
                return SettingsConstants.TemplateType.AGENDA_LIST_MAP_EXPANDABLE;
            else if ("GBAgendaDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.AGENDA_DETAIL_CLASSIC;
            else if ("GBProfileTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PROFILE_CLASSIC;
            else if ("GBProfileCommerceTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PROFILE_COMMERCE_CLASSIC;
            else if ("GBProfileadvancedTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PROFILE_ADVANCED_CLASSIC;
            else if ("GBEventContentTemplateTypeBanner".equals(type))
                return SettingsConstants.TemplateType.EVENT_DETAIL_BANNER;
            else if ("GBEventContentTemplateTypeCover".equals(type))
                return SettingsConstants.TemplateType.EVENT_DETAIL_COVER;
            else if ("GBEventContentTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.EVENT_DETAIL_CLASSIC;
            else if ("GBNodeListTemplateTypeVisuels".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_VISUELS;
            else if ("GBNodeListTemplateTypeVisuelsColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_VISUELS_COLOR;
            else if ("GBNodeListTemplateTypeUneGrid".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_UNE_GRID;
            else if ("GBNodeListTemplateTypeUneGridColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_UNE_GRID_COLOR;
            else if ("GBNodeListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_GRID;
            else if ("GBNodeListTemplateTypeGridColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_GRID_COLOR;
            else if ("GBNodeListTemplateTypeList".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_CLASSIC;
            else if ("GBNodeListTemplateTypeListColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_CLASSIC_COLOR;
            else if ("GBNodeListTemplateTypeSlideShow".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_SLIDESHOW;
            else if ("GBNodeListTemplateTypeScratch".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_SCRATCH;
            else if ("GBAboutListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.ABOUT_LIST_CLASSIC;
            else if ("GBAboutListTemplateTypeBannerImage".equals(type))
                return SettingsConstants.TemplateType.ABOUT_LIST_BANNER;
            else if ("GBAboutListTemplateTypeBannerImageAndTitle".equals(type))
                return SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE;
            else if ("GBShopListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SHOP_LIST_CLASSIC;
            else if ("GBFormListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.FORM_LIST_CLASSIC;
            else if ("GBUserslistTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.USER_LIST_CLASSIC;
            else if ("GBUserslistTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.USER_LIST_GRID;
            else if ("GBChatListTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_SQUARE;
            else if ("GBChatListTemplateTypeRounded".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_ROUNDED;
            else if ("GBChatListTemplateTypeNoPhoto".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_NO_PIC;
            else if ("GBChatDetailTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE;
            else if ("GBChatDetailTemplateTypeRounded".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_ROUNDED;
            else if ("GBChatDetailTemplateTypeNoPhoto".equals(type))
                return SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC;
            else if ("GBLoyaltyListTemplateTypeRounded".equals(type))
                return SettingsConstants.TemplateType.LOYALTY_LIST_ROUNDED;
            else if ("GBLoyaltyListTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE;
            else if ("GBLoyaltyListTemplateTypeProgress".equals(type))
                return SettingsConstants.TemplateType.LOYALTY_LIST_PROGRESS;
            else if ("GBCouponListTemplateTypeVisual".equals(type))
                return SettingsConstants.TemplateType.COUPONING_LIST_VISUAL;
            else if ("GBCouponListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;
            else if ("GBCouponListTemplateTypeMinimal".equals(type))
                return SettingsConstants.TemplateType.COUPONING_LIST_MINIMAL;
            else if ("GBCouponDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COUPONING_DETAIL_BANNER;
            else if ("GBCouponDetailTemplateTypeMinimal".equals(type))
                return SettingsConstants.TemplateType.COUPONING_DETAIL_MINIMAL;
            else if ("GBCommerceListTemplateTypeCard".equals(type))
                return SettingsConstants.TemplateType.CATALOG_LIST_CARD;
            else if ("GBCommerceListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.CATALOG_LIST_GRID;
            else if ("GBCommercesearchListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_SEARCH;
            else if ("GBCommercebagListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_BAG;
            else if ("GBCommercetosTemplateTypeTos".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_TOS_TOS;
            else if ("GBCommercetosTemplateTypePrivacy".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_TOS_PRIVACY;
            else if ("GBCommercetosTemplateTypeRefund".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_TOS_REFUND;
            else if ("GBCommercecollectionsListTemplateTypeVisual".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_VISUAL;
            else if ("GBCommercecollectionsListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_CLASSIC;
            else if ("GBCommercecollectionsListTemplateTypeSwipe".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_SWIPE;
            else
                return SettingsConstants.TemplateType.UNKNOWN;
        } catch (Exception e) {
            // Any exception thrown while reading or comparing lands here and is downgraded to
            // UNKNOWN, so this method never propagates an error to its caller. If the failure
            // happened inside getString, type is still null and the log line shows "null".
            GBLog.v(TAG, "Template type impossible to get " + type);
            return SettingsConstants.TemplateType.UNKNOWN;
        }
    }

    /**
     * Resolves article, maps and sound content template strings to a shared ContentTemplateType.
     * Different section families deliberately collapse onto the same constant: for example, the
     * classic article, maps and sound strings all give CLASSIC. Unmatched or missing values give
     * UNKNOWN.
     */
    private static SettingsConstants.ContentTemplateType getContentTemplateType(JsonNode aNode, String aKey) {
            // Declared outside the try so the catch block can include the offending value in the
            // log message.
            String type = null;
            try {
                type = getString(aNode, aKey, null);
                if ("GBArticleContentTemplateTypeClassic".equals(type))
                    return SettingsConstants.ContentTemplateType.CLASSIC;
                else if ("GBArticleContentTemplateTypeBanner".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER;
                else if ("GBArticleContentTemplateTypeBannerInfos".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER_INFOS;
                else if ("GBArticleContentTemplateTypeBannerNoNavBar".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
                else if ("GBMapsContentTemplateTypeClassic".equals(type))
                    return SettingsConstants.ContentTemplateType.CLASSIC;
                else if ("GBMapsContentTemplateTypeHTML".equals(type))
                    return SettingsConstants.ContentTemplateType.HTML;
                else if ("GBSoundContentTemplateTypeBanner".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER;
                else if ("GBSoundContentTemplateTypeClassic".equals(type))
                    return SettingsConstants.ContentTemplateType.CLASSIC;
                else
                    return SettingsConstants.ContentTemplateType.UNKNOWN;
            } catch (Exception e) {
                // Errors are swallowed and reported as UNKNOWN, the same value returned for an
                // unrecognised string, so callers cannot tell the two cases apart.
                GBLog.v(TAG, "ContentTemplate type impossible to get " + type);
                return SettingsConstants.ContentTemplateType.UNKNOWN;
            }
    }

    /**
     * Resolves the content template for event sections only, using its own event-specific
     * identifier strings. Its default is CLASSIC, not UNKNOWN.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(JsonNode aNode, String aKey) {
            String type = null;
            try {
                type = getString(aNode, aKey, null);
                // Unlike the other two lookups, this one has no UNKNOWN result. Anything that is
                // neither the banner nor the cover string, including a missing key, falls back to
                // CLASSIC.
                if ("GBEventContentTemplateTypeBanner".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER;
                else if ("GBEventContentTemplateTypeCover".equals(type))
                    return SettingsConstants.ContentTemplateType.COVER;
                else
                    return SettingsConstants.ContentTemplateType.CLASSIC;
            } catch (Exception e) {
                // The failure path also returns CLASSIC, so an event section always gets a usable
                // content template.
                GBLog.v(TAG, "ContentTemplate type impossible to get " + type);
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
    }

    /**
     * Returns true if at least one section's type equals moduleType. Returns false when there is
     * no sections node at all and when the node has no fields.
     */
    public static boolean isModulePresent(SettingsConstants.ModuleType moduleType) {
        JsonNode jsonNode = Settings.getGbsettingsSections();
        // With no sections loaded, no module can be present; answer false instead of iterating a
        // null node.
        if (jsonNode == null)
            return false;
        // Section identifiers are the field names of the sections object. Each name is passed back
        // to look up that section's type.
        Iterator<String> iterator = jsonNode.fieldNames();
        // Stays false unless a matching section is seen, which makes an empty sections object
        // report the module as absent.
        boolean result = false;
        // The loop stops at the first match, so later sections are never inspected once the module
        // is found.
        while (iterator.hasNext() && !result) {
            if (Settings.getGbsettingsSectionsType(iterator.next()) == moduleType)
                result = true;
        }
        return result;
    }
}
