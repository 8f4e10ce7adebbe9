package melrilia.real_state_agent.Subscription.Checkout;

import melrilia.real_state_agent.Subscription.Interface.BasePresenter;
import melrilia.real_state_agent.model.Subscription;

import com.google.firebase.auth.FirebaseUser;

import java.util.List;

/**
 * CheckoutFragment calls this contract. getCurrentUser may return null, and the fragment then
 * sends the user to Login.
 */
public interface CheckoutPresenter extends BasePresenter{

    FirebaseUser getCurrentUser();
    /**
     * Called when click on start trial button.
     * @param subscription The subscription object
     */
    void startTrial(Subscription subscription);

    /**
     * Used when the plan price is not zero.
     */
    void startSubscription(Subscription subscription);

    void showAccounts(List<String> list, String email);
}
