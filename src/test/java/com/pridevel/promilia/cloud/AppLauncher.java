/*
 * Runs the app as a user opens it, for inspection rather than assertions. AppHarness.startServer
 * points the app's URLs at a fresh server, and the package's launch intent opens the first
 * Activity. Each Activity that Activity starts is then followed in turn. At every step the test
 * settles four seconds, prints the texts of all windows and redraws target/screen.png, so the file
 * ends up showing the last screen reached.
 */
package com.pridevel.promilia.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The program's start (README): the stand-in server, then the launcher Activity as a user opens it,
 * following every screen it opens. Prints what each screen shows and saves target/screen.png.
 * Named so that surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StandInServer server = AppHarness.startServer();
        System.out.println("stand-in server: " + server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // At most ten screens are followed, and the loop ends early when followStartedActivity
        // finds no started intent and returns null.
        for (int step = 0; step < 10 && activity != null; step++) {
            System.out.println("== " + activity.getClass().getSimpleName());
            AppHarness.settle(4000);
            for (String text : AppHarness.screenTexts()) {
                System.out.println("  " + text.replace('\n', ' '));
            }
            screenshot(activity);
            Activity next = AppHarness.followStartedActivity();
            activity = next;
        }
        // This class is not a ServerTestBase, so the server is stopped here rather than in an
        // @After method.
        server.stop();
    }

    private static void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at 1 or more, because createBitmap rejects zero sizes, which
        // happen when the decor view has not been laid out.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : AppHarness.windows()) {
            canvas.save();
            // Windows are drawn bottom first and centred on the decor's size. A 400-wide dialog on
            // a 1080-wide decor shifts right by (1080 - 400) / 2 = 340.
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            // The save/restore pair around the translate keeps one window's offset from adding to
            // the next.
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  screenshot: " + out.getPath());
    }
}
