package com.obvizo.gbuikit.components.textfield.utils

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIFont

object GBUITextFieldUtils {
    /**
     * Return the Title Default font depending on the size of the field
     */
    fun getTitleDefaultFont(fieldSize: GBUITextFieldDimension.FieldSize): GBUIFont {
        return GBUIFont(
            size = when (fieldSize) {
                // Title sizes in sp step by one per field size: SMALL 11, MEDIUM 12, LARGE 13.
                GBUITextFieldDimension.FieldSize.SMALL -> 11F
                GBUITextFieldDimension.FieldSize.MEDIUM -> 12F
                GBUITextFieldDimension.FieldSize.LARGE ->  13F
            }
        )
    }

    /**
     * Return the Helper Default font depending on the size of the field
     */
    fun getHelperDefaultFont(fieldSize: GBUITextFieldDimension.FieldSize): GBUIFont {
        // Helper text shares the title sizes, so changing the title sizes also changes helper
        // text.
        return getTitleDefaultFont(fieldSize)
    }
    /**
     * Return the Placeholder Default font depending on the size of the field
     */
    fun getPlaceholderDefaultFont(fieldSize: GBUITextFieldDimension.FieldSize): GBUIFont {
        return GBUIFont(
            size = when (fieldSize) {
                // Placeholder text is larger than title text at every size: SMALL 14, MEDIUM 16,
                // LARGE 19.
                GBUITextFieldDimension.FieldSize.SMALL -> 14F
                GBUITextFieldDimension.FieldSize.MEDIUM -> 16F
                GBUITextFieldDimension.FieldSize.LARGE ->  19F
            }
        )
    }
}
