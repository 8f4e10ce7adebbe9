/*
 * Shows RentPropertyFragment in the property-list layout under an up-enabled action bar, and holds
 * the shared category preference at "Commercial Property" on create and on each resume.
 */
package melrilia.real_state_agent.TopLine;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.TopLine.rentals.RentPropertyFragment;
import melrilia.real_state_agent.Util.PrefManager;

/**
 * The agent's commercial rental properties; the category set here is the one the list and the filter
 * screen read.
 */
public class CommercialDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, which can restore the saved fragment, so that fragment
        // finds the category already set.
        new PrefManager(this).setPropertyCategory("Commercial Property");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Commercial Property");
        // On recreation the fragment manager restores the earlier fragment; adding one again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RentPropertyFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens write the same key (LeadDetail sets "0" on resume), so it is put back
        // whenever this screen returns.
        new PrefManager(this).setPropertyCategory("Commercial Property");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return LeadDetail.onListItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
