package com.e1c.mobile.videocalls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service of the calls bound in-process: its binder hands the service itself to the LocalServiceConnection.
 */
public abstract class LocalService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }
}
