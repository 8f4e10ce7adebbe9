/*
 * Binds property listings to list rows, filters them by name or locality, and offers a share
 * action and a tap-through to a detail screen. updateList fills two lists: allProperties keeps the
 * full set, and properties holds what the rows show, which the filter replaces with its matches.
 * Each bound row formats the budget, loads the thumbnail with Glide, and wires the share button to
 * shareProperty. shareProperty reads the property's image URLs from Firebase Realtime Database
 * once and then opens a plain-text share chooser. The PrefManager session supplies the signed-in
 * user's id, name and mobile for the share text, and receives the tapped property's key before the
 * detail screen opens.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.InternalPages.PropertyClickDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.PropertyLead;
import melrilia.real_state_agent.fragments.PropertyFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder> implements Filterable {
    /**
     * Filled anew on each share with the image URLs read for that property, and read back inside
     * the Firebase callback.
     */
    private List<String> imageUrls;
    private Context context;
    /**
     * Rows shown on screen. The filter replaces this reference with its own result list, so it may
     * point to a list other than the one created here.
     */
    private List<PropertyLead> properties = new ArrayList<>();
    /**
     * Full, unfiltered set. Filtering always starts from it, so clearing the query brings every
     * row back.
     */
    private List<PropertyLead> allProperties = new ArrayList<>();
    private DatabaseReference propertyQuery;
    private FirebaseDatabase firebaseDb;
    private final PrefManager session;

    /**
     * Only the context and a PrefManager built on it are kept. Rows arrive through updateList.
     */
    public PropertyAdapter(Context context, List<PropertyLead> properties, boolean showActions, PropertyFragment.PropertyActionListener listener) {
        this.context = context;
        session = new PrefManager(context);
    }

    // Inserts Indian-style digit grouping commas, e.g. 100000 -> 1,00,000
    private String formatAmount(String amount) {
        // Walks the characters from the right: the first three are copied as they are, then a
        // comma goes before every second one after that, and the builder is reversed at the end.
        // Trace for 1234567: 765, then ,4 3 ,2 1 gives 765,43,21, reversed to 12,34,567. An empty
        // string gives an empty string.
        StringBuilder sb = new StringBuilder();
        char[] digits = amount.toCharArray();
        int i = digits.length - 1;
        int count = 0, start = 0;
        while (i >= 0) {
            if (count < 3) {
                sb.append(digits[i]);
                count++;
            } else if (start < 2) {
                // start toggles 0, 1, 0, 1, and a comma is added only on 0, so the digits after
                // the first group come in pairs.
                if (start == 0) {
                    sb.append(",");
                    sb.append(digits[i]);
                    start++;
                } else {
                    sb.append(digits[i]);
                    start = 0;
                }
            }
            i--;
        }
        return sb.reverse().toString();
    }

    /**
     * Reads the node at the root named by property.getProperty(), then the current user id, then
     * the property's key, once. It collects the URLs under its images child and shares a text
     * summary built from the property and the session.
     */
    private void shareProperty(PropertyLead property) {
        imageUrls = new ArrayList<>();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        firebaseDb = FirebaseDatabase.getInstance();
        propertyQuery = firebaseDb.getReference(property.getProperty());
        propertyQuery.child(session.getUserId()).child(property.
                getUser_key()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the images child contributes, and its children are URL strings taken in the
                // database's key order.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (String.valueOf(dataSnapshot.getKey()).equals(property.getUser_key())) {
                        if (!String.valueOf(child.getKey()).equals("count")) {
                            if (String.valueOf(child.getKey()).equals("images") && child.getValue() != null) {
                                for (DataSnapshot image : child.getChildren()) {
                                    String url = image.getValue(String.class);
                                    imageUrls.add(url);
                                }
                            }
                        }
                    }
                }
                // The dialog is dismissed on both outcomes: here once data arrives, and in
                // onCancelled below.
                progressDialog.dismiss();
                String strUrl = "";
                // URLs are joined with a blank line between them. With no images, strUrl stays
                // empty, and two URLs a and b give a, a blank line, then b.
                for (int i = 0; i < imageUrls.size(); i++) {
                    if (i == 0) {
                        strUrl = imageUrls.get(0);
                    } else {
                        strUrl = strUrl + "\n\n" + imageUrls.get(i);

                    }
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Real E Stat");
                    // The session user id holds underscores where an email has dots, because
                    // Realtime Database keys can't contain '.'. They are turned back into dots to
                    // show an address, so every underscore becomes a dot.
                    intent.putExtra(Intent.EXTRA_TEXT, " Please find the Property Detail\n\n Property info - " + property.getSqft() + ", " + property.getProperty_type() + ", " + property.getPropert_for() + ", " + property.getProperty() +
                            "\n\n Budget - " + property.getBudget() + "/-\n\n Address - " + property.getCity() + "\n\n Property Images - " + strUrl + "\n\n Contact Info \n----------------------------------\n\n Name - " + session.getUserName() + "\n Email Id - " + session.getUserId().replaceAll("_", ".") + "\n Mobile No - " + session.getUserMobile() + "\n\n\n");
                    // createChooser lets the user pick the app that sends the text.
                    context.startActivity(Intent.createChooser(intent, "choose one"));

                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Error", databaseError.toString());
                progressDialog.dismiss();
            }
        });

    }


    @Override
    public void onBindViewHolder(PropertyViewHolder holder, int position) {
        PropertyLead property = properties.get(position);
        // Each bind sets new listeners, so a recycled row acts on the property it now shows.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareProperty(property);
            }
        });

        // A budget that already has commas is shown unchanged, so it isn't grouped twice.
        // Otherwise, for example, 2500000 becomes 25,00,000.
        if (property.getBudget().contains(",")) {
            holder.amount.setText(property.getBudget());
        } else {
            holder.amount.setText(formatAmount(property.getBudget()));
        }

        holder.bhk.setText(property.getProperty_type());
        holder.name.setText(property.getName());
        holder.propertyFor.setText(property.getPropert_for());
        // The address is the sub-locality, then the locality, joined with a comma.
        String address = property.getSublocalitty_1() + ", " + property.getLocality();
        holder.address.setText(address);
        // Stays visible until the Glide listener below reports success or failure.
        holder.progressBar.setVisibility(View.VISIBLE);

        // Loads the image into the row's ImageView, where Glide tracks it: binding the row again
        // cancels a load still pending for its previous property. The listener hides the progress
        // bar on success or failure.
        RequestBuilder<Bitmap> thumbnail = Glide.with(context).asBitmap();
        thumbnail.load(property.getImagesUrl());
        thumbnail.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        thumbnail.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PropertyClickDetail.class);
                intent.putExtra("name", property.getName());
                intent.putExtra("mobile", property.getMobile());
                intent.putExtra("email", property.getEmailid());
                intent.putExtra("property", property);
                // The tapped property's key is saved in the session before the detail screen
                // starts.
                session.setUserIdKey(property.getUser_key());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property, parent, false);
        return new PropertyViewHolder(view);
    }

    /**
     * Copies newList into both lists, so later changes to the caller's list don't reach the
     * adapter. Any active filter is dropped until filtering runs again.
     */
    public void updateList(List<PropertyLead> newList) {
        allProperties.clear();
        allProperties.addAll(newList);
        properties.clear();
        properties.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test. An empty query matches every
                // property, because every string contains the empty string.
                String charString = charSequence.toString();
                // A new list is built here, on the filter's worker thread; publishResults shows it.
                ArrayList<PropertyLead> filtered = new ArrayList<>();
                Log.e("list...", allProperties.size() + "........");
                for (PropertyLead propertyLead : allProperties
                ) {
                    // A property without a locality can match only on its name.
                    if (propertyLead.getLocality() == null) {
                        if (propertyLead.getName().toLowerCase().contains(charString.toLowerCase())
                        ) {
                            filtered.add(propertyLead);
                        }

                    } else {
                        if (propertyLead.getName().toLowerCase().contains(charString.toLowerCase())
                                || propertyLead.getLocality().toLowerCase().contains(charString.toLowerCase())
                        ) {
                            filtered.add(propertyLead);
                        }
                    }
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is swapped, and allProperties stays whole for the next
                // query.
                properties = (ArrayList<PropertyLead>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the row's views once per inflated row, so binding doesn't look them up again.
     */
    class PropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView amount, bhk, address, name, propertyFor;
        ProgressBar progressBar;
        LinearLayout shareLayout;

        PropertyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            amount = itemView.findViewById(R.id.amount);
            bhk = itemView.findViewById(R.id.bhk);
            address = itemView.findViewById(R.id.address);
            progressBar = itemView.findViewById(R.id.progressBar);
            name = itemView.findViewById(R.id.name);
            propertyFor = itemView.findViewById(R.id.propertyFor);
            shareLayout = itemView.findViewById(R.id.llshare);
        }
    }
}
