/*
 * Lists stored properties that suit the lead held in the session. loadProperties reads
 * BuyersDetail/<userId> and keeps the lead records whose email equals the session's lead email,
 * then from that callback listens on AllProperty/<userId>. A property is kept only if matchScore
 * finds a locality, city or pincode match against the first kept lead, its purpose fits the lead's
 * (buy wants sell, anything else wants rent) and the lead's type contains its type. The first
 * image URL and the property key are then attached. onCreateView sets up the references, views and
 * adapter before calling loadProperties.
 */
package melrilia.real_state_agent.fragments;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.RecyclerTouchListener;
import melrilia.real_state_agent.adapter.PropertyAdapter;
import melrilia.real_state_agent.model.LeadRequest;
import melrilia.real_state_agent.model.PropertyLead;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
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
import java.util.List;
import java.util.Objects;

public class PropertyFragment extends Fragment {

    private View rootView;
    private FirebaseDatabase firebaseDatabase;
    private RecyclerView recyclerView;
    private DatabaseReference allPropertyRef, buyersDetailRef;
    private LeadRequest currentUser;
    private PrefManager session;
    private PropertyAdapter adapter;
    private LinearLayout emptyView;

    /**
     * properties is the same list handed to the adapter, so it is cleared and filled in place;
     * userProfiles holds the matching lead records, and index 0 drives every match decision.
     */
    private List<String> propertyKeys = new ArrayList<>();
    private List<PropertyLead> properties = new ArrayList<>();
    private List<LeadRequest> userProfiles = new ArrayList<>();

    public PropertyFragment() {
        // Required empty public constructor
    }

