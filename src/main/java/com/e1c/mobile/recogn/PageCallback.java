package com.e1c.mobile.recogn;

/**
 * Link from the page strip (GalleryAdapter) to the screen that handles a selection; the adapter
 * reads target when a page is selected.
 */
public final class PageCallback {

    public final int mode;
    public final Object target;

    public PageCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
