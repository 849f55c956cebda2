/*
 * Runs the start flow end to end under Robolectric. It starts the stub backend and builds
 * MainActivity, then follows the intent it starts to the login screen. There it asks for a captcha
 * for a phone number, reads that captcha back from the stub server and signs in. Finally it builds
 * the next MainActivity from the intent login starts. Each screen is drawn from its decor view at
 * the configured 360 by 640 dp xhdpi size, 720 by 1280 px, into a PNG.
 */
package com.elrivia.doctorletter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.elrivia.doctorletter.ui.activity.LoginEnterActivity;
import com.elrivia.doctorletter.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;
import testutil.StubBackend;

/**
 * The start command (see README): the stub backend on loopback and the launcher against it. The
 * launcher's first screen (login) goes to target/start-login.png; after signing in there, the
 * tabs go to target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshot {

    @Test
    public void start() throws Exception {
        StubServer server = StubBackend.start();
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building from the intent the launcher started gives the login screen the same extras a
        // real start would.
        Activity login = Robolectric.buildActivity(LoginEnterActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_activity_phone_et)).setText("13600000000");
        login.findViewById(R.id.login_activity_get_code_tv).performClick();
        // The captcha request answers asynchronously, so the test waits until the stub server has
        // recorded one for the number.
        StubBackend.waitUntil(() -> server.lastCaptcha("13600000000") != null);
        ((EditText) login.findViewById(R.id.login_activity_captcha_et)).setText(server.lastCaptcha("13600000000"));
        shoot(login, "start-login.png");

        login.findViewById(R.id.login_activity_login_tv).performClick();
        // The login screen finishes itself after a successful sign-in, and by then the intent for
        // the next screen has been started.
        StubBackend.waitUntil(login::isFinishing);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        // The message list's view appears only once MainActivity has built its tabs.
        StubBackend.waitUntil(() -> main.findViewById(R.id.message_list_fragment_recycler_view) != null);
        // Lets the launcher's first syncs answer before the picture.
        Thread.sleep(500);
        StubBackend.waitUntil(() -> true);
        shoot(main, "start-main.png");
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Software drawing of the decor view into a bitmap of its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws.
        File out = new File("target", name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // A non-empty file shows the picture was written.
        assertTrue(out.length() > 0);
    }
}
