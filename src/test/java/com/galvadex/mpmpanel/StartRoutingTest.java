/*
 * Checks where MainActivity sends the user on launch. Without the library's permissions it starts
 * PermissionActivity and finishes. With them, it shows a progress bar until the library's start-up
 * time passes, then opens LoginActivity or, when a login is saved, the profile inside the drawer.
 * A VIEW intent carrying a login URI is forwarded to LoginActivity exactly once. Each route is
 * read from the application's queue of started activities after the main looper has been advanced.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galvadex.mpm.R;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.PermissionActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J1: the launcher routes by the library's state and the saved login; J2: a deep link reaches the login once. */
public class StartRoutingTest extends AppTestBase {

    /**
     * The three permissions the library needs; a test that skips this call gets the permission
     * screen.
     */
    private static void grantLibraryPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void withoutTheLibraryThePermissionScreenOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the posted work is enough for this route; no start-up delay is involved.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadingUntilInitialisedThenLoginWithoutSavedData() {
        grantLibraryPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        // Before START_UP_MS has elapsed, nothing has been started yet.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedLoginShowsProfileAndDrawer() {
        grantLibraryPermissions();
        saveLogin();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
        idleUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()) != null);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.drawer_layout).getVisibility());
        // Once the profile fragment is attached, the drawer is shown and the progress bar is gone.
        assertEquals(View.GONE, c.get().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void deepLinkReachesLoginOnce() {
        grantLibraryPermissions();
        // The URI carries a login and a secret as query parameters.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("csmeter://login?login=panelist&secret=4242"));
        Robolectric.buildActivity(MainActivity.class, view).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity receives LAUNCH_URI set to 1, with the URI as its data.
        assertEquals(1, login.getIntExtra(MainActivity.LAUNCH_URI, 0));
        assertNotNull(login.getData());
        // No second start is queued, which is what "once" means here.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
