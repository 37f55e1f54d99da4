package com.obvizo.v2.data;

/**
 * Corner shapes for the premium sticker.
 */
public enum SettingsConstants$PremiumStickerShape {
    SHARP,
    ROUND,
    ROUNDED
}
