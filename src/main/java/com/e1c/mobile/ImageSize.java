package com.e1c.mobile;

/** A width and height in pixels, with the number of images of that size. */
public final class ImageSize {

    public final int width;
    public final int height;
    public final int count;

    public ImageSize(int width, int height, int count) {
        this.width = width;
        this.height = height;
        this.count = count;
    }
}
