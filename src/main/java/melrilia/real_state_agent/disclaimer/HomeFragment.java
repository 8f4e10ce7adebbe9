/*
 * Builds a dashboard that reads the records stored under the PrefManager session's user key in
 * Firebase Realtime Database. It shows their counts in TextViews that count up from zero over two
 * seconds, and most of these views open a matching detail screen when tapped. Most counters read
 * one node, skip any child keyed "count", refill a list field and animate its size. Follow-ups and
 * appointments are also sorted into today, the next six days, this month and overdue by comparing
 * dd/MM/yyyy text. refreshAll registers the live listeners through listen and calls stopListening
 * first, so repeated calls replace listeners instead of adding more; onCreateView must bind the
 * views before any load runs, onStart and onResume reload, and onStop removes the counters'
 * listeners.
 */
package melrilia.real_state_agent.disclaimer;

import melrilia.real_state_agent.AlarmF.IService;
import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.FestivalCalendarFragment;
import melrilia.real_state_agent.FifthLine.MonthlySales;
import melrilia.real_state_agent.FifthLine.PartialAmount;
import melrilia.real_state_agent.FifthLine.TotalVisit;
import melrilia.real_state_agent.FourthLine.NotContacted;
import melrilia.real_state_agent.FourthLine.NotVisited;
import melrilia.real_state_agent.FourthLine.ProposedAmnt;
import melrilia.real_state_agent.LastLine.InactiveProperty;
import melrilia.real_state_agent.LastLine.NotInterested;
import melrilia.real_state_agent.LastLine.WrongDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.SecondLine.FollowUpDays;
import melrilia.real_state_agent.SecondLine.FollowUpsMonth;
import melrilia.real_state_agent.SecondLine.FollowUpsWeek;
import melrilia.real_state_agent.SellersDetail;
import melrilia.real_state_agent.ThirdLine.AppntDay;
import melrilia.real_state_agent.ThirdLine.AppntMonth;
import melrilia.real_state_agent.ThirdLine.Appntweek;
import melrilia.real_state_agent.TopLine.CommercialDetail;
import melrilia.real_state_agent.TopLine.LeadDetail;
import melrilia.real_state_agent.TopLine.ResidentialDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.ImagePagerAdapter;
import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.BannerRecord;
import melrilia.real_state_agent.model.FollowUpRecord;
import melrilia.real_state_agent.model.PropertyInquiry;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rd.PageIndicatorView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The list fields hold only the records from the newest callback of their listener, because each
 * callback clears its lists before refilling them. The numbers on screen are the sizes of these
 * lists, apart from the monthly totals and the two "not yet overdue" counts.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    NestedScrollView scrollView;
    /**
     * Bound by bindViews. The listeners' animators and the click setup in onCreateView write to or
     * listen on these views, so they must be bound before any load method runs.
     */
    TextView leadsCount, residentialCount, commercialCount, followupsTodayCount, followupsWeekCount, followupsMonthCount, confirmTodayCount, confirmWeekCount, confirmMonthCount, notContactedCount, totalFollowCount,  apptFixedCount, notVisitedCount, propAmntCount, visitCount, notInterestedCount, wrongDetailCount, monthlySalesView,inactiveCount,commissionAmountView;
    /**
     * Filled from BuyersDetail and AllProperty. Each list is cleared at the start of the callback
     * that fills it.
     */
    private ArrayList<PropertyInquiry> buyersList = new ArrayList<>();
    private ArrayList<PropertyInquiry> residentialList = new ArrayList<>();
    private ArrayList<PropertyInquiry> inactiveList = new ArrayList<>();
    private ArrayList<PropertyInquiry> commercialList = new ArrayList<>();

    /**
     * Follow-up buckets filled by loadFollowUps. A record goes into at most one of today, week and
     * past, and every record goes into allFollowups.
     */
    private ArrayList<FollowUpRecord> todayFollowups = new ArrayList<>();
    private ArrayList<FollowUpRecord> weekFollowups = new ArrayList<>();
    private ArrayList<FollowUpRecord> allFollowups = new ArrayList<>();
    private ArrayList<FollowUpRecord> pastFollowups = new ArrayList<>();
    /**
     * Appointment buckets filled by loadAppointments under the same rules as the follow-up
     * buckets.
     */
    private ArrayList<FollowUpRecord> todayAppointments = new ArrayList<>();
    private ArrayList<FollowUpRecord> weekAppointments = new ArrayList<>();
    private ArrayList<FollowUpRecord> allAppointments = new ArrayList<>();
    private ArrayList<FollowUpRecord> pastAppointments = new ArrayList<>();

    /**
     * Flat lists built from the two-level PropAmnt, NotInt, WrongDetail and TillDateVisit nodes.
     * Only their sizes are shown.
     */
    private ArrayList<FollowUpRecord> propAmntList = new ArrayList<>();
    private ArrayList<FollowUpRecord> notInterestedList = new ArrayList<>();
    private ArrayList<FollowUpRecord> wrongDetailList = new ArrayList<>();
    private ArrayList<FollowUpRecord> visitList = new ArrayList<>();
    /**
     * Sums of this month's sale amounts and commissions. Both are reset to zero at the start of
     * each MonthlySale callback before the records are added.
     */
    Integer totalAmount=0, totalCommission = 0;

    /**
     * Records of the current month's sales, cleared and refilled by each MonthlySale callback.
     */
    private List<FollowUpRecord> mMonthlyList = new ArrayList<>();

    /**
     * Gives the user key that every per-agent query is rooted at. The profile listener stores the
     * name and mobile here, and the click handlers store the starting page, sort, filter, search
     * and price values here.
     */
    PrefManager session;
    CardView todayFollowupsCard, weekFollowupsCard, monthFollowupsCard;
    // Database Query
    FirebaseDatabase database;
    /**
     * Scratch reference that each load method reassigns before building a child path. Listeners
     * are removed through liveRefs, not through this field, so it only ever holds the latest root.
     */
    DatabaseReference currentQuery;
    /**
     * Root of the banner images, read once on each loadBanners call.
     */
    private DatabaseReference bannerQuery;
    // The counters' live listeners and where each was added, so they can be removed again.
    private final List<DatabaseReference> liveRefs = new ArrayList<>();
    private final List<ValueEventListener> liveListeners = new ArrayList<>();

    /**
     * The inflated layout. bindViews uses it to reach the views, and the click handlers use it for
     * a Context.
     */
    public View view;

    // FlowingActionButton for multiple options
    private FloatingActionMenu fabMenu;
    private FloatingActionButton buyersFab;
    private FloatingActionButton calendarFab;
    private FloatingActionButton sellersFab;

    private LoopingViewPager bannerPager;
    private ImagePagerAdapter bannerAdapter;
    /**
     * Image values read from the banner node and passed to ImagePagerAdapter. The list is created
     * empty in onCreateView just before loadBanners appends to it.
     */
    private List<String> banners;
    private PageIndicatorView dotsIndicator;
    private static int maxLength = 4;//(determines how many characters the final string may have)
    /**
     * Indexed by the engineering exponent divided by three: exponent 0 gives "", 3 gives "k", 6
     * gives "m" and 9 gives "b".
     */
    private static String[] suffixes = new String[]{"", "k", "m", "b", "t"};

    /**
     * Formats now as dd/MM/yyyy and compares the two strings, so the check only holds for input in
     * that exact zero-padded form, which formatTimestamp produces. Both sides use the device's
     * default time zone.
     */
    private boolean isToday(String date){
        Date currentDate= Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String currentDateString= format.format(currentDate);
        if(date.equals(currentDateString))
            return true;
        else
            return false;
    }
    /**
     * Both ends are formatted and then parsed back, which puts them at midnight and drops the time
     * of day. The test is strict at both ends, so with today as day D only days D+1 through D+6
     * pass; today and D+7 return false. Callers pass formatTimestamp output, which always parses.
     */
    private boolean isWithinNextWeek(String date) {
        Date currentDate = Calendar.getInstance().getTime();

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        String currentDateString = format.format(currentDate);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 7); // 7 days from today
        String nextWeekDateString = format.format(calendar.getTime());

        Date inputDate = null;
        Date currentDateStart = null;
        Date nextWeekDateStart = null;

        try {
            inputDate = format.parse(date);
            currentDateStart = format.parse(currentDateString);
            nextWeekDateStart = format.parse(nextWeekDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // after and before both exclude the boundary itself. Today is handled by isToday, which
        // the callers test first in their else-if chains.
        if (inputDate.after(currentDateStart) && inputDate.before(nextWeekDateStart)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True for any day before today's midnight. Today and later days return false, so a record due
     * earlier today does not count as past.
     */
    private boolean isPast(String date) {
        Date currentDate = Calendar.getInstance().getTime();

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        String currentDateString = format.format(currentDate);

        Date inputDate = null;
        Date currentDateStart = null;

        try {
            inputDate = format.parse(date);
            currentDateStart = format.parse(currentDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both values are midnights, so the comparison works on whole days only.
        return inputDate.before(currentDateStart);
    }
    /**
     * Shortens a number to at most maxLength characters with a k, m or b suffix. The "##0E0"
     * pattern writes engineering notation, whose exponent is a multiple of three, and that single
     * exponent digit divided by three picks the suffix.
     */
    private static String formatAmount(double amount) {

        DecimalFormat myFormatter = new DecimalFormat("##0E0");

        // For 5821 this gives "5.821E3", and its last character, 3, selects suffixes[1], which is
        // "k".
        String formattedNumber = myFormatter.format(amount);

        // replace the exponent with its suffix (k, m, b, t)
        formattedNumber = formattedNumber.replaceAll("E[0-9]", suffixes[Character.getNumericValue(formattedNumber.charAt(formattedNumber.length() - 1)) / 3]);

        // Each pass removes the character just before the suffix, and a dot left directly before
        // the letter forces one more pass. For example, "5.821k" becomes "5.82k" and then "5.8k",
        // and "10.5k" becomes "10.k" and then "10k".
        while (formattedNumber.length() > maxLength || formattedNumber.matches("[0-9]+\\.[a-z]")) {
            formattedNumber = formattedNumber.substring(0, formattedNumber.length() - 2) + formattedNumber.substring(formattedNumber.length() - 1);
        }

        return formattedNumber;
    }

    /**
     * Looks one level below each child of Subscription1 for the entry whose key equals the
     * session's user key, and copies its mobile and name into the session. The listener is added
     * directly, not through listen, so stopListening does not remove it and it fires on every
     * change under Subscription1.
     */
    private void loadUserProfile(){
        currentQuery = database.getReference("Subscription1");
        currentQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // on error case
                Log.e("Error", error.toString());
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The data is two levels deep: the children of Subscription1 are groups, and each
                // group's children are keyed by user key.
                Iterator groupIterator = snapshot.getChildren().iterator();
                // iterate over all childs
                while(groupIterator.hasNext()) {
                    DataSnapshot SubData = (DataSnapshot)groupIterator.next();
                    Iterator memberIterator = SubData.getChildren().iterator();
                    while(memberIterator.hasNext()) {
                        DataSnapshot data = (DataSnapshot)memberIterator.next();
                        String currentuid = session.getUserKey();
                        String uid = data.getKey(); // child name
                        // Only a matching key is read. If no key matches, the session keeps its
                        // earlier name and mobile.
                        if (uid.equals(currentuid)) {
                            AgentAccount account = data.getValue(AgentAccount.class);
                            session.setMobile(account.getMobile());
                            session.setName(account.getName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up every view this class writes to or listens on. view must already be inflated, and
     * this must run before loadBanners, refreshAll and the click setup, because all of them use
     * these fields.
     */
    private void bindViews(){
        leadsCount = view.findViewById(R.id.count_leads);
        residentialCount = view.findViewById(R.id.count_residential);
        commercialCount = view.findViewById(R.id.count_commercial);
        followupsTodayCount = view.findViewById(R.id.count_followups_today);
        followupsWeekCount = view.findViewById(R.id.count_followups_week);
        followupsMonthCount = view.findViewById(R.id.count_followups_month);
        confirmTodayCount = view.findViewById(R.id.count_confirm_today);
        confirmWeekCount = view.findViewById(R.id.count_confirm_week);
        confirmMonthCount = view.findViewById(R.id.count_confirm_month);
        notContactedCount = view.findViewById(R.id.count_not_contacted);
        totalFollowCount = view.findViewById(R.id.totalFollow);
        apptFixedCount = view.findViewById(R.id.apntfixd);
        notVisitedCount = view.findViewById(R.id.not_visited);
        propAmntCount = view.findViewById(R.id.prop_amnt);
        notInterestedCount = view.findViewById(R.id.count_not_int);
        wrongDetailCount = view.findViewById(R.id.wrngdetail);
        monthlySalesView = view.findViewById(R.id.monthlysales);
        visitCount = view.findViewById(R.id.count_visit);
        commissionAmountView = view.findViewById(R.id.commamnt);
        inactiveCount = view.findViewById(R.id.inactive);
        fabMenu = view.findViewById(R.id.fab);
        buyersFab = view.findViewById(R.id.fab1);
        sellersFab = view.findViewById(R.id.fab2);
        calendarFab = view.findViewById(R.id.fab3);
        bannerPager = view.findViewById(R.id.vp_Banners);
        dotsIndicator = view.findViewById(R.id.dots_indicator);

        // Cards that open the follow-up lists. The follow-up counters inside them have no click
        // handlers of their own.
        todayFollowupsCard = view.findViewById(R.id.today_followups);
        weekFollowupsCard = view.findViewById(R.id.week_followups);
        monthFollowupsCard = view.findViewById(R.id.month_followups);
    }

    /**
     * Reads the banner node once, appends each child's image value to banners, and then builds the
     * looping pager and its dots indicator. The adapter is built even when the node is empty, so
     * the pager is always set up with whatever was collected.
     */
    private void loadBanners(){
        bannerQuery = database.getReference("banner");
        bannerQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An absent node reads as null, and then no images are added.
                if (snapshot.getValue() != null) {
                    Iterator bannerIterator = snapshot.getChildren().iterator();
                    while (bannerIterator.hasNext()) {
                        DataSnapshot dataSnapshot = (DataSnapshot)bannerIterator.next();
                        BannerRecord banner = dataSnapshot.getValue(BannerRecord.class);
                        banners.add(banner.getImage());
                    }
                }

                // infiniteLoop is true from construction, so the adapter is always built for
                // looping.
                bannerAdapter = new ImagePagerAdapter(getActivity(), banners, infiniteLoop);
                bannerPager.setAdapter(bannerAdapter);
                dotsIndicator.setViewPager(bannerPager);
                dotsIndicator.setStrokeWidth(10);
                dotsIndicator.setRadius(5);
                bannerPager.setIndicatorSmart(true);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Turns epoch milliseconds into the dd/MM/yyyy text that isToday, isWithinNextWeek and isPast
     * compare, using the device's default time zone.
     */
    private String formatTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return format.format(calendar.getTime());
    }

    /**
     * Removes the counters' listeners before adding a new set, so the calls from onCreateView,
     * onStart and onResume leave a single set attached instead of three. Each load adds its
     * listeners independently, so the order of the loads does not matter.
     */
    private void refreshAll(){
        stopListening();
        loadBuyersAndProperties();
        loadFollowUps();
        loadAppointments();
        loadPropAmount();
        loadVisitsAndSales();
        loadNotIntAndWrong();

    }

    /**
     * Adds the listener and stores the reference and the listener at the same index of the two
     * lists. addValueEventListener returns the listener it was given, so each stored pair is
     * exactly what removeEventListener needs.
     */
    private void listen(DatabaseReference ref, ValueEventListener listener) {
        liveRefs.add(ref);
        liveListeners.add(ref.addValueEventListener(listener));
    }

    /** Removes the counters' listeners; the next refreshAll adds them again. */
    private void stopListening() {
        // Relies on listen keeping both lists the same length and in step.
        for (int i = 0; i < liveRefs.size(); i++) {
            liveRefs.get(i).removeEventListener(liveListeners.get(i));
        }
        // Clearing both lists means a second stopListening call removes nothing twice, and the
        // lists do not grow across refreshes.
        liveRefs.clear();
        liveListeners.clear();
    }

    /**
     * Adds two listeners. One counts every visit record under TillDateVisit for the agent; the
     * other totals this month's sales and commissions under MonthlySale and shows both in short
     * form.
     */
    private void loadVisitsAndSales(){
        currentQuery = database.getReference("TillDateVisit");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        visitList.clear();
                        // The node is two levels deep: branches, then one record per child of each
                        // branch. A branch keyed "count" is skipped together with anything under
                        // it.
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            for (DataSnapshot projectSnap : branchSnap.getChildren()) {
                                FollowUpRecord follows = projectSnap.getValue(FollowUpRecord.class);
                                visitList.add(follows);
                            }
                        }
                        // Each callback starts a new two-second animation from 0 to the list size,
                        // so any change under the node replays the count-up.
                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, visitList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                visitCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });

        currentQuery = database.getReference("MonthlySale");
        // This path puts the month key first and the user key second, while the other nodes start
        // with the user key.
        listen(currentQuery.child(currentMonthKey()).child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        mMonthlyList.clear();
                        // Both totals restart at zero on every callback, so a change under the
                        // node recomputes the sums instead of adding to the old ones.
                        totalAmount=totalCommission=0;
                        if (snapshot.getValue() != null) {
                            for (DataSnapshot branchSnap : snapshot.getChildren()) {

                                String branchName = branchSnap.getKey();
                                if (branchName.equals("count")) {
                                    continue;
                                }
                                for (DataSnapshot projectSnap : branchSnap.getChildren()) {
                                    String projectName = projectSnap.getKey();
                                    // Unlike the other nodes, this one skips "count" at both
                                    // levels.
                                    if (projectName.equals("count")) {
                                        continue;
                                    }
                                            FollowUpRecord follows = projectSnap.getValue(FollowUpRecord.class);
                                            mMonthlyList.add(follows);
                                            Log.e("amount", follows.getAmnt()+"...."+follows.getComm_amnt());
                                            // amnt and comm_amnt are stored as text and summed as
                                            // whole numbers.
                                            totalAmount = totalAmount + Integer.parseInt(follows.getAmnt());
                                            totalCommission = totalCommission + Integer.parseInt(follows.getComm_amnt());

                                }
                            }
                            // The letters strings keep what follows the leading digits of the short
                            // form, such as "k" or ".8k", and they become the suffix after the
                            // animated number.
                            if (totalAmount != 0) {
                                // When the sales total is zero, nothing in this block runs, and
                                // both views keep their earlier text.
                                String letters = "";
                                String numbers = "";
                                String commissionLetters = "";
                                String commissionNumbers = "";
                                // Characters before the first non-digit go to numbers, and
                                // everything from that point on goes to letters. For example,
                                // "5.8k" splits into "5" and ".8k", and "123k" splits into "123"
                                // and "k".
                                for (int i = 0; i < formatAmount(totalAmount).length(); i++) {
                                    char c = formatAmount(totalAmount).charAt(i);
                                    //check for digit
                                    if (Character.isDigit(c) && letters.isEmpty()) {
                                        numbers = numbers + c;
                                    } else {
                                        letters = letters + c;
                                    }
                                }
                                // The same split, applied to the commission's short form.
                                for (int i = 0; i < formatAmount(totalCommission).length(); i++) {
                                    char c = formatAmount(totalCommission).charAt(i);
                                    //check for digit
                                    if (Character.isDigit(c) && commissionLetters.isEmpty()) {
                                        commissionNumbers = commissionNumbers + c;
                                    } else {
                                        commissionLetters = commissionLetters + c;
                                    }
                                }
                                Log.e("amnt", totalCommission.toString()+" "+commissionLetters);
                                // Copied to an effectively final local so the update listener can
                                // capture it.
                                String finalStr = letters;
                                // The animator counts whole numbers only, so it counts up to the
                                // leading digits and the letters add the decimal part and suffix.
                                ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, Integer.parseInt(leadingDigits(totalAmount.toString())));
                                mValueAnimator.setDuration(2000);
                                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        monthlySalesView.setText(animation.getAnimatedValue().toString() + finalStr);
                                    }
                                });
                                mValueAnimator.start();
                                String finalCommissionStr = commissionLetters;
                                // The commission view is built the same way from its own total and
                                // letters.
                                ValueAnimator commissionAnimator = ValueAnimator.ofInt(0, Integer.parseInt(leadingDigits(totalCommission.toString())));
                                commissionAnimator.setDuration(2000);
                                commissionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        commissionAmountView.setText(animation.getAnimatedValue().toString() + finalCommissionStr);
                                    }
                                });
                                commissionAnimator.start();

                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    private String currentMonthKey() {
        // abbreviated month and year joined by "_", e.g. the MonthlySale key
        String m = new java.text.SimpleDateFormat("MMM/yyyy").format(Calendar.getInstance().getTime());
        return m.replaceAll("/","_");
    }
    /**
     * Adds three listeners: interested buyers under BuyersDetail, and active residential and
     * active commercial properties. The two property listeners read the same AllProperty node
     * separately, and each receives the whole snapshot.
     */
    private  void loadBuyersAndProperties() {
        currentQuery = database.getReference("BuyersDetail");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        buyersList.clear();
                        // Buyer records sit one level down, directly under the agent's key.
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            // Each non-count child is converted into a whole PropertyInquiry.
                            PropertyInquiry propertyInquiry = branchSnap.getValue(PropertyInquiry.class);
                            // Only records whose interested flag is true are counted.
                            if(propertyInquiry.getInterested())
                                buyersList.add(propertyInquiry);
                        }
                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, buyersList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                leadsCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });

        currentQuery = database.getReference("AllProperty");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        residentialList.clear();
                        // Only residentialList is filled here. inactiveList is refilled by the
                        // AllProperty listener in loadNotIntAndWrong.
                        inactiveList.clear();
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            // String.valueOf turns a missing field into "null", so a record
                            // without active or property fails both tests. contains matches a
                            // substring, so any value holding "yes" or "Residential Property"
                            // passes.
                            String active = String.valueOf(branchSnap.child("active").getValue());
                            String propType = String.valueOf(branchSnap.child("property").getValue());
                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            // The record is converted before the type test, so every non-count
                            // child is read whether or not it is counted.
                            PropertyInquiry propertyInquiry = branchSnap.getValue(PropertyInquiry.class);
                            if (active.contains("yes") && propType.contains("Residential Property")){
                                residentialList.add(propertyInquiry);
                            }
                        }
                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, residentialList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                residentialCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });

        currentQuery = database.getReference("AllProperty");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        commercialList.clear();
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String active = String.valueOf(branchSnap.child("active").getValue());
                            String propType = String.valueOf(branchSnap.child("property").getValue());
                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            PropertyInquiry propertyInquiry = branchSnap.getValue(PropertyInquiry.class);
                            // Same active test as the residential listener, with "Commercial
                            // Property" as the type.
                            if(active.contains("yes") && propType.contains("Commercial Property"))
                                commercialList.add(propertyInquiry);
                        }
                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, commercialList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                commercialCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });
    }

    /**
     * Counts every record under PropAmnt for the agent. The node is two levels deep, and a branch
     * keyed "count" is skipped.
     */
    private void loadPropAmount(){
        currentQuery = database.getReference("PropAmnt");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        propAmntList.clear();
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            for (DataSnapshot projectSnap : branchSnap.getChildren()) {
                                FollowUpRecord follows = projectSnap.getValue(FollowUpRecord.class);
                                propAmntList.add(follows);
                            }
                        }
                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, propAmntList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                propAmntCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });
    }

    /**
     * Adds three listeners. Two count the records under NotInt and WrongDetail, read the same way
     * as PropAmnt; the third counts the properties under AllProperty whose active value contains
     * "no".
     */
    private void loadNotIntAndWrong(){
        currentQuery = database.getReference("NotInt");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        notInterestedList.clear();
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            for (DataSnapshot projectSnap : branchSnap.getChildren()) {
                                FollowUpRecord follows = projectSnap.getValue(FollowUpRecord.class);
                                notInterestedList.add(follows);
                            }
                        }
                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, notInterestedList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                notInterestedCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });

        currentQuery = database.getReference("WrongDetail");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        wrongDetailList.clear();
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            for (DataSnapshot projectSnap : branchSnap.getChildren()) {
                                FollowUpRecord follows = projectSnap.getValue(FollowUpRecord.class);
                                wrongDetailList.add(follows);
                            }
                        }
                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, wrongDetailList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                wrongDetailCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });

        currentQuery = database.getReference("AllProperty");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        inactiveList.clear();
                        for (DataSnapshot branchSnap : snapshot.getChildren()) {
                            String active = String.valueOf(branchSnap.child("active").getValue());
                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }
                            PropertyInquiry propertyInquiry = branchSnap.getValue(PropertyInquiry.class);
                            // Any active value containing "no" counts, whatever the property type.
                            // A missing active field reads as "null" and is not counted, so such a
                            // record is neither active nor inactive.
                            if (active.contains("no")){
                                inactiveList.add(propertyInquiry);
                            }
                        }

                        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, inactiveList.size());
                        mValueAnimator.setDuration(2000);
                        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                inactiveCount.setText(animation.getAnimatedValue().toString());
                            }
                        });
                        mValueAnimator.start();
                    }
                });
    }

    /**
     * Sorts every follow-up under FollowUps for the agent into today, the next six days and
     * overdue. It also counts those due from today to the end of this month and shows how many are
     * not yet overdue. Branches keyed "count" or "NormalFollow" are skipped entirely.
     */
    private void loadFollowUps() {
        currentQuery = database.getReference("FollowUps");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // All four lists are cleared first, so a change under the node recounts
                        // from nothing.
                        todayFollowups.clear();
                        weekFollowups.clear();
                        allFollowups.clear();
                        pastFollowups.clear();
                        // The month counter ends with this month, as its list does: "/MM/yyyy" is today's
                        String thisMonth = formatTimestamp(System.currentTimeMillis()).substring(2);
                        int monthFollowups = 0;

                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count") || branchName.equals("NormalFollow")) {
                                continue;
                            }

                            for (DataSnapshot projectSnap : branchSnap.getChildren()) {
                                FollowUpRecord follows = projectSnap.getValue(FollowUpRecord.class);

                                // The timestamp is text holding epoch milliseconds. Each check
                                // formats it to dd/MM/yyyy, so only the day matters and the time
                                // of day is dropped.
                                boolean isToday = isToday(formatTimestamp(Long.parseLong(follows.getTimestamp())));
                                boolean isThisWeek = isWithinNextWeek(formatTimestamp(Long.parseLong(follows.getTimestamp())));
                                boolean isPast = isPast(formatTimestamp(Long.parseLong(follows.getTimestamp())));

                                // The else-if chain puts a record into one bucket at most, and
                                // today comes first: a record due today is not also in the week
                                // list, and one due seven or more days ahead goes into none of the
                                // three lists.
                                if (isToday) {
                                    todayFollowups.add(follows);
                                } else if (isThisWeek) {
                                    weekFollowups.add(follows);
                                } else if (isPast) {
                                    pastFollowups.add(follows);
                                }
                                // Every record is added here, whatever its bucket.
                                allFollowups.add(follows);
                                // Counts records that are not before today and whose formatted day
                                // ends with today's "/MM/yyyy". On the first day of a month, that
                                // is anything dated later that same month, and nothing from other
                                // months.
                                if (!isPast && formatTimestamp(Long.parseLong(follows.getTimestamp())).endsWith(thisMonth)) monthFollowups++;

                                // All minus past leaves today, the next six days and anything
                                // later. It is set without animation after each record, so with no
                                // records it keeps its earlier text.
                                totalFollowCount.setText(String.valueOf(allFollowups.size()-pastFollowups.size()));

                            }

                            // counters are animated after each follow-up branch
                            ValueAnimator todayAnimator = ValueAnimator.ofInt(0, todayFollowups.size());

                            // With several branches, this whole set of animators starts once per
                            // branch using the running totals. The last set started finishes last
                            // and ends on the full counts, and a snapshot with no branches starts
                            // none.
                            todayAnimator.setDuration(2000);

                            todayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    followupsTodayCount.setText(animation.getAnimatedValue().toString());
                                }
                            });

                            todayAnimator.start();

                            ValueAnimator weekAnimator = ValueAnimator.ofInt(0, weekFollowups.size());

                            weekAnimator.setDuration(2000);

                            weekAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    followupsWeekCount.setText(animation.getAnimatedValue().toString());
                                }
                            });

                            weekAnimator.start();

                            // Follow-ups from today to the end of this month.
                            ValueAnimator monthAnimator = ValueAnimator.ofInt(0, monthFollowups);

                            monthAnimator.setDuration(2000);

                            monthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    followupsMonthCount.setText(animation.getAnimatedValue().toString());
                                }
                            });

                            monthAnimator.start();

                            // Overdue follow-ups feed the not-contacted counter.
                            ValueAnimator pastAnimator = ValueAnimator.ofInt(0, pastFollowups.size());

                            pastAnimator.setDuration(2000);

                            pastAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    notContactedCount.setText(animation.getAnimatedValue().toString());
                                }
                            });

                            pastAnimator.start();
                        }
                    }
                });
    }

    /**
     * Sorts the AppnFix node the same way loadFollowUps sorts follow-ups, with three differences:
     * only "count" branches are skipped, null records are passed over, and the four animators
     * start once per callback after every branch has been read.
     */
    private void loadAppointments() {
        currentQuery = database.getReference("AppnFix");
        listen(currentQuery.child(session.getUserKey()),
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        todayAppointments.clear();
                        weekAppointments.clear();
                        allAppointments.clear();
                        pastAppointments.clear();
                        // The same "/MM/yyyy" suffix of today that loadFollowUps uses.
                        String thisMonth = formatTimestamp(System.currentTimeMillis()).substring(2);
                        int monthAppointments = 0;

                        for (DataSnapshot branchSnap : snapshot.getChildren()) {

                            String branchName = branchSnap.getKey();
                            if (branchName.equals("count")) {
                                continue;
                            }

                            for (DataSnapshot projectSnap : branchSnap.getChildren()) {
                                FollowUpRecord follows = projectSnap.getValue(FollowUpRecord.class);

                                // A child with no value converts to null and is skipped.
                                if (follows != null) {

                                    boolean isToday = isToday(formatTimestamp(Long.parseLong(follows.getTimestamp())));
                                    boolean isThisWeek = isWithinNextWeek(formatTimestamp(Long.parseLong(follows.getTimestamp())));
                                    boolean isPast = isPast(formatTimestamp(Long.parseLong(follows.getTimestamp())));

                                    if (isToday) {
                                        todayAppointments.add(follows);
                                    } else if (isThisWeek) {
                                        weekAppointments.add(follows);
                                    } else if (isPast) {
                                        pastAppointments.add(follows);
                                    }
                                    allAppointments.add(follows);
                                    if (!isPast && formatTimestamp(Long.parseLong(follows.getTimestamp())).endsWith(thisMonth)) monthAppointments++;
                                    // Confirmed appointments that are not yet overdue, set after
                                    // each record without animation.
                                    apptFixedCount.setText(String.valueOf(allAppointments.size()-pastAppointments.size()));
                                }
                            }

                        }
                        // Started once, after all branches, with the final counts.
                        ValueAnimator todayAnimator = ValueAnimator.ofInt(0, todayAppointments.size());

                        todayAnimator.setDuration(2000);

                        todayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                confirmTodayCount.setText(animation.getAnimatedValue().toString());
                            }
                        });

                        todayAnimator.start();

                        ValueAnimator weekAnimator = ValueAnimator.ofInt(0, weekAppointments.size());

                        weekAnimator.setDuration(2000);

                        weekAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                confirmWeekCount.setText(animation.getAnimatedValue().toString());
                            }
                        });

                        weekAnimator.start();

                        // Counts the appointments from today to the end of this month.
                        ValueAnimator monthAnimator = ValueAnimator.ofInt(0, monthAppointments);

                        monthAnimator.setDuration(2000);

                        monthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                confirmMonthCount.setText(animation.getAnimatedValue().toString());
                            }
                        });

                        monthAnimator.start();

                        // Overdue appointments feed the not-visited counter.
                        ValueAnimator pastAnimator = ValueAnimator.ofInt(0, pastAppointments.size());

                        pastAnimator.setDuration(2000);

                        pastAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                notVisitedCount.setText(animation.getAnimatedValue().toString());
                            }
                        });

                        pastAnimator.start();
                    }
                });
    }
    /**
     * Keeps the leading digits that are left over when the rest of the number splits into groups
     * of three: the length modulo 3, with 3 in place of 0. So "5821" gives "5", "10500" gives "10"
     * and "123456" gives "123". Strings of fewer than four or more than ten characters come back
     * whole, for example "999".
     */
    public String leadingDigits(String number) {

        switch (number.length()){
            case 10: number =   number.substring( 0, 1 );
                break;
            case 9: number =   number.substring( 0, 3 );
                break;
            case 8: number =   number.substring( 0, 2 );
                break;
            case 7: number =   number.substring( 0, 1 );
                break;

            case 6: number =   number.substring( 0, 3 );
                break;

            case 5: number =   number.substring( 0, 2 );
                break;

            case 4: number =   number.substring( 0, 1 );
                break;
        }
        return number;

    }
    public HomeFragment() {
        // Required empty public constructor
    }

     /**
      * Passed to ImagePagerAdapter in loadBanners. It is set when the fragment is constructed,
      * before any view exists.
      */
     private boolean infiniteLoop = true;
    /**
     * Inflates the layout, sets the action bar title, binds the views, starts the banner, profile
     * and counter loads, and then wires each click target to its screen. The loads come after
     * bindViews because their callbacks write to the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        session = new PrefManager(view.getContext());
        String title;
        // When the session's login key differs from its user key, the title shows the user key
        // with each dot turned into an underscore; otherwise the title is plain.
        if(session.isLoggedIn() && !session.getLoginKey().equals(session.getUserKey())) {
            title = "Dashboard (" + session.getUserKey().replaceAll("\\.", "_") + ")";
        }
        else
            title = "Dashboard";
        // requireActivity throws if the fragment is not attached. The cast and requireNonNull also
        // need an AppCompatActivity host that has a support action bar.
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(title);
        FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        DrawerLayout drawer = view.findViewById(R.id.drawer_layout);
        // A new list is created on each view creation, so banners read for an earlier view are not
        // shown twice.
        banners = new ArrayList<>();
        session.setPageIndex("0");
        /* first get the reference
         * of the NestedScrollView
         * from it's id
         */
        scrollView = view.findViewById(R.id.scrollView);

        FirebaseAuth.getInstance().getCurrentUser();
        bindViews();
        // Banners and the profile are read only here, while the counters are also reloaded in
        // onStart and onResume.
        loadBanners();
        loadUserProfile();
        refreshAll();

        // Retitles the action bar and then swaps the calendar screen into content_frame without
        // adding to the back stack.
        calendarFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Wish Calender");

                FestivalCalendarFragment calendarFragment = new FestivalCalendarFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().
                        beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, calendarFragment);
                fragmentTransaction.commit();
            }
        });

        buyersFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.close(true);
                // HomeFragment.this.view is needed because the parameter named view hides the
                // field.
                Intent intent = new Intent(HomeFragment.this.view.getContext(), BuyersDetail.class);
                startActivity(intent);
            }
        });

        sellersFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.close(true);
                Intent intent = new Intent(HomeFragment.this.view.getContext(), SellersDetail.class);
                startActivity(intent);
            }
        });

        //Attach ScrollChangeListener to NestedScrollView to listen for scroll changes
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the menu, and scrolling up or an unchanged offset shows it
                // again. INVISIBLE keeps the menu's space in the layout.
                if(scrollY>oldScrollY){
                    fabMenu.setVisibility(View.INVISIBLE);
                }
                else{
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        });

        visitCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), TotalVisit.class);
                startActivity(intent);
            }
        });

        commissionAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), PartialAmount.class);
                startActivity(intent);
            }
        });

        todayFollowupsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), FollowUpDays.class);
                startActivity(intent);
            }
        });

        weekFollowupsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), FollowUpsWeek.class);
                startActivity(intent);
            }
        });

        monthFollowupsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), FollowUpsMonth.class);
                startActivity(intent);
            }
        });

        // Each of the three top-line counters resets page, sort, filter, search and price range in
        // the session before opening its screen. Keep these five values in step across all three
        // if one changes.
        leadsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setPageIndex("0");
                session.setSortType("0");
                session.setFilterType("0");
                session.setSearchType("0");
                session.setPriceRange("0 0");
                Intent intent = new Intent(HomeFragment.this.view.getContext(), LeadDetail.class);
                startActivity(intent);
            }
        });

        residentialCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setPageIndex("0");
                session.setSortType("0");
                session.setFilterType("0");
                session.setSearchType("0");
                session.setPriceRange("0 0");
                Intent intent = new Intent(HomeFragment.this.view.getContext(), ResidentialDetail.class);
                startActivity(intent);
            }
        });

        commercialCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setPageIndex("0");
                session.setSortType("0");
                session.setFilterType("0");
                session.setSearchType("0");
                session.setPriceRange("0 0");
                Intent intent = new Intent(HomeFragment.this.view.getContext(), CommercialDetail.class);
                startActivity(intent);
            }
        });

        // Overdue follow-ups open NotContacted, and overdue appointments open NotVisited.
        notContactedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), NotContacted.class);
                startActivity(intent);
            }
        });

        notVisitedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), NotVisited.class);
                startActivity(intent);
            }
        });

        propAmntCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), ProposedAmnt.class);
                startActivity(intent);
            }
        });

        notInterestedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), NotInterested.class);
                startActivity(intent);
            }
        });

        // The appointment counters open the day, week and month appointment screens.
        confirmTodayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), AppntDay.class);
                startActivity(intent);
            }
        });

        confirmWeekCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), Appntweek.class);
                startActivity(intent);
            }
        });

        confirmMonthCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), AppntMonth.class);
                startActivity(intent);
            }
        });

        wrongDetailCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), WrongDetail.class);
                startActivity(intent);
            }
        });

        monthlySalesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), MonthlySales.class);
                startActivity(intent);
            }
        });

        inactiveCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.view.getContext(), InactiveProperty.class);
                startActivity(intent);
            }
        });

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        IService.setAlarm(view.getContext(), true);
        session.setPageIndex("0");
        // onCreateView, onStart and onResume all call refreshAll, so each visible counter is
        // reloaded whenever the screen comes back; each call replaces the earlier listeners.
        refreshAll();
    }

    /**
     * Runs on every return to the screen and pairs with onStop, which removes the listeners this
     * adds.
     */
    @Override
    public void onStart() {
        super.onStart();
        session.setPageIndex("0");
        refreshAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the menu with animation so it is closed when the screen comes back.
        fabMenu.close(true);
        // The counters stop listening until onStart reloads them.
        stopListening();
    }
    /**
     * No view in this class is given the fragment itself as its listener, because each has its own
     * anonymous handler, so this method stays empty.
     */
    @Override
    public void onClick(View view) {

    }
}
