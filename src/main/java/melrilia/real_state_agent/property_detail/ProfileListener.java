/*
 * Scans the children of the user's AllProperty node for one whose emailid equals the saved lead
 * email. That entry's fields become the fragment's filter values, and a BuyerListener is attached
 * to the user's BuyersDetail node.
 */
package melrilia.real_state_agent.property_detail;

import android.app.ProgressDialog;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;
import java.util.Objects;

/** Reads the current user's saved requirements, then loads the buyers to match against them. */
class ProfileListener implements ValueEventListener {
        final LeadMatchingFragment fragment;
        /**
         * Passed on so BuyerListener can close it once leads are shown.
         */
        final ProgressDialog dialog;

        ProfileListener(LeadMatchingFragment fragment, ProgressDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
            while (it.hasNext()) {
                DataSnapshot userSnapshot = it.next();
                // String.valueOf turns a missing value into the text "null".
                String leadEmail = String.valueOf(userSnapshot.child("emailid").getValue());
                if (this.fragment.sessionManager.getLeadEmail().equals(leadEmail)) {
                    this.fragment.country = String.valueOf(userSnapshot.child("country").getValue());
                    // Objects.toString with a null default keeps an absent area, locality, budget
                    // or pincode as null, which matchesFilter and the budget check test for.
                    this.fragment.area = Objects.toString(userSnapshot.child("area").getValue(), null);
                    this.fragment.subLocality1 = String.valueOf(userSnapshot.child("sublocalitty_1").getValue());
                    this.fragment.subLocality2 = String.valueOf(userSnapshot.child("sublocalitty_2").getValue());
                    this.fragment.locality = Objects.toString(userSnapshot.child("locality").getValue(), null);
                    this.fragment.budget = Objects.toString(userSnapshot.child("budget").getValue(), null);
                    this.fragment.propertyFor = String.valueOf(userSnapshot.child("propert_for").getValue());
                    this.fragment.property = String.valueOf(userSnapshot.child("property").getValue());
                    this.fragment.propertyType = String.valueOf(userSnapshot.child("property_type").getValue());
                    this.fragment.pincode = Objects.toString(userSnapshot.child("pincode").getValue(), null);
                    // Runs for every matching child on every update of this node, and each run
                    // attaches another BuyerListener to the same buyer node.
                    this.fragment.buyersRef.child(this.fragment.sessionManager.getUserId()).addValueEventListener(new BuyerListener(this));
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    }
