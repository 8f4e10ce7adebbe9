/*
 * Shows a filtered, name-sorted list of rental leads read live from the "BuyersDetail" node in
 * Firebase, under the child for the current user id. onCreateView builds the views, copies the
 * saved filters from PrefManager into fields and then calls loadLeads, whose value listener
 * rebuilds the list and hands it to LeadAdapter each time the data changes. The options-menu
 * SearchView narrows that list further through the adapter's own filter. The listener stays
 * attached until onDestroyView removes it from the same child path, so adding and removal must
 * name the same user id.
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

import androidx.annotation.NonNull;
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

public class LeadRentFragment extends Fragment {

    private View rootView;
    private FirebaseDatabase database;
    /**
     * Points at the "BuyersDetail" root; loadLeads and onDestroyView both step into
     * searchFilters.getUserId() below it, so the two paths must match for removal to find the
     * listener.
     */
    private DatabaseReference databaseRef;
    private RecyclerView recyclerView;
    private FloatingActionMenu fabMenu;
    private TextView noRecordsText;
    private LeadAdapter leadAdapter;

    private FloatingActionButton fabBuyers;
    private FloatingActionButton fabSellers;
    private PrefManager searchFilters;
    /**
     * The five filter fields are read once in readFilters during onCreateView and are only read by
     * the data callback. A value of "0" (or "0 0" for the budget) means that filter is not
     * applied.
     */
    private String categoryFilter;
    private String purposeFilter;
    private String typeFilter;
    private String sqftFilter;
    private String budgetFilter;
    /**
     * Reused across callbacks: it is cleared at the start of each onDataChange, so it only ever
     * holds the result of the latest snapshot.
     */
    private List<LeadRequest> leads = new ArrayList<>();
    /**
     * Kept so onDestroyView can detach exactly this listener; null when nothing is attached.
     */
    private ValueEventListener leadListener;

    /**
     * Needs rootView and the filter fields set first, which is why onCreateView calls readFilters
     * before this. With no network nothing is attached and only an alert is shown, and since only
     * onCreateView calls this, the list stays empty until the view is created again.
     */
    private void loadLeads() {
        if (isNetworkAvailable()) {
            // Displaying Progress Bar
            final ProgressDialog dialog = new ProgressDialog(rootView.getContext());
            // Not cancelable, so the dialog stays until the first onDataChange or onCancelled
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("Loading Lead Data...");
            dialog.show();
            // The listener is attached under the node for the current user id, so it fires once
            // with the current data and again on every later change, and each time the list is
            // rebuilt from scratch. onDestroyView removes it; the next view adds its own.
            leadListener = databaseRef
                    .child(searchFilters.getUserId())
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Clearing first means each change replaces the list instead of adding
                            // duplicates of leads seen in earlier snapshots.
                            leads.clear();
                            String value;
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                value = String.valueOf(postSnapshot.getKey());
                                // A child keyed "count" sits beside the lead entries and cannot be
                                // read as a LeadRequest, so it is skipped.
                                if (value.equals("count")) {
                                    continue;
                                }
                                final LeadRequest lead = postSnapshot.getValue(LeadRequest.class);
                                // A lead must deserialize and be marked interested before any
                                // filter is looked at; everything else falls to the log in the
                                // else branch.
                                if (lead != null && lead.getInterested()) {
                                    // The category is matched with contains, and "0" is tested
                                    // first, so any value holding a "0" takes this branch, which
                                    // keeps every rental lead whatever its property kind.
                                    if (categoryFilter.contains("0")) {
                                        if ("Rent".equals(lead.getProperty_for())) {
                                            // A purpose of "Rent" or "0" applies the type, size
                                            // and budget checks; any other purpose value goes to
                                            // the else branch below and adds the rental lead with
                                            // none of those checks.
                                            if (purposeFilter.equals("Rent") || purposeFilter.equals("0")) {
                                                // Type and square footage must each be "0" or equal
                                                // the lead's value exactly as strings, so "1200" and
                                                // "1,200" do not match.
                                                if ((typeFilter.equals("0") || (!typeFilter.equals("0") && typeFilter.equals(lead.getProperty_type()))) && (sqftFilter.equals("0") || (!sqftFilter.equals("0") && sqftFilter.equals(lead.getSqft())))) {
                                                    Log.e("filter", "" + searchFilters.getProp() + " " + lead.getProperty_type() + "..." + searchFilters.getPropType() + " " + searchFilters.getPropSqft() + " " + searchFilters.getPropMinMax() + " " + lead.getBudget());
                                                    // "0 0" is the no-budget value; such leads are added
                                                    // directly with the child key as their user id.
                                                    if (budgetFilter.equals("0 0")) {
                                                        lead.setUser_id(postSnapshot.getKey());
                                                        leads.add(lead);
                                                    } else {
                                                        Integer actualBudgetMin;
                                                        Integer actualBudgetMax;
                                                        Integer expectedBudgetMin;
                                                        Integer expectedBudgetMax;
                                                        // A budget with a dash is split on single spaces and
                                                        // the saved filter bounds go through
                                                        // CommonUtils.scaleByPlace before comparing; without
                                                        // a dash neither side is scaled. Both paths parse
                                                        // the first two tokens with Integer.valueOf, so a
                                                        // budget of fewer than two tokens or a non-numeric
                                                        // token throws inside the callback.
                                                        if (lead.getBudget().contains("-")) {
                                                            String[] arr = lead.getBudget().split(" ");
                                                            actualBudgetMin = Integer.valueOf(arr[0]);
                                                            actualBudgetMax = Integer.valueOf(arr[1]);
                                                            // The bounds are read again from PrefManager here
                                                            // rather than taken from budgetFilter, so they
                                                            // reflect the stored value at callback time.
                                                            arr = searchFilters.getPropMinMax().split("\\s+");
                                                            expectedBudgetMin = CommonUtils.scaleByPlace(Integer.valueOf(arr[0]));
                                                            expectedBudgetMax = CommonUtils.scaleByPlace(Integer.valueOf(arr[1]));
                                                            lead.setUser_id(postSnapshot.getKey());
                                                        } else {
                                                            // Whitespace split, so "2000   4000" still gives two
                                                            // tokens.
                                                            String[] arr = lead.getBudget().split("\\s+");
                                                            actualBudgetMin = Integer.valueOf(arr[0]);
                                                            actualBudgetMax = Integer.valueOf(arr[1]);
                                                            arr = searchFilters.getPropMinMax().split("\\s+");
                                                            expectedBudgetMin = Integer.valueOf(arr[0]);
                                                            expectedBudgetMax = Integer.valueOf(arr[1]);
                                                            lead.setUser_id(postSnapshot.getKey());
                                                        }
                                                        // Keeps the lead only if its range sits inside the
                                                        // filter range: filter "1000 5000" with lead "2000
                                                        // 4000" passes (1000 <= 2000, 5000 >= 4000), while
                                                        // lead "500 4000" fails because 1000 <= 500 is
                                                        // false.
                                                        if (expectedBudgetMin <= actualBudgetMin && expectedBudgetMax >= actualBudgetMax) {
                                                            leads.add(lead);
                                                        }
                                                    }
                                                }

                                            } else {
                                                // The child key is stored as the lead's user id
                                                // before adding, the same as on every other add
                                                // path.
                                                lead.setUser_id(postSnapshot.getKey());
                                                leads.add(lead);
                                            }
                                        }

                                    } else if (categoryFilter.contains("Residential Property")) {
                                        // Same checks as the "0" branch, but the lead's property
                                        // must also be exactly "Residential Property".
                                        if ("Rent".equals(lead.getProperty_for()) && "Residential Property".equals(lead.getProperty())) {
                                            if (purposeFilter.equals("Rent") || purposeFilter.equals("0")) {
                                                if ((typeFilter.equals("0") || (!typeFilter.equals("0") && typeFilter.equals(lead.getProperty_type()))) && (sqftFilter.equals("0") || (!sqftFilter.equals("0") && sqftFilter.equals(lead.getSqft())))) {
                                                    Log.e("filter", "" + searchFilters.getProp() + " " + searchFilters.getPropType() + " " + searchFilters.getPropSqft() + " " + searchFilters.getPropMinMax() + " " + lead.getBudget());
                                                    if (budgetFilter.equals("0 0")) {
                                                        lead.setUser_id(postSnapshot.getKey());
                                                        leads.add(lead);
                                                    } else {
                                                        Integer actualBudgetMin;
                                                        Integer actualBudgetMax;
                                                        Integer expectedBudgetMin;
                                                        Integer expectedBudgetMax;
                                                        if (lead.getBudget().contains("-")) {
                                                            String[] arr = lead.getBudget().split(" ");
                                                            actualBudgetMin = Integer.valueOf(arr[0]);
                                                            actualBudgetMax = Integer.valueOf(arr[1]);
                                                            arr = searchFilters.getPropMinMax().split("\\s+");
                                                            expectedBudgetMin = CommonUtils.scaleByPlace(Integer.valueOf(arr[0]));
                                                            expectedBudgetMax = CommonUtils.scaleByPlace(Integer.valueOf(arr[1]));

                                                        } else {
                                                            String[] arr = lead.getBudget().split("\\s+");
                                                            actualBudgetMin = Integer.valueOf(arr[0]);
                                                            actualBudgetMax = Integer.valueOf(arr[1]);
                                                            arr = searchFilters.getPropMinMax().split("\\s+");
                                                            expectedBudgetMin = Integer.valueOf(arr[0]);
                                                            expectedBudgetMax = Integer.valueOf(arr[1]);

                                                        }
                                                        // Here the user id is set after either budget parse,
                                                        // so it is set even when the range check below
                                                        // rejects the lead.
                                                        lead.setUser_id(postSnapshot.getKey());
                                                        if (expectedBudgetMin <= actualBudgetMin && expectedBudgetMax >= actualBudgetMax) {
                                                            leads.add(lead);
                                                        }
                                                    }
                                                }
                                            } else {
                                                lead.setUser_id(postSnapshot.getKey());
                                                leads.add(lead);
                                            }
                                        }

                                    } else if (categoryFilter.contains("Commercial Property")) {
                                        // Mirrors the residential branch with "Commercial
                                        // Property" as the required property.
                                        if ("Rent".equals(lead.getProperty_for()) && "Commercial Property".equals(lead.getProperty())) {
                                            if (purposeFilter.equals("Rent") || purposeFilter.equals("0")) {
                                                if ((typeFilter.equals("0") || (!typeFilter.equals("0") && typeFilter.equals(lead.getProperty_type()))) && (sqftFilter.equals("0") || (!sqftFilter.equals("0") && sqftFilter.equals(lead.getSqft())))) {
                                                    Log.e("filter", "" + searchFilters.getProp() + " " + searchFilters.getPropType() + " " + searchFilters.getPropSqft() + " " + searchFilters.getPropMinMax() + " " + lead.getBudget());
                                                    if (budgetFilter.equals("0 0")) {
                                                        lead.setUser_id(postSnapshot.getKey());
                                                        leads.add(lead);
                                                    } else {
                                                        Integer actualBudgetMin;
                                                        Integer actualBudgetMax;
                                                        Integer expectedBudgetMin;
                                                        Integer expectedBudgetMax;
                                                        if (lead.getBudget().contains("-")) {
                                                            String[] arr = lead.getBudget().split(" ");
                                                            actualBudgetMin = Integer.valueOf(arr[0]);
                                                            actualBudgetMax = Integer.valueOf(arr[1]);
                                                            arr = searchFilters.getPropMinMax().split("\\s+");
                                                            expectedBudgetMin = CommonUtils.scaleByPlace(Integer.valueOf(arr[0]));
                                                            expectedBudgetMax = CommonUtils.scaleByPlace(Integer.valueOf(arr[1]));

                                                        } else {
                                                            String[] arr = lead.getBudget().split("\\s+");
                                                            actualBudgetMin = Integer.valueOf(arr[0]);
                                                            actualBudgetMax = Integer.valueOf(arr[1]);
                                                            arr = searchFilters.getPropMinMax().split("\\s+");
                                                            expectedBudgetMin = Integer.valueOf(arr[0]);
                                                            expectedBudgetMax = Integer.valueOf(arr[1]);

                                                        }
                                                        lead.setUser_id(postSnapshot.getKey());
                                                        if (expectedBudgetMin <= actualBudgetMin && expectedBudgetMax >= actualBudgetMax) {
                                                            leads.add(lead);
                                                        }
                                                    }
                                                }
                                            } else {
                                                lead.setUser_id(postSnapshot.getKey());
                                                leads.add(lead);
                                            }
                                        }

                                    }


                                } else {
                                    // Reached for a null or not-interested lead, which is left out
                                    // of the list.
                                    Log.e("Rentcheck", "check5");
                                }
                            }
                            // Dismissed once every child has been looked at, before the list is
                            // shown.
                            dialog.dismiss();
                            // Case-insensitive by name: "bob" sorts before "Carl" because both are
                            // lowered to "bob" and "carl" before compareTo.
                            Collections.sort(leads, new Comparator<LeadRequest>() {
                                @Override
                                public int compare(LeadRequest lhs, LeadRequest rhs) {
                                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                                }
                            });
                            // The adapter receives the fresh sorted list; the SearchView query
                            // then filters inside the adapter.
                            leadAdapter.updateLeads(leads);
                            // Swaps the list for the empty-state text when no lead passed, and
                            // back again on a later change that brings results.
                            if (leads.size() == 0) {
                                noRecordsText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                noRecordsText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On a failed or refused read the dialog still has to be closed, and
                            // the error text is shown to the user.
                            dialog.dismiss();
                            Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            // Alert to connect to Internet
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            // Shown instead of loading; no listener is attached on this path, so onDestroyView
            // finds leadListener null.
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false);
            // The OK button only closes the dialog; it does not retry.
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called and the search item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Fills menu_main, which must hold the action_search item that findItem looks up below.
        inflater.inflate(R.menu.menu_main, menu);
        //Icon MenuItem
        MenuItem item = menu.findItem(R.id.action_search);
        //SearchView
        SearchView mSearchView = new SearchView(((LeadDetail) getActivity()).getSupportActionBar().getThemedContext());
        // show if room | collapse action view
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The SearchView is built from the activity's action bar themed context, so the host
        // activity must be a LeadDetail or the cast throws.
        MenuItemCompat.setActionView(item, mSearchView);
        // Keeps the query field expanded instead of starting as an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Clicked: ", "super");
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every keystroke both hand the query to the adapter's filter, so
                // results update while typing.
                leadAdapter.getFilter().filter(query);
                Log.e("Texchange", "work");
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                //Here u can get the value "query" which is entered in the search box.
                leadAdapter.getFilter().filter(query);
                // Also returns false, like the submit handler.
                Log.e("textsubmit", "app");
                return false;
            }
        });
        //Action Expand Listener
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Log.e("Closed: ", "super");
                // Returning true from either expand callback lets the action view expand and
                // collapse.
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.e("Openeed: ", "super");
                return true; // Return true to expand action view
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because later methods, including isNetworkAvailable and the dialogs,
        // take their Context from it.
        rootView = inflater.inflate(R.layout.fragment_lead_rent_, container, false);
        searchFilters = new PrefManager(rootView.getContext());
        database = FirebaseDatabase.getInstance();
        // Only the root reference is made here; loadLeads adds the user-id child when it attaches.
        databaseRef = database.getReference("BuyersDetail");
        recyclerView = rootView.findViewById(R.id.company_details);
        leadAdapter = new LeadAdapter(rootView.getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is set up empty; rows appear when the first onDataChange calls updateLeads.
        recyclerView.setAdapter(leadAdapter);
        fabMenu = rootView.findViewById(R.id.fab);
        fabBuyers = rootView.findViewById(R.id.fab1);
        fabSellers = rootView.findViewById(R.id.fab2);
        noRecordsText = rootView.findViewById(R.id.tvNoRecords);
        Log.e("Rentcheck", "check1");

        // The two menu buttons open the buyer and seller entry screens.
        fabBuyers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addNewBuyer = new Intent(rootView.getContext(), BuyersDetail.class);
                startActivity(addNewBuyer);
            }
        });

        fabSellers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addNewSeller = new Intent(rootView.getContext(), SellersDetail.class);
                startActivity(addNewSeller);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up (dy < 0) shows the floating menu and scrolling down hides it;
                // INVISIBLE keeps its layout space so nothing shifts.
                if (dy < 0 && !fabMenu.isShown())
                    fabMenu.setVisibility(View.VISIBLE);
                else if (dy > 0 && fabMenu.isShown()) {
                    fabMenu.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Must come before loadLeads, since the data callback reads these fields and would fail on
        // unset filters.
        readFilters();
        loadLeads();
        ((LeadDetail) getActivity()).useListener(new LeadDetail.SelectionListener() {
        });
        return rootView;
    }

    private void readFilters() {
        // Each field takes the PrefManager value at view creation; later preference changes reach
        // only the budget bounds, which the callback reads again.
        categoryFilter = searchFilters.getProp();
        purposeFilter = searchFilters.getPropFor();
        typeFilter = searchFilters.getPropType();
        sqftFilter = searchFilters.getPropSqft();
        budgetFilter = searchFilters.getPropMinMax();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the floating menu with animation so it is not left open when the fragment comes
        // back.
        fabMenu.close(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the same user-id child used in loadLeads so a destroyed view no longer
        // receives updates; clearing the field stops a second removal.
        if (leadListener != null) {
            databaseRef.child(searchFilters.getUserId()).removeEventListener(leadListener);
            leadListener = null;
        }
    }

    protected boolean isNetworkAvailable() {
        // Reads the Context from rootView, so this only works once onCreateView has run.
        ConnectivityManager connectivityManager = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts as available only when there is an active network and it reports connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
