/*
 * Robolectric tests of festival greetings. An admin picks images that end up as URLs under
 * "Festive Calender/<festival>". An agent opens a festival from the navigation drawer, sees its
 * image grid, taps an image, writes text on it and shares it, or is sent to the app settings after
 * refusing permissions. Images are real PNG files written to the cache and, for the agent tests,
 * put into Firebase Storage. stored reads a festival node back through a single-value listener.
 * The ScanAtOnce shadow and native graphics let the save-then-share path finish in a JVM test.
 */
package melrilia.real_state_agent;

import static melrilia.real_state_agent.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import melrilia.real_state_agent.model.UploadedFile;

/** Festival greetings: the admin's upload, and an agent's view, download and edit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FestivalTest.ScanAtOnce.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FestivalTest {

    /** The media scanner answers as a device's does (Robolectric's never calls back). */
    @Implements(MediaScannerConnection.class)
    public static class ScanAtOnce {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener done) {
            // Posts the callback to the main looper instead of calling it inline, so it runs on
            // the next idle. It reports only the first path, with a null Uri.
            new Handler(Looper.getMainLooper()).post(() -> done.onScanCompleted(paths[0], null));
        }
    }

    private static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 60×40 PNG. The quality argument does not affect PNG output. A second call with the
            // same name overwrites the file.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void adminUploadsTwoImagesForTheFestival() throws Exception {
        TestApp.addUser("admin@x.in", "admin", "Admin", "9000000009", 30);
        // Opening the festive item as admin leads to the upload screen, which is expected to ask
        // for a picture at once.
        Activity admin = TestApp.startNext(openFestive(TestApp.signIn("admin@x.in")));
        Intent pick = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent picked = new Intent();
        // Two ClipData items stand for a multiple selection; the first item's label is empty.
        ClipData clip = ClipData.newRawUri("", picture("lamp.png"));
        clip.addItem(new ClipData.Item(picture("rangoli.png")));
        picked.setClipData(clip);
        shadowOf(admin).receiveResult(pick, Activity.RESULT_OK, picked);
        idle();

        List<String> urls = stored("Diwali").getImageUrl();
        assertEquals(2, urls.size());
        // Each stored URL's path is expected to name an existing file.
        for (String url : urls) assertTrue(new File(Uri.parse(url).getPath()).isFile());
    }

    @Test
    public void agentOpensTheFestivalDownloadsAnImageAndSharesItWithText() throws Exception {
        UploadedFile diwali = new UploadedFile();
        diwali.setImageUrl(Arrays.asList(upload("lamp.png")));
        FirebaseDatabase.getInstance().getReference("Festive Calender/Diwali").setValue(diwali);
        // Granting both permissions up front lets the permission check pass without a dialog. The
        // executor override runs AsyncTasks inline on the calling thread.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        TestApp.addUser("agent@x.in", "agent", "Agent", "9000000001", 30);
        Activity main = openFestive(TestApp.signIn("agent@x.in"));
        RecyclerView festivals = main.findViewById(R.id.rvFestival);
        festivals.getChildAt(0).findViewById(R.id.tvText).performClick();
        Activity images = TestApp.startNext(main);
        // a second image arrives while both lists are open: each shows the festival's items once
        diwali.setImageUrl(Arrays.asList(upload("lamp.png"), upload("rangoli.png")));
        FirebaseDatabase.getInstance().getReference("Festive Calender/Diwali").setValue(diwali);
        idle();
        assertEquals(1, festivals.getAdapter().getItemCount());
        RecyclerView grid = images.findViewById(R.id.rvFestivalImages);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The second cell is expected to have loaded its picture.
        assertNotNull(TestApp.picture(grid.getChildAt(1).findViewById(R.id.ivFestiveImage)));

        grid.getChildAt(1).findViewById(R.id.ivFestiveImage).performClick();
        idle();
        Activity editor = TestApp.startNext(images);
        ((EditText) editor.findViewById(R.id.etPhotoText)).setText("Happy Diwali");
        editor.findViewById(R.id.btnSaveShare).performClick();
        // Save and share starts a chooser, and the real ACTION_SEND intent rides inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must hold bytes, which proves the edited image was written before
        // sharing.
        assertTrue(editor.getContentResolver().openInputStream(shared).available() > 0);
    }

    @Test
    public void refusedPermissionLeadsToTheAppSettings() throws Exception {
        UploadedFile diwali = new UploadedFile();
        diwali.setImageUrl(Arrays.asList(upload("lamp.png")));
        FirebaseDatabase.getInstance().getReference("Festive Calender/Diwali").setValue(diwali);
        Activity images = Robolectric.buildActivity(FestiveImagesActivity.class, new Intent().putExtra("NAME", "Diwali")).setup().get();
        idle();
        ((RecyclerView) images.findViewById(R.id.rvFestivalImages)).getChildAt(0).findViewById(R.id.ivFestiveImage).performClick();
        idle();
        // The permission library asks through its own activity, so the test builds it from the
        // intent the tap started.
        Activity ask = Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, shadowOf(images).getNextStartedActivity()).setup().get();
        idle();
        // −1 is PackageManager.PERMISSION_DENIED, so both permissions are refused.
        ask.onRequestPermissionsResult(42, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{-1, -1});
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button is expected to open this app's details page in system
        // settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(images).getNextStartedActivity().getAction());
    }

    @Test
    public void festivalWithoutImagesShowsAnEmptyGrid() {
        // A festival with no node in the database must still show a grid, with zero items.
        Activity images = Robolectric.buildActivity(FestiveImagesActivity.class, new Intent().putExtra("NAME", "Holi")).setup().get();
        idle();
        assertEquals(0, ((RecyclerView) images.findViewById(R.id.rvFestivalImages)).getAdapter().getItemCount());
    }

    private static Activity openFestive(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.festive, 0);
        idle();
        return main;
    }

    private static String upload(String name) throws Exception {
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("Diwali/" + name);
        ref.putFile(picture(name));
        // getResult is read with no wait, so the upload must already be complete; Task.getResult
        // throws on an unfinished task.
        return ref.getDownloadUrl().getResult().toString();
    }

    private static UploadedFile stored(String name) {
        // A one-element array carries the value out of the anonymous listener. It stays null if
        // the node is missing or the read is cancelled.
        UploadedFile[] holder = new UploadedFile[1];
        FirebaseDatabase.getInstance().getReference("Festive Calender").child(name)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                        holder[0] = s.getValue(UploadedFile.class);
                    }

                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        // The listener fires only on a looper turn, so this idle must come before holder[0] is
        // read.
        idle();
        return holder[0];
    }
}
