/*
 * Robolectric tests for the subscription flow: where sign-in sends a user, the plans pager,
 * checkout, the free trial and paying online. signIn() stores the resulting main screen in main
 * and returns any redirect. pickPlan(), checkout() and pay() chain intents from one screen to the
 * next, and read() fetches database paths so the tests can check what was written. Paid tests
 * start a local RSA key server and feed WebViewActivity a gateway result page through its
 * JavaScript interface, so the success and failure paths can be driven without a network.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import melrilia.real_state_agent.Payumoney.StartPaymentActivity;
import melrilia.real_state_agent.Subscription.Checkout.CheckoutActivity;
import melrilia.real_state_agent.Subscription.Checkout.PaymentSuccessActivity;
import melrilia.real_state_agent.Subscription.Interface.SubsActivity;
import melrilia.real_state_agent.Subscription.WebViewActivity;
import merchant.RsaKeyServer;

/** Subscription: the gate, the plans, the free trial, checkout and the online payment. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * A gateway result page as label/value cell pairs; %s is filled with the order status,
     * "Success" or "Failure", in pay().
     */
    private static final String PAGE = "<table><tr><td>order_id</td><td>SS-1</td><td>tracking_id</td><td>T-77</td>"
            + "<td>bank_ref_no</td><td>B-9</td><td>order_status</td><td>%s</td><td>failure_message</td><td></td>"
            + "<td>payment_mode</td><td>Net Banking</td></tr></table>";

    /**
     * main is set by every signIn() call and used by tests that open drawer items afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;

    /** Signs in and starts the main screen; returns the screen it sends the user to (null when it stays). */
    private Intent signIn(String email) {
        // Signing out and idling first ends the previous user's session, so the gate runs again
        // for this email.
        FirebaseAuth.getInstance().signOut();
        TestApp.idle();
        main = TestApp.signIn(email);
        // The gate's redirect is read from the application's queue of started activities; null
        // means the user stayed on the main screen.
        return shadowOf(app).getNextStartedActivity();
    }

    private static DataSnapshot read(String path) {
        // The one-element array lets the anonymous listener hand the snapshot back; it stays null
        // if idle() does not deliver a callback.
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { out[0] = snapshot; }
            public void onCancelled(com.google.firebase.database.DatabaseError error) { }
        });
        TestApp.idle();
        return out[0];
    }

    /** Opens the plans screen the gate sent the user to and taps the purchase button of the named plan's card. */
    private Intent pickPlan(Intent plans, String name) {
        Activity subs = Robolectric.buildActivity(SubsActivity.class, plans).setup().get();
        TestApp.idle();
        ViewPager pager = subs.findViewById(R.id.vp_planList);
        // The pager must hold five plans.
        assertEquals(5, pager.getAdapter().getCount());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Only cards laid out as pager children are checked; if the named plan is not among them,
        // nothing is clicked and the result is null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.tv_planName)).getText().toString())) {
                card.findViewById(R.id.btn_purchasePlan).performClick();
            }
        }
        TestApp.idle();
        return shadowOf(subs).getNextStartedActivity();
    }

    /**
     * Fills the name and phone fields and taps pay, idling on both sides of the tap so loading and
     * the resulting writes complete.
     */
    private Activity checkout(Intent intent, String name, String phone) {
        Activity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        TestApp.idle();
        ((EditText) activity.findViewById(R.id.et_coName)).setText(name);
        ((EditText) activity.findViewById(R.id.et_coPhone)).setText(phone);
        activity.findViewById(R.id.btn_pay).performClick();
        TestApp.idle();
        return activity;
    }

    @Before
    public void setDevice() {
        // A fixed ANDROID_ID makes every user in a test share one device, which the
        // one-trial-per-device rule relies on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @Test
    public void gateSendsNewUsersToPlansExpiredToRenewalAndActiveToMainWithItsPlans() {
        TestApp.addUser("new@x.in", "agent", "Neha", "9876500001", 0);
        // The last argument decides the gate's answer in this test: 0 sends the user to plans, -1
        // to plans marked expired, and 30 keeps the user on main.
        TestApp.addUser("old@x.in", "agent", "Omar", "9876500002", -1);
        TestApp.addUser("paid@x.in", "agent", "Pia", "9876500003", 30);

        Intent plans = signIn("new@x.in");
        assertEquals(SubsActivity.class.getName(), plans.getComponent().getClassName());
        assertFalse(plans.getBooleanExtra("expired", false));

        Intent renew = signIn("old@x.in");
        assertTrue(renew.getBooleanExtra("expired", false));
        Robolectric.buildActivity(SubsActivity.class, renew).setup();
        TestApp.idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("expired"));

        assertNull(signIn("paid@x.in"));
        SharedPreferences prefs = app.getSharedPreferences("Prefs", 0);
        // An account added with 30 shows 29 days remaining, and its trial flag is false.
        assertEquals(29, prefs.getLong("remaining", -1));
        assertFalse(prefs.getBoolean("trial", true));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sub_plan, 0);
        TestApp.idle();
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rvPlans)).getAdapter().getItemCount());
    }

    @Test
    public void freeTrialChecksInputStartsOnceAndOpensMain() {
        String key = TestApp.addUser("neha@x.in", "agent", "Neha", "9876500001", 0);
        // Empty name and phone are refused with a toast.
        Activity activity = checkout(pickPlan(signIn("neha@x.in"), "Free Trial"), "", "");
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_coName)).setText("Neha");
        ((EditText) activity.findViewById(R.id.et_coPhone)).setText("call me");
        activity.findViewById(R.id.btn_pay).performClick();
        // A phone with letters gets a field error, and nothing is written under
        // subscriptions/normal for the user.
        assertEquals("Invalid phone number", ((EditText) activity.findViewById(R.id.et_coPhone)).getError().toString());
        assertNull(read("subscriptions/normal/" + key).getValue());

        ((EditText) activity.findViewById(R.id.et_coPhone)).setText("9876500001");
        activity.findViewById(R.id.btn_pay).performClick();
        TestApp.idle();
        assertEquals("Trial started", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After the trial starts, sign-in stays on main and the trial flag is saved as true.
        assertNull(signIn("neha@x.in"));
        assertTrue(app.getSharedPreferences("Prefs", 0).getBoolean("trial", false));

        TestApp.addUser("omar@x.in", "agent", "Omar", "9876500002", 0);
        // A second user on the same device gets no next screen; a dialog refuses the trial
        // instead.
        assertNull(pickPlan(signIn("omar@x.in"), "Free Trial"));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This device have already used the 30 days trial.",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
    }

    /** Runs the payment screen up to the gateway request, then hands it the gateway's result page. */
    private Intent pay(Intent payment, String status) throws Exception {
        Activity web = Robolectric.buildActivity(WebViewActivity.class, payment).setup().get();
        WebView view = web.findViewById(R.id.webview);
        Object page = null;
        // Polls up to 200 times with 25 ms real sleeps, about 5 seconds, until the HTMLOUT
        // interface is registered after the gateway request.
        for (int i = 0; i < 200 && page == null; i++) {
            Thread.sleep(25);
            TestApp.idle();
            page = shadowOf(view).getJavascriptInterface("HTMLOUT");
        }
        assertNotNull(page);
        // Calls processHTML through reflection the way the page's JavaScript would; setAccessible
        // allows this even if the interface class is not public.
        java.lang.reflect.Method processHtml = page.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        processHtml.invoke(page, String.format(PAGE, status));
        TestApp.idle();
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void paidPlanGoesThroughGatewayAndOnlySuccessActivates() throws Exception {
        // The key server listens on the port taken from the rsa_key_url resource.
        RsaKeyServer.start(Uri.parse(app.getString(R.string.rsa_key_url)).getPort());
        String key = TestApp.addUser("pia@x.in", "agent", "Pia", "9876500003", 0);
        Intent start = shadowOf(checkout(pickPlan(signIn("pia@x.in"), "1 Month"), "Pia", "9876500003")).getNextStartedActivity();
        assertEquals(StartPaymentActivity.class.getName(), start.getComponent().getClassName());
        // The 1 Month plan hands "150.0" to the payment starter.
        assertEquals("150.0", start.getStringExtra("amount"));
        Activity starter = Robolectric.buildActivity(StartPaymentActivity.class, start).setup().get();
        Intent payment = shadowOf(starter).getNextStartedActivity();

        // The same payment intent is used twice, first for a failed attempt and then for a
        // successful one.
        Intent failed = pay(payment, "Failure");
        Activity result = Robolectric.buildActivity(PaymentSuccessActivity.class, failed).setup().get();
        TestApp.idle();
        assertEquals("Payment UnSuccessful", ((TextView) result.findViewById(R.id.txv_status)).getText().toString());
        // A failed payment writes no subscription.
        assertNull(read("subscriptions/normal/" + key).getValue());

        Intent paid = pay(payment, "Success");
        assertEquals("Net Banking", paid.getStringExtra("payment_mode"));
        result = Robolectric.buildActivity(PaymentSuccessActivity.class, paid).setup().get();
        TestApp.idle();
        assertEquals("Payment Successful", ((TextView) result.findViewById(R.id.txv_status)).getText().toString());
        Map<String, Object> history = (Map<String, Object>) read("Payment_history/" + key).getChildren().iterator().next().getValue();
        assertEquals("1 Month", history.get("planName"));
        assertEquals("Net Banking", history.get("paymentMode"));
        StringBuilder outcomes = new StringBuilder();
        // Both attempts are stored under transactions in order, so their success flags read "false
        // true ".
        for (DataSnapshot t : read("transactions/" + key).getChildren()) outcomes.append(t.child("success").getValue()).append(' ');
        assertEquals("false true ", outcomes.toString());
        assertNull(signIn("pia@x.in"));
        assertEquals(29, app.getSharedPreferences("Prefs", 0).getLong("remaining", -1));
    }

    @Test
    public void adminPaysForAnAgentWhoseHistoryAndSubscriptionGoUnderTheAgent() throws Exception {
        RsaKeyServer.start(Uri.parse(app.getString(R.string.rsa_key_url)).getPort());
        String key = TestApp.addUser("pia@x.in", "agent", "Pia", "9876500003", 0);
        // Links Pia to the admin boss@x_in, so she appears in that admin's agent list.
        FirebaseDatabase.getInstance().getReference("Subscription1/agent").child(key).child("admin").setValue("boss@x_in");
        TestApp.addUser("boss@x.in", "admin", "Boss", "9000000001", 30);
        signIn("boss@x.in");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.admin, 0);
        TestApp.idle();
        // Tapping the subscription link on Pia's row starts the plans screen from main.
        AgentsTest.row(main, R.id.rvUsers, "Pia").findViewById(R.id.tvSubscription).performClick();
        Intent start = shadowOf(checkout(pickPlan(shadowOf(main).getNextStartedActivity(), "1 Month"), "Boss", "9000000001")).getNextStartedActivity();
        Intent paid = pay(shadowOf(Robolectric.buildActivity(StartPaymentActivity.class, start).setup().get()).getNextStartedActivity(), "Success");
        Robolectric.buildActivity(PaymentSuccessActivity.class, paid).setup();
        TestApp.idle();
        // The payment history is written under the agent's key, not the admin's.
        assertEquals("1 Month", read("Payment_history/" + key).getChildren().iterator().next().child("planName").getValue());
        drawer.getMenu().performIdentifierAction(R.id.admin, 0);
        TestApp.idle();
        // Once Pia's plan is paid, her row no longer offers the subscription link.
        assertEquals(View.GONE, AgentsTest.row(main, R.id.rvUsers, "Pia").findViewById(R.id.tvSubscription).getVisibility());
        // Pia now signs in straight to main with no redirect.
        assertNull(signIn("pia@x.in"));
    }
}
