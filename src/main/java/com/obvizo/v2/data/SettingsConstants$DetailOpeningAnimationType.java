package com.obvizo.v2.data;

/**
 * Type used to define the content opening animation
 */
public enum SettingsConstants$DetailOpeningAnimationType {
    HORIZONTAL,
    COVER;

    /**
     * A null argument throws NullPointerException from the string switch; any value other than
     * "cover" gives HORIZONTAL.
     */
    public static SettingsConstants$DetailOpeningAnimationType getType(String type) {
        switch (type) {
            case "cover" :
                return COVER;
            case "horizontal":
            default:
                return HORIZONTAL;
        }
    }
}
