/*
 * Checks the permission screen that MainActivity sends a user to. On creation, PermissionActivity
 * requests whichever of the three required permissions are not yet granted. Its
 * onRequestPermissionsResult then either starts the library and MainActivity or finishes. The
 * tests call that callback directly with chosen grant results and read the outcome from the
 * library's static flags and the application's queue of started activities.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J19: the permission screen asks for the library's permissions; all granted starts it, a denial closes. */
public class PermissionTest extends AppTestBase {
    /**
     * The library's three permissions, in the order the screen requests them when none is held.
     */
    private static final String[] REQUIRED = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void grantedPermissionsStartTheLibraryAndTheMainScreen() {
        // With RECORD_AUDIO already held, the request lists only the other two.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);

        // The grants are stored before the result is delivered, so any permission check the
        // activity makes agrees with the reported results.
        shadowOf(app()).grantPermissions(REQUIRED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs work the callback posted to the main looper before the library flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MobilePeopleMeter.present);
        assertTrue(MobilePeopleMeter.bound);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDenialClosesWithoutStartingTheLibrary() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(REQUIRED, request.requestedPermissions);
        // Empties the started-activity queue so the final null check sees only starts caused by
        // the denial.
        shadowOf(app()).clearNextStartedActivities();

        // One denial among three results is enough for the screen to finish without starting the
        // library or any other screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertFalse(MobilePeopleMeter.present);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
