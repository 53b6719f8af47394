// Stands in for PhotoView 1.x's uk.co.senab.photoview.PhotoViewAttacher (not served here): pinch
// zoom, pan, double-tap zoom and fling of an ImageView through its image Matrix, on the tree's own
// app.gesture detectors. Zooms are not animated.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

import app.gesture.GestureDetector2;
import app.gesture.GestureListener;
import app.gesture.MultiTouchDetectorFactory;

public class PhotoViewAttacher implements View.OnTouchListener, GestureListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * These equal PhotoView's default minimum, medium and maximum scales, but they are fixed here,
     * while PhotoView lets setters such as setMaximumScale change them.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector2 scaleDragDetector;
    private final GestureDetector tapDetector;
    private final OverScroller scroller;
    // The image fitted into the view, the user's zoom and pan on top of it, and the two combined.
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private OnViewTapListener viewTapListener;
    private int viewWidth;
    private int viewHeight;
    private boolean atLeftEdge = true;
    private boolean atRightEdge = true;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = MultiTouchDetectorFactory.newInstance(context, this);
        scroller = new OverScroller(context);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                setScale(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE, e.getX(), e.getY(), true);
                return true;
            }
        });
        updateBaseMatrix();
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        suppMatrix.setScale(scale, scale, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pager gets the touch back only when a drag reaches an edge (onDrag)
                v.getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getScale() < MIN_SCALE) {
                    RectF r = displayRect();
                    setScale(MIN_SCALE, r.centerX(), r.centerY(), true);
                }
                break;
        }
        tapDetector.onTouchEvent(ev);
        scaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scaleDragDetector.isScaling()) return;
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        if (atLeftEdge && atRightEdge || atLeftEdge && dx >= 1f || atRightEdge && dx <= -1f) {
            imageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (getScale() < MAX_SCALE || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (imageView.getDrawable() == null) return;
        RectF r = displayRect();
        int fromX = Math.round(-r.left);
        int fromY = Math.round(-r.top);
        int maxX = r.width() > viewWidth ? Math.round(r.width() - viewWidth) : fromX;
        int maxY = r.height() > viewHeight ? Math.round(r.height() - viewHeight) : fromY;
        int minX = r.width() > viewWidth ? 0 : fromX;
        int minY = r.height() > viewHeight ? 0 : fromY;
        if (fromX == maxX && fromY == maxY) return;
        scroller.fling(fromX, fromY, Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY);
        imageView.postOnAnimation(new Runnable() {
            private int lastX = fromX;
            private int lastY = fromY;

            @Override
            public void run() {
                if (!scroller.computeScrollOffset()) return;
                suppMatrix.postTranslate(lastX - scroller.getCurrX(), lastY - scroller.getCurrY());
                checkAndDisplayMatrix();
                lastX = scroller.getCurrX();
                lastY = scroller.getCurrY();
                imageView.postOnAnimation(this);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // Only a change of size refits the image, so a new drawable set at the same size keeps the
        // old fit. PhotoView compares all four edges of the view and also offers update() for a
        // new drawable.
        if (imageView.getWidth() != viewWidth || imageView.getHeight() != viewHeight) {
            updateBaseMatrix();
        }
    }

    // Fits the image in the view, centred, and drops the user's zoom.
    private void updateBaseMatrix() {
        viewWidth = imageView.getWidth();
        viewHeight = imageView.getHeight();
        Drawable d = imageView.getDrawable();
        if (d == null) return;
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private RectF displayRect() {
        Drawable d = imageView.getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    // Keeps the image over the view (centred where it is smaller), notes which edges it touches,
    // and shows it.
    private void checkAndDisplayMatrix() {
        if (imageView.getDrawable() == null) return;
        RectF r = displayRect();
        float dx = 0;
        float dy = 0;
        if (r.height() <= viewHeight) dy = (viewHeight - r.height()) / 2 - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < viewHeight) dy = viewHeight - r.bottom;
        atLeftEdge = atRightEdge = false;
        if (r.width() <= viewWidth) {
            dx = (viewWidth - r.width()) / 2 - r.left;
            atLeftEdge = atRightEdge = true;
        } else if (r.left > 0) {
            dx = -r.left;
            atLeftEdge = true;
        } else if (r.right < viewWidth) {
            dx = viewWidth - r.right;
            atRightEdge = true;
        }
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
