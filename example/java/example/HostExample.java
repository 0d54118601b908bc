/*
 * Drives the app in four Robolectric tests: the Bluetooth barcode-scanner add-in, a fade
 * animation, scanning a QR code on the zxing capture screen, and taking a photo. Each test first
 * builds App, then sets up shadowed devices and triggers the work. Work posted to a looper runs
 * only when the test idles that looper, so each step that posts is followed by an idle or a poll.
 * Calls the Java side makes to native code are read back from NativeHost, one by name with await
 * or all at once with calls.
 */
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.e1c.mobile.CameraOldImpl;

import host.NativeHost;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
        // This must come first, because every later step reads App.sActivity.
        Robolectric.buildActivity(App.class).setup();
        System.out.println("started " + App.sActivity.getClass().getName());
        // Both Bluetooth permissions are granted on the shadow application before the add-in
        // touches the adapter.
        shadowOf(App.sActivity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The scanner is announced only by the ACTION_FOUND broadcast below, and the paired device
        // is the only bonded one.
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(scanner).setName("Scanner <1>");
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(paired).setName("Paired & ready");
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));

        // Bluetooth barcode-scanner add-in: the host calls it from a thread of its own, as its calls block.
        MobileBarcodeScanner addIn = new MobileBarcodeScanner(App.sActivity, 42);
        addIn.show();
        // SearchDevices blocks until discovery ends, and the broadcasts that end it are delivered
        // on this thread, so the call runs on a thread of its own.
        Thread host = new Thread(() -> System.out.println("SearchDevices -> " + addIn.SearchDevices()));
        host.start();
        // Wait until the add-in has started discovery, so the broadcasts arrive while a search is
        // under way.
        while (!adapter.isDiscovering()) {
            Thread.sleep(10);
        }
        App.sActivity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scanner));
        App.sActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // This delivers both broadcasts; once discovery has finished, SearchDevices can return and
        // the thread can be joined.
        shadowOf(Looper.getMainLooper()).idle();
        host.join();
        System.out.println("GetDevicesList -> " + addIn.GetDevicesList());

        // The shadowed device keeps one socket, so this is the socket OpenDevice connects, and the
        // test can feed its input stream. The UUID is the serial port profile's.
        BluetoothSocket socket = scanner.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        System.out.println("OpenDevice -> " + addIn.OpenDevice("00:11:22:33:44:55"));
        shadowOf(socket).getInputStreamFeeder().write("4006381333931\r\n".getBytes(StandardCharsets.US_ASCII));
        // Waits up to 5000 ms for the add-in's SendBarcode call to native code.
        System.out.println("barcode reached the host: " + NativeHost.await("SendBarcode", 5000));
        System.out.println("TestDevice (open connection) -> " + addIn.TestDevice("00:11:22:33:44:55"));
        System.out.println("CloseDevice -> " + addIn.CloseDevice());
        ShadowBluetoothDevice.reset(); // the shadowed device keeps one socket: a fresh one for the next connection
        socket = scanner.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // After the reset TestDevice gets this fresh socket, and isConnected shows whether it left
        // the link open.
        System.out.println("TestDevice -> " + addIn.TestDevice("00:11:22:33:44:55") + ", connection left open: " + socket.isConnected());
        System.out.println("OpenDevice(\"\") -> " + addIn.OpenDevice("") + ", GetLastError -> " + addIn.GetLastError());
        // No reset comes before this open, so the device still holds the socket TestDevice used.
        System.out.println("OpenDevice (refused) -> " + addIn.OpenDevice("00:11:22:33:44:55") + ", GetLastError -> " + addIn.GetLastError());
        System.out.println("CloseDevice -> " + addIn.CloseDevice());
    }

    @Test
    public void uiHelpers() {
        // The host's UI layer: fades a view in, its end comes back through UIView.NativeOnAnimationEnd.
        App app = Robolectric.buildActivity(App.class).setup().get();
        android.view.View view = new android.view.View(app);
        app.setContentView(view);
        com.e1c.mobile.FadeAnimation fade = new com.e1c.mobile.FadeAnimation();
        fade.fromAlpha = 0f;
        fade.toAlpha = 1f;
        fade.setDuration(300);
        fade.setNativeHandle(7);
        com.e1c.mobile.anim.AnimationSet set = new com.e1c.mobile.anim.AnimationSet(view);
        set.add(fade);
        set.start();
        // Advances the main looper's clock by one second, past the 300 ms fade, so the animation
        // runs to its end and alpha should read 1.0.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("fade ended at alpha " + view.getAlpha() + ", host got " + NativeHost.calls());
    }

    @Test
    public void scanBarcode() throws Exception {
        Robolectric.buildActivity(App.class).setup();
        // The device: a back camera (Robolectric's shadow) whose next preview frame shows a QR code.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // An NV21 frame of 640 by 480: 307200 luminance bytes, then half as many for chroma,
        // 460800 in all. Filling with 255 makes every pixel white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("4006381333931", BarcodeFormat.QR_CODE, 200, 200);
        // Draws the 200 by 200 code in black into the luminance plane at column 220 and row 140,
        // which centres it: (640 - 200) / 2 = 220 and (480 - 200) / 2 = 140.
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (code.get(x, y))
                    frame[(140 + y) * 640 + 220 + x] = 0;

        // The host starts the scanning screen; it shows the preview and asks for a frame.
        App.sActivity.startActivityForResult(new Intent(App.sActivity, CaptureActivity.class), 1);
        // Under Robolectric, startActivityForResult only records the intent, so the screen is
        // built from it here.
        Intent started = shadowOf(App.sActivity).getNextStartedActivity();
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        System.out.println("started " + started.getComponent().getClassName());
        shadowOf(scan.cameraManager.camera).invokePreviewCallback(frame);
        // Decoding runs on the decode handler's looper, then the main looper is idled to handle
        // what the decoder posted.
        shadowOf(scan.decodeHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(scan).getResultIntent();
        System.out.println("result " + shadowOf(scan).getResultCode() + " (RESULT_OK is -1): SCAN_RESULT="
                + result.getStringExtra("SCAN_RESULT") + ", SCAN_RESULT_FORMAT=" + result.getStringExtra("SCAN_RESULT_FORMAT"));
    }

    @Test
    public void capturePhoto() throws Exception {
        Robolectric.buildActivity(App.class).setup();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        System.out.println("isCameraSupported -> " + com.e1c.mobile.CaptureActivity.isCameraSupported());
        System.out.println("getSupportedCameraResolutions(0) -> " + java.util.Arrays.toString(com.e1c.mobile.CaptureActivity.getSupportedCameraResolutions(0)));

        // photo mode 0, back camera, 640 x 480, quality 90, with a stamp; the screen's camera surface comes up
        com.e1c.mobile.CaptureActivity.show(11, 0, 0, 640, 480, 90, false, 0, "17.12.2026", null, 0, false, 0, 0, false, false, true, false);
        ActivityController<com.e1c.mobile.CaptureActivity> screen = Robolectric.buildActivity(com.e1c.mobile.CaptureActivity.class,
                shadowOf(App.sActivity).getNextStartedActivity()).setup();
        com.e1c.mobile.CaptureActivity capture = screen.get();
        ((CameraOldImpl) capture.cameraImpl).onSurfaceTextureAvailable(new SurfaceTexture(false), 480, 640);
        capture.actionButton.performClick();  // the shutter
        // The photo is processed off the main thread. This polls until photoDecoder is cleared,
        // idling the main looper each round so whatever it posts gets handled.
        while (capture.photoDecoder != null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        capture.okButton.performClick();
        screen.pause().stop().destroy();
        System.out.println("NativeOnResult -> " + NativeHost.await("NativeOnResult", 0));
    }
}
