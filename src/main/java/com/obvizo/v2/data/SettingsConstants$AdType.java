package com.obvizo.v2.data;

/**
 * Ad network types; UNKNOWN covers values that match no other type.
 */
public enum SettingsConstants$AdType {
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
