package com.e1c.mobile.recogn;

import android.database.ContentObserver;
import android.os.Handler;

/** Content observer kept by the scanner screen, which unregisters it on destroy. */
public final class ContentChangeObserver extends ContentObserver {

    public final CaptureActivity activity;
    public final int mode;

    public ContentChangeObserver(CaptureActivity activity, Handler handler, int mode) {
        super(handler);
        this.activity = activity;
        this.mode = mode;
    }
}
