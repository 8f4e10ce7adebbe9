package melrilia.real_state_agent;

import melrilia.real_state_agent.Subscription.Interface.SubscriptionFragment;

import android.os.Bundle;

import androidx.appcompat.app.e_2;
import androidx.fragment.app.x;

public class CardPaymentActivity extends e_2 {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_card_payment);
        // A new fragment is added on each create, including after recreation with a saved state.
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        x transaction = i0().m();
        // r() puts the subscription fragment into content_frame1, replacing whatever is there.
        transaction.r(R.id.content_frame1, subscriptionFragment);
        transaction.i();
    }
}
