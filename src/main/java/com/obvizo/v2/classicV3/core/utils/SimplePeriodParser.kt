package com.obvizo.v2.classicV3.core.utils

/**
 * Reads a store period of the ISO 8601 form "P<number><unit>" (P1W, P3M, P1Y...). A period that
 * does not read gives a duration of 0 days.
 */
class SimplePeriodParser(period: String?) {

    enum class PeriodUnit {
        DAY,
        WEEK,
        MONTH,
        YEAR
    }

    var duration: Int = 0
        private set
    var unit: PeriodUnit = PeriodUnit.DAY
        private set

    init {
        val match = period?.let { Regex("^P(\\d+)([DWMY])$").find(it.trim().uppercase()) }
        if (match != null) {
            duration = match.groupValues[1].toIntOrNull() ?: 0
            unit = when (match.groupValues[2]) {
                "W" -> PeriodUnit.WEEK
                "M" -> PeriodUnit.MONTH
                "Y" -> PeriodUnit.YEAR
                else -> PeriodUnit.DAY
            }
        }
    }
}
