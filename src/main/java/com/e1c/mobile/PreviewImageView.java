package com.e1c.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** The review of a shot: the image fitted to the view and centred, flipped when its drawable is auto-mirrored. */
public class PreviewImageView extends ImageView {
    public Bitmap cachedImage;
    public float scale = 1;

    public PreviewImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    /** Scales the image to fit the view. */
    public void resetScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return;
        }
        scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
    }

    /** Places the scaled image in the middle of the view. */
    public void centerImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float w = drawable.getIntrinsicWidth() * scale;
        float h = drawable.getIntrinsicHeight() * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(drawable.isAutoMirrored() ? -scale : scale, scale);
        matrix.postTranslate(drawable.isAutoMirrored() ? (getWidth() + w) / 2 : (getWidth() - w) / 2, (getHeight() - h) / 2);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
        centerImage();
    }
}
