/*
 * Runs the sign-in flow under Robolectric: the login screen sends a name and household code, typed
 * in or taken from a csmeter deep link, to the panel server, and a good answer starts the licence
 * screen, whose Accept saves the login and opens the main screen. Robolectric only records the
 * activities the app starts, so each test takes the next recorded intent and builds that activity
 * itself, in order. Every test signs in as the account added once in addPanelist, so that account
 * must stay valid for the whole class. The test that holds the RxJava io scheduler puts the global
 * plugins back in a finally block, because they are static and outlive the test.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galvadex.mpm.R;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.LicenseActivity;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/** J2 deep link into the login, J3 login, J4 licence, against the stand-in panel server. */
public class LoginLicenceTest extends AppTestBase {

    /**
     * Runs once before any test in the class, so the account and respondent stay on the shared
     * server for every test; the respondent's first name Anna is what the accept test later
     * expects to find saved as the operator.
     */
    @BeforeClass
    public static void addPanelist() {
        server.addAccount("ssp1001", "5150", "3", "Shelbyville");
        server.addRespondent("1001", "Anna", "Maria", "Shelbyville", 50, 100, 1, 2, 3, 4);
    }

    /** Like idleUntil, but lets the main looper's clock run (the connection state comes after a second). */
    private static boolean shown(Activity a, int id) {
        // Checks only this view's own flag, so a view marked VISIBLE inside a GONE parent still
        // counts as shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static LoginActivity openLogin(Intent intent) {
        // setup() takes the activity through create, start and resume; the screen is usable only
        // once "About the project" appears, so every test waits for that text before typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        runUntil(() -> visibleTexts(login).contains("About the project"));
        return login;
    }

    private static void signIn(LoginActivity login, String name, String code) {
        ((EditText) login.findViewById(R.id.loginEditText)).setText(name);
        ((EditText) login.findViewById(R.id.householdIdEditText)).setText(code);
        // The click only starts the login request, which finishes later, so callers follow it with
        // nextStarted or a runUntil on the expected error text.
        login.findViewById(R.id.loginButton).performClick();
    }

