// Stand-in for the ads SDK's switches (the SDK is not served): each holds a value, read by s(); all are off.
package com.google.android.gms.internal.ads;

public class ni {
    public static final ni a = new ni(false);
    public static final ni b = new ni(false);
    public static final ni j = new ni(false);

    private final Boolean value;

    public ni(boolean value) {
        this.value = value;
    }

    public Object s() {
        return value;
    }
}
