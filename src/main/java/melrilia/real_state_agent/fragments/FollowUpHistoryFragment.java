/*
 * Shows the follow-up history of the lead held in the session, newest first. onCreateView builds
 * the session, the database reference, the empty-state view and an adapter over the shared
 * followUps list, then calls loadFollowUps. That method checks connectivity, shows a blocking
 * progress dialog and attaches a persistent listener at FollowUpsHist/<userId>/<lead email with
 * dots as underscores>. Each snapshot refills followUps in place, sorts it by timestamp and
 * notifies the adapter. Without a network it only shows an alert and attaches no listener.
 */
package melrilia.real_state_agent.fragments;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.FollowupHistoryAdapter;
import melrilia.real_state_agent.model.FollowUpRecord;
import melrilia.real_state_agent.model.FollowUpKey;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FollowUpHistoryFragment extends Fragment {
    public View rootView;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    /**
     * The adapter is given this same list, so it is cleared and refilled in place rather than
     * replaced; a new list would leave the adapter showing stale rows.
     */
    private List<FollowUpRecord> followUps = new ArrayList<>();
    private List<FollowUpKey> followUpKeys = new ArrayList<>();
    private FollowupHistoryAdapter adapter;


    private DatabaseReference followUpRef;
    private FirebaseDatabase firebaseDatabase;
    private PrefManager session;

    public FollowUpHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Needs rootView, session, followUpRef, emptyView and adapter to be set already, so it may
     * only run after onCreateView has assigned them.
     */
    private void loadFollowUps() {

        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading All FollowUps ...");
            // The dialog cannot be cancelled, so it stays up until the first snapshot or an error
            // arrives.
            progressDialog.show();

            String leadEmailid;
            leadEmailid = session.getLeadEmail().replaceAll(Pattern.quote("."), "_");
            // addValueEventListener stays attached, so onDataChange runs again on every later
            // change under this path, not just once.
            followUpRef.child(session.getUserId()).child(leadEmailid).addValueEventListener(
                    new ValueEventListener() {

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Clearing first makes each snapshot replace the list instead of
                            // adding duplicates of earlier rows.
                            followUps.clear();
                            // A path with no data gives a null value, which String.valueOf turns
                            // into "null". The empty view also shows when only "count" is stored.
                            if (String.valueOf(dataSnapshot.getValue()).equals("null")) {
                                emptyView.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            } else {
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    // "count" is a sibling of the records, not a FollowUpRecord,
                                    // so it is skipped before mapping.
                                    if (String.valueOf(child.getKey()).equals("count")) {
                                        continue;
                                    }
                                    FollowUpRecord followUpRecord = child.getValue(FollowUpRecord.class);
                                    FollowUpKey followUpKey = new FollowUpKey(child.getKey());
                                    followUps.add(followUpRecord);
                                    followUpKeys.add(followUpKey);
                                }
                                // When the path holds only "count", followUps stays empty and the
                                // empty view is shown.
                                emptyView.setVisibility(followUps.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                                progressDialog.dismiss();
                                // newest first
                                Collections.sort(followUps, new Comparator<FollowUpRecord>() {
                                    @Override
                                    public int compare(FollowUpRecord first, FollowUpRecord second) {
                                        // Descending compare (second against first) puts the latest
                                        // timestamp first. A null timestamp on second throws here.
                                        return second.getTimestamp().compareTo(first.getTimestamp());
                                    }
                                });

                                // The adapter is notified only after sorting, so the rows it draws
                                // are already in newest-first order.
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // On a database error the dialog is closed and the error message is
                            // shown; the list is left unchanged.
                            progressDialog.dismiss();
                            Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            );
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false);

            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

    }

    protected boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        ConnectivityManager conMgr = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null
                && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_follow_up_hist, container, false);

        // PrefManager supplies the user id and lead email that build the query path.
        session = new PrefManager(rootView.getContext());
        firebaseDatabase = FirebaseDatabase.getInstance();

        followUpRef = firebaseDatabase.getReference("FollowUpsHist");

        recyclerView = rootView.findViewById(R.id.followupHist);
        emptyView = rootView.findViewById(R.id.linearfollow);

        adapter = new FollowupHistoryAdapter(rootView.getContext(), followUps);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());


        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Called last because loadFollowUps uses every field assigned above.
        loadFollowUps();

        return rootView;
    }
}
