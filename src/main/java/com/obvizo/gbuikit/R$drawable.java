/*
 * Holds resource IDs for three drawables, read through Resources or ContextCompat drawable
 * lookups.
 */
package com.obvizo.gbuikit;

public final class R$drawable {
    public static final int checkbox_marker = 0x7f070080;
    public static final int gb_background_default = 0x7f0700eb;
    public static final int gb_dropdown_arrow = 0x7f0700ef;
}
