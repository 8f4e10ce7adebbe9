/*
 * Collects a buyer lead through a form and writes it to Firebase. onCreate wires two chip rows
 * (property category, and buy or rent), a city autocomplete filled from a bundled JSON asset, a
 * contact picker and the register button. loadLookups then reads the property types and lead
 * sources that fill the two spinners. Chip taps and spinner selections keep property, propertyFor,
 * propertyType and leadSource current. Register checks connectivity and runs validateInput, and
 * only if every field passes does uploadLead build a LeadRequest and push it. The static helpers
 * are package-visible so other screens can reuse them.
 */
package melrilia.real_state_agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import melrilia.real_state_agent.TopLine.FilterOption;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.fragments.LeadDetailFragment;
import melrilia.real_state_agent.model.ChipItem;
import melrilia.real_state_agent.model.LeadRequest;

/**
 * Adds a buyer lead under BuyersDetail/<userId>/<new key>, interested and stamped with the time it
 * was added. The fields and checks are those of LeadDetailFragment, which edits the same record.
 */
public class BuyersDetail extends AppCompatActivity {

    private EditText etName, etMobile, etEmail, minSqrFt, maxSqrFt, minBudget, maxBudget, actStreet;
    private AutoCompleteTextView actCity, actLocality, actPinCode;
    private Spinner spProType, spLeadSource;
    /**
     * Each list backs one chip adapter and holds that row's selection state; chips fills them, so
     * they start empty.
     */
    private List<ChipItem> propertyList = new ArrayList<>(), propertyForList = new ArrayList<>();
    private ChipAdapter propertyAdapter, propertyForAdapter;
    private String[] residentialTypes, commercialTypes, leadSources;
    /**
     * The defaults match the first chip of each row, which chips marks as selected; propertyType
     * and leadSource stay null until loadLookups fills the spinners.
     */
    private String property = "Residential Property", propertyFor = "Buy", propertyType, leadSource;
    private PrefManager session;

    /**
     * A row of chips: each shows its item's name, highlighted while selected, and reports taps to
     * the listener with the item's position.
     */
    public static class ChipAdapter extends RecyclerView.Adapter<ChipAdapter.ChipViewHolder> {
        private final Context context;
        private final List<ChipItem> items;
        private final FilterOption.OptionSelectListener listener;

