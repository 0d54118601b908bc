/*
 * A binder that hands a bound client in the same process the LocalService object itself.
 */
package com.e1c.mobile.videocalls;

import android.os.Binder;

public final class LocalBinder extends Binder {
    public final LocalService service;

    public LocalBinder(LocalService service) {
        this.service = service;
    }
}
