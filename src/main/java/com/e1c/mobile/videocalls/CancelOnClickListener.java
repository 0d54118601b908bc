package com.e1c.mobile.videocalls;

import android.os.Binder;

/**
 * A binder that carries a direct reference to the service. Casting it back works only when the
 * service is bound in the same process.
 */
public final class CancelOnClickListener extends Binder {
    public final ScreenSharingServiceBase service;

    public CancelOnClickListener(ScreenSharingServiceBase service) {
        this.service = service;
    }
}
