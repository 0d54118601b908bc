/*
 * Pans the image and edits a polygon over it in response to touches on a PolygonImageView, moving
 * either a single vertex or a whole side. On ACTION_DOWN a hit test against the view's vertex and
 * edge handles, which are in touch coordinates, picks what to drag and sets the view's state.
 * ACTION_MOVE then either translates the shared image matrix or moves image-space vertices,
 * validates the result with isQuadValid(), and on success remaps the handles and commits. Invalid
 * moves are rolled back from saved copies, so the polygon seen by the view only changes after a
 * check passes.
 */
package com.e1c.mobile.recogn;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * Обработчик касаний для {@link PolygonImageView}: перемещение изображения и
 * редактирование полигона (перенос вершин и сторон).
 */
public final class PolygonTouchHandler implements View.OnTouchListener {
    /**
     * The view owns all shared state read and written here: vertices in image coordinates, vertex
     * and edge handles in touch coordinates, the active vertex or edge, the state code and the
     * image matrix.
     */
    public final PolygonImageView imageView;

    /**
     * Touch position the current move delta is measured from; it is updated only in the pan and
     * edit branches of ACTION_MOVE.
     */
    public final PointF lastTouch = new PointF();
    /**
     * Scratch line objects and points reused on every move event, so no objects are created while
     * dragging a side.
     */
    public final LineCoefficients lineBefore = new LineCoefficients();
    public final LineCoefficients lineEdge = new LineCoefficients();
    public final LineCoefficients lineAfter = new LineCoefficients();
    public final LineCoefficients workLine = new LineCoefficients();
    public final PointF hitP = new PointF();
    public final PointF hitQ = new PointF();
    /**
     * Copies of vertices taken before moveVertex so an invalid result can be put back.
     */
    public final PointF savedP = new PointF();
    public final PointF savedQ = new PointF();