    /**
     * Runs the two nested reads; the property read is registered inside the lead callback so
     * userProfiles is already filled when properties are scored.
     */
    private void loadProperties() {

        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Property Data...");
            progressDialog.show();

            // Listens on BuyersDetail/<userId>; each child apart from "count" is read as a
            // LeadRequest.
            buyersDetailRef.child(session.getUserId()).addValueEventListener(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            userProfiles.clear();
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                // Objects.equals is used so a null key does not throw; "count" is
                                // a counter, not a lead record.
                                if (!Objects.equals(child.getKey(), "count")) {
                                    currentUser = child.getValue(LeadRequest.class);

                                    // Only profiles whose email equals the session's lead email
                                    // are kept. userProfiles is cleared on each snapshot, so index 0
                                    // is the lead as saved now.
                                    if (session.getLeadEmail().equals(currentUser.getEmailid())) {
                                        userProfiles.add(currentUser);
                                    }
                                }
                            }
                            // A listener on AllProperty/<userId> is attached from inside the lead
                            // callback each time lead data arrives.
                            allPropertyRef.child(session.getUserId()).addValueEventListener(
                                    new ValueEventListener() {

                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // Each property snapshot rebuilds the list from
                                            // scratch so removed properties disappear.
                                            properties.clear();
                                            for (DataSnapshot propertySnapshot : snapshot.getChildren()) {
                                                PropertyLead property = propertySnapshot.getValue(PropertyLead.class);

                                                // matchScore reads userProfiles.get(0), so an empty
                                                // list must short-circuit to 0; with no matching
                                                // lead, every property is skipped.
                                                int score = userProfiles.isEmpty() ? 0 : matchScore(property);

                                                if (score != 0) {
                                                    // buyers are matched with properties for sale, everyone else with rentals
                                                    String userToProperty = "";
                                                    // For example, a lead whose property_for contains
                                                    // "Buy" is matched only with properties whose
                                                    // purpose is contained in "Sell".
                                                    if (userProfiles.get(0).getProperty_for().contains("Buy"))
                                                        userToProperty = "Sell";
                                                    else
                                                        userToProperty = "Rent";
                                                    // The type check is containment, so a lead type
                                                    // "Flat, Villa" accepts a property typed "Villa".
                                                    if (userToProperty.contains(property.getPropert_for()) && userProfiles.get(0).getProperty_type().contains(property.getProperty_type())) {

                                                        propertyKeys.clear();

                                                        // Walks each field of the property and then that
                                                        // field's children; a field with no children never
                                                        // reaches the inner loop.
                                                        for (DataSnapshot field : propertySnapshot.getChildren()) {
                                                            for (DataSnapshot fieldChild : field.getChildren()) {

                                                                // The first non-null child of the "images" field
                                                                // supplies the image URL. A fresh PropertyLead is
                                                                // read so only that copy gets the URL and key, and
                                                                // takes the place of one listed without them; break
                                                                // stops after one image for this field.
                                                                if (String.valueOf(field.getKey()).equals("images") && fieldChild.getValue() != null) {
                                                                    String value = fieldChild.getValue(String.class);
                                                                    properties.remove(property);
                                                                    property = propertySnapshot.getValue(PropertyLead.class);

                                                                    property.setImagesUrl(value);

                                                                    property.setUser_key(propertySnapshot.getKey());

                                                                    properties.add(property);
                                                                    break;
                                                                } else {
                                                                    Log.e("Else", "Image");

                                                                    // A property is listed once, however many non-image
                                                                    // children it has.
                                                                    if (!properties.contains(property))
                                                                        properties.add(property);
                                                                }

                                                            }
                                                        }
                                                    }

                                                    // These run only for properties that passed the
                                                    // location score, so the list and empty view are
                                                    // refreshed only when at least one property matches
                                                    // by location.
                                                    adapter.notifyDataSetChanged();
                                                    adapter.updateList(properties);

                                                    // The empty view is hidden as soon as one property
                                                    // is listed and shown again if the filters left
                                                    // none.
                                                    if (properties.size() > 0) {
                                                        emptyView.setVisibility(View.GONE);
                                                    } else
                                                        emptyView.setVisibility(View.VISIBLE);

                                                    // Dismissing again after the first property is
                                                    // harmless because the dialog is already closed by
                                                    // then.
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // On a property read error the dialog is closed and
                                            // the message is shown; properties stays as it was.
                                            progressDialog.dismiss();
                                            Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                            );
                            // The dialog closes as soon as the property listener is registered,
                            // without waiting for property data.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // A lead read error stops the flow here, so the property listener is
                            // never attached.
                            progressDialog.dismiss();
                            Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            );

        } else {
            // Offline, only this alert is shown; no listener is attached and the list stays empty.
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

    /* Returns 1 when the lead's locality, city or pincode matches the property, otherwise 0 */

    private int matchScore(PropertyLead product) {
        // Checks in order: locality, then lead city against property area, then pincode; the first
        // match returns 1. Example: lead locality "Andheri West" contains "Andheri", so it returns
        // 1 at once. A difference only in case matches only when the whole strings are equal, such
        // as "andheri" against "Andheri".
        int score = 0;
        if (userProfiles.get(0).getLocality() != null && product.getLocality() != null) {
            if (userProfiles.get(0).getLocality().contains(product.getLocality()) || userProfiles.get(0).getLocality().equalsIgnoreCase(product.getLocality())) { // same locality
                return 1;
            }
            // The city check is reached here only when locality data exists on both sides but did
            // not match.
            if (userProfiles.get(0).getcity() != null && product.getArea() != null) {
                if (userProfiles.get(0).getcity().contains(product.getArea()) || userProfiles.get(0).getcity().equalsIgnoreCase(product.getArea())) { // same city
                    return 1;
                }
            }
        } else if (userProfiles.get(0).getcity() != null && product.getArea() != null) {
            if (userProfiles.get(0).getcity().contains(product.getArea()) || userProfiles.get(0).getcity().equalsIgnoreCase(product.getArea())) { // same city
                return 1;
            }
        }
        // Pincodes must be exactly equal; this runs even after locality and city checks fail.
        if (userProfiles.get(0).getPincode() != null && product.getPincode() != null) {
            if (userProfiles.get(0).getPincode().equals(product.getPincode()))
                return 1;
        }

        // score is never changed, so reaching here always returns 0.
        return score;
    }

    protected boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes before isConnected.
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
        rootView = inflater.inflate(R.layout.fragment_property, container, false);


        session = new PrefManager(getContext());

        /* Get FirebaseDatabase Instance */
        firebaseDatabase = FirebaseDatabase.getInstance();

        // The empty-state view comes from this fragment's own layout and is toggled only inside
        // the property callback.
        emptyView = rootView.findViewById(R.id.linearfollow);

        /*DatabaseReference Specify*/
        allPropertyRef = firebaseDatabase.getReference("AllProperty");
        // BuyersDetail holds the lead profiles; AllProperty holds the property listings; both are
        // keyed by the user id from the session.
        buyersDetailRef = firebaseDatabase.getReference("BuyersDetail");

        recyclerView = rootView.findViewById(R.id.LeadDetailsproperty);
        // The adapter receives the shared properties list and an empty PropertyActionListener.
        adapter = new PropertyAdapter(getContext(), properties, true, new PropertyActionListener() {
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Both click handlers are empty, so taps and long presses on rows have no effect.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(rootView.getContext(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        // Called last because loadProperties needs the session, both references, the adapter and
        // emptyView already set.
        loadProperties();


        return rootView;
    }

    /**
     * Declares no methods; onCreateView passes an empty anonymous implementation of it to the
     * adapter.
     */
    public interface PropertyActionListener {
    }
}
