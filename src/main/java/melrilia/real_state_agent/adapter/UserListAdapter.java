/*
 * Lists agent accounts in a searchable RecyclerView, keeping the full list in allUsers and the
 * rows shown in filteredUsers. setUsers replaces both lists, and the Filter narrows filteredUsers
 * by a case-insensitive match on name or city. Each row shows contact details, an active switch,
 * an expiry line and a letter avatar, plus buttons for dialer, SMS, WhatsApp and email. Connect
 * taps and card taps go to the SearchLeadsFragment ItemActionListener as the bound position, which
 * indexes filteredUsers.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.model.AgentAccount;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lib.avatar.drawable.color.ColorPalette;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> implements Filterable {

    /**
     * The unfiltered source that every filter run searches; only setUsers changes it.
     */
    private List<AgentAccount> allUsers;
    /**
     * The rows on screen; publishResults swaps in a new list, so it does not always stay the
     * instance created here.
     */
    private List<AgentAccount> filteredUsers = new ArrayList<>();
    private Context context;
    private melrilia.real_state_agent.agentDetail.SearchLeadsFragment.ItemActionListener listener;

    public UserListAdapter(Context context, melrilia.real_state_agent.agentDetail.SearchLeadsFragment.ItemActionListener listener) {
        this.allUsers = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_users, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {
        holder.childLayout.setVisibility(View.VISIBLE);

        holder.nameView.setText(filteredUsers.get(position).getName());
        holder.emailView.setText(filteredUsers.get(position).getEmail().replaceAll("_", "\\."));
        holder.mobileView.setText(filteredUsers.get(position).getMobile());
        // A missing active status shows the switch on; otherwise it is on only for the string "1".
        if (filteredUsers.get(position).getActiveStatus() != null) {
            holder.activeSwitch.setChecked(filteredUsers.get(position).getActiveStatus().equals("1"));
        } else {
            holder.activeSwitch.setChecked(true);
        }
        // The createdAt view shows the user's city.
        holder.createdAtView.setText(filteredUsers.get(position).getCity());
        // Rows with an expiry date show it, in one colour for subscribed users and another for
        // unsubscribed ones.
        if (filteredUsers.get(position).getExpiredAt() != null) {
            if (filteredUsers.get(position).isSubscribed()) {
                holder.expiredAtView.setText("Expired At- " + CommonUtils.formatTimestamp(String.valueOf(filteredUsers.get(position).getExpiredAt())));
                holder.expiredAtView.setVisibility(View.VISIBLE);
                // Subscribed users get home_bar_color5 and unsubscribed ones home_bar_color7, so
                // the two can be told apart by colour.
                holder.expiredAtView.setTextColor(ContextCompat.getColor(context, R.color.home_bar_color5));
            } else {
                holder.expiredAtView.setTextColor(ContextCompat.getColor(context, R.color.home_bar_color7));
                holder.expiredAtView.setText("Expired At- " + CommonUtils.formatTimestamp(String.valueOf(filteredUsers.get(position).getExpiredAt())));
                holder.expiredAtView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.expiredAtView.setVisibility(View.GONE);
        }

        // These views are reset on each bind, so a recycled row never keeps a state set for
        // another user.
        holder.subscriptionLayout.setVisibility(View.GONE);
        holder.connectionView.setVisibility(View.GONE);
        holder.connectButton.setVisibility(View.VISIBLE);
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position is sent, so the listener must read the same filteredUsers
                // order to find the user.
                listener.onItemToggled(position);
            }
        });
        // When chat is enabled, the contact buttons are shown and the connect button becomes
        // Cancel; otherwise it reads "Contact" followed by the part of the name before the first
        // space.
        if(filteredUsers.get(position).isChatEnable()){
            holder.fabLayout.setVisibility(View.VISIBLE);
            holder.connectButton.setText("Cancel");
        }else{
            holder.fabLayout.setVisibility(View.GONE);
            holder.connectButton.setText("Contact "+filteredUsers.get(position).getName().split(" ")[0]);
        }
        // The avatar letter is the upper-cased first character of the name, so an empty name
        // throws here.
        String firstLetter = String.valueOf(filteredUsers.get(position).getName().charAt(0)).toUpperCase();
        holder.firstLetter.setText(firstLetter);
        // A new palette colour is picked on every bind, so a row's avatar colour can change when
        // it is bound again.
        int newColor = ColorPalette.DEFAULT.pickColor();
        holder.firstLetterCard.setCardBackgroundColor(newColor);

        holder.mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemOpened(position);
            }
        });
        holder.mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filteredUsers is read at click time, not bind time, so a filter run in between
                // can change which user the position points to.
                Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", filteredUsers.get(position).getMobile(), null));
                context.startActivity(dialerIntent);
            }
        });

        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An sms: URI opens a messaging app on the number, with an empty body filled in.
                Intent smsIntent= new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("sms:" + filteredUsers.get(position).getMobile()));
                smsIntent.putExtra("sms_body", "");
                context.startActivity(smsIntent);
            }
        });

        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageText = "";
                try{
                    // The try is needed because URLEncoder.encode declares a checked exception;
                    // any failure is only logged.
                    PackageManager packageManager = context.getPackageManager();
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

                    // The number gets a +91 prefix. messageText is empty, so the text sent is just
                    // "Hello Sir".
                    String url = "https://api.whatsapp.com/send?phone="+ "+91" +
                            filteredUsers.get(position).getMobile() + "&text=" + "Hello Sir" + URLEncoder.encode(messageText, "UTF-8");
                    // The intent is limited to the WhatsApp package; if no activity can handle it,
                    // resolveActivity returns null and the tap does nothing.
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.setData(Uri.parse(url));
                    if (whatsappIntent.resolveActivity(packageManager) != null) {
                        context.startActivity(whatsappIntent);
                    }
                }catch (Exception e){
                    Log.e("Exception",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        holder.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // message/rfc822 asks for email apps, and the chooser lets the user pick one each
                // time.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{filteredUsers.get(position).getEmail().replaceAll("_", "\\.")});
                email.putExtra(Intent.EXTRA_SUBJECT, "(From Application)");
                email.putExtra(Intent.EXTRA_TEXT, "");

                context.startActivity(Intent.createChooser(email, "Send Email"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the rows shown, not all loaded users.
        return filteredUsers.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout subscriptionLayout;
        private CardView firstLetterCard;
        private TextView firstLetter;
        private LinearLayout childLayout;
        private SwitchCompat activeSwitch;
        private TextView nameView;
        private TextView emailView;
        private TextView mobileView;
        private TextView createdAtView;
        private TextView expiredAtView;
        private LinearLayout fabLayout;
        private TextView connectionView;
        private TextView connectButton;
        private CardView mainCard;
        private FloatingActionButton mobileButton;
        private FloatingActionButton messageButton;
        private FloatingActionButton emailButton;
        private FloatingActionButton whatsappButton;


        public UserViewHolder(View itemView) {
            super(itemView);
            subscriptionLayout = itemView.findViewById(R.id.ll_subscription);
            firstLetterCard=itemView.findViewById(R.id.cardFirstLetter);
            firstLetter=itemView.findViewById(R.id.firstLetter);
            childLayout = itemView.findViewById(R.id.llChild);
            activeSwitch = itemView.findViewById(R.id.sc_active);
            nameView = itemView.findViewById(R.id.tvUserName);
            emailView = itemView.findViewById(R.id.tvEmailId);
            mobileView = itemView.findViewById(R.id.tvMobileNum);
            createdAtView = itemView.findViewById(R.id.tvCreatedAt);
            expiredAtView = itemView.findViewById(R.id.tvExpiredAt);
            fabLayout=itemView.findViewById(R.id.fab);
            connectionView=itemView.findViewById(R.id.tvConnection);
            connectButton=itemView.findViewById(R.id.tvConnect);
            mainCard=itemView.findViewById(R.id.cbMain);
            mobileButton=itemView.findViewById(R.id.mobile_no);
            messageButton=itemView.findViewById(R.id.message);
            emailButton=itemView.findViewById(R.id.email);
            whatsappButton=itemView.findViewById(R.id.whatsapp);
        }
    }
    /**
     * Both lists are cleared and refilled with the same users, so any active filter is dropped and
     * every user is shown again.
     */
    public void setUsers(List<AgentAccount> users) {
        filteredUsers.clear();
        allUsers.clear();
        notifyDataSetChanged();
        allUsers.addAll(users);
        filteredUsers.addAll(users);
        notifyDataSetChanged();
    }
    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, bound to this adapter's lists.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint must not be null; an empty string matches every user, because
                // contains("") is always true.
                String charString = constraint.toString();
                // A new list is built here, on the filter's worker thread; publishResults shows it.
                List<AgentAccount> filtered = new ArrayList<>();
                for (AgentAccount user: allUsers) {
                    // Matching is a case-insensitive substring test: "pun" matches a user whose
                    // city is "Pune". getName and getCity must both be non-null.
                    if (user.getName().toLowerCase().contains(charString.toLowerCase()) || user.getCity().toLowerCase().contains(charString.toLowerCase())) {
                        filtered.add(user);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is replaced by the one built in performFiltering, while allUsers
                // stays untouched for the next search.
                filteredUsers = (List<AgentAccount>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
