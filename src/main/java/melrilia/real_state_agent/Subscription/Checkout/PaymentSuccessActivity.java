/*
 * Shows the result of a payment from the status extras in its intent, and on success records the
 * purchased plan in Firebase Realtime Database. On success, checkExistingSubscription reads the
 * user's stored subscriptions once. It sets expiresAtMillis to the later of now and the stored
 * expiry, then calls saveSubscription. saveSubscription builds the plan, the subscription and a
 * PaymentHistory from the package type in SubscriptionPrefs. It writes them either under the
 * signed-in user or, when a separate subscription user is set, under that agent's email after
 * finding the agent's account. The button hands the activity to
 * SubscriptionNavigator.openMainAndFinish for any status.
 */
package melrilia.real_state_agent.Subscription.Checkout;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Subscription.PaymentHistory;
import melrilia.real_state_agent.Subscription.utils.SubscriptionNavigator;
import melrilia.real_state_agent.Subscription.utils.SubscriptionPrefs;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.Subscription;
import melrilia.real_state_agent.model.SubscriptionPlan;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaymentSuccessActivity extends AppCompatActivity {

    /**
     * Read from the intent extras; shown on screen and stored as the subscription's transaction
     * id.
     */
    private String trackId;

    private ImageView statusImage;
    private TextView statusText;
    private TextView transactionText;
    private Button getStartedButton;

    private String transStatus;
    private PrefManager sessionManager;
    private FirebaseDatabase database;
    private PaymentHistory paymentHistory;
    private DatabaseReference subscriptionsRef;
    private String paymentMode;
    /**
     * Start point of the new period in epoch millis; it stays null until checkExistingSubscription
     * sets it, and both expiry helpers unbox it.
     */
    private Long expiresAtMillis;
    private Subscription subscription;
    /**
     * Created in onCreate and shared: saveSubscription reads it and computeExpiryInYears moves it.
     */
    private Calendar calendar;
    private SubscriptionPrefs planManager;

    /**
     * Chooses whose subscriptions to read, finds where the new period should start, then saves.
     */
    private void checkExistingSubscription() {
        final String userId;

        // The first usable key wins: a subscription user other than "0", then an admin email that
        // is neither empty nor "0", then the user id. For example, with a subscription user of "0"
        // and an admin email of "", the user id is used.
        if (!sessionManager.getSubscriptionUser().equals("0")) {
            userId = sessionManager.getSubscriptionUser();
        } else if (!sessionManager.getAdminEmailId().equals("") && !sessionManager.getAdminEmailId().equals("0")){
            userId = sessionManager.getAdminEmailId();
        }else {
            userId = sessionManager.getUserId();
        }
        Log.e("email_id...",userId+"......"+sessionManager.getSubscriptionUser());

        subscriptionsRef = database.getReference("subscriptions");

        // A single-value read, so this runs once; onCancelled is empty, so a cancelled read saves
        // nothing.
        subscriptionsRef.child("normal").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            private Subscription sub;
            private long diff;
            @SuppressLint("NewApi")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // When there are several stored entries, the last child decides
                    // expiresAtMillis.
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        data.getKey();

                        sub = data.getValue(Subscription.class);
                        // A negative diff means the stored expiry is still ahead. For example, an
                        // expiry five days away keeps that time, so the new period is added on top
                        // of it. An expiry that has passed starts the new period now.
                        diff = System.currentTimeMillis() - Long.parseLong(String.valueOf(sub.getExpiresAt()));
                        if (diff < 0) {
                            expiresAtMillis = Long.parseLong(String.valueOf(sub.getExpiresAt()));
                        } else {
                            expiresAtMillis = System.currentTimeMillis();
                        }

                    }
                }
                // No stored subscription: the new period starts now
                if (expiresAtMillis == null) {
                    expiresAtMillis = System.currentTimeMillis();
                }
                // Saving waits for the read, because the expiry helpers depend on expiresAtMillis.
                saveSubscription();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Adds 30 days, not one calendar month, to expiresAtMillis on a fresh Calendar and returns the
     * result as an epoch-millis string.
     */
    private String computeOneMonthExpiry() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expiresAtMillis);
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        Date date = calendar.getTime();
        return String.valueOf(date.getTime());
    }

    /**
     * Adds calendar years to expiresAtMillis on the shared calendar field, which is left holding
     * the computed expiry; for example, 2 gives two calendar years, which can differ from the 730
     * days stored as validity.
     */
    private String computeExpiryInYears(int noOfYears) {
        calendar.setTimeInMillis(expiresAtMillis);
        calendar.add(Calendar.YEAR, noOfYears);
        Date date = calendar.getTime();
        return String.valueOf(date.getTime());
    }


    /**
     * Builds a trial-flagged plan, subscription and payment history for the package type in
     * SubscriptionPrefs, then writes them to the user that checkExistingSubscription chose.
     */
    private void saveSubscription() {
        subscription = new Subscription();
        paymentHistory = new PaymentHistory();
        SubscriptionPlan card = new SubscriptionPlan();
        // Read before any expiry helper runs, so the plan's creation time is still the time from
        // onCreate.
        card.setCreatedAt(calendar.getTimeInMillis());
        card.setKey("0");
        card.setTrial(true);
        // This check stands alone, so "1 Year" also runs through the chain below and matches none
        // of it. All the comparisons ignore case.
        if (planManager.getPackageType().equalsIgnoreCase("1 Year")) {
            card.setName("1 Year");
            subscription.setExpiresAt(computeExpiryInYears(1));
            card.setPrice(1600);
            card.setPriceIncDesc("1 Year");
            card.setValidity(365);
            subscription.setTrial(true);
            Calendar calendar = Calendar.getInstance();

            paymentHistory.setTimestamp(calendar.getTimeInMillis());
            paymentHistory.setExpiresAt(String.valueOf(subscription.getExpiresAt()));

        }
        if (planManager.getPackageType().equalsIgnoreCase("2 Year")) {
            card.setName("2 Year");

            subscription.setExpiresAt(computeExpiryInYears(2));
            card.setPrice(3200);
            card.setPriceIncDesc("2 Year");
            card.setValidity(365 * 2);

            subscription.setTrial(true);
            Calendar calendar = Calendar.getInstance();

            paymentHistory.setTimestamp(calendar.getTimeInMillis());
            paymentHistory.setExpiresAt(String.valueOf(subscription.getExpiresAt()));
        } else
        if (planManager.getPackageType().equalsIgnoreCase("1 Month")) {
            card.setName("1 Month");
            subscription.setExpiresAt(computeOneMonthExpiry());
            subscription.setTrial(true);
            card.setPriceIncDesc("1 Month");
            card.setValidity(30);
            card.setPrice(150);
            Calendar calendar = Calendar.getInstance();

            paymentHistory.setTimestamp(calendar.getTimeInMillis());
            paymentHistory.setExpiresAt(String.valueOf(subscription.getExpiresAt()));
        }
        else
        if (planManager.getPackageType().equalsIgnoreCase("3 Year")) {
            card.setName("3 Year");

            subscription.setExpiresAt(computeExpiryInYears(3));
            card.setPriceIncDesc("3 Year");

            subscription.setTrial(true);
            card.setValidity(365 * 3);

            card.setPrice(4200);

            Calendar calendar = Calendar.getInstance();

            paymentHistory.setTimestamp(calendar.getTimeInMillis());
            paymentHistory.setExpiresAt(String.valueOf(subscription.getExpiresAt()));
        }

        // If no package type matched, the plan keeps SubscriptionPlan's defaults and the
        // subscription and history get no expiry.
        paymentHistory.setPaymentMode(paymentMode);
        paymentHistory.setPlanName(card.getName());
        paymentHistory.setAmount(String.valueOf(card.getPrice()));


        subscription.setCardItem(card);
        subscription.setCreateAt(calendar.getTimeInMillis());
        subscription.setDeviceId("");
        subscription.setEmail(sessionManager.getUserId());
        subscription.setName(sessionManager.getName());
        subscription.setPhone(sessionManager.getMobile());
        subscription.setTransactionId(trackId);

        // Every plan saved here is marked as a trial, whatever the package.
        subscription.setTrial(true);

        // A subscription user of "0" means the purchase is for the signed-in account; any other
        // value names an agent email to credit.
        if (sessionManager.getSubscriptionUser().equals("0")) {
            this.subscriptionsRef = database.getReference("subscriptions");
            // The user's whole subscriptions node is removed before the push, so the new entry is
            // meant to be the only one under that key.
            subscriptionsRef.child("normal")
                    .child(sessionManager.getUserId()).removeValue();
            subscriptionsRef.child("normal")
                    .child(sessionManager.getUserId()).push().setValue(subscription);
            // The history write is not chained to the subscription write; its completion is only
            // logged.
            database.getReference("Payment_history")
                    .child(sessionManager.getUserId()).push().setValue(paymentHistory)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.e("pay_success", "........");
                        }
                    });
        } else {

            this.subscriptionsRef = database.getReference("subscriptions");
            // Clears the agent's stored subscriptions before the agent's account is looked up.
            subscriptionsRef.child("normal")
                    .child(sessionManager.getSubscriptionUser()).removeValue();
            this.subscriptionsRef = database.getReference("Subscription1");

            subscriptionsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Subscription1 is scanned two levels deep for an AgentAccount whose email
                    // equals the subscription user.
                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        for (DataSnapshot data1 : data.getChildren()) {
                            AgentAccount account = data1.getValue(AgentAccount.class);

                            if (account.getEmail().equals(sessionManager.getSubscriptionUser())) {
                                // Copied before the reset below, because the history callback runs
                                // after setSubscriptionUser has changed to "0".
                                final String agentKey = sessionManager.getSubscriptionUser();
                                subscription.setEmail(sessionManager.getSubscriptionUser());
                                subscription.setPhone(account.getMobile());
                                subscription.setName(account.getName());

                                subscriptionsRef = database.getReference("subscriptions");
                                subscriptionsRef.child("normal")
                                        .child(sessionManager.getSubscriptionUser()).push().setValue(subscription)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                database.getReference("Payment_history")
                                                        .child(agentKey).push().setValue(paymentHistory)
                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(Task<Void> task) {
                                                                Log.e("pay_success", "........");
                                                            }
                                                        });
                                            }
                                        });

                                // The reset ends the redirect to the agent. The break leaves only
                                // the inner loop, so later accounts are compared against "0".
                                sessionManager.setSubscriptionUser("0");
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_success);
        sessionManager = new PrefManager(this);
        planManager = new SubscriptionPrefs(this);

        statusImage = (ImageView) findViewById(R.id.txv_view);
        statusText = (TextView) findViewById(R.id.txv_status);
        transactionText = (TextView) findViewById(R.id.tv_transactionId);
        getStartedButton = (Button) findViewById(R.id.btn_getStarted);

        database = FirebaseDatabase.getInstance();
        calendar = Calendar.getInstance();

        List<String> mCards = new ArrayList<>();
        String orderId = "";
        String bankRef = "";


        transStatus = null;
        // All the payment details come from the intent extras; a missing extra leaves its field
        // null.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            orderId = intent.getString("OrderId");
            trackId = intent.getString("TrackId");
            bankRef = intent.getString("BankRef");
            transStatus = intent.getString("transStatus");
            paymentMode = intent.getString("payment_mode");
        }

        // "Failure" and "Aborted" show the failure screen, "Success" shows success, and any other
        // status shows the question icon with the failure text.
        if (transStatus.equals("Failure") || transStatus.equals("Aborted")) {
            statusImage.setImageResource(R.drawable.ic_delete);
            statusText.setTextColor(Color.parseColor("#A63431"));

            statusText.setText("Payment UnSuccessful");
            getStartedButton.setText("Retry");

        } else if (transStatus.equals("Success")) {

            statusImage.setImageResource(R.drawable.ic_check);
            statusText.setTextColor(Color.parseColor("#00A200"));

            statusText.setText("Payment Successful");
            getStartedButton.setText("Get Started");
            // Only a successful payment writes anything to the database.
            checkExistingSubscription();

        } else {
            statusImage.setImageResource(R.drawable.ic_question);
            statusText.setTextColor(Color.parseColor("#A63431"));
            statusText.setText("Payment UnSuccessful");
            getStartedButton.setText("Retry");
        }

        // String concatenation prints a null trackId as the text null.
        transactionText.setText("Transaction Id \n" + trackId);

        // The button opens the main screen even when it is labelled Retry.
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionNavigator.INSTANCE.openMainAndFinish(PaymentSuccessActivity.this);

            }
        });
    }
}
