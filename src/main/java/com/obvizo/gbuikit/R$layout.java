/*
 * Holds resource IDs of the library's layouts, each passed to LayoutInflater.inflate to build a
 * view tree. The values are static final constants, so Java copies them into each class that reads
 * them, and those classes must be recompiled if a value here changes.
 */
package com.obvizo.gbuikit;

public final class R$layout {
    public static final int gb_base_edittext = 0x7f0b0107;
    public static final int gb_base_picker = 0x7f0b0108;
    public static final int gb_button = 0x7f0b010a;
    public static final int gb_checkbox_field = 0x7f0b010b;
    public static final int gb_dropdown = 0x7f0b010c;
    public static final int gb_dropdown_item = 0x7f0b010d;
    public static final int gb_dropdown_selected_item = 0x7f0b010e;
    public static final int gb_edittext = 0x7f0b010f;
    public static final int gb_indicator = 0x7f0b0111;
    public static final int gb_mat_edittext = 0x7f0b0113;
    public static final int gb_picker_item = 0x7f0b0115;
    public static final int gb_radio = 0x7f0b0116;
    public static final int gb_textfield = 0x7f0b0118;
    public static final int gb_timepicker = 0x7f0b0119;
    /**
     * gb_ui_dropdown_item and gb_dropdown_item have distinct values, so each names its own layout.
     */
    public static final int gb_ui_dropdown_item = 0x7f0b011a;
    public static final int gb_ui_dropdown_popup = 0x7f0b011b;
}
