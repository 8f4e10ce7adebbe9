/*
 * Loads subscription plans from Firebase and hands them to a SubscriptionView. start chooses the
 * "plan" node, or the commodity plans node for the premium type, sets the matching title and
 * attaches a persistent listener. On every data change the listener rebuilds the plan list from
 * the node's children, stamps each plan with its child key and calls showPlans. stop detaches the
 * same listener, so start must run first or planRef is still null.
 */
package melrilia.real_state_agent.Subscription.Interface;

import melrilia.real_state_agent.Subscription.Checkout.PaymentConstants;
import melrilia.real_state_agent.Subscription.utils.SubscriptionHelper;
import melrilia.real_state_agent.model.SubscriptionPlan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlanListPresenter implements SubscriptionPresenter {
    /**
     * Replaced by a new list on each update instead of being cleared, so a list handed to the view
     * earlier is not modified.
     */
    private ArrayList<SubscriptionPlan> plans;
    private final int planType;
    private  DatabaseReference planRef;
    private final SubscriptionView view;
    /**
     * The same listener instance must be passed to removeEventListener in stop for the detach to
     * take effect.
     */
    private ValueEventListener valueListener;
    public PlanListPresenter(@NotNull SubscriptionView subscriptionView, int type) {
        this.view = subscriptionView;
        this.planType = type;
        this.valueListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NotNull DatabaseError databaseError) {
                Intrinsics.checkNotNullParameter(databaseError, "p0");
                // A cancelled read only hides progress, so the view keeps whatever plans it last
                // showed.
                view.showProgress(false);
            }
            @Override
            public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                Intrinsics.checkNotNullParameter(dataSnapshot, "dataSnapshot");
                view.showProgress(false);
                plans = new ArrayList<>();
                Iterator<DataSnapshot> planCards = dataSnapshot.getChildren().iterator();
                while (planCards.hasNext()) {
                    DataSnapshot planCard = planCards.next();
                    SubscriptionPlan planinfo = planCard.getValue(SubscriptionPlan.class);
                    // A child that maps to null throws NullPointerException, which aborts the
                    // update before showPlans is called.
                    if (planinfo != null) {
                        planinfo.setKey(String.valueOf(planCard.getKey()));
                        plans.add(planinfo);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                view.showPlans(plans);
            }
        };
        this.view.setPresenter(this);
    }


    @Override
    public void start() {
        PaymentConstants paymentConstants = PaymentConstants.INSTANCE;
        // The default path is the "plan" node for regular plans.
        String planPath = paymentConstants.getPlanAttributeKey();
        this.view.setTitle("Regular Plans");
        if (this.planType == SubscriptionHelper.INSTANCE.getPremiumType()) {
            planPath = paymentConstants.getCommodityPlansPath();
            this.view.setTitle("Premium Plans");
        }
        this.planRef = FirebaseDatabase.getInstance().getReference().child(planPath);
            // Empty hook, called just before the listener is attached.
            onReady();
            // addValueEventListener delivers the current data once and then again on every change,
            // until stop removes the listener.
            planRef.addValueEventListener(valueListener);
    }

    @Override
    public void stop() {
            planRef.removeEventListener(this.valueListener);
    }

    @Override
    public int getType() {
        return this.planType;
    }

    public void onReady() {
    }


}
