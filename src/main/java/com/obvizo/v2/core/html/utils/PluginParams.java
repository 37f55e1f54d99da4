/*
 * Holds one public boolean switch per capability, plus an animation flag, in a Serializable object
 * that can be written with Java serialization. Callers read and write the fields directly.
 * setAllMethodsAccess changes most switches at once and returns the same instance, so calls can be
 * chained.
 */
package com.obvizo.v2.core.html.utils;

import java.io.Serializable;

public class PluginParams implements Serializable {
    /**
     * Every switch starts true, so a new instance grants every capability until a caller clears
     * some.
     */
    public boolean BROWSER_ACCESS = true;
    public boolean GOOGLEPLAY_ACCESS = true;
    public boolean TEL_ACCESS = true;
    public boolean SMS_ACCESS = true;
    public boolean MAIL_ACCESS = true;
    public boolean MAPS_ACCESS = true;
    public boolean OPENAPP_ACCESS = true;
    public boolean GOTOSECTION_ACCESS = true;
    public boolean OPEN_PDF_ACCESS = true;
    public boolean LOCATION_ACCESS = true;
    public boolean MEDIA_ACCESS = true;
    public boolean ALERT_ACCESS = true;
    public boolean SHARE_ACCESS = true;
    public boolean AUTHENTICATE_ACCESS = true;
    public boolean HTTPREQUEST_ACCESS = true;
    public boolean NAVIGATION_PUSH_ACCESS = true;
    public boolean NAVIGATION_MODAL_ACCESS = true;
    public boolean NAVIGATION_BACK_ACCESS = true;
    public boolean GET_REACHABILITY_ACCESS = true;
    public boolean GET_PREFERENCES_ACCESS = true;
    public boolean SET_PREFERENCES_ACCESS = true;
    public boolean CREATE_SECTION_ACCESS = true;
    public boolean GET_PLAYING_LIVE_SECTION_ACCESS = true;
    public boolean GET_TIMEZONE_OFFSET = true;
    public boolean GET_USER_INFO = true;
    public boolean PRINT_ACCESS = true;

    public boolean isPushAnimation = true;

    /**
     * Sets the 17 flags from LOCATION_ACCESS through PRINT_ACCESS to pLevel. The nine from
     * BROWSER_ACCESS to OPEN_PDF_ACCESS, and isPushAnimation, keep their values. Example: new
     * PluginParams().setAllMethodsAccess(false) still has TEL_ACCESS true.
     */
    public PluginParams setAllMethodsAccess(boolean pLevel) {
        LOCATION_ACCESS = pLevel;
        MEDIA_ACCESS = pLevel;
        ALERT_ACCESS = pLevel;
        SHARE_ACCESS = pLevel;
        AUTHENTICATE_ACCESS = pLevel;
        HTTPREQUEST_ACCESS = pLevel;
        NAVIGATION_PUSH_ACCESS = pLevel;
        NAVIGATION_MODAL_ACCESS = pLevel;
        NAVIGATION_BACK_ACCESS = pLevel;
        GET_REACHABILITY_ACCESS = pLevel;
        GET_PREFERENCES_ACCESS = pLevel;
        SET_PREFERENCES_ACCESS = pLevel;
        CREATE_SECTION_ACCESS = pLevel;
        GET_PLAYING_LIVE_SECTION_ACCESS = pLevel;
        GET_TIMEZONE_OFFSET = pLevel;
        GET_USER_INFO = pLevel;
        PRINT_ACCESS = pLevel;

        return this;
    }
}
