/*
 * Shows HTML supplied by a presenter in a WebView and decides, for each link the page follows,
 * whether to hand it to another app, reroute it or load it in place. The presenter drives the
 * screen through the view methods, which switch the progress bar, the no-connection text and the
 * WebView on and off. Back navigation relies on shared state: onKeyDown and onOptionsItemSelected
 * set mIsGoBack before going back, and the WebViewClient callbacks read it together with
 * mCurrentUrl and mFirstUrl. With these they skip a page that would repeat the current address, or
 * close the activity when no history is left. The WebView is created in onCreate, so the view
 * methods must not run before it.
 */
package com.galvadex.mpmpanel.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.ui.LollipopFixedWebView;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.presenters.HtmlContentPresenter;
import com.galvadex.mpmpanel.presenters.HtmlContentView;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

public class HtmlScreenActivity extends ViewActivity<HtmlContentPresenter> implements HtmlContentView {

    private static String TAG = HtmlScreenActivity.class.getSimpleName();

    private LollipopFixedWebView webView = null;

    /**
     * Address of the page last started or reached by redirect, never a data: URL; link targets are
     * compared with it while going back.
     */
    private String mCurrentUrl;

    /**
     * True from a back request until the navigation it causes is handled here.
     */
    private boolean mIsGoBack = false;
    /**
     * Page that was current when the WebView was first found on about:blank; onPageStarted does
     * not close the activity when going back reaches this page.
     */
    private String mFirstUrl;

    @Override
    public void displayContent(String content) {

        // The content goes in as base64, so '#' and '%' stay text; the charset in the MIME type
        // decodes non-ASCII content as UTF-8.
        webView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");

        webView.setVisibility(View.VISIBLE);

    }

    @Override
    public void displayContent(String baseUrl, String content) {

        // Relative links and resources in content resolve against baseUrl; the content is passed
        // as plain UTF-8 text, not base64.
        webView.loadDataWithBaseURL(baseUrl, content, "text/html; charset=utf-8", "utf-8", null);

        webView.setVisibility(View.VISIBLE);

    }

    @Override
    public void displayNoInet() {

        // Showing the no-connection text also hides the WebView; hideNoInet hides only the text,
        // and a later displayContent makes the WebView visible again.
        root.id(R.id.noInetTextView).visible();

        webView.setVisibility(View.GONE);

    }

    @Override
    public void hideLoading() {

        root.id(R.id.progressBar).gone();

    }

