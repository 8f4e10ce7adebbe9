/*
 * Fills each follow-up history row from a FollowUpRecord: status, a line of action text, an
 * optional amount, the name, the formatted time and optional notes. The status string decides what
 * the action line and the amount row show, so the exact status and reason strings compared in
 * onBindViewHolder control the layout. Timestamps arrive as strings of epoch milliseconds and are
 * turned into text by formatTimestamp. The list is held by reference and read on each bind;
 * nothing here changes it.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.model.FollowUpRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class FollowupHistoryAdapter extends RecyclerView.Adapter<FollowupHistoryAdapter.FollowupViewHolder>{

    private List<FollowUpRecord> items;
    private Context context;

    public FollowupHistoryAdapter(Context pContext, List<FollowUpRecord> pItems) {
        this.items = pItems;
        this.context = pContext;
    }

    @NonNull

    @Override
    public FollowupViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.followup_hist_listitem,parent,false);
        return new FollowupViewHolder(view);
    }

    /**
     * Builds a new formatter on each call and renders the instant in the device's default time
     * zone; "hh" gives the hour on a 12-hour clock.
     */
    private String formatTimestamp(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            return formatter.format(calendar.getTime());
    }

    @Override
    public void onBindViewHolder( final FollowupViewHolder holder, final int position) {

        // binding
       final FollowUpRecord item = items.get(position);
       holder.status.setText(item.getStats());
        // getStats() must be non-null, since equals is called on it. "Ringing" rows show the
        // action text and never show an amount.
        if(item.getStats().equals("Ringing")){
            holder.amountLayout.setVisibility(View.GONE);
            holder.action.setText(item.getAction());
        }else{
            // For "Apt Fixed" the action line shows the reason with a leading " - ", e.g. " -
            // Registration", but only for the five reasons listed; for any other reason this bind
            // does not set the action text.
            if(item.getStats().equals("Apt Fixed")) {
                if (item.getReason().equals("Show Property") ||
                        item.getReason().equals("Payment Collection") ||
                        item.getReason().equals("Document Collection") ||
                        item.getReason().equals("Registration") ||
                        item.getReason().equals("Client Servicing")
                ) {
                    holder.action.setText(" - "+item.getReason());
                }
            }else{
                holder.action.setText(item.getAction());
            }
            // A null amount hides the whole amount row; any non-null string, even an empty one,
            // shows it.
            if (item.getAmnt() != null){
                holder.amountLayout.setVisibility(View.VISIBLE);
                holder.amount.setText(item.getAmnt());
            }else{
                holder.amountLayout.setVisibility(View.GONE);
            }

        }
        holder.companyName.setText(item.getName());
        // The timestamp string must parse as a long, otherwise Long.parseLong throws
        // NumberFormatException out of the bind.
        holder.date.setText(formatTimestamp(Long.parseLong(item.getTimestamp())));
        // getNotes() must be non-null; an empty string hides the notes row.
        if(!item.getNotes().equals("")){
            holder.notesLayout.setVisibility(View.VISIBLE);
            holder.notes.setText(item.getNotes());
        }else{
            holder.notesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so each bind only sets text
     * and visibility.
     */
    class FollowupViewHolder extends RecyclerView.ViewHolder {


        TextView companyName;
        LinearLayout amountLayout;
        TextView status;
        TextView action;
        TextView amount;
        TextView date;
        TextView notes;
        LinearLayout notesLayout;
        public FollowupViewHolder( View itemView) {
            super(itemView);


            this.companyName = (TextView) itemView.findViewById(R.id.CompName);
            this.amountLayout =(LinearLayout)itemView.findViewById(R.id.linearamnt);
            this.status = (TextView) itemView.findViewById(R.id.leadstatus);
            this.action = (TextView) itemView.findViewById(R.id.leadaction);
            this.amount = (TextView) itemView.findViewById(R.id.propamount);
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.notes = (TextView) itemView.findViewById(R.id.notes);
            this.notesLayout = (LinearLayout)itemView.findViewById(R.id.llNotes);
        }
    }
}
