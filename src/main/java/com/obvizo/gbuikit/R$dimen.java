/*
 * Holds integer resource IDs for the library's sizes: border widths and corner radii, checkbox,
 * dropdown, text field and radio spacing, and a status bar height. Code turns each ID into a pixel
 * size through Resources dimension lookups, which scale the value for the screen density.
 */
package com.obvizo.gbuikit;

public final class R$dimen {
    /**
     * The three corner radius IDs differ only in their suffix, so picking the wrong one still
     * compiles but yields a different radius.
     */
    public static final int gb_border_corner_radius_round = 0x7f0601c6;
    public static final int gb_border_corner_radius_rounded = 0x7f0601c7;
    public static final int gb_border_corner_radius_squarerounded = 0x7f0601c8;
    public static final int gb_border_large_width = 0x7f0601c9;
    public static final int gb_border_normal_width = 0x7f0601ca;
    public static final int gb_checkbox_border_corner_radius_round = 0x7f0601d0;
    public static final int gb_checkbox_border_corner_radius_rounded = 0x7f0601d1;
    public static final int gb_checkbox_margin_size = 0x7f0601d2;
    public static final int gb_dropdown_padding = 0x7f0601d5;
    public static final int gb_dropdown_text_size = 0x7f0601d6;
    public static final int gb_edittext_default_font_size = 0x7f0601d8;
    public static final int gb_edittext_hint_height = 0x7f0601d9;
    public static final int gb_matedittext_bordercut_padding = 0x7f0601dc;
    public static final int gb_matedittext_helper_margin = 0x7f0601dd;
    public static final int gb_matedittext_scaled_hint_textsize = 0x7f0601df;
    public static final int gb_tf_animation_error_offset = 0x7f0601e1;
    public static final int gb_tf_common_vertical_margin = 0x7f0601e3;
    public static final int gb_tf_indicator_size = 0x7f0601e4;
    /**
     * The checkbox border size comes as two IDs, one for the off state and one for the on state,
     * so each state resolves its own width.
     */
    public static final int gb_ui_checkbox_border_size_off = 0x7f0601e6;
    public static final int gb_ui_checkbox_border_size_on = 0x7f0601e7;
    public static final int gb_ui_dropdown_item_separator = 0x7f0601e8;
    public static final int gb_ui_radio_field_margin = 0x7f0601e9;
    public static final int statusbar_height = 0x7f060491;
}
