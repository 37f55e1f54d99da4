/*
 * Fills the bracketed subscription tokens in a display string from a GBSkuDetails: title,
 * description and price directly, and duration, unit, number and trial text from periods parsed by
 * SimplePeriodParser. The duration and trial helpers all end in getDateUnitAsString, which picks a
 * singular or plural localized unit word. A separate helper picks a currency symbol from the app
 * language.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.utils.SimplePeriodParser
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * Helper class designed to replace the different
 * subscription token with their related content.
 */
object SubscriptionTokenUtils {


    /**
     * Replacements run in sequence on one result string. For a period parsed as duration 3 and
     * unit MONTH, [DURATION_ABO] becomes "3 " plus the plural month word and [DURATION_NUMBER_ABO]
     * becomes "3".
     */
    fun replaceTokenInSubscriptionString(
        subscriptionString: String,
        subscription: GBSkuDetails,
    ): String {
        var subResult = subscriptionString.replace("[TITLE_ABO]", subscription.title)
        subResult = subResult.replace("[DESC_ABO]", subscription.description)
        subResult = subResult.replace("[PRICE_ABO]", subscription.price)

        val subPeriodParser = SimplePeriodParser(subscription.subscriptionPeriod)
        subResult = subResult.replace("[DURATION_ABO]", getSubscriptionDurationString(subPeriodParser))

        // Check if the string contains the token [DURATION_UNIT_ABO]
        if (subResult.contains("[DURATION_UNIT_ABO]")) {
            // Plural unit only when the number token is also present, singular otherwise
            subResult = if (subResult.contains("[DURATION_NUMBER_ABO]")) {
                // With the number token present the unit agrees with the real duration, so 3
                // months gives the plural word; alone it is forced to the singular by passing 1.
                subResult.replace("[DURATION_UNIT_ABO]", getDateUnitAsString(subPeriodParser.duration,subPeriodParser.unit))
            } else {
                subResult.replace("[DURATION_UNIT_ABO]", getDateUnitAsString(1,subPeriodParser.unit))
            }
        }

        // A zero duration leaves the number token empty rather than showing 0.
        val number = if (subPeriodParser.duration > 0) subPeriodParser.duration.toString() else ""
        subResult = subResult.replace("[DURATION_NUMBER_ABO]", number)
        // Yields an empty string when the SKU has no trial period or its trial parses to zero.
        subResult = subResult.replace("[TRIAL_ABO]", getTrialPeriodNumberAsString(subscription.trialPeriod))

        return subResult
    }

    private fun getSubscriptionDurationString(subPeriodParser: SimplePeriodParser): String {
        // Empty string if number = 0
        if (subPeriodParser.duration == 0) {
            return ""
        }

        // Only the unit if number = 1
        return if (subPeriodParser.duration == 1) {
            // A one-unit period yields only the singular word, with no leading "1".
            getDateUnitAsString(subPeriodParser.duration,subPeriodParser.unit)
        } else {
            "${subPeriodParser.duration} ${getDateUnitAsString(subPeriodParser.duration,subPeriodParser.unit)}"
        }
    }

    private fun getTrialPeriodNumberAsString(trialPeriod: String): String {
        // An empty trial string is returned as empty before any parsing.
        if (trialPeriod.isEmpty()) {
            return ""
        }

        val trialPeriodParser = SimplePeriodParser(trialPeriod)
        if (trialPeriodParser.duration == 0) {
            return ""
        }

        return "${trialPeriodParser.duration} ${getDateUnitAsString(trialPeriodParser.duration, trialPeriodParser.unit)}"
    }

    /**
     * Number 1 selects the singular word and any other nonzero number the plural; units other than
     * the four listed give an empty string.
     */
    private fun getDateUnitAsString(number: Int, duration: SimplePeriodParser.PeriodUnit): String {
        // Empty string if number = 0
        if (number == 0) {
            return ""
        }

        return when(duration) {
            SimplePeriodParser.PeriodUnit.DAY -> {
                if (number == 1) {
                    Languages.getDateDay()
                } else {
                    Languages.getDateDays()
                }
            }
            SimplePeriodParser.PeriodUnit.WEEK -> {
                if (number == 1) {
                    Languages.getDateWeek()
                } else {
                    Languages.getDateWeeks()
                }
            }
            SimplePeriodParser.PeriodUnit.MONTH -> {
                if (number == 1) {
                    Languages.getDateMonth()
                } else {
                    Languages.getDateMonths()
                }
            }
            SimplePeriodParser.PeriodUnit.YEAR -> {
                if (number == 1) {
                    Languages.getDateYear()
                } else {
                    Languages.getDateYears()
                }
            }
            else -> {
                ""
            }
        }
    }

    fun getCurrencyForPreview():String{
        // Codes from Settings in this list get the euro sign; every other language code gets the
        // dollar sign.
        val languagesForEuro = arrayOf("ca","de","el","es","eu","fi","fr","it","lt","nl","pt","si")
        if (languagesForEuro.contains(Settings.getLang())){
            return "€"
        }
        return "$"
    }
}
