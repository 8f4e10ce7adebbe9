/*
 * Loads a picture from the file path in the "image_uri" extra and lets the user type a caption.
 * The button draws the caption near the bottom-left, writes a JPEG to the app's external pictures
 * folder and offers it in a share chooser through a FileProvider URI.
 */
package melrilia.real_state_agent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Writes one line of text onto the downloaded greeting image, saves the result and shares it.
public class PhotoEditorActivity extends AppCompatActivity {

    private ImageView photoView;
    private EditText textInput;
    /**
     * The decoded original is never drawn on, so each save starts from the clean picture and
     * captions do not pile up.
     */
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        photoView = findViewById(R.id.ivPhoto);
        textInput = findViewById(R.id.etPhotoText);
        photo = BitmapFactory.decodeFile(Uri.parse(getIntent().getStringExtra("image_uri")).getPath());
        photoView.setImageBitmap(photo);
        findViewById(R.id.btnSaveShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShare();
            }
        });
    }

    private void saveAndShare() {
        // Canvas needs a mutable bitmap, and a decoded one may not be; the copy also keeps photo
        // untouched.
        Bitmap edited = photo.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Sizes scale with the image: for a 1200×1600 picture the text is 100 px high, starts 60
        // px from the left and sits on a baseline at y 1440.
        paint.setTextSize(edited.getWidth() / 12f);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        new Canvas(edited).drawText(textInput.getText().toString(), edited.getWidth() / 20f, edited.getHeight() * 0.9f, paint);
        // The millisecond stamp gives each save its own file name.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "edited_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            edited.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            // After a write failure nothing is shown or shared.
            return;
        }
        photoView.setImageBitmap(edited);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // The authority must match a FileProvider declared for this package; the read grant lets
        // the chosen app open the file.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_image)));
    }
}
