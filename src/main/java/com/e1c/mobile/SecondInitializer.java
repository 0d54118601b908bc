package com.e1c.mobile;

// Read by classes that need it initialised before they run.
public final class SecondInitializer {
    public static int value;
}
