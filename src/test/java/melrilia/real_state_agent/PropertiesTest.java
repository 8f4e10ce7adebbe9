/*
 * Drives the seller-property screens under Robolectric against the Firebase Realtime Database,
 * reusing LeadsTest's sign-in, click, type and read helpers. Properties are added through the form
 * with a photo served from a registered content stream, or written straight under
 * AllProperty/<agent key>. The tests then check the copies under AllProperty and under the
 * category node, and the list, sharing, detail editing and activation. They also cover matching
 * buyers, the filter screen's stored choices, which photo a searched row ends up showing, and the
 * rent budget filter.
 */
package melrilia.real_state_agent;

import static melrilia.real_state_agent.LeadsTest.click;
import static melrilia.real_state_agent.LeadsTest.read;
import static melrilia.real_state_agent.LeadsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import melrilia.real_state_agent.TopLine.FilterOption;
import melrilia.real_state_agent.TopLine.ResidentialDetail;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.LeadRequest;
import melrilia.real_state_agent.model.PropertyLead;

/** Seller properties: add one with a photo, list, share, open, switch off and on, edit, matching buyers; the list filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PropertiesTest {

    /** Fills the add-a-property form (Rent, Residential) for Ravi Kumar, picks the photo and saves. */
    static void addProperty(Uri photo) {
        // Camera and storage permissions are granted first, so the upload click goes on to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity add = Robolectric.buildActivity(SellersDetail.class).setup().get();
        TestApp.idle();
        // Chip 1 of the rent/sell row selects Rent. The category stays at its default,
        // residential.
        click(add, R.id.chip_property_for, 1);
        type(add, R.id.name, "Ravi Kumar");
        type(add, R.id.mobile, "9123456780");
        type(add, R.id.email, "ravi@x.in");
        type(add, R.id.amount, "25000");
        type(add, R.id.actCity, "Pune");
        type(add, R.id.actLocality, "Baner");
        type(add, R.id.actStreet, "Pan Card Road");
        type(add, R.id.building, "Sai Heights");
        type(add, R.id.flat, "12");
        type(add, R.id.actPinCode, "411045");
        add.findViewById(R.id.upload).performClick();
        TestApp.idle();
        // The upload click starts a GET_CONTENT chooser for a result. The test answers it with the
        // given Uri, as if the user had picked that photo.
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // Save is pressed after the result is delivered, so the picked photo is part of the
        // upload.
        add.findViewById(R.id.uploadSellerdetails).performClick();
        TestApp.idle();
    }

    @Test
    public void addPropertyWithPhotoListShareOpenEditActivateMatch() throws Exception {
        String key = LeadsTest.signIn();
        LeadRequest buyer = new LeadRequest("Asha Rao", "9876543210", "asha@x.in", "Walk-in", "Residential Property", "1 RK",
                "Rent", "20000 30000 -", "500-900 Sq.ft.", "India", null, null, "Pan Card Road", "Baner", "Pan Card Road", "411045", "Pune");
        buyer.setInterested(true);
        // Two interested buyers want a residential 1 RK to rent. The second is pushed from the
        // same object after its name, email and locality are changed.
        FirebaseDatabase.getInstance().getReference("BuyersDetail/" + key).push().setValue(buyer);
        // a buyer in another locality with the same pincode
        buyer.setName("Kiran Joshi");
        buyer.setEmailid("kiran@x.in");
        buyer.setLocality("Aundh");
        FirebaseDatabase.getInstance().getReference("BuyersDetail/" + key).push().setValue(buyer);

        // A real 60 by 40 PNG file backs the picked content Uri, so opening the Uri yields real
        // image bytes.
        File photo = File.createTempFile("flat", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Each time the Uri is opened, a new stream on the file is returned. An IOException fails
        // the test.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        addProperty(picked);
        // The success dialog's message view holds this text.
        assertEquals("Data Uploaded Successfully", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        Map<String, Map<String, Object>> all = (Map) read("AllProperty/" + key);
        // Only one property exists, so the first key is its key.
        String propertyKey = all.keySet().iterator().next();
        Map<String, Object> saved = all.get(propertyKey);
        // The form stores the rent/sell choice under the field name propert_for.
        assertEquals("Rent", saved.get("propert_for"));
        String url = (String) ((Map) saved.get("images")).values().iterator().next();
        // The stored image URL points to a file that exists on disk.
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        // The same push key is used for the property's copy under its category node.
        assertEquals("Ravi Kumar", read("Residential Property/" + key + "/" + propertyKey + "/name"));

        // the residential list shows it; share it; open it
        Activity list = LeadsTest.open(R.id.count_residential);
        RecyclerView rows = list.findViewById(R.id.propertyDetails);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row's photo view must yield a picture from TestApp.picture.
        assertNotNull(TestApp.picture(row.findViewById(R.id.image)));
        row.findViewById(R.id.llshare).performClick();
        TestApp.idle();
        // Sharing goes through a chooser. The actual share intent is the chooser's EXTRA_INTENT,
        // and its text quotes the budget as 25000/-.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Budget - 25000/-"));
        row.performClick();
        AppCompatActivity property = (AppCompatActivity) TestApp.startNext(list);
        assertEquals("Ravi Kumar", property.getSupportActionBar().getTitle());

        // inactive, then active again
        View details = property.getSupportFragmentManager().getFragments().get(0).getView();
        SwitchCompat active = details.findViewById(R.id.activeButton);
        // The active switch must be laid out with a real width before it is toggled.
        assertTrue(active.getWidth() > 0);
        LeadsTest.chipsWhole(details);
        // Turning the switch off writes no to both the AllProperty copy and the category copy;
        // turning it back on writes yes.
        active.setChecked(false);
        TestApp.idle();
        assertEquals("no", read("AllProperty/" + key + "/" + propertyKey + "/active"));
        assertEquals("no", read("Residential Property/" + key + "/" + propertyKey + "/active"));
        active.setChecked(true);
        TestApp.idle();
        assertEquals("yes", read("AllProperty/" + key + "/" + propertyKey + "/active"));
        LeadsTest.chipsWhole(details);
        // Toggling must not start the share again: the next started activity, if there is one, is
        // not a chooser.
        Intent last = shadowOf(list).peekNextStartedActivity();
        assertTrue("the share opened again", last == null || !Intent.ACTION_CHOOSER.equals(last.getAction()));

        // edit and save: AllProperty is written whatever the switch wrote last
        ((SwitchCompat) details.findViewById(R.id.switchButton)).setChecked(true);
        ((EditText) details.findViewById(R.id.amount)).setText("27000");
        // A second photo is picked, this time from a file Uri, for the edit.
        details.findViewById(R.id.upload).performClick();
        TestApp.idle();
        Intent chooser = shadowOf(property).getNextStartedActivityForResult().intent;
        File balcony = File.createTempFile("balcony", ".jpg");
        shadowOf(property).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(balcony)));
        details.findViewById(R.id.uploadSellerdetails).performClick();
        TestApp.idle();
        // The edit adds the new image next to the first and keeps the original URL unchanged.
        Map<String, String> images = (Map) read("AllProperty/" + key + "/" + propertyKey + "/images");
        assertEquals(2, images.size());
        assertTrue(images.containsValue(url));
        assertTrue(images.toString().contains(balcony.getName()));
        assertEquals("27000", read("AllProperty/" + key + "/" + propertyKey + "/budget"));
        assertEquals("27000", read("Residential Property/" + key + "/" + propertyKey + "/budget"));
        // saved was read before the edit, so it holds the creation timestamp. The edit must leave
        // that timestamp as it was.
        assertNotNull(saved.get("timestamp"));
        assertEquals(saved.get("timestamp"), read("AllProperty/" + key + "/" + propertyKey + "/timestamp"));
        LeadsTest.chipsWhole(details);

        // saved again while inactive: no photo is sent twice, and it stays inactive
        active.setChecked(false);
        // Saving with the switch off keeps the images at two and active at no.
        details.findViewById(R.id.uploadSellerdetails).performClick();
        TestApp.idle();
        assertEquals(2, ((Map) read("AllProperty/" + key + "/" + propertyKey + "/images")).size());
        assertEquals("no", read("AllProperty/" + key + "/" + propertyKey + "/active"));

        // a photo that cannot be sent: the dialog closes and says why
        details.findViewById(R.id.upload).performClick();
        TestApp.idle();
        chooser = shadowOf(property).getNextStartedActivityForResult().intent;
        File gone = File.createTempFile("gone", ".jpg");
        shadowOf(property).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        // The file is deleted after being picked, so the upload at save time cannot read it.
        gone.delete();
        details.findViewById(R.id.uploadSellerdetails).performClick();
        TestApp.idle();
        // The progress dialog is dismissed, and a toast names the missing file.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(gone.getName()));

        // the buyers that match it
        RecyclerView buyers = property.findViewById(R.id.LeadDetailLead);
        // Both buyers are listed as matches, including the one in Aundh.
        assertEquals(2, buyers.getAdapter().getItemCount());
    }

    @Test
    public void commercialFilterOffersCommercialTypesAndAllClearsTheType() {
        LeadsTest.signIn();
        Activity list = LeadsTest.open(R.id.count_commercial);
        list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(R.id.action_filter));
        // reset tapped and a price released before the property types have loaded
        ActivityController<FilterOption> early = Robolectric.buildActivity(FilterOption.class, shadowOf(list).getNextStartedActivity());
        new Handler(Looper.getMainLooper()).post(() -> {
            early.get().findViewById(R.id.reset).performClick();
            SeekBar min = early.get().findViewById(R.id.min_seek);
            // The seek bar's listener is called directly to stand in for releasing the minimum
            // price thumb.
            shadowOf(min).getOnSeekBarChangeListener().onStopTrackingTouch(min);
        });
        Activity filter = early.setup().get();
        TestApp.idle();
        click(filter, R.id.chip_property, 0);
        Spinner types = filter.findViewById(R.id.spProType);
        // Position 0 is the All entry, and position 1 is the first commercial type, Office.
        assertEquals("Office", types.getItemAtPosition(1));
        types.setSelection(1);
        TestApp.idle();
        // Picking All again clears the chosen type.
        types.setSelection(0);
        TestApp.idle();
        // the category chip taken off with its cancel icon
        ((RecyclerView) filter.findViewById(R.id.chip_cloud)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCancel).performClick();
        filter.findViewById(R.id.filter).performClick();
        // With the type back at All and the category chip removed, both stored values are "0".
        assertEquals("0", new PrefManager(filter).getPropType());
        assertEquals("0", new PrefManager(filter).getProp());
    }

    @Test
    public void aSearchedRowShowsItsOwnPhotoNotOneArrivingLate() throws Exception {
        String key = LeadsTest.signIn();
        // Ravi's photo (red) comes slowly, as over a slow network; Mona's (blue) at once
        for (String name : new String[]{"Ravi Kumar", "Mona Shah"}) {
            // Only the first name's photo stream is slow.
            boolean slow = name.startsWith("R");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each photo is a single pixel, red for the slow one and blue for the other, so the
            // pixel shown reveals which image arrived.
            Bitmap.createBitmap(new int[]{slow ? Color.RED : Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri photo = Uri.parse("content://photos/" + name.charAt(0));
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(photo, () -> {
                try {
                    // The slow stream blocks for two seconds, so its image lands after the search
                    // has already cut the list down to one row.
                    if (slow) Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return new ByteArrayInputStream(png.toByteArray());
            });
            DatabaseReference flat = FirebaseDatabase.getInstance().getReference("AllProperty/" + key).push();
            flat.setValue(new PropertyLead("12", "Sai Heights", name, "9123456780", "ravi@x.in", "Walk-in",
                    "Residential Property", "1 RK", "Rent", "25000", "500-600 Sq.ft.", "India", "Pan Card Road", "Pan Card Road",
                    null, "Baner", "", "411045", "Pune", "yes", "", "", ""));
            // The image URL stored is the content Uri whose stream was registered above.
            flat.child("images").push().setValue(photo.toString());
        }
        Activity list = Robolectric.buildActivity(ResidentialDetail.class).setup().get();
        TestApp.idle();
        MenuItem search = shadowOf(list).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("mona", false);
        // 150 rounds of 25 ms, about four seconds, outlast the two-second delay, so the slow photo
        // has had time to arrive.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(25);
            TestApp.idle();
        }
        RecyclerView rows = list.findViewById(R.id.propertyDetails);
        assertEquals(1, rows.getAdapter().getItemCount());
        ImageView image = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        // The one remaining row must show blue. Red would mean the late photo was drawn into the
        // reused row.
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void rentListBudgetFilterTakesTheMinimumInRupees() {
        String key = LeadsTest.signIn();
        // There are three rents: 27000, 600000 and 3000000000. The last is above the int range.
        for (String budget : new String[]{"27000", "600000", "3000000000"}) {
            DatabaseReference flat = FirebaseDatabase.getInstance().getReference("AllProperty/" + key).push();
            flat.setValue(new PropertyLead("12", "Sai Heights", "Ravi Kumar", "9123456780", "ravi@x.in", "Walk-in",
                    "Residential Property", "1 RK", "Rent", budget, "500-600 Sq.ft.", "India", "Pan Card Road", "Pan Card Road",
                    null, "Baner", "", "411045", "Pune", "yes", "", "", ""));
            flat.child("images").push().setValue("file:/tmp/a.jpg");
        }
        // The stored minimum and maximum are seek-bar steps, not rupees. With 25 35, one of the
        // three rents is listed.
        new PrefManager(RuntimeEnvironment.getApplication()).setPropMinMax("25 35");
        Activity list = Robolectric.buildActivity(ResidentialDetail.class).setup().get();
        TestApp.idle();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.propertyDetails)).getAdapter().getItemCount());
        // the maximum at the bar's end (60) takes the step before it, 90 Crore
        new PrefManager(RuntimeEnvironment.getApplication()).setPropMinMax("25 60");
        list = Robolectric.buildActivity(ResidentialDetail.class).setup().get();
        TestApp.idle();
        // Exactly one listing still remains.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.propertyDetails)).getAdapter().getItemCount());
    }
}
