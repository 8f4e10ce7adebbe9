/*
 * Shows the signed-in agent's active residential properties from the Firebase "AllProperty" node,
 * split into a Sell tab and a Rent tab. onCreateView binds the views, builds the adapter, wires
 * the two tab cards and loads the Sell tab; each card click recolors both cards and calls
 * loadProperties with "Sell" or "Rent". loadProperties empties the shared properties list,
 * detaches the previous value listener and attaches a new one under the agent's email key, which
 * rebuilds the list on every change. The listener is kept in a field so that a tab switch and
 * onDestroyView can detach it, and onAttach must store the context before onCreateView hands it to
 * PrefManager.
 */
package melrilia.real_state_agent.agentDetail;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.fragments.PropertyFragment.PropertyActionListener;
import melrilia.real_state_agent.model.PropertyLead;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import java.util.List;

public class PropertyListFragment extends Fragment {

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference propertyRef;
    /**
     * Filled in place by each load and passed to the adapter after every rebuild.
     */
    private List<PropertyLead> properties = new ArrayList<>();
    private CardView rentCard, sellCard;
    private TextView rentText, sellText, noRecordsText;
    private PrefManager userUtil;
    private Context context;
    private RecyclerView recyclerView;
    private PropertyAdapter adapter;
    private View rootView;
    /**
     * The listener attached under the agent's node, or null when none is attached; onDestroyView
     * resets it to null.
     */
    private ValueEventListener propertyListener;

    public PropertyListFragment() {
    }


    /**
     * propertyFor is compared case-sensitively with each lead's getPropert_for value, so "Sell"
     * and "Rent" must match the stored text exactly.
     */
    private void loadProperties(String propertyFor) {

        // Emptying the list before the network check means that, offline, the tab shows no rows
        // and no dialog appears.
        properties.clear();
        adapter.setProperties(properties);
        // Only the shown tab's listener stays, so a later change refills the list once, for that tab.
        if (propertyListener != null) {
            propertyRef.child(userUtil.getAgentEmail()).removeEventListener(propertyListener);
        }
        // Returning here comes after the old listener has been removed, so while offline no
        // listener stays attached.
        if (!isNetworkAvailable()) {
            return;
        }

        // The dialog is not cancelable, so the screen stays blocked until the read answers.
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Commercial Data...");
        progressDialog.show();


        // addValueEventListener returns the listener it was given, so the field holds this object;
        // it fires once with the current data and again after every change beneath the agent's
        // node.
        propertyListener = propertyRef.child(userUtil.getAgentEmail()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback delivers the whole node rather than a change, so the list is
                // rebuilt from scratch.
                properties.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.e("residential_prp", snapshot.getKey() + ".............." + dataSnapshot.getChildrenCount());
                    // The "count" child is not a property record and is skipped.
                    if (String.valueOf(snapshot.getKey()).equals("count")) {
                        continue;
                    }
                    // A missing "active" value becomes the text "null" and fails this test; any
                    // value containing "yes" passes.
                    if (String.valueOf(snapshot.child("active").getValue()).contains("yes")) {
                        String imageUrl = null;
                        // Only children under the "images" key supply a URL, and each non-null
                        // image overwrites the last, so with images a then b the lead keeps b.
                        for (DataSnapshot child : snapshot.getChildren()) {
                            for (DataSnapshot imageNode : child.getChildren()) {
                                if (String.valueOf(child.getKey()).equals("images")) {
                                    if (imageNode.getValue() != null) {
                                        imageUrl = imageNode.getValue(String.class);
                                    }
                                }

                            }

                        }

                        // The snapshot maps onto PropertyLead as a whole; the image URL is set
                        // separately because images sit in a nested node.
                        PropertyLead lead = snapshot.getValue(PropertyLead.class);
                        // The kind is matched ignoring case, and leads of any other kind are
                        // dropped without a log entry.
                        if (lead.getProperty().equalsIgnoreCase("Residential Property")) {
                            if (propertyFor.equals(lead.getPropert_for())) {
                                lead.setImagesUrl(imageUrl);
                                properties.add(lead);
                            } else {
                                Log.e("Else", "Image");
                            }
                        }

                    }
                }

                adapter.setProperties(properties);
                progressDialog.dismiss();
                // An empty result hides the list and shows the no-records text instead.
                if (properties.size() == 0) {
                    noRecordsText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noRecordsText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Dismissing here as well keeps the non-cancelable dialog from staying on screen
                // when the read is refused.
                progressDialog.dismiss();
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    private void showTabCards() {
        rentCard.setVisibility(View.VISIBLE);
        sellCard.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before the first loadProperties, because that method calls adapter.setProperties
     * straight away.
     */
    private void setupRecyclerView() {
        adapter = new PropertyAdapter(rootView.getContext(), properties, false, new PropertyActionListener() {
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        sellText = rootView.findViewById(R.id.tvSell);
        rentText = rootView.findViewById(R.id.tvRent);
        recyclerView = rootView.findViewById(R.id.propertyDetails);
        noRecordsText = rootView.findViewById(R.id.tvNoRecords);
        rentCard = rootView.findViewById(R.id.cvRent);
        sellCard = rootView.findViewById(R.id.cvSell);
    }

    private void setupTabClicks() {

        // The two handlers mirror each other: the tapped card turns primary with white text, the
        // other turns gray with black text, then its tab reloads.
        sellCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                sellText.setTextColor(ContextCompat.getColor(context, R.color.white));
                rentCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                rentText.setTextColor(ContextCompat.getColor(context, R.color.black));
                loadProperties("Sell");
            }
        });


        rentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rentCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                rentText.setTextColor(ContextCompat.getColor(context, R.color.white));
                sellCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                sellText.setTextColor(ContextCompat.getColor(context, R.color.black));
                loadProperties("Rent");

            }
        });

    }

    /**
     * getActiveNetworkInfo returns null when there is no network, so that case and a
     * connecting-but-not-connected network both give false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for PrefManager, color lookups and toasts, all of which run after attach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_prop_rent, container, false);
        bindViews();
        // Built here rather than earlier because it needs the context stored in onAttach.
        userUtil = new PrefManager(context);
        firebaseDatabase = FirebaseDatabase.getInstance();
        propertyRef = firebaseDatabase.getReference("AllProperty");
        showTabCards();
        setupTabClicks();
        setupRecyclerView();
        // Sell is the tab loaded first; the card colors at that point come from the layout.
        loadProperties("Sell");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops Firebase callbacks from touching the list and views after they are gone.
        if (propertyListener != null) {
            propertyRef.child(userUtil.getAgentEmail()).removeEventListener(propertyListener);
            propertyListener = null;
        }
    }

}
