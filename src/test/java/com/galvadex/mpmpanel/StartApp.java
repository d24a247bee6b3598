package com.galvadex.mpmpanel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvadex.mpm.R;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README), not a test: the stand-in server runs, the panelist has granted the
 * library's permissions, Robolectric opens MainActivity as the launcher does and follows the
 * screens it starts; each screen's title and visible texts are printed. With -Dlogin=L -Dcode=H
 * the login screen is filled in and sent (the stand-in server knows panelist / 4242).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        startLibrary();
        Activity screen = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        String login = System.getProperty("login");
        if (login != null && screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.loginEditText)).setText(login);
            ((EditText) screen.findViewById(R.id.householdIdEditText)).setText(System.getProperty("code", ""));
            screen.findViewById(R.id.loginButton).performClick();
            follow(screen);
        }
    }

    /** Shows the screen, then any screen it starts, until none is started; returns the last one. */
    private static Activity follow(Activity screen) {
        while (true) {
            long end = System.currentTimeMillis() + 3000;
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
                sleep();
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
            for (String text : visibleTexts(screen)) System.out.println("   " + text);
            if (next == null || next.getComponent() == null) return screen;
            try {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                return screen;
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
