/*
 * Shows the signed-in user's appointments that fall on the days after today and before the same
 * date one week ahead, with a floating menu opening the buyer and seller screens. onCreate sets
 * the title and the AppnFix reference directly, builds an adapter over the appointments list and
 * finishes by calling loadAppointments. That method keeps a Firebase value listener on
 * AppnFix/userId. Each callback clears the list, formats every record's timestamp as dd/MM/yyyy
 * and keeps those isWithinNextWeek accepts. The list or the no-records text is shown afterwards,
 * and without a network only an alert appears.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Unlike the day and month screens it has no title or node fields: both values are fixed in
 * onCreate.
 */
public class Appntweek extends AppCompatActivity {
    /**
     * Wraps the same appointments instance, so the callback's changes to that list become rows
     * after notifyDataSetChanged.
     */
    private FollowUpAdapter adapter;
    /**
     * Must be cleared and refilled in place, never reassigned, for the adapter to keep showing it.
     */
    private List<FollowUpRecord> appointments = new ArrayList<>();
    PrefManager session;
    FirebaseDatabase database;
    /**
     * Points at AppnFix; the listener sits on the child named by the user id.
     */
    DatabaseReference appointmentRef;
    private TextView noRecordsView;
    RecyclerView recyclerView;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabBuyers, fabSellers;

    /**
     * The listener added here also fires on later changes under the user's node, and each call
     * rebuilds the list from empty.
     */
    private void loadAppointments() {

        if (isNetworkAvailable()) {


            // Not cancelable, so the dismiss calls in the callbacks are what close it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false); // set cancelable to false
            progressDialog.setMessage("Loading All Appointments ..."); // set message
            progressDialog.show(); // show progress dialog

            // Records are expected as grandchildren of AppnFix/userId, which is what the two
            // nested loops walk.
            appointmentRef
                    .child(session.getUserId())
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Errors close the dialog and appear in a toast, leaving the list
                            // untouched.
                            progressDialog.dismiss();
                            Toast.makeText(Appntweek.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // A missing node closes the dialog and empties the list.
                            if (dataSnapshot.getValue() == null) {
                                progressDialog.dismiss();
                                appointments.clear();
                            } else {

                                // Cleared so a repeated callback does not add records twice.
                                appointments.clear();
                                for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                                    for (DataSnapshot recordSnapshot : userSnapshot.getChildren()) {
                                        FollowUpRecord record = recordSnapshot.getValue(FollowUpRecord.class);
                                        // A record's timestamp must be epoch milliseconds stored
                                        // as a decimal string, since Long.parseLong parses it.
                                        String date = formatTimestamp(Long.parseLong(record.getTimestamp()));
                                        if (isWithinNextWeek(date)) {
                                            appointments.add(record);
                                            adapter.notifyDataSetChanged();
                                            progressDialog.dismiss();
                                        } else {
                                            // A record outside the window still triggers the
                                            // adapter notify and the dialog dismiss.
                                            adapter.notifyDataSetChanged();
                                            progressDialog.dismiss();

                                        }

                                    }
                                }
                            }

                            // Decides between the empty-state text and the list, including after
                            // the empty-node branch.
                            // Also closes it when the node holds no records.
                            progressDialog.dismiss();
                            // A list left empty by filtering shows the text and removes the list
                            // from layout; otherwise the list returns.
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

            // No listener is attached on this path, and nothing else here starts a load.
            AlertDialog.Builder dialog = new AlertDialog.Builder(Appntweek.this);
            dialog.setTitle("No Internet Connection");
            dialog.setMessage("Please Check Your Internet Connection");
            dialog.setCancelable(false);
            // Empty handler: the button only closes the alert.
            dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialog.show();


        }


    }

    private boolean isWithinNextWeek(String followUpDateStr) {
        // Get the current date

        Date today = Calendar.getInstance().getTime();//getting date
        // One formatter serves for formatting and parsing all three dates, so they share the
        // dd/MM/yyyy pattern that formatTimestamp also writes.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String todayDateStr = formatter.format(today);

        // Get the date one week from today
        Calendar nextWeek = Calendar.getInstance();
        // Calendar.add carries into the next month or year: from the 28th of a 30-day month this
        // lands on the 5th of the next.
        nextWeek.add(Calendar.DAY_OF_MONTH, 7); // Add 7 days to today's date
        String nextWeekStr = formatter.format(nextWeek.getTime());

        // Parse the follow-up, today's and next week's dates
        Date todayDate = null;
        Date followUpDate = null;
        Date nextWeekDate = null;
        // Parsing the formatted strings back drops the time of day, so all three Dates are
        // midnight and the tests below compare whole days.
        try {
            // followUpDateStr must be in dd/MM/yyyy form, as formatTimestamp produces it.
            followUpDate = formatter.parse(followUpDateStr);
            todayDate = formatter.parse(todayDateStr);
            nextWeekDate = formatter.parse(nextWeekStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Check if the follow-up date is after today and before next week's date
       if (followUpDate.after(todayDate)) {
            // Both bounds are strict. Example: today the 10th makes nextWeekDate the 17th, so the
            // 11th through the 16th pass, while the 10th and the 17th do not.
            return followUpDate.before(nextWeekDate);
        } else {
            // Today and all earlier dates end up here.
            return false;
        }

    }

    // transfer milliseconds to date
    private String formatTimestamp(long timestamp) {
        // Converts epoch milliseconds to dd/MM/yyyy in the default time zone, so which day a
        // record falls on follows the device's zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return sdf.format(cal.getTime());
    }


    /**
     * No active network counts as offline; otherwise its connected state decides.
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
        getSupportActionBar().setTitle("Week's Appointment");

        session = new PrefManager(Appntweek.this);

        database = FirebaseDatabase.getInstance();
        appointmentRef = database.getReference("AppnFix");
        recyclerView = findViewById(R.id.appp_detail);
        // Must be built before loadAppointments, whose callbacks notify it.
        adapter = new FollowUpAdapter(this, appointments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        fabMenu = findViewById(R.id.fab);
        fabBuyers = findViewById(R.id.fab1);
        fabSellers = findViewById(R.id.fab2);
        noRecordsView = findViewById(R.id.tvNoRecords);
        // fab1 opens the buyer screen and fab2 the seller screen.
        fabBuyers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Appntweek.this, BuyersDetail.class);
                startActivity(intent);
            }
        });
        fabSellers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Appntweek.this, SellersDetail.class);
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

                // Negative dy (scrolling up) reveals the menu; positive dy hides it with INVISIBLE
                // so its space stays. The isShown checks avoid setting a state that already holds.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);
                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);

            }
        });
        // Runs last so the session, reference, adapter and views it needs are set.
        loadAppointments();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate triggers the same behaviour as back.
        if (id == android.R.id.home) {
            // Handle the back button press here
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
