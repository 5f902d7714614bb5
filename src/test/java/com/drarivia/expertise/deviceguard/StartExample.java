package com.drarivia.expertise.deviceguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drarivia.expertise.deviceguard.ui.ProtectorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a launcher would, under Robolectric: the real DeviceGuard application, the
 * manifest's launcher activity, then each activity it starts, as the system would start it. A PNG
 * of every screen (and of the dialog in front of it) is saved under target/screens/.
 * Run: mvn -B -q initialize && mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        GuardTestSupport.app();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.drarivia.expertise.deviceguard", ProtectorMainActivity.class.getName());
        for (int step = 1; intent != null && step <= 8; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName(), false,
                    getClass().getClassLoader()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            String name = step + "-" + type.getSimpleName();
            save(activity.getWindow().getDecorView(), name);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), name + "-dialog");
            }
            System.out.println("screen " + name + (activity.isFinishing() ? " (finished)" : ""));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View view, String name) throws IOException {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
