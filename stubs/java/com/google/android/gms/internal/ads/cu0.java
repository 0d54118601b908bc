// Stand-in for the ads SDK's immutable list type (cu0), used here only as the List<String> it is.
package com.google.android.gms.internal.ads;

import java.util.AbstractList;

public class cu0 extends AbstractList<String> {
    private final String[] items;

    public cu0(String... items) {
        this.items = items.clone();
    }

    @Override
    public String get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
