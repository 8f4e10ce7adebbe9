/*
 * Feeds a RecyclerView of property cards and supports text search over them. setProperties copies
 * a list into two lists: allProperties, which is the full set searched by the filter, and
 * properties, which holds the rows shown. Each bind fills a card with the budget grouped by
 * commas, the type, the purpose and the address. It also starts a Glide bitmap load with a spinner
 * that hides when the load ends. The filter builds a matching sub-list on a worker thread and
 * swaps it into properties, leaving allProperties unchanged.
 */
package melrilia.real_state_agent.agentDetail;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.fragments.PropertyFragment;
import melrilia.real_state_agent.model.PropertyLead;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder> implements Filterable {

    /**
     * The rows currently shown; publishResults replaces this with the filtered list.
     */
    private List<PropertyLead> properties = new ArrayList<>();
    /**
     * The unfiltered set, changed only by setProperties.
     */
    private List<PropertyLead> allProperties = new ArrayList<>();
    private PrefManager helper;
    private Context context;

    /**
     * Rows appear only after setProperties. The context is kept for Glide, and the PrefManager
     * supplies the agent name.
     */
    public PropertyAdapter(Context context, final List<PropertyLead> properties, boolean status, PropertyFragment.PropertyActionListener propertyListener) {
        this.context = context;
        helper = new PrefManager(context);
    }

    // Groups digits with commas: the last three, then pairs.
    private String formatBudget(String budget) {
        StringBuilder formattedBudgetBuilder = new StringBuilder();
        char[] splitBudget = budget.toCharArray();
        int start = splitBudget.length - 1;
        int length = 0;
        int end = 0;

        // The loop walks from the last digit to the first. Three digits are copied first, then a
        // comma goes before every second digit. "1234567" builds "765,43,21", "1000" builds
        // "000,1", and an empty string builds "".
        while (start >= 0) {
            if (length < 3) {
                formattedBudgetBuilder.append(splitBudget[start]);
                length++;
            } else if (end < 2) {
                if (end == 0) {
                    formattedBudgetBuilder.append(",");
                    formattedBudgetBuilder.append(splitBudget[start]);
                    end = 1;
                } else {
                    formattedBudgetBuilder.append(splitBudget[start]);
                    end = 0;
                }
            }
            start--;
        }
        // The digits were collected in reverse, so reversing gives "12,34,567" and "1,000".
        return formattedBudgetBuilder.reverse().toString();
    }

    class PropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView amountView;
        TextView bhkView;
        TextView addressView;
        TextView address2View;
        ProgressBar progressBar;
        TextView nameView;
        TextView propertyForView;
        LinearLayout shareLayout;
        LinearLayout location2Layout;
        LinearLayout location1Layout;

        PropertyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            amountView = itemView.findViewById(R.id.amount);
            bhkView = itemView.findViewById(R.id.bhk);
            addressView = itemView.findViewById(R.id.address);
            address2View = itemView.findViewById(R.id.address2);
            progressBar = itemView.findViewById(R.id.progressBar);
            nameView = itemView.findViewById(R.id.name);
            propertyForView = itemView.findViewById(R.id.propertyFor);
            shareLayout = itemView.findViewById(R.id.llshare);
            location2Layout = itemView.findViewById(R.id.llLocation2);
            location1Layout = itemView.findViewById(R.id.llLocation1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final PropertyViewHolder holder, int position) {
        final PropertyLead property = properties.get(position);
        // Rows are recycled, so each bind resets visibility rather than relying on the previous
        // property's state.
        holder.shareLayout.setVisibility(View.GONE);
        holder.location1Layout.setVisibility(View.GONE);
        holder.location2Layout.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.GONE);

        // A budget that already contains a comma is taken as formatted and shown unchanged.
        if (property.getBudget().contains(",")) {
            holder.amountView.setText(property.getBudget());
        } else {
            String formattedBudget = formatBudget(property.getBudget());
            holder.amountView.setText(formattedBudget);
        }

        holder.bhkView.setText(property.getProperty_type());

        final String agentName = helper.getAgentName();
        holder.nameView.setText(agentName);

        holder.propertyForView.setText(property.getPropert_for());

        String address = property.getLocality() + ", " + property.getCity();
        holder.addressView.setText(address);

        holder.address2View.setText(address);

        // The spinner stays visible until the image request reports success or failure.
        holder.progressBar.setVisibility(View.VISIBLE);

        // The image goes into the row's ImageView, where Glide tracks the request: binding the row
        // again cancels a load still pending for its previous property.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(property.getImagesUrl());
        // Both callbacks return false, so Glide still delivers the bitmap or the failure to the
        // ImageView as usual.
        requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        // DiskCacheStrategy.ALL caches both the downloaded data and the decoded bitmap, so
        // rebinding the same URL can skip the network.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @NonNull
    @Override
    public PropertyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property, parent, false);

        return new PropertyViewHolder(view);
    }

    /**
     * Copies the elements into both lists, so later changes to the caller's list do not reach the
     * rows. It also drops any active filter.
     */
    public void setProperties(List<PropertyLead> properties) {
        allProperties.clear();
        allProperties.addAll(properties);
        this.properties.clear();
        this.properties.addAll(properties);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }
    
    @Override
    public Filter getFilter() {
        // A new Filter on each call, all reading the same allProperties.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case and looks for substrings: "park" matches a locality of
                // "Green Park".
                String charString = constraint.toString();
                // A new list is built here, on the filter's worker thread; publishResults shows it.
                List<PropertyLead> filtered = new ArrayList<>();
                Log.e("list...", allProperties.size() + "........");
                for (PropertyLead property : allProperties) {
                    // A property without a locality is matched on its name alone, so getLocality
                    // is not called on null.
                    if (property.getLocality() == null) {
                        if (property.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filtered.add(property);
                        }
                    } else if (property.getName().toLowerCase().contains(charString.toLowerCase()) ||
                            property.getLocality().toLowerCase().contains(charString.toLowerCase())) {
                        filtered.add(property);
                    }
            }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread: the filtered list becomes the shown list.
                properties = (ArrayList<PropertyLead>) results.values;
                // allProperties is untouched, so a later, shorter constraint can bring rows back.
                notifyDataSetChanged();
            }
        };
    }
}
