/* Stand-in for k_2, a Runnable merged into androidx.activity by the app's shrinker (not part of the real library).
 * Kind 4, the only one the code makes, is the Bluetooth SCO timeout of videocalls.RtcBluetoothManager: SCO still
 * connecting is taken as connected if a headset has audio, and stopped otherwise; then the route is chosen again. */
package androidx.activity;

import android.bluetooth.BluetoothDevice;

import com.e1c.mobile.videocalls.RtcBluetoothManager;

public final class k_2 implements Runnable {
    public final int kind;
    public final Object target;

    public k_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        RtcBluetoothManager bt = (RtcBluetoothManager) target;
        if (bt.state != 3 || bt.headset == null) {
            return;
        }
        boolean audio = false;
        for (BluetoothDevice device : bt.headset.getConnectedDevices()) {
            audio |= bt.headset.isAudioConnected(device);
        }
        if (audio) {
            bt.state = 5;
            bt.scoAttempts = 0;
        } else {
            bt.stop();
        }
        bt.rtcAudioManager.updateAudioDevice();
    }
}
