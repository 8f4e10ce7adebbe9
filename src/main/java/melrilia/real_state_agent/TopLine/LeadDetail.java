package melrilia.real_state_agent.TopLine;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.TopLine.lead.LeadBuyFragment;
import melrilia.real_state_agent.TopLine.lead.LeadRentFragment;
import melrilia.real_state_agent.Util.PrefManager;

/**
 * The buyer leads, in a Buy tab and a Rent tab. The fragments add the search and filter items to
 * the action bar; the filter item opens FilterOption.
 */
public class LeadDetail extends AppCompatActivity {

    private SelectionListener selectionListener;

    /** Set by the shown lead list. */
    public interface SelectionListener {
    }

    public void useListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Leads");
        showTabs(this, new String[]{"Buy", "Rent"}, new LeadBuyFragment(), new LeadRentFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Not a property list: FilterOption offers both categories and comes back here
        new PrefManager(this).setPropertyCategory("0");
    }

    /** Shows the fragments as tabs under the action bar, which gets an up button. */
    public static void showTabs(final AppCompatActivity activity, final String[] titles, final Fragment... fragments) {
        // This sets the content view itself. The layout must hold the viewpager and tabs ids, and
        // callers must not set another layout.
        activity.setContentView(R.layout.activity_tabs);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        // titles and fragments are matched by index and must have the same length. After
        // recreation, FragmentPagerAdapter reuses the fragments the manager restored; the new
        // instances passed in are not shown.
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) activity.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /** Up closes the screen; the filter item opens the filter screen. */
    public static boolean onListItemSelected(AppCompatActivity activity, MenuItem item) {
        // Returns true when the item was handled, so the caller skips super.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // The filter item is added to the action bar by the list fragments.
        if (item.getItemId() == R.id.action_filter) {
            activity.startActivity(new Intent(activity, FilterOption.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onListItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
