/*
 * A screen for viewing and editing one property lead, backed by the Firebase Realtime Database and
 * Firebase Storage. It starts in onCreateView, which binds the views and starts
 * loadPropertyOptions. That method chains four database reads (residential types, commercial
 * types, area ranges, lead sources), and the last callback calls setupForm. setupForm puts the
 * form in read-only mode, builds the chip, image and spinner adapters, loads city suggestions,
 * attaches listeners, and then fills the form from the lead stored under propertyKey. Chips and
 * spinners write the shared selection fields (property, property_type, propert_for, sqft,
 * leadSourceValue), and uploadPropertyDetails reads them when the unlocked form is submitted. It
 * writes the lead to AllProperty and to the category tree, then uploads any newly picked photos.
 */
package melrilia.real_state_agent.property_detail;

import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.TopLine.FilterOption;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.ImageUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.FileUploadAdapter;
import melrilia.real_state_agent.adapter.UploadedFileAdapter;
import melrilia.real_state_agent.model.ChipItem;
import melrilia.real_state_agent.model.PropertyLead;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that touching the type and area spinners hides the soft keyboard
 * before the dropdown opens.
 */
public class PropertyDetailFragment extends Fragment implements View.OnTouchListener {

    /**
     * The inflated layout, set in onCreateView before any other method runs. Every view lookup and
     * most context lookups go through it.
     */
    private View rootView;
    /**
     * City names read from the cities.json asset by parseCities and offered as suggestions on
     * cityField.
     */
    private ArrayList<String> cities = new ArrayList<>();
    /**
     * Editable lead fields. They stay disabled until switchButton is checked, and resetForm and
     * the switch listener turn them on and off together.
     */
    private EditText nameField, mobileField, emailField, flatField, buildingField, streetField, budgetField, amountLetterField;

    private ImageView uploadImageButton;
    /**
     * switchButton switches between read-only and edit mode. activeButton writes the lead's
     * "active" flag to the database as soon as it changes.
     */
    private SwitchCompat switchButton, activeButton;
    private AutoCompleteTextView cityField, localityField, pinCodeField;
    private CardView submitCard;

    /**
     * Lead source names from the "Lead Source" node. The list is cleared before each refill, so a
     * repeated notification does not duplicate entries.
     */
    private List<String> leadSources = new ArrayList<>();
    private Spinner sqftSpinner, leadSourceSpinner, propertyTypeSpinner;
    private EditText altMobileField, notesField;
    /**
     * Holds the "Lead Source" reference, whose listener stays attached after the first read.
     */
    private DatabaseReference tempRef;
    private FirebaseDatabase firebaseDatabase;
    private LinearLayout llClick, llUploadImage;
    private ImageView contactIcon, altContactIcon;
    /**
     * imageUrls holds the download URLs already stored for this lead and backs imagesAdapter.
     * imageKeys holds the matching push keys, at the same index.
     */
    private List<String> imageUrls = new ArrayList<>(), imageKeys = new ArrayList<>();
    private StorageReference storageRef;
    /**
     * Current selections that are sent on save. property is a category chip label and is also used
     * as the name of a database tree. propert_for is "Sell" or "Rent". timestamp is copied from
     * the stored lead so that saving keeps it.
     */
    private String property, property_type, propert_for, sqft, timestamp;
    private List<String> requirements = new ArrayList<>();
    private ChipsLayoutManager chipLayoutManager;
    /**
     * Key of the lead whose emailid matches the session's lead email. It is set asynchronously by
     * findPropertyKey and is used only by the activeButton writes.
     */
    private String propertyKeyValue;
    /**
     * Photos picked in the image picker but not yet uploaded. onActivityResult replaces the list,
     * and uploadImages empties it once the uploads have started.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    private List<ChipItem> propertyTypeItems = new ArrayList<>(), propertyForItems = new ArrayList<>();
    /**
     * Option arrays filled by the loadPropertyOptions chain. They are null until their read
     * arrives, and setupSpinners must not run before then.
     */
    private String[] residentialTypes, commercialTypes, sqftOptions;

    private FileUploadAdapter selectedImageAdapter;
    /**
     * Scratch buffer shared by the first three reads of the option chain. It is created in
     * onCreateView just before the chain starts.
     */
    private List<String> tempList;
    /**
     * First points at "Property Type", then is reassigned to "Property Sqft" inside the Commercial
     * callback.
     */
    private DatabaseReference tempDatabaseRef;
    /**
     * The category labels double as tree names in uploadPropertyDetails. Index 0 is residential,
     * which the chip listener and loadPropertyForEdit both rely on.
     */
    private String[] leadSourceOptions, propertyCategories = {"Residential Property", "Commercial Property"},
            propertyForOptions = {"Sell", "Rent"};
    private ProgressDialog uploadProgressDialog;
    /**
     * Set in onAttach. Used for dialogs, toasts, adapters and system services.
     */
    private Context context;
    private UploadedFileAdapter imagesAdapter;
    private PrefManager session;
    /**
     * Shared reference that many methods reassign before each write. Every use first points it at
     * the tree it needs, because another method may have moved it since.
     */
    private DatabaseReference databaseRef;
    private RecyclerView uploadedImageList, chipPropertyType, chipPropertyFor, propertyPhotoList;
    /**
     * Initial editable state passed to UploadedFileAdapter. The switch listener later changes it
     * through setEditable.
     */
    private boolean allowEdit = false;

