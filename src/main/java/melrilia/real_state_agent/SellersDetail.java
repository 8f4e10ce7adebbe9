package melrilia.real_state_agent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import melrilia.real_state_agent.TopLine.FilterOption;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.ImageUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.FileUploadAdapter;
import melrilia.real_state_agent.model.ChipItem;
import melrilia.real_state_agent.model.PropertyLead;

/**
 * Adds a seller's property: written, as PropertyDetailFragment saves one, under
 * AllProperty/<userId>/<new key> and under the category tree with the same key; each picked photo
 * is resized, stored under <userId>/<category>/<key>/<name> and its download URL added to "images"
 * in both trees.
 */
public class SellersDetail extends AppCompatActivity {

    private EditText nameField, mobileField, emailField, altMobileField, budgetField, amountLetterField, flatField,
            buildingField, streetField, notesField;
    private AutoCompleteTextView cityField, localityField, pinCodeField;
    private Spinner propertyTypeSpinner, sqftSpinner, leadSourceSpinner;
    private RecyclerView propertyPhotoList;
    private List<ChipItem> propertyItems = new ArrayList<>(), propertyForItems = new ArrayList<>();
    private BuyersDetail.ChipAdapter propertyAdapter, propertyForAdapter;
    private String[] residentialTypes, commercialTypes, sqftOptions, leadSources;
    private String property = "Residential Property", propertFor = "Sell", propertyType, sqft, leadSource;
    private ArrayList<Image> selectedImages = new ArrayList<>();
    private PrefManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellers_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Property");
        session = new PrefManager(this);
        nameField = findViewById(R.id.name);
        mobileField = findViewById(R.id.mobile);
        emailField = findViewById(R.id.email);
        altMobileField = findViewById(R.id.altMobile);
        budgetField = findViewById(R.id.amount);
        amountLetterField = findViewById(R.id.amountLetter);
        flatField = findViewById(R.id.flat);
        buildingField = findViewById(R.id.building);
        streetField = findViewById(R.id.actStreet);
        notesField = findViewById(R.id.etNotes);
        cityField = findViewById(R.id.actCity);
        localityField = findViewById(R.id.actLocality);
        pinCodeField = findViewById(R.id.actPinCode);
        propertyTypeSpinner = findViewById(R.id.spProType);
        sqftSpinner = findViewById(R.id.spSquareFeet);
        leadSourceSpinner = findViewById(R.id.spLeadSource);
        propertyPhotoList = findViewById(R.id.propertyPhoto);
        propertyPhotoList.setLayoutManager(new GridLayoutManager(this, 4));
        propertyPhotoList.setAdapter(new FileUploadAdapter(this, selectedImages));

