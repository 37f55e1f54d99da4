package com.obvizo.v2.core.roots;

public enum BrowsingSettingsConstants$ShowTitleType {
    ALWAYS("always"), SELECTED("selected"), NEVER("never");

    private String typeValue;

    BrowsingSettingsConstants$ShowTitleType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }

    /**
     * Maps a settings string to its constant by exact, case-sensitive match; null or any unknown
     * value returns defaultStatusType, which may itself be null.
     */
    public static BrowsingSettingsConstants$ShowTitleType getType(String typeValue, BrowsingSettingsConstants$ShowTitleType defaultStatusType) {
        if (typeValue != null) {
            if (typeValue.equals(ALWAYS.getTypeValue())) {
                return ALWAYS;
            } else if (typeValue.equals(SELECTED.getTypeValue())) {
                return SELECTED;
            } else if (typeValue.equals(NEVER.getTypeValue())) {
                return NEVER;
            }
        }
        return defaultStatusType;
    }
}
