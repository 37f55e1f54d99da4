package com.obvizo.v2.data;

/**
 * Type used to define the different possible module types
 */
public enum SettingsConstants$ModuleType {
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
