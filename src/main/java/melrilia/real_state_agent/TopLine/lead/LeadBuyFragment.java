/*
 * Shows one agent's interested buyer leads from Firebase Realtime Database in a searchable,
 * filtered list. onCreateView binds the views, connects to the "BuyersDetail" node, reads the
 * saved filter values from PrefManager, wires the buttons and starts loading, in that order. A
 * value listener on the user's child rebuilds the shared leads list on every snapshot and keeps
 * only "Buy" leads that pass the category, type, size and budget filters. The list is then sorted
 * by name and handed to LeadAdapter, whose filter the action-bar SearchView drives. onDestroyView
 * removes the listener, so each new view registers exactly one.
 */
package melrilia.real_state_agent.TopLine.lead;

import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.SellersDetail;
import melrilia.real_state_agent.TopLine.LeadDetail;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.LeadAdapter;
import melrilia.real_state_agent.model.LeadRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment hosted by LeadDetail: several methods cast getActivity() to LeadDetail, so attaching it
 * to any other activity fails with a ClassCastException.
 */
public class LeadBuyFragment extends Fragment {

    private FloatingActionMenu fab;
    private FloatingActionButton fabBuyers;
    private FloatingActionButton fabSellers;
    private RecyclerView recyclerView;
    private LeadAdapter adapter;
    /**
     * Rebuilt from scratch in onDataChange on each snapshot and passed to the adapter, so it holds
     * only the leads that passed the filters in the latest snapshot.
     */
    private List<LeadRequest> leads = new ArrayList<>();
    private DatabaseReference buyersDetailDbRef;
    /**
     * Kept so onDestroyView can detach the same listener instance from the same child reference it
     * was added to.
     */
    private ValueEventListener leadListener;
    /**
     * This and the next four filter fields are copied from PrefManager once per view creation by
     * readFilters. A value of "0" (or "0 0" for minMax) means that filter is off, since each test
     * below lets "0" through before comparing.
     */
    private String property_category;
    private String property_for;

