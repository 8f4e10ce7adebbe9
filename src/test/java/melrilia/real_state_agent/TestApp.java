package melrilia.real_state_agent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.Subscription;

/** Set-up the job tests share: users the app's own Login can sign in with. */
public final class TestApp {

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
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        String key = email.replace(".", "_");
        AgentAccount account = new AgentAccount(role, mobile, name, email, "Pune", "secret1");
        account.setUserRole(role);
        account.setActiveStatus("1");
        account.setCreatedAt(System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference("Subscription1").child(role).child(key).setValue(account);
        if (days != 0) {
            Subscription subscription = new Subscription();
            subscription.setEmail(email);
            subscription.setCreateAt(System.currentTimeMillis());
            subscription.setExpiresAt(System.currentTimeMillis() + days * 86400000L);
            FirebaseDatabase.getInstance().getReference("subscriptions/normal").child(key).push().setValue(subscription);
        }
        idle();
        return key;
    }
}
