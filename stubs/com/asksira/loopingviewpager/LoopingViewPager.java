// Stand-in for asksira LoopingViewPager: a plain ViewPager; the indicator setting its callers make changes nothing.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing in this stub.
     */
    public void setIndicatorSmart(boolean indicatorSmart) {
    }
}
