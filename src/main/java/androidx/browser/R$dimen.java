/*
 * Holds integer resource IDs for two dimension values, read through Android Resources dimension
 * lookups.
 */
package androidx.browser;

public final class R$dimen {
    public static final int browser_actions_context_menu_max_width = 0x7f0600aa;
    public static final int browser_actions_context_menu_min_padding = 0x7f0600ab;
}
