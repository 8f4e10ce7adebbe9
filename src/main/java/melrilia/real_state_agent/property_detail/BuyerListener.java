/*
 * Handles each snapshot of the current user's buyer leads. It rebuilds the fragment's lead list
 * from the children that pass the location filter and the purpose and type checks, then closes the
 * loading dialog and refreshes the adapter and empty view. It reaches the fragment and dialog
 * through the ProfileListener that created it, and shares the fragment's leads list with the
 * adapter.
 */
package melrilia.real_state_agent.property_detail;

import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.model.LeadRequest;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class BuyerListener implements ValueEventListener {
       private int minBudget;
       private int maxBudget;
       final ProfileListener listener;

        BuyerListener(ProfileListener profileListener) {
            this.listener = profileListener;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Cleared first because the listener fires again on every change, and rebuilding
            // without this would duplicate leads.
            this.listener.fragment.leads.clear();
            for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                Log.e("USER_ID", userSnapshot.getKey());
                // A child keyed "count" is not a lead and is skipped.
                if(!String.valueOf(userSnapshot.getKey()).equals("count")) {
                    LeadRequest lead = userSnapshot.getValue(LeadRequest.class);
                    // Leads without a budget are dropped even when their location matches.
                    if (this.listener.fragment.matchesFilter(lead) != 0 && lead.getBudget() != null) {
                        String budget = lead.getBudget();
                        if (budget != null) {
                            // Both formats need at least two integer tokens. Otherwise parsing
                            // throws and the callback stops before the list or dialog is updated.
                            // Example: "90 60" gives minBudget 60 and maxBudget 90. A dashed budget
                            // ("20 30 -" as saved, or "20-30", "20 - 30") splits at spaces and dashes.
                            if (budget.contains("-")) {
                                String[] split = budget.split("[\\s-]+");
                                Integer.parseInt(split[1]);
                                Integer.parseInt(split[0]);
                            } else {
                                String[] budgetValue = budget.split("\\s+");
                                minBudget = Integer.parseInt(budgetValue[1]);
                                if (minBudget <= 60) {
                                    CommonUtils.scaleByPlace(minBudget).intValue();

                                }
                                maxBudget = Integer.parseInt(budgetValue[0]);
                                if (maxBudget <= 60) {
                                    CommonUtils.scaleByPlace(maxBudget).intValue();
                                }

                            }
                        }
                        // The saved profile budget is read as its first number, so a range in the
                        // leads' format parses too; an absent one is skipped.
                        if (this.listener.fragment.budget != null) {
                            Integer.parseInt(this.listener.fragment.budget.split("[\\s-]+")[0]);
                        }
                        // A lead wanting to Buy is compared as "Sell", any other as "Rent", and
                        // that word must contain the profile's purpose; the lead's type must
                        // contain the profile's type. Example: a "Buy" lead matches a profile
                        // purpose of "Sell" but not "Rent".
                        if ((lead.getProperty_for().contains("Buy") ? "Sell" : "Rent").contains(this.listener.fragment.propertyFor) && lead.getProperty_type().contains(this.listener.fragment.propertyType)) {
                            // The child's key is copied into the lead as its user id.
                            lead.setUser_id(userSnapshot.getKey());
                            this.listener.fragment.leads.add(lead);
                        }
                    }
                }
            }
            // Closes the dialog ProfileListener was given, after the whole snapshot is processed.
            this.listener.dialog.dismiss();

            this.listener.fragment.adapter.updateLeads(this.listener.fragment.leads);
            // The empty view shows only when no lead passed.
            if (this.listener.fragment.leads.size() > 0) {
                this.listener.fragment.emptyView.setVisibility(View.GONE);
            } else {
                this.listener.fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    }
