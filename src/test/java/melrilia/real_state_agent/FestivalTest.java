package melrilia.real_state_agent;

import static melrilia.real_state_agent.TestApp.idle;
import static org.junit.Assert.assertEquals;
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import melrilia.real_state_agent.model.UploadedFile;

/** Festival greetings: the admin's upload, and an agent's view, download and edit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FestivalTest.ScanAtOnce.class)
public class FestivalTest {

    /** The media scanner answers as a device's does (Robolectric's never calls back). */
    @Implements(MediaScannerConnection.class)
    public static class ScanAtOnce {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener done) {
            new Handler(Looper.getMainLooper()).post(() -> done.onScanCompleted(paths[0], null));
        }
    }

    private static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void adminUploadsTwoImagesForTheFestival() throws Exception {
        Activity admin = Robolectric.setupActivity(FestivalCalendarActivity.class);
        Intent pick = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", picture("lamp.png"));
        clip.addItem(new ClipData.Item(picture("rangoli.png")));
        picked.setClipData(clip);
        shadowOf(admin).receiveResult(pick, Activity.RESULT_OK, picked);
        idle();

        List<String> urls = stored("Diwali").getImageUrl();
        assertEquals(2, urls.size());
        for (String url : urls) assertTrue(new File(Uri.parse(url).getPath()).isFile());
    }

    private static UploadedFile[] holder = new UploadedFile[1];

    private static UploadedFile stored(String name) {
        FirebaseDatabase.getInstance().getReference("Festive Calender").child(name)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                        holder[0] = s.getValue(UploadedFile.class);
                    }

                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        idle();
        return holder[0];
    }
}
