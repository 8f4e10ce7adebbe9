/*
 * Lists the rental property leads stored in the Firebase Realtime Database under the user id kept
 * in PrefManager, narrowed by filters also saved in PrefManager. onCreateView sets up the list and
 * the floating menu, reads the saved filters, then starts one read of the user's AllProperty node.
 * The read callback keeps active Rent leads that pass the category, type, area and budget checks,
 * and hands the list to PropertyAdapter. The options menu adds a SearchView whose text goes to the
 * adapter's filter. The floating buttons open the buyer and seller detail screens and hide while
 * the list scrolls down.
 */
package melrilia.real_state_agent.TopLine.rentals;

import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.SellersDetail;
import melrilia.real_state_agent.TopLine.CommercialDetail;
import melrilia.real_state_agent.TopLine.ResidentialDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.RecyclerTouchListener;
import melrilia.real_state_agent.adapter.PropertyAdapter;
import melrilia.real_state_agent.fragments.PropertyFragment;
import melrilia.real_state_agent.model.PropertyLead;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.List;

/**
 * The host activity must be CommercialDetail or ResidentialDetail, because onCreateOptionsMenu
 * casts getActivity to one of them based on the saved property type.
 */
public class RentPropertyFragment extends Fragment {

    private FloatingActionMenu fabMenu;
    private FloatingActionButton buyersButton;
    private FloatingActionButton sellersButton;
    private View rootView;
    private FirebaseDatabase database;
    private DatabaseReference databaseRef;
    private RecyclerView propertyList;
    private TextView noRecordsText;

