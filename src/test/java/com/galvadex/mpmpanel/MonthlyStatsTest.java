/*
 * Drives the monthly statistics screen end to end under Robolectric. startMain grants the three
 * library permissions, stores a login and opens MainActivity on the profile, and showStats then
 * clicks the drawer entry. Each test polls with runUntil until the screen settles, then asserts.
 * Statistics come from the fixture's server, which putStats seeds per device, mode, year and
 * month. The server records every request it receives, so statRequests can count the statistics
 * calls, and the text, shown and list helpers read views by id.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.mpm.R;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import app.login.remote.LoginRepositoryImpl;

import org.joda.time.YearMonth;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** J13: monthly statistics from the drawer, month picker, device/login mode, no data, retry, no network. */
public class MonthlyStatsTest extends AppTestBase {

    /**
     * Read once per test instance and used both to seed the server and to build the expected month
     * labels, so the seeding and the assertions agree on which month is current.
     */
    private final YearMonth now = YearMonth.now();
    /**
     * Used as the key when seeding the server and compared with the id the screen shows in device
     * mode.
     */
    private final long device = MobilePeopleMeter.getDeviceId();

    /** Logged in as the licence screen's accept leaves it; the main screen on the profile. */
    private MainActivity startMain() {
        // Granting these three permissions keeps MainActivity from routing to the permission
        // screen, which it does when they are missing, as StartRoutingTest shows.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        saveLogin();
        // the argument order of LicensePresenterImpl.acceptLicense: household code, login
        new LoginRepositoryImpl(null, null, null, new AppSettings(app()), new MpmPreferencesAccessor(), null, null)
                .saveCredentials("4242", "panelist").blockingAwait();
        // The credentials are written, and blockingAwait has returned, before the activity is
        // built, so the start finds a stored login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the profile fragment is attached under its simple class name as tag.
        runUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()) != null);
        return main;
    }

    private MainActivity openStats() {
        return showStats(startMain());
    }

    /** Picks the drawer's statistics entry. */
    private static MainActivity showStats(MainActivity main) {
        // groups: header, profile, statistics
        ((ExpandableListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        return main;
    }

    /** Like idleUntil, but moves the main looper's clock on (the connectivity source posts its first state after 1 s). */
    private static String text(MainActivity main, int id) {
        // Reads a TextView's current text as a plain String and throws ClassCastException if the
        // id names another view type.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean shown(MainActivity main, int id) {
        // A view missing from the current layout counts as not shown rather than failing.
        View v = main.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private static RecyclerView list(MainActivity main) {
        // getChildCount on this view counts the rows laid out, which the tests use as the number
        // of days shown.
        return main.findViewById(R.id.monthlyStatsRecyclerView);
    }

    private long statRequests() {
        // Matches entries by substring, so every call to the statistics script counts, whatever
        // its query string.
        return server.requests().stream().filter(r -> r.contains("mpm_stat_get.php")).count();
    }

    @Test
    public void monthRowsAndPickerLoadsTheChosenMonth() {
        // Seeds four daily values for the current month under mode 1, the mode shown while the
        // login row is displayed; the screen reports 2 active days for them.
        server.putStats(device, 1, now.getYear(), now.getMonthOfYear(), 80, 75, 90, 10);
        YearMonth back2 = now.minusMonths(2);
        server.putStats(device, 1, back2.getYear(), back2.getMonthOfYear(), 100, 5);
        MainActivity main = openStats();
        // Four children correspond to the four seeded values, and waiting on that count also waits
        // out the load.
        runUntil(() -> shown(main, R.id.monthlyStatsRecyclerView) && list(main).getChildCount() == 4);
        assertEquals(now.toString("MMMM yyyy"), text(main, R.id.monthlyStatsDate));
        assertEquals("2", text(main, R.id.monthlyStatsActiveDays));
        View first = list(main).getChildAt(0);
        // The first row is the first day of the month, formatted with the same pattern as the
        // row's date label.
        assertEquals(LocalDate.of(now.getYear(), now.getMonthOfYear(), 1).format(DateTimeFormatter.ofPattern("EEE, dd MMM")),
                ((TextView) first.findViewById(R.id.dateTextView)).getText().toString());
        // The day's value of 80 goes straight to the progress bar and is shown as "80%".
        assertEquals(80, ((ProgressBar) first.findViewById(R.id.statProgressBar)).getProgress());
        assertEquals("80%", ((TextView) first.findViewById(R.id.valueTextView)).getText().toString());

        main.findViewById(R.id.monthlyStatsDateLayout).performClick();
        ListView months = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The picker offers six months, and index i is now minus i months: index 5 is five months
        // back, and the click on index 2 selects back2.
        assertEquals(6, months.getAdapter().getCount());
        assertEquals(now.minusMonths(5).toString("MMMM yyyy"), months.getAdapter().getItem(5).toString());
        months.performItemClick(null, 2, 2);
        // back2 was seeded with two values, so two rows appear and the active-day count is 1.
        runUntil(() -> shown(main, R.id.monthlyStatsRecyclerView) && list(main).getChildCount() == 2);
        assertEquals(back2.toString("MMMM yyyy"), text(main, R.id.monthlyStatsDate));
        assertEquals("1", text(main, R.id.monthlyStatsActiveDays));
    }

    @Test
    public void idRowTogglesModeAndAnEmptyMonthShowsNoData() {
        server.putStats(device, 1, now.getYear(), now.getMonthOfYear(), 50);
        MainActivity main = openStats();
        runUntil(() -> shown(main, R.id.monthlyStatsRecyclerView) && list(main).getChildCount() == 1);
        // Login mode is the initial state: the login row shows the stored login and the device-ID
        // row is hidden.
        assertEquals("panelist", text(main, R.id.monthlyStatsLogin));
        assertEquals(false, shown(main, R.id.monthlyStatsDeviceIDLayout));

        // device mode (0) holds nothing for this month
        main.findViewById(R.id.monthlyStatsIDLayout).performClick();
        // With no rows for device mode, the no-data text replaces the list and the active-day
        // count drops to 0.
        runUntil(() -> shown(main, R.id.noDataTextView));
        assertEquals(String.valueOf(device), text(main, R.id.monthlyStatsDeviceID));
        assertEquals(false, shown(main, R.id.monthlyStatsLoginLayout));
        assertEquals(false, shown(main, R.id.monthlyStatsRecyclerView));
        assertEquals("0", text(main, R.id.monthlyStatsActiveDays));
    }

    @Test
    public void failingServerShowsRetryAfterFourTries() {
        MainActivity main = startMain();
        // the update check is the start's only other request; the failures are for the stats
        runUntil(() -> server.requests().contains("GET /update/update.json"));
        // The failures are armed only after the update check has been seen, so that request uses
        // up none of the four.
        server.failNext(4);
        showStats(main);
        runUntil(() -> shown(main, R.id.errorTextView));
        // Exactly four statistics requests reach the server before the error text appears, and
        // neither the list nor the progress bar stays visible.
        assertEquals(4, statRequests());
        assertEquals(false, shown(main, R.id.monthlyStatsRecyclerView));
        assertEquals(false, shown(main, R.id.progressBar));
    }

    @Test
    public void noNetworkShowsTheNoNetworkView() {
        // The active network is cleared before the activity starts, so the statistics screen sees
        // no connection on its first check.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = openStats();
        runUntil(() -> shown(main, R.id.noInetTextView));
        // The no-network text replaces the whole statistics layout, not just the list.
        assertEquals(false, shown(main, R.id.monthlyStatsLayout));
    }
}
