package com.obvizo.v2.data;

/**
 * Type used to define how the content can be displayed over an image
 */
public enum SettingsConstants$ContentPosition {
    /**
     * NONE means no positioning relative to the image.
     */
    LEFT_OF_IMAGE,
    RIGHT_OF_IMAGE,
    BOTTOM_OF_IMAGE,
    NONE
}
