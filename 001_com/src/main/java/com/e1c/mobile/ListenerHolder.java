package com.e1c.mobile;

import java.util.ArrayList;

/**
 * Holds frame listeners; the list is also the lock its readers take.
 */
public class ListenerHolder {
    public final Object listeners = new ArrayList();
}
