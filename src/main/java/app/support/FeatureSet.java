package app.support;

import java.util.Arrays;
import java.util.HashSet;

import app.support.n_2;

public abstract class FeatureSet {
    /**
     * Filled once at class load; duplicate names collapse into one entry.
     */
    public static final HashSet features = new HashSet<>(Arrays.asList(n_2.a.b()));
}
