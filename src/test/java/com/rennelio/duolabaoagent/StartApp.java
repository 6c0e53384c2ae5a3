package com.rennelio.duolabaoagent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rennelio.duolabaoagent.activity.LoginActivity;
import com.rennelio.duolabaoagent.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.backend.Backend;

/**
 * The README's start command: Robolectric is the app's host. It starts the backend stand-in,
 * points the server setting at it, launches the application and its launcher screen, saves a
 * picture of that screen to target/first-screen.png and prints what the screen shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("port", 0));
        AppConfig.server = backend.url();
        System.out.println("backend stand-in at " + backend.url());
        LoginActivity screen = JobSupport.open(LoginActivity.class, null);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen " + screen.getClass().getSimpleName()
                + " (picture in target/first-screen.png) shows:\n" + JobSupport.texts(root));
        backend.stop();
    }
}
