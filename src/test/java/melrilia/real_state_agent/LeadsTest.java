/*
 * Drives the buyer-lead screens end to end under Robolectric against the Firebase Realtime
 * Database. A subscribed agent signs in, and leads are either added through the form or written
 * straight under BuyersDetail/<agent key>. The tests then read the database back and check the
 * lists, search, filters, the lead detail pager and the follow-up records. The static helpers keep
 * the dashboard activity in home, so signIn must run before open; PropertiesTest reuses these
 * helpers. Reads and view checks are taken only after the main looper has been idled, because
 * database listeners and view updates arrive as posted callbacks.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import melrilia.real_state_agent.InternalPages.LeadClickDetails;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.LeadRequest;
import melrilia.real_state_agent.model.PropertyLead;

/** Buyer leads: add one, list, search, filter and call them, open one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeadsTest {

    /**
     * Written by signIn and used by open. It is static so the helpers and PropertiesTest share it,
     * and each test replaces it by signing in first.
     */
    static Activity home;

    /** An agent with a subscription, signed in through the app's Login to the dashboard; returns the agent's key. */
    static String signIn() {
        // The returned key is the path segment under which this agent's leads, properties and
        // follow-ups are stored.
        String key = TestApp.addUser("agent@x.in", "agent", "Agent One", "9000000001", 30);
        home = TestApp.signIn("agent@x.in");
        assertTrue(home instanceof MainActivity);
        return key;
    }

    /** Opens the dashboard item's screen. */
    static Activity open(int id) {
        // startNext(home) picks up the screen that this click asked home to start.
        home.findViewById(id).performClick();
        return TestApp.startNext(home);
    }

    static Object read(String path) {
        // A one-slot array lets the anonymous listener hand back the value. The slot stays null
        // when the node is missing or the read is cancelled.
        Object[] value = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is called from a posted callback, so the value is only there after idling.
        // Returning earlier could give null for data that exists.
        TestApp.idle();
        return value[0];
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int recycler, int position) {
        ((RecyclerView) a.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
    }

    /** Each chip of the category and rent/sell rows lies whole inside its view. */
    static void chipsWhole(View details) {
        // Both chip rows are checked. A chip cut off at the top or bottom of its RecyclerView
        // fails the assertion.
        for (int id : new int[]{R.id.chip_property, R.id.chip_property_for}) {
            RecyclerView chips = details.findViewById(id);
            for (int i = 0; i < chips.getChildCount(); i++) {
                View chip = chips.getChildAt(i);
                assertTrue(chip.getTop() >= 0 && chip.getBottom() <= chips.getHeight());
            }
        }
    }

    static String addLead(String name, String mobile, String email, String min, String max) {
        // Uses category chip 0 (Residential) and the Baner locality by default.
        return addLead(name, mobile, email, min, max, 0, "Baner");
    }

    /** Fills the add-a-buyer form (category chip 0 Residential, 1 Commercial) and saves; returns the first error shown. */
    static String addLead(String name, String mobile, String email, String min, String max, int category, String locality) {
        // A new form is built on each call, so a refused attempt leaves no typed text behind for
        // the next one.
        Activity a = Robolectric.buildActivity(BuyersDetail.class).setup().get();
        TestApp.idle();
        click(a, R.id.chip_property, category);
        type(a, R.id.name, name);
        type(a, R.id.mobile, mobile);
        type(a, R.id.email, email);
        type(a, R.id.minSqrFt, "500");
        type(a, R.id.maxSqrFt, "900");
        type(a, R.id.min_budget, min);
        type(a, R.id.max_budget, max);
        type(a, R.id.actCity, "Pune");
        type(a, R.id.actLocality, locality);
        type(a, R.id.actStreet, "Pan Card Road");
        type(a, R.id.actPinCode, "411045");
        a.findViewById(R.id.register).performClick();
        TestApp.idle();
        // Errors are checked in field order: name, mobile, email, then maximum budget. The first
        // message found is returned, and null means the save went through.
        for (int id : new int[]{R.id.name, R.id.mobile, R.id.email, R.id.max_budget}) {
            CharSequence error = ((TextView) a.findViewById(id)).getError();
            if (error != null) return error.toString();
        }
        return null;
    }

    @Test
    public void addBuyerLeadRefusesBadInputAndListsIt() {
        String key = signIn();
        // Each call breaks exactly one rule: a short name, a nine-digit mobile, an email with no
        // dot in the domain, or a maximum below the minimum.
        assertEquals("Please enter Valid Name", addLead("Raj", "9876543210", "asha@x.in", "20", "30"));
        assertEquals("Please enter Valid Mobile number", addLead("Asha Rao", "987654321", "asha@x.in", "20", "30"));
        assertEquals("Please enter valid Email", addLead("Asha Rao", "9876543210", "asha@x", "20", "30"));
        assertEquals("Maximum Budget can't be less than Minimum Budget.", addLead("Asha Rao", "9876543210", "asha@x.in", "30", "20"));
        // None of the refused forms wrote anything under the agent's key.
        assertNull(read("BuyersDetail/" + key));
        assertNull(addLead("Asha Rao", "9876543210", "asha@x.in", "20", "30"));
        // The database returns nested maps keyed by push ids, and the one saved lead is their only
        // value.
        Map<String, Map<String, Object>> leads = (Map) read("BuyersDetail/" + key);
        Map<String, Object> lead = leads.values().iterator().next();
        // The form stores the two budget fields space-separated with a trailing dash.
        assertEquals("20 30 -", lead.get("budget"));
        // Leads saved from the form start out marked interested.
        assertEquals(true, lead.get("interested"));

        // The dashboard's leads count item opens the lead list.
        Activity list = open(R.id.count_leads);
        RecyclerView rows = list.findViewById(R.id.company_details);
        assertEquals(1, rows.getAdapter().getItemCount());
        // the avatar fills its view
        ImageView avatar = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view);
        // The avatar is drawn at its own size and sampled at its centre a quarter of the way down.
        // A value of 0 there would be a fully transparent pixel, meaning nothing was painted.
        Bitmap drawn = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        assertNotEquals(0, drawn.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 4));

        // a lead whose budget is a dashed range lists too
        LeadRequest dashed = new LeadRequest("Vikram Shah", "9876500000", "vikram@x.in", "Walk-in", "Residential Property", "1 RK",
                "Buy", "2500000 - 4000000", "500-900 Sq.ft.", "India", null, null, "Baner Road", "Baner", "Baner Road", "411045", "Pune");
        dashed.setInterested(true);
        // The lead is written straight to the database while the list is open, so the list must
        // pick it up from its listener without being reopened.
        FirebaseDatabase.getInstance().getReference("BuyersDetail/" + key).push().setValue(dashed);
        // One second of looper time lets the database callback and the list update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A dashed rupee range is shown as two amounts with Indian digit grouping: 2500000 becomes
        // ₹25,00,000 and 4000000 becomes ₹40,00,000.
        assertEquals("₹25,00,000 - ₹40,00,000", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.budget)).getText());
    }

    static RecyclerView.Adapter<?> searchAndWait(Activity list, String query) throws InterruptedException {
        // The search item is taken from the options menu. Expanding it gives a SearchView, whose
        // query is set without submitting.
        Menu menu = shadowOf(list).getOptionsMenu();
        MenuItem item = menu.findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        RecyclerView rows = list.findViewById(R.id.company_details);
        // Sleeping between idles lets real time pass as well as looper time, about one second in
        // all. Work that finishes outside the main looper can then post its result.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        return rows.getAdapter();
    }

    @Test
    public void leadListSearchesFiltersAndDials() throws InterruptedException {
        signIn();
        addLead("Asha Rao", "9876543210", "asha@x.in", "20", "30");
        // The second lead is commercial (chip 1), located in Kothrud, with a budget of 25 to 40.
        addLead("Vikram Shah", "9876500000", "vikram@x.in", "25", "40", 1, "Kothrud");
        Activity list = open(R.id.count_leads);
        // An empty query lists both leads. The two lower-case queries each match one lead, by
        // locality and by name.
        assertEquals(2, searchAndWait(list, "").getItemCount());
        assertEquals(1, searchAndWait(list, "kothrud").getItemCount());
        assertEquals(1, searchAndWait(list, "asha").getItemCount());

        // the filter screen: commercial leads of type Office only
        list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(R.id.action_filter));
        // The filter screen is built from the intent that the menu item started.
        Activity filter = TestApp.startNext(list);
        // Chip 1 selects Commercial. Type position 1 is the first real type after All, which the
        // commercial filter test shows is Office.
        click(filter, R.id.chip_property, 1);
        ((Spinner) filter.findViewById(R.id.spProType)).setSelection(1);
        TestApp.idle();
        filter.findViewById(R.id.filter).performClick();
        // Applying the filter starts a new list screen rather than updating the old one.
        list = TestApp.startNext(filter);
        RecyclerView rows = list.findViewById(R.id.company_details);
        // Only the lead added as commercial passes the filter.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Tapping the row's mobile number starts a dial intent, which the shadow records instead
        // of launching.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mobile_no).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500000", dial.getDataString());
        // the dashboard opens the leads unfiltered
        assertEquals(2, ((RecyclerView) open(R.id.count_leads).findViewById(R.id.company_details)).getAdapter().getItemCount());
    }

    @Test
    public void leadFilterByCategoryAloneListsThatCategory() {
        String key = signIn();
        // The four leads cover every pairing of Residential or Commercial with Buy or Rent, so a
        // category filter must leave exactly one lead per tab.
        String[][] leads = {{"Asha Rao", "Residential Property", "1 RK", "Buy"}, {"Vikram Shah", "Commercial Property", "Office", "Buy"},
                {"Meera Iyer", "Residential Property", "1 RK", "Rent"}, {"Kiran Das", "Commercial Property", "Office", "Rent"}};
        for (String[] l : leads) {
            LeadRequest lead = new LeadRequest(l[0], "9876543210", "x@x.in", "Walk-in", l[1], l[2], l[3], "20 30 -", "500-900 Sq.ft.",
                    "India", null, null, "Pan Card Road", "Baner", "Pan Card Road", "411045", "Pune");
            lead.setInterested(true);
            // These pushes are not idled here; the list opened next reads them.
            FirebaseDatabase.getInstance().getReference("BuyersDetail/" + key).push().setValue(lead);
        }
        Activity list = open(R.id.count_leads);
        list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(R.id.action_filter));
        Activity filter = TestApp.startNext(list);
        // the residential chip alone, the type left on All
        click(filter, R.id.chip_property, 0);
        filter.findViewById(R.id.filter).performClick();
        // With only a category picked, the stored property type is "0", the All position.
        assertEquals("0", new PrefManager(filter).getPropType());
        AppCompatActivity shown = (AppCompatActivity) TestApp.startNext(filter);
        // Each of the result screen's first two fragments is one tab, and each must hold just the
        // one residential lead of its kind.
        for (int tab = 0; tab < 2; tab++) {
            Fragment buyOrRent = shown.getSupportFragmentManager().getFragments().get(tab);
            assertEquals(1, ((RecyclerView) buyOrRent.getView().findViewById(R.id.company_details)).getAdapter().getItemCount());
        }
    }

    static void pick(View form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        TestApp.idle();
    }

    /** Picks the call status (index in FollowUpFragment's list) and submits; the screen goes back home after 3 s. */
    static void followUp(View form, int status) {
        pick(form, R.id.spCallStatus, status);
        form.findViewById(R.id.addfollowups).performClick();
        // Three seconds of looper time covers the delayed return home, so every posted step has
        // finished before the database is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void openLeadEditFollowUpHistoryMatchesDelete() {
        String key = signIn();
        addLead("Asha Rao", "9876543210", "asha@x.in", "20", "30");
        // The flat shares the lead's locality and pincode.
        PropertyLead flat = new PropertyLead("12", "Sai Heights", "Ravi Kumar", "9123456780", "ravi@x.in", "Walk-in",
                "Residential Property", "1 RK", "Sell", "2500000", "500-600 Sq.ft.", "India", "Pan Card Road", "Pan Card Road",
                null, "Baner", "", "411045", "Pune", "yes", "", "", "");
        // The properties go under AllProperty with fixed keys p1 and p2, each with one image.
        FirebaseDatabase.getInstance().getReference("AllProperty/" + key + "/p1").setValue(flat);
        FirebaseDatabase.getInstance().getReference("AllProperty/" + key + "/p1/images").push().setValue("file:/tmp/a.jpg");
        // p2 lies in another locality with the same pincode
        flat.setLocality("Aundh");
        // The same object is written again, so p2 differs from p1 only in its locality.
        FirebaseDatabase.getInstance().getReference("AllProperty/" + key + "/p2").setValue(flat);
        FirebaseDatabase.getInstance().getReference("AllProperty/" + key + "/p2/images").push().setValue("file:/tmp/a.jpg");
        Activity list = open(R.id.count_leads);
        click(list, R.id.company_details, 0);
        // The lead detail screen uses the lead's name as its title.
        AppCompatActivity lead = (AppCompatActivity) TestApp.startNext(list);
        assertEquals("Asha Rao", lead.getSupportActionBar().getTitle());

        // edit and save
        View details = lead.getSupportFragmentManager().getFragments().get(0).getView();
        ((SwitchCompat) details.findViewById(R.id.switchButton)).setChecked(true);
        ((EditText) details.findViewById(R.id.name)).setText("Asha Rao Patil");
        // the lead source picked stays when the category is changed and changed back
        pick(details, R.id.spLeadSource, 3);
        // Switching the category to commercial and back reloads that category's lists. The lead
        // source picked at position 3 must survive this and be saved as Property Portal.
        for (int chip : new int[]{1, 0}) {
            ((RecyclerView) details.findViewById(R.id.chip_property)).findViewHolderForAdapterPosition(chip).itemView.performClick();
            TestApp.idle();
        }
        details.findViewById(R.id.register).performClick();
        TestApp.idle();
        // The detail screen keeps the open lead's database key in preferences, which is where the
        // test finds it.
        String leadKey = new PrefManager(lead).getUserIdKey();
        assertEquals("Asha Rao Patil", read("BuyersDetail/" + key + "/" + leadKey + "/name"));
        assertEquals("Property Portal", read("BuyersDetail/" + key + "/" + leadKey + "/leadSource"));
        assertEquals("Asha Rao Patil", lead.getSupportActionBar().getTitle());
        // After the save, both chip rows must still fit inside their views.
        chipsWhole(details);

        // a history holding only its count shows it is empty and lets go of its dialog
        FirebaseDatabase.getInstance().getReference("FollowUpsHist/" + key + "/asha@x_in/count").setValue(0);
        ViewPager pager = lead.findViewById(R.id.viewpager);
        // Page 2 is the history tab. The empty-state row must show, and the loading dialog must be
        // dismissed rather than left open.
        pager.setCurrentItem(2);
        TestApp.idle();
        assertEquals(View.VISIBLE, lead.findViewById(R.id.linearfollow).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a follow-up call for each status
        View form = lead.getSupportFragmentManager().getFragments().get(1).getView();
        // Follow-up paths run agent key, then the lead's email with its dot turned into an
        // underscore, then the status.
        String calls = key + "/asha@x_in/";
        // Status 0 is saved under FollowUps as Ringing, with the action Call Later.
        followUp(form, 0);
        assertEquals("Call Later", read("FollowUps/" + calls + "Ringing/action"));
        assertEquals("Asha Rao", read("FollowUps/" + calls + "Ringing/name"));
        // Apt Fixed while its reason list shows its first reason: that reason is saved (spinners tell their
        // listener of a change only, as on a device)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Status 2, Apt Fixed, is written under AppnFix, and the earlier Ringing record is
        // removed.
        followUp(form, 2);
        // The property is cleared straight away, so it does not carry over into later picks or
        // tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        assertEquals("Show Property", read("AppnFix/" + calls + "Apt Fixed/reason"));
        assertNull(read("FollowUps/" + calls + "Ringing"));
        // Status 3, Apt Done, is saved under FollowUps and removes the Apt Fixed record, so each
        // new status replaces the one before it.
        followUp(form, 3);
        assertEquals("Apt Done", read("FollowUps/" + calls + "Apt Done/stats"));
        assertNull(read("AppnFix/" + calls + "Apt Fixed"));
        // a visit (Yes) with Not Interested; then Deal Closed shows its amount row
        pick(form, R.id.spCallStatus, 6);
        pick(form, R.id.spVisit, 1);
        followUp(form, 6);
        assertNotNull(read("NotInt/" + calls + "Not Interested"));
        // Not Interested also turns off the lead's interested flag.
        assertEquals(false, read("BuyersDetail/" + key + "/" + leadKey + "/interested"));
        // A Deal Closed submit with no amount is refused: the amount row appears and the amount
        // field shows an error. The commission is checked next, and the sale is saved only once
        // both are filled.
        followUp(form, 7);
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearamnt).getVisibility());
        assertEquals("Please enter Full Amount Quoted", ((EditText) form.findViewById(R.id.amount)).getError().toString());
        ((EditText) form.findViewById(R.id.amount)).setText("2500000");
        followUp(form, 7);
        assertEquals("Please enter Commission Amount ", ((EditText) form.findViewById(R.id.comm)).getError().toString());
        ((EditText) form.findViewById(R.id.comm)).setText("50000");
        followUp(form, 7);
        // The month key is the default locale's short month name, an underscore and the four-digit
        // year, matching the node the sale was written to.
        String month = new SimpleDateFormat("MMM_yyyy").format(new Date());
        assertEquals("2500000", read("MonthlySale/" + month + "/" + calls + "Deal Closed/amnt"));
        // Status 4 is saved under WrongDetail as Wrong Num, with a timestamp.
        followUp(form, 4);
        assertNotNull(read("WrongDetail/" + calls + "Wrong Num/timestamp"));

        // the history lists every call (Wrong Num too); the matching property
        pager.setCurrentItem(2);
        TestApp.idle();
        RecyclerView history = lead.findViewById(R.id.followupHist);
        // There are six rows, one per accepted submit: Ringing, Apt Fixed, Apt Done, Not
        // Interested, Deal Closed and Wrong Num. The two refused Deal Closed attempts add none.
        assertEquals(6, history.getAdapter().getItemCount());
        pager.setCurrentItem(3);
        TestApp.idle();
        // Page 3 lists both properties, even though only one of them shares the lead's locality.
        assertEquals(2, ((RecyclerView) lead.findViewById(R.id.LeadDetailsproperty)).getAdapter().getItemCount());

        // the lead moves to another locality and pincode: the properties follow the lead as saved
        pager.setCurrentItem(0);
        TestApp.idle();
        // After paging away, the fragment is found by the tag FragmentPagerAdapter gives its
        // pages: the pager id and the position.
        details = lead.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        ((SwitchCompat) details.findViewById(R.id.switchButton)).setChecked(true);
        ((EditText) details.findViewById(R.id.actLocality)).setText("Kothrud");
        ((EditText) details.findViewById(R.id.actPinCode)).setText("411038");
        details.findViewById(R.id.register).performClick();
        TestApp.idle();
        // The new pincode is saved. The property page then lists none, since neither property is
        // in Kothrud or has pincode 411038.
        assertEquals("411038", read("BuyersDetail/" + key + "/" + leadKey + "/pincode"));
        pager.setCurrentItem(3);
        TestApp.idle();
        assertEquals(0, ((RecyclerView) lead.findViewById(R.id.LeadDetailsproperty)).getAdapter().getItemCount());

        // delete
        assertTrue(details.findViewById(R.id.activeButton).getWidth() > 0);
        ((SwitchCompat) details.findViewById(R.id.activeButton)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button deletes the lead's node and finishes the screen.
        TestApp.idle();
        assertNull(read("BuyersDetail/" + key + "/" + leadKey));
        assertTrue(lead.isFinishing());
    }

    @Test
    public void followUpSurvivesTurningTheScreen() {
        String key = signIn();
        addLead("Asha Rao", "9876543210", "asha@x.in", "20", "30");
        Activity list = open(R.id.count_leads);
        click(list, R.id.company_details, 0);
        // The activity is built by hand from the recorded intent, so the test holds its controller
        // and can recreate it.
        ActivityController<LeadClickDetails> lead = Robolectric.buildActivity(LeadClickDetails.class, shadowOf(list).getNextStartedActivity()).setup();
        TestApp.idle();
        View form = lead.get().getSupportFragmentManager().getFragments().get(1).getView();
        // This submits the default status, which the stored stats show is Ringing.
        form.findViewById(R.id.addfollowups).performClick();
        // turned while the upload dialog shows, before the screen goes back home
        lead.recreate();
        // The delayed steps run after the screen is recreated, and the follow-up must still reach
        // the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Ringing", read("FollowUps/" + key + "/asha@x_in/Ringing/stats"));
    }
}
