package com.e1c.mobile.videocalls;

import com.e1c.mobile.ListenerHolder;

/**
 * The capturer's listeners, reached by MultiTypeHandler as a CapturerObserver target.
 */
public class SimulcastState extends ListenerHolder {
}
