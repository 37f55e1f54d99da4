package com.obvizo.v2.data;

/**
 * Type used to define the many different kind of category template styles
 */

public enum SettingsConstants$CategoryTemplate {

    /**
     * NONE means no category template.
     */
    NONE,
    CIRCLEBAND,
	GHOST,
	PAGER,
	ICON_CIRCLEBAND,
    DROPDOWN,
    TAGS,
    LABELS
}
