package com.obvizo.v2.data;

import android.view.Gravity;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * The enums that the values of the settings JSON are mapped to.
 */
public class SettingsConstants {

    /**
     * Ad network types; UNKNOWN covers values that match no other type.
     */
    public enum AdType {
        /** Internal ad type **/
        INTERNAL,
        /** Admob ad type **/
        ADMOB,
        /** DFP ad type **/
        DFP,
        /** Facebook ad type **/
        FACEBOOK,
        /** Unknown ad type **/
        UNKNOWN
    }

    public enum AppleButtonStyle {
        DARK("dark"),
        LIGHT("light");

        /**
         * The lowercase settings value matched by getAppleButtonStyle.
         */
        String value;

        AppleButtonStyle(String type) {
            value = type;
        }

        /**
         * Null, invalid or unrecognised styles default to DARK; matching ignores case.
         */
        public static AppleButtonStyle getAppleButtonStyle(String style) {

            if (Utils.isStringValid(style)) {
                if (AppleButtonStyle.DARK.value.equalsIgnoreCase(style)) {
                    return AppleButtonStyle.DARK;
                } else if ((AppleButtonStyle.LIGHT.value.equalsIgnoreCase(style))) {
                    return AppleButtonStyle.LIGHT;
                }
            }
            return AppleButtonStyle.DARK;
        }
    }

    /**
     * Type used to define the different possible button types
     */
    public enum ButtonStyle {
        /**
         * Shape and weight pairs; NONE means no button style.
         */
        SQUARE_NORMAL,
        SQUARE_ROUNDED_NORMAL,
        ROUNDED_NORMAL,
        SQUARE_LIGHT,
        SQUARE_ROUNDED_LIGHT,
        ROUNDED_LIGHT,
        NONE
    }

    /**
     * Type used to define the many different kind of category template styles
     */

    public enum CategoryTemplate {

        /**
         * NONE means no category template.
         */
        NONE,
        CIRCLEBAND,
    	GHOST,
    	PAGER,
    	ICON_CIRCLEBAND,
        DROPDOWN,
        TAGS,
        LABELS
    }

    /**
     * Type used to define how the content can be displayed over an image
     */
    public enum ContentPosition {
        /**
         * NONE means no positioning relative to the image.
         */
        LEFT_OF_IMAGE,
        RIGHT_OF_IMAGE,
        BOTTOM_OF_IMAGE,
        NONE
    }

    /**
     * Type used to define the content opening animation
     */
    public enum DetailOpeningAnimationType {
        HORIZONTAL,
        COVER;

        /**
         * A null argument throws NullPointerException from the string switch; any value other than
         * "cover" gives HORIZONTAL.
         */
        public static DetailOpeningAnimationType getType(String type) {
            switch (type) {
                case "cover" :
                    return COVER;
                case "horizontal":
                default:
                    return HORIZONTAL;
            }
        }
    }

    /**
     * Type used to define the various image effects they can have and define the value that will be used in the blurring plugin
     */
    public enum EffectImage{

    	NONE,
    	BLUR,
    	GRADIENT,
    	OPACITY;
        /**
         * OPACITY and BLUR both map to 2, so the plugin value alone cannot tell them apart; NONE gives
         * 0.
         */
        public int getIntImageEffect() {
            switch (this) {
                case OPACITY:
                    return(2);
                case GRADIENT:
                    return(1);
                case BLUR:
                    return(2);
                default:
                    return(0);
            }
        }

    }

    /**
     * Corner shapes for fields, from sharp to fully rounded.
     */
    public enum FieldStyle {
        SQUARE,
        SQUARE_ROUNDED,
        ROUNDED
    }

    public enum HorizontalAlign {
        LEFT,
        CENTER,
        RIGHT;

        /**
         * Uses absolute LEFT and RIGHT, so it ignores right-to-left layouts.
         */
        @Deprecated
        public int getGravity() {
            switch (this) {
                case LEFT:
                    return Gravity.LEFT;
                case RIGHT:
                    return Gravity.RIGHT;
                case CENTER:
                    return Gravity.CENTER_HORIZONTAL;
                default:
                    return Gravity.LEFT;
            }
        }

        /**
         * START and END follow layout direction, so LEFT becomes the right edge in right-to-left
         * layouts; CENTER is unaffected.
         */
        public int getGravityRTL() {
            switch (this) {
                case LEFT:
                    return Gravity.START;
                case RIGHT:
                    return Gravity.END;
                case CENTER:
                    return Gravity.CENTER_HORIZONTAL;
                default:
                    return Gravity.START;
            }
        }
    }

