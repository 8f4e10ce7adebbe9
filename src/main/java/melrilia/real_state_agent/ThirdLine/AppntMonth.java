/*
 * Filters the user's appointment records by date and presents them in a list, with a floating menu
 * opening the buyer and seller screens. onCreate sets up the toolbar, the views and an adapter
 * over the appointments list, and only then calls loadAppointments, whose callbacks use all of
 * them. A value listener on node/userId rebuilds that list on every callback. Each record's
 * timestamp is formatted to dd/MM/yyyy and kept only when isFromToday accepts it. The list or the
 * no-records text is then shown; without a network an alert is shown and no data is read.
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
 * Activity that lists the signed-in user's appointments dated from today to the end of this
 * month.
 */
public class AppntMonth extends AppCompatActivity {
    /** What a subclass lists under this screen's date rule: its title and node. */
    protected String title = "Month's Appointment", node = "AppnFix";
    /**
     * The adapter holds this same list instance, so rows change only by mutating appointments and
     * then calling notifyDataSetChanged.
     */
    private FollowUpAdapter adapter;
    /**
     * Cleared and refilled in place on every callback; reassigning it would leave the adapter
     * drawing the old object.
     */
    private List<FollowUpRecord> appointments = new ArrayList<>();
    PrefManager session;
    FirebaseDatabase database;
    /**
     * Built from node in onCreate; the user id child under it is where loadAppointments listens.
     */
    DatabaseReference appointmentRef;
    private TextView noRecordsView;
    RecyclerView recyclerView;

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabBuyers, fabSellers;

    /**
     * The listener added here fires for the first read and again on each later change under the
     * user's node, rebuilding the list every time.
     */
    private void loadAppointments() {

        if (isNetworkAvailable()) {


            // Cannot be dismissed by back or an outside tap; only the dismiss calls in the
            // callbacks close it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false); // set cancelable to false
            progressDialog.setMessage("Loading All Appointments ..."); // set message
            progressDialog.show(); // show progress dialog

            // The nested loops below read records from the grandchildren of node/userId.
            appointmentRef
                    .child(session.getUserId())
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On a refused or failed read the dialog closes and the error message
                            // is shown in a toast; appointments is left as it was.
                            progressDialog.dismiss();
                            Toast.makeText(AppntMonth.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // A missing node dismisses the dialog and empties the list.
                            if (dataSnapshot.getValue() == null) {
                                progressDialog.dismiss();
                                appointments.clear();
                            } else {

                                // Starting from an empty list keeps records from piling up across
                                // callbacks.
                                appointments.clear();
                                for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                                    for (DataSnapshot recordSnapshot : userSnapshot.getChildren()) {
                                        FollowUpRecord record = recordSnapshot.getValue(FollowUpRecord.class);
                                        // The stored timestamp has to be epoch milliseconds in
                                        // string form, because Long.parseLong reads it.
                                        String date = formatTimestamp(Long.parseLong(record.getTimestamp()));
                                        // Example: a record from this morning and one later this
                                        // month are kept; one from yesterday or from next month is
                                        // not.
                                        if (isFromToday(date)) {
                                            appointments.add(record);
                                            adapter.notifyDataSetChanged();
                                            progressDialog.dismiss();
                                        } else {
                                            // Records that do not match are dropped, yet the
                                            // adapter is notified and the dialog closed the same
                                            // way as for a kept one.
                                            adapter.notifyDataSetChanged();
                                            progressDialog.dismiss();

                                        }

                                    }
                                }
                            }

                            // Chooses between the empty-state text and the list after filtering,
                            // also reached when the node was empty.
                            // Also closes it when the node holds no records.
                            progressDialog.dismiss();
                            // Zero kept records swap in the no-records text and remove the list
                            // from layout; one or more do the opposite.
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

            // This path attaches no listener, and loadAppointments has no other caller here, so
            // the screen holds no data.
            AlertDialog.Builder dialog = new AlertDialog.Builder(AppntMonth.this);
            dialog.setTitle("No Internet Connection");
            dialog.setMessage("Please Check Your Internet Connection");
            dialog.setCancelable(false);
            // The click handler does nothing; the button just closes the dialog.
            dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialog.show();


        }


    }


    // true for today and any later date in this month
    private boolean isFromToday(String date) {
        // Today is formatted and then parsed back below, which strips the time so both Dates fall
        // at midnight and compare as whole days.
        Date today = Calendar.getInstance().getTime();//getting date
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String todayDate = formatter.format(today);


        // Same pattern as formatter and formatTimestamp, so the incoming string parses the way it
        // was written.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date parsedToday = null;
        Date parsedDate = null;
        try {
            // A string that does not match dd/MM/yyyy leaves parsedDate null after the stack trace,
            // and the comparison below then throws.
            parsedDate = sdf.parse(date);
            parsedToday = sdf.parse(todayDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Example with today on the 14th: a record on the 14th is equal and returns true here. The
        // 20th of this month is after today and ends in the same "/MM/yyyy", so it passes. The 3rd
        // of next month is also after today but fails that test.
        if (parsedToday.equals(parsedDate)) {
            return true;

        } else if (parsedDate.after(parsedToday)) {
            // Later dates count up to the month's end: "/MM/yyyy" must be today's
            return date.endsWith(todayDate.substring(2));
        } else {
            // Dates before today are rejected even when they fall earlier in this month.
            return false;
        }


    }


    /**
     * Turns epoch milliseconds into the dd/MM/yyyy string isFromToday expects, in the default time
     * zone, so the day a record lands on depends on the device's zone.
     */
    private String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return sdf.format(cal.getTime());
    }


    /**
     * Offline when no active network exists; otherwise its connected state decides.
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
        // Read in onCreate, after field initializers have run, so a subclass's own values for
        // title and node take effect.
        getSupportActionBar().setTitle(title);

        session = new PrefManager(AppntMonth.this);

        database = FirebaseDatabase.getInstance();
        appointmentRef = database.getReference(node);
        recyclerView = findViewById(R.id.appp_detail);
        // Created before loadAppointments so the callbacks always have an adapter to notify.
        adapter = new FollowUpAdapter(this, appointments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        fabMenu = findViewById(R.id.fab);
        fabBuyers = findViewById(R.id.fab1);
        fabSellers = findViewById(R.id.fab2);
        noRecordsView = findViewById(R.id.tvNoRecords);
        // fab1 and fab2 open the buyer and seller screens on top of this one.
        fabBuyers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppntMonth.this, BuyersDetail.class);
                startActivity(intent);
            }
        });
        fabSellers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppntMonth.this, SellersDetail.class);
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

                // Scrolling up (negative dy) brings the menu back; scrolling down hides it while
                // keeping its space. isShown keeps each call from repeating the current state.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);
                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);

            }
        });
        // Must stay after every assignment above, since the load and its callbacks use the
        // session, reference, adapter and views.
        loadAppointments();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is routed to the normal back behaviour.
        if (id == android.R.id.home) {
            // Handle the back button press here
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
