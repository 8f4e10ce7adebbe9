// Stand-in for nguyenhoanglam ImagePicker's Image: one picked image (its Uri, file name and file path).
package com.nguyenhoanglam.imagepicker.model;

import android.net.Uri;

public class Image {
    private final String name;
    private final Uri uri;
    private final String path;

    public Image(String name, Uri uri, String path) {
        this.name = name;
        this.uri = uri;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    /** The file path, or null where the chooser gave no file behind the Uri. */
    public String getPath() {
        return path;
    }
}
