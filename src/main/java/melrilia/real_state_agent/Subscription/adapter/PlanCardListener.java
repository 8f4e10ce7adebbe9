/*
 * Called with the plan whose card's purchase button was tapped.
 */
package melrilia.real_state_agent.Subscription.adapter;

import melrilia.real_state_agent.model.SubscriptionPlan;

public interface PlanCardListener {

    void onCardClicked(SubscriptionPlan card);
}
