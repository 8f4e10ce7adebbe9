/*
 * Helpers for lists of UploadedFile records: filtering them by bucket id, finding their positions
 * by matching path, grouping them into ImageBucket objects, checking for a gif extension and
 * wrapping one record in a list. It also builds a single-entry list whose content URI comes from
 * MediaStore, and grants or revokes read and write URI access for the apps that can handle an
 * intent. The object holds no state, so its functions can be called in any order.
 */
package app.media.util

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import app.media.gallery.model.ImageBucket
import app.media.gallery.model.UploadedFile
import java.io.File

object MediaUtils {

    // Returns the part of the path that follows the last separator, or the path itself if it has none.
    private fun baseName(path: String): String {
        // "a/b/c.jpg" gives "c.jpg".
        var name = path
        if (name.contains(File.separator)) {
            name = name.substring(name.lastIndexOf(File.separator) + 1)
        }
        return name
    }

    /**
     * A null bucketId means no filtering, and the same list instance is returned. Otherwise a new
     * list keeps, in their original order, the images whose bucketId is equal to it.
     */
    fun filterByBucketId(images: ArrayList<UploadedFile>, bucketId: Long?): ArrayList<UploadedFile> {
        if (bucketId == null) return images
        val filtered = ArrayList<UploadedFile>()
        for (image in images) {
            if (bucketId != null && image.bucketId == bucketId) {
                filtered.add(image)
            }
        }
        return filtered
    }

    /**
     * Matches on path, not on object identity, and returns the first matching position or -1.
     */
    fun indexOfImage(image: UploadedFile, images: ArrayList<UploadedFile>): Int {
        for (i in images.indices) {
            if (images[i].path == image.path) return i
        }
        return -1
    }

    /**
     * For each entry of subImages, in order, adds the first index in images with an equal path.
     * Entries with no match add nothing, so the result can be shorter than subImages: images paths
     * [a,b,c] with subImages [c,x,a] give [2,0].
     */
    fun indexesOfImages(subImages: ArrayList<UploadedFile>, images: ArrayList<UploadedFile>): ArrayList<Int> {
        val indexes = ArrayList<Int>()
        for (image in subImages) {
            for (i in images.indices) {
                if (images[i].path == image.path) {
                    indexes.add(i)
                    break
                }
            }
        }

        return indexes
    }

    /**
     * LinkedHashMap keeps buckets in the order their first image appears, and each bucket takes
     * its name from that first image. Bucket ids 5,7,5 give bucket 5 with two images, then bucket
     * 7.
     */
    fun groupByBucket(images: List<UploadedFile>): List<ImageBucket> {
        val buckets = LinkedHashMap<Long, ImageBucket>()
        for (image in images) {
            val bucketId = image.bucketId
            val bucketName = image.bucketName
            var bucket: ImageBucket? = buckets[bucketId]
            if (bucket == null) {
                bucket = ImageBucket(bucketId, bucketName)
                buckets[bucketId] = bucket
            }
            bucket.images.add(image)
        }
        return ArrayList<ImageBucket>(buckets.values)
    }

    /**
     * Grants go only to the packages that resolve the intent with MATCH_DEFAULT_ONLY at the time
     * of the call. revokeUriGrant removes the same two flags.
     */
    fun grantUriPermissionToResolvers(context: Context, intent: Intent, fileUri: Uri) {
        val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun isGif(image: UploadedFile): Boolean {
        // Takes everything after the first dot and checks, ignoring case, that it ends in gif. A
        // path with no dot keeps the whole path, because indexOf returns -1.
        val ext = image.path.substring(image.path.indexOf(".") + 1, image.path.length)
        return ext.endsWith("gif", true)
    }

    fun revokeUriGrant(context: Context, fileUri: Uri) {
        context.revokeUriPermission(fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    fun wrapInList(image: UploadedFile): ArrayList<UploadedFile> {
        val list = ArrayList<UploadedFile>()
        list.add(image)
        return list
    }

    fun buildImageList(imageId: Long, path: String): ArrayList<UploadedFile> {
        val imageList = ArrayList<UploadedFile>()

        // The URI is the external images collection URI with imageId appended, and the name is the
        // part of path after its last separator.
        val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId)
        val name = baseName(path)

        imageList.add(UploadedFile(imageId, name, contentUri, path))
        return imageList
    }

}
