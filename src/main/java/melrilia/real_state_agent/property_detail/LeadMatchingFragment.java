/*
 * Shows the buyer leads that match the signed-in user's saved requirements. When the view is
 * created it wires a list to its adapter. If a network is available, it then listens to the user's
 * AllProperty node. ProfileListener copies the matching profile fields into this fragment's
 * package-private fields and in turn listens to BuyersDetail, whose BuyerListener filters leads
 * with matchesFilter and fills the shared leads list.
 */
package melrilia.real_state_agent.property_detail;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.LeadAdapter;
import melrilia.real_state_agent.model.LeadRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class LeadMatchingFragment extends Fragment {
    /**
     * Shared with BuyerListener, which clears and refills it on each update before passing it to
     * the adapter.
     */
    List<LeadRequest> leads=new ArrayList<>();
    LeadAdapter adapter;
    RecyclerView leadRecycler;
    FirebaseDatabase database;
    /**
     * Profile fields set by ProfileListener; locality, area, budget and pincode stay null when
     * absent, while the rest hold the text "null".
     */
    String subLocality1, subLocality2, locality, area, country, budget, propertyFor, property, propertyType, pincode;
    DatabaseReference allPropertiesRef, buyersRef;
    LinearLayout emptyView;

    PrefManager sessionManager;

    public LeadMatchingFragment() {
    }

    /**
     * Set in onCreateView; the network check and dialogs take their context from it, so they need
     * the view first.
     */
    public View rootView;

    private void loadLeads() {
        // Without a network no listener is attached and the list stays empty.
        if (isNetworkConnected()) {
            ProgressDialog dialog = new ProgressDialog(rootView.getContext());
            dialog.setCancelable(false);
            dialog.setMessage("Loading Relevant Lead Data...");
            dialog.show();
           // The listener stays attached, so later changes to this node run the chain again.
           allPropertiesRef.child(sessionManager.getUserId()).addValueEventListener(new ProfileListener(this,dialog));
            dialog.dismiss();


        }
    }

    /** Returns 1 when the lead matches the saved locality, city or pincode, otherwise 0. */
    final int matchesFilter( LeadRequest leadRequest) {
        // Locality is checked first, by substring or case-insensitive equality, with city against
        // area as a fallback even when both localities exist. If either locality is null, only
        // city is compared. An exact pincode match counts in every case. Example: lead locality
        // "Andheri West" with saved locality "Andheri" returns 1.
        boolean matches = (leadRequest.getLocality() == null || this.locality == null) ? leadRequest.getcity() == null || this.area == null ? leadRequest.getPincode() != null && this.pincode != null && leadRequest.getPincode().equals(pincode) : leadRequest.getcity().contains(this.area) || leadRequest.getcity().equalsIgnoreCase(this.area) : leadRequest.getLocality().contains(this.locality) || leadRequest.getLocality().equalsIgnoreCase(this.locality) || (leadRequest.getcity() != null && this.area != null && (leadRequest.getcity().contains(this.area) || leadRequest.getcity().equalsIgnoreCase(this.area)));
        // The int result is tested against zero in BuyerListener.
        return matches || (leadRequest.getPincode() != null && this.pincode != null && leadRequest.getPincode().equals(pincode)) ? 1 : 0;
    }


    protected boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lead, container, false);

        sessionManager = new PrefManager(getContext());
        this.database = FirebaseDatabase.getInstance();

        // AllProperty holds the user's saved requirements and BuyersDetail the buyer leads, each
        // keyed by user id.
        this.allPropertiesRef = this.database.getReference("AllProperty");
        this.buyersRef = this.database.getReference("BuyersDetail");
        this.leadRecycler = rootView.findViewById(R.id.LeadDetailLead);
        this.emptyView = rootView.findViewById(R.id.linearfollow);
        adapter = new LeadAdapter(rootView.getContext());
        LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext());
        leadRecycler.setLayoutManager(manager);
        leadRecycler.setItemAnimator(new DefaultItemAnimator());
        leadRecycler.setAdapter(adapter);
        // Runs last, because the listeners it starts use buyersRef, the adapter and emptyView set
        // above.
        loadLeads();


        return rootView;
    }



}
