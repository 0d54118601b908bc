package com.e1c.mobile.videocalls;

/**
 * Ends a call path that is not supported here; fail never returns normally.
 */
public final class Errors {
    private Errors() {
    }

    public static void fail() {
        throw new UnsupportedOperationException();
    }
}
