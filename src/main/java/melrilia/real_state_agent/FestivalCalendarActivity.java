/*
 * Lets the user pick up to 20 images, uploads them to Firebase Storage under the festival name,
 * and writes their download URLs to the Realtime Database at "Festive Calender"/festivalName.
 * onCreate first reads the URLs already stored there into fetchedUrls and only then opens the
 * picker. onActivityResult replaces selectedImages with the picked images and runs
 * uploadSelectedImages, which resizes each image and passes it to uploadImage. Each successful
 * upload appends its URL to imageUrls and rewrites the whole UploadedFile record. The callback for
 * the last index also appends fetchedUrls.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.Util.ImageUtils;
import melrilia.real_state_agent.model.UploadedFile;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FestivalCalendarActivity extends AppCompatActivity {
    FirebaseDatabase database;
    /**
     * URLs collected from this session's uploads, later joined by fetchedUrls. The whole list is
     * written on every database write.
     */
    List<String> imageUrls = new ArrayList();
    /**
     * Created fresh in uploadSelectedImages, so the upload callbacks must run after that call.
     */
    UploadedFile imageModel;
    DatabaseReference databaseReference;
    private ArrayList<Image> selectedImages = new ArrayList<>();
    String festivalName = "Diwali", databaseNode = "Festive Calender";
    /**
     * URLs already stored for the festival, read once in onCreate.
     */
    ArrayList<String> fetchedUrls = new ArrayList<>();

    /**
     * Reports a tapped image's position; FestiveImagesActivity passes one of these to its adapter.
     */
    public interface OnImageIndexListener {
        void onImageIndex(int index);
    }

    private void openImagePicker() {
        ImagePicker.Builder builder = ImagePicker.with(this);
        builder.setFolderMode(true);
        builder.setFolderTitle("Album");
        builder.setRootDirectoryName(Environment.DIRECTORY_DCIM);
        builder.setDirectoryName("Image Picker");
        builder.setMultipleMode(true);
        builder.setShowNumberIndicator(true);
        // The cap of 20 matches the limit message. setSelectedImages preselects whatever is in the
        // current list.
        builder.setMaxSize(20);
        builder.setLimitMessage("You can select up to 20 images");
        builder.setSelectedImages(this.selectedImages);
        // Request code 100 must match the value that onActivityResult passes to
        // shouldHandleResult.
        builder.setRequestCode(100);
        builder.start();
    }

    private void uploadSelectedImages() {
        this.imageModel = new UploadedFile();
        this.imageModel.setSearchTag(this.festivalName);
        int size = this.selectedImages.size();
        for (int i = 0; i < size; i++) {
            // From Android 10 (Q) the picker's Uri is used directly; older versions build a file
            // Uri from the image path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uriFromLocalUri = this.selectedImages.get(i).getUri();
                try {
                    // If resizing throws, the variable keeps the original Uri and that image is
                    // uploaded unresized.
                    uriFromLocalUri = ImageUtils.resizeImageFromUri(this, uriFromLocalUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The loop index and the total are passed so that the callback can tell which
                // upload has the last index.
                uploadImage(uriFromLocalUri, this.selectedImages.get(i).getName(), i, size);
            } else {
                Uri fromFile = Uri.fromFile(new File(this.selectedImages.get(i).getPath()));
                try {
                    fromFile = ImageUtils.resizeImageFromUri(this, fromFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImage(fromFile, this.selectedImages.get(i).getName(), i, size);
            }
        }
    }

    private void uploadImage(Uri uri, String name, final int index, final int total) {
        this.database = FirebaseDatabase.getInstance();
        // The storage path is festivalName/name, so a file with the same name as an earlier upload
        // lands on the same path.
        final StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(this.festivalName).child(name);
        storageReference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

            @Override
            public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

                    @Override
                    public void onSuccess(Uri downloadUri) {
                        databaseReference = database.getReference(databaseNode);
                        imageUrls.add(downloadUri.toString());
                        imageModel.setImageUrl(imageUrls);
                        // setValue replaces the whole record, so each write holds every URL
                        // collected so far.
                        databaseReference.child(festivalName).setValue(imageModel);
                        // After the last upload, the previously stored URLs are appended again
                        if (index == total - 1) {
                            Log.e("image_url", "/......called....2");
                            // Each fetched URL causes another full write, and the final write
                            // holds the new URLs followed by the old ones. For example, with 2
                            // uploads and 3 stored URLs, the index-1 callback makes 1 + 3 writes.
                            for (int i = 0; i < fetchedUrls.size(); i++) {
                                databaseReference = database.getReference(databaseNode);
                                imageUrls.add(fetchedUrls.get(i));
                                imageModel.setImageUrl(imageUrls);
                                databaseReference.child(festivalName).setValue(imageModel);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // shouldHandleResult also matches request code 100 from openImagePicker.
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, intent, 100)) {
            this.selectedImages.clear();
            // The old list is emptied and then replaced by the picker's result.
            this.selectedImages = ImagePicker.getImages(intent);
            uploadSelectedImages();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_festival_calendar);
        this.database = FirebaseDatabase.getInstance();
        this.databaseReference = this.database.getReference(this.databaseNode);
        // A single read, so later changes to the record do not update fetchedUrls.
        this.databaseReference.child(this.festivalName).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                UploadedFile fileModel = snapshot.getValue(UploadedFile.class);
                if (fileModel != null && fileModel.getImageUrl() != null) {
                    fetchedUrls.addAll(fileModel.getImageUrl());
                }
                // The picker opens only once the stored URLs have loaded, so the last upload
                // merges them in rather than overwriting them.
                openImagePicker();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On a failed read, the picker is never opened.
                Toast.makeText(FestivalCalendarActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
