package melrilia.real_state_agent.InternalPages;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import melrilia.real_state_agent.TopLine.LeadDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.PropertyLead;
import melrilia.real_state_agent.property_detail.LeadMatchingFragment;
import melrilia.real_state_agent.property_detail.PropertyDetailFragment;

/**
 * One seller property: its details (edit, active switch, photos) and the buyer leads that match it.
 */
public class PropertyClickDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs find the property by the seller's e-mail and its photos under its category
        PropertyLead property = (PropertyLead) getIntent().getSerializableExtra("property");
        PrefManager session = new PrefManager(this);
        session.setLeadEmail(getIntent().getStringExtra("email"));
        // Set before super.onCreate so tabs restored during it read this property's e-mail and
        // category.
        session.setPropertyCategory(property.getProperty());
        super.onCreate(savedInstanceState);
        LeadDetail.showTabs(this, new String[]{"Details", "Matching Leads"}, new PropertyDetailFragment(), new LeadMatchingFragment());
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        // Reads, for example, "Rent Flat, Locality".
        getSupportActionBar().setSubtitle(property.getPropert_for() + " " + property.getProperty_type() + ", " + property.getLocality());
    }

    // The image picker returns its result to the activity that started it: hand it to the details tab
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every PropertyDetailFragment gets every result, so checking the request code is left
            // to it.
            if (fragment instanceof PropertyDetailFragment) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return LeadDetail.onListItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
