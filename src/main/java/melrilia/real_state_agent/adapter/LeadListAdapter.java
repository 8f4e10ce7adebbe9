/*
 * Shows PropertyLead entries as lead cards, using the same card layout as the other lead adapters.
 * Each bind fills the created-month label, a letter avatar, the name, area, property type,
 * locality with city, and a budget. It wires only the dial button, so tapping the card itself does
 * nothing here. The list passed to the constructor is held by reference and read on every bind.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.PropertyLead;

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

public class LeadListAdapter  extends RecyclerView.Adapter<LeadListAdapter.LeadListViewHolder> {

    /**
     * Month names indexed by the zero-based Calendar.MONTH value.
     */
    private final String[] monthNames;
    private Context context;
    private List<PropertyLead> leads;


    @NonNull
    @Override
    public LeadListAdapter.LeadListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_details_listitem,parent,false);
        return new LeadListAdapter.LeadListViewHolder(view);
    }

    public LeadListAdapter(Context context, List<PropertyLead>  leads){
        this.context = context;
        this.leads = leads;
        this.monthNames = context.getResources().getStringArray(R.array.month);
        // the instance is not kept
        new PrefManager(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final LeadListAdapter.LeadListViewHolder holder, int position) {


        final PropertyLead item = leads.get(position);

        // A missing timestamp hides the created label; a present one must parse as a long.
        if(item.getTimestamp() != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(item.getTimestamp()));
            int createdMonth = calendar.get(Calendar.MONTH);
            int createdYear = calendar.get(Calendar.YEAR);

            holder.createdView.setText("Created- "+monthNames[createdMonth]+", "+createdYear);
            holder.createdView.setVisibility(View.VISIBLE);
        }else{
            holder.createdView.setVisibility(View.GONE);
        }
        String name = item.getName();
        // The name must have at least one character, or charAt(0) throws.
        String firstLetter = String.valueOf(name.charAt(0));
        firstLetter = firstLetter.toUpperCase();

        Log.e("Name",name+" "+firstLetter);

        int color = ColorPalette.DEFAULT.pickColor();
        LetterAvatar avatar  = LetterAvatar.builder().build(firstLetter,color);

        holder.image.setImageDrawable(avatar);

        // These defaults are kept when parsing fails partway through.
        String budget = "0",budgetCrore = "0";
        // Without a dash the budget is split on whitespace; each amount above 60 is formatted
        // directly, and an amount of 60 or less goes through CommonUtils.scaleByPlace first.
        if(!item.getBudget().contains("-")) {
            // Parse failures, such as a lone number or a non-numeric token, are logged, and the
            // values set before the failure remain.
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
            // Rupee amounts, "500000 900000 -" as the lead forms write them or a dashed range
            // ("500000-900000", "500000 - 900000"): spaces and dashes both separate the two numbers.
            String budgetArr[] = item.getBudget().split("[\\s-]+");
            // This branch sits outside the try, so a malformed number throws from
            // onBindViewHolder; "500000-900000" yields {"500000", "900000"}.
            budgetCrore = "₹"+CommonUtils.formatAmount(Integer.parseInt(budgetArr[1]));
            budget = "₹"+CommonUtils.formatAmount(Integer.parseInt(budgetArr[0]));
        }
        holder.nameView.setText(item.getName());
        holder.squareFeetView.setText(item.getSqft());
        holder.propertyTypeView.setText(item.getProperty_type());
        // Only the first amount of the pair is shown on this card, for example the formatted
        // 500000 for "500000 900000".
        holder.budgetView.setText(budget);
        // Locality and city are joined by a space, and a null part shows as the text "null".
        holder.localityView.setText(item.getLocality()+" "+item.getCity());
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the dialer with the lead's number filled in; the user still places the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.getMobile() ));
                    context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    /**
     * Caches the card's views, looked up once per inflation.
     */
    public class LeadListViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView nameView;
        TextView squareFeetView;
        FloatingActionButton callButton;
        TextView propertyTypeView;
        TextView budgetView;
        TextView localityView;
        TextView createdView;

        public LeadListViewHolder(View itemView) {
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
