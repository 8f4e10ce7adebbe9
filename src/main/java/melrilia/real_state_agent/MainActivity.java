/*
 * Hosts the signed-in app: a toolbar, a navigation drawer and a content frame whose fragment each
 * drawer item replaces. onCreate builds the drawer, shows the admin item only when a stored admin
 * e-mail id is set, and starts on HomeFragment. onNavigationItemSelected then swaps fragments,
 * opens the festival screen as its own activity, or signs out and hands over to Login.
 */
package melrilia.real_state_agent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.agentDetail.SearchLeadsFragment;
import melrilia.real_state_agent.disclaimer.DailySalesReportFragment;
import melrilia.real_state_agent.disclaimer.DisclaimerFragment;
import melrilia.real_state_agent.disclaimer.HomeFragment;
import melrilia.real_state_agent.disclaimer.VisitWebsiteFragment;

import app.auth.base.BaseAuthActivity;

/** The main screen: a toolbar, and a drawer whose items replace the screen in content_frame. */
public class MainActivity extends BaseAuthActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so every drawer selection can close it once handled.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon in the toolbar and opens or closes the drawer on tap;
        // syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        String adminEmailId = new PrefManager(this).getAdminEmailId();
        // The admin entry stays hidden when the stored id is "" or "0"; any other value shows it.
        navigationView.getMenu().findItem(R.id.admin).setVisible(!adminEmailId.equals("") && !adminEmailId.equals("0"));
        // Only on a fresh start: after recreation the fragment manager restores whatever was in
        // content_frame, and replacing it here would discard that screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
        }
    }

    @Override
    public void onAuthenticated() {
        // Called through BaseAuthActivity's sign-in callback; it delegates to that class's
        // checkAccessAndRoute with false.
        checkAccessAndRoute(false);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Stays null for the cases that open an activity, sign out or match no item, so the frame
        // and title are then left as they are.
        Fragment fragment = null;
        switch (item.getItemId()) {
            case R.id.admin:
                fragment = new AdminDashboardFragment();
                break;
            case R.id.agent:
                fragment = new SearchLeadsFragment();
                break;
            case R.id.home:
                fragment = new HomeFragment();
                break;
            case R.id.getdsr:
                fragment = new DailySalesReportFragment();
                break;
            case R.id.lead_property_dsr:
                fragment = new LeadPropertyDsrFragment();
                break;
            case R.id.lead_source_dsr:
                fragment = new LeadSourceDsrFragment();
                break;
            case R.id.rentRenewal:
                fragment = new RentRenewalFragment();
                break;
            case R.id.website:
                fragment = new VisitWebsiteFragment();
                break;
            case R.id.sub_plan:
                fragment = new PaymentPlansFragment();
                break;
            case R.id.nav_disclaimer:
                fragment = new DisclaimerFragment();
                break;
            case R.id.festive:
                // an admin uploads festival images; an agent browses them
                if (new PrefManager(this).getAdminEmailId().isEmpty()) {
                    // Reached only for an empty stored id; a "0" id, which hides the admin item,
                    // takes the activity branch.
                    fragment = new FestivalCalendarFragment();
                } else {
                    startActivity(new Intent(this, FestivalCalendarActivity.class));
                }
                break;
            case R.id.signout:
                // this screen starts Login itself, so its sign-in listener is not told
                FirebaseAuth.getInstance().removeAuthStateListener(this);
                FirebaseAuth.getInstance().signOut();
                new PrefManager(this).setLoggedIn(false);
                startActivity(new Intent(this, Login.class));
                // finish drops this screen from the back stack, so Back on Login does not return
                // to the drawer.
                finish();
                break;
        }
        if (fragment != null) {
            // The toolbar title follows the chosen item only when a fragment is shown.
            getSupportActionBar().setTitle(item.getTitle());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        // Runs for every item, sign-out included; returning true marks the item as selected in the
        // drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
