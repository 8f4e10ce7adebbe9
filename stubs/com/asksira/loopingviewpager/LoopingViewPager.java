// Stand-in for asksira LoopingViewPager: a plain ViewPager with the indicator setting its callers make.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    private boolean indicatorSmart;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorSmart(boolean indicatorSmart) {
        this.indicatorSmart = indicatorSmart;
    }
}
