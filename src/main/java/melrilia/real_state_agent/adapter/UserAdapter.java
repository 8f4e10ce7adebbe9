/*
 * Lists agent accounts on an admin screen. From a row the admin can open an agent, edit it, start
 * a subscription, pick it for chat, or switch it active or inactive. Most row actions go to
 * AgentActionListener by position. The active switch is handled here: a dialog confirms the
 * change, then the agent's record under Subscription1/agent in Firebase Realtime Database is
 * rewritten. isChatEnable chooses each row's mode: a chat-selection checkbox, or the edit icon and
 * active switch plus, for unsubscribed agents, a subscription link. Emails use underscores for
 * dots as database keys and are converted in both directions.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.AdminDashboardFragment.AgentActionListener;
import melrilia.real_state_agent.model.AgentAccount;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    private Context context;
    /**
     * Kept by reference, and the switch handler updates an entry's status in place.
     */
    private List<AgentAccount> users;

    private AgentActionListener listener;
    FirebaseDatabase firebaseDb;
    DatabaseReference userRef;


    private PrefManager session;

    public UserAdapter(Context context, List<AgentAccount> users, AgentActionListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        firebaseDb = FirebaseDatabase.getInstance();
        // All agent records are read and written under the agent child of this root.
        userRef = firebaseDb.getReference("Subscription1");
        session=new PrefManager(context);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_users, parent, false);

        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, final int position) {
        holder.childLayout.setVisibility(View.VISIBLE);
        holder.userName.setText(users.get(position).getName());
        // Keys keep underscores where an email has dots. In replaceAll's replacement string, "\\."
        // is a literal dot, so a_b_com shows as a.b.com.
        holder.emailText.setText(users.get(position).getEmail().replaceAll("_", "\\."));
        holder.mobileText.setText(users.get(position).getMobile());

        // A missing status counts as active. Otherwise only "1" counts as active.
        if (users.get(position).getActiveStatus() != null) {
            holder.activeSwitch.setChecked(users.get(position).getActiveStatus().equals("1"));
        }else{
            holder.activeSwitch.setChecked(true);
        }

        // A creation time of zero hides the line instead of showing a formatted zero timestamp.
        if (users.get(position).getCreatedAt() != 0) {
            holder.createdAtText.setText("Created At- " + CommonUtils.formatTimestamp(String.valueOf(users.get(position).getCreatedAt())));
            holder.createdAtText.setVisibility(View.VISIBLE);
        } else {
            holder.createdAtText.setVisibility(View.GONE);
        }

        if (users.get(position).getExpiredAt() != null) {
            // Subscribed users and unsubscribed users get different colours.
            if (users.get(position).isSubscribed()) {
                holder.expiredAtText.setText("Expired At- " + CommonUtils.formatTimestamp(String.valueOf(users.get(position).getExpiredAt())));
                holder.expiredAtText.setVisibility(View.VISIBLE);
                holder.expiredAtText.setTextColor(ContextCompat.getColor(context,R.color.home_bar_color5));
            }else {
                holder.expiredAtText.setTextColor(ContextCompat.getColor(context,R.color.home_bar_color7));
                holder.expiredAtText.setText("Expired At- " +  CommonUtils.formatTimestamp(String.valueOf(users.get(position).getExpiredAt())));
                holder.expiredAtText.setVisibility(View.VISIBLE);

            }

        } else {
            holder.expiredAtText.setVisibility(View.GONE);
        }


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent's email becomes the session user id before the listener is told which
                // row was tapped.
                session.setUserId(users.get(position).getEmail());
                listener.onHomeClicked(position);
            }
        });

        holder.activeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String message = "";
                // The switch has already flipped when this click runs, so isChecked is the
                // requested state, and unchecked asks to deactivate.
                if (!holder.activeSwitch.isChecked()) {
                    message = "Do you want to Deactivate this user?";
                } else {
                    message = "Do you want to Activate this user?";
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("User Setting");
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel flips the switch back to where it was before the click, so the
                        // row matches the stored status again.
                        holder.activeSwitch.setChecked(!holder.activeSwitch.isChecked());
                    }
                });
                dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The node key is the email with dots turned into underscores, and an
                        // email already in key form stays the same.
                        userRef.child("agent").child(users.get(position).getEmail().replaceAll("\\.", "_")).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                AgentAccount agentAccount = dataSnapshot.getValue(AgentAccount.class);
                                // The new status comes from the switch at the moment the data
                                // arrives: checked gives "1", unchecked gives "0".
                                agentAccount.setActiveStatus(holder.activeSwitch.isChecked() ? "1" : "0");
                                // The record is removed and then written back whole with the new
                                // status. The local entry is then updated and every row rebound.
                                userRef.child("agent").child(users.get(position).getEmail().replaceAll("\\.", "_")).removeValue();
                                userRef.child("agent").child(users.get(position).getEmail().replaceAll("\\.", "_")).setValue(agentAccount);
                                users.get(position).setActiveStatus(agentAccount.getActiveStatus());
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });

                dialog.show();
            }
        });
        // The listener is attached before the box is set from the model below. A bind that changes
        // the box's state therefore also reports that state to the listener for this position.
        holder.chatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSelectionChanged(position, isChecked);
            }
        });

        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClicked(position);
            }
        });

        holder.subscriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubscribeClicked(position);
            }
        });
        if (users.get(position).isUserSelected()) {
            holder.chatCheckBox.setChecked(true);
        } else {
            holder.chatCheckBox.setChecked(false);
        }
        // Chat mode shows only the selection box. Otherwise the admin controls show, and the
        // subscription link appears only for agents who aren't subscribed.
        if (users.get(position).isChatEnable()) {
            holder.chatCheckBox.setVisibility(View.VISIBLE);
            holder.editIcon.setVisibility(View.GONE);
            holder.activeSwitch.setVisibility(View.GONE);
            holder.subscriptionText.setVisibility(View.GONE);
        } else {
            holder.chatCheckBox.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.activeSwitch.setVisibility(View.VISIBLE);
            if(users.get(position).isSubscribed()) {
                holder.subscriptionText.setVisibility(View.GONE);
            }else{
                holder.subscriptionText.setVisibility(View.VISIBLE);
            }
        }
        // Only the last row shows the spacer.
        if (position == getItemCount() - 1) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

        // The first-letter badge is hidden on every row.
        holder.firstLetterText.setVisibility(View.GONE);
        holder.firstLetterCard.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private LinearLayout childLayout;
        private TextView userName;
        private TextView emailText;
        private TextView mobileText;
        private TextView createdAtText;
        private CardView firstLetterCard;
        private TextView firstLetterText;
        private CheckBox chatCheckBox;
        private ImageView editIcon;
        private SwitchCompat activeSwitch;
        private View spaceView;
        private TextView subscriptionText;
        private TextView expiredAtText;


        public UserViewHolder(View itemView) {
            super(itemView);
            childLayout = itemView.findViewById(R.id.llChild);
            mainLayout = itemView.findViewById(R.id.ll_main);
            activeSwitch = itemView.findViewById(R.id.sc_active);
            editIcon = itemView.findViewById(R.id.ivEdit);
            firstLetterCard = itemView.findViewById(R.id.cardFirstLetter);
            firstLetterText = itemView.findViewById(R.id.firstLetter);
            userName = itemView.findViewById(R.id.tvUserName);
            emailText = itemView.findViewById(R.id.tvEmailId);
            mobileText = itemView.findViewById(R.id.tvMobileNum);
            createdAtText = itemView.findViewById(R.id.tvCreatedAt);
            chatCheckBox = itemView.findViewById(R.id.cb_chat);
            spaceView = itemView.findViewById(R.id.view_space);
            subscriptionText=itemView.findViewById(R.id.tvSubscription);
            expiredAtText=itemView.findViewById(R.id.tvExpiredAt);
        }
    }
}