    private String propertyType;
    private PrefManager prefManager;
    private TextView tvNoRecords;
    private String sqft;
    private String minMax;
    private FirebaseDatabase database;
    private Context context;
    private View rootView;
    public LeadBuyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        // Registering for the options menu here is what makes onCreateOptionsMenu run for this
        // fragment.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // The attached context is kept for PrefManager, the adapter, dialogs, toasts and intents.
        // All of them are created after attach.
        this.context = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {
        // Inflates the main menu, then swaps a fresh SearchView in as the action view of the
        // search item. SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW lets the item expand into the field and
        // collapse back to an icon.
        inflater.inflate(R.menu.menu_main, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);
        final MenuItem filter = menu.findItem(R.id.action_filter);
        // The SearchView is built from the action bar's themed context so it matches the toolbar's
        // styling. This needs the host activity to have a support action bar.
        final SearchView searchView = new SearchView(((LeadDetail) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);
        // With iconified-by-default off, the field is shown as an open text box whenever the item
        // is expanded, rather than as a second search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.e("Clicked: ","super");
            }
        });

        // Typing and submitting both feed the query straight into the adapter's filter, so the
        // visible list narrows on every keystroke. Returning false leaves the SearchView's own
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                Log.e("Texchange","work");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                Log.e("textsubmit","app");
                return false;
            }
        });

        // Returning true from both callbacks lets the item actually expand and collapse. Returning
        // false would veto the change.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Log.e("Closed: ","super");
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.e("Openeed: ","super");
                return true;
            }
        });
        super.onCreateOptionsMenu( menu, inflater);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // The steps below depend on each other's order. bindViews must come before setupRecycler
        // and setupListeners, which use the bound views. initFirebase creates prefManager, which
        // readFilters and loadLeads need. loadLeads runs last because its callback uses the
        // adapter, the filters and the empty-state view.
        rootView = inflater.inflate(R.layout.fragment_lead_buy, container, false);

        bindViews();

        initFirebase();

        setupRecycler();

        // The filters are captured only here, so changes saved to PrefManager while this view
        // exists take effect the next time the view is created.
        readFilters();

        setupListeners();

        loadLeads();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the floating action menu with animation whenever the fragment stops, so it is not
        // left expanded when the user returns.
        fab.close(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where loadLeads found no network and never registered a
        // listener. Clearing the field afterwards stops a second removal.
        if (leadListener != null) {
            buyersDetailDbRef.child(prefManager.getUserId()).removeEventListener(leadListener);
            leadListener = null;
        }
    }

    /**
     * With a network, shows a blocking progress dialog and registers a persistent value listener
     * on BuyersDetail/<user id>. Otherwise shows an alert and registers nothing, so no data loads
     * until the view is created again.
     */
    private void loadLeads(){

        if (isNetworkAvailable()) {

            final ProgressDialog progressDialog=new ProgressDialog(context);
            // The dialog cannot be cancelled by the user. It is dismissed only from onDataChange
            // or onCancelled.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Lead Data...");
            progressDialog.show();

            // The listener below rebuilds the whole list on every snapshot, so leads is
            // cleared first; without that, a second snapshot would append duplicates of every
            // lead. onDestroyView removes the listener; the next view adds its own.
            leadListener = buyersDetailDbRef.child(prefManager.getUserId())
                    .addValueEventListener(new ValueEventListener() {
                        // Runs once with the initial data and again after every change under the
                        // user's node, each time rebuilding leads from the full snapshot.
                        @Override
                        public void onDataChange( DataSnapshot dataSnapshot) {
                            leads.clear();

                            for (DataSnapshot leadSnapshot : dataSnapshot.getChildren()) {
                                // the "count" child is a counter, not a lead
                                if(!String.valueOf(leadSnapshot.getKey()).equals("count")) {
                                    // Deserialises the child into LeadRequest. A null result or a
                                    // lead whose interested flag is false is skipped and only
                                    // logged.
                                    LeadRequest leadDetail = leadSnapshot.getValue(LeadRequest.class);
                                    if (leadDetail != null && leadDetail.getInterested()) {

                                        // The category filter picks one of three branches by
                                        // substring. "0" accepts any property category.
                                        // "Residential Property" and "Commercial Property" also
                                        // require the lead's property field to equal that
                                        // category. Any other saved category adds nothing.
                                        if(property_category.contains("0")){
                                            // Only leads whose property_for is exactly "Buy" are
                                            // considered. The constant goes first so a null field
                                            // reads as a mismatch instead of throwing.
                                            if("Buy".equals(leadDetail.getProperty_for())){
                                                // The purpose filter passes when it is "Buy" or off
                                                // ("0"). Any other value drops into the else branch
                                                // further down.
                                                if (property_for.equals("Buy") || property_for.equals("0")) {
                                                    // The type filter passes when it is off or equals
                                                    // the lead's property_type exactly. The second half
                                                    // repeats the "0" check, which the first half
                                                    // already ruled out.
                                                    if (propertyType.equals("0") || (!propertyType.equals("0") && propertyType.equals(leadDetail.getProperty_type()))) {
                                                        // The size filter works the same way: off, or an
                                                        // exact string match with the lead's sqft.
                                                        if (sqft.equals("0") || (!sqft.equals("0") && sqft.equals(leadDetail.getSqft()))) {
                                                            Log.e("filter", prefManager.getProp() + " " + leadDetail.getProperty_type() + "..." + prefManager.getPropType() + " " + prefManager.getPropSqft() + " " + prefManager.getPropMinMax() + " " + leadDetail.getBudget());
                                                            // "0 0" means no budget range was saved, so the lead
                                                            // is kept with its snapshot key recorded as user_id.
                                                            if(minMax.equals("0 0")) {
                                                                leadDetail.setUser_id(leadSnapshot.getKey());
                                                                leads.add(leadDetail);
                                                            }else{
                                                                // Budget path: both the lead's budget and the saved
                                                                // range are strings of two whole numbers, which are
                                                                // split and parsed into lower and upper bounds.
                                                                // Unparseable text or fewer than two parts throws
                                                                // inside the callback.
                                                                Integer minBudget;
                                                                Integer MaxBudget;
                                                                Integer _minBudget;
                                                                Integer _MaxBudget;

                                                                String price = leadDetail.getBudget();
                                                                String filterMinMax = prefManager.getPropMinMax();
                                                                // user_id is set even when the budget test then
                                                                // rejects the lead. Only leads added to the list
                                                                // are ever shown.
                                                                leadDetail.setUser_id(leadSnapshot.getKey());

                                                                // When the lead's budget contains a dash it is split
                                                                // on single spaces, and the saved bounds are passed
                                                                // through CommonUtils.scaleByPlace before comparing.
                                                                if(price.contains("-")) {
                                                                    String[] array_price = price.split(" ");
                                                                    minBudget = Integer.valueOf(array_price[0]);
                                                                    MaxBudget = Integer.valueOf(array_price[1]);

                                                                    String[] array = filterMinMax.split("\\s+");

                                                                    _minBudget = Integer.valueOf(array[0]);
                                                                    _MaxBudget = Integer.valueOf(array[1]);
                                                                    _minBudget = CommonUtils.scaleByPlace(_minBudget);
                                                                    _MaxBudget = CommonUtils.scaleByPlace(_MaxBudget);
                                                                }else{
                                                                    // Plain budget, traced: a budget of "500000 900000"
                                                                    // gives min 500000 and max 900000. A saved range of
                                                                    // "600000 800000" gives 600000 and 800000 with no
                                                                    // scaling. Here the lead's max of 900000 is above
                                                                    // 800000, but its min of 500000 is not inside the
                                                                    // range, so the lead is rejected.
                                                                    String[] array_price = price.split("\\s+");
                                                                    minBudget = Integer.valueOf(array_price[0]);
                                                                    MaxBudget = Integer.valueOf(array_price[1]);

                                                                    String[] array = filterMinMax.split("\\s+");

                                                                    _minBudget = Integer.valueOf(array[0]);
                                                                    _MaxBudget = Integer.valueOf(array[1]);
                                                                }

                                                                // either end of the lead's budget lies inside the filter range
                                                                if((minBudget >= _minBudget && minBudget <= _MaxBudget) || (MaxBudget >= _minBudget && MaxBudget <= _MaxBudget)) {
                                                                    // This match uses overlap at either end, so it is
                                                                    // looser than the other two branches. With range
                                                                    // 400000–600000 and budget 500000–900000, the min of
                                                                    // 500000 lies inside and the lead is kept.
                                                                    leads.add(leadDetail);
                                                                }
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    // When the purpose filter is neither "Buy" nor "0",
                                                    // the lead is added with no type, size or budget
                                                    // test.
                                                    leadDetail.setUser_id(leadSnapshot.getKey());
                                                    leads.add(leadDetail);
                                                }

                                            }
                                        }
                                        else if(property_category.contains("Residential Property")){
                                            // Same chain as the "0" branch, but the lead's
                                            // property must also be exactly "Residential
                                            // Property".
                                            if("Buy".equals(leadDetail.getProperty_for()) && "Residential Property".equals(leadDetail.getProperty())){
                                                if (property_for.equals("Buy") || property_for.equals("0")) {
                                                    if (propertyType.equals("0") || (!propertyType.equals("0") && propertyType.equals(leadDetail.getProperty_type()))) {
                                                        if (sqft.equals("0") || (!sqft.equals("0") && sqft.equals(leadDetail.getSqft()))) {
                                                            Log.e("filter",prefManager.getProp() + " " +prefManager.getPropType() + " "+ prefManager.getPropSqft() + " " + prefManager.getPropMinMax() + " " + leadDetail.getBudget());
                                                            // As above, "0 0" skips the budget test and the lead
                                                            // is kept directly.
                                                            if(minMax.equals("0 0")) {
                                                                leadDetail.setUser_id(leadSnapshot.getKey());
                                                                leads.add(leadDetail);
                                                            }else{
                                                                Integer minBudget;
                                                                Integer MaxBudget;
                                                                Integer _minBudget;
                                                                Integer _MaxBudget;

                                                                String price = leadDetail.getBudget();
                                                                String filterMinMax = prefManager.getPropMinMax();
                                                                leadDetail.setUser_id(leadSnapshot.getKey());

                                                                // Budget parsing matches the first branch line for
                                                                // line. Only the match rule below differs.
                                                                if(price.contains("-")) {
                                                                    String[] array_price = price.split(" ");
                                                                    minBudget = Integer.valueOf(array_price[0]);
                                                                    MaxBudget = Integer.valueOf(array_price[1]);

                                                                    String[] array = filterMinMax.split("\\s+");

                                                                    _minBudget = Integer.valueOf(array[0]);
                                                                    _MaxBudget = Integer.valueOf(array[1]);
                                                                    _minBudget = CommonUtils.scaleByPlace(_minBudget);
                                                                    _MaxBudget = CommonUtils.scaleByPlace(_MaxBudget);
                                                                }else{
                                                                    String[] array_price = price.split("\\s+");
                                                                    minBudget = Integer.valueOf(array_price[0]);
                                                                    MaxBudget = Integer.valueOf(array_price[1]);

                                                                    String[] array = filterMinMax.split("\\s+");

                                                                    _minBudget = Integer.valueOf(array[0]);
                                                                    _MaxBudget = Integer.valueOf(array[1]);
                                                                }

                                                                // the lead's whole budget lies inside the filter range
                                                                if( _minBudget <= minBudget && _MaxBudget >= MaxBudget){
                                                                    // Containment check: with range 400000–1000000 and
                                                                    // budget 500000–900000, 400000 <= 500000 and 1000000
                                                                    // >= 900000, so the lead is kept. Budget
                                                                    // 300000–900000 fails because 400000 > 300000.
                                                                    leads.add(leadDetail);
                                                                }
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    // As in the other branches, a purpose filter other
                                                    // than "Buy" or "0" admits the lead unfiltered.
                                                    leadDetail.setUser_id(leadSnapshot.getKey());
                                                    leads.add(leadDetail);
                                                }

                                            }
                                        }
                                        else if (property_category.contains("Commercial Property")){
                                            // Commercial branch: identical to the residential one
                                            // apart from the required property value.
                                            if("Buy".equals(leadDetail.getProperty_for()) && "Commercial Property".equals(leadDetail.getProperty())){
                                                if (property_for.equals("Buy") || property_for.equals("0")) {
                                                    if (propertyType.equals("0") || (!propertyType.equals("0") && propertyType.equals(leadDetail.getProperty_type()))) {
                                                        if (sqft.equals("0") || (!sqft.equals("0") && sqft.equals(leadDetail.getSqft()))) {
                                                            Log.e("filter",prefManager.getProp() + " " +prefManager.getPropType() + " "+ prefManager.getPropSqft() + " " + prefManager.getPropMinMax() + " " + leadDetail.getBudget());
                                                            if(minMax.equals("0 0")) {
                                                                leadDetail.setUser_id(leadSnapshot.getKey());
                                                                leads.add(leadDetail);
                                                            }else{
                                                                Integer minBudget;
                                                                Integer MaxBudget;
                                                                Integer _minBudget;
                                                                Integer _MaxBudget;

                                                                String price = leadDetail.getBudget();
                                                                String filterMinMax = prefManager.getPropMinMax();
                                                                leadDetail.setUser_id(leadSnapshot.getKey());

                                                                if(price.contains("-")) {
                                                                    String[] array_price = price.split(" ");
                                                                    minBudget = Integer.valueOf(array_price[0]);
                                                                    MaxBudget = Integer.valueOf(array_price[1]);

                                                                    String[] array = filterMinMax.split("\\s+");

                                                                    _minBudget = Integer.valueOf(array[0]);
                                                                    _MaxBudget = Integer.valueOf(array[1]);
                                                                    _minBudget = CommonUtils.scaleByPlace(_minBudget);
                                                                    _MaxBudget = CommonUtils.scaleByPlace(_MaxBudget);
                                                                }else{
                                                                    String[] array_price = price.split("\\s+");
                                                                    minBudget = Integer.valueOf(array_price[0]);
                                                                    MaxBudget = Integer.valueOf(array_price[1]);

                                                                    String[] array = filterMinMax.split("\\s+");

                                                                    _minBudget = Integer.valueOf(array[0]);
                                                                    _MaxBudget = Integer.valueOf(array[1]);
                                                                }

                                                                // the lead's whole budget lies inside the filter range
                                                                if( _minBudget <= minBudget && _MaxBudget >= MaxBudget){
                                                                    // Same containment rule as the residential branch:
                                                                    // the lead's whole budget must fit inside the saved
                                                                    // range.
                                                                    leads.add(leadDetail);
                                                                }
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    leadDetail.setUser_id(leadSnapshot.getKey());
                                                    leads.add(leadDetail);
                                                }

                                            }
                                        }

                                    }else{
                                        // Reached for a null value or a lead not marked
                                        // interested. Nothing is added.
                                        Log.e("Rentcheck","check5");
                                    }
                                }
                            }

                            // Dismissing on every snapshot is harmless after the first, since the
                            // same dialog instance is reused.
                            progressDialog.dismiss();
                            // Case-insensitive sort by name, so "alice" and "Bob" order as alice,
                            // Bob. A lead with a null name throws here.
                            Collections.sort(leads, new Comparator<LeadRequest>() {
                                public int compare(LeadRequest o1, LeadRequest o2) {
                                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                                }
                            });
                            // The adapter receives this same list instance, refilled on the next
                            // snapshot. The visibility swap that follows shows the "no records"
                            // text instead of an empty list.
                            adapter.updateLeads(leads);
                            if(leads.size()==0) {
                                tvNoRecords.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }else {
                                tvNoRecords.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled( DatabaseError databaseError) {
                            progressDialog.dismiss();
                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

        }else{
            // The dialog cannot be cancelled by tapping outside, so the user must press "ok". That
            // button's listener does nothing beyond the dialog's own dismissal on click.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show(); }

    }

    /**
     * Copies the five saved filter values into fields so the snapshot callback compares against a
     * fixed set, even if PrefManager changes meanwhile.
     */
    private void readFilters(){
        property_category = prefManager.getProp();
        property_for = prefManager.getPropFor();
        propertyType = prefManager.getPropType();
        sqft = prefManager.getPropSqft();
        minMax = prefManager.getPropMinMax();

    }

    private void initFirebase(){
        // The PrefManager is created here, which is why initFirebase must run before readFilters
        // and loadLeads. The reference points at the top-level "BuyersDetail" node, and loadLeads
        // narrows it to the current user's child.
        prefManager = new PrefManager(context);
        this.database = FirebaseDatabase.getInstance();
        buyersDetailDbRef = database.getReference("BuyersDetail");
    }

    private void setupRecycler() {
        // Vertical list with the default change animations. The adapter starts empty until the
        // first snapshot calls updateLeads.
        adapter = new LeadAdapter(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        // Looks up the floating menu, its two buttons, the list and the empty-state text in the
        // inflated layout. The casts assume those IDs have these types.
        fab = (FloatingActionMenu)rootView.findViewById(R.id.fab);
        fabBuyers = (FloatingActionButton)rootView.findViewById(R.id.fab1);
        fabSellers = (FloatingActionButton)rootView.findViewById(R.id.fab2);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.company_details);
        tvNoRecords = (TextView) rootView.findViewById(R.id.tvNoRecords);
    }

    private void setupListeners() {
        // The two floating buttons open the buyer and seller entry screens as new activities.
        fabBuyers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(context, BuyersDetail.class);
                startActivity(intent);
            }
        });

        fabSellers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(context, SellersDetail.class);
                startActivity(intent);
            }
        });

        // Hides the floating menu while the list scrolls down and shows it again on scrolling up.
        // INVISIBLE keeps its layout space, and the isShown checks avoid redundant visibility
        // changes.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                // dy is the vertical scroll delta. Negative means toward the top of the list, and
                // zero changes nothing.
                if (dy < 0) {
                    if (!fab.isShown())
                        fab.setVisibility(View.VISIBLE);
                } else if (dy > 0) {
                    if (fab.isShown())
                        fab.setVisibility(View.INVISIBLE);
                }
            }
        });

        ((LeadDetail) getActivity()).useListener(new LeadDetail.SelectionListener() {
        });
    }
    /**
     * Connected means the active network reports isConnected. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
