// Stand-in for Firebase Storage: one file path under the app's files folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    private File file() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "storage/" + path);
    }

    /** The path may hold several names split by '/'. */
    public StorageReference child(String path) {
        StringBuilder joined = new StringBuilder(this.path);
        for (String name : path.split("/")) if (!name.isEmpty()) joined.append(joined.length() == 0 ? "" : "/").append(name);
        return new StorageReference(joined.toString());
    }

    /** Copies the content at the Uri into this path. */
    public UploadTask putFile(Uri uri) {
        File file = file();
        file.getParentFile().mkdirs();
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // The copy is finished before this returns; Firebase's upload runs in the background.
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException | RuntimeException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    /** A file: Uri of the stored file, which Glide can load. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new Exception("Nothing is stored at " + path + "."));
        return Tasks.forResult(Uri.fromFile(file));
    }
}
