/*
 * Grows ViewPager pages by up to 10% as they near the centre, but only after enableScaling(true);
 * otherwise every page keeps scale 1.
 */
package melrilia.real_state_agent.Subscription.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Enlarges the card in the middle of the pager, when scaling is on.
 */
public final class CardShadowTransformer implements ViewPager.PageTransformer {
    private boolean scalingEnabled;

    public CardShadowTransformer(ViewPager viewPager, PagerAdapter adapter) {
    }

    public final void enableScaling(boolean enable) {
        scalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        // Position 0 is the centred page, giving 1.1; at 0.5 it is 1.05; from 1 outwards the clamp
        // holds it at 1.
        float scale = scalingEnabled ? 1 + 0.1f * Math.max(0f, 1 - Math.abs(position)) : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
