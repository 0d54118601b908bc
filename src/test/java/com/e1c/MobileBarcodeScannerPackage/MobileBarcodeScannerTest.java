/*
 * Drives MobileBarcodeScanner against Robolectric's Bluetooth shadows: searching for devices,
 * opening a serial link and passing each scanned line to the host, reconnecting after a failed or
 * lost link, closing, testing a device and reporting errors. Every test starts the app, grants the
 * Bluetooth permissions, enables the adapter and makes a fresh scanner, and tearDown closes it.
 * NativeHost records the scanner's calls to the host, so tests list or await them with a timeout;
 * one test answers performer requests by number through BTPerformerResponce.
 */
package com.e1c.MobileBarcodeScannerPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.e1c.mobile.App;

import host.NativeHost;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class MobileBarcodeScannerTest {
    static final String SCANNER = "00:11:22:33:44:55";
    /**
     * Passed to the constructor and expected back as the first argument of each SendBarcode call.
     */
    static final long HANDLE = 0x1234;

    BluetoothAdapter adapter;
    MobileBarcodeScanner scanner;

    @Before
    public void setUp() {
        // The host starts the app, then makes the add-in on the running activity with its own object's address.
        Robolectric.buildActivity(App.class).setup();
        // Granting both lets the scanner connect and discover; one test later revokes
        // BLUETOOTH_CONNECT to make an open fail.
        shadowOf(App.sActivity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        scanner = new MobileBarcodeScanner(App.sActivity, HANDLE);
        scanner.show();
        // Drops calls made during setup, so counts and awaits see only what the test itself
        // triggers.
        NativeHost.clear();
    }

    @After
    public void tearDown() {
        // CloseDevice clears the reconnect timer, so no retry from one test runs into the next.
        scanner.CloseDevice();
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Built for SCANNER with the scanner's UUID; the tests close, block or feed this socket to
     * steer what the scanner's connection sees.
     */
    BluetoothSocket socket() throws IOException {
        return adapter.getRemoteDevice(SCANNER).createRfcommSocketToServiceRecord(BTScannerPerformer.SPP_UUID);
    }

    @Test
    public void searchListsFoundAndPairedDevicesOnceEachEscaped() throws Exception {
        BluetoothDevice found = device(SCANNER, "Scan<&>\"er");
        BluetoothDevice paired = device("66:77:88:99:AA:BB", "Paired");
        Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
        bonded.add(found);
        bonded.add(paired);
        bonded.add(device("10:20:30:40:50:61", null));
        shadowOf(adapter).setBondedDevices(bonded);

        final boolean[] result = new boolean[1];
        // SearchDevices blocks until discovery finishes, so it runs on its own thread while this
        // one sends the broadcasts.
        Thread host = new Thread(() -> result[0] = scanner.SearchDevices());
        host.start();
        while (!adapter.isDiscovering()) {
            Thread.sleep(10);
        }
        // The same device is reported twice and is also bonded, yet must appear once in the list.
        for (int i = 0; i < 2; i++) {
            App.sActivity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        App.sActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Delivers the queued broadcasts; the finished broadcast ends the search and lets the
        // thread return.
        shadowOf(Looper.getMainLooper()).idle();
        host.join(5000);

        assertTrue(result[0]);
        assertFalse(adapter.isDiscovering());
        String list = scanner.GetDevicesList();
        String foundItem = "<Item Value=\"" + SCANNER + "\">Scan&lt;&amp;&gt;&quot;er (" + SCANNER + ")</Item>";
        String pairedItem = "<Item Value=\"66:77:88:99:AA:BB\">Paired (66:77:88:99:AA:BB)</Item>";
        String namelessItem = "<Item Value=\"10:20:30:40:50:61\">10:20:30:40:50:61</Item>";
        // Equal total length means the list is exactly these three items, with nothing repeated or
        // put between them; the name is XML-escaped and a nameless device shows only its address.
        assertEquals(foundItem.length() + pairedItem.length() + namelessItem.length(), list.length());
        assertTrue(list.contains(foundItem));
        assertTrue(list.contains(pairedItem));
        assertTrue(list.contains(namelessItem));
    }

    @Test
    public void searchWithBluetoothOffAnswersAnEmptyList() {
        shadowOf(adapter).setEnabled(false);
        // Bluetooth off is not a failure of the call: SearchDevices returns true with an empty
        // list and sets the error text.
        assertTrue(scanner.SearchDevices());
        assertEquals("", scanner.GetDevicesList());
        assertEquals("Bluetooth отключен.", scanner.GetLastError());
    }

    @Test
    public void openedDeviceSendsEachScannedBarcodeToTheHost() throws Exception {
        BluetoothSocket socket = socket();
        assertTrue(scanner.OpenDevice(SCANNER));
        assertTrue(socket.isConnected());

        // Lines end in CR LF; the host must get the code without the line end, paired with HANDLE,
        // in exactly one call.
        shadowOf(socket).getInputStreamFeeder().write("4006381333931\r\n".getBytes(StandardCharsets.US_ASCII));
        NativeHost.Call call = NativeHost.await("SendBarcode", 5000);

        assertNotNull(call);
        assertEquals(HANDLE, call.args[0]);
        assertEquals("4006381333931", call.args[1]);
        assertEquals(1, NativeHost.calls().size());
        assertNull(scanner.mReconnectTimer);
    }

    @Test
    public void refusedConnectionFailsAndKeepsReconnectingUntilClosed() throws Exception {
        // The shadowed device refuses to connect a closed socket.
        socket().close();

        assertFalse(scanner.OpenDevice(SCANNER));
        assertEquals("Не удалось установить соединение. Возможно, настройки заданы неверно", scanner.GetLastError());
        // A failed open starts the reconnect timer; CloseDevice stops it and still reports
        // success.
        assertNotNull(scanner.mReconnectTimer);

        assertTrue(scanner.CloseDevice());
        assertNull(scanner.mReconnectTimer);
    }

    @Test
    public void lostConnectionStartsReconnecting() throws Exception {
        BluetoothSocket socket = socket();
        assertTrue(scanner.OpenDevice(SCANNER));
        // The scanner goes away: its link ends and it refuses to connect again.
        socket.close();
        shadowOf(socket).getInputStreamFeeder().close();
        // Polls up to 500 × 10 ms = 5 s for the reconnect timer to appear after the link ends.
        for (int i = 0; i < 500 && scanner.mReconnectTimer == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(scanner.mReconnectTimer);
    }

    @Test
    public void closeDuringAReconnectLeavesNothingConnected() throws Exception {
        // Without the permission the open fails and the reconnect timer starts; with it back, a reconnect's connect
        // hangs until the scanner answers.
        BluetoothSocket socket = socket();
        shadowOf(adapter.getRemoteDevice(SCANNER)).setShouldThrowSecurityExceptions(true);
        shadowOf(App.sActivity.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertFalse(scanner.OpenDevice(SCANNER));
        // blockConnect holds the next connect, so the reconnect after the permission returns is
        // still pending when the test closes; the loop waits up to 8 s.
        shadowOf(socket).blockConnect();
        shadowOf(App.sActivity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        for (int i = 0; i < 800 && !socket.isConnected(); i++) {
            Thread.sleep(10);
        }
        assertTrue(socket.isConnected());

        // Closing must win over the held reconnect: after unblocking, a line fed to the socket may
        // not reach the host within 1 s, and socket and performer end closed.
        assertTrue(scanner.CloseDevice());
        shadowOf(socket).unblockConnect();
        shadowOf(socket).getInputStreamFeeder().write("AFTER-CLOSE\r\n".getBytes(StandardCharsets.US_ASCII));

        assertNull(NativeHost.await("SendBarcode", 1000));
        assertFalse(socket.isConnected());
        assertFalse(scanner.mBTPerformer.isReady());
    }

    @Test
    public void openWhileAReconnectWaitsGetsItsOwnAnswer() throws Exception {
        // The performer answers when the test says, so the reconnect's answer comes after the open's.
        final LinkedBlockingQueue<Integer> requests = new LinkedBlockingQueue<Integer>();
        // Records each request number and never answers, so the test gives every answer itself
        // through BTPerformerResponce.
        scanner.mBTPerformer = new BTScannerPerformer(scanner) {
            @Override
            public void BTRequest_Open(String address, int nRequest) {
                requests.add(nRequest);
            }
        };
        Thread first = new Thread(() -> scanner.OpenDevice(SCANNER));
        first.start();
        // The open sends request 1; answering false fails it, and the reconnect then sends request
        // 5.
        assertEquals(1, (int) requests.poll(5, TimeUnit.SECONDS));
        scanner.BTPerformerResponce(1, false);
        first.join(5000);
        assertEquals(5, (int) requests.poll(5, TimeUnit.SECONDS));

        final boolean[] opened = new boolean[1];
        Thread second = new Thread(() -> opened[0] = scanner.OpenDevice(SCANNER));
        second.start();
        assertEquals(1, (int) requests.poll(5, TimeUnit.SECONDS));
        // The second open is answered true first; the pending reconnect's false answer 100 ms
        // later must not change its result or start a new timer.
        scanner.BTPerformerResponce(1, true);
        Thread.sleep(100);
        scanner.BTPerformerResponce(5, false);
        second.join(5000);

        assertTrue(opened[0]);
        assertNull(scanner.mReconnectTimer);
    }

    @Test
    public void testDeviceConnectsThenClosesItsConnection() throws Exception {
        BluetoothSocket socket = socket();
        assertTrue(scanner.TestDevice(SCANNER));
        assertFalse(socket.isConnected());
        assertFalse(scanner.mBTPerformer.isReady());
        assertNull(scanner.mReconnectTimer);
    }

    @Test
    public void testDeviceReportsARefusedConnection() throws Exception {
        // The shadowed device refuses to connect a closed socket.
        socket().close();
        assertFalse(scanner.TestDevice(SCANNER));
        assertEquals("Ошибка при проверка соединения. Возможно, настройки заданы неверно", scanner.GetLastError());
    }

    @Test
    public void emptyAddressGivesItsError() {
        // An empty address has its own error text, distinct from a refused connection's.
        assertFalse(scanner.OpenDevice(""));
        assertEquals("Bluetooth устройство не задано.", scanner.GetLastError());
    }

    @Test
    public void invalidAddressFailsToOpen() {
        assertFalse(scanner.OpenDevice("not an address"));
        assertEquals(Collections.emptyList(), NativeHost.calls());
    }
}
