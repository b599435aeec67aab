// Stand-in for ViewPagerIndicator's TitlePageIndicator: the page titles of a ViewPager in a strip.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The titles from the adapter's getPageTitle side by side at their own width; the current one is
 * bold and scrolled to the middle, the others dimmed. A tap on a title shows its page.
 */
public class TitlePageIndicator extends TabPageIndicator {
    public TitlePageIndicator(Context context) {
        super(context);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is a row of tabs; ViewPagerIndicator's is one drawn View.
     */
    @Override
    boolean fillsWidth() {
        return false;
    }
}
