/*
 * Shows an admin the agents registered under their account, with each agent's subscription state,
 * and lets them add, edit, subscribe or contact selected agents. onCreateView wires the views and
 * adapter, then loadAgents reads every agent record and, for each one belonging to the logged-in
 * admin, calls loadSubscription, which marks the agent subscribed or not and appends it to the
 * shared agents list. The agents list is the same object the adapter displays, so every mutation
 * is followed by notifyDataSetChanged. A toolbar menu toggles a chat mode in which agents can be
 * selected and messaged by email, SMS or WhatsApp.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.Subscription.utils.SubscriptionNavigator;
import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.Subscription;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdminDashboardFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    private RecyclerView usersList;
    private FloatingActionButton addAgentButton;
    private FloatingActionMenu fabMenu;
    private TextView totalAgentText;
    private TextView userNameText;
    private TextView emailText;
    private TextView mobileText;
    private CardView mainCard;
    private Toolbar toolbar;
    private TextView whatsappText;
    private TextView messageText;
    private TextView mailText;

    private RelativeLayout addUserLayout;
    private LinearLayout chatLayout;

    private Context context;
    private melrilia.real_state_agent.Util.PrefManager session;
    private ProgressDialog progressDialog;
    private FirebaseDatabase database;
    private DatabaseReference dbReference;
    /**
     * Shared by formatDate and isSubscriptionActive; the two must agree so a formatted expiry can
     * be parsed back.
     */
    private String dateFormatPattern = "dd-MM-yyyy";

    /**
     * Owned by this fragment but also handed to the adapter, so it is filled in place and never
     * replaced.
     */
    private List<AgentAccount> agents;
    private melrilia.real_state_agent.adapter.UserAdapter agentAdapter;

    public AdminDashboardFragment() {
    }

    /**
     * Compares at day granularity: today is formatted to the pattern and reparsed, dropping the
     * time of day. The result is true only when the expiry day is strictly after today, so an
     * expiry that falls on the current day counts as inactive.
     */
    private boolean isSubscriptionActive(String expiryDate) {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormatPattern);
        String formattedDate = formatter.format(currentDate);
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = formatter.parse(expiryDate);
            date2 = formatter.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("date1_date2", date1 + "........." + date2 + "...." + date1.after(date2));
        return date1.after(date2);
    }

    /**
     * Reads the whole "subscriptions" node once, three levels deep, and matches the middle-level
     * keys against the agent's email. Every matching record overwrites the subscribed flag and
     * expiry, so the last child in iteration order decides the agent's state. The agent is
     * appended to the list whether or not a match was found.
     */
    private void loadSubscription(final melrilia.real_state_agent.model.AgentAccount agentAccount) {
        dbReference = database.getReference("subscriptions");
        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot postSnapshot1 : postSnapshot.getChildren()) {
                        // With no logged-in session no record is matched, and the agent is still
                        // added with whatever subscription state it already carried.
                        if (session.isLoggedIn()) {
                            if (postSnapshot1.getKey().equals(agentAccount.getEmail())) {
                                for (DataSnapshot postSnapshot2 : postSnapshot1.getChildren()) {
                                    Subscription subscription = postSnapshot2.getValue(Subscription.class);
                                    if (subscription != null && String.valueOf(subscription.getExpiresAt()) != null) {
                                        // The stored expiry is treated as epoch milliseconds: it
                                        // is turned into a day string, which isSubscriptionActive
                                        // then parses back.
                                        if (isSubscriptionActive(formatDate(Long.parseLong(String.valueOf(subscription.getExpiresAt()))))) {
                                            agentAccount.setSubscribed(true);
                                            agentAccount.setExpiredAt(String.valueOf(subscription.getExpiresAt()));
                                        } else {
                                            agentAccount.setSubscribed(false);
                                            agentAccount.setExpiredAt(String.valueOf(subscription.getExpiresAt()));
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Runs once per loadSubscription call, so the visible count grows as each agent's
                // subscription read returns.
                agents.add(agentAccount);
                totalAgentText.setText(String.valueOf(agents.size()));
                agentAdapter.notifyDataSetChanged();
                // Each agent's read dismisses the dialog, so it closes as soon as the first of
                // several reads returns.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Clearing before inflating lets this run on every onResume without stacking duplicate menu
     * items on the toolbar, which is shared with the host activity.
     */
    private void setupToolbarMenu() {
        toolbar.getMenu().clear();
        if (toolbar.getMenu() != null) {
            toolbar.inflateMenu(R.menu.main);
        }
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Shows a non-cancelable dialog that is dismissed either by onCancelled, by the no-match
     * branch below, or later by loadSubscription.
     */
    private void loadAgents() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The session keeps the admin email with underscores; they are turned back into dots only
        // for display, while comparisons below use the stored form.
        emailText.setText(session.getAdminEmailId().replaceAll("_", "\\."));
        // Walks the "Subscription1" node two levels deep; each leaf is one account record.
        dbReference = database.getReference("Subscription1");
        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
            // Records whether any agent was handed to loadSubscription, since only then does
            // another callback dismiss the dialog.
            private boolean found = false;

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot agentSnapshot : postSnapshot.getChildren()) {
                        AgentAccount agentAccount = agentSnapshot.getValue(AgentAccount.class);
                        if (agentAccount.getEmail() != null) {
                            // The admin's own record supplies the name and mobile shown in the
                            // header card.
                            if (agentAccount.getEmail().equals(session.getAdminEmailId())) {
                                userNameText.setText(agentAccount.getName());
                                mobileText.setText(agentAccount.getMobile());
                            }
                            // An agent belongs to this admin when its admin field equals the
                            // admin's stored email; such agents reach the list only through
                            // loadSubscription.
                            if (agentAccount.getAdmin() != null && agentAccount.getAdmin().equals(session.getAdminEmailId())) {
                                loadSubscription(agentAccount);
                                found = true;
                            }
                        }
                    }
                }
                // No agent of this admin: loadSubscription will not dismiss the dialog
                if (!found) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Callback positions are indexes into agents, which stays valid because the adapter shows that
     * same list.
     */
    private void setupAdapter() {
        agentAdapter = new melrilia.real_state_agent.adapter.UserAdapter(context,
                agents, new AgentActionListener() {
            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                // Selection is kept on the model, so the mail, SMS and WhatsApp handlers read it
                // straight from agents.
                agents.get(position).setUserSelected(isSelected);

            }

            @Override
            public void onHomeClicked(int position) {
                // The position is not used; any row's home action opens the same screen.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onSubscribeClicked(int position) {
                // The chosen agent's email is stored in the session before the subscription screen
                // opens, so that screen can tell whom the purchase is for.
                session.setSubscriptionUser(agents.get(position).getEmail());
                SubscriptionNavigator.openSubscriptions(requireActivity(), 1);
            }

            @Override
            public void onEditClicked(int position) {
                Intent intent = new Intent(context, Register.class);
                intent.putExtra("Screen_type", "edit_agent");
                intent.putExtra("user_detail", (Serializable) agents.get(position));
                // Uses request code 201, the same as the add button, so onActivityResult reloads
                // the list after either screen.
                startActivityForResult(intent, 201);
            }
        });
        usersList.setLayoutManager(new LinearLayoutManager(context));
        usersList.setAdapter(agentAdapter);
    }


    /**
     * Needs context to be set already, which onAttach does before onCreateView runs.
     */
    private void bindViews(View view) {
        usersList = (RecyclerView) view.findViewById(R.id.rvUsers);
        addAgentButton = (FloatingActionButton) view.findViewById(R.id.fabAddAgent);
        fabMenu = view.findViewById(R.id.fab);
        totalAgentText = view.findViewById(R.id.totalAgent);
        userNameText = view.findViewById(R.id.tvUserName);
        emailText = view.findViewById(R.id.tvEmailId);
        mobileText = view.findViewById(R.id.tvMobileNum);
        mainCard = view.findViewById(R.id.cbMain);
        addUserLayout = view.findViewById(R.id.rl_addUser);
        chatLayout = view.findViewById(R.id.llChat);
        whatsappText = view.findViewById(R.id.tvWhatsapp);
        messageText = view.findViewById(R.id.tvMessage);
        mailText = view.findViewById(R.id.tvMail);
        addAgentButton.setLabelText("Add User");
        addAgentButton.setColorNormal(ContextCompat.getColor(context, R.color.colorPrimary));
        addAgentButton.setColorPressed(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    private void setupClickListeners() {

        addAgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Register.class);
                intent.putExtra("Screen_type", "Add_agent");
                intent.putExtra("Admin_id", session.getAdminEmailId());
                startActivityForResult(intent, 201);
            }
        });

        mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.setUserId(session.getAdminEmailId());
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        });

        mailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collects each selected agent's email, with underscores turned into dots, joined
                // by commas. The string is split on commas again below, so two selected agents
                // give a two-element recipient array.
                String emailString = null;
                for (int ctr = 0; ctr < agents.size(); ctr++) {
                    if (agents.get(ctr).isUserSelected()) {
                        if (emailString == null)
                            emailString = agents.get(ctr).getEmail().replaceAll("_", "\\.");
                        else
                            emailString = emailString + "," + agents.get(ctr).getEmail().replaceAll("_", "\\.");
                    }
                }
                // A null string means no agent is selected.
                if (emailString == null) {
                    Toast.makeText(context, "Please select User.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, emailString.split(","));
                    i.putExtra(Intent.EXTRA_SUBJECT, "");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "No Apps available.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        messageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selected mobiles are joined with semicolons into one "address" extra; three
                // selected agents give three numbers separated by two semicolons.
                String numberString = null;
                for (int ctr = 0; ctr < agents.size(); ctr++) {
                    if (agents.get(ctr).isUserSelected()) {
                        if (numberString == null)
                            numberString = agents.get(ctr).getMobile();
                        else
                            numberString = numberString + ";" + agents.get(ctr).getMobile();
                    }
                }
                if (numberString == null) {
                    Toast.makeText(context, "Please select User.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("smsto:"));
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", numberString);
                    smsIntent.putExtra("sms_body", "Enter your Sms here..");

                    try {
                        startActivity(smsIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Sms not send", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        whatsappText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNumber = null;

                // Builds the same semicolon-joined string as the SMS handler; a semicolon in the
                // result means more than one agent is selected, which this action refuses.
                for (int ctr = 0; ctr < agents.size(); ctr++) {
                    if (agents.get(ctr).isUserSelected()) {
                        if (phoneNumber == null)
                            phoneNumber = agents.get(ctr).getMobile();
                        else
                            phoneNumber = phoneNumber + ";" + agents.get(ctr).getMobile();
                    }
                }
                if (phoneNumber == null) {
                    Toast.makeText(context, "Please select User.", Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.contains(";")) {
                    Toast.makeText(context, "Please select one User at a time.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        Intent i = new Intent(Intent.ACTION_VIEW);

                        // The fixed prefix is placed before the stored mobile, and the encoded
                        // empty string adds nothing to the URL.
                        String url = "https://api.whatsapp.com/send?phone=" + "+91" + "" + phoneNumber + URLEncoder.encode("", "UTF-8");
                        i.setPackage("com.whatsapp");
                        i.setData(Uri.parse(url));
                        // When WhatsApp cannot handle the intent, nothing is started and no
                        // message is shown.
                        if (i.resolveActivity(packageManager) != null) {
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Turns epoch milliseconds into a day string in dateFormatPattern, using the device's default
     * time zone.
     */
    private String formatDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        String pattern = sdf.format(calendar.getTime());
        return pattern;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 201 comes from both the add and edit launches.
        if (requestCode == 201) {
            if (resultCode == 0) {
                // Clearing first is needed because loadAgents only appends; without it every agent
                // would appear twice after a reload.
                agents.clear();
                loadAgents();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_dashboard, container, false);

        // The list, database and session must exist before bindViews, setupAdapter and loadAgents
        // run, since all three use them.
        agents = new ArrayList<>();
        database = FirebaseDatabase.getInstance();
        session = new melrilia.real_state_agent.Util.PrefManager(context);

        // The toolbar belongs to the host activity, not to this fragment's layout.
        toolbar = requireActivity().findViewById(R.id.toolbar);
        setupToolbarMenu();

        bindViews(view);
        // Must follow bindViews, because the adapter is attached to usersList, and must precede
        // loadAgents, whose callbacks notify the adapter.
        setupAdapter();
        setupClickListeners();
        loadAgents();

        return view;
    }



    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_chat) {

            item.setVisible(false);
            toolbar.getMenu().findItem(R.id.action_cancel).setVisible(true);
            for (int c = 0; c < agents.size(); c++) {
                agents.get(c).setChatEnable(true);
            }

            chatLayout.setVisibility(View.VISIBLE);
            addUserLayout.setVisibility(View.GONE);
            agentAdapter.notifyDataSetChanged();
            return true;
        } else {
            item.setVisible(false);
            toolbar.getMenu().findItem(R.id.action_chat).setVisible(true);
            chatLayout.setVisibility(View.GONE);
            addUserLayout.setVisibility(View.VISIBLE);

            for (int c = 0; c < agents.size(); c++) {
                agents.get(c).setChatEnable(false);
                agents.get(c).setUserSelected(false);
            }
            agentAdapter.notifyDataSetChanged();
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbarMenu();
        toolbar.getMenu().findItem(R.id.action_chat).setVisible(true);
        chatLayout.setVisibility(View.GONE);
        addUserLayout.setVisibility(View.VISIBLE);

        for (int c = 0; c < agents.size(); c++) {
            agents.get(c).setChatEnable(false);
            agents.get(c).setUserSelected(false);
        }
        agentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Clears the menu because the toolbar is shared with the activity, and other screens
        // should not show this fragment's items.
        super.onStop();
        fabMenu.close(true);
        toolbar.getMenu().clear();
    }

    /**
     * Implemented in setupAdapter and handed to the adapter; every position it reports is an index
     * into agents.
     */
    public interface AgentActionListener {
        void onSelectionChanged(int position, boolean isSelected);

        void onHomeClicked(int position);

        void onSubscribeClicked(int position);

        void onEditClicked(int position);
    }


}
