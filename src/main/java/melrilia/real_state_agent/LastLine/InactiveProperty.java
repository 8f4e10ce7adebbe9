/*
 * Lists the user's inactive properties on ProposedAmnt's screen, replacing its record loading with
 * one that reads property entries into a PropertyAdapter. A live listener on AllProperty/<userId>
 * rebuilds the properties list on every change and passes it to the adapter, which was built on
 * that same list.
 */
package melrilia.real_state_agent.LastLine;

import melrilia.real_state_agent.FourthLine.ProposedAmnt;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.PropertyAdapter;
import melrilia.real_state_agent.fragments.PropertyFragment;
import melrilia.real_state_agent.model.PropertyLead;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's properties switched inactive (AllProperty entries whose active holds "no"), as
 * property rows.
 */
public class InactiveProperty extends ProposedAmnt {
    private final List<PropertyLead> properties = new ArrayList<>();

    public InactiveProperty() {
        title = "Inactive Property";
        node = "AllProperty";
    }

    @Override
    protected void loadRecords() {
        // The adapter gets the same list object that the listener refills, so updateList receives
        // the list it already holds.
        final PropertyAdapter adapter = new PropertyAdapter(this, properties, false, new PropertyFragment.PropertyActionListener() {
        });
        ((RecyclerView) findViewById(R.id.followup_detail)).setAdapter(adapter);
        FirebaseDatabase.getInstance().getReference(node).child(new PrefManager(this).getUserId())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The list is cleared first, so each snapshot replaces the rows instead of
                        // adding to the previous ones.
                        properties.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            // The "count" child is skipped because it is not a property.
                            // String.valueOf turns a missing active into "null", which does not
                            // contain "no", so such entries are left out. contains matches "no"
                            // anywhere in the value, for example "no" or "none".
                            if (!child.getKey().equals("count") && String.valueOf(child.child("active").getValue()).contains("no")) {
                                PropertyLead property = child.getValue(PropertyLead.class);
                                // The entry's database key is kept on the object, since the stored
                                // value does not carry it.
                                property.setUser_key(child.getKey());
                                for (DataSnapshot image : child.child("images").getChildren()) {
                                    // Called once for each child under images, in snapshot order.
                                    property.setImagesUrl(image.getValue(String.class));
                                }
                                properties.add(property);
                            }
                        }
                        adapter.updateList(properties);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }
}
