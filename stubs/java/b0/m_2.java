// Stand-in for a Mobile Ads SDK background load task (renamed); a plain stand-in that runs nothing.
package b0;

public class m_2 implements Runnable {
    public m_2(android.content.Context context, com.google.android.gms.ads.AdRequest request, v3.a_2 callback, int kind) {
    }

    @Override
    public void run() {
    }
}
