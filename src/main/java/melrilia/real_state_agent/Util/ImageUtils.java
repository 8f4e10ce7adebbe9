/*
 * Reads an image from a content Uri in two passes, bounds then pixels, downsamples it by a power
 * of two and saves the result as a quality-80 JPEG in a new cache file.
 */
package melrilia.real_state_agent.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    // Scales the picked image down to at most 1280 px a side and writes it as a JPEG into the
    // cache; returns the Uri of that file.
    public static Uri resizeImageFromUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This decode only fills outWidth and outHeight and uses up the stream, so the Uri is
        // opened again below.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // 4000×3000 gives 2000 then 1000, so inSampleSize 4 and a 1000×750 bitmap; sides can end
        // well under 1280. Failed bounds read as -1 and skip the loop.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        File file = File.createTempFile("resized", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return Uri.fromFile(file);
    }
}
