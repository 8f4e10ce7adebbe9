// Stand-in for beloo ChipsLayoutManager: rows of chips that wrap, handed on to flexbox's FlexboxLayoutManager.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private boolean scrollingEnabled = true;
    private int maxViewsInRow;

    private ChipsLayoutManager(Context context, int orientation) {
        super(context, orientation == VERTICAL ? FlexDirection.COLUMN : FlexDirection.ROW, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    /** Keeps the first row at the top: flexbox's gap fixing shifts the chips when the view is measured at a passing height. */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (getChildCount() > 0 && getPosition(getChildAt(0)) == 0) {
            int top = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                top = Math.min(top, getDecoratedTop(getChildAt(i)));
            }
            offsetChildrenVertical(getPaddingTop() - top);
        }
    }

    /** Starts a new row before every maxViewsInRow-th chip. */
    @Override
    public void addView(View child, int index) {
        int position = getPosition(child);
        ((LayoutParams) child.getLayoutParams()).setWrapBefore(maxViewsInRow > 0 && position > 0 && position % maxViewsInRow == 0);
        super.addView(child, index);
    }

    private static int alignItems(int gravity) {
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL: return AlignItems.CENTER;
            case Gravity.BOTTOM: return AlignItems.FLEX_END;
            default: return AlignItems.FLEX_START;
        }
    }

    public static class Builder {
        private final Context context;
        private int childGravity = Gravity.TOP, maxViewsInRow, orientation = HORIZONTAL;
        private boolean scrollingEnabled = true;
        private IChildGravityResolver gravityResolver;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setChildGravity(int gravity) {
            childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            maxViewsInRow = max;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /** Flexbox aligns every chip of a row alike, so the resolver's answer for the first chip applies to all. */
        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        public ChipsLayoutManager build() {
            ChipsLayoutManager manager = new ChipsLayoutManager(context, orientation);
            manager.scrollingEnabled = scrollingEnabled;
            manager.maxViewsInRow = maxViewsInRow;
            // The resolver is asked only once, here, for position 0, and childGravity is then
            // unused; beloo's library asks the resolver for each chip's position while laying
            // chips out.
            manager.setAlignItems(alignItems(gravityResolver != null ? gravityResolver.getItemGravity(0) : childGravity));
            return manager;
        }
    }
}
