// Stand-in for Play services' RemoteCall (not served), as MultiTypeHandler implements it.
package com.google.android.gms.common.api.internal;

public interface RemoteCall {
    void accept(Object client, Object completion);
}
