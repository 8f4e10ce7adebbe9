/*
 * Shows a SubscriptionFragment in content_frame1, wired to a PlanListPresenter that is built with
 * the fragment and SubscriptionHelper's default type.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.Subscription.Interface.PlanListPresenter;
import melrilia.real_state_agent.Subscription.Interface.SubscriptionFragment;
import melrilia.real_state_agent.Subscription.utils.SubscriptionHelper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class CardPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_card_payment);
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        // The presenter is not kept in a field; it is only constructed here with the fragment.
        new PlanListPresenter(subscriptionFragment, SubscriptionHelper.INSTANCE.getDefaultType());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace() puts the subscription fragment into content_frame1, replacing whatever is there.
        transaction.replace(R.id.content_frame1, subscriptionFragment);
        // commit() schedules the transaction, so the fragment is attached after onCreate returns.
        // Because replace() is used, a recreated activity swaps in a fresh fragment.
        transaction.commit();
    }
}
