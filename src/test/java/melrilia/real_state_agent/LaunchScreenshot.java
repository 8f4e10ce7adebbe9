/*
 * Starts the app's launcher activity under Robolectric with native graphics on a 360x640 dp xhdpi
 * screen, draws the whole window into a bitmap and saves it as a PNG named after the activity. The
 * activity is taken from the package manager's launch intent, so the manifest decides which screen
 * is shot.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would (the manifest's MAIN/LAUNCHER activity) and writes a PNG of its window to
 * target/screenshots/&lt;Activity&gt;.png. Not part of the normal run: mvn -B test -Dtest=LaunchScreenshot
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreenshot {

    @Test
    public void launchAndScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // The component's class is loaded and narrowed to Activity, so Robolectric can build it
        // with the same launch intent.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view has a laid-out width and height. A zero
        // size would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
        TestApp.idle();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", cls.getSimpleName() + ".png");
        // mkdirs does nothing when the folder already exists. The stream then overwrites any
        // earlier shot of the same activity.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot of " + cls.getName() + " written to " + out.getAbsolutePath());
    }
}
