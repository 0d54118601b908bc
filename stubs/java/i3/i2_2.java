// Stand-in for the ads SDK's background start task (the SDK is not served): finishes the settings manager's start.
package i3;

public class i2_2 implements Runnable {
    private final j2_2 settings;

    public i2_2(j2_2 settings, int kind) {
        this.settings = settings;
    }

    @Override
    public void run() {
        settings.a();
    }
}