    /**
     * Type used to define the different possible module types
     */
    public enum ModuleType {
    	/** Unknown type **/
    	UNKNOWN,
    	/** Article type **/
    	ARTICLE,
    	/** Video type **/
    	VIDEO,
    	/** Photo type **/
    	PHOTO,
    	/** Twitter type **/
    	TWITTER,
    	/** Map type **/
    	MAP,
    	/** Maps type **/
    	MAPS_DISTANT,
    	/** Submit type **/
    	SUBMIT,
    	/** Settings type **/
    	SETTINGS,
    	/** Favorite list type **/
    	BOOKMARK,
    	/** CUSTOM type **/
    	CUSTOM,
    	/** Sound type **/
    	SOUND,
    	/** Event type **/
    	EVENT,
    	/** Profile type **/
        PROFILE,
        /** Profile Commerce **/
        PROFILE_COMMERCE,
        /** Profile Advanced **/
        PROFILE_ADVANCED,
        /** Plugin Type **/
        PLUGIN,
        /** Live type **/
        LIVE,
        /** Node Type **/
        NODE,
        /** Contact Type **/
        CONTACT,
        /** About Type **/
        ABOUT,
        /** Shop type **/
        SHOP,
        /** Click to call type **/
        CLICKTO,
        /** Form type **/
        FORM,
        /** QRCode type **/
        QRCODE,
        /** Classic Userlist type **/
        USERLIST,
        /** Chat type **/
        CHAT,
        /** Loyalty type **/
        LOYALTY,
        /** Couponing type **/
        COUPONING,
        /** Home type **/
        HOME,
        /** Search type **/
        SEARCH,
        /** TOS type **/
        TOS,
        /** Commerce type **/
        COMMERCE,
        /** Commerce search type **/
        COMMERCE_SEARCH,
        /** Commerce tos type **/
        COMMERCE_TOS,
        /** Commerce bag type **/
        COMMERCE_BAG,
        /** Collection type **/
        COMMERCE_COLLECTIONS
    }

    /**
     * Corner shapes for the premium sticker.
     */
    public enum PremiumStickerShape {
        SHARP,
        ROUND,
        ROUNDED
    }

    /**
     * UNKNOWN covers field types that match no other value.
     */
    public enum ProfileFieldType {
        TEXT,
        NUMBER,
        LOCATION,
        DROPDOWN,
        PHONE,
        DESCRIPTION,
        PARAGRAPH,
        MAIL,
        NAME,
        DATE,
        EXTERNAL_LINK,
        UNKNOWN
    }

    /**
     * Type used to define the Restricted Content Shape for the icon
     */
    public enum  RestrictedContentShape {
        /**
         * CUSTOM lets the icon shape come from outside these three built-in shapes.
         */
        SHARP,
        ROUNDED,
        ROUND,
        CUSTOM
    }

    /**
     * Type used to defined the different services
     */
    public enum Service {
        /**
         * TOS and CLASSIC entries name terms and privacy documents rather than content sources.
         */
        SOUNDCLOUD,
        FLICKR,
        FACEBOOK,
        TWITTER,
        YOUTUBE,
        FACEBOOK_EVENTS,
        PODCAST,
        WMARTICLE,
        LIVERADIO,
        LIVEVIDEO,
        LIVEPLUS,
        TOS_TOS,
        TOS_PRIVACY,
        TOS_REFUND,
        CLASSIC_TOS,
        CLASSIC_PRIVACY
    }

    /**
     * Corner shapes for the subscription element.
     */
    public enum SubscriptionShape {
        SHARP,
        ROUND,
        ROUNDED
    }

    /**
     * Type used to specify a template type
     */
    public enum TemplateType {
        /**
         * Fallback when no template matches. The other values are grouped by module with LIST or
         * DETAIL showing which screen the template is for, so a new value should go in its module's
         * group.
         */
        UNKNOWN,

        ABOUT_LIST_CLASSIC,
        ABOUT_LIST_BANNER,
        ABOUT_LIST_BANNER_TITLE,

