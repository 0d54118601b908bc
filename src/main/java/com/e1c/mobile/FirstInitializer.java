package com.e1c.mobile;

// Read by classes that need it initialised before they run.
public final class FirstInitializer {
    public static int value;
}
