// Stand-in for the update checker library (obfuscated names kept from the app's calls), for
// running under Robolectric. It reads the JSON at the given address
// ({"latestVersion": "1.2", "latestVersionCode": 12, "url": "...", "releaseNotes": [...]}),
// compares latestVersionCode with the installed version code, and every Nth start shows a
// dialog whose button opens the update address.
package b.c.b.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import b.c.b.a.m.b_2;
import b.c.b.a.m.d_2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {
    private final Context context;
    private String jsonUrl;
    private int showEvery = 1;
    private String doNotShowAgain;

    public a_2(Context context) {
        this.context = context;
    }

    /** setUpdateFrom: only JSON is known. */
    public a_2 B(d_2 from) {
        return this;
    }

    /** setUpdateJSON */
    public a_2 C(String url) {
        this.jsonUrl = url;
        return this;
    }

    /** setDisplay: only the dialog is known. */
    public a_2 A(b_2 display) {
        return this;
    }

    /** showEvery: the check runs on every Nth start only. */
    public a_2 D(int times) {
        this.showEvery = times;
        return this;
    }

    /** setButtonDoNotShowAgain: null leaves that button out. */
    public a_2 z(String text) {
        this.doNotShowAgain = text;
        return this;
    }

    /** start */
    public void E() {
        SharedPreferences prefs = context.getSharedPreferences("update_checker", Context.MODE_PRIVATE);
        if (prefs.getBoolean("never", false)) return;
        int starts = prefs.getInt("starts", 0) + 1;
        prefs.edit().putInt("starts", starts).apply();
        if (jsonUrl == null || (starts - 1) % showEvery != 0) return;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(jsonUrl).build()).execute()) {
                JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                if (json.get("latestVersionCode").getAsLong() > installed)
                    main.post(() -> show(json.get("latestVersion").getAsString(), json.get("url").getAsString(), prefs));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void show(String version, String url, SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(version)
                .setPositiveButton(android.R.string.ok, (d, w) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton(android.R.string.cancel, null);
        if (doNotShowAgain != null)
            builder.setNeutralButton(doNotShowAgain, (d, w) -> prefs.edit().putBoolean("never", true).apply());
        builder.show();
    }
}
