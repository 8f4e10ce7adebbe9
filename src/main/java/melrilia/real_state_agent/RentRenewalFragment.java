/*
 * Shows rent leads from BuyersDetail for a renewal month chosen in a spinner. onAttach keeps the
 * context, and onCreateView binds the views, loads the month names, builds the LeadAdapter list,
 * fills and preselects the spinner, and sets up the session and database reference. Each spinner
 * selection calls loadLeadsForMonth. When online it reads the user's node, keeps leads of type
 * Rent created in the month after the chosen one a year earlier, sorts them by name, hands them to
 * the adapter and switches between the list and the no-record layout. When offline it shows a
 * dialog instead.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.LeadAdapter;
import melrilia.real_state_agent.model.LeadRequest;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RentRenewalFragment extends Fragment {

    /**
     * Shared result list: it is cleared and refilled on each snapshot, then passed to the adapter
     * after sorting.
     */
    private List<LeadRequest> leads = new ArrayList<>();
    private RecyclerView recyclerView;
    private LeadAdapter leadAdapter;
    private LinearLayout noRecordLayout;
    private Spinner monthSpinner;
    private String[] monthNames;
    private Context context;
    private DatabaseReference databaseReference;
    private FirebaseDatabase database;
    private PrefManager session;


    /**
     * month is a 0-based spinner position, compared with Calendar.MONTH. A lead matches when it
     * was created in the month after it, one year back, so picking December (11) matches January
     * of the current year.
     */
    private void loadLeadsForMonth(final int month)
    {
        // initFirebase must have set session and databaseReference before this runs.
        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Lead Data...");
            progressDialog.show();
            // addValueEventListener stays attached, so this callback runs again on every later
            // change under the node, and each spinner selection attaches one more listener.
            databaseReference.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {

                    int timestampMonth, timestampYear, selectedMonth, currentYear;
                    leads.clear();
                    for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                        // The count key is not a lead. Every other direct child is one
                        // LeadRequest, and its key is stored in user_id below.
                        if (!String.valueOf(dsp.getKey()).equals("count")) {
                            LeadRequest lead = dsp.getValue(LeadRequest.class);
                            // The timestamp must be epoch milliseconds as a whole-number string;
                            // leads without one are skipped.
                            if (lead.getTimestamp() != null) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(Long.parseLong(lead.getTimestamp()));
                                timestampMonth = calendar.get(Calendar.MONTH);
                                timestampYear = calendar.get(Calendar.YEAR);

                                Calendar cal = Calendar.getInstance();
                                currentYear = cal.get(Calendar.YEAR);
                                selectedMonth = month;
                                // Rent leads created in the month after the selected one, a year before it
                                // (for December: January of this year)
                                cal.set(currentYear, selectedMonth, 1);
                                // Worked case: month 3 in year Y starts at day 1 of month 3,
                                // becomes month 4, then month 4 of Y-1. Setting day 1 first keeps
                                // the current day of the month from spilling past a short month.
                                cal.add(Calendar.MONTH, 1);
                                cal.add(Calendar.YEAR, -1);
                                // Month and year must both agree, and property_for is compared
                                // ignoring case, so "RENT" and "rent" both match.
                                if ((timestampMonth == cal.get(Calendar.MONTH)) && (timestampYear == cal.get(Calendar.YEAR)) && (lead.getProperty_for().equalsIgnoreCase("Rent"))) {
                                    lead.setUser_id(dsp.getKey());
                                    leads.add(lead);
                                }
                                Log.e("month", currentYear + "....." +
                                        calendar.get(Calendar.MONTH) + "....." + cal.get(Calendar.MONTH)
                                        + "...." + timestampYear + ".." + lead.getProperty_for() + leads.size());
                            }
                        }
                    }
                    // The dialog cannot be cancelled; it is dismissed here, or in onCancelled.
                    progressDialog.dismiss();
                    // Sorting compares lowercased names, so ordering ignores case; leads with
                    // equal names keep their relative order because Collections.sort is stable.
                    Collections.sort(leads, new Comparator<LeadRequest>() {
                        @Override
                        public int compare(LeadRequest first, LeadRequest second) {
                            return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
                        }
                    });

                    leadAdapter.updateLeads(leads);

                    // An empty result shows the no-record layout and hides the list; otherwise the
                    // list is shown and the layout hidden.
                    if (leads.size() == 0) {
                        noRecordLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noRecordLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a failed read the dialog is closed and the error message is shown as a
                    // toast.
                    progressDialog.dismiss();
                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        else{


            // The dialog cannot be cancelled, so it closes only through the ok button, whose
            // handler adds nothing beyond the default dismissal.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            builder.show();
        }
    }

    /**
     * Reads from the BuyersDetail node, where each user's data sits under the user id from
     * PrefManager.
     */
    private void initFirebase()
    {
        session = new PrefManager(context);
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference("BuyersDetail");
    }

    private void setupRecyclerView() {
        // The adapter starts empty, and updateLeads fills it after each read.
        leadAdapter = new LeadAdapter(context);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(leadAdapter);
    }


    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.company_details);
        TextView tvNoRecord = (TextView) view.findViewById(R.id.tvNoRecords);
        monthSpinner = view.findViewById(R.id.spMonth);
        noRecordLayout = view.findViewById(R.id.llNoRecord);
    }

    /**
     * Spinner positions go straight to loadLeadsForMonth as 0-based months, so the month array
     * must start at January to line up with Calendar.MONTH. The current month is preselected.
     */
    private void setupMonthSpinner() {
        ArrayAdapter monthAdapter = new ArrayAdapter(context, R.layout.spinner_item_layout, monthNames);
        monthAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        monthSpinner.setAdapter(monthAdapter);
        Calendar calendar = Calendar.getInstance();
        int selectedMonth = calendar.get(Calendar.MONTH);
        monthSpinner.setSelection(selectedMonth);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                loadLeadsForMonth(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Returns false when no network is active or it is not connected; the result decides between
     * loading and the offline dialog.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the later helpers, which need it when onCreateView builds the adapter and
        // spinner.
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Order matters here: views must be bound before the recycler and spinner are set up, and
        // monthNames must be loaded before setupMonthSpinner uses it.
        v = inflater.inflate(R.layout.fragment_rent_renewal, container, false);
        bindViews(v);
        monthNames = context.getResources().getStringArray(R.array.month);
        setupRecyclerView();
        setupMonthSpinner();
        initFirebase();
        return v;
    }

}
