/*
 * Binds a list of SubscriptionPlan objects to item_subscription_plan cards, showing each name with
 * " Subscription" appended and its price in rupees. The first row always reads "Free" whatever its
 * price. It keeps a reference to the caller's list, so the owner changes that list and notifies
 * the adapter.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.model.SubscriptionPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SubscriptionPlanAdapter extends RecyclerView.Adapter<SubscriptionPlanAdapter.PlanViewHolder> {
    /**
     * The caller's list, not a copy; getItemCount and binding read it directly.
     */
    private List<SubscriptionPlan> plans;

    public SubscriptionPlanAdapter(Context mContext, List<SubscriptionPlan> plans) {
        this.plans = plans;
    }
    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subscription_plan, viewGroup, false);

        return new PlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        String name = plans.get(position).getName()+" Subscription";
        holder.nameText.setText(name);

        // The cast drops the fractional part, e.g. a price of 499.99 is shown as "₹499".
        String amount = "₹"+((int)plans.get(position).getPrice());
        holder.priceText.setText(amount);

        // The price is set on every bind before this override, so a recycled card that showed
        // "Free" gets its real price back when reused for a later row.
        if(position==0) {
            holder.priceText.setText("Free");
        }
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView priceText, nameText;

        /**
         * Views are looked up once per holder so binding doesn't search the layout again.
         */
        public PlanViewHolder(View view) {
            super(view);
            CardView card = (CardView)view.findViewById(R.id.card);
            LinearLayout planLayout = (LinearLayout) view.findViewById(R.id.llPlans);
            priceText = (TextView)view.findViewById(R.id.tvAmount);
            nameText = (TextView)view.findViewById(R.id.tvName);
        }
    }


}
