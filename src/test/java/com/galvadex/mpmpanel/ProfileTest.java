/*
 * Exercises the profile fragment against the library's static state. Tests set MobilePeopleMeter
 * fields, openProfile starts MainActivity with a stored login and household code, and the
 * fragment's views are then read or clicked by id. The library's timed work (start-up, upload,
 * report display) is reached by moving the main looper clock forward by the library's own
 * constants, so each step is driven rather than waited for. resetMeter restores the static fields
 * after every test, and preference counters are read back through MpmPreferencesAccessor.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvadex.mpm.R;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** J12: the profile shows the library's state, its toggles and upload reach the library, five taps send a report. */
public class ProfileTest extends AppTestBase {
    /**
     * Set by openProfile; view and text read from it, so they must run after it.
     */
    private MainActivity main;

    @After
    public void resetMeter() {
        // These library fields are static, and restoring them after each test keeps one test's
        // values out of the next.
        MobilePeopleMeter.filesToUpload = 0;
        MobilePeopleMeter.lastUploadTime = 0;
        MobilePeopleMeter.lastMessageTime = 0;
        MobilePeopleMeter.paused = false;
        MobilePeopleMeter.rawRecording = false;
        MobilePeopleMeter.appReports = 0;
        MobilePeopleMeter.appReportScreenshot = null;
        MobilePeopleMeter.vpnRequestAvailable = true;
    }

