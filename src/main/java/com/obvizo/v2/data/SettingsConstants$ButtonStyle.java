package com.obvizo.v2.data;

/**
 * Type used to define the different possible button types
 */
public enum SettingsConstants$ButtonStyle {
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
