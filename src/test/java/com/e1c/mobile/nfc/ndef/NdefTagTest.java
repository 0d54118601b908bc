/*
 * Tests NdefTag's reading, writing, formatting and locking of NFC tags on simulated devices under
 * Robolectric. Each test wraps a simulated tag the way the app does on discovery, calls an NdefTag
 * operation with a fixed handle, and then waits for the matching callback that NdefTag reports to
 * NativeHost. Reads are checked by the typed record objects passed in that callback. Write, lock
 * and format results are checked through later reads, the tag's support flags, or the simulated
 * device's own fields.
 */
package com.e1c.mobile.nfc.ndef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import com.e1c.mobile.App;
import com.e1c.mobile.nfc.ndef.records.InternalExternalRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalMediaRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalTextRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalUnknownRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalUriRecordNdef;

import device.NfcTagDevice;
import host.NativeHost;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdefTagTest {
    /**
     * Handle passed to every NdefTag operation; await checks that it comes back as the first
     * argument of each host callback.
     */
    static final long HANDLE = 0x51;

    @Before
    public void setUp() {
        // The App activity is set up before each test and NativeHost is cleared, so a callback
        // awaited here cannot come from an earlier test.
        Robolectric.buildActivity(App.class).setup();
        NativeHost.clear();
    }

    /** What the app hands the host for a discovered tag. */
    static NdefTag discovered(Tag tag) {
        NdefTag ndefTag = new NdefTag();
        // Ndef.get and NdefFormatable.get return null when the tag lacks that technology, so a
        // blank tag gives only ndefFormatable and a formatted one gives ndef.
        ndefTag.ndef = Ndef.get(tag);
        ndefTag.ndefFormatable = NdefFormatable.get(tag);
        // With no Ndef there is no capacity to ask for, so maxSize falls back to 0.
        ndefTag.maxSize = ndefTag.ndef == null ? 0 : ndefTag.ndef.getMaxSize();
        return ndefTag;
    }

    /**
     * Waits up to 5000 ms for the named host call and fails if it does not arrive or carries a
     * different handle; callers index into the returned arguments.
     */
    static Object[] await(String name) throws InterruptedException {
        NativeHost.Call call = NativeHost.await(name, 5000);
        assertNotNull(name, call);
        assertEquals(HANDLE, call.args[0]);
        return call.args;
    }

    static InternalRecordNdef[] read(NdefTag tag) throws InterruptedException {
        tag.getMessageNdef(HANDLE);
        // Argument 2 of the read-complete callback is the array of parsed records.
        return (InternalRecordNdef[]) await("NativeOnNdefMessageReadComplete")[2];
    }

    @Test
    public void readReportsEachRecordOfItsKindAndTheMessageSize() throws Exception {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "hello"),
                NdefRecord.createUri("https://example.com/a"),
                NdefRecord.createMime("text/plain", new byte[] {1, 2}));
        NdefTag tag = discovered(new NfcTagDevice(true, true, 128, message).tag());

        tag.getMessageNdef(HANDLE);
        Object[] args = await("NativeOnNdefMessageReadComplete");
        // Argument 1 is the size of the whole NDEF message in bytes, the same figure
        // NdefMessage.getByteArrayLength gives.
        assertEquals(message.getByteArrayLength(), args[1]);
        InternalRecordNdef[] records = (InternalRecordNdef[]) args[2];
        assertEquals(3, records.length);
        assertEquals("hello", ((InternalTextRecordNdef) records[0]).getText());
        assertEquals("en", ((InternalTextRecordNdef) records[0]).getLanguageCode());
        assertEquals("https://example.com/a", ((InternalUriRecordNdef) records[1]).getUri());
        assertEquals("text/plain", ((InternalMediaRecordNdef) records[2]).getMimeType());
        assertArrayEquals(new byte[] {1, 2}, ((InternalMediaRecordNdef) records[2]).getData());
        // The records come back in tag order with type codes text 3, URI 5 and media 2.
        assertEquals(3, records[0].getTypeCode());
        assertEquals(5, records[1].getTypeCode());
        assertEquals(2, records[2].getTypeCode());
    }

    @Test
    public void aWrittenMessageIsReadBack() throws Exception {
        NdefTag tag = discovered(new NfcTagDevice(true, true, 256, null).tag());
        NdefMessageBuilder builder = new NdefMessageBuilder()
                .addRecord(new InternalTextRecordNdef("t1", "привет", "ru"))
                .addRecord(new InternalUriRecordNdef("u1", "tel:123"))
                .addRecord(new InternalMediaRecordNdef("", "image/png", new byte[] {9}))
                .addRecord(new InternalExternalRecordNdef("", "example.com", "kind", new byte[] {7}))
                .addRecord(new InternalUnknownRecordNdef(new byte[] {5, 6}, "x"));

        tag.writeMessage(HANDLE, builder);
        await("NativeOnNdefMessageWriteComplete");
        // The records are read back through the same NdefTag that wrote them; the write-complete
        // callback has to be awaited first.
        InternalRecordNdef[] records = read(tag);

        assertEquals(5, records.length);
        // The IDs given to the builder ("t1", "u1") survive the round trip, and so does the
        // non-ASCII text.
        assertEquals("t1", records[0].getID());
        assertEquals("привет", ((InternalTextRecordNdef) records[0]).getText());
        assertEquals("ru", ((InternalTextRecordNdef) records[0]).getLanguageCode());
        assertEquals("u1", records[1].getID());
        assertEquals("tel:123", ((InternalUriRecordNdef) records[1]).getUri());
        assertEquals("image/png", ((InternalMediaRecordNdef) records[2]).getMimeType());
        InternalExternalRecordNdef external = (InternalExternalRecordNdef) records[3];
        assertEquals("example.com", external.getDomain());
        assertEquals("kind", external.getRecordType());
        assertArrayEquals(new byte[] {7}, external.getData());
        // The unknown record keeps both its ID and its raw payload.
        assertEquals("x", records[4].getID());
        assertArrayEquals(new byte[] {5, 6}, ((InternalUnknownRecordNdef) records[4]).getData());
    }

    @Test
    public void writingToAReadOnlyTagFailsWithAText() throws Exception {
        NdefTag tag = discovered(new NfcTagDevice(true, false, 128, null).tag());
        tag.writeMessage(HANDLE, new NdefMessage(NdefRecord.createUri("https://example.com")));
        // Argument 1 of the failure callback is an error message, and it must not be empty.
        assertFalse(((String) await("NativeOnNdefMessageWriteFailed")[1]).isEmpty());
    }

    @Test
    public void aTagMadeReadOnlyTakesNoMoreWrites() throws Exception {
        NfcTagDevice device = new NfcTagDevice(true, true, 128, null);
        NdefTag tag = discovered(device.tag());
        assertTrue(tag.writeOnTagSupported());
        assertTrue(tag.tagWriteLockSupported());
        // The capacity the simulated device was built with (128) is the value read at discovery.
        assertEquals(128, tag.getMaxSize());

        tag.makeTagReadonly(HANDLE);
        await("NativeOnNdefTagMakeReadonlyComplete");
        tag.writeMessage(HANDLE, new NdefMessage(NdefRecord.createUri("https://example.com")));
        await("NativeOnNdefMessageWriteFailed");
        // Discovering the same device again shows that the lock persisted on the tag, not just in
        // this NdefTag.
        assertFalse(discovered(device.tag()).writeOnTagSupported());
    }

    @Test
    public void aBlankTagIsFormattedByTheWriteAndLockedByFormatting() throws Exception {
        NfcTagDevice device = new NfcTagDevice(false, false, 128, null);
        NdefTag blank = discovered(device.tag());
        assertTrue(blank.writeOnTagSupported());
        assertTrue(blank.tagWriteLockSupported());
        blank.getMessageNdef(HANDLE);
        // A blank tag has no NDEF message yet, so the read reports failure rather than an empty
        // record list.
        await("NativeOnNdefMessageReadFailed");

        blank.writeMessage(HANDLE, new NdefMessage(NdefRecord.createTextRecord("en", "new")));
        await("NativeOnNdefMessageWriteComplete");
        // The tag is rediscovered after the write, because the write formatted it and the new
        // wrapper now finds Ndef on it.
        InternalRecordNdef[] records = read(discovered(device.tag()));
        assertEquals("new", ((InternalTextRecordNdef) records[0]).getText());

        NfcTagDevice other = new NfcTagDevice(false, false, 128, null);
        // A second blank device shows that locking works without a prior write, by formatting the
        // tag as read-only.
        discovered(other.tag()).makeTagReadonly(HANDLE);
        await("NativeOnNdefTagMakeReadonlyComplete");
        assertTrue(other.formatted);
        assertFalse(other.writable);
    }

    @Test
    public void aTagWithoutNdefSupportsNothing() throws Exception {
        // An NdefTag with neither technology set stands for a tag that supports no NDEF operation.
        NdefTag tag = new NdefTag();
        assertFalse(tag.writeOnTagSupported());
        assertFalse(tag.tagWriteLockSupported());
        tag.makeTagReadonly(HANDLE);
        assertFalse(((String) await("NativeOnNdefTagMakeReadonlyFailed")[1]).isEmpty());
    }
}
