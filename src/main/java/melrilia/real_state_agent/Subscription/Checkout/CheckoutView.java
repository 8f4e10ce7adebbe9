/*
 * Screen callbacks a checkout presenter drives; navigation and error display must be implemented,
 * while the other callbacks default to doing nothing.
 */
package melrilia.real_state_agent.Subscription.Checkout;

import melrilia.real_state_agent.Subscription.base.BaseView;

public interface CheckoutView extends BaseView<CheckoutPresenter> {

    void openPayment();


    void showLoginScreen();

    void showError(String error);

    default void showMessage(String message) {
    }

    default void onTrialStarted() {
    }

    default void showSubscription(String subscription) {
    }

    default void showStatus(boolean status) {
    }
}
