/* Stand-in for the shrinker's (R8's) enum-unboxing support methods, which it merged into androidx.fragment.app (not
 * part of the real library): ordinal gives the ordinal of an enum value numbered from 1, values the values of an enum
 * of n constants. */
package androidx.fragment.app;

public final class EnumUnboxingMethods {
    private EnumUnboxingMethods() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
