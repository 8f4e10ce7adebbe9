/*
 * Presenter for plan lists that also reports the plan type it serves, which the view passes on to
 * trial checks and checkout.
 */
package melrilia.real_state_agent.Subscription.Interface;

public interface SubscriptionPresenter extends BasePresenter {
    int getType();
}
