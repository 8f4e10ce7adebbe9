package melrilia.real_state_agent.InternalPages;

import android.content.Intent;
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
        // Stored before super.onCreate, so tabs restored during it already find this lead in the
        // session.
        session.setLeadEmail(getIntent().getStringExtra("email"));
        session.setLeadName(getIntent().getStringExtra("name"));
        session.setLeadPhone(getIntent().getStringExtra("mobile"));
        super.onCreate(savedInstanceState);
        LeadDetail.showTabs(this, new String[]{"Details", "Follow Up", "History", "Properties"},
                new LeadDetailFragment(), new FollowUpFragment(), new FollowUpHistoryFragment(), new PropertyFragment());
        Intent lead = getIntent();
        // Same order as onLeadSaved: what the lead wants, type, property, place, budget.
        show(lead.getStringExtra("name"), lead.getStringExtra("propertyFor"), lead.getStringExtra("propertyType"),
                lead.getStringExtra("property"), lead.getStringExtra("location"), lead.getStringExtra("budget"));
    }

    // The name as title; what the lead wants, where and for how much (the parts known) as subtitle
    private void show(String name, String... details) {
        getSupportActionBar().setTitle(name);
        StringBuilder subtitle = new StringBuilder();
        for (String detail : details) {
            // Null parts are skipped, so a missing extra leaves no stray comma: "Buy", null,
            // "Flat" reads "Buy, Flat".
            if (detail != null) subtitle.append(subtitle.length() > 0 ? ", " : "").append(detail);
        }
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public void onLeadSaved(String name, String type, String budget, String property, String propertyFor, String locality, String city) {
        // Locality and city form one part of the subtitle.
        show(name, propertyFor, type, property, locality + " " + city, budget);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The default handling runs only when LeadDetail does not take the item.
        return LeadDetail.onListItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
