/*
 * Shows one buyer lead stored in the Firebase Realtime Database under BuyersDetail/<user id>/<lead
 * key>, lets the agent edit it after turning on the interested switch, and then writes it back or
 * deletes it. onCreateView binds the views and starts a chain of listeners that reads residential
 * property types, then commercial types, then lead sources. Only after that does it call
 * setupViews, so the spinners have their arrays before they are built. setupViews wires the chips,
 * spinners, city field and buttons, then attaches a listener that fills the form from the stored
 * lead whose key equals the session's user id key. Form values live in shared string fields that
 * the chip, spinner and load callbacks overwrite and that uploadLead reads to build the
 * LeadRequest; after a save the host activity receives a summary through OnLeadSavedListener.
 */
package melrilia.real_state_agent.fragments;

import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.TopLine.FilterOption;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.ChipItem;
import melrilia.real_state_agent.model.LeadRequest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also acts as the touch listener for the property spinner, so touching that spinner
 * first hides the soft keyboard.
 */
public class LeadDetailFragment extends Fragment implements View.OnTouchListener {
    private View rootView;

    /**
     * interestedSwitch toggles edit mode; deleteSwitch opens a delete confirmation when it is
     * turned on.
     */
    private SwitchCompat interestedSwitch,deleteSwitch;
    private ImageView contactIcon;
    private LinearLayout clickLayout;
    private PrefManager session;
    /**
     * buyerKey is filled asynchronously by findBuyerKey; leadSource holds the current lead source
     * choice and is also set from the loaded lead.
     */
    private String buyerKey, leadSource;

    private EditText etName, etMobile, etEmail, maxBudget, minBudget, minSqrFt, maxSqrFt;
    private AutoCompleteTextView actCity, actLocality, actPinCode;
    private ProgressDialog progressDialog;
    private EditText actStreet;
    private MaterialSpinner spProperty;
    private String[] leadSources;
    private Spinner spLeadSource;
    /**
     * Key of the lead record that uploadLead overwrites; empty until loadBuyerDetails receives
     * data, when it becomes the session's user id key.
     */
    private String selectedKey = "";

    private FirebaseDatabase database;
    private CardView register;
    private Spinner spProType;
    private RecyclerView chip_property, chip_property_for;
    private String[] pro_fore;


    private DatabaseReference buyersRef;
    private ChipsLayoutManager chipsLayoutManager;
    private List<ChipItem> propertyList, propertyForList;

    /**
     * Chip labels for the property class row; index 0 means residential in both the chip callback
     * and the load logic.
     */
    private String[] pro;
    private BuyersDetail.ChipAdapter adapter, propertyForAdapter;

    /**
     * Working copy of the lead's fields, set by defaults, chip and spinner callbacks and
     * loadBuyerDetails, and read by uploadLead to build the LeadRequest. timestamp is only copied
     * from the loaded lead, so a save writes the stored value back.
     */
    private String buyerName, mobile, email, property, propertyType, propertyFor, budget, sqft, country, area, sublocality2, sublocality1, locality, address, pincode, city, timestamp;

    /**
     * City names read from cities.json, used as suggestions for actCity.
     */
    private ArrayList<String> cities = new ArrayList<>();
    /**
     * Scratch list reused for both residential and commercial types while loading; the arrays are
     * copied out of it.
     */
    private List<String> propertyTypeList;
    /**
     * Lead source names from the database, kept next to the leadSources array so setupSpinners can
     * find an index with indexOf.
     */
    private List<String> leadSourceList=new ArrayList<>();



    /**
     * Builds a fresh ChipsLayoutManager into the shared field. It is called once per RecyclerView
     * because a RecyclerView throws if given a LayoutManager already attached to another one; each
     * call replaces the field, so it only refers to the latest manager.
     */
    private void initChipsLayout() {
        ChipsLayoutManager.Builder builder = ChipsLayoutManager.newBuilder(rootView.getContext());
        builder.setChildGravity(Gravity.TOP);
        builder.setScrollingEnabled(true);
        builder.setMaxViewsInRow(20);
        builder.setOrientation(ChipsLayoutManager.HORIZONTAL);
        // Every chip is centred within its row.
        builder.setGravityResolver(new IChildGravityResolver() {

            @Override
            public int getItemGravity(int position) {
                return Gravity.CENTER;
            }
        });
        chipsLayoutManager = builder.build();
    }


