/*
 * Lists the signed-in user's appointment records from the AppnFix node of Firebase Realtime
 * Database, keeping those whose timestamp falls on a day before today. It uses the same
 * FollowUpRecord model and adapter as the follow-up list. onCreate builds the toolbar, list,
 * floating buttons and adapter over the shared items list, then calls loadRecords. Its persistent
 * listener rebuilds items on each change by walking two levels of children and keeping only
 * past-day records. After each rebuild the screen shows either the list or the no-records text,
 * and the progress dialog closes.
 */
package melrilia.real_state_agent.FourthLine;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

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

public class NotVisited extends AppCompatActivity {
    FirebaseDatabase database;

    private FollowUpAdapter adapter;

    /**
     * The one list the adapter reads; the listener refills it in place on every callback.
     */
    private List<FollowUpRecord> items = new ArrayList<>();

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabSellers;
    private FloatingActionButton fabBuyers;
    RecyclerView recyclerView;
    /**
     * Gives the user id that picks this user's child under AppnFix.
     */
    PrefManager session;
    DatabaseReference dbRef;

    private TextView emptyView;

    /**
     * Needs dbRef, session, adapter, emptyView and recyclerView set by onCreate. The dialog and
     * listener appear only while a network is connected.
     */
    private void loadRecords() {
        if (isNetworkConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(NotVisited.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Not Visited Appointment ...");
            progressDialog.show();

            // The listener stays registered, so onDataChange repeats for the initial read and
            // after any change below this user's child.
            dbRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Every callback carries the complete subtree, so the list is emptied first to
                    // avoid duplicated rows.
                    items.clear();
                    // Two nested loops reach the records: user child, then a grouping child, then
                    // each appointment.
                    for (DataSnapshot groupSnapshot : snapshot.getChildren()) {
                        for (DataSnapshot recordSnapshot : groupSnapshot.getChildren()) {

                            FollowUpRecord record = recordSnapshot.getValue(FollowUpRecord.class);
                            // The timestamp is read as a decimal string of epoch milliseconds and
                            // reduced to its day. Example: an appointment stamped two days ago
                            // keeps its day's midnight, which is before today's, so it is added.
                            // One stamped later today gives today's midnight and is skipped.
                            if(isBeforeToday(formatDate(Long.parseLong(record.getTimestamp())))) {
                                items.add(record);
                                adapter.notifyDataSetChanged();
                            }
                            else {

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Toggled before the dialog closes. No kept records shows the text and hides
                    // the list; any records reverse that.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    Toast.makeText(NotVisited.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }

            });

            } else {
            // With no connection, a non-cancelable notice is shown instead. Its OK handler is
            // empty, so pressing it only closes the dialog, and no data is read.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false);
            builder.setPositiveButton("ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    }

    /**
     * Reduces both sides to midnight by passing them through dd/MM/yyyy: today is formatted and
     * reparsed, and the given string is parsed. The strict before() means a given date equal to
     * today yields false.
     */
    private boolean isBeforeToday(String givenDateTime){
        Date CurrentDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String strCurrentDate = sdf.format(CurrentDate);

        Date givenDate = null;
        Date today = null;

        try {
            givenDate = sdf.parse(givenDateTime);
            today = sdf.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return givenDate.before(today);
    }

    /**
     * Formats epoch milliseconds as a day string in the device's default time zone, losing hours
     * and minutes so only the day is compared later.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(timestamp);
        return   f.format(mCal.getTime());
    }

    /**
     * No active network gives null and counts as offline; otherwise it returns that network's
     * connected state.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getActiveNetworkInfo();
        if (mMobile == null) {
            return false;
        } else return mMobile.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_follow_up_days );

        Toolbar mToolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( mToolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( "Not Visited" );
        session = new PrefManager( NotVisited.this );
        // The reference set just below targets AppnFix; loadRecords adds the user id under it.
        database = FirebaseDatabase.getInstance();

        // FirebaseRef here
        dbRef = database.getReference("AppnFix");

        recyclerView = (RecyclerView) findViewById( R.id.followup_detail );
        // The adapter receives the items field that the listener later refills.
        adapter = new FollowUpAdapter( this, items );
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( getApplicationContext() );
        recyclerView.setLayoutManager( mLayoutManager );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        recyclerView.setAdapter( adapter );

        // set FloatingActionButton
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
        fabBuyers = (FloatingActionButton) findViewById(R.id.fab1);
        fabSellers = (FloatingActionButton) findViewById(R.id.fab2);
        // Looked up before loadRecords, whose callback shows or hides it.
        emptyView = (TextView) findViewById( R.id.tvNoRecords );

        // Starts the buyers detail screen with no extras; this screen stays underneath.
        fabBuyers.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NotVisited.this, BuyersDetail.class);
                startActivity(i);
            }
        } );

        fabSellers.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NotVisited.this, SellersDetail.class);
                startActivity(i);
            }
        } );

        // Bind RecyclerView on scroll listeners
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Scrolling toward the top (dy below zero) reveals the menu and scrolling down
                // hides it. INVISIBLE keeps its space, and isShown avoids redundant visibility
                // changes.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);

                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);
            }
        });
        // Last step, so every field the callback touches already exists.
        loadRecords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow turned on in onCreate comes in as android.R.id.home and is treated as Back;
        // returning true consumes it.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
