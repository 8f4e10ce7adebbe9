/*
 * Searches agent accounts in a Firebase Realtime Database by name or city, loads each matched
 * agent's property leads, and shows the agents in a paged list that the user can narrow with lead
 * filters. A search runs a name-range query and keeps, in allMatchedAgents, the accounts whose
 * name or city contains the typed text. It then reads leads for ten agents at a time, one read
 * after another, and updates the list adapter when the page is done; scrolling loads the next ten.
 * A bottom-sheet dialog and a row of chips set shared filter fields for kind, sale or rent, type,
 * area, city, locality and price range. Applying the dialog reruns the agent query, then checks
 * each agent's leads and keeps only agents with at least one lead that passes every set filter.
 * The views, filter fields and paging counters are fragment fields shared by listeners and
 * database callbacks, and onAttach must store the context before onCreateView builds the dialog
 * and adapters.
 */
package melrilia.real_state_agent.agentDetail;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.CommonUtils.OkCallback;
import melrilia.real_state_agent.Util.EndlessScrollListener;
import melrilia.real_state_agent.adapter.UserListAdapter;
import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.AgentAccount.AgentDetail;
import melrilia.real_state_agent.model.ChipItem;
import melrilia.real_state_agent.model.PropertyLead;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchLeadsFragment extends Fragment {

   private EditText searchInput;
    private RecyclerView filterRecycler;
    private RecyclerView leadsRecycler;
    private ImageView filterButton;
    private ImageView clearSearchButton;
    private LinearLayout filterLayout;
    private FilterAdapter filterAdapter;
    private LinearLayoutManager leadsLayoutManager;
    /**
     * The four chips built in initData. The chip adapter holds this same list, and the chip
     * listener flips their selected flags in place.
     */
    private List<ChipItem> filterOptions = new ArrayList<>();

    private FirebaseDatabase database;
    /**
     * Reassigned by each load to the node it reads. The search, the filter run and both lead
     * loaders share it.
     */
    private DatabaseReference query;

    /**
     * True while a page of leads is being read. The scroll listener reads it through isLoading(),
     * and it is cleared when the page finishes or a read fails.
     */
    private boolean isLoading;
    private Context context;
    /**
     * Each filter field holds text to look for, ignoring case, inside the matching lead field;
     * null means that field is not checked. The dialog, the chips and the spinners all write these
     * fields, and the last writer wins.
     */
    private String propertyKindFilter = null;
    private String leadForFilter = null;
    private String propertyTypeFilter = null;
    private String sqftFilter = null;
    /**
     * The ceiling of the match count over ten, set after each search: 23 matches give 3 pages.
     */
    private int totalPages;
    private int currentPage = 1;
    /**
     * pageOffset and pageEndIndex bound the half-open slice [pageOffset, pageEndIndex) of
     * allMatchedAgents that the current page loads.
     */
    private int pageOffset = 0;
    private int pageEndIndex = 10;

    /**
     * Rebuilt inside each lead callback, then handed to that agent's AgentDetail.
     */
    private ArrayList<PropertyLead> leadList = new ArrayList<>();
    /**
     * Every account kept by the latest search, in query order; pages are sliced from it ten at a
     * time.
     */
    private ArrayList<AgentAccount> allMatchedAgents = new ArrayList<>();

    /**
     * The rows given to the adapter: the pages loaded so far or, after a filter run, the agents
     * that passed. It is created in initData and later cleared and refilled rather than replaced.
     */
    private List<AgentAccount> agents;
    /**
     * Collects passing agents during filterAgentsByLeads; the apply button makes a new list before
     * each run.
     */
    private ArrayList<AgentAccount> filteredAgents = new ArrayList<>();
    private UserListAdapter leadsAdapter;
    private ProgressDialog progressDialog;
    /**
     * Position in agents of the agent whose leads are being read. Both lead loaders advance it by
     * one in each callback.
     */
    private int agentIndex;
    private AgentDetail agentDetail;

    /**
     * Seek positions from 0 to 60. The seek listeners write them, and budgetMatches overwrites
     * them while parsing priceRange.
     */
    private int minProgress = 0;
    /**
     * Two seek positions, min then max, separated by a space, for example "12 25"; null means no
     * price filter. It is written only when a finger leaves a seek bar.
     */
    private String priceRange = null;
    private int maxProgress = 0;


    /**
     * Type choices shown before a lead kind is picked. In every option array, entry 0 stands for
     * no filter.
     */
    private String[] defaultTypeOptions = new String[]{"Select"};
    private String[] residentialTypes = new String[]{"Select", "1 RK","1 BHK","1.5 BHK","2 BHK","2.5 BHK","3 BHK","3.5 BHK","4 BHK","5 BHK","Villa","bungalow","Studio House","Studio Apartment","Farm House","Row House","Plot","NA Plot"};
    private String[] commercialTypes = new String[]{"Select", "Office","Plot","NA Plot","Shop","Warehouse","Floor"};
    /**
     * The chosen label is matched as text: a lead passes only if its sqft value, lowercased,
     * contains the label, for example "100-200 sq.ft.".
     */
    private String[] squareFeetOptions = new String[]{"Select","0-100 Sq.ft.","100-200 Sq.ft.","200-300 Sq.ft.","300-400 Sq.ft.","400-500 Sq.ft.","500-600 Sq.ft."
            ,"600-700 Sq.ft.","700-800 Sq.ft.","800-900 Sq.ft.","900-1000 Sq.ft.","1000-1200 Sq.ft.","1200-1400 Sq.ft.","1400-1600 Sq.ft.","1600-1800 Sq.ft.","1800-2000 Sq.ft."
            ,"2000-2500 Sq.ft.","2500-3000 Sq.ft.","3000-3500 Sq.ft.","3500-4000 Sq.ft.","4000-4500 Sq.ft.","4500-5000 Sq.ft."};

    private Spinner proTypeSpinner;
    private Spinner squareFeetSpinner;

    private TextView minText;
    private TextView maxText;
    private SeekBar minSeek;
    private SeekBar maxSeek;
    /**
     * The latest position of each seek bar, joined into priceRange when a drag ends.
     */
    private int minProgressValue;
    private int maxProgressValue;
    /**
     * Rupee bounds worked out by budgetMatches. They are set back to 0 before each lead is
     * checked.
     */
    private int minBudget;
    private int maxBudget;

    /**
     * Read from the city and locality boxes when the filter is applied; an empty box becomes null,
     * so it checks nothing.
     */
    private String cityFilter = null;
    private String localityFilter = null;

    private EditText cityInput;
    private EditText localityInput;
    /**
     * Row callbacks used by both the agent list and the chip row. The chip adapter only ever calls
     * onItemToggled.
     */
    public interface ItemActionListener {
        void onItemToggled(int position);

        void onItemOpened(int position);
    }

    /**
     * Draws the filter chips from a list it shares with the fragment, and passes taps to the
     * listener, which owns the selection logic.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private List<ChipItem> options;
        private Context context;

        private ItemActionListener listener;

        /**
         * options is kept by reference, so a flag toggled in filterOptions shows after
         * notifyDataSetChanged without a new adapter.
         */
        private FilterAdapter(Context context, List<ChipItem> options, ItemActionListener listener) {
            this.listener = listener;
            this.options = options;
            this.context = context;
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.filter_row_item, parent, false);
            return new FilterViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {
            // These chips never show a remove icon.
            holder.cancelIcon.setVisibility(View.GONE);
            holder.filterText.setText(options.get(position).getName());
            // Selected chips get the primary fill and white text, the rest gray with black text.
            // The cast needs the row background to be a GradientDrawable, or it throws
            // ClassCastException.
            if (options.get(position).isSelected()) {
                ((GradientDrawable) holder.mainLayout.getBackground()).setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.filterText.setTextColor(ContextCompat.getColor(context, R.color.white));

            } else {
                ((GradientDrawable) holder.mainLayout.getBackground()).setColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
                holder.filterText.setTextColor(Color.BLACK);
            }
            // The click reports the position captured at bind time. filterOptions only gains items
            // in initData, so chip positions do not shift.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemToggled(position);
                }
            });
            // Padding in pixels, set again on every bind.
            holder.filterText.setPadding(40, 15, 40, 15);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        /**
         * Holds the chip label, the hidden cancel icon and the frame whose background carries the
         * chip color.
         */
        private class FilterViewHolder extends RecyclerView.ViewHolder {

            private TextView filterText;
            private ImageView cancelIcon;
            private FrameLayout mainLayout;
            private FilterViewHolder(@NonNull View itemView) {
                super(itemView);
                filterText = itemView.findViewById(R.id.filterText);
                cancelIcon = itemView.findViewById(R.id.ivCancel);
                mainLayout = itemView.findViewById(R.id.ll_main);
            }
        }
    }

    /**
     * Reads the leads of agents[agentIndex] from AllProperty/<email> and attaches them to that
     * agent, then calls itself from its own callback for the next agent. Reads therefore run one
     * at a time, in list order, until agentIndex reaches pageEndIndex. For example, page 2 of 23
     * matches starts at index 10 and stops after the read for index 19. Precondition: agents holds
     * the earlier pages first, so that index pageOffset is the first agent of the new page.
     */
    @SuppressLint("NewApi")
    private void loadAgentLeads() {
        // The callback reads this through the field. Each next read starts only from the previous
        // callback, so the field still belongs to the agent being read.
        agentDetail = new AgentDetail();
        query = database.getReference("AllProperty");

        // The agent's email is the child key under AllProperty.
        query.child(agents.get(agentIndex).getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                leadList = new ArrayList<>();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // A child keyed "count" sits among the leads but is not a lead, so it is
                    // skipped.
                    if (Objects.equals(ds.getKey(), "count")) {
                        continue;
                    }
                    PropertyLead lead = ds.getValue(PropertyLead.class);
                    leadList.add(lead);
                }

                agentDetail.setLeadList(leadList);

                agents.get(agentIndex).setAgentDetail(agentDetail);
                // After moving on: at pageEndIndex the page is finished and shown; below it, the
                // next agent is read. No branch runs past pageEndIndex.
                agentIndex++;

                if (agentIndex <= pageEndIndex) {
                    if (agentIndex == pageEndIndex) {
                        // Swaps the contents of agents instead of assigning a new list, so the
                        // agents field keeps pointing at the same list that the listeners use.
                        List<AgentAccount> userList = AgentAccount.removeDuplicates(agents);
                        agents.clear();
                        agents.addAll(userList);
                        leadsAdapter.setUsers(agents);
                        Log.e("user_list", "..size.." + agents.size() + "..totalUserList.." + allMatchedAgents.size() + "..totalPage.." + totalPages + "..current_index.." + agentIndex);
                        // Clearing the flag lets the scroll listener ask for the next page.
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The chips appear once the first page has loaded; the text watcher hides
                        // them again when the search box is emptied.
                        filterLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadAgentLeads();
                    }
                }
            }

            // A failed read stops the chain at this agent: no later agent of the page is read,
            // loading is cleared and the error text is shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                isLoading = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Reads each agent's leads in turn, from agentIndex to the end of agents, and adds an agent to
     * filteredAgents when at least one of its leads passes every set filter. After the last agent,
     * agents is refilled with filteredAgents and the adapter is updated. The caller must first set
     * agentIndex to 0, give filteredAgents a fresh list and show progressDialog, which this method
     * dismisses.
     */
    private void filterAgentsByLeads() {
        query = database.getReference("AllProperty");

        query.child(agents.get(agentIndex).getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each agent gets a list of its own, so no AgentDetail shares another agent's leads.
                leadList = new ArrayList<>();
                // A one-item list holding the current agent, in the shape budgetMatches expects.
                List<AgentAccount> matchedList = new ArrayList<>();
                agentDetail = new AgentDetail();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    {
                        if (Objects.equals(ds.getKey(), "count")) continue;
                        PropertyLead lead = ds.getValue(PropertyLead.class);
                        leadList.add(lead);
                    }
                }
                agentDetail.setLeadList(leadList);
                matchedList.add(agents.get(agentIndex));
                matchedList.get(0).setAgentDetail(agentDetail);
                // Once one lead matches, the checks for the remaining leads are skipped, so each
                // agent is added at most once.
                boolean matched = false;
                if (matchedList.get(0).getAgentDetail() != null && matchedList.get(0).getAgentDetail().getLeadList() != null) {
                    for (int i = 0; i < matchedList.get(0).getAgentDetail().getLeadList().size(); i++) {
                        // Both stay 0 when no price range is set; budgetMatches fills them when
                        // one is.
                        minBudget = 0;
                        maxBudget = 0;
                        if (!matched) {
                            // each check runs only when the previous ones passed
                            boolean propTypeMatched = propertyKindFilter == null || matchedList.get(0).getAgentDetail().getLeadList().get(i).getProperty().toLowerCase().contains(propertyKindFilter.toLowerCase());
                            boolean leadForMatched = propTypeMatched && (leadForFilter == null || matchedList.get(0).getAgentDetail().getLeadList().get(i).getPropert_for().toLowerCase().contains(leadForFilter.toLowerCase()));
                            boolean propertyTypeMatched = leadForMatched && (propertyTypeFilter == null || matchedList.get(0).getAgentDetail().getLeadList().get(i).getProperty_type().toLowerCase().contains(propertyTypeFilter.toLowerCase()));
                            boolean cityMatched = propertyTypeMatched && (cityFilter == null || matchedList.get(0).getAgentDetail().getLeadList().get(i).getCity().toLowerCase().contains(cityFilter.toLowerCase()));
                            boolean localityMatched = cityMatched && (localityFilter == null || matchedList.get(0).getAgentDetail().getLeadList().get(i).getLocality().toLowerCase().contains(localityFilter.toLowerCase()));
                            // Area is compared as text, so the lead's sqft field must hold the
                            // same range label the spinner offers.
                            boolean sqFeetMatched = localityMatched && (sqftFilter == null || matchedList.get(0).getAgentDetail().getLeadList().get(i).getSqft().toLowerCase().contains(sqftFilter.toLowerCase()));
                            if (propTypeMatched && leadForMatched && propertyTypeMatched && cityMatched && localityMatched && sqFeetMatched) {
                                // The budget is parsed only for leads that passed every text
                                // filter.
                                if (priceRange != null) {
                                    matched = budgetMatches(matchedList, i);
                                } else {
                                    matched = true;
                                }
                            }
                            if (matched) {
                                filteredAgents.add(matchedList.get(0));

                            }

                        }
                    }
                }
                // Next agent. When agentIndex reaches agents.size(), the filtered result replaces
                // the list; otherwise the next read starts from this callback.
                agentIndex++;
                Log.e("matched_list", (filteredAgents.size() + "........." + agents.size()) + "..." + agentIndex);
                if (agentIndex == agents.size()) {
                    // Cleared and refilled, so the agents field keeps the same list.
                    agents.clear();
                    agents.addAll(filteredAgents);
                    leadsAdapter.setUsers(agents);
                    progressDialog.dismiss();
                    // An empty result shows a message dialog, and its OK button shows a short
                    // toast.
                    if (filteredAgents.size() == 0) {
                        CommonUtils.showMessageDialog("No Agent Found", context, new OkCallback() {
                            @Override
                            public void onOk() {
                                Toast.makeText(context, "user_list_null", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    filterAgentsByLeads();
                }

            }

            // A failed read ends the run, and the filtered result is not applied to the list.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Must run after onAttach, because initFilterView needs the context. It must also run before
     * setupRecyclerViews, which needs the agents list and the chips built here.
     */
    private void initData() {
        agents = new ArrayList<>();
        database = FirebaseDatabase.getInstance();
        initFilterView();


        // Order matters: the chip listener treats positions 0 and 1 as lead-for values and
        // positions 2 and 3 as lead kinds.
        String[] areas = new String[]{"Sell", "Rent", "Commercial", "Residential"};

        for (String area : areas) {
            ChipItem chipItem = new ChipItem();
            chipItem.setName(area);
            filterOptions.add(chipItem);
        }
    }

    /**
     * Turns the two seek positions in priceRange into rupee bounds, then checks that the lead's
     * budget lies between them, both ends included. Each band of ten positions has its own unit:
     * 0–9 are thousands (7 → 7000), 11–19 tens of thousands (15 → 50000), 21–29 lakhs (25 →
     * 500000), 31–39 tens of lakhs (35 → 5000000), 41–49 crores and 51–59 tens of crores. A band's
     * end position takes that band's top value: 10 → 9000, 20 → 90000, 60 → 900000000, which still
     * fits in an int.
     */
    private boolean budgetMatches(List<AgentAccount> matchedList, int i) {
        // priceRange holds the min and max seek bar positions separated by a space
        String[] pars = priceRange.split("\\s+");
        // pars[1] is the max position. Both numbers are always present, because the seek listeners
        // write priceRange from both stored positions.
        maxProgress = Integer.parseInt(pars[1]);
        if (maxProgress <= 10) {
            if (maxProgress != 10) {
                maxBudget = maxProgress * 1000;
            } else {
                maxBudget = (maxProgress - 1) * 1000;
            }
        } else if (maxProgress <= 20) {
            if (maxProgress != 20) {
                maxBudget = maxProgress % 10 * 10 * 1000;
            } else {
                maxBudget = (maxProgress - 1) % 10 * 10 * 1000;
            }
        } else if (maxProgress <= 30) {
            if (maxProgress != 30) {
                maxBudget = maxProgress % 10 * 100000;
            } else {
                maxBudget = (maxProgress - 1) % 10 * 100000;
            }
        } else if (maxProgress <= 40) {
            if (maxProgress != 40) {
                maxBudget = maxProgress % 10 * 10 * 100000;
            } else {
                maxBudget = (maxProgress - 1) % 10 * 10 * 100000;
            }
        } else if (maxProgress <= 50) {
            if (maxProgress != 50) {
                maxBudget = maxProgress % 10 * 10000000;
            } else {
                maxBudget = (maxProgress - 1) % 10 * 10000000;
            }
        } else if (maxProgress <= 60) {
            if (maxProgress != 60) {
                maxBudget = maxProgress % 10 * 10 * 10000000;
            } else {
                maxBudget = (maxProgress - 1) % 10 * 10 * 10000000;
            }
        }


        // The min uses the same scale: "12 25" gives minBudget 20000 and maxBudget 500000.
        minProgress = Integer.parseInt(pars[0]);
        if (minProgress <= 10) {
            if (minProgress != 10) {
                minBudget = minProgress * 1000;
            } else {
                minBudget = (minProgress - 1) * 1000;
            }
        } else if (minProgress <= 20) {
            if (minProgress != 20) {
                minBudget = minProgress % 10 * 10 * 1000;
            } else {
                minBudget = (minProgress - 1) % 10 * 10 * 1000;
            }
        } else if (minProgress <= 30) {
            if (minProgress != 30) {
                minBudget = minProgress % 10 * 100000;
            } else {
                minBudget = (minProgress - 1) % 10 * 100000;
            }
        } else if (minProgress <= 40) {
            if (minProgress != 40) {
                minBudget = minProgress % 10 * 10 * 100000;
            } else {
                minBudget = (minProgress - 1) % 10 * 10 * 100000;
            }
        } else if (minProgress <= 50) {
            if (minProgress != 50) {
                minBudget = minProgress % 10 * 10000000;
            } else {
                minBudget = (minProgress - 1) % 10 * 10000000;
            }
        } else if (minProgress <= 60) {
            if (minProgress != 60) {
                minBudget = minProgress % 10 * 10 * 10000000;
            } else {
                minBudget = (minProgress - 1) % 10 * 10 * 10000000;
            }
        }
        // A budget that is not a plain whole number of rupees (empty, formatted, or beyond any
        // seek position) is outside every range.
        int price;
        try {
            price = Integer.parseInt(matchedList.get(0).getAgentDetail().getLeadList().get(i).getBudget());
        } catch (NumberFormatException e) {
            return false;
        }
        // With the bounds 20000 and 500000, a budget of "300000" passes, while "600000" and
        // "15000" fail.
        if ((minBudget > price) || (maxBudget < price)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Formats an amount with Indian-style grouping. The part below 1000 is split off and padded to
     * three digits, and the thousands part uses a pattern that groups by two. For example, 123456
     * gives "1,23" + "," + "456" = "1,23,456", and 5000 gives "5,000". The seek labels use it with
     * small band values such as 50, which take the first branch.
     */
    public static String formatPrice(double amount) {
        // Amounts below a thousand need no grouping
        if (amount < 1e3) {
            return formatNumber("###", amount);
        }
        else {
            // Format the thousands part with comma
            String formattedIntegerPart = formatNumber(",##", (int)(amount / 1e3));
            // The remainder below 1000: 5000 leaves 0, which is printed as "000".
            double fractionalPart = amount % 1e3;
            // Format the last three digits without comma
            String formattedFractionalPart = formatNumber("000", fractionalPart);
            return formattedIntegerPart + "," + formattedFractionalPart;
        }
    }

    /**
     * value arrives boxed, as an Integer or a Double. DecimalFormat.format(Object) accepts any
     * Number and throws IllegalArgumentException for anything else.
     */
    private static String formatNumber(String pattern, Object value) {
        // Create a DecimalFormat instance with the specified pattern
        DecimalFormat df = new DecimalFormat(pattern);
        // Format the number using the pattern
        return df.format(value);
    }

    /**
     * Removes earlier scroll listeners, so only one paging listener runs per search. isLastPage
     * stays false; the page limit is checked inside loadMoreItems by comparing currentPage with
     * totalPages.
     */
    private void setupScrollPaging() {
        leadsRecycler.clearOnScrollListeners();
        leadsRecycler.addOnScrollListener(new EndlessScrollListener(leadsLayoutManager) {
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            protected void loadMoreItems() {
                // Paging with 23 matches: page 2 gives offset 10 and end 20; page 3 gives offset
                // 20, and since 30 > 23, end 23.
                isLoading = true;
                if (currentPage != totalPages) {
                    currentPage++;
                    pageOffset = (currentPage - 1) * 10;
                    if (pageOffset + 10 > allMatchedAgents.size()) {
                        pageEndIndex = allMatchedAgents.size();
                    } else {
                        pageEndIndex = pageOffset + 10;
                    }
                    // Without a network connection only a message dialog is shown, and no page is
                    // read.
                    if (CommonUtils.isNetworkAvailable(context)) {
                        loadAgents();
                    } else {
                        CommonUtils.showMessageDialog("No internet connection", context, new OkCallback() {
                            @Override
                            public void onOk() {

                            }
                        });
                    }

                }
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

    }

    /**
     * Views of the bottom-sheet filter dialog. It is built once in initFilterView and reused each
     * time it opens.
     */
    private View filterView;
    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetDialog bottomSheetDialog;

    private CardView cancelCard;
    private LinearLayout locationLayout;
    private LinearLayout sortLayout;
    private LinearLayout specLayout;
    private ImageView sortingIcon;
    private ImageView locationIcon;
    private ImageView specIcon;
    private TextView sortingText;
    private TextView locationText;
    private TextView specText;
    private RadioButton nameRadio;
    private RadioButton connectionRadio;
    private RadioButton commercialRadio;
    private RadioButton residentialRadio;
    private RadioButton buyRadio;
    private RadioButton rentRadio;
    private TextView clearSelectionText;
    private TextView applyFilterText;

    private TextView notesText;
    private TextView typeText;
    private TextView forText;
    private RadioGroup leadForGroup;
    private RadioGroup leadTypeGroup;
    private RadioGroup sortGroup;
    /**
     * Inflates the filter layout into a bottom-sheet dialog and wires its tabs, radio groups,
     * spinners, seek bars and buttons to the shared filter fields. The dialog is built once, so
     * selections stay in the fields between openings until Clear is tapped.
     */
    private void initFilterView() {
        filterView = getLayoutInflater().inflate(R.layout.dialog_filter, null);
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(filterView);
        // The behavior belongs to the sheet container that setContentView puts the view into, so
        // this call must come after setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from((View) filterView.getParent());
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        filterView.setFitsSystemWindows(false);
        cancelCard = filterView.findViewById(R.id.cv_cancel);
        sortingIcon = filterView.findViewById(R.id.ivSorting);
        locationIcon = filterView.findViewById(R.id.ivLocation);
        specIcon = filterView.findViewById(R.id.ivSpec);
        sortingText = filterView.findViewById(R.id.tvSorting);
        locationText = filterView.findViewById(R.id.tvLocation);
        specText = filterView.findViewById(R.id.tvSpec);
        locationLayout = filterView.findViewById(R.id.llLocation);
        sortLayout = filterView.findViewById(R.id.llSortBy);
        specLayout = filterView.findViewById(R.id.llSpec);
        nameRadio = filterView.findViewById(R.id.rbName);
        connectionRadio = filterView.findViewById(R.id.rbConnection);
        commercialRadio = filterView.findViewById(R.id.rbComm);
        residentialRadio = filterView.findViewById(R.id.rbResi);
        buyRadio = filterView.findViewById(R.id.rbBuy);
        rentRadio = filterView.findViewById(R.id.rbRent);
        clearSelectionText = filterView.findViewById(R.id.tvClearSelection);
        applyFilterText = filterView.findViewById(R.id.tvFilter);

        nameRadio.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_medium)));
        connectionRadio.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_medium)));
        commercialRadio.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_medium)));
        residentialRadio.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_medium)));
        buyRadio.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_medium)));
        rentRadio.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_medium)));

        leadForGroup= filterView.findViewById(R.id.grpLeadFor);
        leadTypeGroup= filterView.findViewById(R.id.grpLeadType);
        sortGroup = filterView.findViewById(R.id.grpSort);
        proTypeSpinner=filterView.findViewById(R.id.spProType);
        squareFeetSpinner=filterView.findViewById(R.id.spSquareFeet);
        minText=filterView.findViewById(R.id.min);
        minSeek=filterView.findViewById(R.id.min_seek);
        maxText=filterView.findViewById(R.id.max);
        maxSeek=filterView.findViewById(R.id.max_seek);
        notesText=filterView.findViewById(R.id.tvNotes);
        typeText=filterView.findViewById(R.id.tvType);
        forText=filterView.findViewById(R.id.tvFor);

        cityInput=filterView.findViewById(R.id.etCity);
        localityInput=filterView.findViewById(R.id.etLocality);
        clearSelectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the sort tab first.
                sortingText.callOnClick();
                // clearCheck fires the group listeners with no checked id, which matches none of
                // their branches, so the filter fields are set to null explicitly below.
                sortGroup.clearCheck();
                leadForGroup.clearCheck();
                leadTypeGroup.clearCheck();
                 leadTypeGroup.setVisibility(View.VISIBLE);
                typeText.setVisibility(View.VISIBLE);
                leadForGroup.setVisibility(View.VISIBLE);
                forText.setVisibility(View.VISIBLE);

                localityInput.setText("");
                cityInput.setText("");
                 propertyTypeFilter=null;
                 leadForFilter=null;
                 propertyKindFilter=null;
                // maxSeek goes first: its listener also pulls minSeek down to 0. setProgress does
                // not call onStopTrackingTouch, so priceRange is nulled here directly.
                maxSeek.setProgress(0);
                minSeek.setProgress(0);
                priceRange=null;
                sqftFilter=null;
            }
        });

        cancelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        // The type spinner offers only "Select" until a lead kind is chosen.
        setupSpinners(defaultTypeOptions);
        leadTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Choosing commercial or residential sets the kind text and swaps the type
                // choices. setupSpinners also rebuilds the square-feet spinner.
                if (checkedId==R.id.rbComm){
                    propertyKindFilter="Commercial Property";
                    setupSpinners(commercialTypes);
                    notesText.setVisibility(View.GONE);
                }else  if (checkedId==R.id.rbResi){
                    propertyKindFilter="Residential Property";
                    setupSpinners(residentialTypes);
                    notesText.setVisibility(View.GONE);
                }

                forText.setVisibility(View.VISIBLE);
                leadForGroup.setVisibility(View.VISIBLE);
            }
        });
        leadForGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rbBuy){
                    // The filter takes the radio's label text, which is then matched against the
                    // lead's propert_for field.
                    leadForFilter = buyRadio.getText().toString();
                }else  if (checkedId == R.id.rbRent){
                    leadForFilter = rentRadio.getText().toString();
                }
            }
        });

        sortingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab first resets all three tab styles, then highlights itself and shows
                // only its own pane.
                resetFilterTabColors();
                sortingIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
                sortingText.setTextColor(ContextCompat.getColor(context, R.color.black));
                sortingText.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_semibold)));

                sortLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
                specLayout.setVisibility(View.GONE);
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilterTabColors();
                locationIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
                locationText.setTextColor(ContextCompat.getColor(context, R.color.black));
                locationText.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_semibold)));

                locationLayout.setVisibility(View.VISIBLE);
                specLayout.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
            }
        });

        specText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilterTabColors();
                specIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
                specText.setTextColor(ContextCompat.getColor(context, R.color.black));
                specText.setTypeface(CommonUtils.loadFontFromAssets(context, getString(R.string.dosis_semibold)));

                specLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
            }
        });


        // Each icon passes its tap on to its tab's text.
        sortingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortingText.callOnClick();
            }
        });

        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationText.callOnClick();
            }
        });

        specIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                specText.callOnClick();
            }
        });
        // The seek bars are wired after the views above are found.
        setupPriceSeekBars();
        applyFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying closes the sheet, turns empty city and locality boxes into null,
                // empties the list and reruns the name search; the lead checks then run on its
                // results.
                bottomSheetDialog.dismiss();
                cityFilter=cityInput.getText().toString();
                if (cityFilter.length()==0){
                    cityFilter=null;
                }
                localityFilter=localityInput.getText().toString();
                if (localityFilter.length()==0){
                    localityFilter=null;
                }
                agents.clear();
                leadsAdapter.setUsers(agents);
                 progressDialog=new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                // Same query as a plain search: accounts under Subscription1/agent, ordered by
                // name within the typed prefix range.
                query=database.getReference("Subscription1").child("agent");
                // "\uf8ff" closes the prefix range of the name query
                query.orderByChild("name").startAt(searchInput.getText().toString()).endAt(searchInput.getText().toString() + "\uf8ff")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            AgentAccount account = ds.getValue(AgentAccount.class);
                            // Keeps accounts whose name or city contains the typed text, ignoring
                            // case; with an empty box, every account read passes.
                            if (account.getName().toLowerCase().contains(searchInput.getText().toString().toLowerCase()) || account.getCity().toLowerCase().contains(searchInput.getText().toString().toLowerCase())) {

                                // Each match goes into allMatchedAgents and into agents, which
                                // filterAgentsByLeads walks.
                                allMatchedAgents.add(account);
                                agents.add(account);
                            }

                        }
                        // The lead checks start at the first agent.
                        agentIndex = 0;
                        pageOffset = 0;
                        // The filter shows all its matches at once: no page follows
                        currentPage = totalPages;
                        Log.e("filteredList", ".....userlist" + agents.size());
                        if (agents.size() > 0) {
                            // A fresh list, so results from an earlier filter run are not carried
                            // over.
                            filteredAgents = new ArrayList<>();
                            filterAgentsByLeads();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressDialog.dismiss();
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

        });
    }

    /**
     * Appends the slice [pageOffset, pageEndIndex) of allMatchedAgents to agents and starts the
     * lead chain at pageOffset. The caller sets both bounds first; they must satisfy 0 ≤
     * pageOffset ≤ pageEndIndex ≤ allMatchedAgents.size(), or subList throws
     * IndexOutOfBoundsException.
     */
    private void loadAgents() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // The next page of the search's matches
        agents.addAll(allMatchedAgents.subList(pageOffset, pageEndIndex));
        agentIndex = pageOffset;
        loadAgentLeads();
    }

    /**
     * Sets up the vertical agent list and the horizontal chip row, each with a listener that acts
     * on the shared lists.
     */
    private void setupRecyclerViews() {
        leadsAdapter = new UserListAdapter(context, new ItemActionListener() {
            @Override
            public void onItemToggled(int position) {
                // At most one agent has chat enabled. All are switched off, then the tapped one
                // takes the opposite of its old value. If row 1 is on and row 3 is tapped, only
                // row 3 is on; tapping row 3 again leaves none on.
                boolean isEnable = agents.get(position).isChatEnable();
                for (int i = 0; i < agents.size(); i++) {
                    agents.get(i).setChatEnable(false);
                }
                agents.get(position).setChatEnable(!isEnable);
                leadsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemOpened(int position) {
                Intent intent = new Intent(context, AgentDetailActivity.class);
                // The account travels as a Serializable extra under "Agent_detail". The cast
                // throws ClassCastException if AgentAccount is not Serializable.
                intent.putExtra("Agent_detail", (Serializable) agents.get(position));
                startActivity(intent);
            }
        });
        leadsLayoutManager = new LinearLayoutManager(context);
        leadsRecycler.setLayoutManager(leadsLayoutManager);
        leadsRecycler.setAdapter(leadsAdapter);

        filterAdapter = new FilterAdapter(context, filterOptions, new ItemActionListener() {
            @Override
            public void onItemToggled(int position) {
                // Chips 0 and 1 (Sell, Rent) write leadForFilter; chips 2 and 3 (Commercial,
                // Residential) write propertyKindFilter. Each field follows whichever chip in its
                // pair was toggled last. Tapping Sell sets "Sell", and tapping Sell again sets
                // null.
                boolean isSelected = filterOptions.get(position).isSelected();
                filterOptions.get(position).setSelected(!isSelected);
                filterAdapter.notifyDataSetChanged();
                if (position == 0 || position == 1) {
                    if (filterOptions.get(position).isSelected()) {
                        leadForFilter = filterOptions.get(position).getName();
                    } else {
                        leadForFilter = null;
                    }
                } else {
                    if (filterOptions.get(position).isSelected()) {
                        propertyKindFilter = filterOptions.get(position).getName();
                    } else {
                        propertyKindFilter = null;
                    }
                }
            }

            @Override
            public void onItemOpened(int position) {

            }
        });
        // The chips sit in one horizontal row, with spacing added by the decoration.
        filterRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.addItemDecoration(new SpacingItemDecoration(10, 20));
        filterRecycler.setAdapter(filterAdapter);
    }


    /**
     * Both bars run from 0 to 60 on the scale that budgetMatches decodes. Each move relabels its
     * text with the matching rupee amount and keeps min ≤ max by moving the other bar.
     */
    private void setupPriceSeekBars() {

        minSeek.setMax(60);
        // A one-item array, so the anonymous listener can update the label text it keeps between
        // calls.
        String[] arrFormatted = {""};
        minSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                minProgress = progress;
                // If min passes max, max is raised to match. That setProgress call runs the max
                // listener, which updates maxProgressValue and the max label.
                if (maxSeek.getProgress() < minSeek.getProgress())
                    maxSeek.setProgress(minSeek.getProgress());

                minProgressValue = minProgress;
                // Labels: 5 → formatPrice(5000) → rupee sign + "5,000"; 15 → "50 K"; 25 → "5
                // Lakh"; 35 → "50 Lakh"; 45 → "5 Crore". At band end positions (10, 20, …, 60)
                // nothing is written, and the label keeps its previous text.
                if (minProgress <= 10) {

                    if (minProgress != 10) {
                        String price = formatPrice(minProgress * 1000);
                        arrFormatted[0] = "\u20B9" + price;

                    }
                } else if (minProgress <= 20) {
                    if (minProgress != 20) {

                        // 15 gives 5 * 10 = 50, shown as "50 K", the same 50000 that budgetMatches
                        // works out.
                        String price = formatPrice(minProgress % 10 * 10);
                        arrFormatted[0] = "\u20B9" + price + " K";

                    }
                } else if (minProgress <= 30) {
                    if (minProgress != 30) {
                        String price = formatPrice(minProgress % 10);
                        arrFormatted[0] = "\u20B9" + price + " Lakh";

                    }
                } else if (minProgress <= 40) {
                    if (minProgress != 40) {


                        String price = formatPrice(minProgress % 10 * 10);
                        arrFormatted[0] = "\u20B9" + price + " Lakh";

                    }
                } else if (minProgress <= 50) {
                    if (minProgress != 50) {
                        String price = formatPrice(minProgress % 10);
                        arrFormatted[0] = "\u20B9" + price + " Crore";

                    }
                } else if (minProgress <= 60) {
                    if (minProgress != 60) {
                        String price = formatPrice(minProgress % 10 * 10);
                        arrFormatted[0] = "\u20B9" + price + " Crore";

                    }
                }

                minText.setText(arrFormatted[0]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The range is stored only when a drag ends, from both stored positions.
                priceRange = minProgressValue + " " + maxProgressValue;
            }
        });

        maxSeek.setMax(60);
        String[] arrFormattedMax = {""};

        maxSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                maxProgress = progress;
                maxProgressValue = maxProgress;
                // The mirror rule: if max drops below min, min is lowered to match.
                if (maxSeek.getProgress() < minSeek.getProgress())
                    minSeek.setProgress(maxSeek.getProgress());
                if (maxProgress <= 10) {

                    if (maxProgress != 10) {
                        String price = formatPrice(maxProgress * 1000);
                        arrFormattedMax[0] = "\u20B9" + price;

                    }
                } else if (maxProgress <= 20) {
                    if (maxProgress != 20) {

                        String price = formatPrice(maxProgress % 10 * 10);
                        arrFormattedMax[0] = "\u20B9" + price + " K";

                    }
                } else if (maxProgress <= 30) {
                    if (maxProgress != 30) {
                        String price = formatPrice(maxProgress % 10);
                        arrFormattedMax[0] = "\u20B9" + price + " Lakh";

                    }
                } else if (maxProgress <= 40) {
                    if (maxProgress != 40) {


                        String price = formatPrice(maxProgress % 10 * 10);
                        arrFormattedMax[0] = "\u20B9" + price + " Lakh";

                    }
                } else if (maxProgress <= 50) {
                    if (maxProgress != 50) {
                        String price = formatPrice(maxProgress % 10);
                        arrFormattedMax[0] = "\u20B9" + price + " Crore";

                    }
                } else if (maxProgress <= 60) {
                    if (maxProgress != 60) {
                        String price = formatPrice(maxProgress % 10 * 10);
                        arrFormattedMax[0] = "\u20B9" + price + " Crore";

                    }
                }

                maxText.setText(arrFormattedMax[0]);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                priceRange = minProgressValue + " " + maxProgressValue;
                Log.e("amount", priceRange);
            }
        });

    }

    /**
     * Finds the main views. The filter chips stay hidden until a search loads its first page.
     */
    private void bindViews(View view) {
        searchInput = view.findViewById(R.id.etSearch);
        filterRecycler = view.findViewById(R.id.rvFilter);
        leadsRecycler = view.findViewById(R.id.rvLeads);
        filterButton = view.findViewById(R.id.ivFilter);
        clearSearchButton = view.findViewById(R.id.ivCross);
        filterLayout = view.findViewById(R.id.llFilter);
        filterLayout.setVisibility(View.GONE);
    }

    private void setupListeners() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is expanded before showing, so it opens at full height.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to empty also fires the text watcher, which clears
                // allMatchedAgents and hides the chips.
                if (searchInput.getText().toString().length() > 0) {
                    searchInput.setText("");
                    agents.clear();
                    leadsAdapter.setUsers(agents);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the keyboard's search action runs a search. Other actions return false, so
                // they are not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                    }
                    // A new search starts at page 1 and empties both lists before the query runs.
                    currentPage = 1;
                    pageOffset = 0;
                    allMatchedAgents.clear();
                    agents.clear();
                    leadsAdapter.setUsers(agents);
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    query = database.getReference("Subscription1").child("agent");

                    query.orderByChild("name").startAt(searchInput.getText().toString()).endAt(searchInput.getText().toString() + "\uf8ff")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                AgentAccount account = ds.getValue(AgentAccount.class);
                                if (account.getName().toLowerCase().contains(searchInput.getText().toString().toLowerCase()) || account.getCity().toLowerCase().contains(searchInput.getText().toString().toLowerCase())) {
                                    allMatchedAgents.add(account);
                                }


                            }


                            // Rounds up: 23 matches give 3 pages, 20 give 2, and none give 0.
                            if (allMatchedAgents.size() % 10 != 0) {
                                totalPages = allMatchedAgents.size() / 10 + 1;
                            } else {
                                totalPages = allMatchedAgents.size() / 10;
                            }
                            pageOffset = (currentPage - 1) * 10;
                            // The last page ends at the last matched agent.
                            if (pageOffset + 10 > allMatchedAgents.size()) {
                                pageEndIndex = allMatchedAgents.size();
                            } else {
                                pageEndIndex = pageOffset + 10;
                            }
                            agentIndex = pageOffset;
                            agents.addAll(allMatchedAgents.subList(pageOffset, pageEndIndex));
                            // The first page's lead chain starts before the paging listener is
                            // attached. With no match, a message dialog is shown.
                            if (agents.size() > 0) {
                                loadAgentLeads();
                                setupScrollPaging();
                            } else {
                                progressDialog.dismiss();
                                CommonUtils.showMessageDialog("No Agent Found", context, new OkCallback() {
                                    @Override
                                    public void onOk() {
                                        Toast.makeText(context, "search_user_list_null", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            progressDialog.dismiss();
                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // However the box is emptied, the results and the match list are cleared and the
                // chips are hidden.
                if (searchInput.getText().toString().length() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                    }
                    filterLayout.setVisibility(View.GONE);
                    agents.clear();
                    leadsAdapter.setUsers(agents);
                    allMatchedAgents.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds the property-type spinner from typeOptions. It also rebuilds the square-feet spinner
     * each time it is called.
     */
    private void setupSpinners(final String[] typeOptions) {

        // Each call builds a new adapter, and the listener captures this typeOptions array.
        ArrayAdapter<String> propertyTypeAdapter = new ArrayAdapter<>(
                    context,
                    R.layout.spinner_item_layout,
                    typeOptions
            );
            propertyTypeAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
            proTypeSpinner.setAdapter(propertyTypeAdapter);
           proTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Entry 0 means no filter. Any other entry, such as "Plot", is stored and
                    // matched by containment, so it also passes leads typed "NA Plot".
                    if (!typeOptions[position].equals(typeOptions[0])) {
                        propertyTypeFilter = typeOptions[position];

                    } else propertyTypeFilter=null;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            ArrayAdapter<String> squareFeetAdapter = new ArrayAdapter<>(
                    context,
                    R.layout.spinner_item_layout,
                     squareFeetOptions
            );
            squareFeetAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
            squareFeetSpinner.setAdapter(squareFeetAdapter);
        squareFeetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The same rule applies to square feet: entry 0 clears sqftFilter, and any other
                // label is stored as the filter.
                if (!squareFeetOptions[position].equals(squareFeetOptions[0])) {
                    sqftFilter = squareFeetOptions[position];

                } else sqftFilter=null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }



    /**
     * Order matters: views are bound first, then initData builds the dialog with the context from
     * onAttach, then the adapters are set up using agents and filterOptions, then the listeners,
     * which need the adapter and the dialog.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_leads, container, false);
        bindViews(view);
        initData();
        setupRecyclerViews();
        setupListeners();
        return view;
    }


    /**
     * Dismisses the dialog once the sheet reaches the hidden state.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {
        }
    };

    /**
     * Sets all three tab icons and texts back to the unselected color and medium font, before a
     * tab highlights itself.
     */
    private void resetFilterTabColors() {
        sortingIcon.setColorFilter(ContextCompat.getColor(context,R.color.home_bar_color));
        locationIcon.setColorFilter(ContextCompat.getColor(context,R.color.home_bar_color));
        specIcon.setColorFilter(ContextCompat.getColor(context,R.color.home_bar_color));

        sortingText.setTextColor(ContextCompat.getColor(context,R.color.home_bar_color));
        locationText.setTextColor(ContextCompat.getColor(context,R.color.home_bar_color));
        specText.setTextColor(ContextCompat.getColor(context,R.color.home_bar_color));

        sortingText.setTypeface(CommonUtils.loadFontFromAssets(context,getString(R.string.dosis_medium)));
        locationText.setTypeface(CommonUtils.loadFontFromAssets(context,getString(R.string.dosis_medium)));
        specText.setTypeface(CommonUtils.loadFontFromAssets(context,getString(R.string.dosis_medium)));
    }

    /**
     * Stores the context used by every view, dialog and toast. onAttach runs before onCreateView,
     * so initFilterView already has it.
     */
    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }
}
