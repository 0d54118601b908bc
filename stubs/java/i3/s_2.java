// Stand-in for the Mobile Ads SDK's flag store (renamed): every flag is off here.
package i3;

public class s_2 {
    public static final s_2 d = new s_2();
    public final Flags c = new Flags();

    public static class Flags {
        public Object a(Object flag) {
            return Boolean.FALSE;
        }
    }
}
