package com.e1c.mobile;

public final class PushNotificationService {
    private PushNotificationService() {
    }

    /** Does nothing; a screen calls it to check that the native runtime is linked. */
    public static native void NativeFake();
}
