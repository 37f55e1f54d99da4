package com.obvizo.v2.data;

/**
 * UNKNOWN covers field types that match no other value.
 */
public enum SettingsConstants$ProfileFieldType {
    TEXT,
    NUMBER,
    LOCATION,
    DROPDOWN,
    PHONE,
    DESCRIPTION,
    PARAGRAPH,
    MAIL,
    NAME,
    DATE,
    EXTERNAL_LINK,
    UNKNOWN
}
