/*
 * Shows a fixed list of leads as cards; the list is given once to the constructor and read on
 * every bind, with no filtering or update method. Each bind builds a created-month label from the
 * timestamp, a letter avatar from the name and a budget range. It then wires a dial button, and a
 * row tap that saves the lead's user id and opens LeadClickDetails with the lead's fields. The
 * budget values are locals, so nothing from one bind carries into the next.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.InternalPages.LeadClickDetails;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.LeadRequest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.List;

import lib.avatar.drawable.LetterAvatar;
import lib.avatar.drawable.color.ColorPalette;

public class LeadDetailsAdapter extends RecyclerView.Adapter<LeadDetailsAdapter.LeadDetailsViewHolder> {

    /**
     * Names for the Calendar.MONTH values 0 to 11, loaded once from the month array resource.
     */
    private final String[] monthNames;
    private Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder read it as it stands, so a caller that
     * changes it must notify the adapter.
     */
    private List<LeadRequest> leads;
    private PrefManager session;


    @NonNull
    @Override
    public LeadDetailsAdapter.LeadDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_details_listitem,parent,false);
        return new LeadDetailsViewHolder(view);
    }

    public LeadDetailsAdapter(Context context, List<LeadRequest> leads){
        this.context = context;
        this.leads = leads;
        this.monthNames = context.getResources().getStringArray(R.array.month);

        // Used by the row tap to store the chosen lead's user id.
        session = new PrefManager(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final LeadDetailsViewHolder holder, int position) {


        final LeadRequest item = leads.get(position);

        // Without a timestamp the created label is hidden; when a timestamp is present, its string
        // must parse as epoch milliseconds.
        if(item.getTimestamp() != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(item.getTimestamp()));
            // The month is zero-based, so a January timestamp indexes monthNames[0].
            int createdMonth = calendar.get(Calendar.MONTH);
            int createdYear = calendar.get(Calendar.YEAR);

            holder.createdView.setText("Created- "+monthNames[createdMonth]+", "+createdYear);
            holder.createdView.setVisibility(View.VISIBLE);
        }else{
            holder.createdView.setVisibility(View.GONE);
        }
        String name = item.getName();
        // charAt(0) needs a non-empty name; the avatar letter is upper-cased, so "delta" gives
        // "D".
        String firstLetter = String.valueOf(name.charAt(0));
        firstLetter = firstLetter.toUpperCase();

        Log.e("Name",name+" "+firstLetter);

        int color = ColorPalette.DEFAULT.pickColor();
        LetterAvatar avatar  = LetterAvatar.builder().build(firstLetter,color);

        holder.image.setImageDrawable(avatar);

        // Shown as they are for any amount that fails to parse.
        String budget = "0",budgetCrore = "0";
        // Budgets without a dash are two whitespace-separated numbers; values above 60 are
        // formatted directly, and values of 60 or less pass through CommonUtils.scaleByPlace
        // first.
        if(!item.getBudget().contains("-")) {
            // A lone number or a non-numeric token throws here; the catch logs it and whatever was
            // assigned before the failure stays, so "500000" shows the first amount and "0".
            try {

                String budgetArr[] = item.getBudget().split("\\s+");

                // amounts up to 60 are scaled before formatting
                int  firstBudgetAmount = Integer.parseInt(budgetArr[0]);
                if(firstBudgetAmount > 60) {
                    budget ="₹" + CommonUtils.formatAmount(firstBudgetAmount);
                }else{
                    int firstAmnt = CommonUtils.scaleByPlace(firstBudgetAmount).intValue();
                    budget = "₹" + CommonUtils.formatAmount(firstAmnt);
                }
                int secondBudgetAmount = Integer.parseInt(budgetArr[1]);
                if(secondBudgetAmount > 60) {
                    budgetCrore = "₹" + CommonUtils.formatAmount(secondBudgetAmount);
                }else{
                    int secondAmnt = CommonUtils.scaleByPlace(secondBudgetAmount).intValue();
                    budgetCrore = "₹" + CommonUtils.formatAmount(secondAmnt);
                }


                Log.e("budget",budget+"-"+firstBudgetAmount+"....."+budgetCrore+"-"+secondBudgetAmount);
            } catch (Exception e) {
                Log.e("Price",e.getMessage());
            }
        }else {
            // Rupee amounts, as the forms write them ("500000 900000 -") or as a dashed range
            // ("500000-900000", "500000 - 900000"): spaces and dashes both separate the two numbers.
            String budgetArr[] = item.getBudget().split("[\\s-]+");
            // There is no try here, so a token that is not an int, or a budget with fewer than two
            // numbers, throws out of the bind.
            budgetCrore = "₹"+CommonUtils.formatAmount(Integer.parseInt(budgetArr[1]));
            budget = "₹"+CommonUtils.formatAmount(Integer.parseInt(budgetArr[0]));
        }
        holder.nameView.setText(item.getName());
        holder.squareFeetView.setText(item.getSqft());
        holder.propertyTypeView.setText(item.getProperty_type());
        // The range reads "first - second", with a rupee sign on each amount.
        holder.budgetView.setText(budget+" - "+budgetCrore);
        holder.localityView.setText(item.getLocality()+" "+item.getcity());
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.getMobile() ));
                    context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before the detail screen starts, so it is already set when that
                // activity opens.
                session.setSelectedUserId(item.getUser_id());
                Intent intent = new Intent(context, LeadClickDetails.class);
                intent.putExtra("name",item.getName());
                intent.putExtra("mobile",item.getMobile());
                intent.putExtra("email",item.getEmailid());
                intent.putExtra("property",item.getProperty());
                intent.putExtra("propertyType",item.getProperty_type());
                intent.putExtra("location",item.getLocality()+" "+item.getcity());
                intent.putExtra("propertyFor",item.getProperty_for());
                // Only the budget extra is guarded; the other extras are put even when their
                // values are null.
                if(item.getBudget() != null){
                    intent.putExtra("budget",item.getBudget());
                }
                intent.putExtra("sqft",item.getSqft());

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    /**
     * Caches the card's views, so each bind only sets values.
     */
    public class LeadDetailsViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView nameView;
        TextView squareFeetView;
        FloatingActionButton callButton;
        TextView propertyTypeView;
        TextView budgetView;
        TextView localityView;
        TextView createdView;

        public LeadDetailsViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image_view);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.squareFeetView = (TextView) itemView.findViewById(R.id.squarefeet);
            this.callButton = (FloatingActionButton) itemView.findViewById(R.id.mobile_no);
            this.propertyTypeView=(TextView)itemView.findViewById(R.id.propert_type);
            this.budgetView =(TextView)itemView.findViewById(R.id.budget);
            this.localityView=(TextView)itemView.findViewById(R.id.locality);
            this.createdView = itemView.findViewById(R.id.createdMonth);

        }
    }
}
