// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.os.ParcelFileDescriptor;

import java.io.PushbackInputStream;

public class af extends PushbackInputStream {
    public af(zk0 owner, ParcelFileDescriptor fd) {
        super(new ParcelFileDescriptor.AutoCloseInputStream(fd));
    }
}
