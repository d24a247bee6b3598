/*
 * Covers the main screen: its navigation drawer, the web pages it opens in HtmlScreenActivity, the
 * operator header, the permission buttons, unregistering, the install referrer and the update
 * check. Each test saves a login, builds MainActivity through startMain and then works the drawer
 * through tap, which finds a row by the joined texts of its visible views. The tall screen
 * qualifier lets every drawer row be laid out at once, so a row's child index in the list matches
 * its adapter position, which tap relies on. Several tests change static fields of
 * MobilePeopleMeter and the server's update version, and resetShared puts them back after each
 * test.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvadex.mpm.R;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J5 drawer, J6 web pages, J7 operator header, J8 permission buttons, J9 unregister, J10 install referrer, J11 update check. */
@Config(qualifiers = "w480dp-h1600dp") // the whole drawer fits on the screen
public class MainScreenTest extends AppTestBase {

    /**
     * Reads and sets the library's stored request counters and login value, which the permission
     * tests arrange before starting the screen.
     */
    private final MpmPreferencesAccessor counters = new MpmPreferencesAccessor();

    @After
    public void resetShared() {
        // These statics outlive a test, so they are reset here whether or not the test passed.
        MobilePeopleMeter.vpnRequestAvailable = true;
        MobilePeopleMeter.browserPluginSupported = false;
        MobilePeopleMeter.browserPluginRequested = false;
        MobilePeopleMeter.appCommands.clear();
        // Puts back the server's update version, which
        // updateCheckerReadsTheConfiguredJsonAndOffersTheNewVersion raises to 2.0.
        server.setUpdate("1.0.0", 1);
    }

