/*
 * Holds one style resource ID, applied through Android style or theme lookups.
 */
package com.obvizo.gbuikit;

public final class R$style {
    public static final int GBUIThemeMaterialCalendar = 0x7f10011c;
}
