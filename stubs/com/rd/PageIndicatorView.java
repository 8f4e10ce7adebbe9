// Stand-in for rd PageIndicatorView: one dot per page of a ViewPager, the current page's dot filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private ViewPager pager;
    private float radius = 6 * density, stroke = density;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dots are always white and change with no animation, other pages drawn as rings; the
        // library uses its selected and unselected colours and can animate the change.
        paint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setStrokeWidth(float strokeDp) {
        stroke = strokeDp * density;
        invalidate();
    }

    public void setRadius(int radiusDp) {
        radius = radiusDp * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float step = radius * 3, x = (getWidth() - step * (count - 1)) / 2, ring = Math.min(stroke, radius / 2);
        paint.setStrokeWidth(ring);
        for (int i = 0; i < count; i++, x += step) {
            paint.setStyle(i == pager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, getHeight() / 2f, radius - ring / 2, paint);
        }
    }
}
