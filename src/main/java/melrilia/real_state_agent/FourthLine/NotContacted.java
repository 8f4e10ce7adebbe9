/*
 * Lists the signed-in user's follow-up records from the FollowUps node of Firebase Realtime
 * Database, keeping only those whose timestamp falls on a calendar day before today. onCreate sets
 * up the toolbar, the list, the floating buttons and an adapter over the shared items list, then
 * calls loadRecords last, because its callback uses every one of those fields. loadRecords
 * attaches a persistent listener that rebuilds items on each change by walking two levels of
 * children and filtering each record through formatDate and isBeforeToday. It then shows either
 * the list or the no-records text.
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

public class NotContacted extends AppCompatActivity {
    FirebaseDatabase database;

    private FollowUpAdapter adapter;

    /**
     * Handed to the adapter in onCreate; the listener clears and refills this same list rather
     * than replacing it, so the adapter keeps reading it.
     */
    private List<FollowUpRecord> items = new ArrayList<>();

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabSellers;
    private FloatingActionButton fabBuyers;
    RecyclerView recyclerView;
    /**
     * Supplies the user id that selects this user's child under the FollowUps node.
     */
    PrefManager session;
    DatabaseReference dbRef;

    private TextView emptyView;

    /**
     * While online, shows a non-cancelable progress dialog and attaches the listener; offline,
     * shows a notice and loads nothing. It must run after onCreate has set dbRef, session,
     * adapter, emptyView and recyclerView.
     */
    private void loadRecords() {
        if (isNetworkConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(NotContacted.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Not Contacted FollowUps ...");
            progressDialog.show();

            // addValueEventListener keeps the listener attached, so onDataChange runs for the
            // first read and again on every later change under this user's child.
            dbRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Each callback delivers the whole subtree again, so clearing first stops an
                    // update from appending duplicates.
                    items.clear();
                    // Records sit two levels below the user node: the user, then a grouping child,
                    // then each record.
                    for (DataSnapshot groupSnapshot : snapshot.getChildren()) {
                        for (DataSnapshot recordSnapshot : groupSnapshot.getChildren()) {

                            FollowUpRecord record = recordSnapshot.getValue(FollowUpRecord.class);
                            // Expects the timestamp as a decimal string of epoch milliseconds and
                            // compares whole days only. Example: a record stamped yesterday at
                            // 23:59 becomes yesterday's day string, whose midnight is before
                            // today's, so it is kept. One stamped earlier today becomes today's
                            // midnight, before() is false, and it is left out.
                            if(isBeforeToday(formatDate(Long.parseLong(record.getTimestamp())))) {
                                items.add(record);
                                adapter.notifyDataSetChanged();
                            }
                            else {

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs after the loop, so the count checked below is the full filtered total.
                    progressDialog.dismiss();
                    // With zero kept records the text view takes the list's place; otherwise the
                    // list shows and the text is hidden.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    Toast.makeText(NotContacted.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }

            });
        } else {
            // setCancelable(false) makes OK the only way out. Its empty handler just lets the
            // dialog close, and no records are loaded on this path.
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
     * Compares by calendar day in the default time zone. Today's date goes through the same
     * dd/MM/yyyy pattern and is parsed back, which drops the time and gives today's midnight. The
     * given string parses to its own midnight, and before() is strict, so a date equal to today
     * returns false.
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
     * Turns epoch milliseconds into a dd/MM/yyyy string in the default time zone. The time of day
     * is dropped, which is what lets isBeforeToday compare whole days.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(timestamp);
        return f.format(mCal.getTime());
    }

    /**
     * getActiveNetworkInfo gives null when no network is active, which counts as offline;
     * otherwise the result is whether that network is connected.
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
        getSupportActionBar().setTitle( "Not Contacted" );
        session = new PrefManager( NotContacted.this );
        // The reference built next points at the FollowUps node; loadRecords narrows it to the
        // user's child.
        database = FirebaseDatabase.getInstance();

        // FirebaseRef here
        dbRef = database.getReference("FollowUps");

        recyclerView = (RecyclerView) findViewById( R.id.followup_detail );
        // The adapter is given the items field that the listener fills later.
        adapter = new FollowUpAdapter( this, items );
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( getApplicationContext() );
        recyclerView.setLayoutManager( mLayoutManager );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        recyclerView.setAdapter( adapter );

        // set FloatingActionButton
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
        fabBuyers = (FloatingActionButton) findViewById(R.id.fab1);
        fabSellers = (FloatingActionButton) findViewById(R.id.fab2);
        // emptyView must be found before loadRecords runs, since its callback toggles it.
        emptyView = (TextView) findViewById( R.id.tvNoRecords );

        // Each button opens its detail screen with no extras, leaving this screen on the back
        // stack.
        fabBuyers.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NotContacted.this, BuyersDetail.class);
                startActivity(i);
            }
        } );

        fabSellers.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NotContacted.this, SellersDetail.class);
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

                // dy is the vertical scroll delta. A negative value, scrolling toward the top,
                // shows the menu and a positive one hides it. INVISIBLE keeps the menu's layout
                // space, and the isShown checks skip calls that would change nothing.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);

                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);
            }
        });
        // Called last so every field the listener uses is already set.
        loadRecords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and acts as Back;
        // returning true marks the item handled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
