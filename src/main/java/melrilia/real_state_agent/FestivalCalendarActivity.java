package melrilia.real_state_agent;

import melrilia.real_state_agent.Util.ImageUtils;
import melrilia.real_state_agent.model.UploadedFile;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.e_2;

import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;
import com.google.firebase.database.p;
import com.google.firebase.storage.c_2;
import com.google.firebase.storage.i0;
import com.google.firebase.storage.j_2;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.f_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FestivalCalendarActivity extends e_2 {
    g_2 database;
    /**
     * Holds the download URLs uploaded in this session, followed by the stored ones; the whole
     * list is written back as one model.
     */
    List<String> imageUrls = new ArrayList();
    UploadedFile imageModel;
    d_2 databaseReference;
    private ArrayList<d.h.a.i.d_2> selectedImages = new ArrayList<>();
    /**
     * The festival name is used both as the storage folder and as the child key under the database
     * node.
     */
    String festivalName = "Diwali", databaseNode = "Festive Calender";
    /**
     * Filled once from the database in onCreate; these URLs are merged into the saved list after
     * the last upload.
     */
    ArrayList<String> fetchedUrls = new ArrayList<>();

    public interface OnImageIndexListener {
        void onImageIndex(int index);
    }

    private void openImagePicker() {
        f_2.c_2 builder = f_2.c(this);
        builder.d(true);
        builder.e("Album");
        builder.j(Environment.DIRECTORY_DCIM);
        builder.c("Image Picker");
        builder.h(true);
        builder.l(true);
        // Selection is capped at 20 images; request code 100 must match the check in
        // onActivityResult.
        builder.g(20);
        builder.f("You can select up to 20 images");
        builder.k(this.selectedImages);
        builder.i(100);
        builder.m();
    }

    private void uploadSelectedImages() {
        this.imageModel = new UploadedFile();
        this.imageModel.setSearchTag(this.festivalName);
        int size = this.selectedImages.size();
        for (int i = 0; i < size; i++) {
            // From API 29 the picked image is read through its content Uri; below that, a Uri is
            // built from its file path.
            if (Build.VERSION.SDK_INT >= 29) {
                Uri uriFromLocalUri = this.selectedImages.get(i).g();
                try {
                    // If resizing fails, the unresized Uri is uploaded.
                    uriFromLocalUri = ImageUtils.resizeImageFromUri(this, uriFromLocalUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImage(uriFromLocalUri, this.selectedImages.get(i).e(), i, size);
            } else {
                Uri fromFile = Uri.fromFile(new File(this.selectedImages.get(i).f()));
                try {
                    fromFile = ImageUtils.resizeImageFromUri(this, fromFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImage(fromFile, this.selectedImages.get(i).e(), i, size);
            }
        }
    }

    /**
     * index and total only decide when the stored URLs get merged in; uploads can finish out of
     * order, so index total-1 is not always the last to complete.
     */
    private void uploadImage(Uri uri, String name, final int index, final int total) {
        this.database = g_2.b();
        // The storage path is festivalName/name, so two images with the same name overwrite each
        // other.
        final j_2 storageReference = c_2.d().i().d(this.festivalName).d(name);
        storageReference.q(uri).A(new d.e.a.b.i.g_2<i0.b_2>() {

            @Override
            public void a(i0.b_2 snapshot) {
                storageReference.k().h(new d.e.a.b.i.g_2<Uri>() {

                    @Override
                    public void a(Uri downloadUri) {
                        FestivalCalendarActivity.this.databaseReference = FestivalCalendarActivity.this.database.f(FestivalCalendarActivity.this.databaseNode);
                        FestivalCalendarActivity.this.imageUrls.add(downloadUri.toString());
                        FestivalCalendarActivity.this.imageModel.setImageUrl(FestivalCalendarActivity.this.imageUrls);
                        // The model is written again after every upload, each time with the
                        // growing URL list.
                        FestivalCalendarActivity.this.databaseReference.t(FestivalCalendarActivity.this.festivalName).y(FestivalCalendarActivity.this.imageModel);
                        // After the last upload, the previously stored URLs are appended again
                        if (index == total - 1) {
                            Log.e("image_url", "/......called....2");
                            // The model is rewritten once per fetched URL; for example, 3 stored
                            // URLs mean 3 more writes, each with one more entry.
                            for (int i = 0; i < FestivalCalendarActivity.this.fetchedUrls.size(); i++) {
                                FestivalCalendarActivity.this.databaseReference = FestivalCalendarActivity.this.database.f(FestivalCalendarActivity.this.databaseNode);
                                FestivalCalendarActivity.this.imageUrls.add(FestivalCalendarActivity.this.fetchedUrls.get(i));
                                FestivalCalendarActivity.this.imageModel.setImageUrl(FestivalCalendarActivity.this.imageUrls);
                                FestivalCalendarActivity.this.databaseReference.t(FestivalCalendarActivity.this.festivalName).y(FestivalCalendarActivity.this.imageModel);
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
        // -1 is the value of Activity.RESULT_OK; any other result is ignored.
        if (resultCode != -1) {
            return;
        }
        if (f_2.b(requestCode, resultCode, intent, 100)) {
            this.selectedImages.clear();
            this.selectedImages = f_2.a(intent);
            uploadSelectedImages();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_festival_calendar);
        this.database = g_2.b();
        this.databaseReference = this.database.f(this.databaseNode);
        // b() reads the node once; if it has no value, h() may return null and
        // fileModel.getImageUrl() fails.
        this.databaseReference.t(this.festivalName).b(new p() {

            @Override
            public void b(a_2 snapshot) {
                UploadedFile fileModel = snapshot.h(UploadedFile.class);
                if (fileModel.getImageUrl() != null) {
                    FestivalCalendarActivity.this.fetchedUrls.addAll(fileModel.getImageUrl());
                }
            }

            @Override
            public void a(b_2 error) {
            }
        });
        // The picker can open before the stored URLs have loaded, so fetchedUrls may still be
        // empty when the uploads finish.
        openImagePicker();
    }
}
