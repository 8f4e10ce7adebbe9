/*
 * Binds follow-up records into list rows, showing time, date, name, status, an action or
 * appointment reason, and an optional rupee amount. A row's phone button opens the dialer on the
 * record's number. Tapping the row reads the user's buyers from Firebase under BuyersDetail and,
 * for a buyer whose stored email matches the record's, saves that buyer's key in PrefManager and
 * opens LeadClickDetails with the record and buyer fields as extras. Time and date come from a
 * millisecond timestamp kept as a string, and amounts are grouped in the Indian style by
 * formatAmount.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.InternalPages.LeadClickDetails;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.FollowUpRecord;
import melrilia.real_state_agent.model.LeadRequest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class FollowUpAdapter extends RecyclerView.Adapter<FollowUpAdapter.FollowUpViewHolder>  {

    private List<FollowUpRecord> leads;
    private Context context;
    /**
     * Set by each view holder's constructor, so it holds the context of the most recently created
     * row view; openLeadDetails uses it to open screens and build PrefManager.
     */
    private Context viewContext;

    /**
     * Created fresh inside openLeadDetails, and not before, so it is null until a row has first
     * been tapped.
     */
    private PrefManager sessionManager;

    public FollowUpAdapter(Context context, List<FollowUpRecord> leads) {
        this.leads = leads;
        this.context=context;

    }

    @Override
    public FollowUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.followup_listitem, parent, false);
        return new FollowUpViewHolder(v);
    }

    class FollowUpViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView nameView;
        TextView statusView;
        TextView actionView;
        TextView dateView;
        LinearLayout amountLayout;
        TextView amountView;
        FloatingActionButton mobileButton;
        LinearLayout containerLayout;


        public FollowUpViewHolder(View itemView) {
            super(itemView);
            viewContext=itemView.getContext();
            timeView = (TextView) itemView.findViewById(R.id.time);
            nameView = (TextView) itemView.findViewById(R.id.name);
            statusView = (TextView) itemView.findViewById(R.id.status);
            actionView = (TextView) itemView.findViewById(R.id.action);
            dateView = (TextView) itemView.findViewById(R.id.date);
            amountLayout = (LinearLayout) itemView.findViewById(R.id.linearamnt);
            amountView = (TextView) itemView.findViewById(R.id.amnt);
            mobileButton = itemView.findViewById(R.id.mobileNum);
            containerLayout= itemView.findViewById(R.id.llMain);
        }
    }

    /**
     * Reads the current user's BuyersDetail subtree once and, for each buyer child whose emailid
     * equals the record's email and whose data maps to a LeadRequest, stores the child's key and
     * starts LeadClickDetails. Name, mobile and email come from the record; property, property
     * type, budget and area come from the stored buyer.
     */
    private void openLeadDetails(final FollowUpRecord record) {
        DatabaseReference buyersDetailRef;
        buyersDetailRef = FirebaseDatabase.getInstance().
                getReference("BuyersDetail");
        // The user key from PrefManager picks the subtree, so buyers are looked up only among
        // those stored for the signed-in user.
        buyersDetailRef.child((sessionManager = new PrefManager(viewContext)).getUserKey()).
                addListenerForSingleValueEvent(new ValueEventListener() {
                      @Override
                      public void onDataChange(DataSnapshot dataSnapshot) {
                          for (DataSnapshot data : dataSnapshot.getChildren()) {
                              // String.valueOf turns a missing emailid into the text "null", which
                              // then simply fails to match a real email.
                              String emailId = String.valueOf(data.child("emailid").getValue());
                              boolean showDetails=emailId.equals(record.getEmail());
                              Log.e("LeadsDetails",emailId+" "+record.getEmail()+"...."+showDetails);
                              if (showDetails) {
                                  LeadRequest leadRequest = data.getValue(LeadRequest.class);
                                  if (leadRequest != null) {
                                      final String buyerKey = data.getKey();
                                      // The buyer's key is saved before LeadClickDetails starts,
                                      // so that screen can read it from PrefManager.
                                      sessionManager.setUserIdKey(buyerKey);
                                      Intent intent = new Intent(viewContext, LeadClickDetails.class);
                                      intent.putExtra("name", record.getName());
                                      intent.putExtra("mobile", record.getMob());
                                      intent.putExtra("email", record.getEmail());
                                      intent.putExtra("property", leadRequest.getProperty());
                                      intent.putExtra("propertyType", leadRequest.getProperty_type());
                                      intent.putExtra("budget", leadRequest.getBudget());
                                      Log.e("budget_value", String.valueOf(leadRequest.getBudget()));
                                      intent.putExtra("sqft", leadRequest.getSqft());
                                      viewContext.startActivity(intent);

                                  }
                              }
                          }
                      }

                      @Override
                      public void onCancelled(DatabaseError databaseError) {

                      }
                  }
                );
    }

    /**
     * A new DecimalFormat is built on each call, with the pattern given by the caller.
     */
    private String formatNumber(String format, Object n){
        DecimalFormat decimalFormat= new DecimalFormat(format);
        return decimalFormat.format(n);
    }

    /**
     * Gives the first three letters of the full day name, a space, then day/month/two-digit year;
     * SimpleDateFormat and Calendar use the device's default time zone and locale.
     */
    private String formatDayAndDate(long timestamp){
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
        Calendar cal = Calendar.getInstance(); // creates calendar
        cal.setTimeInMillis(timestamp); // sets calendar time/date
        return dayFormat.format(cal.getTime()).substring(0,3)+" "+dateFormat.format(cal.getTime());
    }

    private String formatTime(long timestamp){
        // hh is the 12-hour clock and no AM/PM marker is added, so morning and evening times look
        // the same.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
        Calendar cal = Calendar.getInstance(); // creates calendar
        cal.setTimeInMillis(timestamp); // sets calendar time/date
        return timeFormat.format(cal.getTime());
    }

    // Amounts of 1000 and more get a thousands separator
    public String formatAmount(double amnt){
        String formattedAmnt;
        if(amnt<1000){
            formattedAmnt=formatNumber("###",amnt);
        }else{
            // The thousands are formatted with grouping size two and the rest padded to three
            // digits: 12345 gives 12 and 345, so "12,345"; 1234567 gives 1234, shown as "12,34",
            // and 567, so "12,34,567"; 1005 gives "1,005".
            int thousand=(int)(amnt/1000);
            double remainder=amnt%1000;
            formattedAmnt= formatNumber(",##",thousand)+","+formatNumber("000",remainder);
        }
        return formattedAmnt;
    }

    @Override
    public void onBindViewHolder(FollowUpViewHolder holder, final int position) {
        final FollowUpRecord record = leads.get(position);
        // The timestamp is a string of epoch milliseconds; text that is not a number makes
        // Long.parseLong throw.
        if(record.getTimestamp()!=null){
            holder.timeView.setText(formatTime(Long.parseLong(record.getTimestamp())));
            holder.dateView.setText(formatDayAndDate(Long.parseLong(record.getTimestamp())));
            // The calendar icon is shown only next to a real date and is removed in the branch
            // below.
            holder.dateView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.calendar, 0, 0, 0);
        }else{
            // No timestamp: the time and date text are cleared, so a recycled view shows none.
            holder.timeView.setText("");
            holder.dateView.setText("");
            holder.dateView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        }
        holder.nameView.setText(record.getName());
        holder.statusView.setText(record.getStats());
        // getStats and getReason must not be null here. Any other status, or an appointment with
        // an unlisted reason, shows no action.
        holder.actionView.setText("");
        // FollowUps rows show the stored action as it is, while Apt Fixed rows show the reason
        // behind a " - " prefix.
        if(record.getStats().equals("FollowUps")){
            holder.actionView.setText(record.getAction());
        } else if(record.getStats().equals("Apt Fixed")){
            if(record.getReason().equals("Show Property") ||record.getReason().equals("Payment Collection") ||
                    record.getReason().equals("Document Collection") || record.getReason().equals("Registration") ||
                    record.getReason().equals("Client Servicing")) {
                holder.actionView.setText(" - " + record.getReason());
            }
        }
        holder.mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the constructor's context, while openLeadDetails uses viewContext.
                Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", record.getMob(), null));
                context.startActivity(dialerIntent);
            }
        });
        String amnt=record.getAmnt();
        // A null amount hides the amount row, an empty string shows "NIL", and anything else must
        // parse as a double, or Double.parseDouble throws.
        if(amnt!=null){
            holder.amountLayout.setVisibility(View.VISIBLE);
            if(amnt.equals("")){
                holder.amountView.setText("NIL");
            } else{
                // The rupee sign is prefixed to the grouped amount, for example "₹ 12,345".
                holder.amountView.setText("\u20B9 "+formatAmount(Double.parseDouble(amnt)));
            }
        } else{
            holder.amountLayout.setVisibility(View.GONE);
        }

        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("leadsdetails...",record.getEmail());
                // The Firebase lookup runs on each tap, and the screen opens only once that
                // asynchronous read returns.
                openLeadDetails(record);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor, which is kept by reference.
        return leads.size();
    }
}
