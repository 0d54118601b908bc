package com.e1c.mobile;

import android.util.SparseArray;

/**
 * The peers of the calls by peer id: their sessions (connections) and the remote media attached to them.
 */
public final class PeerRegistry {
    private static final PeerRegistry instance = new PeerRegistry();

    public final SparseArray<Object> connections = new SparseArray<>();
    public final SparseArray<PeerMedia> media = new SparseArray<>();

    public static PeerRegistry getInstance() {
        return instance;
    }
}
