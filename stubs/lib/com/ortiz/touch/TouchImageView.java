// Stand-in for the TouchImageView library view: an ImageView whose picture zooms with a pinch.
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Shows its picture fitted and centred; a pinch zooms it (1x to 4x of the fitted size) around the
 * fingers, and a zoomed picture can be dragged, always kept covering the view or centred in it.
 * Taps that are neither pinch nor drag reach the usual click handling. A new picture or a new
 * size fits the picture again.
 */
public class TouchImageView extends ImageView {
    /**
     * Fixed here; the library's default maximum is 3, and setMaxZoom changes it.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    private int mTouchSlop;
    /** Zoom relative to the fitted picture. */
    private float mZoom = 1f;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    /** The current gesture is a pinch or a drag, not a tap. */
    private boolean mGesture;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startGesture();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                float factor = zoom / mZoom;
                mZoom = zoom;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Fits the picture into the view, centred, and resets the zoom. */
    private void fitImage() {
        // ImageView's constructor may set a picture before this view's own fields exist
        if (mMatrix == null) {
            return;
        }
        mZoom = 1f;
        mMatrix.reset();
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) width / drawable.getIntrinsicWidth(),
                    (float) height / drawable.getIntrinsicHeight());
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2,
                    (height - drawable.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(mMatrix);
    }

    /** Keeps the picture covering the view where it is larger, centred where it is smaller. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(rect);
            mMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                    correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** Marks the gesture as a pinch or drag: the press is cancelled and the parent may not steal it. */
    private void startGesture() {
        if (!mGesture) {
            mGesture = true;
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * No double-tap zoom or fling here, though the library view handles both.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mGesture = false;
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                // A zoomed picture keeps its drags from the parent (such as a ViewPager)
                if (mZoom > 1f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Dragging goes on with a finger that stays down
                int other = index == 0 ? 1 : 0;
                mLastX = event.getX(other);
                mLastY = event.getY(other);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mZoom > 1f) {
                    if (!mGesture && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                        startGesture();
                    }
                    if (mGesture) {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        applyMatrix();
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        if (!mGesture) {
            super.onTouchEvent(event);
        }
        // Every gesture is taken, so a pinch can follow the first finger even on a view that is
        // not clickable
        return true;
    }
}
