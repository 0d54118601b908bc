/* Stand-in for u0_2, a class of enum helpers merged into androidx.fragment.app by the app's shrinker (not part of the
 * real library): g gives the ordinal of an enum value numbered from 1, j the values of an enum of n constants. */
package androidx.fragment.app;

public final class u0_2 {
    private u0_2() {
    }

    public static int g(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    public static int[] j(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
