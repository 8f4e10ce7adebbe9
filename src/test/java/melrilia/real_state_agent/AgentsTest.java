/*
 * Robolectric tests that drive the admin flows end to end through TestApp: seed users and listings
 * into the database, sign the admin in, open a drawer item, then click real views and check the
 * shown rows, stored preferences, started intents, dialogs and toasts. Helpers lay lists out by
 * hand so rows are bound and can be found by name, and TestApp.idle follows steps that write data
 * or change screens before the next assertion.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.agentDetail.AgentDetailActivity;
import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.PropertyLead;

/** The admin's agents (dashboard, add/edit, activation, switching, chat) and the agent directory. */
@RunWith(RobolectricTestRunner.class)
public class AgentsTest {

    /**
     * The admin's email as the database stores it, last dot turned to an underscore; an agent
     * whose admin field holds it appears on this admin's dashboard, as Eve's absence shows.
     */
    private static final String BOSS = "boss@x_in";

    /** An admin signs in through Login and opens a drawer item. */
    private static Activity open(int item) {
        // Seeds the admin account; addUser's last argument is the days value agent() also passes.
        TestApp.addUser("boss@x.in", "admin", "Boss", "9000000001", 30);
        Activity main = TestApp.signIn("boss@x.in");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Lets the screen the drawer item opens finish loading before callers query it.
        TestApp.idle();
        return main;
    }

    private static String agent(String email, String name, String admin, int days) {
        String key = TestApp.addUser(email, "agent", name, "9000000002", days);
        // The admin field is written after the user exists, linking the agent to an admin; the
        // returned key is also the node AllProperty listings go under.
        FirebaseDatabase.getInstance().getReference("Subscription1/agent").child(key).child("admin").setValue(admin);
        TestApp.idle();
        return key;
    }

    private static RecyclerView list(Activity a, int id, int height) {
        RecyclerView rv = a.findViewById(id);
        // Measures and lays out the list by hand at 1080 px wide so its rows get bound; only rows
        // fitting the height become children, which is why row() uses 6000 px and the paging test
        // 1000.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    static View row(Activity a, int id, String name) {
        RecyclerView rv = list(a, id, 6000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Rows are matched by their tvUserName text; null means no bound row carries the name,
            // which tests use to assert absence.
            if (name.equals(text(v, R.id.tvUserName))) return v;
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, int id, String value) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(value);
    }

    /** Register, opened from the dashboard for a result: saved, then its result handed back. */
    private static void register(Activity main, View opener, String name, String email) {
        opener.performClick();
        // Peeked, not consumed, so the same request can be handed back to the dashboard once
        // Register finishes.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity reg = TestApp.startNext(main);
        fill(reg, R.id.name_Wrapper, name);
        fill(reg, R.id.email_Wrapper, email);
        fill(reg, R.id.mobile_Wrapper, "9000000009");
        fill(reg, R.id.City_Wrapper, "Pune");
        fill(reg, R.id.Company_Wrapper, "Acme");
        fill(reg, R.id.designation_Wrapper, "Agent");
        fill(reg, R.id.password_Wrapper, "secret1");
        reg.findViewById(R.id.signup).performClick();
        TestApp.idle();
        // Saving must finish Register; the request then returns to the dashboard as cancelled,
        // with no data.
        assertTrue(reg.isFinishing());
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        TestApp.idle();
    }

