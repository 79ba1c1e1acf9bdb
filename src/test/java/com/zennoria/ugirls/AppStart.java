package com.zennoria.ugirls;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennoria.ugirls.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README): Robolectric is the host, so this does the host's part only. It
 * starts the backend stand-in, grants the runtime permissions as a user would, launches the
 * launcher IndexActivity, follows the intent it starts into MainActivity, prints the texts that
 * the screen shows and writes target/main-activity.png. Not a test: surefire does not pick it up
 * by name; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server starts before any screen, so the first requests can reach it.
        System.out.println("backend stand-in at " + BackendServer.startAndPoint());
        // Permissions are granted before launch, so the start's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = null;
        // This polls up to 300 × 100 ms = 30 s for the splash to start its next screen.
        for (int i = 0; i < 300 && next == null; i++) {
            run(100);
            next = shadowOf(index).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash did not open the next screen");
        }
        System.out.println("splash opened " + next.getComponent().getClassName());

        // MainActivity is built from the splash's intent, so it receives that intent's extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The loop gives 30 × 100 ms = 3 s for first loads to arrive and render before reading the
        // screen.
        for (int i = 0; i < 30; i++) {
            run(100);
        }
        View root = main.getWindow().getDecorView();
        System.out.println("---- MainActivity shows ----");
        printTexts(root);

        // The decor view has been laid out at 360×640 dp, so the bitmap size is not zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Lets background work finish and the main looper's clock move on by the given time. */
    private static void run(long millis) throws InterruptedException {
        // The sleep lets background threads deliver their results; idling then moves the paused
        // main looper's clock on by the same time.
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out, and printed texts are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
