/*
 * Robolectric tests that drive the agent dashboard end to end. Each test signs an agent in through
 * TestApp and seeds Firebase Realtime Database nodes, either through the app's own forms
 * (todaysCall) or by writing records directly (file, property). It then lets the main looper run
 * so listeners deliver, and reads counters, opened lists, banner pages or posted notifications.
 * dashboard builds on todaysCall, and expected month counts are recomputed with thisMonth from the
 * same offsets, since whether a date falls in the current month depends on the day the test runs.
 * The reminder tests pin SystemClock before filing records and run the reminder service by hand.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Calendar;

import com.google.firebase.database.FirebaseDatabase;

import melrilia.real_state_agent.AlarmF.IService;
import melrilia.real_state_agent.AlarmF.MyService;
import melrilia.real_state_agent.TopLine.CommercialDetail;
import melrilia.real_state_agent.TopLine.LeadDetail;
import melrilia.real_state_agent.TopLine.ResidentialDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.FollowUpRecord;

/** The dashboard's jobs: counters, their lists, the banner, the reminders. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000 = 86,400,000, used to place records whole days
     * before or after now.
     */
    private static final long DAY = 86400000L;

    /** Files a lead's call as FollowUpFragment does: &lt;node&gt;/&lt;user&gt;/&lt;lead e-mail key&gt;/&lt;status&gt;. */
    private static void file(String node, String lead, String status, long when, String... amounts) {
        // The time is stored as a decimal string of epoch milliseconds, and every record gets the
        // same mobile number and an e-mail built from the lead name.
        FollowUpRecord record = new FollowUpRecord(lead, "9876543210", lead + "@x.in", "0", String.valueOf(when), status, "Call", "");
        record.setReason("Show Property");
        // Callers pass either no amounts or two, because amounts[1] is read whenever any amount is
        // given.
        if (amounts.length > 0) {
            record.setAmnt(amounts[0]);
            record.setComm_amnt(amounts[1]);
        }
        // The key is the lead plus "@x_in" (lead "b" gives b@x_in), then the status, so filing the
        // same lead and status under one node twice overwrites rather than adds.
        FirebaseDatabase.getInstance().getReference(node).child(lead + "@x_in").child(status).setValue(record);
    }

    private static void property(String user, String type, String active) {
        // push() makes a fresh key on every call, so identical values still add separate
        // properties.
        FirebaseDatabase.getInstance().getReference("AllProperty").child(user).push()
                .setValue(Map.of("property", type, "active", active, "name", "Owner", "budget", "5000000"));
    }

    /** Signs an agent in to the dashboard and adds a buyer and today's call through the app's forms. */
    private static Activity todaysCall() {
        TestApp.addUser("agent@x.in", "agent", "Agent One", "9000000001", 30);
        Activity main = TestApp.signIn("agent@x.in");
        LeadsTest.addLead("Asha Rao", "9876543210", "asha@x.in", "20", "30");
        Activity leads = Robolectric.buildActivity(LeadDetail.class).setup().get();
        TestApp.idle();
        LeadsTest.click(leads, R.id.company_details, 0);
        // Choice 0 on the second fragment's follow-up form files the buyer's call for today.
        // aListLetsGoOfItsLastRecord expects exactly one row for it in today's follow-ups.
        LeadsTest.followUp(((AppCompatActivity) TestApp.startNext(leads)).getSupportFragmentManager().getFragments().get(1).getView(), 0);
        return main;
    }

    /** todaysCall, then files the other calls, visits, a sale and properties as the forms do. */
    private static Activity dashboard() {
        // The node key every record below is filed under for the signed-in agent.
        String user = "agent@x_in";
        Activity main = todaysCall();
        long now = System.currentTimeMillis();
        // Sales are grouped by an abbreviated month name, an underscore and a four-digit year, so
        // the sale lands in the current month's bucket.
        String month = new SimpleDateFormat("MMM_yyyy").format(new Date(now));
        // Together with todaysCall's lead "a", these give one follow-up today, one later this week
        // (b at +2 days), and one overdue (d at −2 days). c at +10 days counts only toward the
        // month.
        file("FollowUps/" + user, "b", "Ringing", now + 2 * DAY);
        file("FollowUps/" + user, "c", "Ringing", now + 10 * DAY);
        file("FollowUps/" + user, "d", "Ringing", now - 2 * DAY);
        // Appointments mirror the follow-ups: a today, b at +3 days for the week, c at +20 days
        // for the month only, d a day ago as not visited.
        file("AppnFix/" + user, "a", "Apt Fixed", now);
        file("AppnFix/" + user, "b", "Apt Fixed", now + 3 * DAY);
        file("AppnFix/" + user, "c", "Apt Fixed", now + 20 * DAY);
        file("AppnFix/" + user, "d", "Apt Fixed", now - DAY);
        file("NotInt/" + user, "e", "Not Interested", now);
        // f and g are different leads with different keys, which is why the wrong-detail counter
        // expects 2.
        file("WrongDetail/" + user, "f", "Wrong Num", now);
        file("WrongDetail/" + user, "g", "Wrong Num", now);
        file("TillDateVisit/" + user, "a", "1", now);
        file("PropAmnt/" + user, "b", "Proposal", now, "900000", "");
        // Sale amount 5821 and commission 1500 are expected to show as "5.8k" and "1.5k" on the
        // dashboard.
        file("MonthlySale/" + month + "/" + user, "c", "Deal Closed", now, "5821", "1500");
        // This entry holds only a count of "0". The tests expect it to add no sale row and nothing
        // to the sale total.
        FirebaseDatabase.getInstance().getReference("MonthlySale/" + month + "/" + user + "/d@x_in/count").setValue("0");
        property(user, "Residential Property", "yes");
        property(user, "Commercial Property", "yes");
        // Two active properties (one residential, one commercial) and one inactive one give the
        // three property counters a 1 each.
        property(user, "Residential Property", "no");
        // Runs main-thread work queued within the next three seconds, so database callbacks reach
        // the views before any counter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardCountsWhatWasEntered() {
        Activity main = dashboard();
        assertEquals("Dashboard", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        int[] ids = {R.id.count_leads, R.id.count_residential, R.id.count_commercial, R.id.inactive, R.id.count_followups_today,
                R.id.count_followups_week, R.id.count_followups_month, R.id.count_not_contacted, R.id.count_confirm_today,
                R.id.count_confirm_week, R.id.count_confirm_month, R.id.not_visited, R.id.prop_amnt, R.id.count_not_int,
                R.id.wrngdetail, R.id.count_visit, R.id.monthlysales, R.id.commamnt};
        long now = System.currentTimeMillis();
        // A near month end can push the +2 and +10 day follow-ups into next month. For example,
        // two days before the month ends, only now counts, so the expected value is 1 rather than
        // 3.
        String followUpsMonth = String.valueOf(thisMonth(now, now + 2 * DAY, now + 10 * DAY)), appointmentsMonth = String.valueOf(thisMonth(now, now + 3 * DAY, now + 20 * DAY));
        // Each string pairs with the id at the same index: the wrong-detail counter at index 14
        // expects "2", and the two money counters at 16 and 17 expect "5.8k" and "1.5k".
        String[] counts = {"1", "1", "1", "1", "1", "1", followUpsMonth, "1", "1", "1", appointmentsMonth, "1", "1", "1", "2", "1", "5.8k", "1.5k"};
        for (int i = 0; i < ids.length; i++) assertEquals(counts[i], text(main, ids[i]));

        // Switching the stored user id and reselecting Home is expected to show that user's
        // dashboard, with its key in the title.
        new PrefManager(main).setUserId("other@x_in");
        ((MainActivity) main).onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.home));
        TestApp.idle();
        assertEquals("Dashboard (other@x_in)", ((AppCompatActivity) main).getSupportActionBar().getTitle());
    }

    private static Activity open(Activity from, int id) {
        // Returns whatever activity the click started, so the view must start one.
        from.findViewById(id).performClick();
        return TestApp.startNext(from);
    }

    private static int rows(Activity list, int id) {
        // Counts adapter items, not laid-out children, so rows off screen are included.
        return ((RecyclerView) list.findViewById(id)).getAdapter().getItemCount();
    }

    /** How many of the moments fall in this calendar month. */
    private static int thisMonth(long... moments) {
        // Comparing "MM/yyyy" strings means the same month in another year does not match. Both
        // sides use the default time zone.
        SimpleDateFormat month = new SimpleDateFormat("MM/yyyy");
        int n = 0;
        // Example: thisMonth(now, now + 2 × DAY, now + 10 × DAY) is 3 early in a month and falls
        // to 1 in its last two days.
        for (long moment : moments) if (month.format(new Date(moment)).equals(month.format(new Date()))) n++;
        return n;
    }

    @Test
    public void eachCounterOpensWhatItCounted() {
        Activity main = dashboard();
        // Adding one month and then setting day 15 always lands in next month, so appointment h
        // must stay out of every month count below.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 15);
        file("AppnFix/agent@x_in", "h", "Apt Fixed", nextMonth.getTimeInMillis());
        int[] ids = {R.id.inactive, R.id.week_followups, R.id.count_not_contacted, R.id.not_visited, R.id.prop_amnt,
                R.id.count_not_int, R.id.wrngdetail, R.id.count_visit, R.id.monthlysales, R.id.commamnt};
        // Each count pairs with the id at the same index; only the wrong-detail list expects 2
        // rows.
        int[] counts = {1, 1, 1, 1, 1, 1, 2, 1, 1, 1};
        for (int i = 0; i < ids.length; i++) assertEquals(counts[i], rows(open(main, ids[i]), R.id.followup_detail));
        ids = new int[]{R.id.today_followups, R.id.month_followups, R.id.count_confirm_today, R.id.count_confirm_week, R.id.count_confirm_month};
        long now = System.currentTimeMillis();
        // These lists use the appp_detail recycler, and their month entries are recomputed the
        // same way as on the dashboard.
        counts = new int[]{1, thisMonth(now, now + 2 * DAY, now + 10 * DAY), 1, 1, thisMonth(now, now + 3 * DAY, now + 20 * DAY)};
        for (int i = 0; i < ids.length; i++) assertEquals(counts[i], rows(open(main, ids[i]), R.id.appp_detail));
        assertEquals(1, rows(open(main, R.id.count_leads), R.id.company_details));
        assertTrue(open(main, R.id.count_residential) instanceof ResidentialDetail);
        assertTrue(open(main, R.id.count_commercial) instanceof CommercialDetail);
        assertEquals("\u20B9 1,500", text(open(main, R.id.commamnt), R.id.amnt));

        Activity today = open(main, R.id.today_followups);
        View row = ((RecyclerView) today.findViewById(R.id.appp_detail)).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.mobileNum).performClick();
        // Tapping the number is expected to start a dial intent carrying the stored mobile.
        assertEquals("tel:9876543210", shadowOf(today).getNextStartedActivity().getDataString());
        row.performClick();
        TestApp.idle();
        assertEquals("Asha Rao", TestApp.startNext(today).getIntent().getStringExtra("name"));
        // A later write to the buyers node must not launch the lead detail again. The loop drains
        // every activity started since and checks that none is LeadClickDetails.
        FirebaseDatabase.getInstance().getReference("BuyersDetail/agent@x_in/x").setValue(Map.of("name", "Ravi"));
        TestApp.idle();
        for (Intent again; (again = shadowOf(today).getNextStartedActivity()) != null; ) {
            assertFalse(again.getComponent().getClassName().endsWith("LeadClickDetails"));
        }
        assertTrue(open(today, R.id.fab1) instanceof BuyersDetail);
        assertTrue(open(today, R.id.fab2) instanceof SellersDetail);
        // fab3 lives on the main activity and is expected to swap its content frame to the
        // festival calendar rather than start an activity.
        main.findViewById(R.id.fab3).performClick();
        TestApp.idle();
        assertTrue(((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FestivalCalendarFragment);
    }

    @Test
    public void aListLetsGoOfItsLastRecord() {
        Activity main = todaysCall();
        Activity today = open(main, R.id.today_followups);
        assertEquals(1, rows(today, R.id.appp_detail));
        LeadsTest.click(today, R.id.appp_detail, 0);
        // the call becomes an appointment, so today's follow-ups hold nothing
        LeadsTest.followUp(((AppCompatActivity) TestApp.startNext(today)).getSupportFragmentManager().getFragments().get(1).getView(), 2);
        // Once the only record leaves the list, the empty-state view is expected to become
        // visible.
        assertEquals(View.VISIBLE, today.findViewById(R.id.tvNoRecords).getVisibility());
    }

    @Test
    public void bannerShowsAndOpensTheLeadForm() {
        TestApp.addUser("agent@x.in", "agent", "Agent One", "9000000001", 30);
        Activity main = TestApp.signIn("agent@x.in");
        ViewPager pager = main.findViewById(R.id.vp_Banners);
        // A freshly signed-in agent is expected to see exactly one banner page, which opens the
        // lead survey.
        assertEquals(1, pager.getAdapter().getCount());
        pager.findViewById(R.id.image_view).performClick();
        assertTrue(TestApp.startNext(main) instanceof LeadSurveyActivity);

        // Two copies of the same asset with starting position 1 check that the full-screen pager
        // opens on the second page, not the first.
        Intent show = new Intent().putExtra("image_url", new ArrayList<>(List.of("file:///android_asset/banner.png", "file:///android_asset/banner.png")))
                .putExtra("image_url_position", 1);
        Activity full = Robolectric.buildActivity(FullImageLoadActivity.class, show).setup().get();
        assertEquals(1, ((ViewPager) full.findViewById(R.id.viewPagerBackground)).getCurrentItem());
        full.findViewById(R.id.ivCancel).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "melrilia.real_state_agent.AlarmF")
    public void reminderFromTheDashboardNamesTheLead() throws Exception {
        // Rounds down to a whole minute and adds one. Example: 125,000 ms becomes 120,000 + 60,000
        // = 180,000. The clock is then pinned there, so alarm times are exact.
        long now = System.currentTimeMillis() / 60000 * 60000 + 60000;
        SystemClock.setCurrentTimeMillis(now);
        TestApp.addUser("agent@x.in", "agent", "Agent One", "9000000001", 30);
        TestApp.signIn("agent@x.in");
        // A follow-up one hour (3,600,000 ms) ahead should schedule an alarm whose intent, once
        // handled, posts a notification with the lead as title and the status as text.
        file("FollowUps/agent@x_in", "asha", "Ringing", now + 3600000L);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Notification reminder = shadowOf(remind(fired)).getAllNotifications().get(0);
        assertEquals("asha", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ringing", reminder.extras.getString(Notification.EXTRA_TEXT));
    }

    /** Runs the reminder service once, with the intent its alarm fires. */
    private static NotificationManager remind(Intent intent) throws Exception {
        // Builds and creates the intent service without starting it, so its work runs only through
        // the direct call below.
        MyService service = Robolectric.buildIntentService(MyService.class, intent).create().get();
        // onHandleIntent is protected, so reflection calls it on the test thread with the alarm's
        // intent.
        Method handle = MyService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        TestApp.idle();
        // Returns the application's notification manager, so notifications from earlier runs in
        // the same test stay in its list.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    @Config(instrumentedPackages = "melrilia.real_state_agent.AlarmF")
    public void reminderKeepsMorningAndAfternoonApart() throws Exception {
        // Tomorrow at 01:00, keeping the current seconds, is pinned as the clock.
        Calendar oneAm = Calendar.getInstance();
        oneAm.add(Calendar.DATE, 1);
        oneAm.set(Calendar.HOUR_OF_DAY, 1);
        oneAm.set(Calendar.MINUTE, 0);
        SystemClock.setCurrentTimeMillis(oneAm.getTimeInMillis());
        new PrefManager(RuntimeEnvironment.getApplication()).setUserId("agent@x_in");
        // 14:00 the same day shares its 12-hour reading with 02:00. The reminder is expected to
        // skip it while the clock is still morning.
        file("FollowUps/agent@x_in", "Asha", "Ringing", oneAm.getTimeInMillis() + 13 * 3600000L);
        assertTrue(shadowOf(remind(null)).getAllNotifications().isEmpty());
        // Same lead and status, so this overwrites the 14:00 record with one an hour ahead, which
        // is expected to notify.
        file("FollowUps/agent@x_in", "Asha", "Ringing", oneAm.getTimeInMillis() + 3600000L);
        assertEquals("Asha", shadowOf(remind(null)).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        IService sticky = Robolectric.buildService(IService.class).create().get();
        // Started with a null intent, this service is expected to post one notification on the
        // "Real e stat" channel and start no other service.
        sticky.onStartCommand(null, 0, 1);
        TestApp.idle();
        NotificationManager notes = (NotificationManager) sticky.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Real e stat", shadowOf(notes).getAllNotifications().get(0).getChannelId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