    @Override
    public void hideNoInet() {

        root.id(R.id.noInetTextView).gone();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        PresenterModule presenterModule = new PresenterModule(MpmPanelApp.getComponent().getContext());
        MpmPanelApp.getAppComponent().htmlScreenActivityInjector(presenterModule, new PresenterFactoryModule())
                .inject(this);

        setContentView(R.layout.view_htmlscreen);

        webView = findViewById(R.id.webView);

        // Pages get DOM storage, app cache, automatic image loading and JavaScript.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            private WebResourceResponse getStubWebResourceResponseFromString() {
                return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream("<html></html>".getBytes()));
            }

            private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
                return new WebResourceResponse("text/html", "UTF-8", data);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            @SuppressWarnings("deprecation")
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // This request-based overload is called on API 24 and later. It returns false only
            // when the request has no URL; otherwise proceedUrl handles it.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Uri uri = request.getUrl();

                if (uri != null) {

                    // While going back, a request for the page already recorded as current is
                    // dropped. The WebView steps back once more, or the activity closes when there
                    // is no history left.
                    if (mIsGoBack
                            && mCurrentUrl != null
                            && uri.toString() != null
                            && uri.toString().equals(mCurrentUrl) ) {

                        mIsGoBack = false;

                        if (webView.canGoBack())
                            webView.goBack();
                        else
                            finish();

                        return true;

                    }

                    // A redirect, or a load without a user gesture while the WebView shows a page
                    // other than mCurrentUrl, records the WebView's present URL as current, so the
                    // next back step compares against it.
                    if (request.isRedirect()
                            || (!request.hasGesture()
                                && webView.getUrl() != null
                                && mCurrentUrl != null
                                && !mCurrentUrl.contentEquals(webView.getUrl()))) {
                        mCurrentUrl = webView.getUrl();
                    } else if (mFirstUrl == null
                            && mCurrentUrl != null
                            && webView.getUrl() != null
                            && webView.getUrl().contentEquals("about:blank")) {
                        // about:blank - это автоматически подгружаемая страница
                        mFirstUrl = mCurrentUrl;
                    }

                    // proceedUrl returns true on every path, so the WebView never loads a followed
                    // link on its own.
                    return proceedUrl(view, uri);
                }

                return false;
            }

            // Начало загрузки страниц - устанавливается mCurrentUrl
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Set when this page start closes the activity, so the closing page is not
                // recorded as current.
                boolean isFinish = false;

                if (mIsGoBack) {

                    // Going back with no history left closes the activity, unless the page
                    // starting is mFirstUrl; while mFirstUrl is unset, any page closes it.
                    if ((mFirstUrl == null
                            || (mFirstUrl != null && url != null && !url.equals(mFirstUrl)))
                            && !webView.canGoBack()) {
                        mIsGoBack = false;
                        isFinish = true;
                        webView.stopLoading();
                        finish();
                    }
                }

                // data: URLs from displayContent are not recorded, so mCurrentUrl keeps the last
                // real address.
                if (!isFinish && !url.startsWith("data:"))
                    mCurrentUrl = url;

                super.onPageStarted(view, url, favicon);
            }

            // Returns true when the URL is handed to another app or loaded here explicitly, so the
            // WebView never loads it a second time.
            private boolean proceedUrl(WebView view, Uri uri) {

                // If no app accepts mailto: or tel:, the exception is swallowed and the link still
                // counts as handled, so nothing is loaded.
                if (uri.toString().startsWith("mailto:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    } catch (ActivityNotFoundException anf) { }
                    return true;
                } else if (uri.toString().startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    } catch (ActivityNotFoundException anf) { }
                    return true;
                } else if (uri.toString().startsWith("market:")) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;

                    } catch (ActivityNotFoundException anf) {

                        // Without a store app, the URI's host and query are put after the store's
                        // web apps path. A market URI with host details and query id=abc opens
                        // apps/details?id=abc there.
                        String url = "https://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery();
                        view.loadUrl(url);
                        return true;

                    }
                } else if (uri.toString().startsWith("intent:")) {

                    try {

                        // The component and selector are cleared and BROWSABLE is added, so only
                        // activities that accept browsable links can receive the parsed intent.
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);

                        if (intent != null) {

                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            view.stopLoading();

                            PackageManager packageManager = view.getContext().getPackageManager();
                            // Resolving first means startActivity is called only when some
                            // activity matches the intent.
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {

                                startActivity(intent);

                                // Пытаемся вернуться на обрабатываемую ссылку, что позволит открыть предыдущую станицу
                                if (mCurrentUrl != null && mCurrentUrl.startsWith("https://play.app.goo.gl") && webView.canGoBack())
                                    webView.goBack();

                                return true;

                            } else {

                                // Used when no installed activity matches the intent; only a web
                                // address is loaded, and without one the page stays.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                                // The match ignores case, so HTTPS addresses pass too.
                                if (fallbackUrl != null && fallbackUrl.matches("(?is)https?://.*"))
                                    view.loadUrl(fallbackUrl);

                                return true;
                            }

                        }
                    } catch (URISyntaxException e) { }

                    // A malformed intent: address is not loaded as a page either.
                    return true;
                } else if (uri.toString().startsWith("csmeter:")) {

                        // csmeter: links go to LoginActivity as intent data, with the LAUNCH_URI
                        // extra set to 1.
                        Intent intent = new Intent(HtmlScreenActivity.this, LoginActivity.class);
                        intent.putExtra(MainActivity.LAUNCH_URI, 1);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;

                } else {
                    // Any other scheme, including http and https, is loaded explicitly in this
                    // WebView.
                    view.loadUrl(uri.toString());
                    return true;
                }
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here. It steps back through WebView history and sets mIsGoBack
        // for the client callbacks, or closes the activity when there is no history.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView != null && webView.canGoBack()) {
                        mIsGoBack = true;
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The home button steps back only when there is history; otherwise the default
                // handling runs and mIsGoBack stays unchanged.
                if (webView != null && webView.canGoBack()) {
                    mIsGoBack = true;
                    webView.goBack();
                    return true;
                }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setViewTitle(String title) {

        setTitle(title);

    }

    @Override
    public void showLoading() {

        // The WebView stays hidden until a displayContent call shows it again; hideLoading alone
        // does not.
        root.id(R.id.progressBar).visible();

        webView.setVisibility(View.GONE);

    }

}
