package com.obvizo.v2.data;

/**
 * Corner shapes for the subscription element.
 */
public enum SettingsConstants$SubscriptionShape {
    SHARP,
    ROUND,
    ROUNDED
}