    /**
     * Creates the session and database handles the other methods use and sets the starting form
     * values, which hold until a chip, spinner or the loaded lead replaces them. The sqft default
     * follows the min-max Sq.ft. format that loadBuyerDetails parses.
     */
    private void initFirebaseAndDefaults() {
        session = new PrefManager(rootView.getContext());
        database = FirebaseDatabase.getInstance();
        buyersRef = database.getReference("BuyersDetail");

        property = "Residential Property";
        propertyFor = "Buy";
        propertyType = "1 BHK";
        sqft = "0-100 Sq.ft.";
    }
    /**
     * Checks fields in form order and stops at the first failure, putting an error on that field
     * and focusing it; true means every check passed.
     */
    private boolean validateInput() {
        if (etName.getText().toString().trim().isEmpty()) {
            etName.setError("Please enter Name");
            etName.requestFocus();
            return false;
        }
        // The trimmed name must be at least four characters, so a four-letter name passes and a
        // three-letter one fails.
        if (etName.getText().toString().trim().length() < 4) {
            etName.setError("Please enter Valid Name");
            etName.requestFocus();
            return false;
        }

        if (!CommonUtils.isValidName(etName.getText().toString())) {
            etName.setError("Please enter valid Name");
            etName.requestFocus();
            return false;
        }

        if (etMobile.getText().toString().trim().isEmpty()) {
            etMobile.setError("Please enter Mobile number");
            etMobile.requestFocus();
            return false;
        }

        // The mobile number must be exactly ten characters after trimming; a twelve-digit number
        // still carrying a country code fails here.
        if (etMobile.getText().toString().trim().length() != 10) {
            etMobile.setError("Please enter Valid Mobile number");
            etMobile.requestFocus();
            return false;
        }
        if (etEmail.getText().toString().trim().isEmpty()) {
            etEmail.setError("Please enter Email ID");
            etEmail.requestFocus();
            return false;
        }

        if (!CommonUtils.isValidEmail(etEmail.getText().toString())) {
            etEmail.setError("Please enter valid Email");
            etEmail.requestFocus();
            return false;
        }

        if (minSqrFt.getText().toString().trim().isEmpty()) {
            minSqrFt.setError("Please enter Minimum area.");
            minSqrFt.requestFocus();
            return false;
        }

        if (maxSqrFt.getText().toString().trim().isEmpty()) {
            maxSqrFt.setError("Please enter Maximum area.");
            maxSqrFt.requestFocus();
            return false;
        }

        // Compares the area bounds as integers: min 500 with max 300 is rejected, while equal
        // bounds pass. The text is parsed as typed, without trimming.
        if (Integer.parseInt(maxSqrFt.getText().toString()) < Integer.parseInt(minSqrFt.getText().toString())) {
            maxSqrFt.setError("Maximum area can't be less than Minimum area.");
            maxSqrFt.requestFocus();
            return false;
        }

        if (minBudget.getText().toString().trim().isEmpty()) {
            minBudget.setError("Please enter Minimum Budget.");
            minBudget.requestFocus();
            return false;
        }

        if (maxBudget.getText().toString().trim().isEmpty()) {
            maxBudget.setError("Please enter Maximum Budget.");
            maxBudget.requestFocus();
            return false;
        }

        // Same integer comparison for the budget range: min 20 with max 10 is rejected.
        if (Integer.parseInt(maxBudget.getText().toString()) < Integer.parseInt(minBudget.getText().toString())) {
            maxBudget.setError("Maximum Budget can't be less than Minimum Budget.");
            maxBudget.requestFocus();
            return false;
        }

        // The location fields are checked without trimming, so text made only of spaces passes.
        if (actCity.getText().toString().isEmpty()) {
            actCity.setError("Please enter City.");
            actCity.requestFocus();
            return false;
        }

        if (actLocality.getText().toString().isEmpty()) {
            actLocality.setError("Please enter Locality.");
            actLocality.requestFocus();
            return false;
        }

        if (actStreet.getText().toString().isEmpty()) {
            actStreet.setError("Please enter Street or Sub-locality.");
            actStreet.requestFocus();
            return false;
        }

        if (actPinCode.getText().toString().isEmpty()) {
            actPinCode.setError("Please enter PinCode.");
            actPinCode.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Runs once the lead source list has loaded, and again each time that listener fires, because
     * the database listeners here stay attached. It sets defaults and chip lists, builds the
     * spinners with residential types, binds the city field before anything uses actCity, starts
     * the lead lookups and leaves the form read-only.
     */
    private void setupViews() {
        initFirebaseAndDefaults();
        propertyList = new ArrayList<>();
        propertyForList = new ArrayList<>();
        pro = new String[]{"Residential Property", "Commercial Property"};
        pro_fore = new String[]{"Buy", "Rent"};

        setupChips();
        // Residential types are shown first, matching the Residential Property default set in
        // initFirebaseAndDefaults.
        setupSpinners(residentialTypes);
        // Must come before setupTypefaces and setFieldsEnabled, since actCity is only looked up
        // inside initLocationData.
        initLocationData();
        setupTypefaces();


        // Opens the phone contacts picker; request code 1001 is matched in onActivityResult, which
        // hands the result to readContact.
        contactIcon.setOnClickListener(v-> {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 1001);
        });
        setupButtons();
        // findBuyerKey returns the field's value as it is now; the listener it attaches writes
        // buyerKey later, when data arrives.
        buyerKey = findBuyerKey();
        loadBuyerDetails();
        // The form starts read-only, with the click layout shown and the register card hidden. The
        // switch listener is not attached yet, so the setChecked(false) inside does not trigger
        // it.
        setFieldsEnabled(false);
        clickLayout.setVisibility(View.VISIBLE);
        register.setVisibility(View.GONE);
        // Turning interested on unlocks the fields and shows the register card; turning it off
        // restores read-only mode. setFieldsEnabled sets the switch to the state it already has,
        // so it does not re-enter this listener.
        interestedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                setFieldsEnabled(true);
                clickLayout.setVisibility(View.GONE);
                register.setVisibility(View.VISIBLE);
            }
            else {
                setFieldsEnabled(false);
                clickLayout.setVisibility(View.VISIBLE);
                register.setVisibility(View.GONE);
            }

        });
        setupPropertySpinner();
        // Setting the listeners again replaces the earlier ones rather than adding to them.
        setupButtons();

    }

    // Utility to normalize +91 numbers
    public static String normalizePhone(String phoneNumber) {
        // If country code 91 is present
        if (phoneNumber.startsWith("91") && phoneNumber.length() == 12) {
            // Drops a leading 91 from a twelve-character number: 919876543210 becomes 9876543210.
            return phoneNumber.substring(2);
        }
        else if (phoneNumber.startsWith("+91") && phoneNumber.length() == 13) {
            // Drops +91 from a thirteen-character number: +919876543210 becomes 9876543210.
            return phoneNumber.substring(3);
        }

        // Any other length or prefix is returned unchanged, so a ten-digit number passes through
        // as is.
        return phoneNumber;
    }

    /**
     * Creates the two single-choice chip rows. Both lists are empty here; loadBuyerDetails fills
     * them and notifies the adapters.
     */
    private void setupChips() {
        adapter = new BuyersDetail.ChipAdapter(rootView.getContext(), propertyList, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int index) {
                // Clears every chip first so only the tapped one ends up selected.
                for (int i = 0; i < propertyList.size(); i++) {
                    propertyList.get(i).setSelected(false);
                }
                propertyList.get(index).setSelected(true);
                adapter.notifyDataSetChanged();
                property = propertyList.get(index).getName();
                // Index 0 is Residential Property. Switching the class rebuilds the type spinner
                // from the matching array and resets propertyType to a fixed value for that class.
                if (index == 0) {
                    setupSpinners(residentialTypes);
                    propertyType = "1 RK";
                } else {
                    setupSpinners(commercialTypes);
                    propertyType = "Office";
                }

            }
        }
        );
        // A separate layout manager for this RecyclerView; see initChipsLayout.
        initChipsLayout();
        chip_property.setLayoutManager(chipsLayoutManager);
        chip_property.addItemDecoration(new SpacingItemDecoration(10, 20));
        chip_property.setAdapter(adapter);
        propertyForAdapter = new BuyersDetail.ChipAdapter(rootView.getContext(), propertyForList, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int index) {
                for (int i = 0; i < propertyForList.size(); i++) {
                    propertyForList.get(i).setSelected(false);
                }
                // Stores the chosen label from pro_fore for uploadLead.
                propertyFor = propertyForList.get(index).getName();
                propertyForList.get(index).setSelected(true);
                propertyForAdapter.notifyDataSetChanged();
            }
        });
        initChipsLayout();
        chip_property_for.setLayoutManager(chipsLayoutManager);
        chip_property_for.addItemDecoration(new SpacingItemDecoration(10, 20));
        chip_property_for.setAdapter(propertyForAdapter);
    }
    /**
     * Enables or disables every editable control together. It also sets interestedSwitch to the
     * same state, so the switch shows edit mode whoever calls this.
     */
    private void setFieldsEnabled(boolean enabled) {
        etName.setEnabled(enabled);
        etMobile.setEnabled(enabled);
        etEmail.setEnabled(enabled);
        actCity.setEnabled(enabled);
        interestedSwitch.setChecked(enabled);
        chip_property.setEnabled(enabled);
        chip_property_for.setEnabled(enabled);
        spProType.setEnabled(enabled);
        spLeadSource.setEnabled(enabled);
        minSqrFt.setEnabled(enabled);
        maxSqrFt.setEnabled(enabled);
        minBudget.setEnabled(enabled);
        maxBudget.setEnabled(enabled);
        actCity.setEnabled(enabled);
        actLocality.setEnabled(enabled);
        actStreet.setEnabled(enabled);
        actPinCode.setEnabled(enabled);
    }



    /**
     * Looks up the view references used throughout. actCity is not bound here; bindCityField does
     * that during setupViews.
     */
    private void bindViews() {
        interestedSwitch = rootView.findViewById(R.id.switchButton);
        deleteSwitch = rootView.findViewById(R.id.activeButton);
        maxBudget = rootView.findViewById(R.id.max_budget);
        minBudget = rootView.findViewById(R.id.min_budget);
        minSqrFt = rootView.findViewById(R.id.minSqrFt);
        maxSqrFt = rootView.findViewById(R.id.maxSqrFt);
        contactIcon=rootView.findViewById(R.id.ivContact);
        etName = rootView.findViewById(R.id.name);
        etMobile = rootView.findViewById(R.id.mobile);
        etEmail = rootView.findViewById(R.id.email);
        spProperty = rootView.findViewById(R.id.property);
        chip_property=rootView.findViewById(R.id.chip_property);
        chip_property_for=rootView.findViewById(R.id.chip_property_for);
        spProType=rootView.findViewById(R.id.spProType);
        register=rootView.findViewById(R.id.register);
        actLocality = rootView.findViewById(R.id.actLocality);
        actStreet = rootView.findViewById(R.id.actStreet);
        actPinCode = rootView.findViewById(R.id.actPinCode);
        spLeadSource=rootView.findViewById(R.id.spLeadSource);
        clickLayout=rootView.findViewById(R.id.llClick);
        // Any listener, even an empty one, makes the layout clickable, so while it is visible it
        // takes the taps that land on it.
        clickLayout.setOnClickListener(v->{

        });
    }


    /**
     * Wires the delete switch, which asks for confirmation first, and the register card, which
     * saves only when a network is up and validation passes.
     */
    private void setupButtons() {
        deleteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(rootView.getContext());
                alert.setTitle("Delete Buyer");
            alert.setMessage("Are you sure to delete?");
            alert.setCancelable(false);
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancelling turns the switch back off so it can be used again.
                    deleteSwitch.setChecked(false);
                }
            });

            alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyersRef = database.getReference("BuyersDetail");
                    // Deletes the opened lead, the record this screen loads and saves. The
                    // activity is then finished.
                    buyersRef.child(session.getUserId()).child(session.getUserIdKey()).removeValue();
                    getActivity().finish();
                    Toast.makeText(rootView.getContext(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                }
            });
            alert.show();
        }});
        register.setOnClickListener(v -> {
            // The network is checked first; without it the form is not validated and an alert is
            // shown instead.
            if (isNetworkAvailable()) {
                if (validateInput()) {
                    uploadLead();
                }
            } else {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle("No Internet Connection")
                        .setMessage("Please Check Your Internet Connection")
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
            }

        });
    }

    /**
     * Builds the property type spinner from the given array and the lead source spinner from
     * leadSources, and keeps propertyType and leadSource in step with the user's choices. It runs
     * again whenever the property class changes, replacing both adapters and listeners.
     */
    private void setupSpinners(String[] titles) {
        ArrayAdapter<String> proTypeAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_layout, titles);
        proTypeAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        spProType.setAdapter(proTypeAdapter);

        spProType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // titles is the array this adapter was built with, so index i matches the entry
                // shown.
                propertyType = titles[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<String> lead_source = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_layout, leadSources);
        lead_source.setDropDownViewResource(R.layout.spinner_drop_down_view);
        spLeadSource.setAdapter(lead_source);
        // A new adapter starts at its first entry; the lead source already chosen is selected again.
        spLeadSource.setSelection(Math.max(0, leadSourceList.indexOf(leadSource)));

        spLeadSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // leadSources and leadSourceList come from the same snapshot, so the index means
                // the same entry in both.
                leadSource = leadSources[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Makes the property spinner hide the keyboard on touch and store the chosen item in property.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupPropertySpinner() {
       spProperty.setOnTouchListener(this);
       spProperty.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                // The chosen item's text becomes the property value that uploadLead saves.
                property = item.toString();
                Log.e("property", property);
                if (property.contains("Residential Property")) {

                } else {

                }
            }
        });
    }

    /**
     * Applies the bundled font to the three autocomplete fields; actCity must already be bound.
     */
    private void setupTypefaces() {
        Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/dosis_medium.ttf");
        actCity.setTypeface(tf);
        actLocality.setTypeface(tf);
        actPinCode.setTypeface(tf);
    }
    /**
     * Collects the form into a LeadRequest and overwrites the record at BuyersDetail/<user
     * id>/<selectedKey>. A non-cancelable progress dialog blocks the screen until the write
     * completes.
     */
    private void uploadLead() {
        progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading Lead Details...");
        progressDialog.show();

        buyerName = etName.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        mobile = etMobile.getText().toString().trim();
        address=actStreet.getText().toString().trim();
        locality = actLocality.getText().toString();
        // The street field supplies both address and sublocality1.
        sublocality1 = actStreet.getText().toString();
        pincode = actPinCode.getText().toString();
        country = "India";
        // Budget is stored as min, space, max, space, dash: 20 and 50 give '20 50 -'. The dash is
        // what loadBuyerDetails looks for to read it as a range.
        budget=minBudget.getText().toString()+" "+maxBudget.getText().toString()+" -";
        // Area is stored as min-max plus ' Sq.ft.': 100 and 500 give '100-500 Sq.ft.', the format
        // loadBuyerDetails splits back.
        sqft=minSqrFt.getText().toString()+"-"+maxSqrFt.getText().toString()+" Sq.ft.";
        city = actCity.getText().toString();

        LeadRequest lead = new LeadRequest(buyerName, mobile, email, leadSource, property, propertyType, propertyFor, budget,
                sqft, country, area, sublocality2, sublocality1, locality, address, pincode, city);
        // A saved lead is always marked interested, and the timestamp read by loadBuyerDetails is
        // written back unchanged.
        lead.setInterested(true);
        lead.setTimestamp(timestamp);
        buyersRef = database.getReference("BuyersDetail");
        // setValue replaces the whole node at this key with the LeadRequest's contents.
        buyersRef.child(session.getUserId()).child(selectedKey).setValue(lead).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                progressDialog.dismiss();
                if (!task.isSuccessful()) {
                    // On failure the task's exception message is shown and the form stays in edit
                    // mode.
                    Toast.makeText(rootView.getContext(), task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // The host activity gets a summary whose budget uses ' - ' between the bounds, for
                // example '20 - 50', unlike the stored format.
                listener.onLeadSaved(buyerName, propertyType, minBudget.getText().toString()+" - "+maxBudget.getText().toString(), property, propertyFor,  locality, city);

                new AlertDialog.Builder(rootView.getContext())
                        .setTitle("Success")
                        .setMessage("Data Uploaded Successfully")
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Turning the switch off runs its listener, which returns the form
                                // to read-only mode.
                                interestedSwitch.setChecked(false);
                            }
                        }).show();
            }

        });
    }
    /**
     * Attaches a listener to all leads of the current user and fills the form from the one whose
     * key equals the session's user id key. It stays attached, so any change under that user,
     * including this screen's own save, refills the form.
     */
    private void loadBuyerDetails() {
        buyersRef = database.getReference("BuyersDetail");
        buyersRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                    // selectedKey is set on every child visited, so it becomes the session key as
                    // soon as the user has at least one lead, even if none matches.
                    selectedKey = session.getUserIdKey();
                    if (String.valueOf(postSnapShot.getKey()).equals(session.getUserIdKey())) {
                        LeadRequest lead = postSnapShot.getValue(LeadRequest.class);

                        if (lead != null) {
                            String price = lead.getBudget();
                            if (price != null) {
                                // range
                                if (price.contains("-")) {
                                    // A range such as '20 50 -' splits on spaces into ['20', '50',
                                    // '-'], so index 0 is min and index 1 is max.
                                    String[] BudgetArray = price.split(" ");
                                    String maxBudget = BudgetArray[1];
                                    String minBudget = BudgetArray[0];
                                    LeadDetailFragment.this.minBudget.setText(minBudget);
                                    LeadDetailFragment.this.maxBudget.setText(maxBudget);

                                    // single value
                                } else {
                                    // A value without a dash may still hold two space-separated
                                    // parts. A single number leaves one entry, the index error is
                                    // logged, and the fields keep their text.
                                    try {
                                        String[] BudgetArray = price.split(" ");
                                        String maxBudget = BudgetArray[1];
                                        String minBudget = BudgetArray[0];
                                        LeadDetailFragment.this.minBudget.setText(minBudget);
                                        LeadDetailFragment.this.maxBudget.setText(maxBudget);
                                    } catch (Exception e) {
                                        Log.e("Price", e.getMessage());
                                    }
                                    // budget is rebuilt from the two fields without the trailing
                                    // dash.
                                    budget = LeadDetailFragment.this.minBudget.getText().toString() + " " + LeadDetailFragment.this.maxBudget.getText().toString();
                                }
                            }
                            etName.setText(lead.getName());
                            etMobile.setText(lead.getMobile());
                            etEmail.setText(lead.getEmailid());
                            actCity.setText(lead.getcity());
                            spProperty.setText(lead.getProperty());
                            actLocality.setText(lead.getLocality());
                            actStreet.setText(lead.getAddress());
                            actPinCode.setText(lead.getPincode());
                            country = lead.getCountry();
                            area = lead.getArea();
                            sublocality1 = lead.getSublocality1();
                            sublocality2 = lead.getSublocality2();
                            locality = lead.getLocality();
                            property = lead.getProperty();
                            propertyFor = lead.getProperty_for();
                            timestamp = lead.getTimestamp();
                            // These address fields are read back from the views just filled, so
                            // they equal the stored address, locality and pincode; country is
                            // fixed to India as in uploadLead.
                            address = actStreet.getText().toString().trim();
                            locality = actLocality.getText().toString();
                            sublocality1 = actStreet.getText().toString();
                            pincode = actPinCode.getText().toString();
                            country = "India";


                            // Both chip lists are rebuilt from scratch on each delivery so
                            // repeated updates do not duplicate chips.
                            propertyList.clear();
                            propertyForList.clear();

                            for (String i : pro) {
                                ChipItem item = new ChipItem();
                                item.setName(i);

                                // The chip matching the stored property is selected and the type
                                // spinner is rebuilt for that class, then moved to the stored
                                // type's position; if no entry matches, the spinner keeps its
                                // first entry.
                                if (i.equals(property)) {
                                    item.setSelected(true);
                                    if (i.equals(pro[0])) {
                                        setupSpinners(residentialTypes);
                                        for (int j = 0; j < residentialTypes.length; j++) {
                                            if(lead.getProperty_type().equals(residentialTypes[j])){
                                                spProType.setSelection(j);}
                                        }
                                    } else {
                                        setupSpinners(commercialTypes);
                                        for (int j = 0; j < commercialTypes.length; j++) {
                                            if(lead.getProperty_type().equals(commercialTypes[j])){
                                                spProType.setSelection(j);}
                                        }

                                    }
                                }
                                propertyList.add(item);
                            }

                            // Selects the stored lead source when it appears in leadSources and
                            // copies it into leadSource so uploadLead keeps it.
                            if(lead.getLeadSource()!=null){
                                for (int j = 0; j < leadSources.length; j++) {
                                    if(lead.getLeadSource().equals(leadSources[j])){
                                        spLeadSource.setSelection(j);
                                        leadSource=lead.getLeadSource();}
                                }
                            }

                            sqft = lead.getSqft();
                            // '100-500 Sq.ft.' becomes '100-500' and then ['100', '500'] for the
                            // two area fields.
                            String newStr = sqft.replace(" Sq.ft.", "");
                            String[] sqrt = newStr.split("-");
                            minSqrFt.setText(sqrt[0]);
                            maxSqrFt.setText(sqrt[1]);


                            for (String i : pro_fore) {
                                ChipItem item = new ChipItem();
                                item.setName(i);
                                if (i.equals(propertyFor)) {
                                    item.setSelected(true);
                                }
                                propertyForList.add(item);
                            }
                            // The adapters are notified after both lists are refilled, so the
                            // chips redraw with their selection.
                            adapter.notifyDataSetChanged();
                            propertyForAdapter.notifyDataSetChanged();

                            pincode = lead.getPincode();
                            sqft = lead.getSqft();
                            city = lead.getcity();
                            // The stored type is assigned directly, so it is kept even if it
                            // matched no spinner entry.
                            propertyType = lead.getProperty_type();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Attaches a lasting listener that scans the user's leads for the first whose emailid child
     * equals the session's lead email and stores that child's key in buyerKey. The method returns
     * buyerKey as it is when called; the listener writes the field later.
     */
    private String findBuyerKey() {
        buyersRef = database.getReference("BuyersDetail");
        buyersRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                    // String.valueOf gives the text null for a missing emailid child, so the
                    // comparison below does not throw.
                    String emailId = String.valueOf(postSnapShot.child("emailid").getValue());
                    if (session.getLeadEmail().equals(emailId)) {
                        buyerKey = String.valueOf(postSnapShot.getKey());
                        // Stops at the first match; later leads with the same email are ignored.
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return buyerKey;
    }

    /**
     * Loads the reference lists in sequence: residential types, then, inside that callback,
     * commercial types, then inside that the lead sources, and only then calls setupViews, which
     * needs all three arrays. Each listener stays attached, so a later change at any level runs
     * the steps nested inside it again.
     */
    private void loadPropertyTypes() {
        database = FirebaseDatabase.getInstance();
        propertyTypesRef = database.getReference("Property Type");
        propertyTypesRef.child("Residential").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String propertyType = postSnapshot.getValue(String.class);
                    propertyTypeList.add(propertyType);
                }
                // The array is copied out before the commercial callback clears and reuses the
                // same list.
                residentialTypes = propertyTypeList.toArray(new String[propertyTypeList.size()]);

                propertyTypesRef.child("Commercial").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot commercialSnapshot) {
                        propertyTypeList.clear();

                        for (DataSnapshot postSnapshot : commercialSnapshot.getChildren()) {
                            String propertyType = postSnapshot.getValue(String.class);
                            propertyTypeList.add(propertyType);
                        }
                        commercialTypes = propertyTypeList.toArray(new String[propertyTypeList.size()]);

                        leadSourcesRef = database.getReference("Lead Source");
                        leadSourcesRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Cleared first so leadSources reflects only the latest snapshot.
                                leadSourceList.clear();
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    String source = postSnapshot.getValue(String.class);
                                    leadSourceList.add(source);
                                }
                                leadSources = leadSourceList.toArray(new String[leadSourceList.size()]);
                                // Only at this point are residentialTypes, commercialTypes and
                                // leadSources all set, so the views are built now.
                                setupViews();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * References to the two reference-list nodes read by loadPropertyTypes.
     */
    private DatabaseReference propertyTypesRef, leadSourcesRef;
    /**
     * Type names for each property class, filled by loadPropertyTypes; null until their callbacks
     * run.
     */
    private String[] residentialTypes;
    private String[] commercialTypes;
    /**
     * The host activity, set in onAttach.
     */
    private OnLeadSavedListener listener;

    /**
     * Loads city names from assets and attaches them to actCity; this is where actCity is first
     * looked up.
     */
    private void initLocationData() {

        parseCities();
        bindCityField();
    }
    /**
     * Fills name and mobile from the picked contact. A number containing spaces is split on them,
     * a first part holding '+' is dropped and the rest are joined, so '+91 98765 43210' becomes
     * '9876543210'. A number without spaces goes through normalizePhone.
     */
    private void readContact(Intent data) {
        Uri contactUri = data.getData();
        Cursor cursor = rootView.getContext().getContentResolver().query(contactUri, null, null, null, null);
        // Reads the single row that the picker's URI points to.
        cursor.moveToFirst();

        int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

        StringBuilder phoneNumber = new StringBuilder(cursor.getString(phoneIdx));

        if(phoneNumber.toString().contains(" ")){
            String[] arrContact = phoneNumber.toString().split(" ");
            StringBuilder conNumber=new StringBuilder();
            for (int i = 0; i < arrContact.length; i++){
                // Only the first part is ever dropped, and only when it holds a '+'; '98765 43210'
                // is simply joined into '9876543210'.
                if(!(i == 0 && arrContact[0].contains("+"))) {
                    conNumber.append(arrContact[i]);
                }
            }
            etMobile.setText(conNumber.toString());
            etName.setText(contactName);}
        else {
            etMobile.setText(normalizePhone(phoneNumber.toString()));
            etName.setText(contactName);}
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Expects cities.json to hold an object with an 'array' of objects, each with a 'name'. A
     * parse error is printed, and names added before it stay in the list.
     */
    void parseCities() {
        try {
            JSONObject obj = new JSONObject(readCitiesJson());
            JSONArray m_jArry = obj.getJSONArray("array");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String name = jo_inside.getString("name");
                cities.add(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Only a successful result with request code 1001 is handled; any non-OK result is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    readContact(data);
                    break;
            }
        } else {
            Log.e("SetupActivity", "Failed to pick contact");
        }
    }

    /**
     * The host must implement OnLeadSavedListener; otherwise attaching fails with a
     * ClassCastException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnLeadSavedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onSomeEventListener");
        }
    }

    /**
     * Returns the inflated view at once; the form is wired later by setupViews, once
     * loadPropertyTypes has received the lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lead_detail, parent, false);

        // Bind view references
        bindViews();
        // Initialize data lists
        propertyTypeList = new ArrayList<>();
        // Load property types from the database
        loadPropertyTypes();

        return rootView;
    }
    /**
     * Hides the soft keyboard for the touched view and returns false, so the touch still reaches
     * the spinner.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }

    /**
     * Sets the suggestion list for actCity, then calls onCityListReady.
     */
    void setCityAdapter(Context context, ArrayList mCitiesList) {
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, mCitiesList);
        actCity.setAdapter(adapter);
        onCityListReady();

    }

    /**
     * actCity is bound here rather than in bindViews, and this must run before any other use of
     * it.
     */
    void bindCityField() {
        this.actCity = rootView.findViewById(R.id.actCity);
        this.setCityAdapter(rootView.getContext(), this.cities);
    }


    /**
     * Reads cities.json from assets in one read, sizing the buffer from available(), and decodes
     * it as UTF-8; returns null on an I/O error.
     */
    public String readCitiesJson() {
        String json = null;
        try {
            InputStream is = rootView.getContext().getAssets().open("cities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }



    /**
     * Hook called after the city adapter is set; it does nothing here.
     */
    public void onCityListReady() {
    }
    /**
     * Implemented by the host activity to receive a saved lead's name, type, budget as 'min -
     * max', property, purpose, locality and city.
     */
    public interface OnLeadSavedListener  {
        void onLeadSaved(String name,String type, String budget, String property,String propertyFor, String locality, String city);
    }

}
