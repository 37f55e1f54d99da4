/*
 * Holds integer resource IDs for the library's colors, each passed to Android lookups such as
 * Resources.getColor or getColorStateList to get the actual color. Every field is a static final
 * int set to a constant, so Java copies the value into each class that reads it, and those classes
 * must be recompiled if a value here changes.
 */
package com.obvizo.gbuikit;

public final class R$color {
    public static final int checkbox_selected_color = 0x7f050036;
    public static final int checkbox_text_color = 0x7f050037;
    public static final int checkbox_unselected_color_outlined = 0x7f050039;
    public static final int checkbox_unselected_color_plain = 0x7f05003a;
    public static final int disabled_edit_text = 0x7f050084;
    public static final int dropdown_item = 0x7f050085;
    public static final int dropdown_item_background = 0x7f050086;
    public static final int dropdown_primary = 0x7f050087;
    public static final int dropdown_secondary = 0x7f050088;
    public static final int dropdown_selected_item = 0x7f050089;
    public static final int dropdown_selected_item_background = 0x7f05008a;
    public static final int dropdwon_pressed_item_background = 0x7f05008b;
    public static final int error_edit_text = 0x7f05008e;
    public static final int focus_edit_text = 0x7f050091;
    public static final int inactive_edit_text = 0x7f050096;
    public static final int radiobutton_default_normal_color = 0x7f05027e;
}
