package com.e1c.mobile.videocalls;

/**
 * The bitrate levels' switch table, by level ordinal: EnumSwitchMaps' route table {1, 2, 3}.
 */
final class BitrateSwitchMap {
    static final int[] levels = EnumSwitchMaps.routeMap;
}
