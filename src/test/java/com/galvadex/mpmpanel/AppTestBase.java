package com.galvadex.mpmpanel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.models.LoginDataModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import panelserver.PanelServer;

/** Starts the stand-in panel server on 127.0.0.1 and points the app at it; shared test steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static PanelServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PanelServer("login", "password");
        server.start();
        server.useAsPanelServers();
        server.addAccount("panelist", "4242", "7", "Springfield");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetLibrary() {
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        MobilePeopleMeter.present = false;
        MobilePeopleMeter.initialised = false;
        MobilePeopleMeter.bound = false;
        // the server lives for the whole class: its logs and pending failures start empty for each test
        server.failNext(0);
        server.requests().clear();
        server.readMessageIds().clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The permissions the library asks for are granted and it is started, as after PermissionActivity. */
    protected static void startLibrary() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MobilePeopleMeter.fullInit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
    }

    /** Login data as the licence screen saves it on accept. */
    protected static void saveLogin() {
        LoginDataModel data = new LoginDataModel();
        data.isLoggedIn = true;
        data.cityName = "Springfield";
        new AppSettings(app()).saveLoginData(data);
    }

    /** Runs the main looper until the condition holds; network calls run on other threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached");
    }

    /** As idleUntil, but the looper's clock moves on too, so delayed posts (connectivity, retries) run. */
    protected static void runUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
