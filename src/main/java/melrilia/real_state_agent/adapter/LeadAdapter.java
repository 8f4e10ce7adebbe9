/*
 * Lists leads as cards and lets a search query narrow them by name or locality. allLeads holds the
 * full set given to updateLeads and filteredLeads holds what the list shows; getFilter builds a
 * narrower list from allLeads and swaps it into filteredLeads, and getItemCount and
 * onBindViewHolder read only filteredLeads. Each bind builds a created-month label, a letter
 * avatar and a budget range. It also wires a dial button, and a row tap that saves the lead's user
 * id in PrefManager and opens LeadClickDetails with the lead's fields as extras.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.InternalPages.LeadClickDetails;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.LeadRequest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.avatar.drawable.LetterAvatar;
import lib.avatar.drawable.color.ColorPalette;

public class LeadAdapter extends RecyclerView.Adapter<LeadAdapter.LeadViewHolder> implements Filterable {

    private Context context;
    /**
     * Rows shown on screen; replaced wholesale by publishResults and refilled by updateLeads.
     */
    private List<LeadRequest> filteredLeads = new ArrayList<>();
    /**
     * Every lead from the last updateLeads call; each filter pass starts from this list, so
     * clearing the query brings all leads back.
     */
    private List<LeadRequest> allLeads = new ArrayList<>();
    /**
     * The budget amounts, like createdMonth and createdYear, are scratch values overwritten on
     * each bind; no later bind reads what an earlier one left.
     */
    private int secondBudgetAmount = 0;
    private int firstBudgetAmount = 0;
    private int createdMonth, createdYear;
    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11, so the month array resource needs at
     * least twelve entries.
     */
    private String[] monthNames;
    private PrefManager session;
    private String firstBudget, secondBudget;

    public LeadAdapter(Context pContext) {
        this.context = pContext;
        this.monthNames = context.getResources().getStringArray(R.array.month);

        // Preferences helper used by the row tap to record the chosen lead's user id.
        session = new PrefManager(context);
    }

    @NonNull
    @Override
    public LeadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_details_listitem, parent, false);
        return new LeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LeadViewHolder holder, int position) {

        // binding

        final LeadRequest item = filteredLeads.get(position);

        if (item.getTimestamp() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(item.getTimestamp()));
            // Calendar.MONTH is zero-based: a January timestamp gives 0 and picks monthNames[0].
            createdMonth = calendar.get(Calendar.MONTH);
            createdYear = calendar.get(Calendar.YEAR);

            holder.createdView.setText("Created- " + monthNames[createdMonth] + ", " + createdYear);
            holder.createdView.setVisibility(View.VISIBLE);
        } else {
            holder.createdView.setVisibility(View.GONE);
        }
        String name = item.getName();
        // The name must be non-empty, because charAt(0) throws on an empty string. The avatar
        // shows that first character upper-cased, so "delta" gives "D".
        String firstLetter = String.valueOf(name.charAt(0));
        firstLetter = firstLetter.toUpperCase();

        Log.e("Name", name + " " + firstLetter);

        int color = ColorPalette.DEFAULT.pickColor();
        LetterAvatar avatar = LetterAvatar.builder().build(firstLetter, color);

        holder.image.setImageDrawable(avatar);

        // These "0" defaults are what the card shows for any amount that could not be parsed.
        String budget = "0", budgetCrore = "0";
        // A budget without a dash is read as two whitespace-separated numbers; each one above 60
        // is formatted as it is, and each one of 60 or less goes through CommonUtils.scaleByPlace
        // first. "500000 900000" shows both amounts formatted directly.
        if (!item.getBudget().contains("-")) {
            // A missing second number or a non-numeric token throws inside this block; the catch
            // logs it and the card keeps what was set so far, so "500000" alone shows the first
            // amount and "0" for the second.
            try {

                String budgetArr[] = item.getBudget().split("\\s+");

                // amounts up to 60 are scaled before formatting
                firstBudgetAmount = Integer.parseInt(budgetArr[0]);
                if(firstBudgetAmount > 60) {
                    firstBudget = "₹" + CommonUtils.formatAmount(firstBudgetAmount);
                }else{
                    int firstAmnt = CommonUtils.scaleByPlace(firstBudgetAmount).intValue();
                    firstBudget = "₹" + CommonUtils.formatAmount(firstAmnt);
                }
                budget = firstBudget;

                secondBudgetAmount = Integer.parseInt(budgetArr[1]);
                if(secondBudgetAmount > 60) {
                    secondBudget = "₹" + CommonUtils.formatAmount(secondBudgetAmount);
                }else{
                    int secondAmnt = CommonUtils.scaleByPlace(secondBudgetAmount).intValue();
                    secondBudget = "₹" + CommonUtils.formatAmount(secondAmnt);
                }
                budgetCrore =secondBudget ;

                Log.e("budget", firstBudget  + "-" + firstBudgetAmount + "....." + budgetCrore + "-" + secondBudgetAmount);
            } catch (Exception e) {
                Log.e("Price", e.getMessage());
            }
        } else {
            // Rupee amounts, as the forms write them ("500000 900000 -") or as a dashed range
            // ("500000-900000", "500000 - 900000"): spaces and dashes both separate the two numbers.
            String budgetArr[] = item.getBudget().split("[\\s-]+");
            // This branch has no try, so a token that is not an int, or a budget with fewer than
            // two numbers, throws out of the bind; "500000 - 900000" gives budgetArr {"500000",
            // "900000"}.
            budgetCrore = "₹" + CommonUtils.formatAmount(Integer.parseInt(budgetArr[1]));
            budget = "₹" + CommonUtils.formatAmount(Integer.parseInt(budgetArr[0]));
        }
        holder.nameView.setText(item.getName());
        holder.squareFeetView.setText(item.getSqft());
        holder.propertyTypeView.setText(item.getProperty_type());
        // The card shows the pair as "first - second", each with the rupee sign.
        holder.budgetView.setText(budget + " - " + budgetCrore);
        holder.localityView.setText(item.getLocality() + " " + item.getcity());
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission; the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is written to preferences before LeadClickDetails starts, so it is
                // already stored when that screen opens.
                session.setSelectedUserId(item.getUser_id());
                Intent intent = new Intent(context, LeadClickDetails.class);
                intent.putExtra("name", item.getName());
                intent.putExtra("mobile", item.getMobile());
                intent.putExtra("email", item.getEmailid());
                intent.putExtra("property", item.getProperty());
                intent.putExtra("propertyType", item.getProperty_type());
                intent.putExtra("location", item.getLocality() + " " + item.getcity());
                intent.putExtra("propertyFor", item.getProperty_for());
                // Only the budget extra is guarded; the other extras are put even when their
                // values are null.
                if (item.getBudget() != null) {
                    intent.putExtra("budget", item.getBudget());
                }
                intent.putExtra("sqft", item.getSqft());

                context.startActivity(intent);
            }
        });

    }

    /**
     * Copies the new leads into both lists and drops any active filter, so the full set shows
     * until the next query.
     */
    public void updateLeads(List<LeadRequest> leads) {
        allLeads.clear();
        allLeads.addAll(leads);
        filteredLeads.clear();
        filteredLeads.addAll(leads);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredLeads.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching ignores case, and an empty query matches every lead because every
                // string contains "". For example, "man" matches a locality "Manor Road".
                String query = charSequence.toString();
                // A new list is built here, on the filter's worker thread; publishResults shows it.
                List<LeadRequest> filtered = new ArrayList<>();
                for (LeadRequest lead : allLeads) {
                    // A lead with no locality is matched on its name alone; getName() must be
                    // non-null for every lead.
                    if (lead.getLocality() == null) {
                        if (lead.getName().toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(lead);
                        }
                    } else {
                        if (lead.getName().toLowerCase().contains(query.toLowerCase())
                                || lead.getLocality().toLowerCase().contains(query.toLowerCase()))
                            filtered.add(lead);
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filter's new list becomes the shown list directly, and allLeads is left
                // untouched.
                filteredLeads = (List<LeadRequest>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the card's views, looked up once per inflated card.
     */
    class LeadViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView nameView;
        TextView squareFeetView;
        FloatingActionButton callButton;
        TextView propertyTypeView;
        TextView budgetView;
        TextView localityView;
        TextView createdView;

        public LeadViewHolder(View itemView) {
            super(itemView);

            // Replaces the adapter's context with the row's context; the click handlers then use
            // it to start activities.
            context = itemView.getContext();

            image = (ImageView) itemView.findViewById(R.id.image_view);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.squareFeetView = (TextView) itemView.findViewById(R.id.squarefeet);
            this.callButton = (FloatingActionButton) itemView.findViewById(R.id.mobile_no);
            this.propertyTypeView = (TextView) itemView.findViewById(R.id.propert_type);
            this.budgetView = (TextView) itemView.findViewById(R.id.budget);
            this.localityView = (TextView) itemView.findViewById(R.id.locality);
            this.createdView = (TextView) itemView.findViewById(R.id.createdMonth);
        }
    }
}
