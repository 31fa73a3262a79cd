/*
 * The start command (README): mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Launches the app under Robolectric as Android would and does the host's part only: starts the backend
 * stand-in and the process lifecycle, starts the manifest's MAIN/LAUNCHER activity, runs the main looper
 * until the splash moves on (a next activity or a dialog), starts that next activity, prints each activity
 * that comes to the front and saves a screenshot of the front screen as target/app-start.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        Activity front = open(launcher, intent);

        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && ShadowDialog.getLatestDialog() == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(front).getNextStartedActivity();
        }
        if (next != null) {
            front = open(next.getComponent().getClassName(), next);
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        View screen = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            System.out.println("Dialog in front: " + ((TextView) box.findViewById(android.R.id.message)).getText());
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity open(String className, Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("Activity in front: " + className);
        return activity;
    }
}
