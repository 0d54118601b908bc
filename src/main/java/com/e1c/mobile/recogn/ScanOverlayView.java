package com.e1c.mobile.recogn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Drawn over the camera preview: the document outline the recogniser found (boxContour) and the
 * sight frame (sightContour), each a closed polygon of x, y pairs in view pixels.
 */
public final class ScanOverlayView extends View {

    public float[] boxContour;
    public float[] sightContour;
    public final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScanOverlayView(Context context) {
        super(context);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(stroke);
        sightPaint.setStyle(Paint.Style.STROKE);
        sightPaint.setStrokeWidth(stroke);
    }

    public void setCurrentBoxColor(int color) {
        boxPaint.setColor(color);
    }

    public void setSightBoxColor(int color) {
        sightPaint.setColor(color);
    }

    /**
     * Scales points given in a srcWidth x srcHeight image to this view's size. Returns null when
     * there are no points or the source size is empty.
     */
    public float[] transform(float[] points, int srcWidth, int srcHeight) {
        if (points == null || points.length < 2 || srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }
        float sx = getWidth() / (float) srcWidth;
        float sy = getHeight() / (float) srcHeight;
        float[] result = new float[points.length & ~1];
        for (int i = 0; i < result.length; i += 2) {
            result[i] = points[i] * sx;
            result[i + 1] = points[i + 1] * sy;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPolygon(canvas, sightContour, sightPaint);
        drawPolygon(canvas, boxContour, boxPaint);
    }

    private static void drawPolygon(Canvas canvas, float[] points, Paint paint) {
        if (points == null) {
            return;
        }
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
