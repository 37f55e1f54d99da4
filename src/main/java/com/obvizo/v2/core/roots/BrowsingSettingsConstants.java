/*
 * Holds browsing-setting enums: ShowTitleType turns a settings text ("always", "selected" or
 * "never") into its constant, and MenuWidth lists three menu sizes.
 */
package com.obvizo.v2.core.roots;

public class BrowsingSettingsConstants {

    public enum ShowTitleType {
        ALWAYS("always"), SELECTED("selected"), NEVER("never");

        private String typeValue;

        ShowTitleType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Matching is exact and case-sensitive, so null or unknown text such as "Always" returns
         * defaultStatusType, which may itself be null.
         */
        public static ShowTitleType getType(String typeValue, ShowTitleType defaultStatusType) {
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

    public enum MenuWidth {
        SMALL, MEDIUM, LARGE
    }
}
