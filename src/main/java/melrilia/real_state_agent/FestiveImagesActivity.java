/*
 * Shows the images stored under "Festive Calender"/NAME in a two-column grid and lets the user
 * open one in PhotoEditorActivity. onCreate sets up the toolbar, the RecyclerView and its adapter,
 * then attaches a live database listener that refills the shared imageUrls list and refreshes the
 * adapter. Tapping an image requests camera and storage permissions through Dexter. When all are
 * granted, ImageDownloadTask downloads the image on a background thread, saves it to a timestamped
 * file, has the media scanner index it and then starts the editor with the file's Uri. If any
 * permission is permanently denied, a dialog offers to open the app's settings screen.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.GridSpacingItemDecoration;
import melrilia.real_state_agent.adapter.FestivalImageAdapter;
import melrilia.real_state_agent.model.UploadedFile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FestiveImagesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FestivalImageAdapter adapter;
    /**
     * Set to this in onCreate and used by the inner task and the listeners.
     */
    private Context context;
    /**
     * Shared between doInBackground, which creates the file, and the scan callback, which passes
     * its Uri to the editor.
     */
    private File imageFile;
    /**
     * The same list instance the adapter holds, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<String> imageUrls = new ArrayList<String>();

    /**
     * An inner, non-static task so that it can reach the activity's context, imageFile and
     * startActivity. Only urls[0] is used.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and shows the progress indicator that
            // onPostExecute dismisses.
            CommonUtils.showProgress(context);
        }

        @Override
        protected Void doInBackground(String... urls) {
            Bitmap bitmap;
            URL url;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                url = null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
            // Android 10 and up write to the app-specific Pictures folder. Older versions use the
            // public Pictures/AndroidDvlpr folder and create it if it is missing. The file name is
            // the current time in milliseconds plus ".jpg".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            } else {
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/AndroidDvlpr");
                if (!file.exists()) {
                    file.mkdirs();
                }
                imageFile = new File(file, System.currentTimeMillis() + ".jpg");
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                try {
                    // The data is PNG-encoded, and PNG ignores the quality value of 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The scan runs asynchronously. Its callback, not doInBackground, opens
                    // PhotoEditorActivity with the file Uri as the string extra "image_uri".
                    MediaScannerConnection.scanFile(FestiveImagesActivity.this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                            Uri fromFile = Uri.fromFile(imageFile);
                            CommonUtils.dismissProgress(context);
                            Intent intent = new Intent(context, PhotoEditorActivity.class);
                            intent.putExtra("image_uri", String.valueOf(fromFile));
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // If compressing, flushing or starting the scan throws, execution ends here
                    // and the editor is not opened.
                    e.getMessage();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // doInBackground can return before the scan callback runs, so progress is dismissed
            // here and again in that callback.
            CommonUtils.dismissProgress(context);
        }
    }


    private FirebaseDatabase database;
    private DatabaseReference databaseReference;

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    private void loadImageUrls() {
        CommonUtils.showProgress(this.context);
        this.databaseReference = this.database.getReference("Festive Calender");
        // A live listener on the entry named by the NAME extra: each delivery rebuilds the list.
        this.databaseReference.child(getIntent().getStringExtra("NAME")).addValueEventListener(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("Error", error.toString());
                CommonUtils.dismissProgress(FestiveImagesActivity.this.context);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared first so that each delivery shows the current record rather than
                // appended copies. A missing record or URL list leaves the grid empty.
                imageUrls.clear();
                UploadedFile festival = snapshot.getValue(UploadedFile.class);
                if (festival != null && festival.getImageUrl() != null) {
                    imageUrls.addAll(festival.getImageUrl());
                }
                // The adapter shares this imageUrls list instance.
                adapter.notifyDataSetChanged();
                CommonUtils.dismissProgress(context);
            }
        });
    }

    private void setupRecycler() {
        // The adapter gets the same imageUrls list, so changes made in loadImageUrls appear after
        // notifyDataSetChanged.
        this.adapter = new FestivalImageAdapter(this.context, this.imageUrls, new FestivalCalendarActivity.OnImageIndexListener() {

            @Override
            public void onImageIndex(final int position) {
                // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted before the download
                // starts, and the check runs again on every tap.
                Dexter.withActivity(FestiveImagesActivity.this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the request without showing a rationale lets the system
                        // prompt appear.
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            // position indexes imageUrls as the list stands when the report
                            // arrives.
                            new ImageDownloadTask().execute(FestiveImagesActivity.this.imageUrls.get(position));
                        }
                        // The two checks are independent. With some permissions granted and one
                        // permanently denied, only the dialog is shown.
                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            FestiveImagesActivity.this.showPermissionDialog();
                        }
                    }
                }).check();
            }
        });
        // The span count of 2 matches the first argument given to GridSpacingItemDecoration.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    private void bindViews() {
        this.recyclerView = findViewById(R.id.rvFestivalImages);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be set before getSupportActionBar() can return the action bar used below.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Style_TextView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The NAME extra serves as the toolbar title and as the database child read in
        // loadImageUrls.
        getSupportActionBar().setTitle(getIntent().getStringExtra("NAME"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                FestiveImagesActivity.this.finish();
            }
        });
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                // The dialog is cancelled before the user is sent to the settings screen.
                dialogInterface.cancel();
                FestiveImagesActivity.this.openAppSettings();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_festive_images);
        // context must be set before setupRecycler and loadImageUrls, which pass it on.
        this.context = this;
        this.database = FirebaseDatabase.getInstance();
        setupToolbar();
        bindViews();
        // The adapter must exist before loadImageUrls, whose callback calls adapter.notifyDataSetChanged().
        setupRecycler();
        loadImageUrls();
    }
}
