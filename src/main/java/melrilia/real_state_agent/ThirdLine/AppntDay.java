/*
 * Lists the signed-in user's appointments whose timestamp falls on today's calendar date, with a
 * floating menu leading to the buyer and seller screens. onCreate wires the views and builds the
 * adapter over the shared appointments list, then calls loadAppointments, which relies on all of
 * them being set. That method attaches a listener under node/userId. Each callback clears the
 * list, turns every record's millisecond timestamp into a dd/MM/yyyy string through
 * formatTimestamp and keeps those isToday accepts. Afterwards the list or the no-records text is
 * shown; offline, only an alert appears and nothing is read.
 */
package melrilia.real_state_agent.ThirdLine;

import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.SellersDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.FollowUpAdapter;
import melrilia.real_state_agent.model.FollowUpRecord;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * isToday is private, so a subclass can change the header and the node read but not which dates
 * are kept.
 */
public class AppntDay extends AppCompatActivity {
    /** What a subclass lists under this screen's date rule: its title and node. */
    protected String title = "Today's Appointment", node = "AppnFix";
    private FollowUpAdapter adapter;
    /**
     * Shared by the Firebase callback, which rebuilds it, and the adapter, which draws it; it must
     * be cleared and refilled, not reassigned, or the adapter keeps showing the old list object.
     */
    private List<FollowUpRecord> appointments = new ArrayList<>();
    PrefManager session;
    FirebaseDatabase database;
    /**
     * Set in onCreate to the node named by node; loadAppointments reads the child keyed by the
     * session's user id below it.
     */
    DatabaseReference appointmentRef;
    private TextView noRecordsView;
    RecyclerView recyclerView;

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabBuyers, fabSellers;

    /**
     * addValueEventListener stays attached after the first read, so every later change under the
     * user's node runs onDataChange again and rebuilds the list from scratch.
     */
    private void loadAppointments() {

        if (isNetworkAvailable()) {


            // The user cannot cancel it, so it stays until a callback closes it: onCancelled, the
            // empty-node branch, or the dismiss after the loop.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false); // set cancelable to false
            progressDialog.setMessage("Loading All Appointments ..."); // set message
            progressDialog.show(); // show progress dialog

            // Records sit two levels below node/userId: each child of the user's node holds
            // records as its own children, which the nested loop below walks.
            appointmentRef
                    .child(session.getUserId())
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A refused or failed read closes the dialog and shows the error text;
                            // the list keeps whatever it last held.
                            progressDialog.dismiss();
                            Toast.makeText(AppntDay.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // A missing node (user with no appointments, or the last one
                            // gone) dismisses the dialog and empties the list; the visibility
                            // check below still runs.
                            if (dataSnapshot.getValue() == null) {
                                progressDialog.dismiss();
                                appointments.clear();
                            } else {

                                // Emptied first so each callback starts over instead of appending
                                // to the previous run's records.
                                appointments.clear();
                                for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                                    for (DataSnapshot recordSnapshot : userSnapshot.getChildren()) {
                                        FollowUpRecord record = recordSnapshot.getValue(FollowUpRecord.class);
                                        // getTimestamp must hold epoch milliseconds as a decimal
                                        // string, as it goes through Long.parseLong before being
                                        // formatted.
                                        String date = formatTimestamp(Long.parseLong(record.getTimestamp()));
                                        // Both sides are dd/MM/yyyy strings in the default time
                                        // zone, so any hour of today's date matches: 23:59 today
                                        // passes, 00:01 tomorrow does not.
                                        if (isToday(date)) {
                                            appointments.add(record);
                                            adapter.notifyDataSetChanged();
                                            progressDialog.dismiss();
                                        } else {
                                            // A rejected record is skipped, but the adapter is
                                            // still notified and the dialog closed just as for a
                                            // match.
                                            adapter.notifyDataSetChanged();
                                            progressDialog.dismiss();

                                        }

                                    }
                                }

                            }

                            // Runs for every callback, including the empty-node case, so the "no
                            // records" view reflects the list as it stands after filtering.
                            // Also closes it when the node holds no records.
                            progressDialog.dismiss();
                            // Example: five records with one dated today leave size 1, so the list
                            // shows and the text hides; none dated today gives size 0 and the
                            // reverse.
                            if (appointments.size() == 0) {
                                noRecordsView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                noRecordsView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }


                        }
                    });

        } else {

            // No listener is attached on this path, and nothing in this class calls
            // loadAppointments again.
            AlertDialog.Builder dialog = new AlertDialog.Builder(AppntDay.this);
            dialog.setTitle("No Internet Connection");
            dialog.setMessage("Please Check Your Internet Connection");
            dialog.setCancelable(false);
            // The handler is empty; pressing OK only closes the dialog.
            dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialog.show();


        }


    }


    /**
     * The current moment goes through the same dd/MM/yyyy pattern as formatTimestamp, so day,
     * month and year must all agree for the strings to be equal.
     */
    private boolean isToday(String date) {
        Date today = Calendar.getInstance().getTime();//getting date
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String todayDate = formatter.format(today);


        return date.equals(todayDate);


    }


    /**
     * Uses the device's default time zone, so one instant can yield different day strings on
     * devices set to different zones.
     */
    private String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return sdf.format(cal.getTime());
    }


    /**
     * A null active network counts as offline; otherwise the connected flag decides.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appnt_day);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // title and node are read here, after construction, so values a subclass sets in its own
        // field initializers are already in place.
        getSupportActionBar().setTitle(title);

        session = new PrefManager(AppntDay.this);

        database = FirebaseDatabase.getInstance();
        appointmentRef = database.getReference(node);
        recyclerView = findViewById(R.id.appp_detail);
        // Must exist before loadAppointments runs, since the callbacks notify it.
        adapter = new FollowUpAdapter(this, appointments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        fabMenu = findViewById(R.id.fab);
        fabBuyers = findViewById(R.id.fab1);
        fabSellers = findViewById(R.id.fab2);
        noRecordsView = findViewById(R.id.tvNoRecords);
        fabBuyers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppntDay.this, BuyersDetail.class);
                startActivity(intent);
            }
        });
        fabSellers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppntDay.this, SellersDetail.class);
                startActivity(intent);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Negative dy means scrolling back up, which shows the menu; positive dy hides it
                // with INVISIBLE, keeping its layout space. The isShown checks skip calls when the
                // state already matches.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);
                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);

            }
        });
        // Called last, once the session, reference, adapter and views its callbacks touch are all
        // assigned.
        loadAppointments();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate behaves like the back button.
        if (id == android.R.id.home) {
            // Handle the back button press here
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
