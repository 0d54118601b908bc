package com.e1c.mobile;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Threads the app's classes hand work to.
 */
public final class AppExecutors {
    public static final Executor background = Executors.newSingleThreadExecutor();

    private AppExecutors() {
    }
}
