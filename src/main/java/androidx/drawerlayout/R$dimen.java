/*
 * Holds the resource ID of one dimension value, read through Android Resources dimension lookups.
 */
package androidx.drawerlayout;

public final class R$dimen {
    public static final int def_drawer_elevation = 0x7f060152;
}
