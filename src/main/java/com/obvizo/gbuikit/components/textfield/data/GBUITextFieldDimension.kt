package com.obvizo.gbuikit.components.textfield.data

/**
 * Size of a text field.
 *
 * @property fieldSize the size class, which gives the height of a one line field
 * @property innerHPadding the horizontal padding inside the field, in dp
 * @property innerVPadding the vertical padding inside a multi-line field, in dp
 */
class GBUITextFieldDimension(
    var fieldSize: FieldSize = FieldSize.SMALL,
    var innerHPadding: Int = 0,
    var innerVPadding: Int = 0
) {

    /**
     * @property height the height of a one line field, in dp
     */
    enum class FieldSize(val height: Int) {
        SMALL(40),
        MEDIUM(48),
        LARGE(56)
    }
}
