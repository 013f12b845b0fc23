/*
 * Keeps all of a sticker's geometry in one Matrix from bitmap coordinates to view coordinates.
 * placeInCentre resets it, drags append translations, and the corner handle appends scale and
 * rotation about the sticker's centre; hit tests map points forward for the handles and backward
 * for the body. ACTION_DOWN picks a mode and reports onTop, and onEdit when the sticker was not in
 * edit mode. ACTION_MOVE applies the change from the previous touch point, and ACTION_UP calls
 * onDeleteClick only when the press both began and ended on the delete handle. Handles are drawn
 * and hit only while isInEdit, which is set from outside through setInEdit.
 */
package com.pelletia.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the picture. The view fills its container and draws its bitmap through a
 * matrix; in edit mode it also draws a frame, a delete handle on the top left corner and a
 * scale/rotate handle on the bottom right one. A touch that misses the sticker and its handles
 * is not consumed, so it reaches the sticker below.
 */
public class StickerView extends View {
    /**
     * Mode of the current gesture, chosen on ACTION_DOWN and back to NONE on ACTION_UP.
     */
    private static final int NONE = 0, MOVE = 1, ZOOM_ROTATE = 2, DELETE = 3;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Bitmap filtering smooths the sticker once it is scaled or rotated.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint zoomRotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handle radius is 12 dp in pixels, used for drawing and hit testing alike: at density 2
     * it is 24 px.
     */
    private final float handleRadius;
    private boolean isInEdit;
    private int mode = NONE;
    /**
     * Previous touch point, updated after every handled event so ACTION_MOVE can work from the
     * last position.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.BLACK);
        deletePaint.setColor(Color.RED);
        zoomRotatePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A new bitmap discards any earlier move, scale or rotation.
        placeInCentre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recentring on every size change also drops whatever the user did to the sticker.
        placeInCentre();
    }

    /**
     * scales the bitmap to half the view's shorter side and centres it
     */
    private void placeInCentre() {
        // Before layout the width is 0 and there is nothing to centre in; onSizeChanged calls this
        // again once sized.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        // For a 1000x500 view and a 200x100 bitmap: the shorter side 500, halved to 250, divided
        // by the longer bitmap side 200, gives 1.25, so the sticker is drawn 250x125 and moved by
        // (375, 187.5).
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
    }

    /**
     * the sticker's corners on the view, clockwise from the top left: x0, y0, ... x3, y3
     */
    private float[] corners() {
        // Mapping the corners through the full matrix follows the rotation too, so the points can
        // form a turned rectangle.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onHandle(float[] corners, int corner, float x, float y) {
        // Corner 0 is the top left (delete) and corner 2 the bottom right (scale and rotate); a
        // handle is hit only in edit mode, where it is drawn.
        return isInEdit && Math.hypot(x - corners[2 * corner], y - corners[2 * corner + 1]) <= handleRadius;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse takes a view point back into bitmap coordinates, so a plain rectangle test
        // also works for a rotated or scaled sticker.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // j wraps from 3 back to 0, closing the frame with its fourth side.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            // c[0], c[1] is the top left corner and c[4], c[5] the bottom right one, matching the
            // handles onTouchEvent tests.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, zoomRotatePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Without a bitmap touches are not consumed and pass to the view below.
            return false;
        }
        float x = event.getX(), y = event.getY();
        // Corners are taken before any change in this event, so hit tests and the centre refer to
        // the sticker as it was drawn last.
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the body, so a press on a handle that also lies over
                // the sticker picks the handle.
                if (onHandle(c, 0, x, y)) {
                    mode = DELETE;
                } else if (onHandle(c, 2, x, y)) {
                    mode = ZOOM_ROTATE;
                } else if (onSticker(x, y)) {
                    mode = MOVE;
                } else {
                    // Not consuming ACTION_DOWN means the rest of this gesture is not sent here,
                    // and the touch goes on to the view below.
                    return false;
                }
                if (operationListener != null) {
                    // onTop is reported on every accepted press; onEdit only when this sticker was
                    // not yet in edit mode.
                    operationListener.onTop(this);
                    if (!isInEdit) {
                        operationListener.onEdit(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The translation is added in view coordinates, so the sticker follows the
                    // finger whatever its scale or rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    // turns and scales about the centre, following the handle
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // The ratio of the handle's distances from the centre: moving from 50 px to 75
                    // px away scales by 1.5.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    // The change of the handle's angle around the centre; since view y grows
                    // downward, moving from right of the centre to straight below it is +90
                    // degrees, a clockwise turn on screen.
                    double angle = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(scale, scale, cx, cy);
                    // Both changes are about the same point, so the centre stays where it is.
                    matrix.postRotate((float) Math.toDegrees(angle), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Requiring the release on the handle too lets a press that is dragged off the
                // delete handle cancel.
                if (mode == DELETE && onHandle(c, 0, x, y) && operationListener != null) {
                    operationListener.onDeleteClick(this);
                }
                mode = NONE;
                break;
        }
        // Also set on ACTION_DOWN, so the first ACTION_MOVE measures from the press point.
        lastX = x;
        lastY = y;
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Callbacks to the owner: onTop and onEdit on an accepted press, onDeleteClick on a release
     * over the delete handle.
     */
    public interface OperationListener {
        void onDeleteClick(StickerView stickerView);

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
