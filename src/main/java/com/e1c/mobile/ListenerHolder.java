package com.e1c.mobile;

import java.util.ArrayList;

/**
 * The FrameListeners a capturer's events go to; the list is also the lock they are called under.
 */
public class ListenerHolder {
    public final ArrayList<FrameListener> listeners = new ArrayList<>();
}
