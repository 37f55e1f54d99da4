package com.obvizo.v2.data;

/**
 * Type used to define the Restricted Content Shape for the icon
 */
public enum  SettingsConstants$RestrictedContentShape {
    /**
     * CUSTOM lets the icon shape come from outside these three built-in shapes.
     */
    SHARP,
    ROUNDED,
    ROUND,
    CUSTOM
}
