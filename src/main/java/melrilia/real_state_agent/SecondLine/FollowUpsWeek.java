/*
 * Lists the signed-in user's follow-ups that fall due within the coming week, read from the
 * FollowUps node in Firebase Realtime Database. onCreate sets up the toolbar, the RecyclerView and
 * the two add buttons, then calls loadWeekFollowUps, which attaches a lasting value listener under
 * the user's id. Each time that data changes, the listener rebuilds the shared followUps list in
 * place. It walks group nodes and their records, keeps only those isInWeek accepts, and shows the
 * empty-state text instead of the list when none remain. The adapter was given that same list
 * object, so notifyDataSetChanged is enough to redraw it.
 */
package melrilia.real_state_agent.SecondLine;

import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.SellersDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.FollowUpAdapter;
import melrilia.real_state_agent.model.FollowUpRecord;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FollowUpsWeek extends AppCompatActivity {

    DatabaseReference followUpsRef;
    FirebaseDatabase database;
    PrefManager utils;
    RecyclerView followUpsList;
    private TextView noRecordsText;

    private FollowUpAdapter adapter;

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabAddBuyer;
    private FloatingActionButton fabAddSeller;

    /**
     * Shared with FollowUpAdapter by reference, so it must be cleared and refilled in place, not
     * replaced, or the adapter would keep showing the old list.
     */
    private List<FollowUpRecord> followUps = new ArrayList<>();

    private void loadWeekFollowUps() {
        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading All FollowUps ...");
            progressDialog.show();
            // addValueEventListener stays attached after the first result, so onDataChange runs
            // again on each later change under this user's node and rebuilds the list each time.
            followUpsRef.child(utils.getUserId()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A null value means the user has no FollowUps node at all; the list is
                    // emptied so the empty-state text shows below.
                    if (dataSnapshot.getValue() == null) {
                        progressDialog.dismiss();
                        followUps.clear();
                    } else {
                        followUps.clear();
                        // Data is two levels deep under the user id: each child is a group whose
                        // children are the individual records, so both levels are walked.
                        for (DataSnapshot groupSnapshot : dataSnapshot.getChildren()) {
                            for (DataSnapshot recordSnapshot : groupSnapshot.getChildren()) {
                                FollowUpRecord record = recordSnapshot.getValue(FollowUpRecord.class);
                                // The stored timestamp is a string of epoch milliseconds; it is
                                // turned into a dd/MM/yyyy day so only the calendar day is
                                // compared, not the time of day.
                                if (isInWeek(formatDate(Long.parseLong(record.getTimestamp())))) {
                                    followUps.add(record);
                                    adapter.notifyDataSetChanged();
                                    progressDialog.dismiss();
                                } else {
                                    adapter.notifyDataSetChanged();
                                    progressDialog.dismiss();
                                }

                            }
                        }
                    }
                    // Also closes it when the node holds no records.
                    progressDialog.dismiss();
                    // Runs after every record has been checked, so the visibility reflects the
                    // filtered list, not the raw snapshot size.
                    if (followUps.size() == 0) {
                        noRecordsText.setVisibility(View.VISIBLE);
                        followUpsList.setVisibility(View.GONE);
                    } else {
                        noRecordsText.setVisibility(View.GONE);
                        followUpsList.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read, such as a denied permission, the dialog closes and the
                    // database message is shown; the list is left as it was.
                    progressDialog.dismiss();
                    Toast.makeText(FollowUpsWeek.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Without a connection nothing is loaded; the dialog's OK button only closes it and no
            // retry is made, since onCreate is the only caller.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                }
            });
            builder.show();
        }
    }

    // True when the given day lies strictly between today and seven days from now
    private boolean isInWeek(String date) {
        // Today and the bound are re-parsed from their own dd/MM/yyyy text so they sit at midnight
        // like the given day; counting today as day 0, days 1 to 6 pass, while day 0 itself and
        // day 7 fail because after and before are both strict.
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        String startDate = dateFormat.format(now);
        Calendar myDate = Calendar.getInstance();
        myDate.add(Calendar.DATE, 7);
        String endDate = dateFormat.format(myDate.getTime());
        Date today = null, day = null, weekEnd = null;

        try {
            day = dateFormat.parse(date);
            today = dateFormat.parse(startDate);
            weekEnd = dateFormat.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day.after(today) && day.before(weekEnd);

    }

    /**
     * Turns epoch milliseconds into a dd/MM/yyyy string in the device's default time zone, so a
     * record near midnight can fall on a different day in another zone.
     */
    private String formatDate(long timestamp) {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return sdf.format(cal.getTime());
    }

    /**
     * True only when an active network exists and reports connected; it says nothing about whether
     * the database server itself is reachable.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_ups_week);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Week's FollowUps");

        utils = new PrefManager(this);
        database = FirebaseDatabase.getInstance();
        // All reads go through this root reference; loadWeekFollowUps narrows it to the user id
        // kept by PrefManager.
        followUpsRef = database.getReference("FollowUps");

        followUpsList = (RecyclerView) findViewById(R.id.followup_detail);
        adapter = new FollowUpAdapter(this, followUps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        followUpsList.setLayoutManager(layoutManager);
        followUpsList.setItemAnimator(new DefaultItemAnimator());
        followUpsList.setAdapter(adapter);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
        fabAddBuyer = (FloatingActionButton) findViewById(R.id.fab1);
        fabAddSeller = (FloatingActionButton) findViewById(R.id.fab2);
        noRecordsText = (TextView) findViewById(R.id.tvNoRecords);

        fabAddBuyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button waits for a result; any later change under this user's node
                // reaches the list through the still-attached value listener.
                Intent intent = new Intent(FollowUpsWeek.this, BuyersDetail.class);
                startActivity(intent);
            }
        });
        fabAddSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowUpsWeek.this, SellersDetail.class);
                startActivity(intent);
            }
        });
        followUpsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy is negative when the content scrolls back toward the top, which reveals the
                // menu; scrolling down hides it with INVISIBLE, which keeps its layout space.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);
                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);
            }
        });
        // Called last so the adapter, list and empty-state text all exist before the first
        // listener callback touches them.
        loadWeekFollowUps();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
