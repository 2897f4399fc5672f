/*
 * An ImageView drawn through its own Matrix. Every touch event goes to a ScaleGestureDetector, and
 * each scale step multiplies the matrix by that step's factor around the pinch focus. Zoom
 * therefore accumulates within a gesture and across gestures. The code sets no upper or lower
 * limit on the scale.
 */
package com.norviza.meeting.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms.
 */
public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleGestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With any scale type other than MATRIX, setImageMatrix would have no visible effect.
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        // Returning true claims every touch, so the detector keeps receiving the later events of a
        // gesture; no click handling happens here.
        return true;
    }
}
