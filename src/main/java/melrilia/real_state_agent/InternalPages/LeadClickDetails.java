package melrilia.real_state_agent.InternalPages;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import melrilia.real_state_agent.TopLine.LeadDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.fragments.FollowUpFragment;
import melrilia.real_state_agent.fragments.FollowUpHistoryFragment;
import melrilia.real_state_agent.fragments.LeadDetailFragment;
import melrilia.real_state_agent.fragments.PropertyFragment;

/**
 * One buyer lead: its details, a follow-up call, its follow-up history and the properties that
 * match it. The action bar shows the lead's name and what it wants.
 */
public class LeadClickDetails extends AppCompatActivity implements LeadDetailFragment.OnLeadSavedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs find the lead by the e-mail and record calls under its name and mobile
        PrefManager session = new PrefManager(this);
        session.setLeadEmail(getIntent().getStringExtra("email"));
        session.setLeadName(getIntent().getStringExtra("name"));
        session.setLeadPhone(getIntent().getStringExtra("mobile"));
        super.onCreate(savedInstanceState);
        LeadDetail.showTabs(this, new String[]{"Details", "Follow Up", "History", "Properties"},
                new LeadDetailFragment(), new FollowUpFragment(), new FollowUpHistoryFragment(), new PropertyFragment());
        show(getIntent().getStringExtra("name"), getIntent().getStringExtra("propertyType"), getIntent().getStringExtra("budget"),
                getIntent().getStringExtra("property"), getIntent().getStringExtra("propertyFor"), getIntent().getStringExtra("location"));
    }

    private void show(String name, String type, String budget, String property, String propertyFor, String location) {
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setSubtitle(propertyFor + " " + type + " " + property + ", " + location
                + (budget != null ? ", " + budget : ""));
    }

    @Override
    public void onLeadSaved(String name, String type, String budget, String property, String propertyFor, String locality, String city) {
        show(name, type, budget, property, propertyFor, locality + " " + city);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return LeadDetail.onListItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
