/*
 * Walks the app's start-up chain against a live local backend. It starts each activity named by
 * the previous one's next started intent, resolving the first from the launcher intent, until an
 * activity starts nothing. It then prints and draws that last screen. The backend URL property is
 * set before any activity runs, and the finally block stops the backend and clears the property.
 */
package com.dorterio.kdadenapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend stub, points the app at it and starts the manifest's MAIN/LAUNCHER
 * activity as Android does, following the screens it opens. Prints the stub's answers, the texts
 * of the screen the app settles on, and saves a screenshot of it to target/screen.png. Run it with
 * mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Turns on the stub's logging so its answers appear in the output.
        System.setProperty("backend.log", "true");
        // Port 0 lets the server take a free port, and url() then reports the actual address.
        BackendServer backend = BackendServer.start(0);
        System.setProperty(BaseApiHandler.BASE_URL_PROPERTY, backend.url());
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Resolved once and used only for the first intent, which names a package but no
            // component.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            Activity activity = null;
            while (intent != null) {
                // Intents started by the app name their class directly, while the launcher intent
                // needs the resolved activity's name.
                String name = intent.getComponent() != null ? intent.getComponent().getClassName() : launcher.activityInfo.name;
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                // Runs the main looper 100 times with 20 ms pauses, about two seconds, so results
                // posted from network threads reach the UI before the next started activity is
                // read.
                for (int i = 0; i < 100; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(20);
                }
                // This is null when the activity started nothing, which ends the loop and leaves
                // activity as the settled screen.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View screen = activity.getWindow().getDecorView();
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size, which follows the configured
            // w360dp-h640dp-xhdpi qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            backend.stop();
            System.clearProperty(BaseApiHandler.BASE_URL_PROPERTY);
        }
    }

    /**
     * Prints each visible, non-empty TextView in depth-first order. A view that is not visible
     * stops the walk for its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
