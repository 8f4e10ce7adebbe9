/*
 * Loads the subscription plans under the Firebase "plan" node once and lists them in a
 * RecyclerView through SubscriptionPlanAdapter. onCreateView creates the plan list, binds the
 * recycler, gives the adapter that same list and only then starts the read, because the read's
 * callback adds to the list and notifies the adapter. Each view creation starts from an empty list
 * and performs one read.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.model.SubscriptionPlan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PaymentPlansFragment extends Fragment {

    /**
     * The same list object is held by the adapter, so plans are appended here and shown through
     * notifyDataSetChanged.
     */
    private List<SubscriptionPlan> plans;
    private Context context;

    private FirebaseDatabase database;
    private DatabaseReference plansRef;

    private RecyclerView plansRecycler;
    private SubscriptionPlanAdapter adapter;

    public PaymentPlansFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment_plans, container, false);

        plans = new ArrayList<>();

        database = FirebaseDatabase.getInstance();

        plansRef = database.getReference("plan");

        bindViews(view);
        setupRecycler();
        // Must come after setupRecycler, because onDataChange calls adapter.notifyDataSetChanged.
        loadPlans();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void loadPlans() {
        plansRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            @SuppressLint("NewApi")
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty or missing "plan" node adds nothing, but the adapter is still notified,
                // so the list simply shows no rows.
                if(dataSnapshot.getValue()!=null) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        // Each child is mapped to a SubscriptionPlan in the order Firebase returns
                        // the children; the adapter treats the first one as the free plan.
                        SubscriptionPlan plan = data.getValue(SubscriptionPlan.class);
                        plans.add(plan);
                    }
                    Log.e("Plan_list", plans.size()+"......");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


    }


    private void setupRecycler() {
        // Uses the context captured in onAttach, which runs before onCreateView.
        adapter = new SubscriptionPlanAdapter(context, plans);
        plansRecycler.setLayoutManager(new LinearLayoutManager(context));
        plansRecycler.setAdapter(adapter);
    }

    private void bindViews(View view){
        plansRecycler = (RecyclerView)view.findViewById(R.id.rvPlans);
    }
}