        ARTICLE_LIST_CLASSIC,
        ARTICLE_LIST_CLASSIC_UNE,
        ARTICLE_LIST_UNEGRID,
        ARTICLE_LIST_GRID_CLASSIC,
        ARTICLE_LIST_VISUELS,
        ARTICLE_LIST_SLIDESHOW,
        ARTICLE_LIST_MINIMAL_COLOR,
        ARTICLE_LIST_MINIMAL_PHOTOS,
        ARTICLE_LIST_CHECKERBOARD,
        ARTICLE_LIST_IMMERSIVE,

        /**
         * Detail screen templates for articles; each TOOLBAR variant changes where the toolbar sits.
         */
        ARTICLE_DETAIL_CLASSIC,
        ARTICLE_DETAIL_TOOLBARUP,
        ARTICLE_DETAIL_TOOLBAR_SWIPE,
        ARTICLE_DETAIL_TOOLBAR_ANDROID,

        PHOTO_LIST_INSTAGRAM,
        PHOTO_LIST_CLASSIC,
        PHOTO_LIST_PINTEREST,
        PHOTO_LIST_SQUARE,
        PHOTO_LIST_EDGETOEDGE,

        VIDEO_LIST_CLASSIC,
        VIDEO_LIST_CLASSIC_UNE,
        VIDEO_LIST_UNEGRID,
        VIDEO_LIST_GRID_CLASSIC,
        VIDEO_LIST_VISUELS,
        VIDEO_LIST_SLIDESHOW,
        VIDEO_LIST_MINIMAL_COLOR,
        VIDEO_LIST_MINIMAL_PHOTOS,

        VIDEO_DETAIL_CLASSIC,
        VIDEO_DETAIL_TOOLBARUP,
        VIDEO_DETAIL_TOOLBAR_SWIPE,
        VIDEO_DETAIL_TOOLBAR_ANDROID,


        TWITTER_DETAIL_CLASSIC,
        TWITTER_LIST_CLASSIC,
        TWITTER_LIST_PROFILE,
        TWITTER_LIST_BANNER,

        FACEBOOK_LIST_COVER,

        FORM_LIST_CLASSIC,
        FORM_RESULT,

        /**
         * Agenda list and detail templates are separate from the EVENT_DETAIL values below.
         */
        AGENDA_LIST_MAP_EXPANDABLE,
        AGENDA_LIST_EXPANDABLE,
        AGENDA_DETAIL_CLASSIC,
        AGENDA_DETAIL_BANNER,


        EVENT_DETAIL_CLASSIC,
        EVENT_DETAIL_BANNER,
        EVENT_DETAIL_COVER,

        SOUND_DETAIL_CLASSIC,
        SOUND_DETAIL_TOOLBAR_SWIPE,
        SOUND_DETAIL_TOOLBAR_SLIDE,
        SOUND_DETAIL_TOOLBARUP,
        SOUND_DETAIL_TOOLBARUP_BANNER,
        SOUND_LIST_CLASSIC,
        SOUND_LIST_GRENADINE,

        MAP_LIST_CLASSIC,
        MAP_LIST_GRID,
        MAP_LIST_VISUAL,
        MAP_LIST_SPLIT,
        MAP_DETAIL_CLASSIC,

        CONTACT_LIST_CLASSIC,
        CONTACT_LIST_BUTTON,

        SUBMIT_DETAIL_CLASSIC,
        SUBMIT_LIST_CLASSIC,

        SETTINGS_DETAIL_CLASSIC,
        SETTINGS_LIST_CLASSIC,

        BOOKMARK_LIST_CLASSIC,

        PROFILE_CLASSIC,
        PROFILE_COMMERCE_CLASSIC,
        PROFILE_ADVANCED_CLASSIC,
        PROFILE_LIST_CLASSIC,

        HOME_LIST_CLASSIC,

        SHOP_LIST_CLASSIC,

        LIVE_LIST_CLASSIC,
        LIVE_LIST_PLUS,

        /**
         * The COLOR variants are separate values, not a flag on the base template.
         */
        NODE_LIST_VISUELS,
        NODE_LIST_VISUELS_COLOR,
        NODE_LIST_UNE_GRID,
        NODE_LIST_UNE_GRID_COLOR,
        NODE_LIST_GRID,
        NODE_LIST_GRID_COLOR,
        NODE_LIST_CLASSIC,
        NODE_LIST_CLASSIC_COLOR,
        NODE_LIST_SLIDESHOW,
        NODE_LIST_SCRATCH,

        USER_LIST_CLASSIC,
        USER_LIST_GRID,

