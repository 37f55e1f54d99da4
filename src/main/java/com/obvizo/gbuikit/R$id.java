/*
 * Holds integer IDs that name views inside the library's layouts, used as keys for lookups such as
 * findViewById, which returns null when no view in the searched hierarchy has that ID. The names
 * fall into groups by component: button parts, checkbox and radio fields, dropdown and popup
 * parts, tf_ text field parts, and time picker parts. Each value differs from every other, so no
 * two names resolve to the same view. The fields are static final constants, so Java copies them
 * into the classes that read them.
 */
package com.obvizo.gbuikit;

public final class R$id {
    public static final int buttonBorderBackgroundViewV2 = 0x7f0800de;
    public static final int buttonItemsLayout = 0x7f0800df;
    public static final int checkboxes_field_container = 0x7f080147;
    public static final int dropdownPopupView = 0x7f0801e7;
    public static final int gb_selection_spinner = 0x7f0802e7;
    public static final int popupDropdownField = 0x7f080565;
    public static final int popupFieldContainer = 0x7f080566;
    public static final int radio_field_radiogroup = 0x7f08059c;
    /**
     * The tf_ IDs and the view-prefixed IDs below name separate sets of text field parts; roles
     * such as edit text, helper and char counter appear in both sets with different values, so a
     * lookup must use the ID from the layout being searched.
     */
    public static final int tf_borderBackgroundView = 0x7f0806e1;
    public static final int tf_bottomContainer = 0x7f0806e2;
    public static final int tf_charCounter = 0x7f0806e3;
    public static final int tf_editText = 0x7f0806e4;
    public static final int tf_editText_layout = 0x7f0806e5;
    public static final int tf_helper = 0x7f0806e6;
    public static final int tf_outerShadowView = 0x7f0806e7;
    public static final int tf_overlay_view = 0x7f0806e8;
    public static final int tf_titleOut = 0x7f0806e9;
    public static final int viewBackgroundContainer = 0x7f080812;
    public static final int viewBaseEditText = 0x7f080813;
    public static final int viewButtonExternalShadow = 0x7f080814;
    public static final int viewButtonLeftIcon = 0x7f080815;
    public static final int viewButtonProgressBar = 0x7f080816;
    public static final int viewButtonRightIcon = 0x7f080817;
    public static final int viewButtonTitle = 0x7f080818;
    public static final int viewCharCounter = 0x7f080819;
    public static final int viewDropdownArrow = 0x7f08081b;
    public static final int viewDropdownItemText = 0x7f08081d;
    public static final int viewEditText = 0x7f08081e;
    /**
     * The GBUIDropdownItem IDs are separate from viewDropdownItemText, so the two dropdown item
     * text views are found by different keys.
     */
    public static final int viewGBUIDropdownItemBottomSeparator = 0x7f08081f;
    public static final int viewGBUIDropdownItemText = 0x7f080820;
    public static final int viewHelper = 0x7f080822;
    public static final int viewHint = 0x7f080823;
    public static final int viewIconIndicator = 0x7f080824;
    public static final int viewLeftIndicator = 0x7f080825;
    public static final int viewMatEditText = 0x7f080827;
    public static final int viewPickerSlider = 0x7f080829;
    public static final int viewPickerTextView = 0x7f08082a;
    public static final int viewRightIndicator = 0x7f08082b;
    public static final int viewSelectedItem = 0x7f08082c;
    public static final int viewTextIndicator = 0x7f08082d;
    public static final int viewTimePickerHighlight = 0x7f08082e;
    /**
     * Hours and minutes each have a view, container, label and separator ID; seconds has a view,
     * container and label ID only, so code handling all three units cannot look up a seconds
     * separator.
     */
    public static final int viewTimePickerHours = 0x7f08082f;
    public static final int viewTimePickerHoursContainer = 0x7f080830;
    public static final int viewTimePickerHoursLabel = 0x7f080831;
    public static final int viewTimePickerHoursSeparator = 0x7f080832;
    public static final int viewTimePickerMinutes = 0x7f080833;
    public static final int viewTimePickerMinutesContainer = 0x7f080834;
    public static final int viewTimePickerMinutesLabel = 0x7f080835;
    public static final int viewTimePickerMinutesSeparator = 0x7f080836;
    public static final int viewTimePickerSeconds = 0x7f080837;
    public static final int viewTimePickerSecondsContainer = 0x7f080838;
    public static final int viewTimePickerSecondsLabel = 0x7f080839;
}
