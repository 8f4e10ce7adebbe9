/*
 * Shows one agent's profile and lets the user reach that agent by phone, SMS, WhatsApp or email.
 * onCreate inflates the layout, binds views, reads the AgentAccount passed in the launching
 * Intent, then wires the contact buttons, the toolbar and the profile fields. Last, it hands the
 * agent's email and name to a PrefManager and fills a ViewPager with two property fragments, whose
 * tab titles come from TabPagerAdapter and whose tab text is restyled with a bundled font. Every
 * contact action reads the agent field at click time.
 */
package melrilia.real_state_agent.agentDetail;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.AgentAccount;

import lib.avatar.drawable.color.ColorPalette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AgentDetailActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Starts as an empty AgentAccount and is replaced by the Intent extra when one is present;
     * every later step reads it.
     */
    private AgentAccount agent;
    private FloatingActionButton mobileButton, messageButton, emailButton, whatsappButton;
    private TextView nameView, emailView, mobileView, cityView, firstLetterView;
    private CardView cardFirstLetter;
    private Context context;
    private PrefManager sessionManager;

    /**
     * tabLayout's first child holds one view per tab. The loop sets the typeface on each TextView
     * directly inside a tab, so it only has an effect once the tabs exist.
     */
    private void applyFontToTabs() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dosis_bold.ttf"));
                }
            }
        }
    }

    /**
     * Keeps the default AgentAccount from onCreate when there is no Intent or no "Agent_detail"
     * extra.
     */
    private void readAgentFromIntent() {
        if (getIntent() != null && getIntent().getSerializableExtra("Agent_detail") != null) {
            agent = (AgentAccount) getIntent().getSerializableExtra("Agent_detail");
        }
    }

    @SuppressLint("NewApi")
    private void setupToolbarAndDetails() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws if setSupportActionBar left no action bar, instead of failing later on setTitle.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Agent Details");
        // The toolbar's up arrow closes this activity and returns to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameView.setText(agent.getName());
        emailView.setText(agent.getEmail().replaceAll("_", "\\."));
        mobileView.setText(agent.getMobile());
        cityView.setText(agent.getCity());
        // The avatar shows the upper-cased first character of the name, so "ravi" gives "R".
        String firstLetter = String.valueOf(agent.getName().charAt(0)).toUpperCase();
        firstLetterView.setText(firstLetter);

        // The avatar card takes its background from a colour chosen by the avatar library's
        // default palette.
        int color = ColorPalette.DEFAULT.pickColor();
        cardFirstLetter.setCardBackgroundColor(color);
    }

    /**
     * Must run after setContentView, because each lookup searches the activity_agent_detail
     * layout.
     */
    private void bindViews() {
        cardFirstLetter = findViewById(R.id.cardFirstLetter);
        firstLetterView = findViewById(R.id.firstLetter);
        LinearLayout llChild = findViewById(R.id.llChild);
        nameView = findViewById(R.id.tvUserName);
        emailView = findViewById(R.id.tvEmailId);
        mobileView = findViewById(R.id.tvMobileNum);
        cityView = findViewById(R.id.tvLocation);
        final TextView expiredAtView = findViewById(R.id.tvExpiredAt);
        LinearLayout fabLayout = findViewById(R.id.fab);
        final TextView connectionView = findViewById(R.id.tvConnection);
        final CardView cardView = findViewById(R.id.cbMain);
        viewPager = findViewById(R.id.viewpager);

        mobileButton = findViewById(R.id.mobile_no);
        messageButton = findViewById(R.id.message);
        emailButton = findViewById(R.id.email);
        whatsappButton = findViewById(R.id.whatsapp);
    }

    /**
     * The listeners read agent only when clicked, so they use whatever readAgentFromIntent stored.
     */
    private void setupContactActions() {
        mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", agent.getMobile(), null));
                startActivity(intent);
            }
        });

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An "sms:" URI addresses the message to the agent's mobile, and the body starts
                // empty.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + agent.getMobile()));
                sendIntent.putExtra("sms_body", "");
                startActivity(sendIntent);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The link is built from a fixed "+91" prefix, the stored mobile number and a
                    // preset greeting.
                    String original_url = "https://api.whatsapp.com/send?phone=+91" + agent.getMobile() + "&text=Hello Sir";
                    String api_url = original_url + URLEncoder.encode("", "UTF-8");
                    intent.setPackage("com.whatsapp");
                    intent.setData(Uri.parse(api_url));
                    // Restricted to the com.whatsapp package. If nothing can handle the intent,
                    // the click does nothing.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the intent is logged and the click is
                    // dropped.
                    Log.e("Exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type limits the chooser to apps that send email.
                intent.setType("message/rfc822");
                // The recipient uses the same underscore-to-dot conversion as the displayed email.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{agent.getEmail().replaceAll("_", "\\.")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "(From Application)");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });
    }

    /**
     * The first tab holds PropertyListFragment ("Residential Property") and the second holds
     * PropertyRentFragment ("Commercial Property").
     */
    private void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PropertyListFragment(), "Residential Property");
        adapter.addFragment(new PropertyRentFragment(), "Commercial Property");

        // Stored before the adapter is set. PropertyRentFragment and PropertyAdapter read
        // getAgentEmail and getAgentName from their own PrefManager when they build views.
        sessionManager.setAgentEmail(agent.getEmail());
        sessionManager.setAgentName(agent.getName());

        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, which creates the tab views that applyFontToTabs walks.
        applyFontToTabs();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_detail);
        // bindViews runs first because setupContactActions and setupToolbarAndDetails use the
        // fields it fills.
        bindViews();
        context = this;
        sessionManager = new PrefManager(this);
        // readAgentFromIntent overwrites this default only when the extra exists.
        agent = new AgentAccount();
        readAgentFromIntent();
        setupContactActions();
        setupToolbarAndDetails();
        // Needs sessionManager and agent, so it runs after both are set.
        setupViewPager();
    }

    /**
     * fragments and titles are parallel lists. addFragment appends to both, so index i gives tab
     * i's fragment and title, and the count is the number of fragments added.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to getCount() - 1, which the pager guarantees.
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