    /** A signed-in panelist with a started library opens the app on the profile. */
    private void openProfile() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        saveLogin();
        // The secret and login are stored Base64-encoded without line breaks; the profile shows
        // them decoded, and openProfile waits for the household id to read "4242".
        new AppSettings(app()).setEncodedSecret(Base64.encodeToString("4242".getBytes(), Base64.NO_WRAP));
        new MpmPreferencesAccessor().setLoginValue(Base64.encodeToString("panelist".getBytes(), Base64.NO_WRAP));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the clock by the library's start-up time so its initialisation completes before
        // the fragment is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
        // Waiting for the household id as well as the fragment ensures the stored values have been
        // loaded into the views.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()) != null
                && text(R.id.hhIdTextView).equals("4242"));
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due, which is how
     * the upload and report timers expire.
     */
    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tapFiveTimes() {
        for (int i = 0; i < 5; i++) {
            // The clock is not advanced between taps, so all five down/up pairs land at the same
            // test time.
            long t = SystemClock.uptimeMillis();
            // Each tap is a down followed by an up at (1, 1) inside the view, dispatched directly
            // to the device-ID text.
            view(R.id.deviceIdTextView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view(R.id.deviceIdTextView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // Runs whatever the taps posted before the caller checks the report.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheLibraryAndSendsItsActions() {
        MobilePeopleMeter.filesToUpload = 5;
        MobilePeopleMeter.lastMessageTime = 1700000000000L;
        openProfile();
        assertEquals("ID: " + MobilePeopleMeter.getDeviceId(), text(R.id.deviceIdTextView));
        assertEquals("( panelist )", text(R.id.loginTextView));
        assertEquals("5", text(R.id.filesToSendCount));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(1700000000000L)), text(R.id.lastMessageDate));
        // No upload has been recorded yet, so the last-connection date reads "never".
        assertEquals("never", text(R.id.lastServerConnectionDate));

        view(R.id.pauseMpmButton).performClick();
        // Clicks write straight through to the library's static flags.
        assertTrue(MobilePeopleMeter.paused);
        view(R.id.sendFilesButton).performLongClick();
        view(R.id.rawRecordMpmButton).performClick();
        assertTrue(MobilePeopleMeter.rawRecording);

        view(R.id.sendFilesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress bar shows as soon as the send is queued and stays until UPLOAD_MS has
        // elapsed.
        assertEquals(View.VISIBLE, view(R.id.filesUploadProgressBar).getVisibility());
        idleFor(MobilePeopleMeter.UPLOAD_MS);
        assertEquals(View.GONE, view(R.id.filesUploadProgressBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.connectionSuccessLayout).getVisibility());
        // A successful upload clears the pending count and replaces "never" with a time.
        assertEquals("0", text(R.id.filesToSendCount));
        assertFalse(text(R.id.lastServerConnectionDate).equals("never"));

        tapFiveTimes();
        assertNotNull(MobilePeopleMeter.appReportScreenshot);
        // Five taps capture a screenshot and show the report layout, which hides again after
        // APP_REPORT_MS.
        assertEquals(View.VISIBLE, view(R.id.appReportLayout).getVisibility());
        idleFor(MobilePeopleMeter.APP_REPORT_MS);
        assertEquals(View.GONE, view(R.id.appReportLayout).getVisibility());
    }

    @Test
    public void uploadWithoutConnectionShowsItsErrorThenSuccessReplacesIt() {
        MobilePeopleMeter.filesToUpload = 2;
        openProfile();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the second upload.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        view(R.id.sendFilesButton).performClick();
        idleFor(MobilePeopleMeter.UPLOAD_MS);
        assertEquals(View.VISIBLE, view(R.id.connectionErrorLayout).getVisibility());
        assertEquals(app().getString(R.string.error_upload_failed_no_connection), text(R.id.connectionErrorMessageTextView));
        // A failed upload leaves the pending count at 2 and the button clickable, so the user can
        // retry.
        assertEquals("2", text(R.id.filesToSendCount));
        assertTrue(view(R.id.sendFilesButton).isClickable());

        shadowOf(cm).setActiveNetworkInfo(network);
        view(R.id.sendFilesButton).performClick();
        idleFor(MobilePeopleMeter.UPLOAD_MS);
        // The retry's success hides the earlier error layout as well as showing the success
        // layout.
        assertEquals(View.GONE, view(R.id.connectionErrorLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.connectionSuccessLayout).getVisibility());
    }

    @Test
    public void pauseAndRawRecordComeBackFromTheLibraryAndTurnOff() {
        // Preset before opening so the fragment reads them at start: the pause toggle is checked
        // and the raw-record button is visible.
        MobilePeopleMeter.paused = true;
        MobilePeopleMeter.rawRecording = true;
        openProfile();
        assertTrue(((android.widget.ToggleButton) view(R.id.pauseMpmButton)).isChecked());
        assertEquals(View.VISIBLE, view(R.id.rawRecordMpmButton).getVisibility());
        view(R.id.pauseMpmButton).performClick();
        view(R.id.rawRecordMpmButton).performClick();
        // One click on each button turns the library's flag back off.
        assertFalse(MobilePeopleMeter.paused);
        assertFalse(MobilePeopleMeter.rawRecording);
    }

    @Test
    public void reportNeedsNetworkAndStopsAtTheLibraryLimit() {
        openProfile();
        // With the report count at the limit, the taps only raise a toast and the device-ID view
        // stays visible.
        MobilePeopleMeter.appReports = MobilePeopleMeter.APP_REPORT_LIMIT;
        tapFiveTimes();
        assertEquals(app().getString(R.string.app_generation_limit_exceeded), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.deviceIdTextView).getVisibility());

        MobilePeopleMeter.appReports = 0;
        // Reports are allowed again but the network is gone, so the taps end in the no-internet
        // toast and no screenshot is taken.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapFiveTimes();
        assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(null, MobilePeopleMeter.appReportScreenshot);
    }

    @Test
    public void permissionButtonsFollowTheLibraryCountersAndCountClicks() {
        MpmPreferencesAccessor counters = new MpmPreferencesAccessor();
        // With the counter at 3 before opening, the accessibility prompt is shown.
        counters.setAccessibilityServiceRequestStats(3);
        openProfile();
        assertEquals(View.VISIBLE, view(R.id.accessibilityServiceView).getVisibility());

        // One click raises the counter to 4, opens the system accessibility settings and hides the
        // prompt.
        view(R.id.accessibilityButton).performClick();
        assertEquals(4, counters.getAccessibilityServiceRequestStats());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(View.GONE, view(R.id.accessibilityServiceView).getVisibility());
    }

    @Test
    public void refusedVpnConsentFromTheProfileReachesTheLibrary() {
        // A non-null prepare result means VpnService.prepare reports that user consent is still
        // needed, so the button starts a consent activity for result.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        MpmPreferencesAccessor counters = new MpmPreferencesAccessor();
        counters.setVPNRequestStats(3);
        openProfile();
        assertEquals(View.VISIBLE, view(R.id.vpnServiceView).getVisibility());

        view(R.id.vpnButton).performClick();
        assertEquals(4, counters.getVPNRequestStats());
        // Delivers a cancelled result for the consent intent the click started, as if the user
        // refused.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal sets the counter to 1000, tells the library the VPN request is no longer
        // available and hides the prompt.
        assertEquals(1000, counters.getVPNRequestStats());
        assertFalse(MobilePeopleMeter.vpnRequestAvailable);
        assertEquals(View.GONE, view(R.id.vpnServiceView).getVisibility());
    }
}
