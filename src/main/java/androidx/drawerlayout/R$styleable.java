package androidx.drawerlayout;

/**
 * Attribute arrays and indices for the styleables used by this library.
 */
public final class R$styleable {
    /**
     * Index of the elevation attribute in the {@link #DrawerLayout} array.
     */
    public static final int DrawerLayout_elevation = 0x00000000;
    /**
     * Each array lists attribute IDs in a fixed order, and index constants point into that order,
     * so entries must never be reordered.
     */
    public static final int[] ColorStateListItem = {0x010101a5, 0x0101031f, 0x01010647, 0x7f030034, 0x7f03027d};
    /**
     * Holds a single attribute, which is why DrawerLayout_elevation is index zero.
     */
    public static final int[] DrawerLayout = {0x7f0301a4};
    public static final int[] FontFamily = {0x7f030205, 0x7f030206, 0x7f030207, 0x7f030208, 0x7f030209, 0x7f03020a, 0x7f03020b};
    public static final int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030203, 0x7f03020c, 0x7f03020d, 0x7f03020e, 0x7f0304ef};
    /**
     * The framework attributes here sit in ascending ID order, ahead of any 0x7f app attributes in
     * the other arrays.
     */
    public static final int[] GradientColor = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
    public static final int[] GradientColorItem = {0x010101a5, 0x01010514};
}
