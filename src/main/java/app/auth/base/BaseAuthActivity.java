/*
 * Keeps screens behind a Firebase sign-in. The activity registers itself as an auth-state listener
 * from onStart to onStop. On each callback it either calls the subclass hook onAuthenticated or
 * shows a toast, opens Login and finishes. Subclasses may also call checkAccessAndRoute, which
 * asks SubscriptionHelper for an access code and then sends the user to the renewal, status or
 * subscription screen, or reports that access is granted. The Companion exposes the class's simple
 * name as a log tag, which is set once in the static initializer.
 */
package app.auth.base;

import melrilia.real_state_agent.Login;
import melrilia.real_state_agent.Subscription.utils.SubscriptionHelper;
import melrilia.real_state_agent.Subscription.utils.SubscriptionNavigator;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import kotlin.Unit;

public abstract class BaseAuthActivity extends AppCompatActivity implements FirebaseAuth.AuthStateListener {

    private static final String TAG;

    public BaseAuthActivity() {
        super();
    }

    /**
     * A non-null result from getCurrentUser() is taken to mean a user is signed in.
     */
    private final boolean isUserSignedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return BaseAuthActivity.TAG;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action-bar Up arrow closes this screen, and the call still falls through to super so
        // that other items are handled there.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is told of the present auth state at once, so onAuthenticated runs on every
        // start and must be safe to call repeatedly.
        FirebaseAuth.getInstance().addAuthStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener in onStop pairs with adding it in onStart, so a stopped activity
        // gets no redirects to Login.
        FirebaseAuth.getInstance().removeAuthStateListener(this);
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        // This reads the shared default instance rather than the firebaseAuth argument; the
        // listener was registered on that same instance, so both report the same user.
        if (isUserSignedIn()) {
            onAuthenticated();
            return;
        }
        // The literal 0 is Toast.LENGTH_SHORT. Calling finish() after startActivity drops this
        // screen, so Back cannot return to it while signed out.
        Toast.makeText(this, melrilia.real_state_agent.R.string.signing_in, 0).show();
        startActivity(new Intent(this, Login.class));
        finish();
    }

    protected final void checkAccessAndRoute(final boolean forceSubscription) {
        // Routes to the matching subscription screen depending on the access code reported
        SubscriptionHelper.canAccess$default(SubscriptionHelper.INSTANCE, this, 0, result -> {
            int access = result;
            Log.e(Companion.getTag(), "Can access " + access);
            SubscriptionHelper helper = SubscriptionHelper.INSTANCE;
            // Codes are checked in the order renew, status, subscription. Any value that matches
            // none of them counts as access granted. The renew case passes 1 to
            // openSubscriptionsAndFinish, while the subscription-required case leaves that
            // argument at the navigator's default.
            if (access == helper.getRenewRequiredCode()) {
                SubscriptionNavigator.INSTANCE.openSubscriptionsAndFinish(this, 1);
            } else if (access == helper.getStatusRequiredCode()) {
                SubscriptionNavigator.INSTANCE.openSubscriptionStatus(this);
            } else if (access == helper.getSubscriptionRequiredCode()) {
                SubscriptionNavigator.openSubscriptionsAndFinish$default(SubscriptionNavigator.INSTANCE, this, 0, 2, null);
            } else {
                helper.onAccessGranted();
            }
            return Unit.INSTANCE;
        }, 2, null);
        // This jump sits outside the access callback, so it does not depend on the access code.
        if (forceSubscription) {
            SubscriptionNavigator.INSTANCE.openSubscriptionsAndFinish(this, 1);
        }
    }

    /**
     * Called on every auth callback that finds a signed-in user, including the one delivered on
     * each onStart.
     */
    public abstract void onAuthenticated();

    static {
        // The simple class name, read through Companion.getTag() as the log tag.
        TAG = BaseAuthActivity.class.getSimpleName();
    }
}
