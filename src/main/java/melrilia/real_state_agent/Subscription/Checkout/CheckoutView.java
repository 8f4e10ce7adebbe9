package melrilia.real_state_agent.Subscription.Checkout;

import melrilia.real_state_agent.Subscription.base.BaseView;

public interface CheckoutView extends BaseView<CheckoutPresenter> {

    void openPayment();


    void showLoginScreen();
}
