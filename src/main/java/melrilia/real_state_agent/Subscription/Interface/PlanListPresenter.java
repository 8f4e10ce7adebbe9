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
    private ArrayList<SubscriptionPlan> plans;
    private final int planType;
    private  DatabaseReference planRef;
    private final SubscriptionView view;
    private ValueEventListener valueListener;
    public PlanListPresenter(@NotNull SubscriptionView subscriptionView, int type) {
        this.view = subscriptionView;
        this.planType = type;
        this.valueListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NotNull DatabaseError databaseError) {
                Intrinsics.checkNotNullParameter(databaseError, "p0");
                getView(PlanListPresenter.this).showProgress(false);
            }
            @Override
            public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                Intrinsics.checkNotNullParameter(dataSnapshot, "dataSnapshot");
                getView(PlanListPresenter.this).showProgress(false);
                setPlans(PlanListPresenter.this, new ArrayList());
                Iterator planCard = dataSnapshot.getChildren().iterator();
                while (planCard.hasNext()) {
                    Object cardItem = planCard.next();
                    DataSnapshot planCard2 = (DataSnapshot) cardItem;
                    Object item = planCard2.getValue(SubscriptionPlan.class);
                    if (item != null) {
                        Intrinsics.checkNotNullExpressionValue(item, "planCard.getValue(CardItem::class.java)!!");
                        SubscriptionPlan planinfo = (SubscriptionPlan) item;
                        Intrinsics.checkNotNullExpressionValue(planCard2, "planCard");
                        planinfo.setKey(String.valueOf(planCard2.getKey()));
                        ArrayList arrayList = getPlans(PlanListPresenter.this);
                        if (arrayList != null) {
                            arrayList.add(planinfo);
                        } else {
                            Intrinsics.throwNpe();
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                SubscriptionView subscriptionView = getView(PlanListPresenter.this);
                ArrayList arrayList2 = getPlans(PlanListPresenter.this);
                if (arrayList2 != null) {
                    subscriptionView.showPlans(arrayList2);
                } else {
                    Intrinsics.throwNpe();
                }
            }
        };
        this.view.setPresenter(this);
    }


    public static final /* synthetic */ SubscriptionView getView(PlanListPresenter planListPresenter) {
        return planListPresenter.view;
    }

    public static final /* synthetic */ ArrayList getPlans(PlanListPresenter planListPresenter) {
        return planListPresenter.plans;
    }

    public static final /* synthetic */ void setPlans(PlanListPresenter planListPresenter, ArrayList arrayList) {
        planListPresenter.plans = arrayList;
    }

    @Override
    public void start() {
        PaymentConstants paymentConstants = PaymentConstants.INSTANCE;
        String planPath = paymentConstants.getPlanAttributeKey();
        this.view.setTitle("Regular Plans");
        if (this.planType == SubscriptionHelper.INSTANCE.getPremiumType()) {
            planPath = paymentConstants.getCommodityPlansPath();
            this.view.setTitle("Premium Plans");
        }
        FirebaseDatabase instance = FirebaseDatabase.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "FirebaseDatabase.getInstance()");
        DatabaseReference child = instance.getReference().child(planPath);
        Intrinsics.checkNotNullExpressionValue(child, "FirebaseDatabase.getInst\u2026reference.child(planType)");
        this.planRef = child;
            onReady();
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
