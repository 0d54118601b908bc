/*
 * Builds four static int tables once, at class initialization, each translating a position number
 * into a small case number. Positions that are never assigned keep 0. Each table's length is read
 * at run time. Each write sits in its own try block catching NoSuchFieldError, so such an error on
 * one write does not stop the writes after it.
 */
package com.e1c.mobile.videocalls;

import androidx.fragment.app.EnumUnboxingMethods;

public abstract class EnumSwitchMaps {
    /**
     * Maps index to case as 3→1, 2→2, 0→3, 4→4 and 1→5. For example, looking up index 0 yields 3,
     * and any index not listed, such as 5 if the table is longer, yields 0.
     */
    public static final int[] callStateMap;
    /**
     * Maps index 1→1, 2→2 and 0→3, so index 0 yields the last case, 3.
     */
    public static final int[] audioModeMap;
    /**
     * Maps each index to itself plus one: 0→1, 1→2, 2→3.
     */
    public static final int[] routeMap;
    /**
     * Indices 0 to 16 map to the index plus one (index 5 yields 6), and indices 31 to 35 map to
     * themselves. Index 18 yields 18, indices 19 to 27 yield 22 to 30, and indices 28 to 30 yield
     * 19 to 21.
     */
    public static final int[] errorCodeMap;

    static {
        // Table sizes come from the length of the array that EnumUnboxingMethods.values returns. An index at or past
        // that length throws ArrayIndexOutOfBoundsException, which these catches do not handle, so
        // class initialization fails.
        callStateMap = new int[EnumUnboxingMethods.values(5).length];
        try {
            callStateMap[3] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            callStateMap[2] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            callStateMap[0] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            callStateMap[4] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            callStateMap[1] = 5;
        } catch (NoSuchFieldError unused) {
        }

        // The table needs at least 3 entries, because index 2 is written.
        audioModeMap = new int[EnumUnboxingMethods.values(3).length];
        try {
            audioModeMap[1] = 1;
        } catch (NoSuchFieldError unused) {

        }
        try {
            audioModeMap[2] = 2;
        } catch (NoSuchFieldError unused) {

        }
        try {
            audioModeMap[0] = 3;
        } catch (NoSuchFieldError unused) {

        }

        // This table also needs at least 3 entries.
        routeMap = new int[EnumUnboxingMethods.values(3).length];
        try {
            routeMap[0] = 1;
        } catch (NoSuchFieldError unused) {

        }
        try {
            routeMap[1] = 2;
        } catch (NoSuchFieldError unused) {

        }
        try {
            routeMap[2] = 3;
        } catch (NoSuchFieldError unused) {

        }

        // The table needs at least 36 entries, because the highest index written is 35.
        errorCodeMap = new int[EnumUnboxingMethods.values(36).length];
        try {
            errorCodeMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[6] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[7] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[8] = 9;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[9] = 10;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[10] = 11;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[11] = 12;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[12] = 13;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[13] = 14;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[14] = 15;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[15] = 16;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[16] = 17;
        } catch (NoSuchFieldError unused) {
        }
        // Index 17 is skipped, since the writes jump from 16 to 18, so errorCodeMap[17] stays 0.
        try {
            errorCodeMap[18] = 18;
        } catch (NoSuchFieldError unused) {
        }
        // These writes are out of index order: indices 28 to 30 get cases 19 to 21 here, before
        // indices 19 to 27 get cases 22 to 30.
        try {
            errorCodeMap[28] = 19;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[29] = 20;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[30] = 21;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[19] = 22;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[20] = 23;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[21] = 24;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[22] = 25;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[23] = 26;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[24] = 27;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[25] = 28;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[26] = 29;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[27] = 30;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[31] = 31;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[32] = 32;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[33] = 33;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[34] = 34;
        } catch (NoSuchFieldError unused) {
        }
        try {
            errorCodeMap[35] = 35;
        } catch (NoSuchFieldError unused) {
        }
    }
}
