// Stand-in for the SwipeDismissTouchListener sample class: swipe a view sideways to dismiss it.
package com.example.android.swipedismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A touch listener for one view: a horizontal drag moves and fades the view; released past half
 * its width (or flung sideways) it slides out and {@link DismissCallbacks#onDismiss} is called,
 * otherwise it slides back. Touches start only when {@link DismissCallbacks#canDismiss} allows.
 * The down event is not consumed, so the view (made clickable) keeps getting the gesture.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View mView;
    private final Object mToken;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final long mAnimationTime;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw (screen) coordinates are used, since the view itself moves under the finger
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mCallbacks.canDismiss(mToken)) {
                    return false;
                }
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mSwiping = false;
                mVelocityTracker = VelocityTracker.obtain();
                track(event);
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    return false;
                }
                track(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    if (mView.getParent() != null) {
                        mView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The view's own press/click handling is cancelled once a swipe starts
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mView.setTranslationX(deltaX);
                    mView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / width()));
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    return false;
                }
                boolean swiped = mSwiping;
                if (swiped) {
                    track(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float deltaX = event.getRawX() - mDownX;
                    float velocityX = mVelocityTracker.getXVelocity();
                    boolean flung = Math.abs(velocityX) >= mMinFlingVelocity
                            && Math.abs(velocityX) > Math.abs(mVelocityTracker.getYVelocity())
                            && (velocityX < 0) == (deltaX < 0);
                    if (Math.abs(deltaX) > width() / 2 || flung) {
                        dismiss(deltaX < 0 ? -width() : width());
                    } else {
                        restore();
                    }
                }
                reset();
                return swiped;
            }

            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    if (mSwiping) {
                        restore();
                    }
                    reset();
                }
                return false;

            default:
                return false;
        }
    }

    /** Velocity is tracked in screen coordinates too: the view's own ones move with the swipe. */
    private void track(MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(event.getRawX(), event.getRawY());
        mVelocityTracker.addMovement(copy);
        copy.recycle();
    }

    private float width() {
        return Math.max(mView.getWidth(), 1);
    }

    /**
     * onDismiss is called as soon as the slide ends; the sample class first shrinks the view's
     * height before calling it.
     */
    private void dismiss(float toX) {
        mView.animate().translationX(toX).alpha(0).setDuration(mAnimationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mView.animate().setListener(null);
                        // Put the view back in place, hidden or not is up to the callback
                        mView.setTranslationX(0);
                        mView.setAlpha(1);
                        mCallbacks.onDismiss(mView, mToken);
                    }
                });
    }

    private void restore() {
        mView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
    }

    private void reset() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mSwiping = false;
    }
}
