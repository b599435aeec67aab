// Stand-in for ViewPagerIndicator's CirclePageIndicator: one dot per page of a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A centred row of circles, one per page; the filled one follows the pager as it scrolls. A tap on
 * a circle shows its page.
 */
public class CirclePageIndicator extends View {
    private final float mRadius;
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final PagerBinding mBinding = new PagerBinding() {
        @Override
        void onPagesChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        void onPositionChanged() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius and colours are fixed here, while the library's indicator reads them from styled
        // attributes that a layout can set.
        mRadius = 4 * density;
        mPagePaint.setColor(0x80FFFFFF);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(0xFF888888);
        mFillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        // A pager with no adapter just shows no circles here, whereas the library throws
        // IllegalStateException.
        mBinding.bind(pager);
    }

    /** Distance between the centres of neighbouring circles. */
    private float spacing() {
        return mRadius * 3;
    }

    /** Centre x of the first circle. */
    private float firstX() {
        float rowWidth = (mBinding.getCount() - 1) * spacing();
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mBinding.getCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * spacing() + 2 * mRadius + 2 : 0));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mBinding.getCount();
        if (count == 0) {
            return;
        }
        float x0 = firstX();
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x0 + i * spacing(), y, mRadius, mPagePaint);
            canvas.drawCircle(x0 + i * spacing(), y, mRadius, mStrokePaint);
        }
        float current = mBinding.getScrollPosition() + mBinding.getScrollOffset();
        canvas.drawCircle(x0 + current * spacing(), y, mRadius, mFillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mBinding.getCount();
        if (count == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A tap selects the page of the nearest circle, whereas the library moves one page
            // back or forward depending on which side of the view is tapped.
            int position = Math.round((event.getX() - firstX()) / spacing());
            if (position >= 0 && position < count) {
                mBinding.select(position);
            }
        }
        return true;
    }
}
