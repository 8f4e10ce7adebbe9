/*
 * Collects a seller's property details and photos and saves them to Firebase. onCreate wires the
 * fields and the two chip rows, then loadLookups fills the type, size and lead-source spinners
 * from three database nodes in turn. The chips and spinners keep the current choices in fields.
 * The save button checks connectivity, then validateForm, then uploadProperty, which writes the
 * record to both trees and uploads the photos; the screen finishes only after the last photo URL
 * is stored. Contact and image picks come back through onActivityResult, told apart by request
 * code.
 */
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

import java.io.IOException;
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
    /**
     * Backing lists of the two chip rows, read by position in their listeners.
     */
    private List<ChipItem> propertyItems = new ArrayList<>(), propertyForItems = new ArrayList<>();
    private BuyersDetail.ChipAdapter propertyAdapter, propertyForAdapter;
    /**
     * Option arrays from the database, null until loadLookups has read them.
     */
    private String[] residentialTypes, commercialTypes, sqftOptions, leadSources;
    /**
     * property is stored in the record and is also the root node and storage path segment the
     * record and photos go under. Both defaults match the first chip of their row.
     */
    private String property = "Residential Property", propertFor = "Sell", propertyType, sqft, leadSource;
    /**
     * This same list is handed to the photo grid's adapter and to the picker as its current
     * selection.
     */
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
        // onActivityResult refills this list in place and then notifies the adapter.
        propertyPhotoList.setAdapter(new FileUploadAdapter(this, selectedImages));

        // Position 0 is residential. Switching category refills the type spinner with that
        // category's options and resets propertyType to the first of them.
        propertyAdapter = BuyersDetail.chips(this, R.id.chip_property, propertyItems, new String[]{"Residential Property", "Commercial Property"}, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                BuyersDetail.select(propertyItems, position, propertyAdapter);
                property = propertyItems.get(position).getName();
                propertyType = spinner(propertyTypeSpinner, position == 0 ? residentialTypes : commercialTypes);
            }
        });
        propertyForAdapter = BuyersDetail.chips(this, R.id.chip_property_for, propertyForItems, new String[]{"Sell", "Rent"}, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                BuyersDetail.select(propertyForItems, position, propertyForAdapter);
                propertFor = propertyForItems.get(position).getName();
            }
        });
        // BuyersDetail.readCities supplies suggestions only; any typed city is accepted.
        cityField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, BuyersDetail.readCities(this)));
        // Distinct request codes tell onActivityResult which number field the picked contact
        // fills.
        findViewById(R.id.ivContact).setOnClickListener(v -> pickContact(1001));
        findViewById(R.id.ivAltContact).setOnClickListener(v -> pickContact(1002));
        findViewById(R.id.upload).setOnClickListener(v -> pickImages());
        findViewById(R.id.uploadSellerdetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap only shows a dialog; the form is neither checked nor uploaded.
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

    // Fills the spinner with the options; returns the first, which it starts on
    private String spinner(Spinner spinner, final String[] options) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, options);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        spinner.setAdapter(adapter);
        // One listener serves all three spinners, told apart by the identity of parent; any
        // spinner that is neither type nor size is taken as the lead-source one.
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
        // Setting the field from this return value covers the time before the first selection
        // event arrives; an empty array yields null.
        return options.length > 0 ? options[0] : null;
    }

    /**
     * Reads the three lookup nodes once each, every read inside the previous one's callback, so
     * the spinners fill in that order. A cancelled read leaves the later spinners empty and their
     * values null.
     */
    private void loadLookups() {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("Property Type").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot types) {
                residentialTypes = BuyersDetail.strings(types.child("Residential"));
                commercialTypes = BuyersDetail.strings(types.child("Commercial"));
                // The first load shows residential types, to match the default chip.
                propertyType = spinner(propertyTypeSpinner, residentialTypes);
                database.getReference("Property Sqft").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot sizes) {
                        sqft = spinner(sqftSpinner, sqftOptions = BuyersDetail.strings(sizes));
                        database.getReference("Lead Source").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot sources) {
                                leadSource = spinner(leadSourceSpinner, leadSources = BuyersDetail.strings(sources));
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

    /**
     * Picks from phone entries, so the returned row carries a number as well as the contact's
     * name.
     */
    private void pickContact(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
    }

    private void pickImages() {
        // Both permissions must be granted before the picker opens; a partial grant opens nothing.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // Allows up to five images. Passing the current selection pre-checks
                            // it, and request code 100 is what onActivityResult matches.
                            ImagePicker.with(SellersDetail.this).setFolderMode(true).setFolderTitle("Album")
                                    .setRootDirectoryName(Environment.DIRECTORY_DCIM).setDirectoryName("Image Picker")
                                    .setMultipleMode(true).setShowNumberIndicator(true).setMaxSize(5)
                                    .setLimitMessage("You can select up to 5 images").setSelectedImages(selectedImages)
                                    .setRequestCode(100).start();
                        }
                        // A permanently denied permission cannot be requested again from the app,
                        // so the dialog offers the app's settings page.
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
                        // Requests again at once without showing an explanation.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    // The checks of PropertyDetailFragment.validateForm, in its order
    private boolean validateForm() {
        if (BuyersDetail.text(nameField).isEmpty()) return BuyersDetail.refuse(nameField, "Please enter Name");
        // Uses the trimmed text, so "Raj" fails here.
        if (BuyersDetail.text(nameField).length() < 4) return BuyersDetail.refuse(nameField, "Please enter Valid Name");
        // isValidName gets the untrimmed text, unlike the checks above.
        if (!CommonUtils.isValidName(nameField.getText().toString())) return BuyersDetail.refuse(nameField, "Please enter valid Name");
        if (BuyersDetail.text(mobileField).isEmpty()) return BuyersDetail.refuse(mobileField, "Please enter Mobile number");
        // Checks length only: any ten characters pass.
        if (BuyersDetail.text(mobileField).length() != 10) return BuyersDetail.refuse(mobileField, "Please enter Valid Mobile number");
        if (BuyersDetail.text(emailField).isEmpty()) return BuyersDetail.refuse(emailField, "Please enter Email ID");
        if (!CommonUtils.isValidEmail(emailField.getText().toString())) return BuyersDetail.refuse(emailField, "Please enter valid Email");
        if (BuyersDetail.text(budgetField).isEmpty()) return BuyersDetail.refuse(budgetField, "Please enter Budget");
        if (BuyersDetail.text(cityField).isEmpty()) return BuyersDetail.refuse(cityField, "Please enter City.");
        if (BuyersDetail.text(localityField).isEmpty()) return BuyersDetail.refuse(localityField, "Please enter Locality.");
        if (BuyersDetail.text(streetField).isEmpty()) return BuyersDetail.refuse(streetField, "Please enter Street or Sub-locality.");
        if (BuyersDetail.text(buildingField).isEmpty()) return BuyersDetail.refuse(buildingField, "Please enter Building Name.");
        if (BuyersDetail.text(flatField).isEmpty()) return BuyersDetail.refuse(flatField, "Please enter Flat detail.");
        if (BuyersDetail.text(pinCodeField).isEmpty()) return BuyersDetail.refuse(pinCodeField, "Please enter PinCode.");
        // At least six characters; longer values pass.
        if (BuyersDetail.text(pinCodeField).length() < 6) return BuyersDetail.refuse(pinCodeField, "Please enter valid PinCode.");
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, "Please upload Property Image.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void uploadProperty() {
        // The dialog cannot be cancelled, so the user cannot dismiss it to leave mid-upload.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("Uploading Seller Details...");
        progress.show();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // push() makes a new unique key on the client; the category record reuses it, so both
        // copies share one id.
        final DatabaseReference allProperty = database.getReference("AllProperty").child(session.getUserId()).push();
        // The category tree root is the chosen chip's text, for example "Commercial
        // Property/<userId>/<key>".
        final DatabaseReference category = database.getReference(property).child(session.getUserId()).child(allProperty.getKey());
        PropertyLead lead = new PropertyLead(BuyersDetail.text(flatField), BuyersDetail.text(buildingField),
                BuyersDetail.text(nameField), BuyersDetail.text(mobileField), BuyersDetail.text(emailField), leadSource,
                property, propertyType, propertFor, BuyersDetail.text(budgetField), sqft, "India", BuyersDetail.text(streetField),
                BuyersDetail.text(streetField), null, BuyersDetail.text(localityField), "", BuyersDetail.text(pinCodeField),
                BuyersDetail.text(cityField), "yes", BuyersDetail.text(amountLetterField), BuyersDetail.text(altMobileField),
                BuyersDetail.text(notesField));
        // Milliseconds since the epoch, stored as a string.
        lead.setTimestamp(String.valueOf(System.currentTimeMillis()));
        // Both records are written before any photo upload, so they exist without images until the
        // photo URLs arrive.
        allProperty.setValue(lead);
        category.setValue(lead);
        // A one-element array, so the lambdas can decrement it; it counts the photos whose URL is
        // still to be stored.
        final int[] left = {selectedImages.size()};
        for (Image image : selectedImages) {
            Uri uri = image.getUri();
            try {
                // If resizing fails, the original URI is uploaded instead.
                uri = ImageUtils.resizeImageFromUri(this, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stored at <userId>/<category>/<key>/<image name>.
            final StorageReference reference = FirebaseStorage.getInstance().getReference().child(session.getUserId())
                    .child(property).child(allProperty.getKey()).child(image.getName());
            // Each URL is pushed into "images" in both trees as soon as its lookup returns, so
            // their order follows completion, not selection.
            reference.putFile(uri).addOnSuccessListener(task -> reference.getDownloadUrl().addOnSuccessListener(url -> {
                allProperty.child("images").push().setValue(url.toString());
                category.child("images").push().setValue(url.toString());
                // Only the last successful photo dismisses the progress dialog and shows the
                // success dialog; with 3 photos, that is after the third URL. OK then finishes the
                // screen.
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
        // The picker returns the whole selection, so the list is replaced rather than added to.
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, data, 100)) {
            selectedImages.clear();
            selectedImages.addAll(ImagePicker.getImages(data));
            propertyPhotoList.getAdapter().notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 1001 || requestCode == 1002)) {
            // try-with-resources closes the cursor; moveToFirst places it on the single picked
            // row.
            try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
                cursor.moveToFirst();
                String number = BuyersDetail.pickedNumber(cursor);
                if (requestCode == 1001) {
                    mobileField.setText(number);
                    // The main-contact pick also fills the name from the contact's display name;
                    // the alternate pick sets only the number.
                    nameField.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                } else {
                    altMobileField.setText(number);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes the screen; nothing typed is saved.
        finish();
        return true;
    }
}