    public PolygonTouchHandler(PolygonImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Задаёт прямую по двум точкам A и B в виде a*y + b*x + c = 0.
     * @param A первая точка на прямой
     * @param B вторая точка на прямой
     * @param res выходной параметр с коэффициентами уравнения прямой
     */
    public static void lineThrough(PointF A, PointF B, LineCoefficients res) {
        // Direction vector (dx, dy) gives a = dx and b = -dy, and c makes A satisfy the equation;
        // for A=(0,0), B=(2,2) this yields a=2, b=-2, c=0, i.e. 2y - 2x = 0, the line y = x.
        final double aA = B.x - A.x;
        final double bA = -(B.y - A.y);
        final double cA = -bA * A.x - aA * A.y;
        res.a = aA;
        res.b = bA;
        res.c = cA;
    }

    /**
     * Нахождение пересечения двух прямых вида a*y + b*x + c = 0
     * @param lineCoeffs1 коэффициенты первой прямой
     * @param lineCoeffs2 коэффициенты второй прямой
     * @param res результат пересечения
     */
    public static void intersect(LineCoefficients lineCoeffs1, LineCoefficients lineCoeffs2, PointF res) {
        double x, y;
        // A zero a means the second line's two points share an x, so it is vertical and x is read
        // straight from it, with y taken from the first line.
        if (lineCoeffs2.a == 0) {
            x = -lineCoeffs2.c / lineCoeffs2.b;
            y = (-lineCoeffs1.c - lineCoeffs1.b * x) / lineCoeffs1.a;
        } else {
            // Solved by elimination of y; for line1 y=x (a=2, b=-2, c=0) and line2 y=1 (a=1, b=0,
            // c=-1): x = (-1*2 - 0*1)/(-2*1 - 2*0) = 1, then y = (1 - 0)/1 = 1.
            x = (lineCoeffs2.c * lineCoeffs1.a - lineCoeffs1.c * lineCoeffs2.a) / (lineCoeffs1.b * lineCoeffs2.a - lineCoeffs1.a * lineCoeffs2.b);
            y = (-lineCoeffs2.c - lineCoeffs2.b * x) / lineCoeffs2.a;
        }
        res.x = (float) x;
        res.y = (float) y;
    }

    /**
     * Проверяет, является ли текущий полигон выпуклым, с вершинами в пределах изображения
     * и с минимальным расстоянием между вершинами.
     * @return {@code true} при соблюдении всех условий
     */
    public final boolean isQuadValid() {
        int shiftLen = imageView.vertices.length;

        // проверяем, что вершины лежат в пределах изображения и не слишком близки друг к другу
        for (int shift = 0; shift < shiftLen; ++shift) {
            final PointF p = imageView.vertices[shift];

            // Written as negated comparisons, so a NaN coordinate also fails the bounds check.
            if (!(p.x >= 0) || !(p.y >= 0)
                    || !(p.x <= imageView.getDrawable().getIntrinsicWidth()) || !(p.y <= imageView.getDrawable().getIntrinsicHeight())) {
                return false;
            }

            // Each pair is checked once; vertices closer than twice the touch radius are rejected
            // so their handles cannot overlap.
            for (int j = shift + 1; j < shiftLen; ++j) {
                final double dx = p.x - imageView.vertices[j].x;
                final double dy = p.y - imageView.vertices[j].y;
                final double distance = Math.sqrt(dy * dy + dx * dx);
                if (distance < imageView.touchRadius * 2.0f) {
                    return false;
                }
            }
        }

        // проверяем, что все углы повёрнуты в одну сторону и среди них нет развёрнутых
        final int positionCount = imageView.vertices.length;
        Boolean clockwise = null;
        for (int i = 0; i < positionCount; i++) {
            final PointF b = imageView.vertices[i];
            final PointF a = imageView.vertices[(i + positionCount - 1) % positionCount];
            final PointF c = imageView.vertices[(i + 1) % positionCount];
            // Angle at vertex b between the rays to its previous and next vertices; adding 2π
            // before the modulo brings it into [0, 2π).
            final double ang = Math.atan2(a.y - b.y, a.x - b.x) - Math.atan2(c.y - b.y, c.x - b.x);
            final double angle = (ang + 2 * Math.PI) % (2 * Math.PI);
            // For the square (0,0),(1,0),(1,1),(0,1) at b=(1,0) the difference is π - π/2 = π/2,
            // not above π, and each other corner gives the same side, so the polygon passes.
            final boolean cClockwise = angle > Math.PI;
            // Exactly π means three collinear vertices, and a turn on the other side from the
            // first vertex means a concave polygon; either fails.
            if (angle == Math.PI) {
                return false;
            } else if (clockwise == null) {
                clockwise = cClockwise;
            } else if (cClockwise != clockwise) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final Matrix imageMatrix = imageView.matrix;
        // Both detectors see every event before the state check, so scaling and gestures run in
        // any state.
        imageView.scaleDetector.onTouchEvent(event);
        imageView.gestureDetector.onTouchEvent(event);
        // режимы: 0 - нет действия, 1 - перемещение изображения, 2 - редактирование полигона
        if ((imageView.state == 0) || (imageView.state == 1)
                || (imageView.state == 2) || (imageView.state == 4)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouch.set(event.getX(), event.getY());
                    // A touch during a fling stops it and resets the fling target's state to 0.
                    if ((imageView.flingRunnable != null) && ((imageView.flingRunnable).scroller != null)) {
                        PolygonImageView.setState((PolygonImageView) (imageView.flingRunnable).target, 0);
                        ((OverScroller) (imageView.flingRunnable).scroller).forceFinished(true);
                    }

                    final float x = event.getX();
                    final float y = event.getY();
                    if (imageView.vertices != null) {
                        imageView.activeVertex = -1;
                        imageView.activeEdge = -1;
                        // Starting the minimum at the touch radius makes touches farther than that
                        // from every handle select nothing.
                        double minDist = imageView.touchRadius;
                        for (int k = 0; k < imageView.vertexHandles.length; ++k) {
                            final double dx = imageView.vertexHandles[k].x - x;
                            final double dy = imageView.vertexHandles[k].y - y;
                            final double dist = Math.sqrt(dy * dy + dx * dx);
                            if (dist < minDist) {
                                imageView.activeVertex = k;
                                minDist = dist;
                            }
                        }

                        // Edges share the same running minimum, so an edge handle wins only when
                        // strictly closer than the best vertex handle, and winning clears the
                        // vertex choice.
                        for (int k = 0; k < imageView.edgeHandles.length; ++k) {
                            final double dx = imageView.edgeHandles[k].x - x;
                            final double dy = imageView.edgeHandles[k].y - y;
                            final double dist = Math.sqrt(dy * dy + dx * dx);
                            if (dist < minDist) {
                                imageView.activeEdge = k;
                                imageView.activeVertex = -1;
                                minDist = dist;
                            }
                        }
                    }

                    // A selected handle starts polygon editing (state 2); anything else starts
                    // panning (state 1).
                    PolygonImageView.setState(imageView, (imageView.activeVertex > -1) || (imageView.activeEdge > -1)
                            ? 2
                            : 1);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    PolygonImageView.setState(imageView, 0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float dx = event.getX() - lastTouch.x;
                    final float dy = event.getY() - lastTouch.y;
                    if (imageView.state == 1) {
                        // Each axis is translated only when the image overflows the view on that
                        // axis by more than its slop.
                        final float dxmod = PolygonImageView.getHorizontalOverflow(imageView) > imageView.horizontalSlop ? dx : 0;
                        final float dymod = PolygonImageView.getVerticalOverflow(imageView) > imageView.verticalSlop ? dy : 0;
                        imageMatrix.postTranslate(dxmod, dymod);
                        imageView.update();
                        lastTouch.set(event.getX(), event.getY());
                    } else if (imageView.state == 2) {
                        if (imageView.vertices != null) {
                            // двигаем вершину полигона
                            if (imageView.activeVertex > -1) {
                                final PointF lastTouchHandle = imageView.vertexHandles[imageView.activeVertex];
                                // The new position is the handle plus the finger delta, in touch
                                // coordinates.
                                savedP.set(imageView.vertices[imageView.activeVertex]);
                                imageView.moveVertex(lastTouchHandle.x + dx, lastTouchHandle.y + dy, true, imageView.vertices[imageView.activeVertex]);
                                if (isQuadValid()) {
                                    final PointF np = imageView.vertices[imageView.activeVertex];
                                    // пересчитываем координаты точек в локальной системе
                                    imageView.mapToHandle(np.x, np.y, lastTouchHandle);
                                    imageView.commit();
                                    imageView.invalidate();
                                } else {
                                    imageView.vertices[imageView.activeVertex].set(savedP);
                                }
                            } else {
                                if (imageView.activeEdge > -1) {
                                    // двигаем сторону полигона
                                    final int index2 = (imageView.activeEdge + 1) % imageView.vertexHandles.length;
                                    final PointF mv = imageView.edgeHandles[imageView.activeEdge];
                                    final PointF T0 = imageView.vertexHandles[imageView.activeEdge];
                                    final PointF T01 = imageView.vertexHandles[(imageView.activeEdge + 3) % imageView.vertexHandles.length];
                                    final PointF T1 = imageView.vertexHandles[index2];
                                    final PointF T2 = imageView.vertexHandles[(imageView.activeEdge + 2) % imageView.vertexHandles.length];

                                    lineThrough(T01, T0, lineBefore);
                                    lineThrough(T0, T1, lineEdge);
                                    lineThrough(T1, T2, lineAfter);

                                    // через точку касания проводим прямую, параллельную стороне T0T1; её пересечения с соседними сторонами - новые вершины
                                    final float cross_x = mv.x + dx;
                                    final float cross_y = mv.y + dy;

                                    // The working line keeps the side's a and b, so it is parallel
                                    // to T0T1, and c is chosen so the dragged edge point (cross_x,
                                    // cross_y) satisfies a*y + b*x + c = 0.
                                    final double ac = lineEdge.a;
                                    final double bc = lineEdge.b;
                                    final double cc = cross_y * -lineEdge.a - lineEdge.b * cross_x;
                                    workLine.a = ac;
                                    workLine.b = bc;
                                    workLine.c = cc;

                                    // Where the parallel line meets the neighbouring sides are the
                                    // new ends of the dragged side, so those sides keep their
                                    // direction.
                                    intersect(lineBefore, workLine, hitP);
                                    intersect(lineAfter, workLine, hitQ);

                                    savedP.set(imageView.vertices[imageView.activeEdge]);
                                    savedQ.set(imageView.vertices[index2]);
                                    imageView.moveVertex(hitP.x, hitP.y, false, imageView.vertices[imageView.activeEdge]);
                                    imageView.moveVertex(hitQ.x, hitQ.y, false, imageView.vertices[index2]);

                                    if (isQuadValid()) {
                                        final PointF np1 = imageView.vertices[imageView.activeEdge];
                                        // пересчитываем координаты точек в локальной системе
                                        imageView.mapToHandle(np1.x, np1.y, T0);
                                        final PointF np2 = imageView.vertices[index2];
                                        imageView.mapToHandle(np2.x, np2.y, T1);
                                        imageView.commit();
                                        // The edge handle is reset from edgePoints after commit()
                                        // rather than from the touch point, so this step must stay
                                        // after that call.
                                        final PointF lastTouchCross = imageView.edgePoints[imageView.activeEdge];
                                        imageView.mapToHandle(lastTouchCross.x, lastTouchCross.y, mv);
                                        imageView.invalidate();
                                    } else {
                                        // On rejection both ends are restored together; lastTouch
                                        // is still advanced below, so the rejected delta is
                                        // dropped rather than accumulated.
                                        imageView.vertices[imageView.activeEdge].set(savedP);
                                        imageView.vertices[index2].set(savedQ);
                                    }
                                }
                            }
                        }
                        lastTouch.set(event.getX(), event.getY());
                    }
                    break;
                }
            }
        }
        // The matrix is reapplied on every event, which also covers changes made by the scale and
        // gesture detectors.
        imageView.setImageMatrix(imageMatrix);
        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

}
