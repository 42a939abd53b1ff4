/*
 * Renders the launcher login screen under Robolectric with native graphics and saves it as a PNG.
 * The server is started once before the test, `StandInDevice.prepare` runs before the activity is
 * built, and the main looper is idled until the login form shows. Only then is the decor view
 * drawn into a bitmap.
 */
package com.selvilio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selvilio.mobile.activity.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the program (not part of the test suite): the stand-in server on localhost, the
 * application and the launcher LoginActivity under Robolectric pointed at it, then writes a PNG of
 * the screen and prints where. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServicesUtil.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs once before the test, so the server is up and its base URL is printed before the
     * activity exists.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        System.out.println("Stand-in server: " + StandInDevice.server().getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        StandInDevice.prepare();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        View screen = login.getWindow().getDecorView();
        View form = login.findViewById(R.id.login_content);
        // Polls for at most 250 rounds of 20 ms of real time, about 5 seconds, idling the main
        // looper each round so posted work can run. If the form never shows, the loop simply ends
        // and the screen is drawn as it is.
        for (int i = 0; i < 250 && form.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Moves the looper clock on 5 seconds so delayed callbacks finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The qualifiers give a 360 by 640 dp screen at xhdpi's density of 2, so the bitmap is
        // about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/login-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Login screen: " + png);
    }
}
