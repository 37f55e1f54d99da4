/*
 * Holds one integer ID resource, usable wherever Android expects a view or tag ID.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 0x7f080871;
}
