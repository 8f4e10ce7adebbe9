/*
 * Runs the checkout flow against the Firebase Realtime Database. start looks up the signed-in
 * user. startSubscription remembers the chosen subscription and opens the payment activity with
 * phone, amount and an order id. showAccounts later records the payment result under the
 * transactions path and, when a subscription was remembered, writes it under a subscriptions path
 * keyed by the encoded email. startTrial skips payment: it writes the subscription plus trial
 * markers keyed by device id and by email. The planType given at construction selects the
 * commodity path whenever it equals the premium type, and the subscription field is the state that
 * links startSubscription to showAccounts.
 */
package melrilia.real_state_agent.Subscription.Checkout;

import melrilia.real_state_agent.Payumoney.StartPaymentActivity;
import melrilia.real_state_agent.Subscription.utils.EmailKeyEncoder;
import melrilia.real_state_agent.Subscription.utils.SubscriptionHelper;
import melrilia.real_state_agent.Subscription.utils.SubscriptionPrefs;
import melrilia.real_state_agent.Subscription.utils.SubscriptionUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.Subscription;
import melrilia.real_state_agent.model.SubscriptionPlan;
import melrilia.real_state_agent.model.TransactionRecord;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class CheckoutPresenterImpl implements CheckoutPresenter {
    private static final String TAG = CheckoutPresenterImpl.class.getSimpleName();
    /**
     * Stays null until start runs, and stays null if nobody is signed in; startTrial then encodes
     * a null email into its paths.
     */
    private FirebaseUser currentUser;
    /**
     * Compared with SubscriptionHelper's premium type to choose between the commodity and the
     * normal subscriptions path.
     */
    private final int planType;

    private PrefManager sessionHelper;
    /**
     * Set only by startSubscription and read by showAccounts; while it is null, showAccounts
     * records the transaction but writes no subscription.
     */
    private Subscription subscription;
    private final CheckoutView view;

    private final Activity activity;


    public CheckoutPresenterImpl(Activity activity, @NotNull CheckoutView view, int planType) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(view, "view");
        this.activity = activity;
        this.planType = planType;
        this.view = view;
        // The presenter registers itself with the view during construction, so the view already
        // holds it before any lifecycle call reaches start.
        this.view.setPresenter(this);
        this.sessionHelper = new PrefManager(activity);
    }

    /**
     * Static accessor that the anonymous listener in startTrial uses to reach the view.
     */
    public static final /* synthetic */ CheckoutView getView(CheckoutPresenterImpl checkoutPresenter) {
        return checkoutPresenter.view;
    }

    @Override
    public FirebaseUser getCurrentUser() {
        return this.currentUser;
    }

    @Override
    public void start() {
        FirebaseAuth instance = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "FirebaseAuth.getInstance()");
        FirebaseUser currentUser2 = instance.getCurrentUser();
        this.currentUser = currentUser2;
        // With no signed-in user the view is sent to login and currentUser remains null.
        if (currentUser2 == null) {
            this.view.showLoginScreen();
        }
    }

    // Records the payment result and, if a subscription is pending, stores it with the transaction key
    @Override
    public void showAccounts(@NotNull List<String> value, @NotNull String email) {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(email, "email");
        // push() adds a child with a generated unique key under transactions/<encoded email>, so
        // every result is a new record instead of an overwrite; that key is later copied into the
        // subscription.
        DatabaseReference transRef = FirebaseDatabase.getInstance().getReference().child(PaymentConstants.INSTANCE.getTransactionsPath() + "/" + EmailKeyEncoder.encode(email)).push();
        Intrinsics.checkNotNullExpressionValue(transRef, "FirebaseDatabase.getInst\u2026ail.toEncoded()}\").push()");
        this.view.showProgress(true);
        // The result list is read only at indexes 1, 3, 5 and 7 for order id, txn id, payment id
        // and status, so it needs at least eight entries or get throws.
        String orderId = (String) value.get(1);
        String txnId = value.get(3);
        String paymentId = value.get(5);
        String status = value.get(7);
        Log.e("Trans",orderId+txnId+paymentId+status);


        TransactionRecord transaction = new TransactionRecord();
        // Only the exact, case-sensitive text "Success" marks the transaction successful;
        // "success", any other value or null records it as failed.
        transaction.setSuccess(Intrinsics.areEqual(status, "Success"));
        Calendar cal = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(cal, "Calendar.getInstance()");
        // Creation time is stored as epoch milliseconds taken from the device clock.
        transaction.setCreatedAt(cal.getTimeInMillis());
        try {
            transaction.setOrderId(orderId);
            transaction.setPaymentId(paymentId);
            transaction.setTxnId(txnId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The write is queued without a completion listener, so failures are not reported back to
        // the view.
        transRef.setValue(transaction);
        Log.e("Trans",transaction.toString());
        Log.e("Checkmaintain","working1");


        if (this.subscription != null) {
            Subscription subscription2= this.subscription;
            // Links the subscription to its transaction through the generated push key of the
            // record just written.
            subscription2.setTransactionId(String.valueOf(transRef.getKey()));
            String str2 = PaymentConstants.INSTANCE.getNormalSubscriptionPath();
            // Premium plans go under the commodity path and all others under the normal path, for
            // example subscriptions/commodity/<encoded email>/<push key>.
            if (this.planType == SubscriptionHelper.INSTANCE.getPremiumType()) {
                str2 = PaymentConstants.INSTANCE.getCommodityPath();
            }
            DatabaseReference subsRef = FirebaseDatabase.getInstance().getReference().child(str2 + "/" + EmailKeyEncoder.encode(email)).push();

            if (subsRef != null) {
                subsRef.setValue(this.subscription);
            }
            Log.e("Checkmaintain","working3");

            StringBuilder sb = new StringBuilder();
            sb.append(subsRef);
            sb.append(" ");
            sb.append(EmailKeyEncoder.encode(email));
            Log.e("Checkout",sb.toString());
            // Hides the progress indicator that was shown before the transaction write.
            this.view.showProgress(false);
        }
    }

    @Override
    public void stop() {
        // Stopping finishes the hosting activity rather than detaching listeners.
        this.activity.finish();
    }

    @Override
    public void startTrial(@NotNull Subscription subscription2) {
        Intrinsics.checkNotNullParameter(subscription2, "subscription");
        Log.e("resgisterTrial", "");
        // Same path choice as showAccounts: the commodity path for the premium type, otherwise
        // subscriptions/normal.
        String str = PaymentConstants.INSTANCE.getNormalSubscriptionPath();
        if (this.planType == SubscriptionHelper.INSTANCE.getPremiumType()) {
            str = PaymentConstants.INSTANCE.getCommodityPath();
        }
        // The subscription is stored under a new push key below the chosen path and the current
        // user's encoded email.
        DatabaseReference subsRef = FirebaseDatabase.getInstance().getReference().child(str + "/" + EmailKeyEncoder.encode(this.currentUser != null ? this.currentUser.getEmail() : null)).push();
        Intrinsics.checkNotNullExpressionValue(subsRef, "FirebaseDatabase.getInst\u2026ail.toEncoded()}\").push()");
        subsRef.setValue(subscription2);
        DatabaseReference trialsRef = FirebaseDatabase.getInstance().getReference().child(str);
        String trialDevicePath = PaymentConstants.INSTANCE.getTrialDevicePath();
        SubscriptionUtils subscriptionUtils = SubscriptionUtils.INSTANCE;
        ContentResolver contentResolver = this.activity.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "activity.contentResolver");
        // Trial markers sit under the same subscriptions root, for example
        // subscriptions/normal/trials/deviceId/<android id>, so trial use is tracked separately
        // for each plan type.
        DatabaseReference createdTrialRef = trialsRef.child(trialDevicePath + "/" + subscriptionUtils.getAndroidId(contentResolver));
        Intrinsics.checkNotNullExpressionValue(createdTrialRef, "FirebaseDatabase.getInst\u2026ivity.contentResolver)}\")");
        DatabaseReference createdTrialRef2 = FirebaseDatabase.getInstance().getReference().child(str).child(PaymentConstants.INSTANCE.getTrialEmailsPath() + "/" + subscriptionUtils.encodeEmail(String.valueOf(this.currentUser != null ? this.currentUser.getEmail() : null)));
        Intrinsics.checkNotNullExpressionValue(createdTrialRef2, "FirebaseDatabase.getInst\u2026ser?.email.toString())}\")");
        // Both markers are maps of the form {"trial": true}: one keyed by device id, one keyed by
        // encoded email.
        HashMap subscription3 = new HashMap();
        Boolean bool = Boolean.TRUE;
        subscription3.put("trial", bool);
        HashMap trialDevId = new HashMap();
        trialDevId.put("trial", bool);
        createdTrialRef.setValue(trialDevId);
        createdTrialRef2.setValue(subscription3);
        // A single read of the new subscription node reports the outcome: onDataChange tells the
        // view that the trial started, and onCancelled shows the database error message.
        subsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NotNull DatabaseError databaseError) {
                Intrinsics.checkNotNullParameter(databaseError, "p0");
                String message = databaseError.getMessage();
                Intrinsics.checkNotNullExpressionValue(message, "p0.message");
                getView(CheckoutPresenterImpl.this).showMessage(message);
            }

            @Override
            public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                Intrinsics.checkNotNullParameter(dataSnapshot, "p0");
                getView(CheckoutPresenterImpl.this).showMessage("Trial started");
                getView(CheckoutPresenterImpl.this).onTrialStarted();
            }
        });
    }

    @Override
    public void startSubscription(@NotNull Subscription subscription2) {
        Intrinsics.checkNotNullParameter(subscription2, "subscription");
        // Kept so that showAccounts can store this subscription once the payment result arrives.
        this.subscription = subscription2;
        Calendar cal = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(cal, "Calendar.getInstance()");
        StringBuilder sb = new StringBuilder();
        sb.append("SS-");
        sb.append(cal.getTimeInMillis());
        // The order id is "SS-" followed by the current epoch milliseconds, for example
        // "SS-12345".
        String orderId = sb.toString();
        SubscriptionPlan planinfo = subscription2.getCardItem();
        // The subscription must carry a plan; a null card item throws NullPointerException before
        // payment starts.
        if (planinfo != null) {
            // The plan name is saved in preferences before the payment screen opens.
            new SubscriptionPrefs(this.activity).setPackageType(planinfo.getName());
            // The price is passed as text through String.valueOf, so a price of 499.0 becomes
            // "499.0".
            launchPayment(orderId, String.valueOf(planinfo.getPrice()));
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Shows progress and starts the payment activity with the extras "phone", "amount" and
     * "order_id"; this method does not return a result.
     */
    public void launchPayment(@NotNull String orderId, @NotNull String amt) {
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        Intrinsics.checkNotNullParameter(amt, "amt");
        Log.e("fetchChecksum", "");
        this.view.showProgress(true);
        Intent intent = new Intent(this.activity, StartPaymentActivity.class);
        PrefManager prefManager = this.sessionHelper;
        intent.putExtra("phone", prefManager != null ? prefManager.getMobile() : null);
        intent.putExtra("amount", amt);
        intent.putExtra("order_id", orderId);
        this.activity.startActivity(intent);
    }
}
