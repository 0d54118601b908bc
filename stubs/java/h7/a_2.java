// Stand-in for a library's outlined float helper (h7.a_2): the linear step that animations interpolate with.
package h7;

public final class a_2 {
    private a_2() {
    }

    /** (a - b) * t + d: with a = to, b = d = from, the value at t between from and to. */
    public static float c(float a, float b, float t, float d) {
        return (a - b) * t + d;
    }
}
