/*
 * Groups gallery images under one folder: an id and a name fixed at construction, plus an image
 * list that callers fill through getImages, which hands back the field itself.
 */
package app.media.gallery.model;

import java.util.ArrayList;

/** A gallery folder and the images in it. */
public class ImageBucket {
    private final long bucketId;
    private final String name;
    private final ArrayList<UploadedFile> images = new ArrayList<>();

    public ImageBucket(long bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    public long getBucketId() { return bucketId; }
    public String getName() { return name; }
    public ArrayList<UploadedFile> getImages() { return images; }
}