    private static ActivityController<MainActivity> startMain() {
        // Permissions and login are set up before the activity is built, since the screen reads
        // them as it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        saveLogin();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Moves the main looper's clock past the library's start-up delay, so work posted for
        // after start-up runs before the profile fragment is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
        idleUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()) != null);
        return c;
    }

    /** Operator info and household code as the licence screen saves them, the login as the library keeps it. */
    private static void saveOperator(int amount100, String login) {
        // Fills only the fields the header and bonuses page read; an amount100 of -1234 is the
        // value that makes the screen fetch the operator from the server again.
        OperatorLoginInfoModel operator = new OperatorLoginInfoModel();
        operator.firstName = "Anna";
        operator.middleName = "Petrovna";
        operator.amount100 = amount100;
        operator.bonusQ1 = 11;
        operator.bonusQ4 = 14;
        AppSettings settings = new AppSettings(app());
        settings.saveOperatorLogin(operator);
        // The secret is stored as Base64 of "4242" without line breaks, and the header shows it as
        // "№ 4242".
        settings.setEncodedSecret(Base64.encodeToString("4242".getBytes(), Base64.NO_WRAP));
        new MpmPreferencesAccessor().setLoginValue(Base64.encodeToString(login.getBytes(), Base64.NO_WRAP));
    }

    private static String texts(View v) {
        // Hidden views add nothing, so rows and dialogs are compared only by what a user could
        // see.
        if (v.getVisibility() != View.VISIBLE) return "";
        String out = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String child = texts(((ViewGroup) v).getChildAt(i));
            // Children are joined with "/", and empty parts get no separator: a row with texts
            // "Anna", "Petrovna" and "№ 4242" gives "Anna/Petrovna/№ 4242".
            out += out.isEmpty() || child.isEmpty() ? child : "/" + child;
        }
        return out;
    }

    /** The drawer's rows, each as its texts. */
    private static List<String> drawer(MainActivity a) {
        // Idling first lets pending drawer updates, such as an expanded group or a removed row, be
        // laid out before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = a.findViewById(R.id.left_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    /** Taps the drawer row showing the text, or the button in it. */
    private static void tap(MainActivity a, String text) {
        // The position comes from the row texts, so text must match a row exactly, and on a miss
        // the message lists the whole drawer.
        int p = drawer(a).indexOf(text);
        assertTrue(text + " in " + drawer(a), p >= 0);
        ExpandableListView list = a.findViewById(R.id.left_drawer);
        View row = list.getChildAt(p);
        // Rows with a permission button react to that button, not to a row click, so the button is
        // clicked instead.
        if (row.findViewById(R.id.permissionButton) != null) row.findViewById(R.id.permissionButton).performClick();
        else list.performItemClick(row, p, list.getItemIdAtPosition(p));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HtmlScreenActivity startedPage() {
        // Waits for the page activity to be started, then builds it from that intent, which
        // removes the intent from the recorded starts.
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HtmlScreenActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    /** Like idleUntil, but lets the main looper's clock run (the first network state comes a second after subscribing). */
    private static String content(HtmlScreenActivity h) {
        WebView web = h.findViewById(R.id.webView);
        // runUntil, unlike idleUntil, lets the clock run, which the page needs before it loads.
        runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndTheCheckSurvivesRecreation() {
        ActivityController<MainActivity> c = startMain();
        // Each pair is a drawer entry and the tag of the fragment it must show.
        String[][] screens = {{"Statistics", "MonthlyStatsFragment"}, {"Messages", "MessagesFragment"},
                {"Contacts", "InfoFragment"}, {"About", "AboutFragment"}, {"Profile", "ProfileFragment"}};
        for (String[] screen : screens) {
            tap(c.get(), screen[0]);
            assertNotNull(screen[0], c.get().getSupportFragmentManager().findFragmentByTag(screen[1]));
        }
        // Help is a group; tapping it expands the pages it contains, each of which must open an
        // HtmlScreenActivity titled after its row.
        tap(c.get(), "Help");
        for (String title : new String[]{"About the panel", "Bonuses", "FAQ", "Agreement"}) {
            tap(c.get(), title);
            assertEquals(title, startedPage().getTitle());
        }
        tap(c.get(), "Statistics");
        // After recreate the drawer is rebuilt, and Statistics must still be the checked row once
        // Help is expanded again.
        c.recreate();
        tap(c.get(), "Help"); // expanding re-applies the check from the kept position
        ExpandableListView list = c.get().findViewById(R.id.left_drawer);
        assertEquals("Statistics", texts(list.getChildAt(list.getCheckedItemPosition())));
    }

    @Test
    public void bonusesPageIsFetchedWithTheDeviceQueryAndFilled() {
        saveOperator(100, "panelist");
        MainActivity a = startMain().get();
        // Waits for the header to show the saved operator, so the bonuses page is built after the
        // operator has been read.
        idleUntil(() -> drawer(a).get(0).startsWith("Anna"));
        tap(a, "Help");
        tap(a, "Bonuses");
        HtmlScreenActivity page = startedPage();
        String html = content(page);
        // The page must carry the saved bonusQ1 11 and bonusQ4 14 and have no double-underscore
        // text left.
        assertTrue(html, html.contains("Q1 11") && html.contains("Q4 14") && !html.contains("__"));
        assertEquals("Bonuses", page.getTitle());
        // The page request must put the library's device id in the did parameter, followed by
        // further parameters.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /pages/bonuses.html?did=" + MobilePeopleMeter.deviceId + "&")));
    }

    @Test
    public void withoutNetworkThePageWaitsThenLoadsDespiteAFailure() {
        MainActivity a = startMain().get();
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a, "Agreement");
        HtmlScreenActivity page = startedPage();
        // With no network the page shows the no-network view and keeps the WebView hidden.
        runUntil(() -> page.findViewById(R.id.noInetTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.webView).getVisibility());

        // Waits for the update check's request first, so the single planned failure hits the page
        // rather than update.json.
        idleUntil(() -> server.requests().contains("GET /update/update.json")); // the failure is for the page
        server.failNext(1);
        shadowOf(cm).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(content(page).contains("<h1>Agreement</h1>"));
        // Two page requests show the failed load was retried once the network came back, and the
        // second one filled the page.
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("GET /pages/agreement.html")).count());
        assertEquals(View.GONE, page.findViewById(R.id.noInetTextView).getVisibility());
    }

    @Test
    public void pageLinksAreHandedOn() {
        WebView web = Robolectric.buildActivity(HtmlScreenActivity.class).setup().get().findViewById(R.id.webView);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Each entry is the link, the action the started intent must have (null means the login
        // screen must get it), and the data expected when it differs from the link.
        String[][] links = {{"mailto:panel@127.0.0.1", Intent.ACTION_SENDTO, null}, {"tel:+100", Intent.ACTION_DIAL, null},
                {"market://details?id=org.example", Intent.ACTION_VIEW, null},
                {"intent://127.0.0.1/offer#Intent;scheme=https;end", Intent.ACTION_VIEW, "https://127.0.0.1/offer"},
                {"csmeter://login?login=panelist", null, null}};
        for (String[] link : links) {
            assertTrue(link[0], tapLink(web, link[0]));
            Intent sent = shadowOf(app()).getNextStartedActivity();
            assertEquals(link[2] != null ? link[2] : link[0], sent.getDataString());
            if (link[1] != null) assertEquals(link[1], sent.getAction());
            else assertEquals(LoginActivity.class.getName(), sent.getComponent().getClassName());
        }

        // links no app takes stay on the page, or load their web fallback here once
        shadowOf(app()).checkActivities(true);
        assertTrue(tapLink(web, "mailto:panel@127.0.0.1") && tapLink(web, "tel:+100"));
        assertTrue(tapLink(web, "intent://127.0.0.1/offer#Intent;scheme=panelapp;end"));
        assertNull(shadowOf(web).getLastLoadedUrl());
        // With a browser_fallback_url the client loads that decoded address in the WebView
        // instead.
        assertTrue(tapLink(web, "intent://127.0.0.1/offer#Intent;scheme=panelapp;S.browser_fallback_url=https%3A%2F%2F127.0.0.1%2Foffer;end"));
        assertEquals("https://127.0.0.1/offer", shadowOf(web).getLastLoadedUrl());
        // A plain https link still opens inside the WebView here, and none of these links may
        // start an activity.
        assertTrue(tapLink(web, "https://127.0.0.1/next"));
        assertEquals("https://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Hands the page's client a tapped link; true when the client took it, so the WebView loads nothing itself. */
    private static boolean tapLink(WebView web, String link) {
        // Only the URL, main frame and gesture values matter here: it stands for a user tap on a
        // top-level link.
        WebResourceRequest tap = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // A true result means the client handled the link itself.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap);
    }

    @Test
    public void headerShowsTheSavedOperatorAndHousehold() {
        saveOperator(100, "panelist");
        MainActivity a = startMain().get();
        // The header row joins the operator's first and middle names with the household code taken
        // from the saved secret.
        idleUntil(() -> drawer(a).get(0).equals("Anna/Petrovna/№ 4242"));
    }

    @Test
    public void sentinelAmountTakesTheOperatorFromTheOperatorApiAndSavesIt() {
        // The operator API answers for this respondent, so the header must switch from Anna to
        // Boris.
        server.addRespondent("77", "Boris", "Ivanovich", "Springfield", 50, 100, 1, 2, 3, 4);
        saveOperator(-1234, "ssp77");
        MainActivity a = startMain().get();
        runUntil(() -> drawer(a).get(0).equals("Boris/Ivanovich/№ 4242"));
        // The fetched operator is saved, replacing the sentinel amount with the server's 100.
        assertEquals(100, new AppSettings(app()).getOperatorLogin().amount100);
    }

    @Test
    public void permissionButtonsFollowTheCountersClicksCountRefusalsDismiss() {
        // A non-null prepare result means VPN consent is still needed, so the VPN button has a
        // reason to show.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        counters.setVPNRequestStats(3);
        counters.setAccessibilityServiceRequestStats(3);
        MainActivity a = startMain().get();
        List<String> rows = drawer(a);
        // The Permissions group must sit directly above Unregister.
        assertEquals("Permissions", rows.get(rows.indexOf("Unregister") - 1));
        tap(a, "Permissions");
        assertTrue(drawer(a).containsAll(List.of("Enable VPN", "Enable accessibility service")));

        // With no settings screen on this device the accessibility request cannot open, and the
        // counter must then read 35.
        shadowOf(app()).checkActivities(true); // no settings screen on this device
        tap(a, "Enable accessibility service");
        assertEquals(35, counters.getAccessibilityServiceRequestStats());

        shadowOf(app()).checkActivities(false);
        int vpn = counters.getVPNRequestStats();
        tap(a, "Enable VPN");
        // Tapping Enable VPN adds one to the counter, from 3 to 4.
        assertEquals(vpn + 1, counters.getVPNRequestStats());
        // Refusing the consent screen sets the counter to 1000, clears vpnRequestAvailable and
        // removes the Permissions group, since no button is left in it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1000, counters.getVPNRequestStats());
        assertFalse(MobilePeopleMeter.vpnRequestAvailable);
        assertFalse(drawer(a).contains("Permissions"));
    }

    @Test
    public void buttonsShowFromTheThresholdBelowTheCapButThePluginsWithoutCap() {
        shadowOf(app().getSystemService(android.location.LocationManager.class)).setLocationEnabled(false);
        MobilePeopleMeter.browserPluginSupported = true;
        // With location off, a location counter of 2 and an accessibility counter of 30, neither
        // button may show, while the plugin button shows with its counter at 1000 and leaves it at
        // 1000 after the tap.
        counters.setLocationTrackerRequestStats(2);
        counters.setAccessibilityServiceRequestStats(30);
        counters.setYandexBrowserPluginRequestStats(1000);
        MainActivity a = startMain().get();
        tap(a, "Permissions");
        List<String> rows = drawer(a);
        assertFalse(rows.contains("Allow location") || rows.contains("Enable accessibility service"));
        tap(a, "Install browser plugin");
        assertTrue(MobilePeopleMeter.browserPluginRequested);
        assertEquals(1000, counters.getYandexBrowserPluginRequestStats());
    }

    @Test
    public void unregisterClearsTheDeviceAndEndsOnTheLoginScreen() {
        saveOperator(100, "panelist");
        MainActivity a = startMain().get();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // A posted notification and pending uploads give the unregister something to clear.
        notifications.notify(0, new Notification());
        MobilePeopleMeter.filesToUpload = 5;
        tap(a, "Unregister");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // After unregistering, the notifications, the pending upload count, the login data, the
        // secret and the library login value are all cleared.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, MobilePeopleMeter.filesToUpload);
        assertNull(new AppSettings(app()).getLoginData());
        assertEquals("", new AppSettings(app()).getEncodedSecret());
        assertEquals("", counters.getLoginValue());
        // without Play services the push library keeps its pending topic operations in its app's preferences
        SharedPreferences topics = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.android.gms.appid", 0);
        // The push library's topic queue must end with the operator and device topic entries in
        // this order.
        idleUntil(() -> topics.getString("topic_operation_queue", "").endsWith("U!operator_12,U!device_" + MobilePeopleMeter.deviceId + ","));
    }

    @Test
    public void installReferrerReachesTheLibraryOnce() {
        // A store package with a referrer service is registered, and binding to that service
        // returns a stub that answers with the details bundle.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app().getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        Bundle details = new Bundle();
        details.putString("install_referrer", "utm_source=panel");
        details.putLong("referrer_click_timestamp_seconds", 100);
        details.putString("install_version", "1.0");
        // Keeps unbindService from calling onServiceDisconnected, as on a device, so the screen
        // must not depend on that callback.
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        shadowOf(app()).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                return details;
            }
        });
        startMain();
        idleUntil(() -> !MobilePeopleMeter.appCommands.isEmpty());
        // Exactly one command reaches the library; the timestamps missing from the bundle appear
        // as 0.
        assertEquals(List.of("8:2:{\"referrer\":\"utm_source=panel\",\"version\":\"1.0\",\"referrerClickTS\":100,"
                + "\"installBeginTS\":0,\"referrerClickServerTS\":0,\"installBeginServerTS\":0}"), MobilePeopleMeter.appCommands);
    }

    @Test
    public void updateCheckerReadsTheConfiguredJsonAndOffersTheNewVersion() {
        // A server version of 2.0 must bring up a dialog naming 2.0 after update.json is read.
        server.setUpdate("2.0", 2);
        startMain();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2.0"));
        assertTrue(server.requests().contains("GET /update/update.json"));
    }
}