        CHAT_LIST_SQUARE,
        CHAT_LIST_ROUNDED,
        CHAT_LIST_NO_PIC,
        CHAT_DETAIL_SQUARE,
        CHAT_DETAIL_ROUNDED,
        CHAT_DETAIL_NO_PIC,

        COUPONING_LIST_VISUAL,
        COUPONING_LIST_CLASSIC,
        COUPONING_LIST_MINIMAL,
        COUPONING_DETAIL_BANNER,
        COUPONING_DETAIL_MINIMAL,

        LOYALTY_LIST_ROUNDED,
        LOYALTY_LIST_SQUARE,
        LOYALTY_LIST_PROGRESS,

        CATALOG_LIST_CARD,
        CATALOG_LIST_GRID,

        /**
         * Commerce values group several screens; each TOS value covers one kind of document.
         */
        COMMERCE_SEARCH,
        COMMERCE_BAG,
        COMMERCE_TOS_TOS,
        COMMERCE_TOS_PRIVACY,
        COMMERCE_TOS_REFUND,

        COMMERCE_COLLECTIONS_VISUAL,
        COMMERCE_COLLECTIONS_CLASSIC,
        COMMERCE_COLLECTIONS_SWIPE

    }

    /**
     * Picks which user API the user list and profile screens call.
     */
    public enum  UserApiType {
        CLASSIC, //For Classic UserList or Classic Profile
        COMMERCE, //For Commerce USerList or Commerce Profile
        CLASSICV3 // For API v3 USerList oR API v3 Profile
    }

    public enum BulletDisplayType {
        HOUR, START_DATE, CURRENT_DATE, NOW_MENTION
    }

    public enum ButtonStyleV2 {
        NORMAL, SQUARE, ROUNDED, SQUARE_ROUNDED
    }

    public enum ContentTemplateType {
        UNKNOWN, CLASSIC, BANNER, BANNER_INFOS, BANNER_NO_NAVBAR, COVER, HTML
    }

    public enum ExpandableMode {
        OPENING_ONE_CLOSE_OTHERS, OPENING_ONE_CLOSES_NONE, OPENING_ONE_OPENS_ALL
    }

    public enum FormsConfirmationType {
        NONE, POPUP, PREVIEW
    }

    public enum FormsFieldFileType {
        PHOTO, VIDEO, PDF
    }

    public enum FormsFieldType {
        UNKNOWN, NAME, MAIL, SINGLE_LINE, NUMBER, PARAGRAPH, RADIO, CHECKBOXES, DROPDOWN, ADDRESS, DATE, TIME, PHONE, WEBSITE, PRICE, SECTIONBREAK, FILES
    }

    public enum LoginTemplate {
        LONG, SHORT, SOCIAL
    }

    public enum LoyaltyProgressTemplate {
        ICON, IMAGE
    }

    public enum LoyaltyPunchesTemplate {
        NUMBERS, ICON, IMAGE
    }

    public enum LoyaltyRewardsTemplate {
        LIST, MINIMAL
    }

    /**
     * Colors of one class of cells of the minimal article and video lists.
     */
    public static class MinimalArticlesParams {
        public int mBackgroundColor;
        public int mSubtitleColor;
        public int mTitleColor;
    }

    public enum NavbarTitleType {
        LOGO_CATEGORIES, LOGO_ONLY, CATEGORIES_ONLY
    }

    public enum ProfileFieldState {
        PUBLIC, PRIVATE, HIDDEN
    }

    public enum ScheduleFrequency {
        SINGLE, DAILY, WEEKLY, MONTHLY
    }

    public enum SeparatorType {
        PLAIN, DASHED, POINT
    }

    public enum StartExpandableMode {
        FIRST_OPENED, ALL_OPENED, NONE_OPENED
    }

    public enum TabTemplate {
        BLOCK, MATERIAL, CAPSULE
    }

    public enum ThumbFormat {
        WIDE, SQUARE, PORTRAIT, CIRCLE
    }

    public enum ThumbPosition {
        LEFT, RIGHT
    }

    public enum ToolbarButtonType {
        UNKNOWN, COMMENT, FAVORITE, FONTSIZE, SHARE, ADD, PURCHASE
    }

    public enum VerticalAlign {
        TOP, CENTER, BOTTOM
    }

    public enum VideoItem {
        DURATION, CAMERA, PLAY
    }
}