    private List<String> propertyKeys = new ArrayList<>();
    /**
     * The adapter gets this same list when it is created; each completed load clears it, refills
     * it and passes it to updateList.
     */
    private List<PropertyLead> properties = new ArrayList<>();
    private PropertyAdapter adapter;
    private PrefManager filter;
    /**
     * Copied from PrefManager by loadFilterValues. A value of "0" in propertyFor, propertyType or
     * sqftFilter, and "0 0" in budgetFilter, means no filter on that field.
     */
    private String propertyFor;
    private String propertyType;
    private String sqftFilter;
    private String budgetFilter;
    /**
     * Amount bounds recomputed from the budget codes for each lead that reaches the budget check.
     * They are fields, so their last values carry over between leads and loads.
     */
    private int minBudget;
    private int maxBudget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prop_rent, container, false);
        // PrefManager supplies the user id for the database path, the saved filters and the
        // category to match.
        filter = new PrefManager(rootView.getContext());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference("AllProperty");
        propertyList = (RecyclerView) rootView.findViewById(R.id.propertyDetails);
        // The adapter wraps the properties list that loadProperties fills, and gets an action
        // listener that overrides nothing.
        adapter = new PropertyAdapter(rootView.getContext(), properties, false, new PropertyFragment.PropertyActionListener() {
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        propertyList.setLayoutManager(layoutManager);
        propertyList.setItemAnimator(new DefaultItemAnimator());
        propertyList.setAdapter(adapter);
        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab);
        buyersButton = (FloatingActionButton) rootView.findViewById(R.id.fab1);
        sellersButton = (FloatingActionButton) rootView.findViewById(R.id.fab2);
        noRecordsText = (TextView) rootView.findViewById(R.id.tvNoRecords);
        // Each floating button starts its own detail activity from this fragment's context.
        buyersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), BuyersDetail.class);
                startActivity(intent);
            }
        });
        sellersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), SellersDetail.class);
                startActivity(intent);
            }
        });


        // The filter fields must be set before loadProperties runs, because its callback compares
        // each lead with them. They are read only here, so changes to the saved type, area or
        // purpose filters take effect when the view is created again.
        loadFilterValues();
        // Taps and long presses reach empty handlers, so touching a row does nothing in this
        // fragment.
        propertyList.addOnItemTouchListener(new RecyclerTouchListener(rootView.getContext(), propertyList, new RecyclerTouchListener.ClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                }

        ));
        propertyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The sign of dy gives the scroll direction, and the isShown checks skip setting a
                // visibility the menu already has on every scroll event.
                if (dy > 0 && fabMenu.isShown()) {
                    //scrolling top to down
                    fabMenu.setVisibility(View.INVISIBLE);
                } else if (dy < 0 && !fabMenu.isShown()) {
                    //scrolling bottom to top
                    fabMenu.setVisibility(View.VISIBLE);
                }


            }
        });
        // Called last because its callback uses the adapter, the list and the no-records text set
        // up above.
        loadProperties();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        menu.findItem(R.id.action_filter);
        SearchView search;
        // The SearchView is built on the host's action bar themed context, so it is styled like
        // the toolbar. The saved property type decides which host class the activity is cast to.
        if (this.filter.getPropertyType().equals("Commercial Property")) {
            search = new SearchView(((CommercialDetail) getActivity()).getSupportActionBar().getThemedContext());
        } else {
            search = new SearchView(((ResidentialDetail) getActivity()).getSupportActionBar().getThemedContext());
        }
        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW lets the search item collapse to its icon and expand
        // into the SearchView set on the next line.
        MenuItemCompat.setShowAsAction(searchMenu, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenu, search);
        // Shows the search field, not just the icon, whenever the view is displayed.
        search.setIconifiedByDefault(false);
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Clicked: ", "super");
            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submitting and each text change run the adapter's filter, so results narrow
                // as the user types. Returning false leaves the SearchView's default handling in
                // place.
                adapter.getFilter().filter(query);
                Log.e("Texchange", "work");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                Log.e("textsubmit", "app");
                return false;
            }
        });
        // Returning true from both callbacks lets the search item expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                Log.e("Closed: ", "super");
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                Log.e("Openeed: ", "super");
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the purpose, type, area and budget filters saved in PrefManager.
     */
    private void loadFilterValues() {
        propertyFor = filter.getPropFor();
        propertyType = filter.getPropType();
        sqftFilter = filter.getPropSqft();
        budgetFilter = filter.getPropMinMax();
    }

    private void loadProperties() {
        // Without an active connection nothing is read: no dialog is shown, and the list and
        // no-records view keep their current state.
        if (isNetworkAvailable()) {
            // The dialog cannot be cancelled by the user. It stays up until the callback dismisses
            // it in onDataChange or onCancelled.
            final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Commercial Data...");
            progressDialog.show();
            // One read of AllProperty/<user id>. Each child is a lead keyed by its id, apart from
            // a "count" entry; the listener is not kept, so later database changes do not refresh
            // the list.
            databaseRef.child(filter.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The list is rebuilt from scratch on each load instead of being appended to.
                    properties.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Logs each child key with the total number of children under the user
                        // node.
                        Log.e("residential_prp", String.valueOf(snapshot.getKey()) + ".............." + dataSnapshot.getChildrenCount());
                        if (String.valueOf(snapshot.getKey()).equals("count")) {
                            // the "count" entry is not a property
                        } else {
                            // String.valueOf turns a missing active value into "null", which lacks
                            // "yes", so leads with no active flag are skipped. Any value
                            // containing "yes" passes.
                            if (String.valueOf(snapshot.child("active").getValue()).contains("yes")) {
                                String imageUrl = null;
                                propertyKeys.clear();
                                // Walks every child of the lead but only keeps values from the
                                // "images" child. imageUrl ends as the last non-null image value
                                // in iteration order, or null if there are none.
                                for (DataSnapshot child : snapshot.getChildren()) {
                                    for (DataSnapshot imageNode : child.getChildren()) {
                                        if (String.valueOf(child.getKey()).equals("images") && imageNode.getValue() != null) {
                                            imageUrl = imageNode.getValue(String.class);
                                        }
                                    }
                                }
                                // The whole lead node, key and image children included, is mapped
                                // onto a PropertyLead.
                                PropertyLead property = snapshot.getValue(PropertyLead.class);
                                // Putting the constant first means a lead with no purpose is
                                // skipped rather than dereferenced; only an exact "Rent" passes.
                                if ("Rent".equals(property.getPropert_for())) {
                                    // The lead's category must match the saved category from
                                    // PrefManager, ignoring case.
                                    if (property.getProperty().equalsIgnoreCase(filter.getCast())) {
                                        // If the saved purpose filter is anything other than
                                        // "Rent" or "0", the else branch adds every matching rent
                                        // lead without the type, area or budget checks.
                                        if (propertyFor.equals("Rent") || propertyFor.equals("0")) {
                                            // "0" accepts any type; otherwise the saved type must
                                            // equal the lead's type exactly.
                                            if (propertyType.equals("0") ||
                                                    (!propertyType.equals("0") &&
                                                            propertyType.equals(property.getProperty_type()))) {
                                                // Same rule for area: "0" accepts any, otherwise an
                                                // exact string match with the lead's sqft.
                                                if (sqftFilter.equals("0") ||
                                                        (!sqftFilter.equals("0") &&
                                                                sqftFilter.equals(property.getSqft()))) {
                                                    Log.e("filter", filter.getProp() + " " + filter.getPropType() + " "
                                                            + filter.getPropSqft() + " " + filter.getPropMinMax() + " " + property.getBudget());
                                                    // "0 0" means no budget range, so the lead is added
                                                    // as it is.
                                                    if (budgetFilter.equals("0 0")) {
                                                        property.setImagesUrl(imageUrl);
                                                        property.setUser_key(snapshot.getKey());
                                                        properties.add(property);
                                                    } else {
                                                        // A budget that is not a whole number in int range
                                                        // (or none) lies in no budget range.
                                                        int prop_budget;
                                                        try {
                                                            prop_budget = Integer.parseInt(property.getBudget());
                                                        } catch (NumberFormatException e) {
                                                            // Skips to the next lead in the snapshot; the lead
                                                            // is not added.
                                                            continue;
                                                        }
                                                        // the budget filter holds "min max" codes that are turned into amounts here
                                                        String[] budg = filter.getPropMinMax().split("\\s+");
                                                        // The saved budget preference is read again and
                                                        // split on whitespace: the first part is the minimum
                                                        // code, the second the maximum code.
                                                        int filtered_bugdet = Integer.parseInt(budg[1]);
                                                        // Each band of ten codes sets its own scale for the
                                                        // maximum. For example, code 3 gives 3 * 1000 =
                                                        // 3000, code 15 gives 5 * 10000 = 50000, and code 32
                                                        // gives 2 * 1000000 = 2000000. Codes 10, 20 and so
                                                        // on take the step before them, as
                                                        // CommonUtils.scaleByPlace does for the leads.
                                                        if (filtered_bugdet > 0 && filtered_bugdet % 10 == 0) filtered_bugdet--;
                                                        if (filtered_bugdet <= 10) {
                                                            if (filtered_bugdet != 10)
                                                                maxBudget = filtered_bugdet * 1000;
                                                        } else if (filtered_bugdet <= 20) {
                                                            if (filtered_bugdet != 20)
                                                                maxBudget = (filtered_bugdet % 10) * 10000;
                                                        } else if (filtered_bugdet <= 30) {
                                                            if (filtered_bugdet != 30)
                                                                maxBudget = (filtered_bugdet % 10) * 100000;
                                                        } else if (filtered_bugdet <= 40) {
                                                            if (filtered_bugdet != 40)
                                                                maxBudget = (filtered_bugdet % 10) * 1000000;
                                                        } else if (filtered_bugdet <= 50) {
                                                            if (filtered_bugdet != 50)
                                                                maxBudget = (filtered_bugdet % 10) * 10000000;
                                                        } else if (filtered_bugdet <= 60) {
                                                            if (filtered_bugdet != 60)
                                                                maxBudget = (filtered_bugdet % 10) * 100000000;
                                                        }

                                                        // The minimum is turned into an amount the same way.
                                                        filtered_bugdet = Integer.parseInt(budg[0]);
                                                        // Worked example for a saved "12 20": the minimum
                                                        // code 12 gives 2 * 10000 = 20000. The maximum code
                                                        // 20 becomes 19 and gives 9 * 10000 = 90000. So a
                                                        // lead budget of 45000 is kept and 95000 is dropped.
                                                        if (filtered_bugdet > 0 && filtered_bugdet % 10 == 0) filtered_bugdet--;
                                                        if (filtered_bugdet <= 10) {
                                                            if (filtered_bugdet != 10)
                                                                minBudget = filtered_bugdet * 1000;
                                                        } else if (filtered_bugdet <= 20) {
                                                            if (filtered_bugdet != 20)
                                                                minBudget = (filtered_bugdet % 10) * 10000;
                                                        } else if (filtered_bugdet <= 30) {
                                                            if (filtered_bugdet != 30)
                                                                minBudget = (filtered_bugdet % 10) * 100000;
                                                        } else if (filtered_bugdet <= 40) {
                                                            if (filtered_bugdet != 40)
                                                                minBudget = (filtered_bugdet % 10) * 1000000;
                                                        } else if (filtered_bugdet <= 50) {
                                                            if (filtered_bugdet != 50)
                                                                minBudget = (filtered_bugdet % 10) * 10000000;
                                                        } else if (filtered_bugdet <= 60) {
                                                            if (filtered_bugdet != 60)
                                                                minBudget = (filtered_bugdet % 10) * 100000000;
                                                        }
                                                        // Image and key are set before the range test; a
                                                        // lead that falls outside the range is simply not
                                                        // added.
                                                        property.setImagesUrl(imageUrl);
                                                        property.setUser_key(snapshot.getKey());
                                                        Log.e("min_max_budget", "..." + prop_budget + "..." + minBudget + "...." + maxBudget);
                                                        // The bounds are inclusive.
                                                        if (minBudget <= prop_budget && maxBudget >= prop_budget)
                                                            properties.add(property);
                                                    } // min max value check end
                                                }
                                            }
                                        } else {
                                            property.setImagesUrl(imageUrl);
                                            property.setUser_key(snapshot.getKey());
                                            properties.add(property);
                                        }
                                    } else {
                                        // Reached when the lead's category differs from the saved
                                        // category; the lead is dropped.
                                        Log.e("Else", "Image");
                                    }
                                } else {
                                    // Reached for leads whose purpose is not Rent; they are
                                    // dropped.
                                    Log.e("Else", "Image");
                                }
                            }
                        }


                    }
                    // The adapter gets the list only after the whole snapshot has been processed,
                    // so rows appear all at once.
                    adapter.updateList(properties);
                    progressDialog.dismiss();
                    // An empty result shows the no-records text in place of the list, and a
                    // non-empty one does the reverse.
                    if (properties.size() == 0) {
                        noRecordsText.setVisibility(View.VISIBLE);
                        propertyList.setVisibility(View.GONE);
                    } else {
                        noRecordsText.setVisibility(View.GONE);
                        propertyList.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a failed or cancelled read, only the dialog is closed. The list and
                    // no-records text keep their previous state.
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns true only when there is an active network and it reports as connected; no active
     * network gives false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the floating menu with its animation, so it is not still expanded when the
        // fragment is shown again.
        fabMenu.close(true);
    }
}
