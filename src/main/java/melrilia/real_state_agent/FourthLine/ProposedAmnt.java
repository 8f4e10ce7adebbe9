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

import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;
import com.google.firebase.database.p;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every "PropAmnt" record of the signed-in user, with no filtering by date.
 */
public class ProposedAmnt extends e_2 {
    g_2 database;

    private FollowUpAdapter adapter;

    private List<FollowUpRecord> items = new ArrayList<>();

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabSellers;
    private FloatingActionButton fabBuyers;
    RecyclerView recyclerView;
    PrefManager session;
    d_2 dbRef;

    private void loadRecords() {
        if (isNetworkConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(ProposedAmnt.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Proposal Sent ...");
            progressDialog.show();

            // Registers a one-time read of the user's node. Records are grandchildren of that
            // node, so the loop goes two levels deep.
            dbRef.t(session.getUserId()).c(new p() {
                @Override
                public void b(a_2 snapshot) {
                        // Clearing first keeps a repeated load from duplicating rows.
                        items.clear();
                        for (a_2 d : snapshot.c()) {
                            for (a_2 s : d.c()) {

                                FollowUpRecord ac = s.h(FollowUpRecord.class);
                                // Children that cannot be mapped to a record are skipped, so one
                                // null entry does not stop the rest from being listed.
                                if (ac != null) {
                                    items.add(ac);
                                    adapter.j();
                                }
                            }
                        }
                }

                @Override
                public void a(b_2 databaseError) {

                }

            });
            // This runs right after the read is registered, not when the data arrives. The dialog
            // therefore closes before the records are loaded.
            progressDialog.dismiss();
        } else {
            // Offline, nothing is fetched. Only this notice appears, and it stays until "ok" is
            // pressed.
            final androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(this);
            builder.l("No Internet Connection");
            builder.g("Please Check Your Internet Connection");
            builder.d(false);
            builder.j("ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.n();
        }
    }

    /**
     * Returns false when there is no active network. Otherwise it reports that network's connected
     * state.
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
        setContentView( R.layout.activity_proposed_amnt );

        Toolbar mToolbar = (Toolbar) findViewById( R.id.toolbar );
        A0( mToolbar );
        s0().v( true );
        s0().B( "Proposal Sent" );
        session = new PrefManager( ProposedAmnt.this );
        database = g_2.b();
        database.f("AllLeads");

        // FirebaseRef here
        dbRef = database.f("PropAmnt");

        recyclerView = (RecyclerView) findViewById( R.id.followup_detail );
        adapter = new FollowUpAdapter( this, items );
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( getApplicationContext() );
        recyclerView.setLayoutManager( mLayoutManager );
        recyclerView.setItemAnimator( new c_2() );
        recyclerView.setAdapter( adapter );

        // set FloatingActionButton
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
        fabBuyers = (FloatingActionButton) findViewById(R.id.fab1);
        fabSellers = (FloatingActionButton) findViewById(R.id.fab2);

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
        recyclerView.addOnScrollListener(new RecyclerView.u() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
            }

            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {

                // Scrolling up shows the menu, and scrolling down hides it as INVISIBLE, so it
                // still keeps its space.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);

                else if (dy > 0 && fabMenu.isShown())
                    fabMenu.setVisibility(View.INVISIBLE);
            }
        });
        loadRecords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
