// Stand-in for nguyenhoanglam ImagePicker: picks images through the system's image chooser (ACTION_GET_CONTENT, image/*).
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePicker {
    private static int maxSize = Integer.MAX_VALUE;
    private static String limitMessage;

    public static Builder with(Activity activity) {
        return new Builder(activity, null);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(null, fragment);
    }

    public static boolean shouldHandleResult(int requestCode, int resultCode, Intent data, int expectedRequestCode) {
        return requestCode == expectedRequestCode && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The images the chooser returned (one Uri, or several in its ClipData), at most the builder's max size. */
    public static ArrayList<Image> getImages(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = ActivityThread.currentApplication();
        // The cap applies only after the chooser returns, so extra picks are dropped from the end
        // and the toast is shown afterwards, where the library's own gallery stops the user from
        // selecting past the limit.
        if (uris.size() > maxSize) {
            Toast.makeText(context, limitMessage, Toast.LENGTH_SHORT).show();
            uris.subList(maxSize, uris.size()).clear();
        }
        ArrayList<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            String name = uri.getLastPathSegment();
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (column >= 0) name = cursor.getString(column);
                    // The chooser's Uris often have no DATA column, so the path can stay null,
                    // where the library's gallery lists MediaStore images with their file paths.
                    column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0) path = cursor.getString(column);
                }
            } catch (RuntimeException e) {
                // no provider answers for this Uri: keep the name from the Uri itself
            }
            images.add(new Image(name, uri, path));
        }
        return images;
    }

    /**
     * The options of the library's own gallery screen. The system chooser has no folders, titles, number
     * badges or preselection, so those setters only keep the builder's shape.
     */
    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private boolean multipleMode;
        private int maxSize = Integer.MAX_VALUE;
        private String limitMessage;
        private int requestCode;

        Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Builder setFolderMode(boolean folderMode) {
            return this;
        }

        public Builder setFolderTitle(String title) {
            return this;
        }

        public Builder setRootDirectoryName(String name) {
            return this;
        }

        public Builder setDirectoryName(String name) {
            return this;
        }

        public Builder setShowNumberIndicator(boolean show) {
            return this;
        }

        public Builder setSelectedImages(ArrayList<Image> images) {
            return this;
        }

        public Builder setMultipleMode(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setLimitMessage(String message) {
            this.limitMessage = message;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            ImagePicker.maxSize = multipleMode ? maxSize : 1;
            ImagePicker.limitMessage = limitMessage;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleMode);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
