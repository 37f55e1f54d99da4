package com.obvizo.v2.data;

import com.obvizo.v2.core.common.utils.Utils;

public enum SettingsConstants$AppleButtonStyle {
    DARK("dark"),
    LIGHT("light");
    
    /**
     * The lowercase settings value matched by getAppleButtonStyle.
     */
    String value;
    
    SettingsConstants$AppleButtonStyle(String type) {
        value = type;
    }

    /**
     * Null, invalid or unrecognised styles default to DARK; matching ignores case.
     */
    public static SettingsConstants$AppleButtonStyle getAppleButtonStyle(String style) {

        if (Utils.isStringValid(style)) {
            if (SettingsConstants$AppleButtonStyle.DARK.value.equalsIgnoreCase(style)) {
                return SettingsConstants$AppleButtonStyle.DARK;
            } else if ((SettingsConstants$AppleButtonStyle.LIGHT.value.equalsIgnoreCase(style))) {
                return SettingsConstants$AppleButtonStyle.LIGHT;
            }
        }
        return SettingsConstants$AppleButtonStyle.DARK;
    }
}