    /**
     * Binds the given names as dropdown suggestions for cityField and reattaches the keyboard
     * toggle for item picks.
     */
    private void updateCityAdapter(ArrayList<String> selectedLocations) {
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_dropdown_item_1line, selectedLocations);
        cityField.setAdapter(cityAdapter);
        setCityClickListener();
    }

    private void loadCities() {
        updateCityAdapter(cities);
    }

    /**
     * Each read is registered only inside the previous read's callback, so setupForm runs after
     * all four nodes have delivered data. Because these listeners stay attached, a later change to
     * any of the nodes runs its callback again and goes on down the chain.
     */
    private void loadPropertyOptions() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        tempDatabaseRef = firebaseDatabase.getReference("Property Type");

        tempDatabaseRef.child("Residential").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each child of the node is one option string; the keys are not used.
                for (DataSnapshot newUserData : snapshot.getChildren()) {
                    String ls = newUserData.getValue(String.class);
                    tempList.add(ls);
                }
                residentialTypes = tempList.toArray(new String[tempList.size()]);

                tempDatabaseRef.child("Commercial").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Cleared first because it still holds the residential values, which have
                        // already been copied into residentialTypes.
                        tempList.clear();
                        for (DataSnapshot newUserData : snapshot.getChildren()) {
                            String ls = newUserData.getValue(String.class);
                            tempList.add(ls);
                        }
                        commercialTypes = tempList.toArray(new String[tempList.size()]);

                        // Area ranges come from a separate top-level node, so the shared reference
                        // is repointed here.
                        tempDatabaseRef = firebaseDatabase.getReference("Property Sqft");
                        tempDatabaseRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                tempList.clear();
                                for (DataSnapshot newUserData : snapshot.getChildren()) {
                                    String ls = newUserData.getValue(String.class);
                                    tempList.add(ls);
                                }
                                sqftOptions = tempList.toArray(new String[tempList.size()]);

                                tempRef = firebaseDatabase.getReference("Lead Source");
                                tempRef.addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        leadSources.clear();
                                        for (DataSnapshot newUserData : snapshot.getChildren()) {
                                            String ls = newUserData.getValue(String.class);
                                            leadSources.add(ls);
                                        }
                                        // Snapshot the list as an array, because setupSpinners
                                        // builds its lead source adapter from leadSourceOptions.
                                        leadSourceOptions = leadSources.toArray(new String[leadSources.size()]);
                                        // Every option array is set at this point, which
                                        // setupSpinners needs. If any read in the chain is
                                        // cancelled, this is never reached and the form stays
                                        // unset.
                                        setupForm();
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

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads the asset JSON into cities, then binds it to the city field.
     */
    private void initData() {
        parseCities();
        loadCities();
    }


    /**
     * Fills the given number field, and the name field when one is given, from a picked phone contact. A number with
     * spaces has its first part dropped if that part contains "+", and the rest is joined with no
     * spaces. For example "+91 98765 43210" becomes "9876543210". A number with no spaces goes
     * through BuyersDetail.formatMobileNumber. Any failure, such as a null URI or an empty cursor,
     * is printed and leaves both fields unchanged.
     */
    private void fillContactInfo(Intent data, EditText mobileEditText, EditText nameEditText) {
        try {
            Uri uri = data.getData();

            Cursor cursor = context.getContentResolver()
                    .query(uri, null, null, null, null);
            cursor.moveToFirst();
            int indexOfNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            String getName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Raw number as stored in the contact, which is split on spaces below.
            StringBuffer nStr = new StringBuffer(cursor.getString(indexOfNumber));
            if (nStr.toString().contains(" ")) {
                String[] arr = nStr.toString().split(" ");
                StringBuilder number = new StringBuilder();
                // Example with no plus sign: "98765 43210" keeps its first part, because "98765"
                // has no "+", and becomes "9876543210".
                for (int i = 0; i < arr.length; i++) {
                    // skip a leading country code part such as "+91"
                    if (i == 0 && arr[0].contains("+")) {

                    } else {
                        number.append(arr[i]);
                    }
                }
                mobileEditText.setText(number.toString());
                if (nameEditText != null) nameEditText.setText(getName);
            } else {
                mobileEditText.setText(BuyersDetail.formatMobileNumber(nStr.toString()));
                if (nameEditText != null) nameEditText.setText(getName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads Requirement/<userId>. If that node holds nothing, it reads the Default child instead.
     * Both listeners stay attached, so later changes refresh the list.
     */
    private void loadRequirements() {
        databaseRef = firebaseDatabase.getReference("Requirement");
        databaseRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared on every notification so that repeated data changes do not stack
                // duplicates.
                requirements.clear();
                if (dataSnapshot.getValue() == null) {
                    // A one-element array, because the anonymous listener below can only change
                    // captured state through a final reference. It turns false once any default
                    // entry is read.
                    boolean notExist[] = {true};
                    databaseRef.child("Default").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot d : dataSnapshot.getChildren()) {
                                notExist[0] = false;
                                requirements.add(d.getValue().toString());
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                } else {
                    // The user's node is two levels deep: each child groups values, and all of
                    // them are flattened into one list.
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        for (DataSnapshot value : d.getChildren()) {
                            requirements.add(value.getValue().toString());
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
     * Reads the whole cities.json asset into a string, taking the size from available() and doing
     * a single read. It returns null if the asset cannot be opened or read.
     */
    private String readCitiesJson() {
        String json = null;
        try {
            InputStream inputStream = rootView.getContext().getAssets().open("cities.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // Decodes the asset bytes as UTF-8 text for the JSON parser.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * When a city suggestion is picked, toggles the soft keyboard. toggleSoftInput shows it if
     * hidden and hides it if shown.
     */
    private void setCityClickListener() {
        cityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
    }

    /**
     * Builds a fresh ChipsLayoutManager into chipLayoutManager. A RecyclerView needs its own
     * LayoutManager instance, so setupAdapters calls this once before each chip list.
     */
    private void initChipLayout() {

        ChipsLayoutManager.Builder builder = ChipsLayoutManager.newBuilder(context);
        builder.setChildGravity(Gravity.TOP);
        builder.setScrollingEnabled(true);
        // Up to 20 chips share a row before wrapping.
        builder.setMaxViewsInRow(20);
        builder.setOrientation(ChipsLayoutManager.HORIZONTAL);
        // Every chip is centered within its row, whatever its position.
        builder.setGravityResolver(new IChildGravityResolver() {
            @Override
            public int getItemGravity(int position) {
                return Gravity.CENTER;
            }
        });
        chipLayoutManager = builder.build();
    }

    /**
     * Puts the form in read-only mode, matching an unchecked switchButton, and points databaseRef
     * and storageRef at their roots. It rebuilds both chip lists with the first entry selected and
     * resets the selection fields to match.
     */
    private void resetForm() {
        nameField.setEnabled(false);
        mobileField.setEnabled(false);
        emailField.setEnabled(false);
        llClick.setVisibility(View.VISIBLE);
        submitCard.setVisibility(View.GONE);
        cityField.setEnabled(false);
        budgetField.setEnabled(false);
        leadSourceSpinner.setEnabled(false);
        streetField.setEnabled(false);
        altMobileField.setEnabled(false);
        amountLetterField.setEnabled(false);
        buildingField.setEnabled(false);
        flatField.setEnabled(false);
        pinCodeField.setEnabled(false);
        localityField.setEnabled(false);
        // On the first run setupListeners has not attached the switch listener yet, so this does
        // not trigger it.
        switchButton.setChecked(false);
        notesField.setEnabled(false);
        contactIcon.setEnabled(false);
        altContactIcon.setEnabled(false);
        contactIcon.setVisibility(View.GONE);
        altContactIcon.setVisibility(View.GONE);
        llUploadImage.setVisibility(View.GONE);

        databaseRef = firebaseDatabase.getReference("AllProperty");
        storageRef = FirebaseStorage.getInstance().getReference();

        int i, j;
        // Cleared before rebuilding so that a second setupForm run does not double the chips.
        propertyForItems.clear();
        propertyTypeItems.clear();

        // Index 0, "Residential Property", starts selected, which matches the property default set
        // below.
        for (i = 0; i < propertyCategories.length; i++) {
            ChipItem chipItem = new ChipItem();
            chipItem.setName(propertyCategories[i]);
            if (i == 0) chipItem.setSelected(true);
            propertyTypeItems.add(chipItem);
        }
        for (j = 0; j < propertyForOptions.length; j++) {
            ChipItem chipItem = new ChipItem();
            chipItem.setName(propertyForOptions[j]);
            if (j == 0) chipItem.setSelected(true);
            propertyForItems.add(chipItem);
        }
        // Defaults that match the preselected chips. A spinner normally reports its first entry
        // once its adapter is set, which then replaces property_type and sqft.
        property = "Residential Property";
        propert_for = "Sell";
        property_type = "1 BHK";
        sqft = "0-100 Sq.ft.";
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure. It sets that field's
     * error and focus and returns false, so only one error shows at a time. Name and mobile are
     * checked on trimmed text. For example, "Raj" fails the four-letter name check, and "98765
     * 4321" fails the mobile check because it is 11 characters long.
     */
    private boolean validateForm() {
        if (nameField.getText().toString().trim().isEmpty()) {
            nameField.setError("Please enter Name");
            nameField.requestFocus();
            return false;
        } else if (nameField.getText().toString().trim().length() < 4) {
            nameField.setError("Please enter Valid Name");
            nameField.requestFocus();
            return false;

        } else if (!CommonUtils.isValidName(nameField.getText().toString())) {
            nameField.setError("Please enter valid Name");
            nameField.requestFocus();
            return false;

        } else if (mobileField.getText().toString().trim().isEmpty()) {
            mobileField.setError("Please enter Mobile number");
            mobileField.requestFocus();
            return false;
        } else if (mobileField.getText().toString().trim().length() != 10) {
            mobileField.setError("Please enter Valid Mobile number");
            mobileField.requestFocus();
            return false;
        } else if (emailField.getText().toString().trim().isEmpty()) {
            emailField.setError("Please enter Email ID");
            emailField.requestFocus();
            return false;
        } else if (!CommonUtils.isValidEmail(emailField.getText().toString())) {
            emailField.setError("Please enter valid Email");
            emailField.requestFocus();
            return false;
        } else if (budgetField.getText().toString().trim().isEmpty()) {
            budgetField.setError("Please enter Budget");
            budgetField.requestFocus();
            return false;

        } else if (cityField.getText().toString().isEmpty()) {
            cityField.setError("Please enter City.");
            cityField.requestFocus();
            return false;
        } else if (localityField.getText().toString().isEmpty()) {
            localityField.setError("Please enter Locality.");
            localityField.requestFocus();
            return false;
        } else if (streetField.getText().toString().isEmpty()) {
            streetField.setError("Please enter Street or Sub-locality.");
            streetField.requestFocus();
            return false;
        } else if (buildingField.getText().toString().isEmpty()) {
            buildingField.setError("Please enter Building Name.");
            buildingField.requestFocus();
            return false;
        } else if (flatField.getText().toString().isEmpty()) {
            flatField.setError("Please enter Flat detail.");
            flatField.requestFocus();
            return false;
        } else if (pinCodeField.getText().toString().isEmpty()) {
            pinCodeField.setError("Please enter PinCode.");
            pinCodeField.requestFocus();
            return false;
        } else if (pinCodeField.getText().toString().length() < 6) {
            pinCodeField.setError("Please enter valid PinCode.");
            pinCodeField.requestFocus();
            return false;

        } else if (selectedImages.size() == 0 && imageUrls.size() == 0) {
            Toast.makeText(context, "Please upload Property Image.", Toast.LENGTH_SHORT).show();
            submitCard.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The order matters. resetForm creates the chip items and database references that
     * setupAdapters uses. imagesAdapter must exist before setupListeners, whose switch listener
     * calls it. loadPropertyForEdit comes last because it needs propertyKey, both chip adapters
     * and the option arrays.
     */
    private void setupForm() {
        resetForm();
        setupAdapters();
        setupSpinners(residentialTypes);
        initData();
        applyTypeface();
        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request codes 1001 and 1002 tell onActivityResult which number field to fill.
                startActivityForResult(intent, 1001);
            }
        });
        altContactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 1002);
            }
        });

        setupListeners();
        loadRequirements();
        // findPropertyKey returns the field's current value at once, and its listener updates
        // propertyKeyValue later. So on the first run this assigns whatever the field already
        // held.
        propertyKeyValue = findPropertyKey();

        // propertyKey comes from the session. When the session has none, it keeps its previous
        // value, and saves and loads use that.
        if (session.getUserIdKey() != null) {
            propertyKey = session.getUserIdKey();
        }
        loadPropertyForEdit();
    }

    /**
     * Expects an object with an "array" member whose entries each have a "name" string. On a
     * JSONException, the names already added stay in cities and the rest are skipped.
     */
    private void parseCities() {
        JSONObject obj = null;
        try {
            obj = new JSONObject(readCitiesJson());
            JSONArray jsonArray = obj.getJSONArray("array");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject city = jsonArray.getJSONObject(i);
                String cityName = city.getString("name");
                cities.add(cityName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by UploadedFileAdapter with the position of a stored image the user removed.
     */
    public interface ItemRemoveListener {
        void onItemRemove(int position);
    }

    /**
     * Key of the lead being edited. uploadPropertyDetails writes under it and loadPropertyForEdit
     * looks for it.
     */
    private String propertyKey;
    private BuyersDetail.ChipAdapter propertyTypeAdapter, propertyForAdapter;

    /**
     * Opens this app's system settings page so that denied permissions can be granted there.
     * onActivityResult has no branch for request code 101, so returning from it changes nothing
     * here.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Builds the two chip lists, the grid of newly picked photos, and the grid of stored photos.
     * Each chip listener keeps exactly one chip selected and copies its label into the matching
     * selection field.
     */
    private void setupAdapters() {
        propertyTypeAdapter = new BuyersDetail.ChipAdapter(context, propertyTypeItems, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                setCityClickListener();
                // Clear every chip, then mark the tapped one, so that exactly one stays selected.
                for (int i = 0; i < propertyTypeItems.size(); i++) {
                    propertyTypeItems.get(i).setSelected(false);
                }
                propertyTypeItems.get(position).setSelected(true);
                propertyTypeAdapter.notifyDataSetChanged();
                property = propertyTypeItems.get(position).getName();
                // Position 0 is "Residential Property". Switching category rebuilds the spinners
                // with that category's type list and sets a default type, which the spinner's own
                // selection callback may then replace.
                if (position == 0) {
                    setupSpinners(residentialTypes);
                    property_type = "1 RK";
                } else {
                    setupSpinners(commercialTypes);
                    property_type = "Office";
                }
            }
        });
        // A second, separate layout manager is made below for chipPropertyFor, because one manager
        // cannot serve two lists.
        initChipLayout();
        chipPropertyType.setLayoutManager(chipLayoutManager);
        chipPropertyType.addItemDecoration(new SpacingItemDecoration(10, 20));
        chipPropertyType.setAdapter(propertyTypeAdapter);
        propertyForAdapter = new BuyersDetail.ChipAdapter(context, propertyForItems, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                setCityClickListener();
                for (int i = 0; i < propertyForItems.size(); i++) {
                    propertyForItems.get(i).setSelected(false);
                }
                propert_for = propertyForItems.get(position).getName();
                propertyForItems.get(position).setSelected(true);
                propertyForAdapter.notifyDataSetChanged();
            }
        });
        initChipLayout();
        chipPropertyFor.setLayoutManager(chipLayoutManager);
        chipPropertyFor.addItemDecoration(new SpacingItemDecoration(10, 20));
        chipPropertyFor.setAdapter(propertyForAdapter);
        // The adapter keeps this list object. onActivityResult builds a new adapter when the field
        // is replaced with a new list.
        selectedImageAdapter = new FileUploadAdapter(context, selectedImages);
        propertyPhotoList.setLayoutManager(new GridLayoutManager(context, 4));
        propertyPhotoList.setAdapter(selectedImageAdapter);
        // Removing a stored image only drops it from imageUrls and refreshes the grid. Nothing is
        // written to the database at that moment.
        imagesAdapter = new UploadedFileAdapter(context, imageUrls, allowEdit, new ItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                imageUrls.remove(position);
                imagesAdapter.notifyDataSetChanged();
            }
        });
        uploadedImageList.setLayoutManager(new GridLayoutManager(context, 4));
        uploadedImageList.setAdapter(imagesAdapter);
    }

    /**
     * Looks up every view from rootView. It must run before any other method touches these fields.
     */
    private void bindViews() {
        nameField = rootView.findViewById(R.id.name);
        llClick = rootView.findViewById(R.id.llClick);
        llUploadImage = rootView.findViewById(R.id.llUploadImage);
        cityField = rootView.findViewById(R.id.actCity);
        mobileField = rootView.findViewById(R.id.mobile);
        emailField = rootView.findViewById(R.id.email);
        amountLetterField = rootView.findViewById(R.id.amountLetter);
        switchButton = rootView.findViewById(R.id.switchButton);
        activeButton = rootView.findViewById(R.id.activeButton);
        submitCard = rootView.findViewById(R.id.uploadSellerdetails);
        propertyPhotoList = rootView.findViewById(R.id.propertyPhoto);
        uploadedImageList = rootView.findViewById(R.id.rvUploadedImage);
        budgetField = rootView.findViewById(R.id.amount);
        flatField = rootView.findViewById(R.id.flat);
        buildingField = rootView.findViewById(R.id.building);
        uploadImageButton = rootView.findViewById(R.id.upload);
        flatField = rootView.findViewById(R.id.flat);
        buildingField = rootView.findViewById(R.id.building);
        contactIcon = rootView.findViewById(R.id.ivContact);
        altContactIcon = rootView.findViewById(R.id.ivAltContact);
        localityField = rootView.findViewById(R.id.actLocality);
        streetField = rootView.findViewById(R.id.actStreet);
        altMobileField = rootView.findViewById(R.id.altMobile);
        notesField = rootView.findViewById(R.id.etNotes);
        pinCodeField = rootView.findViewById(R.id.actPinCode);
        sqftSpinner = rootView.findViewById(R.id.spSquareFeet);
        propertyTypeSpinner = rootView.findViewById(R.id.spProType);
        chipPropertyType = rootView.findViewById(R.id.chip_property);
        chipPropertyFor = rootView.findViewById(R.id.chip_property_for);
        leadSourceSpinner = rootView.findViewById(R.id.spLeadSource);
    }

    private void setupListeners() {
        // The listener does nothing, but attaching it makes llClick clickable, so taps on it are
        // taken while it is visible in read-only mode.
        llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Checked unlocks every field and shows the submit card, the contact pickers and the
        // upload area. Unchecked restores the same read-only state as resetForm, and both branches
        // also set imagesAdapter's edit mode.
        switchButton.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nameField.setEnabled(true);
                    mobileField.setEnabled(true);
                    emailField.setEnabled(true);
                    cityField.setEnabled(true);
                    localityField.setEnabled(true);
                    streetField.setEnabled(true);
                    altMobileField.setEnabled(true);
                    amountLetterField.setEnabled(true);
                    buildingField.setEnabled(true);
                    flatField.setEnabled(true);
                    pinCodeField.setEnabled(true);
                    llClick.setVisibility(View.GONE);
                    budgetField.setEnabled(true);
                    leadSourceSpinner.setEnabled(true);
                    notesField.setEnabled(true);
                    contactIcon.setEnabled(true);
                    altContactIcon.setEnabled(true);
                    localityField.setEnabled(true);
                    submitCard.setVisibility(View.VISIBLE);
                    contactIcon.setVisibility(View.VISIBLE);
                    altContactIcon.setVisibility(View.VISIBLE);
                    llUploadImage.setVisibility(View.VISIBLE);
                    imagesAdapter.setEditable(true);
                    imagesAdapter.notifyDataSetChanged();
                } else {
                    nameField.setEnabled(false);
                    mobileField.setEnabled(false);
                    emailField.setEnabled(false);
                    llClick.setVisibility(View.VISIBLE);
                    cityField.setEnabled(false);
                    budgetField.setEnabled(false);
                    streetField.setEnabled(false);
                    altMobileField.setEnabled(false);
                    amountLetterField.setEnabled(false);
                    leadSourceSpinner.setEnabled(false);
                    buildingField.setEnabled(false);
                    flatField.setEnabled(false);
                    pinCodeField.setEnabled(false);
                    localityField.setEnabled(false);
                    submitCard.setVisibility(View.GONE);
                    notesField.setEnabled(false);
                    contactIcon.setEnabled(false);
                    altContactIcon.setEnabled(false);
                    contactIcon.setVisibility(View.GONE);
                    altContactIcon.setVisibility(View.GONE);
                    llUploadImage.setVisibility(View.GONE);
                    imagesAdapter.setEditable(false);
                    imagesAdapter.notifyDataSetChanged();
                }
            }
        });

        // Writes "yes" or "no" to the lead's "active" child in AllProperty and in the tree named
        // by the session's cast. It addresses the lead by propertyKeyValue, the key found by
        // email, whereas saves use propertyKey. Calls to setChecked from code, such as in
        // loadPropertyForEdit, also fire this and write the value.
        activeButton.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    databaseRef = firebaseDatabase.getReference("AllProperty");
                    databaseRef.child(session.getUserId()).child(propertyKeyValue)
                            .child("active").setValue("yes");
                    databaseRef = firebaseDatabase.getReference(session.getCast());
                    databaseRef.child(session.getUserId()).child(propertyKeyValue)
                            .child("active").setValue("yes");

                } else {
                    databaseRef = firebaseDatabase.getReference("AllProperty");
                    databaseRef.child(session.getUserId()).child(propertyKeyValue)
                            .child("active").setValue("no");
                    databaseRef = firebaseDatabase.getReference(session.getCast());
                    databaseRef.child(session.getUserId()).child(propertyKeyValue)
                            .child("active").setValue("no");

                }
            }
        });


        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked before asking for permissions, because picked photos are
                // uploaded on save.
                if (isNetworkAvailable()) {
                    // Camera and storage-write permissions are requested together, and the picker
                    // opens only if both are granted.
                    Dexter.withActivity(getActivity())
                            .withPermissions(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing lets the system permission dialog appear again after a
                            // rationale case.
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // Opens the picker in multi-select folder mode with at most 5 photos.
                            // It uses request code 100, which onActivityResult checks for.
                            if (report.areAllPermissionsGranted()) {
                                ImagePicker.Builder builder = ImagePicker.with(getActivity());
                                builder.setFolderMode(true);
                                builder.setFolderTitle("Album");
                                builder.setRootDirectoryName(Environment.DIRECTORY_DCIM);
                                builder.setDirectoryName("Image Picker");
                                builder.setMultipleMode(true);
                                builder.setShowNumberIndicator(true);
                                builder.setMaxSize(5);
                                builder.setLimitMessage("You can select up to 5 images");
                                // Passes the current picks so the picker opens with them already
                                // ticked.
                                builder.setSelectedImages(selectedImages);
                                builder.setRequestCode(100);
                                builder.start();

                            }
                            // Checked separately from the grant branch, so a permanent denial of
                            // either permission brings up the dialog that leads to app settings.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                showPermissionDialog();
                            }
                        }
                    }).check();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle("No Internet Connection")
                            .setMessage("Please Check Your Internet Connection")
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
                }
            }
        });

        // Saving requires a network connection and a form that passes validateForm. Otherwise an
        // alert is shown and nothing is written.
        submitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    if (validateForm()) {
                        uploadPropertyDetails();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("No Internet Connection")
                            .setMessage("Please Check Your Internet Connection")
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Rebuilds all three spinners, not only the type spinner. setAdapter moves a spinner back to
     * its first entry, so changing category also resets the area and lead source selections. It
     * needs sqftOptions and leadSourceOptions to be set already.
     */
    private void setupSpinners(final String[] options) {

        // Both spinners hide the keyboard when touched, through onTouch.
        propertyTypeSpinner.setOnTouchListener(this);
        sqftSpinner.setOnTouchListener(this);
        ArrayAdapter<String> propertyTypeAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinner_item_layout, options);
        propertyTypeAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        propertyTypeSpinner.setAdapter(propertyTypeAdapter);
        propertyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the options array captured for this call, so the index always maps
                // into the category list that was in use when the adapter was built.
                property_type = options[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        ArrayAdapter<String> squareFeetAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinner_item_layout, sqftOptions);
        squareFeetAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        sqftSpinner.setAdapter(squareFeetAdapter);
        sqftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sqft = sqftOptions[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        ArrayAdapter<String> leadSourceAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinner_item_layout, leadSourceOptions);
        leadSourceAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        leadSourceSpinner.setAdapter(leadSourceAdapter);
        leadSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // leadSourceValue is set only here and in loadPropertyForEdit.
                // uploadPropertyDetails reads it without checking.
                leadSourceValue = leadSourceOptions[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Loads the custom font from assets and applies it to the three autocomplete fields.
     */
    private void applyTypeface() {
        Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/dosis_medium.ttf");
        cityField.setTypeface(tf);
        localityField.setTypeface(tf);
        pinCodeField.setTypeface(tf);
    }

    /**
     * Explains that a permission was permanently denied. The positive button goes to the app's
     * settings page, and the negative one just closes the dialog.
     */
    private void showPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Snapshot of the form taken when saving, passed to the PropertyLead constructor.
     * subLocalityValue is not read from any view. It keeps the value copied in
     * loadPropertyForEdit, or null if none was loaded.
     */
    private String altMobileValue, notesValue, emailValue, nameValue, mobileValue,
            buildingValue, streetValue, budgetValue, cityValue, countryValue,
            areaValue, flatValue, localityValue, pinCodeValue,
            leadSourceValue, amountLetterValue, subLocalityValue;

    /**
     * Saves the form under propertyKey in AllProperty, then in the tree named by the chosen
     * category, and removes it from the other category.
     */
    private void uploadPropertyDetails() {
        // Non-cancellable so that the user waits. It is dismissed either below when there are no
        // new photos, or by uploadImages.
        uploadProgressDialog = new ProgressDialog(rootView.getContext());
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setMessage("Uploading Seller Details...");
        uploadProgressDialog.show();
        nameValue = nameField.getText().toString().trim();
        emailValue = emailField.getText().toString().trim();
        mobileValue = mobileField.getText().toString().trim();
        cityValue = cityField.getText().toString().trim();
        budgetValue = budgetField.getText().toString().trim();
        buildingValue = buildingField.getText().toString();
        flatValue = flatField.getText().toString();
        // areaValue and streetValue both come from streetField, trimmed and untrimmed
        // respectively.
        areaValue = streetField.getText().toString().trim();
        localityValue = localityField.getText().toString();
        streetValue = streetField.getText().toString();
        pinCodeValue = pinCodeField.getText().toString();
        amountLetterValue = amountLetterField.getText().toString();
        altMobileValue = altMobileField.getText().toString();
        cityValue = cityField.getText().toString().trim();
        notesValue = notesField.getText().toString().trim();
        // The country is fixed rather than read from the form.
        countryValue = "India";
        Log.e("property_for", "................" + propert_for);

        // Active status comes from activeButton's current state as "yes" or "no".
        PropertyLead propertyLead = new PropertyLead(flatValue, buildingValue, nameValue, mobileValue,
                emailValue, leadSourceValue, property, property_type, propert_for, budgetValue,
                sqft, countryValue, areaValue, streetValue,
                subLocalityValue, localityValue, "", pinCodeValue, cityValue, activeButton.isChecked() ? "yes" : "no", amountLetterValue,
                altMobileValue, notesValue);
        // Keeps the timestamp of the loaded lead. It is null if no stored lead was found.
        propertyLead.setTimestamp(timestamp);
        databaseRef = firebaseDatabase.getReference("AllProperty");
        // setValue replaces the whole node under propertyKey with the new lead object.
        databaseRef.child(session.getUserId())
                .child(propertyKey).setValue(propertyLead);

        // The chosen category label is used as the tree name, for example "Commercial Property".
        databaseRef = firebaseDatabase.getReference(property);
        databaseRef.child(session.getUserId())
                .child(propertyKey).setValue(propertyLead);

        // a property lives under only one category, so drop it from the other one
        if (property.contains("Residential Property")) {
            databaseRef = firebaseDatabase.getReference("Commercial Property");
            databaseRef.child(session.getUserId())
                    .child(propertyKey).removeValue();
        } else {
            databaseRef = firebaseDatabase.getReference("Residential Property");
            databaseRef.child(session.getUserId())
                    .child(propertyKey).removeValue();
        }
        Log.e("imagesUrl", imageUrls.size() + "..............");
        // Each stored URL is pushed again under "images" in both trees, and every push creates a
        // new key.
        for (int i = 0; i < imageUrls.size(); i++) {
            databaseRef = firebaseDatabase.getReference("AllProperty");
            databaseRef.child(session.getUserId())
                    .child(propertyKey).child("images").push()
                    .setValue(imageUrls.get(i));

            databaseRef = firebaseDatabase.getReference(property);
            databaseRef.child(session.getUserId())
                    .child(propertyKey).child("images").push()
                    .setValue(imageUrls.get(i));

        }
        // With new photos, uploadImages dismisses the dialog and shows the success alert. Without
        // them, the save ends here.
        if (selectedImages.size() > 0) {
            uploadImages(propertyKey, property, uploadProgressDialog);
        } else {
            uploadProgressDialog.dismiss();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setTitle("Success")
                    .setMessage("Data Uploaded Successfully")
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Pressing ok unchecks switchButton, whose listener returns the form
                            // to read-only mode.
                            switchButton.setChecked(false);
                        }
                    }).show();
        }
    }

    /**
     * For each picked photo, resizes it, uploads it under userId/category/key/<image name> in
     * Storage, then pushes its download URL into the "images" child of the lead in AllProperty and
     * in the category tree. The uploads run in parallel. Each one that completes dismisses the
     * progress dialog and opens its own success alert.
     */
    private void uploadImages(final String key, final String category, final ProgressDialog progress) {
        Uri resizedImage;
        int a = selectedImages.size();
        Log.e("Array Size", category + a);
        // a failed upload or download-URL request closes the dialog and says why
        final OnFailureListener uploadFailed = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progress.dismiss();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        };
        for (int j = 0; j < a; j++) {
            // From Android 10 the picker's content Uri is used. Older versions build a file Uri
            // from the image path. If resizing throws, the un-resized Uri is uploaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                resizedImage = selectedImages.get(j).getUri();
                try {
                    resizedImage = ImageUtils.resizeImageFromUri(getActivity(), resizedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                File originalImage = new File(selectedImages.get(j).getPath());
                resizedImage = Uri.fromFile(originalImage);
                try {
                    resizedImage = ImageUtils.resizeImageFromUri(getActivity(), resizedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The storage path uses the image's own name, so a photo with the same name for the
            // same lead goes to the same object.
            final StorageReference reference = storageRef.child(session.getUserId()).child(category).child(key).child(selectedImages.get(j).getName());
            reference.putFile(resizedImage)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot task) {
                            // The download URL is a second request, made only after the upload
                            // succeeds, and it is what gets stored in the database.
                            reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    progress.dismiss();

                                    // databaseRef is set just before each write, because other
                                    // code may have repointed the shared field while the upload
                                    // ran.
                                    databaseRef = firebaseDatabase.getReference("AllProperty");
                                    databaseRef.child(session.getUserId()).child(key).child("images").push().setValue(uri.toString());

                                    databaseRef = firebaseDatabase.getReference(category);
                                    databaseRef.child(session.getUserId()).child(key).child("images").push().setValue(uri.toString());
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                    builder.setTitle("Success")
                                            .setMessage("Data Uploaded Successfully")
                                            .setCancelable(false)
                                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    switchButton.setChecked(false);
                                                }
                                            }).show();
                                }
                            }).addOnFailureListener(uploadFailed);
                        }
                    }).addOnFailureListener(uploadFailed);


        }
        // the upload has taken the picked images, so a later save does not send them again
        selectedImages.clear();
        // Refreshes the grid so it shows the now-empty pick list.
        selectedImageAdapter.notifyDataSetChanged();
    }


    /**
     * Listens to all of the user's leads in AllProperty and fills the form from the one whose key
     * equals propertyKey. The listener stays attached, so any later change, including a save from
     * this screen, refills the form.
     */
    private void loadPropertyForEdit() {


        databaseRef = firebaseDatabase.getReference("AllProperty");
        databaseRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot propertySnapshot : dataSnapshot.getChildren()) {
                    if (String.valueOf(propertySnapshot.getKey()).equals(propertyKey)) {
                        PropertyLead propertyLead = propertySnapshot.getValue(PropertyLead.class);
                        // Image URLs are read separately from the tree named by the session's
                        // cast.
                        loadImageUrls();
                        if (propertyLead != null) {
                            // Only a stored "no" unchecks activeButton, and that fires its
                            // listener, which writes "no" back. Any other value leaves the switch
                            // as it was.
                            if (propertyLead.getActive().equalsIgnoreCase("no")) {
                                activeButton.setChecked(false);
                            }
                            nameField.setText(propertyLead.getName());
                            mobileField.setText(propertyLead.getMobile());
                            emailField.setText(propertyLead.getEmailid());
                            cityField.setText(propertyLead.getCity());
                            buildingField.setText(propertyLead.getBuilding());
                            flatField.setText(propertyLead.getFlat());
                            amountLetterField.setText(propertyLead.getBudget_letter());
                            localityField.setText(propertyLead.getLocality());
                            // streetField shows the stored area, matching the save, which reads
                            // areaValue from streetField.
                            streetField.setText(propertyLead.getArea());
                            pinCodeField.setText(propertyLead.getPincode());
                            altMobileField.setText(propertyLead.getAltMobileNo());
                            budgetField.setText(propertyLead.getBudget());
                            property = propertyLead.getProperty();
                            property_type = propertyLead.getProperty_type();
                            propert_for = propertyLead.getPropert_for();
                            Log.e("property_for", propert_for + "...........");
                            sqft = propertyLead.getSqft();
                            timestamp = propertyLead.getTimestamp();
                            notesField.setText(propertyLead.getNotes());
                            countryValue = propertyLead.getCountry();
                            areaValue = propertyLead.getArea();
                            streetValue = propertyLead.getSublocalitty_1();
                            subLocalityValue = propertyLead.getSublocalitty_2();
                            localityValue = propertyLead.getLocality();
                            pinCodeValue = propertyLead.getPincode();
                            countryValue = "India";
                            // Both chip lists are rebuilt from scratch so that the stored
                            // selection replaces the defaults from resetForm.
                            propertyTypeItems.clear();
                            propertyForItems.clear();

                            for (String proxType : propertyCategories) {
                                ChipItem chipItem = new ChipItem();
                                chipItem.setName(proxType);
                                // The chip whose label equals the stored category is selected. If
                                // the stored category matches neither label, no chip is selected
                                // and the spinners are not rebuilt here.
                                if (proxType.equals(property)) {
                                    chipItem.setSelected(true);
                                    if (proxType.equals(propertyCategories[0])) {
                                        setupSpinners(residentialTypes);
                                        // The type spinner is set to the index whose text equals
                                        // the stored type. For example, a stored "2 BHK" at index
                                        // 1 gives setSelection(1). If there are duplicate entries,
                                        // the last match wins because the loop does not stop.
                                        for (int i = 0; i < residentialTypes.length; i++) {
                                            if (propertyLead.getProperty_type().equals(residentialTypes[i])) {
                                                propertyTypeSpinner.setSelection(i);
                                            }
                                        }
                                    } else {
                                        setupSpinners(commercialTypes);
                                        for (int i = 0; i < commercialTypes.length; i++) {
                                            if (propertyLead.getProperty_type().equals(commercialTypes[i])) {
                                                propertyTypeSpinner.setSelection(i);
                                            }
                                        }
                                    }
                                }
                                propertyTypeItems.add(chipItem);
                            }

                            // Same matching for the area range against sqftOptions.
                            for (int i = 0; i < sqftOptions.length; i++) {
                                if (propertyLead.getSqft().equals(sqftOptions[i])) {
                                    sqftSpinner.setSelection(i);
                                }
                            }

                            // Older leads may have no lead source. In that case leadSourceValue
                            // keeps whatever the spinner callback set.
                            if (propertyLead.getLeadSource() != null) {
                                for (int i = 0; i < leadSourceOptions.length; i++) {
                                    if (propertyLead.getLeadSource().equals(leadSourceOptions[i])) {
                                        leadSourceSpinner.setSelection(i);
                                        leadSourceValue = propertyLead.getLeadSource();
                                    }
                                }
                            }
                            for (String s : propertyForOptions) {
                                ChipItem chipItem = new ChipItem();
                                chipItem.setName(s);
                                if (s.equals(propert_for)) {
                                    chipItem.setSelected(true);
                                }
                                propertyForItems.add(chipItem);
                            }
                            // Both chip adapters were built on these same list objects, so a
                            // notify is enough to show the rebuilt chips.
                            propertyTypeAdapter.notifyDataSetChanged();
                            propertyForAdapter.notifyDataSetChanged();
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
     * Reloads imageUrls and imageKeys from the "images" child of this property under the session's
     * cast tree, read once; the lists are refilled from empty when the data arrives.
     */
    private void loadImageUrls() {
        FirebaseDatabase.getInstance().getReference(session.getCast())
                .child(session.getUserId()).child(propertyKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("Error", error.toString());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                imageUrls.clear();
                imageKeys.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Only children of the node for propertyKey are considered, and within them
                    // only "images". The "count" child is skipped.
                    if (String.valueOf(dataSnapshot.getKey()).equals(propertyKey)) {
                        if (!String.valueOf(child.getKey()).equals("count")) {
                            if (String.valueOf(child.getKey()).equals("images")) {
                                if (child.getValue() != null) {
                                    for (DataSnapshot ds : child.getChildren()) {
                                        String value = ds.getValue(String.class);
                                        // Each image is a pushed string. Adding the URL and the
                                        // key together keeps the two lists parallel by index.
                                        imageUrls.add(value);
                                        imageKeys.add(ds.getKey());
                                        Log.e("image_url_get", value + "....." + ds.getKey());
                                    }
                                }
                            }
                        }
                    }
                }
                Log.e("size", imageUrls.size() + "........");
                // imagesAdapter wraps imageUrls itself, so a notify shows the refilled list.
                imagesAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Scans the user's leads in AllProperty for the first whose emailid equals the session's lead
     * email, and stores its key in propertyKeyValue. The scan runs in the listener, later than the
     * return below, and runs again on every change.
     */
    private String findPropertyKey() {

        databaseRef = firebaseDatabase.getReference("AllProperty");
        databaseRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot propertySnapshot : dataSnapshot.getChildren()) {
                    // A missing emailid becomes the text "null" through String.valueOf.
                    String emailId = String.valueOf(propertySnapshot.child("emailid").getValue());
                    if (session.getLeadEmail().equals(emailId)) {

                        propertyKeyValue = String.valueOf(propertySnapshot.getKey());

                        // Stops at the first match, so if several leads share the email, the
                        // earliest in snapshot order wins.
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Returns the field as it is before the listener has run, not the key found by the scan.
        return propertyKeyValue;
    }

    /**
     * True only when there is an active network and it reports itself as connected. No active
     * network gives false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Only RESULT_OK is handled. Code 100 is the same code given to the picker builder. Codes 1001
     * and 1002 match the two contact pickers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (ImagePicker.shouldHandleResult(requestCode, resultCode, data, 100)) {
                // Empties the old list object, then takes the picker's list. The adapter is
                // rebuilt because the old one still holds the old list.
                selectedImages.clear();
                selectedImages = ImagePicker.getImages(data);
                Log.e("Status_imagepicker", selectedImages.size() + "......");
                selectedImageAdapter = new FileUploadAdapter(getActivity(), selectedImages);
                propertyPhotoList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                propertyPhotoList.setAdapter(selectedImageAdapter);
                propertyPhotoList.setVisibility(View.VISIBLE);

            } else if (requestCode == 1001) {
                // The main contact picker fills both the mobile and name fields. The alternate one
                // (1002) fills only the alternate number.
                fillContactInfo(data, mobileField, nameField);

            } else if (requestCode == 1002) {
                fillContactInfo(data, altMobileField, null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for use by dialogs, toasts and adapters. It is available from attach onward,
        // before onCreateView runs.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes first because the session, the view binding and every later lookup use
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_property_detail, container, false);
        session = new PrefManager(rootView.getContext());
        bindViews();
        // The scratch list must exist before loadPropertyOptions, whose callbacks add to it.
        tempList = new ArrayList<>();
        // Starts the option chain, which ends in setupForm. The form stays unset until all four
        // reads return.
        loadPropertyOptions();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only passes the result on to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Returns false so that the spinner still receives the touch and opens its dropdown after
        // the keyboard is hidden.
        return false;
    }
}
