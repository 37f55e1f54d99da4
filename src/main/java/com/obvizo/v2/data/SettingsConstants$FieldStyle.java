package com.obvizo.v2.data;

/**
 * Corner shapes for fields, from sharp to fully rounded.
 */
public enum SettingsConstants$FieldStyle {
    SQUARE,
    SQUARE_ROUNDED,
    ROUNDED
}
