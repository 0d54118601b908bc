// Stand-in for the Mobile Ads SDK's mediation ad loader (renamed): only the members MultiTypeHandler calls.
package s3;

public class i_2 {
    public Object m;

    public Loaded y3(Object a, Object b, String format, Object c, Object d, int e, Object f, android.os.Bundle extras, Object g) {
        return new Loaded();
    }

    public void p0(m4.b_2 context, com.google.android.gms.internal.ads.et callback, Object extra) {
    }

    public static class Loaded {
        public final Ad b = new Ad();
    }

    public static class Ad {
        public Object e() {
            return null;
        }
    }
}
