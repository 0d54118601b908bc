// Stand-in for a Play services deferred lifecycle holder (renamed).
package com.google.android.gms.internal.ads;

public class hc {
    public Object k;
    public Object l;
    public Object m = new java.util.LinkedList();
}
