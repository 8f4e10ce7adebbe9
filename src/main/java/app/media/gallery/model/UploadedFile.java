/*
 * Holds one picked image as fixed values: its id, display name, content Uri, file path and the
 * folder it came from.
 */
package app.media.gallery.model;

import android.net.Uri;

/** An image picked from the device's gallery. */
public class UploadedFile {
    private final long id;
    private final String name;
    private final Uri uri;
    private final String path;
    private final long bucketId;
    private final String bucketName;

    public UploadedFile(long id, String name, Uri uri, String path) {
        // The four-argument form leaves the image without a folder: bucket id 0 and a null bucket
        // name.
        this(id, name, uri, path, 0, null);
    }

    public UploadedFile(long id, String name, Uri uri, String path, long bucketId, String bucketName) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public Uri getUri() { return uri; }
    public String getPath() { return path; }
    public long getBucketId() { return bucketId; }
    public String getBucketName() { return bucketName; }
}
