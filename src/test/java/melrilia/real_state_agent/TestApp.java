package melrilia.real_state_agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.Subscription;

/** Set-up the job tests share: users the app's own Login can sign in with. */
public final class TestApp {
    /**
     * Screens opened by startNext, kept so that signIn can detach their sign-in listeners.
     */
    private static final List<Activity> shown = new ArrayList<>();

    /** Runs what is queued on the main looper (the stand-in Firebase answers there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes a sign-in account and its record under Subscription1/&lt;role&gt;/&lt;e-mail key&gt; ("agent" or "admin"),
     * with a subscription that ends in {@code days} days (none when 0, an expired one when negative).
     * Returns the e-mail key.
     */
    public static String addUser(String email, String role, String name, String mobile, int days) {
        // Creating the account signs it in; signing out leaves each test to sign in through Login.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        String key = email.replace(".", "_");
        AgentAccount account = new AgentAccount(role, mobile, name, key, "Pune", "secret1");
        account.setUserRole(role);
        account.setActiveStatus("1");
        account.setCreatedAt(System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference("Subscription1").child(role).child(key).setValue(account);
        // With zero days, no subscription record is written.
        if (days != 0) subscribe(key, days);
        // Lets the queued writes finish before the key is returned.
        idle();
        return key;
    }

    /** Gives the user (e-mail key) a subscription that ends in {@code days} days (an expired one when negative). */
    public static void subscribe(String key, int days) {
        Subscription subscription = new Subscription();
        subscription.setCreateAt(System.currentTimeMillis());
        // Long arithmetic is needed here: 30 days is 2,592,000,000 ms, which is past the int
        // range.
        subscription.setExpiresAt(System.currentTimeMillis() + days * 86400000L);
        // push() adds a new child on every call, so subscribing again adds a record rather than
        // replacing one.
        FirebaseDatabase.getInstance().getReference("subscriptions/normal").child(key).push().setValue(subscription);
    }

    /** The picture on {@code view}, waited for (Glide decodes on threads of its own), or null after 5 s. */
    public static Drawable picture(ImageView view) throws InterruptedException {
        // Gives up after 200 × 25 ms = 5 s.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        return view.getDrawable();
    }

    /** Signs in through the app's Login screen with password "secret1"; returns the Activity it opens, or null. */
    public static Activity signIn(String email) {
        // The screens the new Login covers stop listening to sign-in changes (onStop on a device); what they asked to start is dropped
        for (Activity a : shown) if (a instanceof FirebaseAuth.AuthStateListener) FirebaseAuth.getInstance().removeAuthStateListener((FirebaseAuth.AuthStateListener) a);
        shown.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.email_login)).setText(email);
        ((EditText) login.findViewById(R.id.password_login)).setText("secret1");
        login.findViewById(R.id.button_login).performClick();
        idle();
        // Null when the sign-in was refused and started nothing.
        return startNext(login);
    }

    /** Starts (through onResume) the Activity that {@code from} asked to start last; null when it started none. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            // setup() runs the new screen through create, start and resume.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shown.add(activity);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test.
            throw new AssertionError(e);
        }
    }
}
