package com.e1c.mobile.recogn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a page image fitted to the view, with pinch, double-tap and fling zoom and pan. With a
 * contour set (setContour: four x, y pairs in image pixels) it is the crop editor: the polygon is
 * drawn over the image and its corners and sides are dragged (PolygonTouchHandler).
 * States: 0 idle, 1 pan, 2 polygon edit, 3 zoom, 4 fling.
 */
public class PolygonImageView extends ImageView {

    public final Matrix matrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public int state;
    public float currentZoom = 1f;
    public FlingRunnable flingRunnable;
    public int viewWidth;
    public int viewHeight;
    public float horizontalSlop = 1f;
    public float verticalSlop = 1f;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    /** Corners in image pixels; null while no contour is set. */
    public PointF[] vertices;
    /** Corners and side midpoints in view pixels, where they are grabbed. */
    public PointF[] vertexHandles;
    public PointF[] edgeHandles;
    /** Side midpoints in image pixels, kept by commit. */
    public PointF[] edgePoints;
    public int activeVertex = -1;
    public int activeEdge = -1;
    public final float touchRadius;

    private final Paint polygonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable fittedDrawable;

    public PolygonImageView(Context context) {
        super(context);
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
        polygonPaint.setStyle(Paint.Style.STROKE);
        polygonPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        polygonPaint.setColor(0xFF3F9FFF);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                setState(PolygonImageView.this, 3);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                setState(PolygonImageView.this, 0);
            }
        });
        gestureDetector = new GestureDetector(context, new ImageGestureListener(this, 0));
        setOnTouchListener(new PolygonTouchHandler(this));
    }

    /**
     * Shows the image sized in its own pixels, the contour's units, at any screen density (a file's
     * drawable is otherwise scaled from the bitmap's density), as the strip's thumbnails are.
     */
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) getDrawable();
            d.setTargetDensity(d.getBitmap().getDensity());
            setImageDrawable(null);
            setImageDrawable(d);
        }
    }

    public static void setState(PolygonImageView view, int state) {
        view.state = state;
    }

    public static float getImageWidth(PolygonImageView view) {
        Drawable d = view.getDrawable();
        view.matrix.getValues(view.matrixValues);
        return d == null ? 0 : d.getIntrinsicWidth() * view.matrixValues[Matrix.MSCALE_X];
    }

    public static float getImageHeight(PolygonImageView view) {
        Drawable d = view.getDrawable();
        view.matrix.getValues(view.matrixValues);
        return d == null ? 0 : d.getIntrinsicHeight() * view.matrixValues[Matrix.MSCALE_Y];
    }

    public static float getHorizontalOverflow(PolygonImageView view) {
        return getImageWidth(view) - view.viewWidth;
    }

    public static float getVerticalOverflow(PolygonImageView view) {
        return getImageHeight(view) - view.viewHeight;
    }

    public void setContour(float[] contour) {
        if (contour == null || contour.length < 8) {
            vertices = null;
        } else {
            vertices = new PointF[4];
            vertexHandles = new PointF[4];
            edgeHandles = new PointF[4];
            edgePoints = new PointF[4];
            for (int i = 0; i < 4; i++) {
                vertices[i] = new PointF(contour[2 * i], contour[2 * i + 1]);
                vertexHandles[i] = new PointF();
                edgeHandles[i] = new PointF();
                edgePoints[i] = new PointF();
            }
            commit();
        }
        invalidate();
    }

    /** The contour as edited, a new array of four x, y pairs in image pixels, or null. */
    public float[] getContour() {
        if (vertices == null) {
            return null;
        }
        float[] contour = new float[8];
        for (int i = 0; i < 4; i++) {
            contour[2 * i] = vertices[i].x;
            contour[2 * i + 1] = vertices[i].y;
        }
        return contour;
    }

    /** Maps a view point into the image; with clamp it is kept inside the image. */
    public void moveVertex(float viewX, float viewY, boolean clamp, PointF outImagePoint) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {viewX, viewY};
        inverse.mapPoints(point);
        Drawable d = getDrawable();
        if (clamp && d != null) {
            point[0] = Math.max(0, Math.min(point[0], d.getIntrinsicWidth()));
            point[1] = Math.max(0, Math.min(point[1], d.getIntrinsicHeight()));
        } else if (d != null) {
            // a point on the image's edge stays on it, off it only by the map's rounding
            point[0] = onEdge(point[0], d.getIntrinsicWidth());
            point[1] = onEdge(point[1], d.getIntrinsicHeight());
        }
        outImagePoint.set(point[0], point[1]);
    }

    private static float onEdge(float value, int size) {
        return Math.abs(value) < 0.01f ? 0 : Math.abs(value - size) < 0.01f ? size : value;
    }

    /** Maps an image point into the view. */
    public void mapToHandle(float imageX, float imageY, PointF outViewPoint) {
        float[] point = {imageX, imageY};
        matrix.mapPoints(point);
        outViewPoint.set(point[0], point[1]);
    }

    /** Recomputes the side midpoints and every handle from the corners. */
    public void commit() {
        if (vertices == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            PointF a = vertices[i];
            PointF b = vertices[(i + 1) % 4];
            edgePoints[i].set((a.x + b.x) / 2, (a.y + b.y) / 2);
            mapToHandle(a.x, a.y, vertexHandles[i]);
            mapToHandle(edgePoints[i].x, edgePoints[i].y, edgeHandles[i]);
        }
    }

    /** Keeps the image on screen after a pan and moves the handles with it. */
    public void update() {
        fixTranslation();
        setImageMatrix(matrix);
        commit();
        invalidate();
    }

    /** Centres the image along an axis where it is smaller than the view, else keeps its edges outside the view. */
    public void fixTranslation() {
        matrix.getValues(matrixValues);
        float dx = fix(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth(this));
        float dy = fix(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight(this));
        matrix.postTranslate(dx, dy);
        commit();
    }

    private static float fix(float translation, int viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2 - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        return translation < viewSize - imageSize ? viewSize - imageSize - translation : 0;
    }

    /** Zooms by factor about a view point, between the fitted size and five times it. */
    public void zoom(float factor, float focusX, float focusY) {
        float zoom = Math.max(1f, Math.min(currentZoom * factor, 5f));
        float applied = zoom / currentZoom;
        currentZoom = zoom;
        matrix.postScale(applied, applied, focusX, focusY);
        update();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if (d != null && (changed || d != fittedDrawable) && right > left && bottom > top) {
            fittedDrawable = d;
            viewWidth = right - left;
            viewHeight = bottom - top;
            float scale = Math.min(viewWidth / (float) d.getIntrinsicWidth(), viewHeight / (float) d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            currentZoom = 1f;
            update();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vertices != null) {
            Path path = new Path();
            path.moveTo(vertexHandles[0].x, vertexHandles[0].y);
            for (int i = 1; i < 4; i++) {
                path.lineTo(vertexHandles[i].x, vertexHandles[i].y);
            }
            path.close();
            canvas.drawPath(path, polygonPaint);
            for (PointF handle : vertexHandles) {
                canvas.drawCircle(handle.x, handle.y, touchRadius / 2, polygonPaint);
            }
        }
    }
}
