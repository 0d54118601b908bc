package com.e1c.mobile;

/**
 * A source of video frames for a call; kind 0 is the screen.
 */
public abstract class CapturerBase {
    public final int kind;

    public CapturerBase(int kind) {
        this.kind = kind;
    }
}
