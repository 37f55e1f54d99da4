/*
 * Three fixed button sizes, each carrying its height value.
 */
package com.obvizo.gbuikit.components.button.data

/**
 * Button size enum
 */
enum class ButtonSize (val height: Int) {
    SMALL(42),
    MEDIUM(56),
    LARGE(64),
    ;
}
