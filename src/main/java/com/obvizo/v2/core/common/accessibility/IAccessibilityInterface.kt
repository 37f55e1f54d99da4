package com.obvizo.v2.core.common.accessibility

/**
 * Classes using this interface will have a title for the accessibility screen reader.
 */
interface IAccessibilityInterface {

    /**
     * Title of the screen for accessibility.
     *
     * @return Title of the screen for accessibility.
     */
    val screenTitleForAccessibility: String
}
