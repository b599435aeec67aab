// Stand-in for ViewPagerIndicator's TabPageIndicator: a row of tabs for the pages of a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page, titled by the adapter's getPageTitle. The tabs share the width when they fit
 * and scroll otherwise; the current tab is underlined and kept in view, and a tap on a tab shows
 * its page. Reads android:textSize and android:textColor from the layout.
 */
public class TabPageIndicator extends HorizontalScrollView {
    /** Sorted by attribute id, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final LinearLayout mTabs;
    private final Paint mUnderlinePaint = new Paint();
    private final float mDensity;
    private final float mTextSize;
    private final ColorStateList mTextColor;

    private final PagerBinding mBinding = new PagerBinding() {
        @Override
        void onPagesChanged() {
            buildTabs();
        }

        @Override
        void onPositionChanged() {
            showSelected();
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Text size and colour come from the layout here; ViewPagerIndicator styles its tabs
        // through its own theme attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mTextSize = a.getDimension(0, 0);
        mTextColor = a.getColorStateList(1);
        a.recycle();

        setHorizontalScrollBarEnabled(false);
        setFillViewport(fillsWidth());
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mUnderlinePaint.setColor(mTextColor != null ? mTextColor.getDefaultColor() : 0xFF33B5E5);
    }

    /** Tabs stretch to share the width when they fit, and the current one is underlined. */
    boolean fillsWidth() {
        return true;
    }

    /**
     * ViewPagerIndicator also has setViewPager with a start page, setCurrentItem and
     * setOnPageChangeListener, which this stub lacks.
     */
    public void setViewPager(ViewPager pager) {
        mBinding.bind(pager);
    }

    private void buildTabs() {
        mTabs.removeAllViews();
        int padding = (int) (12 * mDensity);
        for (int i = 0; i < mBinding.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mBinding.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, padding, padding, padding);
            if (mTextSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            if (mTextColor != null) {
                tab.setTextColor(mTextColor);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBinding.select(position);
                }
            });
            LinearLayout.LayoutParams params = fillsWidth()
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabs.addView(tab, params);
        }
        showSelected();
    }

    private void showSelected() {
        int selected = mBinding.getSelected();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setAlpha(i == selected ? 1f : 0.6f);
            tab.setTypeface(null, !fillsWidth() && i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        // Scrolled once laid out, so the tab's position is known
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabs.getChildAt(mBinding.getSelected());
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mBinding.getSelected());
        if (fillsWidth() && tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - 3 * mDensity, tab.getRight(), getHeight(), mUnderlinePaint);
        }
    }
}