    private static Intent nextStarted() {
        // Peeking first lets the wait end without using up the intent; getNextStartedActivity then
        // removes it, so the next call or a later null check sees only starts that come after it.
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String decoded(String base64) {
        // Base64.DEFAULT also decodes the NO_WRAP form the app stores, and the bytes are read with
        // the platform default charset.
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    @Test
    public void goodLoginShowsTheLicenceFromTheAddressGiven() {
        LoginActivity login = openLogin(new Intent());
        // The contact number must already be on the login screen before anyone signs in.
        assertTrue(visibleTexts(login).contains("+10000000000"));
        signIn(login, "ssp1001", "5150");
        Intent next = nextStarted();
        assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());

        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, next).setup().get();
        runUntil(() -> shown(licence, R.id.acceptButton));
        // The server records each request as "METHOD path", so this checks that the licence text
        // was fetched from /license.rmp.
        assertTrue(server.requests().contains("GET /license.rmp"));
        // The licence is put into the WebView with loadDataWithBaseURL, not loadUrl, so its HTML
        // is read from the shadow's last loaded data.
        assertTrue(shadowOf((WebView) licence.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("Terms of taking part"));
    }

    @Test
    public void connectionChangesAfterAGoodLoginOpenNoSecondLicence() {
        signIn(openLogin(new Intent()), "ssp1001", "5150");
        assertEquals(LicenseActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The licence activity is never built here, so only the login screen reacts to the network
        // going down and coming back; reconnecting must not send the login again and start a
        // second licence screen.
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(cm).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits one second of wall-clock time while runUntil keeps the loopers turning, so a late
        // start caused by the off-thread save would show up before the final check.
        long end = System.currentTimeMillis() + 1000; // the secret is saved on another thread
        runUntil(() -> System.currentTimeMillis() > end);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void acceptSavesTheLoginAndARestartSkipsIt() {
        signIn(openLogin(new Intent()), "ssp1001", "5150");
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, nextStarted()).setup().get();
        runUntil(() -> shown(licence, R.id.acceptButton));
        licence.findViewById(R.id.acceptButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Checks all four places the accept step writes: the login data with its city, the
        // library's login value, the secret, and the operator, the last three kept as Base64.
        AppSettings settings = new AppSettings(app());
        assertEquals("Shelbyville", settings.getLoginData().cityName);
        assertEquals("ssp1001", decoded(new MpmPreferencesAccessor().getLoginValue()));
        assertEquals("5150", decoded(settings.getEncodedSecret()));
        assertEquals("Anna", settings.getOperatorLogin().firstName);

        startLibrary();
        // A fresh MainActivity reaching its profile fragment with no new activity started means
        // the saved login is used and the login screen is skipped.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> main.get().getSupportFragmentManager()
                .findFragmentByTag(ProfileFragment.class.getSimpleName()) != null);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void leavingTheLicenceRightAfterAcceptStillSavesAndDoesNotCrash() {
        signIn(openLogin(new Intent()), "ssp1001", "5150");
        ActivityController<LicenseActivity> licence = Robolectric.buildActivity(LicenseActivity.class, nextStarted()).setup();
        runUntil(() -> shown(licence.get(), R.id.acceptButton));
        // the save waits on a held io scheduler until the screen is gone; what RxJava can't deliver ends the app on a device
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The TestScheduler keeps the save's io work queued until triggerActions runs it, so the
        // licence screen can be destroyed while the save is still pending.
        TestScheduler held = new TestScheduler();
        // Undeliverable errors go into the list instead of reaching RxJava's default handler,
        // which would throw them.
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxJavaPlugins.setIoSchedulerHandler(s -> held);
        try {
            licence.get().findViewById(R.id.acceptButton).performClick();
            licence.get().finish(); // back, before the save ends
            // Completes the lifecycle the finish started, so anything tied to the screen is torn
            // down before the save runs.
            licence.pause().stop().destroy();
            // Reset before the queued work runs, so any io work the chain schedules from here on
            // uses the real scheduler rather than staying held.
            RxJavaPlugins.setIoSchedulerHandler(null);
            runUntil(() -> {
                // Runs the queued save on each poll, and the loop ends once the operator Anna can
                // be read back from the settings.
                held.triggerActions();
                OperatorLoginInfoModel saved = new AppSettings(app()).getOperatorLogin();
                return saved != null && "Anna".equals(saved.firstName);
            });
            // Drains work the save posted to the main thread, because an error it raises there
            // must land in crashes before the assertion.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Always restored, even when an assertion fails, so later tests in the run get the
            // normal io scheduler and error handling.
            RxJavaPlugins.setIoSchedulerHandler(null);
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(List.of(), crashes);
        assertEquals("Shelbyville", new AppSettings(app()).getLoginData().cityName);
    }

    @Test
    public void licenceShowsTheRetryOnServerFailureAndTheNoNetworkViewOffline() {
        signIn(openLogin(new Intent()), "ssp1001", "5150");
        Intent next = nextStarted();
        // The failure count is set high so the licence load keeps failing until the error view
        // shows, then set to 0 so later requests succeed.
        server.failNext(100);
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, next).setup().get();
        runUntil(() -> shown(licence, R.id.errorTextView));
        server.failNext(0);
        // While the error view shows, the Accept button stays hidden, so a licence that never
        // loaded cannot be accepted.
        assertEquals(View.GONE, licence.findViewById(R.id.acceptButton).getVisibility());

        // Going offline on the same screen replaces the error view with the no-network view, and
        // Close then finishes the activity.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUntil(() -> shown(licence, R.id.noInetTextView));
        licence.findViewById(R.id.closeButton).performClick();
        assertTrue(licence.isFinishing());
    }

    @Test
    public void refusedLoginAndServerFailureShowTheirErrors() {
        LoginActivity login = openLogin(new Intent());
        // A wrong household code for a known login must give the input error.
        signIn(login, "ssp1001", "9999");
        runUntil(() -> visibleTexts(login).contains(login.getString(R.string.login_error_input)));

        // A single failed request with the right code must give the process error instead, and no
        // licence screen may start.
        server.failNext(1);
        signIn(login, "ssp1001", "5150");
        runUntil(() -> visibleTexts(login).contains(login.getString(R.string.login_error_process)));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheNoNetworkViewShows() {
        // The network is cut before the activity is built, so the first connection state the
        // screen sees is offline and the login form never shows.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        runUntil(() -> shown(login, R.id.noInetTextView));
        assertEquals(View.GONE, login.findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void webLoginOpensTheLoginPageWithTheDeviceQuery() {
        LoginActivity login = openLogin(new Intent());
        // The web login goes through HtmlScreenActivity, which must request the login page with a
        // did query parameter.
        login.findViewById(R.id.webLoginButton).performClick();
        Intent next = nextStarted();
        assertEquals(HtmlScreenActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HtmlScreenActivity.class, next).setup();
        runUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /pages/login.html?did=")));
    }

    @Test
    public void deepLinkSignsInOnce() {
        // The link carries both login and secret, so the licence screen must start without
        // anything being typed.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("csmeter://login?login=ssp1001&secret=5150"))
                .putExtra(MainActivity.LAUNCH_URI, 1);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, link).setup();
        assertEquals(LicenseActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Counts the auth posts made so far, so the count after recreate shows whether the link
        // was used a second time.
        int auths = (int) server.requests().stream().filter(r -> r.startsWith("POST /mpmauth.php")).count();

        // recreate builds a new activity with the same intent, and it must not sign in again from
        // the link or start another licence screen.
        login.recreate();
        runUntil(() -> visibleTexts(login.get()).contains("About the project"));
        assertEquals(auths, server.requests().stream().filter(r -> r.startsWith("POST /mpmauth.php")).count());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
