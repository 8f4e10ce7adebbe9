/*
 * Robolectric tests for the report screens. Each test seeds one agent's records under several
 * database nodes, opens a report from the main screen's drawer and sets its date pickers or
 * spinners. It then reads the names the list lays out and the rows of the exported .xls sheet. The
 * helpers share the key that user() creates on its first call, so every record a test writes lands
 * under the same account that open() signs in. Expected dates, file names and month filters are
 * all computed from the instant held in now, not written as fixed values.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import melrilia.real_state_agent.model.FollowUpRecord;
import melrilia.real_state_agent.model.LeadRequest;
import melrilia.real_state_agent.model.PropertyLead;

/** Sales reports with their .xls export, and the rent-renewal list; records are written in the shape the lead screens write. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * One day in milliseconds. It offsets follow-up log times and gives each follow-up's next date
     * as one day after it was logged.
     */
    private static final long DAY = 86400000L;
    /**
     * Read once per test instance, so seeded timestamps, picked dates and expected file names all
     * come from the same instant.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Stays null until user() first runs; after that it holds the key TestApp.addUser returned for
     * the agent.
     */
    private String key;
    /**
     * Not final, so a test can change the budget between buyer() calls; only leads written after
     * the change carry the new value.
     */
    private String budget = "5000000";

    /** Spinners tell their listener at layout, as on a device, not at once inside setSelection. */
    @Before
    public void realSpinners() throws Exception {
        // Set before any activity starts; stubSpinners clears it so that later tests in the same
        // JVM get the default behaviour back.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // FileProvider keeps each authority's folders for the process; every test has other folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a static field, so get(null) reads it without an instance; it is cast to
        // Map only so that clear() can be called.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stubSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The first call creates the agent account and keeps its key. Every call returns node/key, so
     * follow-ups, buyers and properties all sit under one account.
     */
    private DatabaseReference user(String node) {
        if (key == null) key = TestApp.addUser("asha@mail.com", "agent", "Asha", "9876543210", 30);
        return FirebaseDatabase.getInstance().getReference(node).child(key);
    }

    private Activity open(int item) {
        // Called only for its side effect: the account must exist before sign-in even when a test
        // seeded nothing, as the export-permission test does.
        user("BuyersDetail");
        TestApp.idle();
        // Signing in after idle() means the seeded writes are already applied when the main screen
        // loads.
        Activity main = TestApp.signIn("asha@mail.com");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        TestApp.idle();
        return main;
    }

    /**
     * Opens the date field's picker and sets it to the local calendar day of millis; for example,
     * now - 2 * DAY becomes the date two days back. It then confirms and idles so the screen
     * reloads.
     */
    private static void pick(Activity main, int field, long millis) {
        main.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar.MONTH is zero-based, as updateDate expects, so no adjustment is needed.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static void select(Activity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        TestApp.idle();
    }

    /** The names the list shows, top down. */
    private static String names(Activity main, int list, int nameId) {
        RecyclerView view = main.findViewById(list);
        // Measuring and laying out at a fixed 1080×4000 makes the RecyclerView create and bind its
        // rows. Only rows that fit in 4000 px become children, which covers the few records each
        // test seeds.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        StringBuilder names = new StringBuilder();
        // Each name is followed by ';'. Two rows read "Last;First;", and an empty list gives "".
        for (int i = 0; i < view.getChildCount(); i++) names.append(((TextView) view.getChildAt(i).findViewById(nameId)).getText()).append(';');
        return names.toString();
    }

    /** Taps the export, checks the shared file's name and returns its sheet. */
    private static HSSFSheet export(Activity main, int button, String fileName) throws Exception {
        // Granting first makes the click write the file at once instead of asking; the refusal
        // path has its own test.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(button).performClick();
        // The started activity is a chooser; the share intent sits in its EXTRA_INTENT, and the
        // file URI is that intent's EXTRA_STREAM.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://melrilia.real_state_agent.fileprovider/export/" + fileName, uri.toString());
        // Reads the written file back from the app's external files folder; only the first sheet
        // is returned.
        return new HSSFWorkbook(new FileInputStream(new File(main.getExternalFilesDir(null), fileName))).getSheetAt(0);
    }

    private static String row(HSSFSheet sheet, int row) {
        StringBuilder cells = new StringBuilder();
        // getLastCellNum is one past the last cell index, so the loop covers every cell. Each cell
        // is read as a string, so a row with a missing or numeric cell would throw here.
        for (int i = 0; i < sheet.getRow(row).getLastCellNum(); i++) cells.append(sheet.getRow(row).getCell(i).getStringCellValue()).append(';');
        return cells.toString();
    }

    private static String date(long millis) {
        // The dd-MM-yyyy form is used in export file names; rows use the dd/MM/yyyy form from
        // today().
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(millis);
    }

    /**
     * The agent argument is the name the report shows. Next date is logged + DAY. The record is
     * stored under FollowUpsHist/key/lead@mail_com/logged, because Firebase keys may not contain
     * '.'.
     */
    private void followUp(String agent, String lead, long logged, String status) {
        FollowUpRecord record = new FollowUpRecord(agent, "9000000000", lead + "@mail.com", String.valueOf(logged), String.valueOf(logged + DAY), status, "notes " + lead);
        user("FollowUpsHist").child(lead + "@mail_com").child(String.valueOf(logged)).setValue(record);
    }

    private void buyer(String name, String source, String propertyFor, long created) {
        // The email is the lowercased name at mail.com, and the budget field's current value goes
        // in as the budget.
        LeadRequest lead = new LeadRequest(name, "9111111111", name.toLowerCase() + "@mail.com", source, "Residential Property", "2 BHK", propertyFor,
                budget, "900", "India", "Baner", "", "Baner Road", "Pune", "Lane 4", "411045", "Pune");
        // The timestamp is millis as a string; the month filters in the lead reports work from it.
        lead.setTimestamp(String.valueOf(created));
        // push() gives each lead its own child key, so leads with the same name do not overwrite
        // each other.
        user("BuyersDetail").push().setValue(lead);
    }

    private void property(String name, String category, long created) {
        // Only the name, category and timestamp vary between calls; every other field is the same
        // for each seeded property.
        PropertyLead lead = new PropertyLead("12", "Sun Tower", name, "9222222222", name.toLowerCase() + "@mail.com", "Walk-in", category, "2 BHK", "Sell",
                "7000000", "1100", "India", "Aundh", "Aundh Road", "", "Aundh Gaon", "", "411007", "Pune", "yes", "L", "", "");
        lead.setTimestamp(String.valueOf(created));
        user("AllProperty").push().setValue(lead);
    }

    private String today() {
        // This is the date form the lead exports show in their date column.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now);
    }

    /**
     * Moves back the given number of months, then sets the day while keeping today's time of day.
     * For example, on 15 March, monthsAgo(2, 1) gives 1 January. Day 1 is valid in every month.
     */
    private static long monthsAgo(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    @Test
    public void dailySalesReportListsTheRangeNewestFirstAndExportsIt() throws Exception {
        // Early is logged three days back, one day before the chosen range starts, so it must not
        // appear; ravi has two follow-ups.
        followUp("Early", "ravi", now - 3 * DAY, "Call Again");
        followUp("First", "mona", now - 2 * DAY, "Ringing");
        followUp("Last", "ravi", now, "Call Again");
        Activity main = open(R.id.getdsr);
        pick(main, R.id.from_calendar, now - 2 * DAY);
        pick(main, R.id.to_calendar, now);

        // Newest first: Last (now) comes before First (two days back), and Early is left out.
        assertEquals("Last;First;", names(main, R.id.dsr_detail, R.id.CompName));
        HSSFSheet sheet = export(main, R.id.dataexport, "DSR" + date(now - 2 * DAY) + "-" + date(now) + ".xls");
        assertEquals("NAME;EMAIL;MOBILE;REASON;VISIT;STATUS;ACT;PROPOSAL;AMOUNT;RECEIVEDAMOUNT;DATE;NOTES;", row(sheet, 0));
        // The last row index is 2: the header plus the two follow-ups in range.
        assertEquals(2, sheet.getLastRowNum());
        // The DATE column holds the next date, which is logged + DAY; for First that is now - 2 *
        // DAY + DAY = now - DAY.
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now - DAY);
        assertEquals("First;mona@mail.com;9000000000;;;Ringing;;;;;" + day + ";notes mona;", row(sheet, 1));

        // the phone is turned while a new range loads: the answer comes to the report that was left
        main.findViewById(R.id.to_calendar).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).recreate();
        TestApp.idle();
    }

    @Test
    public void leadPropertyReportByCategoryAndMonthExportsEveryColumn() throws Exception {
        buyer("Ravi", "Website", "Buy", now);
        // Past is twelve months old, so the current-month list must leave it out.
        buyer("Past", "Website", "Buy", monthsAgo(12, 1));
        Activity main = open(R.id.lead_property_dsr);
        assertEquals("Ravi;", names(main, R.id.dsr_detail, R.id.name));
        // Position 2 switches to the property list, which replaces the buyer list in the layout.
        select(main, R.id.spLeadSource, 2);
        assertEquals(View.GONE, main.findViewById(R.id.dsr_detail).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.property_dsr_detail).getVisibility());
        // Blue is in the current month but commercial; Old is residential but two months back.
        // Neither is expected when position 1 is chosen below.
        property("Blue", "Commercial Property", now);
        property("Old", "Residential Property", monthsAgo(2, 1));
        PropertiesTest.addProperty(Uri.fromFile(File.createTempFile("flat", ".jpg")));

        // Choosing position 1 again reloads the list, and only the Ravi Kumar entry is expected in
        // it.
        select(main, R.id.spLeadSource, 1);
        assertEquals("Ravi Kumar;", names(main, R.id.property_dsr_detail, R.id.name));
        // This report has its own export button, and its file name uses today for both ends of the
        // range.
        HSSFSheet sheet = export(main, R.id.dataexport2, "Property_DSR" + date(now) + "-" + date(now) + ".xls");
        assertEquals("Ravi Kumar;ravi@x.in;9123456780;Walk-in;Residential Property;1 RK;Rent;25000;0-100 Sq.ft.;India;Pan Card Road;Baner;411045;"
                + today() + ";Pune;", row(sheet, 1));
    }

    @Test
    public void leadSourceReportBySourceAndMonthExportsIt() throws Exception {
        buyer("Ravi", "Website", "Buy", now);
        // Ravi keeps budget 5000000; Mona and every lead after her carry the range string.
        budget = "2500000 - 4000000";
        buyer("Mona", "Walk-in", "Rent", now);
        buyer("Old", "Website", "Buy", monthsAgo(2, 1));
        buyer("Past", "Website", "Buy", monthsAgo(12, 1));
        Activity main = open(R.id.lead_source_dsr);
        // The default source shows only Mona (Walk-in). The Website leads wait for position 2, and
        // Old and Past fall outside the month.
        assertEquals("Mona;", names(main, R.id.dsr_detail, R.id.name));
        // The list shows the range with rupee signs and Indian digit grouping: 2500000 becomes
        // ₹25,00,000.
        assertEquals("₹25,00,000 - ₹40,00,000;", names(main, R.id.dsr_detail, R.id.budget));

        select(main, R.id.spLeadSource, 2);
        assertEquals("Ravi;", names(main, R.id.dsr_detail, R.id.name));
        HSSFSheet sheet = export(main, R.id.dataexport2, "Lead_Source_DSR" + date(now) + "-" + date(now) + ".xls");
        // Last row index 1 means the header plus Ravi only.
        assertEquals(1, sheet.getLastRowNum());
        // The export keeps the stored budget as it is, 5000000, not formatted.
        assertEquals("Ravi;ravi@mail.com;9111111111;Website;Residential Property;2 BHK;Buy;5000000;900;India;Baner Road;Pune;411045;"
                + today() + ";Pune;", row(sheet, 1));
    }

    @Test
    public void rentRenewalListsLastYearsRentLeadsOfTheMonthAfterTheChosenOne() {
        // 10 February of last year, at the current time of day.
        Calendar feb = Calendar.getInstance();
        feb.set(feb.get(Calendar.YEAR) - 1, Calendar.FEBRUARY, 10);
        Calendar jan = Calendar.getInstance();
        // January of this year, on today's day of the month; January has 31 days, so that day
        // always exists.
        jan.set(Calendar.MONTH, Calendar.JANUARY);
        buyer("Zoya", "Walk-in", "Rent", feb.getTimeInMillis());
        buyer("anil", "Walk-in", "Rent", feb.getTimeInMillis());
        buyer("Buyer", "Walk-in", "Buy", feb.getTimeInMillis());
        // Moves feb to this year's 10 February, so Recent is not a last-year lead.
        feb.add(Calendar.YEAR, 1);
        buyer("Recent", "Walk-in", "Rent", feb.getTimeInMillis());
        buyer("Renewal", "Walk-in", "Rent", jan.getTimeInMillis());
        Activity main = open(R.id.rentRenewal);

        // January looks at last year's February. The two Rent leads there show; Buyer is excluded
        // because it is a Buy lead.
        select(main, R.id.spMonth, Calendar.JANUARY);
        assertEquals("anil;Zoya;", names(main, R.id.company_details, R.id.name));
        // For December the month after is January of next year, so a year before it is this year's
        // January, which holds Renewal.
        select(main, R.id.spMonth, Calendar.DECEMBER);
        assertEquals("Renewal;", names(main, R.id.company_details, R.id.name));
        // March looks at last year's April, where nothing was seeded, so the empty-state view
        // replaces the list.
        select(main, R.id.spMonth, Calendar.MARCH);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoRecord).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.company_details).getVisibility());
    }

    @Test
    public void exportAsksForStorageAndExplainsARefusal() {
        Activity main = open(R.id.getdsr);
        // No permission has been granted here, so the tap starts a screen that asks for it instead
        // of exporting.
        main.findViewById(R.id.dataexport).performClick();
        Activity ask = TestApp.startNext(main);
        // Answers that screen's request with code 1 as denied, then idles so it can react.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        TestApp.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is read through AppCompat's alertTitle id, which the dialog's layout uses.
        assertEquals("Allow Permission", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