        public ChipAdapter(Context context, List<ChipItem> items, FilterOption.OptionSelectListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChipViewHolder(LayoutInflater.from(context).inflate(R.layout.chip_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ChipViewHolder holder, int position) {
            ChipItem item = items.get(position);
            holder.chip.setText(item.getName());
            ((GradientDrawable) holder.chip.getBackground().mutate()).setColor(item.isSelected()
                    ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.parseColor("#D0D0D0"));
            holder.chip.setTextColor(item.isSelected() ? Color.WHITE : ContextCompat.getColor(context, R.color.text_color));
            holder.chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind time, so the
                    // index stays correct after rows are rebound.
                    listener.onSelect(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ChipViewHolder extends RecyclerView.ViewHolder {
            private final TextView chip;

            ChipViewHolder(View itemView) {
                super(itemView);
                chip = itemView.findViewById(R.id.chip);
            }
        }
    }

    // A contact's number without spaces, less a leading 91 or +91
    public static String formatMobileNumber(String number) {
        return LeadDetailFragment.normalizePhone(number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyers_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Buyer");
        session = new PrefManager(this);
        etName = findViewById(R.id.name);
        etMobile = findViewById(R.id.mobile);
        etEmail = findViewById(R.id.email);
        minSqrFt = findViewById(R.id.minSqrFt);
        maxSqrFt = findViewById(R.id.maxSqrFt);
        minBudget = findViewById(R.id.min_budget);
        maxBudget = findViewById(R.id.max_budget);
        actStreet = findViewById(R.id.actStreet);
        actCity = findViewById(R.id.actCity);
        actLocality = findViewById(R.id.actLocality);
        actPinCode = findViewById(R.id.actPinCode);
        spProType = findViewById(R.id.spProType);
        spLeadSource = findViewById(R.id.spLeadSource);

        // In the category row, index 0 (Residential) loads residentialTypes into the type spinner
        // and any other index loads commercialTypes. The listener reads propertyAdapter, which is
        // assigned before any tap can reach it.
        propertyAdapter = chips(this, R.id.chip_property, propertyList, new String[]{"Residential Property", "Commercial Property"}, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                select(propertyList, position, propertyAdapter);
                property = propertyList.get(position).getName();
                setupTypes(position == 0 ? residentialTypes : commercialTypes);
            }
        });
        propertyForAdapter = chips(this, R.id.chip_property_for, propertyForList, new String[]{"Buy", "Rent"}, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                select(propertyForList, position, propertyForAdapter);
                propertyFor = propertyForList.get(position).getName();
            }
        });
        // The city suggestions come from the cities.json asset, read synchronously while the
        // screen is created.
        actCity.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, readCities(this)));
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/dosis_medium.ttf");
        actCity.setTypeface(tf);
        actLocality.setTypeface(tf);
        actPinCode.setTypeface(tf);
        findViewById(R.id.ivContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists phone entries, so the returned Uri points at a single phone
                // row; onActivityResult matches on request code 1001.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1001);
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap only shows a dialog and the form keeps its contents.
                if (!CommonUtils.isNetworkAvailable(BuyersDetail.this)) {
                    new AlertDialog.Builder(BuyersDetail.this).setTitle("No Internet Connection")
                            .setMessage("Please Check Your Internet Connection").setPositiveButton("ok", null).show();
                } else if (validateInput()) {
                    uploadLead();
                }
            }
        });
        // Called last, so the spinners it fills have already been found.
        loadLookups();
    }

    // The static helpers of this class serve SellersDetail too
    static ChipAdapter chips(Activity activity, int id, List<ChipItem> items, String[] names, FilterOption.OptionSelectListener listener) {
        // Builds one ChipItem per name, selects only the first, and appends them to items, which
        // is also the list the adapter reads.
        for (int i = 0; i < names.length; i++) {
            ChipItem item = new ChipItem();
            item.setName(names[i]);
            item.setSelected(i == 0);
            items.add(item);
        }
        ChipAdapter adapter = new ChipAdapter(activity, items, listener);
        RecyclerView recyclerView = activity.findViewById(id);
        // Chips flow horizontally and wrap into rows of up to 20 views.
        recyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(activity).setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true).setMaxViewsInRow(20).setOrientation(ChipsLayoutManager.HORIZONTAL).build());
        // Adds spacing of 10 and 20 pixels around the chips.
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, 20));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    static void select(List<ChipItem> items, int position, ChipAdapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            // Only the item at position ends up selected; a position outside the list clears them
            // all.
            items.get(i).setSelected(i == position);
        }
        // The whole list is rebound because both the old and the new selected chip change colour.
        adapter.notifyDataSetChanged();
    }

    // Residential types, then commercial types, then lead sources; the spinners are filled once all are read
    private void loadLookups() {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The Lead Source read starts only inside the Property Type callback, so the spinners are
        // filled once both reads have arrived; onCancelled does nothing in either read.
        database.getReference("Property Type").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot types) {
                residentialTypes = strings(types.child("Residential"));
                commercialTypes = strings(types.child("Commercial"));
                database.getReference("Lead Source").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot sources) {
                        leadSources = strings(sources);
                        // The type spinner starts on the residential types, matching the
                        // Residential chip that starts selected.
                        setupTypes(residentialTypes);
                        spLeadSource.setAdapter(spinnerAdapter(leadSources));
                        spLeadSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The array index matches the spinner position because the adapter
                                // was built from the same array.
                                leadSource = leadSources[position];
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Collects each child's value as a String, in the snapshot's child order; a node with no
     * children gives an empty array.
     */
    static String[] strings(DataSnapshot snapshot) {
        List<String> list = new ArrayList<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            list.add(child.getValue(String.class));
        }
        // Passing a zero-length array lets toArray allocate one of the right size and type.
        return list.toArray(new String[0]);
    }

    private ArrayAdapter<String> spinnerAdapter(String[] options) {
        // spinner_item_layout shows the chosen value, and spinner_drop_down_view shows each row of
        // the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, options);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        return adapter;
    }

    private void setupTypes(final String[] types) {
        // Preset to the first type, which the spinner shows after the adapter is set; types must
        // hold at least one entry.
        propertyType = types[0];
        spProType.setAdapter(spinnerAdapter(types));
        spProType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener captures this call's array, so after a category switch it indexes
                // the new types.
                propertyType = types[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    static ArrayList<String> readCities(Context context) {
        ArrayList<String> cities = new ArrayList<>();
        try (InputStream is = context.getAssets().open("cities.json")) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            // The asset is a JSON object whose "array" holds objects that each have a "name";
            // {"array":[{"name":"A"}]} yields ["A"].
            JSONArray array = new JSONObject(new String(buffer, "UTF-8")).getJSONArray("array");
            for (int i = 0; i < array.length(); i++) {
                cities.add(array.getJSONObject(i).getString("name"));
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error, the cities gathered so far are returned, which may be
            // none.
            e.printStackTrace();
        }
        return cities;
    }

    /**
     * Marks the field, moves focus to it and returns false, so validateInput can return the call
     * directly.
     */
    static boolean refuse(EditText field, String error) {
        field.setError(error);
        field.requestFocus();
        return false;
    }

    static String text(EditText field) {
        // The text is trimmed, so input of only whitespace counts as empty.
        return field.getText().toString().trim();
    }

    private boolean validateInput() {
        // The checks run in form order and stop at the first failure, so only one error shows at a
        // time.
        if (text(etName).isEmpty()) return refuse(etName, "Please enter Name");
        if (text(etName).length() < 4) return refuse(etName, "Please enter Valid Name");
        if (!CommonUtils.isValidName(etName.getText().toString())) return refuse(etName, "Please enter valid Name");
        if (text(etMobile).isEmpty()) return refuse(etMobile, "Please enter Mobile number");
        // The length is counted after trimming and must be exactly 10, as in "9876543210"; this
        // check counts characters only.
        if (text(etMobile).length() != 10) return refuse(etMobile, "Please enter Valid Mobile number");
        if (text(etEmail).isEmpty()) return refuse(etEmail, "Please enter Email ID");
        if (!CommonUtils.isValidEmail(etEmail.getText().toString())) return refuse(etEmail, "Please enter valid Email");
        if (text(minSqrFt).isEmpty()) return refuse(minSqrFt, "Please enter Minimum area.");
        if (text(maxSqrFt).isEmpty()) return refuse(maxSqrFt, "Please enter Maximum area.");
        // The values are compared as integers, so 900 against 1200 orders correctly where a string
        // comparison would not; equal values pass.
        if (Integer.parseInt(text(maxSqrFt)) < Integer.parseInt(text(minSqrFt)))
            return refuse(maxSqrFt, "Maximum area can't be less than Minimum area.");
        if (text(minBudget).isEmpty()) return refuse(minBudget, "Please enter Minimum Budget.");
        if (text(maxBudget).isEmpty()) return refuse(maxBudget, "Please enter Maximum Budget.");
        if (Integer.parseInt(text(maxBudget)) < Integer.parseInt(text(minBudget)))
            return refuse(maxBudget, "Maximum Budget can't be less than Minimum Budget.");
        if (text(actCity).isEmpty()) return refuse(actCity, "Please enter City.");
        if (text(actLocality).isEmpty()) return refuse(actLocality, "Please enter Locality.");
        if (text(actStreet).isEmpty()) return refuse(actStreet, "Please enter Street or Sub-locality.");
        if (text(actPinCode).isEmpty()) return refuse(actPinCode, "Please enter PinCode.");
        return true;
    }

    // Stored as LeadDetailFragment stores it: budget "min max -", sqft "min-max Sq.ft."
    private void uploadLead() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading Lead Details...");
        progressDialog.show();
        // Inputs of 5000/9000 for budget and 500/900 for area are stored as "5000 9000 -" and
        // "500-900 Sq.ft.", and the country is always "India".
        LeadRequest lead = new LeadRequest(text(etName), text(etMobile), text(etEmail), leadSource, property, propertyType,
                propertyFor, text(minBudget) + " " + text(maxBudget) + " -", text(minSqrFt) + "-" + text(maxSqrFt) + " Sq.ft.",
                "India", null, null, text(actStreet), text(actLocality), text(actStreet), text(actPinCode), text(actCity));
        lead.setInterested(true);
        // The timestamp is the current epoch time in milliseconds, stored as a string.
        lead.setTimestamp(String.valueOf(System.currentTimeMillis()));
        // push makes a new unique key under the user's node, so each submission adds a record
        // instead of overwriting one.
        FirebaseDatabase.getInstance().getReference("BuyersDetail").child(session.getUserId()).push().setValue(lead);
        progressDialog.dismiss();
        new AlertDialog.Builder(this).setTitle("Success").setMessage("Data Uploaded Successfully").setCancelable(false)
                .setPositiveButton("ok", (dialog, which) -> finish()).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the contact request; a cancelled pick returns RESULT_CANCELED and is
        // ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
                cursor.moveToFirst();
                etMobile.setText(pickedNumber(cursor));
                // The display name comes from the same picked row and replaces whatever was typed.
                etName.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            }
        }
    }

    // The picked contact's number, as the mobile field takes it
    static String pickedNumber(Cursor cursor) {
        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // A number with spaces loses a leading "+" prefix up to its first space, then all
        // remaining spaces: "+91 98765 43210" becomes "9876543210", and "98765 43210" only loses
        // its space. A number with no spaces goes to formatMobileNumber.
        return number.contains(" ") ? number.replaceFirst("^\\+\\S*\\s", "").replace(" ", "") : formatMobileNumber(number);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true tells the support library the up navigation was handled.
        return true;
    }
}