        propertyAdapter = chips(R.id.chip_property, propertyItems, new String[]{"Residential Property", "Commercial Property"}, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                select(propertyItems, position, propertyAdapter);
                property = propertyItems.get(position).getName();
                propertyType = spinner(propertyTypeSpinner, position == 0 ? residentialTypes : commercialTypes);
            }
        });
        propertyForAdapter = chips(R.id.chip_property_for, propertyForItems, new String[]{"Sell", "Rent"}, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                select(propertyForItems, position, propertyForAdapter);
                propertFor = propertyForItems.get(position).getName();
            }
        });
        cityField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, readCities()));
        findViewById(R.id.ivContact).setOnClickListener(v -> pickContact(1001));
        findViewById(R.id.ivAltContact).setOnClickListener(v -> pickContact(1002));
        findViewById(R.id.upload).setOnClickListener(v -> pickImages());
        findViewById(R.id.uploadSellerdetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isNetworkAvailable(SellersDetail.this)) {
                    new AlertDialog.Builder(SellersDetail.this).setTitle("No Internet Connection")
                            .setMessage("Please Check Your Internet Connection").setPositiveButton("ok", null).show();
                } else if (validateForm()) {
                    uploadProperty();
                }
            }
        });
        loadLookups();
    }

    private BuyersDetail.ChipAdapter chips(int id, List<ChipItem> items, String[] names, FilterOption.OptionSelectListener listener) {
        for (int i = 0; i < names.length; i++) {
            ChipItem item = new ChipItem();
            item.setName(names[i]);
            item.setSelected(i == 0);
            items.add(item);
        }
        BuyersDetail.ChipAdapter adapter = new BuyersDetail.ChipAdapter(this, items, listener);
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(this).setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true).setMaxViewsInRow(20).setOrientation(ChipsLayoutManager.HORIZONTAL).build());
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, 20));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    private void select(List<ChipItem> items, int position, BuyersDetail.ChipAdapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    // Fills the spinner with the options; returns the first, which it starts on
    private String spinner(Spinner spinner, final String[] options) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, options);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent == propertyTypeSpinner) propertyType = options[position];
                else if (parent == sqftSpinner) sqft = options[position];
                else leadSource = options[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return options.length > 0 ? options[0] : null;
    }

    private void loadLookups() {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("Property Type").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot types) {
                residentialTypes = strings(types.child("Residential"));
                commercialTypes = strings(types.child("Commercial"));
                propertyType = spinner(propertyTypeSpinner, residentialTypes);
                database.getReference("Property Sqft").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot sizes) {
                        sqft = spinner(sqftSpinner, sqftOptions = strings(sizes));
                        database.getReference("Lead Source").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot sources) {
                                leadSource = spinner(leadSourceSpinner, leadSources = strings(sources));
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

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private static String[] strings(DataSnapshot snapshot) {
        List<String> list = new ArrayList<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            list.add(child.getValue(String.class));
        }
        return list.toArray(new String[0]);
    }

    private ArrayList<String> readCities() {
        ArrayList<String> cities = new ArrayList<>();
        try (InputStream is = getAssets().open("cities.json")) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            JSONArray array = new JSONObject(new String(buffer, "UTF-8")).getJSONArray("array");
            for (int i = 0; i < array.length(); i++) {
                cities.add(array.getJSONObject(i).getString("name"));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return cities;
    }

    private void pickContact(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
    }

    private void pickImages() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            ImagePicker.with(SellersDetail.this).setFolderMode(true).setFolderTitle("Album")
                                    .setRootDirectoryName(Environment.DIRECTORY_DCIM).setDirectoryName("Image Picker")
                                    .setMultipleMode(true).setShowNumberIndicator(true).setMaxSize(5)
                                    .setLimitMessage("You can select up to 5 images").setSelectedImages(selectedImages)
                                    .setRequestCode(100).start();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            new AlertDialog.Builder(SellersDetail.this).setTitle(R.string.dialog_permission_title)
                                    .setMessage(R.string.dialog_permission_message)
                                    .setPositiveButton(R.string.go_to_settings, (dialog, which) -> startActivityForResult(
                                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)), 101))
                                    .setNegativeButton(R.string.cancel, null).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private boolean refuse(EditText field, String error) {
        field.setError(error);
        field.requestFocus();
        return false;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    // The checks of PropertyDetailFragment.validateForm, in its order
    private boolean validateForm() {
        if (text(nameField).isEmpty()) return refuse(nameField, "Please enter Name");
        if (text(nameField).length() < 4) return refuse(nameField, "Please enter Valid Name");
        if (!CommonUtils.isValidName(nameField.getText().toString())) return refuse(nameField, "Please enter valid Name");
        if (text(mobileField).isEmpty()) return refuse(mobileField, "Please enter Mobile number");
        if (text(mobileField).length() != 10) return refuse(mobileField, "Please enter Valid Mobile number");
        if (text(emailField).isEmpty()) return refuse(emailField, "Please enter Email ID");
        if (!CommonUtils.isValidEmail(emailField.getText().toString())) return refuse(emailField, "Please enter valid Email");
        if (text(budgetField).isEmpty()) return refuse(budgetField, "Please enter Budget");
        if (text(cityField).isEmpty()) return refuse(cityField, "Please enter City.");
        if (text(localityField).isEmpty()) return refuse(localityField, "Please enter Locality.");
        if (text(streetField).isEmpty()) return refuse(streetField, "Please enter Street or Sub-locality.");
        if (text(buildingField).isEmpty()) return refuse(buildingField, "Please enter Building Name.");
        if (text(flatField).isEmpty()) return refuse(flatField, "Please enter Flat detail.");
        if (text(pinCodeField).isEmpty()) return refuse(pinCodeField, "Please enter PinCode.");
        if (text(pinCodeField).length() < 6) return refuse(pinCodeField, "Please enter valid PinCode.");
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, "Please upload Property Image.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void uploadProperty() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("Uploading Seller Details...");
        progress.show();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference allProperty = database.getReference("AllProperty").child(session.getUserId()).push();
        final DatabaseReference category = database.getReference(property).child(session.getUserId()).child(allProperty.getKey());
        PropertyLead lead = new PropertyLead(text(flatField), text(buildingField), text(nameField), text(mobileField),
                text(emailField), leadSource, property, propertyType, propertFor, text(budgetField), sqft, "India",
                text(streetField), text(streetField), null, text(localityField), "", text(pinCodeField), text(cityField), "yes",
                text(amountLetterField), text(altMobileField), text(notesField));
        allProperty.setValue(lead);
        category.setValue(lead);
        final int[] left = {selectedImages.size()};
        for (Image image : selectedImages) {
            Uri uri = image.getUri();
            try {
                uri = ImageUtils.resizeImageFromUri(this, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final StorageReference reference = FirebaseStorage.getInstance().getReference().child(session.getUserId())
                    .child(property).child(allProperty.getKey()).child(image.getName());
            reference.putFile(uri).addOnSuccessListener(task -> reference.getDownloadUrl().addOnSuccessListener(url -> {
                allProperty.child("images").push().setValue(url.toString());
                category.child("images").push().setValue(url.toString());
                if (--left[0] == 0) {
                    progress.dismiss();
                    new AlertDialog.Builder(this).setTitle("Success").setMessage("Data Uploaded Successfully")
                            .setCancelable(false).setPositiveButton("ok", (dialog, which) -> finish()).show();
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, data, 100)) {
            selectedImages.clear();
            selectedImages.addAll(ImagePicker.getImages(data));
            propertyPhotoList.getAdapter().notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 1001 || requestCode == 1002)) {
            try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
                cursor.moveToFirst();
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                number = number.contains(" ") ? number.replaceFirst("^\\+\\S*\\s", "").replace(" ", "") : BuyersDetail.formatMobileNumber(number);
                if (requestCode == 1001) {
                    mobileField.setText(number);
                    nameField.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                } else {
                    altMobileField.setText(number);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
