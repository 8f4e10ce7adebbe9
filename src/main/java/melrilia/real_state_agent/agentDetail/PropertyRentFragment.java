/*
 * Lists the agent's active commercial properties, with one card for "Sell" and one for "Rent".
 * onCreateView binds views, opens the Firebase node "AllProperty", builds the adapter and loads
 * "Sell" at once; a click on a card recolours both cards and reloads for that purpose.
 * loadProperties keeps one ValueEventListener on AllProperty/<agent email>, and each snapshot
 * rebuilds the list and toggles the empty-state text. The listener is swapped on each reload and
 * removed when the view is destroyed.
 */
package melrilia.real_state_agent.agentDetail;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.fragments.PropertyFragment;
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

import androidx.annotation.NonNull;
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

public class PropertyRentFragment extends Fragment {
    private View rootView;
    private PropertyAdapter adapter;
    private RecyclerView recyclerView;
    private CardView sellCard, rentCard;
    private TextView sellText, rentText, noRecordsText;

    /**
     * The fragment's working list; the adapter copies it on each setProperties call.
     */
    private List<PropertyLead> properties = new ArrayList<>();
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private Context context;
    private PrefManager helper;
    /**
     * The listener currently attached under the agent's node, kept so it can be removed later.
     */
    private ValueEventListener propertyListener;

    private void loadProperties(final String propertyFor) {
        // The old rows are cleared at once, so the previous card's properties never show while the
        // new query runs.
        properties.clear();
        adapter.setProperties(properties);
        // Only the shown card's listener stays, so a later change refills the list once, for that card.
        if (propertyListener != null) {
            databaseReference.child(helper.getAgentEmail()).removeEventListener(propertyListener);
        }
        // Without a network the list just stays empty, and no message or dialog is shown.
        if (isNetworkAvailable()) {
            final ProgressDialog pd = new ProgressDialog(rootView.getContext());
            // The dialog cannot be cancelled by the user and stays until the query answers.
            pd.setCancelable(false);
            pd.setMessage("Loading Commercial Data...");
            pd.show();
            // addValueEventListener returns the listener it was given. It fires once with the
            // current data and again after every change under the node.
            propertyListener = databaseReference
                    .child(helper.getAgentEmail()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Each callback carries the whole node, so the list is rebuilt from scratch
                    // rather than merged.
                    properties.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        Log.e("residential_prp", String.valueOf(ds.getKey()) + ".............." + dataSnapshot.getChildrenCount());
                        // A child keyed "count" sits beside the property entries and is skipped.
                        if (String.valueOf(ds.getKey()).equals("count")) {
                        } else {
                            // Only entries whose "active" value contains "yes" are considered.
                            String key = String.valueOf(ds.child("active").getValue());
                            if (key.contains("yes")) {
                                String imagesUrl = null;
                                // Looks at every child of the property node, but only the one
                                // keyed "images"; if it has several non-null entries, the last one
                                // wins.
                                for (DataSnapshot child : ds.getChildren()) {
                                    for (DataSnapshot imageNode : child.getChildren()) {
                                        if (String.valueOf(child.getKey()).equals("images")) {
                                            if (imageNode.getValue() != null) {
                                                imagesUrl = imageNode.getValue(String.class);
                                            }
                                        }
                                    }
                                }
                                PropertyLead property = ds.getValue(PropertyLead.class);
                                // Keeps only commercial entries, whatever the case of the
                                // "property" field.
                                if (property.getProperty().equalsIgnoreCase("Commercial Property")) {
                                    // The purpose match is exact and case-sensitive, so only
                                    // "Sell" or "Rent" as written by the card listeners is kept.
                                    if (propertyFor.equals(property.getPropert_for())) {
                                        property.setImagesUrl(imagesUrl);
                                        properties.add(property);
                                    } else {
                                        Log.e("Else", "Image");
                                    }
                                }
                            }
                        }
                    }
                    // The dialog is dismissed and the empty state set only after the adapter has
                    // the new rows.
                    adapter.setProperties(properties);
                    pd.dismiss();
                    if (properties.size() == 0) {
                        noRecordsText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noRecordsText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // On a failed or denied read, the dialog closes and the database error is
                    // shown.
                    pd.dismiss();
                    Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void showCards() {
        rentCard.setVisibility(View.VISIBLE);
        sellCard.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before the first loadProperties call, which calls adapter.setProperties at once.
     */
    private void setupRecyclerView() {
        adapter = new PropertyAdapter(rootView.getContext(), properties, false, new PropertyFragment.PropertyActionListener() {
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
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

    /**
     * Each click highlights its own card, greys the other, then reloads with that card's purpose.
     */
    private void setupTabClicks() {
        sellCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                sellText.setTextColor(ContextCompat.getColor(context, R.color.white));
                rentCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                rentText.setTextColor(ContextCompat.getColor(context, R.color.black));
                loadProperties("Sell");
            }
        });

        rentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rentCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                rentText.setTextColor(ContextCompat.getColor(context, R.color.white));
                sellCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                sellText.setTextColor(ContextCompat.getColor(context, R.color.black));
                loadProperties("Rent");
            }
        });
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // A network counts as available only when one is active and connected.
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept so onCreateView and the click listeners have a context for PrefManager and colours.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prop_rent, container, false);
        bindViews();
        // onAttach has already set context by the time the view is created.
        helper = new PrefManager(context);
        firebaseDatabase = FirebaseDatabase.getInstance();           //Firebase Database
        databaseReference = firebaseDatabase.getReference("AllProperty");
        showCards();
        setupTabClicks();
        setupRecyclerView();
        // The first load is for "Sell", and it happens before any card is tapped.
        loadProperties("Sell");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops Firebase callbacks, which would otherwise keep updating views that no longer
        // exist.
        if (propertyListener != null) {
            databaseReference.child(helper.getAgentEmail()).removeEventListener(propertyListener);
            propertyListener = null;
        }
    }
}
