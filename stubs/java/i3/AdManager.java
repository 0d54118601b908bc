// Stand-in for the ads SDK's ad manager (the SDK is not served): whether a load is running and the full-screen
// callback of the ad it serves.
package i3;

public class AdManager implements l0_2 {
    public volatile boolean loading;
    public t_2 callback;

    @Override
    public boolean X2() {
        return loading;
    }

    @Override
    public void k3(t_2 callback) {
        this.callback = callback;
    }
}
