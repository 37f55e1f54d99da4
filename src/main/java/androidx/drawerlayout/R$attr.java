/*
 * Holds the resource ID of one theme attribute, resolved through Android theme attribute lookups.
 */
package androidx.drawerlayout;

public final class R$attr {
    public static final int drawerLayoutStyle = 0x7f03019c;
}
