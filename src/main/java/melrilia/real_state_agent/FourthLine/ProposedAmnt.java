/*
 * Lists every record under the signed-in user's child of a database node. The toolbar title, the
 * loading message and the node name all come from the protected title and node fields. onCreate
 * reads those fields, binds the adapter to the shared items list and ends by calling loadRecords.
 * loadRecords' persistent listener clears items and refills it on each change. No date filter
 * applies here: every non-null record except a "count" entry passes through row and is kept, and
 * no empty-state view is toggled.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Android calls onCreate after the object is built, so title and node values assigned in a
 * subclass's field initializers or constructor are the ones onCreate and loadRecords read.
 */
public class ProposedAmnt extends AppCompatActivity {
    /** What a subclass lists the same way: its title and node. */
    protected String title = "Proposal Sent", node = "PropAmnt";
    FirebaseDatabase database;

    private FollowUpAdapter adapter;

    /**
     * The adapter reads this list directly; the listener empties and refills it in place.
     */
    private List<FollowUpRecord> items = new ArrayList<>();

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabSellers;
    private FloatingActionButton fabBuyers;
    RecyclerView recyclerView;
    PrefManager session;
    DatabaseReference dbRef;

    /**
     * Protected so a subclass may override it. As written, it needs dbRef, session and adapter
     * from onCreate, and shows the loading dialog only while online.
     */
    protected void loadRecords() {
        if (isNetworkConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(ProposedAmnt.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading " + title + " ...");
            progressDialog.show();

            // Stays attached, so every change under this user's child of node runs onDataChange
            // again with the full subtree.
            dbRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                        // Emptied first so a repeat callback rebuilds the list rather than
                        // appending duplicates.
                        items.clear();
                        for (DataSnapshot groupSnapshot : snapshot.getChildren()) {
                            for (DataSnapshot recordSnapshot : groupSnapshot.getChildren()) {
                                // A month's sales also hold a "count" entry, which is no record.
                                if (recordSnapshot.getKey().equals("count")) continue;

                                // getValue maps the child's fields onto FollowUpRecord and gives
                                // null for a child with no value, which is skipped.
                                FollowUpRecord record = recordSnapshot.getValue(FollowUpRecord.class);
                                if (record != null) {
                                    // Each record passes through row before being stored, and the
                                    // adapter is told after every add.
                                    items.add(row(record));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            });
            progressDialog.dismiss();
        } else {
            // Offline: the notice cannot be dismissed except by OK, whose empty handler only
            // closes it, and nothing is read.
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

    /** The record as a row shows it; a subclass may show another of its amounts. */
    protected FollowUpRecord row(FollowUpRecord record) {
        // Identity here: the stored record is listed unchanged.
        return record;
    }

    /**
     * A null active network counts as offline; otherwise it returns whether that network is
     * connected.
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
        // This layout must still hold the toolbar, followup_detail and fab ids looked up below.
        setContentView( R.layout.activity_proposed_amnt );

        Toolbar mToolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( mToolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        // Taken from the field, so a subclass's title shows here and in the loading message.
        getSupportActionBar().setTitle( title );
        session = new PrefManager( ProposedAmnt.this );
        // node, read just below, picks the top-level database node; loadRecords narrows it to the
        // user id.
        database = FirebaseDatabase.getInstance();

        // FirebaseRef here
        dbRef = database.getReference(node);

        recyclerView = (RecyclerView) findViewById( R.id.followup_detail );
        // The adapter is given the items field that the listener fills.
        adapter = new FollowUpAdapter( this, items );
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( getApplicationContext() );
        recyclerView.setLayoutManager( mLayoutManager );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        recyclerView.setAdapter( adapter );

        // set FloatingActionButton
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
        fabBuyers = (FloatingActionButton) findViewById(R.id.fab1);
        fabSellers = (FloatingActionButton) findViewById(R.id.fab2);

        // Opens the buyers detail screen with no extras, keeping this screen on the back stack.
        fabBuyers.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProposedAmnt.this, BuyersDetail.class);
                startActivity(i);
            }
        } );

        fabSellers.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProposedAmnt.this, SellersDetail.class);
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

                // A negative dy, scrolling toward the top, shows the menu and a positive one hides
                // it. INVISIBLE keeps its layout space, and isShown prevents redundant changes.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);

                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);
            }
        });
        // Runs last, after every field the listener uses has been set.
        loadRecords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and acts as Back; true
        // marks it handled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
