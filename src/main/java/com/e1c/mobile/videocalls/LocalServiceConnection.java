package com.e1c.mobile.videocalls;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Works only with services whose binder is a LocalBinder. Any other binder fails the
 * cast with ClassCastException.
 */
public abstract class LocalServiceConnection implements ServiceConnection {
    public LocalService service;
    public final void saveService(ComponentName componentName, IBinder iBinder) {
        LocalBinder binder = (LocalBinder) iBinder;
        service = binder.service;
    }
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The field is set before the callback, so subclasses can read either the field or the
        // argument.
        saveService(componentName, iBinder);
        onLocalServiceConnected(service);
    }
    public abstract void onLocalServiceConnected(LocalService service);
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Subclasses get no callback here; they must check service for null.
        service = null;
    }
}
