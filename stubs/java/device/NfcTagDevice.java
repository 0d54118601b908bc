/*
 * Stand-in for an NFC tag in the field of the reader, with the system NFC service that talks to it (android.nfc.INfcTag).
 * Robolectric 4.18.1 shadows only connect/close/isConnected of the tag technologies (ShadowBasicTagTechnology) and has
 * no Ndef / NdefFormatable shadows, so the platform's own Ndef and NdefFormatable read, write, format and lock through
 * this tag: it keeps an NDEF message, whether it is formatted and writable, and its capacity.
 */
package device;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.IBinder;

public final class NfcTagDevice implements INfcTag {
    private static final int NDEF = 6, NDEF_FORMATABLE = 7, SUCCESS = 0, ERROR_IO = -1;

    public NdefMessage message;
    public boolean formatted;
    public boolean writable;
    public int maxSize;

    public NfcTagDevice(boolean formatted, boolean writable, int maxSize, NdefMessage message) {
        this.formatted = formatted;
        this.writable = writable;
        this.maxSize = maxSize;
        this.message = message;
    }

    /** The tag as the system hands it to the app when it is discovered. */
    public Tag tag() {
        Bundle extras = new Bundle();
        if (formatted) {
            extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
            extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
            extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        }
        Tag tag = new Tag(new byte[] {4, 1, 2, 3}, getTechList(0), new Bundle[] {extras}, 1, 1, this);
        // Robolectric's connect() does not reach the tag, so the tag comes with its one technology connected
        tag.setConnectedTechnology(getTechList(0)[0]);
        return tag;
    }

    @Override public int connect(int handle, int technology) { return SUCCESS; }
    @Override public int reconnect(int handle) { return SUCCESS; }
    @Override public int[] getTechList(int handle) { return new int[] {formatted ? NDEF : NDEF_FORMATABLE}; }
    @Override public boolean isNdef(int handle) { return formatted; }
    @Override public boolean isPresent(int handle) { return true; }
    @Override public TransceiveResult transceive(int handle, byte[] data, boolean raw) { return null; }
    @Override public NdefMessage ndefRead(int handle) { return message; }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        if (!formatted || !writable || msg.getByteArrayLength() > maxSize) {
            return ERROR_IO;
        }
        message = msg;
        return SUCCESS;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        writable = false;
        return SUCCESS;
    }

    @Override public boolean ndefIsWritable(int handle) { return writable; }

    @Override
    public int formatNdef(int handle, byte[] key) {
        if (formatted) {
            return ERROR_IO;
        }
        formatted = true;
        writable = true;
        return SUCCESS;
    }

    @Override public Tag rediscover(int handle) { return tag(); }
    @Override public int setTimeout(int technology, int timeout) { return SUCCESS; }
    @Override public int getTimeout(int technology) { return 0; }
    @Override public void resetTimeouts() { }
    @Override public boolean canMakeReadOnly(int ndefType) { return true; }
    @Override public int getMaxTransceiveLength(int technology) { return 253; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    @Override public IBinder asBinder() { return null; }
}
