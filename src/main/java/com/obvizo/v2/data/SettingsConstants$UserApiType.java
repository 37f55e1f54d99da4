package com.obvizo.v2.data;

/**
 * Picks which user API the user list and profile screens call.
 */
public enum  SettingsConstants$UserApiType {
    CLASSIC, //For Classic UserList or Classic Profile
    COMMERCE, //For Commerce USerList or Commerce Profile
    CLASSICV3 // For API v3 USerList oR API v3 Profile
}
