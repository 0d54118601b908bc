package com.e1c.mobile.videocalls;

import com.e1c.mobile.ListenerHolder;

/**
 * The listeners of a local capturer whose frames feed the simulcast sender.
 */
public final class SimulcastState extends ListenerHolder {
}
