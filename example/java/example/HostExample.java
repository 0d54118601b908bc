package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import com.e1c.MobileBarcodeScannerPackage.MobileBarcodeScanner;
import com.e1c.mobile.App;
import com.e1c.mobile.CameraOldImpl;
import com.e1c.mobile.CaptureActivity;

import host.NativeHost;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's part, under Robolectric: starts the app, calls the Java entry points as the native runtime would
 * and prints what comes back. The devices are Robolectric's shadows. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(App.class).setup();
        System.out.println("started " + App.sActivity.getClass().getName());
        shadowOf(App.sActivity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(scanner).setName("Scanner <1>");
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(paired).setName("Paired & ready");
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));

        // Bluetooth barcode-scanner add-in: the host calls it from a thread of its own, as its calls block.
        MobileBarcodeScanner addIn = new MobileBarcodeScanner(App.sActivity, 42);
        addIn.show();
        Thread host = new Thread(() -> System.out.println("SearchDevices -> " + addIn.SearchDevices()));
        host.start();
        while (!adapter.isDiscovering()) {
            Thread.sleep(10);
        }
        App.sActivity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scanner));
        App.sActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        host.join();
        System.out.println("GetDevicesList -> " + addIn.GetDevicesList());

        BluetoothSocket socket = scanner.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        System.out.println("OpenDevice -> " + addIn.OpenDevice("00:11:22:33:44:55"));
        shadowOf(socket).getInputStreamFeeder().write("4006381333931\r\n".getBytes(StandardCharsets.US_ASCII));
        System.out.println("barcode reached the host: " + NativeHost.await("SendBarcode", 5000));
        System.out.println("TestDevice (open connection) -> " + addIn.TestDevice("00:11:22:33:44:55"));
        System.out.println("CloseDevice -> " + addIn.CloseDevice());
        ShadowBluetoothDevice.reset(); // the shadowed device keeps one socket: a fresh one for the next connection
        socket = scanner.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        System.out.println("TestDevice -> " + addIn.TestDevice("00:11:22:33:44:55") + ", connection left open: " + socket.isConnected());
        System.out.println("OpenDevice(\"\") -> " + addIn.OpenDevice("") + ", GetLastError -> " + addIn.GetLastError());
        System.out.println("OpenDevice (refused) -> " + addIn.OpenDevice("00:11:22:33:44:55") + ", GetLastError -> " + addIn.GetLastError());
        System.out.println("CloseDevice -> " + addIn.CloseDevice());
    }

    @Test
    public void capturePhoto() throws Exception {
        Robolectric.buildActivity(App.class).setup();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        System.out.println("isCameraSupported -> " + CaptureActivity.isCameraSupported());
        System.out.println("getSupportedCameraResolutions(0) -> " + java.util.Arrays.toString(CaptureActivity.getSupportedCameraResolutions(0)));

        // photo mode 0, back camera, 640 x 480, quality 90, with a stamp; the screen's camera surface comes up
        CaptureActivity.show(11, 0, 0, 640, 480, 90, false, 0, "17.12.2026", null, 0, false, 0, 0, false, false, true, false);
        ActivityController<CaptureActivity> screen = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(App.sActivity).getNextStartedActivity()).setup();
        CaptureActivity capture = screen.get();
        ((CameraOldImpl) capture.cameraImpl).onSurfaceTextureAvailable(new SurfaceTexture(false), 480, 640);
        capture.actionButton.performClick();  // the shutter
        while (capture.photoDecoder != null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        capture.okButton.performClick();
        screen.pause().stop().destroy();
        System.out.println("NativeOnResult -> " + NativeHost.await("NativeOnResult", 0));
    }
}
