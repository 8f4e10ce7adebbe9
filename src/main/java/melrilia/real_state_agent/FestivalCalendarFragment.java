/*
 * Shows festival names from Firebase as a two-column grid, and opening a festival starts an image
 * screen for it. loadFestivals registers a listener on the festival node and rebuilds the name
 * list from the child keys on each delivery. The adapter displays that same list, and its click
 * index is used to look up the chosen name.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.GridSpacingItemDecoration;
import melrilia.real_state_agent.adapter.FestivalTitleAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FestivalCalendarFragment extends Fragment {


    private RecyclerView festivalList;
    private Context context;
    private FestivalTitleAdapter adapter;
    private FirebaseDatabase database;
    private DatabaseReference festivalRef;

    /**
     * Filled in place and shared with the adapter, so the adapter sees every rebuild after
     * notifyDataSetChanged.
     */
    List<String> festivalNames = new ArrayList<>();
    private View rootView;

    public FestivalCalendarFragment() {
    }


    private void loadFestivals() {
        CommonUtils.showProgress(context);
        festivalRef = database.getReference("Festive Calender");
        // A live listener, unlike the single read in the admin screen: each delivery rebuilds the list.
        festivalRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Error", databaseError.toString());
                CommonUtils.dismissProgress(context);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps repeated deliveries from duplicating names; only keys are
                // kept and the child values are ignored.
                festivalNames.clear();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    festivalNames.add(d.getKey());
                }
                adapter.notifyDataSetChanged();
                // Runs on every delivery, including later live updates after the first load.
                CommonUtils.dismissProgress(context);
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new FestivalTitleAdapter(context,
                festivalNames, new FestivalCalendarActivity.OnImageIndexListener() {
            @Override
            public void onImageIndex(int index) {
                // The festival name is passed under "NAME"; the index is looked up in
                // festivalNames, the list the adapter displays.
                Intent intent = new Intent(context, FestiveImagesActivity.class);
                intent.putExtra("NAME", festivalNames.get(index));
                startActivity(intent);
            }
        });

        // The span count of 2 matches the first argument of the spacing decoration below.
        festivalList.setLayoutManager(new GridLayoutManager(context, 2));
        festivalList.addItemDecoration(new GridSpacingItemDecoration(2, 50, false));
        festivalList.setAdapter(adapter);
    }

    private void bindViews() {
        festivalList = rootView.findViewById(R.id.rvFestival);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_festival_calendar, container, false);

        database = FirebaseDatabase.getInstance();

        bindViews();
        setupRecyclerView();
        loadFestivals();

        return rootView;
    }
}
