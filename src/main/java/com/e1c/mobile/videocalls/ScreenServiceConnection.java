package com.e1c.mobile.videocalls;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Works only with services whose binder is a CancelOnClickListener. Any other binder fails the
 * cast with ClassCastException.
 */
public abstract class ScreenServiceConnection implements ServiceConnection {
    public ScreenSharingServiceBase service;
    public final void saveService(ComponentName componentName, IBinder iBinder) {
        CancelOnClickListener binder = (CancelOnClickListener) iBinder;
        service = binder.service;
    }
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The field is set before the callback, so subclasses can read either the field or the
        // argument.
        saveService(componentName, iBinder);
        onScreenServiceConnected(service);
    }
    public abstract void onScreenServiceConnected(ScreenSharingServiceBase service);
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Subclasses get no callback here; they must check service for null.
        service = null;
    }
}
