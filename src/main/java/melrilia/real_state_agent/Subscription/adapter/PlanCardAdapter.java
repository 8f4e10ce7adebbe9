/*
 * Builds a ViewPager page per SubscriptionPlan on demand: instantiateItem inflates the card, fills
 * it from the plan at that position and attaches it, and destroyItem detaches it. The page view
 * itself is the pager's key object, and purchase taps go to whichever PlanCardListener is set when
 * the tap happens.
 */
package melrilia.real_state_agent.Subscription.adapter;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.model.SubscriptionPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * One card per plan: its name, price, price note and validity, with a purchase button.
 */
public final class PlanCardAdapter extends PagerAdapter {
    private final Context context;
    private ArrayList<SubscriptionPlan> cardList = new ArrayList<>();
    private PlanCardListener listener;

    public PlanCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, and asks the pager to rebuild its pages; a null
     * list would make getCount throw.
     */
    public final void setCardList(ArrayList<SubscriptionPlan> cardList) {
        this.cardList = cardList;
        notifyDataSetChanged();
    }

    public final void setOnCardClickListener(PlanCardListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached so the addView below attaches it exactly once.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_plan_card, container, false);
        final SubscriptionPlan plan = cardList.get(position);
        ((TextView) view.findViewById(R.id.tv_planName)).setText(plan.getName());
        ((TextView) view.findViewById(R.id.tv_planPrice)).setText("₹" + (int) plan.getPrice());
        ((TextView) view.findViewById(R.id.tv_planPriceDesc)).setText(plan.getPriceIncDesc());
        ((TextView) view.findViewById(R.id.tv_planValidity)).setText(context.getString(R.string.plan_validity, plan.getValidity()));
        view.findViewById(R.id.btn_purchasePlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the pages were built still
                // gets the click; with none set the tap does nothing.
                if (listener != null) {
                    listener.onCardClicked(plan);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
