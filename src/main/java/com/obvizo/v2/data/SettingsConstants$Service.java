package com.obvizo.v2.data;

/**
 * Type used to defined the different services
 */
public enum SettingsConstants$Service {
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
