/*
 * View contract the plan presenter drives: it receives the loaded plan list and a screen title, in
 * addition to whatever BaseView declares.
 */
package melrilia.real_state_agent.Subscription.Interface;

import melrilia.real_state_agent.Subscription.base.BaseView;
import melrilia.real_state_agent.model.SubscriptionPlan;

import java.util.ArrayList;

public interface SubscriptionView extends BaseView<SubscriptionPresenter> {


    void showPlans(ArrayList<SubscriptionPlan> cardItemList);

    void setTitle(String title);

}
