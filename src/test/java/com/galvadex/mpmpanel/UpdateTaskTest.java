package com.galvadex.mpmpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galvadex.mpmlib.util.UpdateTask;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** J20: the library's update task, driven as its callers drive it: context, listeners, execute(address). */
public class UpdateTaskTest extends AppTestBase {
    private final List<Integer> errors = new ArrayList<>();
    private int updates = 0;

    private void update(String address) {
        UpdateTask task = new UpdateTask();
        task.setContext(app());
        task.setOnUpdate(() -> updates++);
        task.setOnUpdateError(errors::add);
        int before = updates + errors.size();
        task.execute(address);
        idleUntil(() -> updates + errors.size() > before);
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A package of this app: the resource archive the build made, as Robolectric's config names it. */
    private static byte[] appPackage() throws Exception {
        Properties config = new Properties();
        config.load(UpdateTaskTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        return Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
    }

    @Test
    public void apkIsDownloadedToTheUpdateFolderAndTheInstallerStarts() throws Exception {
        server.setApk(appPackage());
        update(server.baseUrl() + "update/mpm.apk");
        assertEquals(1, updates);
        File apk = new File(app().getExternalFilesDir(null), "mpm_download/mpm.apk");
        assertArrayEquals(server.apkBytes(), Files.readAllBytes(apk.toPath()));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void marketOpensTheStoreOrElseItsWebPageAndPagesOpenTheBrowser() {
        update("market://details?id=com.galvadex.mpm");
        assertEquals("market://details?id=com.galvadex.mpm", nextStarted().getData().toString());

        String web = "https://play.google.com/store/apps/details?id=com.galvadex.mpm";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app()).checkActivities(true);
        update("market://details?id=com.galvadex.mpm");
        assertEquals(web, nextStarted().getData().toString());
        shadowOf(app()).checkActivities(false);

        update(server.baseUrl() + "faq");
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.baseUrl() + "faq", page.getDataString());
        assertEquals(3, updates);
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void aFailedDownloadReportsItsErrorCodeAndInstallsNothing() {
        server.failNext(1);
        update(server.baseUrl() + "update/broken.apk");
        assertEquals(0, updates);
        assertNotEquals(0, (int) errors.get(0));
        assertNull(nextStarted());
        assertFalse(new File(app().getExternalFilesDir(null), "mpm_download/broken.apk").exists());

        server.setApk("PK\u0003\u0004 some other file".getBytes()); // not a package of this app
        update(server.baseUrl() + "update/other.apk");
        assertNotEquals(0, (int) errors.get(1));
        assertNull(nextStarted());
        assertFalse(new File(app().getExternalFilesDir(null), "mpm_download/other.apk").exists());
    }
}