    @Test
    public void dashboardShowsAdminAndAgentsWithTheirSubscriptions() {
        agent("ann@x.in", "Ann", BOSS, 10);
        agent("bob@x.in", "Bob", BOSS, 0);
        // Eve belongs to another admin, so the count of 2 and her missing row check that the
        // dashboard filters by admin.
        agent("eve@x.in", "Eve", "other_x_in", 10);
        Activity main = open(R.id.admin);
        // The header shows the admin's own profile, and totalAgent counts only Ann and Bob.
        assertEquals("Boss", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("boss@x.in", ((TextView) main.findViewById(R.id.tvEmailId)).getText().toString());
        assertEquals("9000000001", ((TextView) main.findViewById(R.id.tvMobileNum)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.totalAgent)).getText().toString());
        View ann = row(main, R.id.rvUsers, "Ann");
        // Ann, made with 10 days, shows an expiry line and no subscription button; Bob, with 0,
        // keeps the button.
        assertTrue(text(ann, R.id.tvExpiredAt).startsWith("Expired At- "));
        assertEquals(View.GONE, ann.findViewById(R.id.tvSubscription).getVisibility());
        assertNull(row(main, R.id.rvUsers, "Eve"));
        View bob = row(main, R.id.rvUsers, "Bob");
        // Tapping Bob's subscription button records him as the agent being paid for and opens a
        // SubsActivity.
        bob.findViewById(R.id.tvSubscription).performClick();
        assertEquals("bob@x_in", new PrefManager(main).getSubscriptionUser());
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("SubsActivity"));
    }

    @Test
    public void addEditAndDeactivateAnAgent() {
        Activity main = open(R.id.admin);
        register(main, main.findViewById(R.id.fabAddAgent), "Cara", "cara@x.in");
        // Registering an agent leaves the admin signed in and the dashboard open.
        assertEquals("boss@x.in", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(main.isFinishing());
        View cara = row(main, R.id.rvUsers, "Cara");
        assertEquals("cara@x.in", text(cara, R.id.tvEmailId));
        // A freshly added agent has no expiry line.
        assertEquals(View.GONE, cara.findViewById(R.id.tvExpiredAt).getVisibility());
        // Abe's lapsed subscription shows, in the row Cara had before the list reloads
        agent("abe@x.in", "Abe", BOSS, -5);
        // Edits through the ivEdit view of Cara's earlier row object, renaming her while keeping
        // the email.
        register(main, cara.findViewById(R.id.ivEdit), "Cara Jones", "cara@x.in");
        assertEquals(View.VISIBLE, row(main, R.id.rvUsers, "Abe").findViewById(R.id.tvExpiredAt).getVisibility());
        cara = row(main, R.id.rvUsers, "Cara Jones");
        // The edit updated Cara's entry instead of adding one: Cara and Abe make 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.totalAgent)).getText().toString());

        SwitchCompat active = cara.findViewById(R.id.sc_active);
        active.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        // Cancelling the confirmation must leave the switch on; the second toggle is confirmed and
        // deactivates Cara.
        assertTrue(active.isChecked());
        active.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The admin is signed out and the stored flag cleared so Login runs for Cara, whose
        // sign-in is refused with the inactive toast.
        FirebaseAuth.getInstance().signOut();
        new PrefManager(main).setLoggedIn(false);
        assertNull(TestApp.signIn("cara@x.in"));
        assertEquals(main.getString(R.string.account_inactive), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAnAgentSwitchesTheShownUser() {
        agent("ann@x.in", "Ann", BOSS, 10);
        Activity main = open(R.id.admin);
        // Opening an agent stores that agent's key as the shown user id and restarts MainActivity
        // with CLEAR_TOP and NEW_TASK.
        row(main, R.id.rvUsers, "Ann").findViewById(R.id.ll_main).performClick();
        assertEquals("ann@x_in", new PrefManager(main).getUserId());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void chatModeMailsTextsAndWhatsAppsTheSelectedAgents() {
        agent("ann@x.in", "Ann", BOSS, 10);
        agent("bob@x.in", "Bob", BOSS, 10);
        Activity main = open(R.id.admin);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_chat, 0);
        // With chat mode on and nothing ticked, mail asks for a selection.
        main.findViewById(R.id.tvMail).performClick();
        assertEquals("Please select User.", ShadowToast.getTextOfLatestToast());
        row(main, R.id.rvUsers, "Ann").findViewById(R.id.cb_chat).performClick();
        row(main, R.id.rvUsers, "Bob").findViewById(R.id.cb_chat).performClick();
        // WhatsApp takes a single agent; with two ticked it refuses.
        main.findViewById(R.id.tvWhatsapp).performClick();
        assertEquals("Please select one User at a time.", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tvMail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // Mail goes to every ticked agent at once, both addresses with Ann first.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"ann@x.in", "bob@x.in"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        main.findViewById(R.id.tvMessage).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        // The SMS address field joins the two numbers with semicolons.
        assertEquals(2, sms.getStringExtra("address").split(";").length);
    }

    /**
     * Pushes a PropertyLead under AllProperty/<agent key>; only kind, city and budget vary between
     * calls.
     */
    private static void listing(String key, String kind, String city, String budget) {
        FirebaseDatabase.getInstance().getReference("AllProperty").child(key).push().setValue(new PropertyLead("Owner", "9000000000",
                "o@x.in", kind, "2 BHK", "Sell", budget, "900", "India", "", "", "", "Baner", "411045", city, "yes", null));
        TestApp.idle();
    }

    private static void search(Activity main, String text) {
        EditText box = main.findViewById(R.id.etSearch);
        box.setText(text);
        // The search runs on the keyboard's search action, fired here directly.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idle();
    }

    @Test
    public void directorySearchFilterAndAgentDetail() {
        String ann = agent("ann@x.in", "Ann", BOSS, 10);
        String andy = agent("andy@x.in", "Andy", BOSS, 10);
        // Ann's listing is 50 lakh and Andy's 250 crore, so the budget filter later can tell them
        // apart.
        listing(ann, "Residential Property", "Pune", "5000000");
        listing(andy, "Residential Property", "Pune", "2500000000");
        Activity main = open(R.id.agent);
        search(main, "An");
        // "An" matches both Ann and Andy.
        assertEquals(2, list(main, R.id.rvLeads, 6000).getAdapter().getItemCount());
        row(main, R.id.rvLeads, "Andy").findViewById(R.id.cbMain).performClick();
        // The opened row passes an AgentAccount extra that carries the agent's listings with their
        // budgets.
        AgentAccount opened = (AgentAccount) shadowOf(main).getNextStartedActivity().getSerializableExtra("Agent_detail");
        assertEquals("2500000000", opened.getAgentDetail().getLeadList().get(0).getBudget());

        main.findViewById(R.id.ivFilter).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rbResi).performClick();
        sheet.findViewById(R.id.rbBuy).performClick();
        ((EditText) sheet.findViewById(R.id.etCity)).setText("pune");
        SeekBar max = sheet.findViewById(R.id.max_seek);
        // CommonUtils.scaleByPlace maps step 59 to 900,000,000, which lies between Ann's 5000000
        // and Andy's 2500000000; with residential, buy and city "pune" chosen, one row remains.
        max.setProgress(59);
        // setProgress does not fire onStopTrackingTouch, so the listener is called by hand.
        shadowOf(max).getOnSeekBarChangeListener().onStopTrackingTouch(max);
        sheet.findViewById(R.id.tvFilter).performClick();
        TestApp.idle();
        // The remaining row is Ann's, though her city is stored as "Pune" and "pune" was typed.
        assertEquals(1, list(main, R.id.rvLeads, 6000).getAdapter().getItemCount());

        row(main, R.id.rvLeads, "Ann").findViewById(R.id.cbMain).performClick();
        // Opening Ann's row starts AgentDetailActivity with her details and one listing.
        Activity detail = TestApp.startNext(main);
        assertTrue(detail instanceof AgentDetailActivity);
        assertEquals("ann@x.in", text(detail.getWindow().getDecorView(), R.id.tvEmailId));
        assertEquals(1, list(detail, R.id.propertyDetails, 6000).getAdapter().getItemCount());
        detail.findViewById(R.id.cvRent).performClick();
        detail.findViewById(R.id.cvSell).performClick();
        TestApp.idle();
        listing(ann, "Residential Property", "Pune", "6000000");
        // After the Rent then Sell cards are tapped, a further listing for Ann must appear without
        // reopening: 1 becomes 2.
        assertEquals(2, list(detail, R.id.propertyDetails, 6000).getAdapter().getItemCount());
        // the Commercial tab's cards too
        listing(ann, "Commercial Property", "Pune", "7000000");
        // Fragment index 1 is taken as the Commercial tab, whose own cards and list are checked
        // the same way.
        View commercial = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(1).getView();
        commercial.findViewById(R.id.cvRent).performClick();
        commercial.findViewById(R.id.cvSell).performClick();
        TestApp.idle();
        listing(ann, "Commercial Property", "Pune", "8000000");
        assertEquals(2, ((RecyclerView) commercial.findViewById(R.id.propertyDetails)).getAdapter().getItemCount());
        detail.findViewById(R.id.mobile_no).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number shown on the screen.
        assertEquals("tel:" + text(detail.getWindow().getDecorView(), R.id.tvMobileNum), dial.getData().toString());
    }

    @Test
    public void searchPagesOnlyItsOwnMatchesAndClearsOldRows() {
        // Eleven matching agents, Agent10 to Agent20, plus Zed, who must never appear.
        for (int i = 10; i < 21; i++) agent("a" + i + "@x.in", "Agent" + i, BOSS, 10);
        agent("zed@x.in", "Zed", BOSS, 10);
        Activity main = open(R.id.agent);
        search(main, "Agent");
        RecyclerView rv = list(main, R.id.rvLeads, 1000);
        // The first page holds 10 rows; scrolling to the end loads the eleventh.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        TestApp.idle();
        assertEquals(11, rv.getAdapter().getItemCount());
        // Later pages bring only matches for the search text, not Zed.
        assertNull(row(main, R.id.rvLeads, "Zed"));

        agent("a21@x.in", "Agent21", BOSS, 10);
        // An agent added after the search is not picked up: still 11.
        assertEquals(11, rv.getAdapter().getItemCount());
        search(main, "Nobody");
        // A new search with no matches empties the rows left from the previous one.
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
