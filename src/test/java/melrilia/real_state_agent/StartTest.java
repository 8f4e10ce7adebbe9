/*
 * Robolectric tests that drive Login, the admin sign-up screen and the main screen's drawer
 * through their views. They check field errors, toasts, which activity starts next and what
 * PrefManager holds for the session. Accounts come from TestApp.addUser and signed-in main screens
 * from TestApp.signIn. A test that signs in again after an earlier session first clears the
 * logged-in flag or signs out of FirebaseAuth.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.disclaimer.DisclaimerFragment;

/** The start: sign-in, an admin's sign-up, the main screen's drawer and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Sets the text only. No idle is needed, because nothing runs until the later tap.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets sign-in and database callbacks finish before the test
        // asserts.
        TestApp.idle();
    }

    private static NavigationView drawer(Activity main) {
        return main.findViewById(R.id.nav_view);
    }

    @Test
    public void signInChecksFieldsThenOpensMainAndStaysSignedIn() {
        TestApp.addUser("ravi.k@mail.com", "agent", "Ravi", "9876543210", 30);
        // setup() runs the activity through create, start and resume, so its views are ready to
        // use.
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        tap(login, R.id.button_login);
        // With empty fields the error lands on the email field and nothing else happens.
        assertNotNull(((EditText) login.findViewById(R.id.email_login)).getError());

        type(login, R.id.email_login, "ravi.k@mail.com");
        type(login, R.id.password_login, "wrong1");
        tap(login, R.id.button_login);
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.password_login, "secret1");
        tap(login, R.id.button_login);
        Activity main = TestApp.startNext(login);
        assertTrue(main instanceof MainActivity);
        // For an agent account the drawer hides the admin item.
        assertFalse(drawer(main).getMenu().findItem(R.id.admin).isVisible());
        PrefManager session = new PrefManager(main);
        assertEquals("ravi_k@mail_com", session.getUserId());
        assertEquals("ravi_k@mail_com", session.getLoginKey());
        assertEquals("Ravi", session.getName());
        assertEquals("9876543210", session.getMobile());
        // Agents have an empty admin email; for an admin it holds the admin's own key.
        assertEquals("", session.getAdminEmailId());

        Activity again = Robolectric.buildActivity(Login.class).setup().get();
        // A fresh Login with the session still saved goes straight to MainActivity without any
        // typing.
        assertTrue(TestApp.startNext(again) instanceof MainActivity);
    }

    @Test
    public void adminSignsUpAndSignsInThenAgentAndDeactivatedAgentIsRefused() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        tap(login, R.id.AdminSignUp);
        Activity register = TestApp.startNext(login);
        tap(register, R.id.signup);
        // On an empty form the first error shown is on the name field.
        assertNotNull(((TextInputLayout) register.findViewById(R.id.name_Wrapper)).getError());
        type(register, R.id.name, "Meera Shah");
        type(register, R.id.email, "meera@agency.in");
        type(register, R.id.mobile, "98765");
        type(register, R.id.city, "Pune");
        type(register, R.id.company, "Shah Realty");
        type(register, R.id.designation, "Owner");
        type(register, R.id.password, "secret1");
        tap(register, R.id.signup);
        // A five-digit mobile is refused, so the screen stays open.
        assertNotNull(((TextInputLayout) register.findViewById(R.id.mobile_Wrapper)).getError());
        assertFalse(register.isFinishing());
        type(register, R.id.mobile, "9876543210");
        tap(register, R.id.signup);
        // Finishing is the sign that registration succeeded.
        assertTrue(register.isFinishing());
        // Signed out so that the TestApp.signIn below starts with no current user.
        FirebaseAuth.getInstance().signOut();

        TestApp.subscribe("meera@agency_in", 30);
        Activity main = TestApp.signIn("meera@agency.in");
        assertTrue(drawer(main).getMenu().findItem(R.id.admin).isVisible());
        PrefManager session = new PrefManager(main);
        assertEquals("meera@agency_in", session.getAdminEmailId());
        assertEquals("Meera Shah", session.getName());
        // Clears the saved logged-in flag so the next sign-in on this app goes through the login
        // form again.
        session.setLoggedIn(false);

        String key = TestApp.addUser("old@mail.com", "agent", "Old", "9000000000", 0);
        // An agent whose last addUser argument is 0 can still sign in, and gets no admin email.
        assertEquals("", new PrefManager(TestApp.signIn("old@mail.com")).getAdminEmailId());
        session.setLoggedIn(false);
        // Setting activeStatus to "0" marks the agent inactive; the next sign-in then yields no
        // main screen, shows a toast and leaves no Firebase user.
        FirebaseDatabase.getInstance().getReference("Subscription1/agent").child(key).child("activeStatus").setValue("0");
        assertNull(TestApp.signIn("old@mail.com"));
        assertEquals(main.getString(R.string.account_inactive), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void drawerOpensWebsiteAndDisclaimerAndSignsOut() {
        TestApp.addUser("ravi@mail.com", "agent", "Ravi", "9876543210", 30);
        AppCompatActivity main = (AppCompatActivity) TestApp.signIn("ravi@mail.com");
        // Choosing the website item loads the page into the main screen's web view.
        drawer(main).getMenu().performIdentifierAction(R.id.website, 0);
        TestApp.idle();
        WebView web = main.findViewById(R.id.webview);
        assertEquals("https://agency.example", shadowOf(web).getLastLoadedUrl());

        drawer(main).getMenu().performIdentifierAction(R.id.nav_disclaimer, 0);
        TestApp.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DisclaimerFragment);

        // Sign-out finishes main and clears the Firebase user at once; after idle, Login is the
        // only activity started.
        drawer(main).getMenu().performIdentifierAction(R.id.signout, 0);
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        TestApp.idle();
        assertTrue(TestApp.startNext(main) instanceof Login);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
