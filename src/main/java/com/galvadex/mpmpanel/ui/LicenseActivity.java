/*
 * The screen shows one of four states: loading, licence text, error or no internet. Each state
 * switches the visibility of the web view, the accept button, the error text, the no-internet text
 * and the progress bar. onCreate injects the fields, builds the layout and wires both buttons to
 * the presenter. After that the presenter picks the state by calling the view methods. closeView
 * and launchMainScreen both end the activity.
 */
package com.galvadex.mpmpanel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.LollipopFixedWebView;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.presenters.LicensePresenter;
import com.galvadex.mpmpanel.presenters.LicenseView;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;

import javax.inject.Inject;

/**
 * Licence screen after a good login. Accepting saves the login and opens the main screen; closing
 * goes back.
 */
public class LicenseActivity extends ViewActivity<LicensePresenter> implements LicenseView {

    /**
     * LicenseActivity_MembersInjector.injectAppConfig fills this field during the inject call in
     * onCreate.
     */
    @Inject
    AppConfig appConfig;

    /**
     * It stays null until onCreate looks it up, and the view callbacks use it without a null
     * check, so they rely on onCreate having run first.
     */
    private LollipopFixedWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must finish before ViewActivity.onPostCreate starts the presenter loader.
        MpmPanelApp.getAppComponent()
                .licenseActivityInjector(
                        new PresenterModule(MpmPanelApp.getAppComponent().getContext()),
                        new PresenterFactoryModule())
                .inject(this);

        // The layout must be set before the findViewById and root.id lookups below, or they find
        // no views.
        setContentView(R.layout.view_license);
        setTitle(R.string.license);

        webView = findViewById(R.id.webView);

        // The presenter field is read only when a button is tapped, so it does not matter that the
        // presenter is still unset while onCreate runs.
        root.id(R.id.acceptButton).clicked(view -> presenter.acceptLicense());
        root.id(R.id.closeButton).clicked(view -> presenter.close());
    }

    /**
     * Accept is offered only while the licence text is shown.
     */
    @Override
    public void displayLicense(String license) {
        // With no base URL, the HTML string is decoded as UTF-8, so non-ASCII licence text
        // displays correctly.
        webView.loadDataWithBaseURL(null, license, "text/html; charset=utf-8", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        // Clears an error that an earlier failed load may have left visible.
        root.id(R.id.errorTextView).gone();
        root.id(R.id.acceptButton).visible();
    }

    /**
     * The login is kept only by accepting, so the login and licence screens are not kept under the
     * main screen.
     */
    @Override
    public void launchMainScreen() {
        final Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole task with MainActivity, so pressing
        // back from it leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrorRetry() {
        // The error state hides the progress bar itself, so it does not rely on hideLoading being
        // called first.
        root.id(R.id.progressBar).gone();
        webView.setVisibility(View.GONE);
        // Hiding accept here means the licence cannot be accepted while its text is not shown.
        root.id(R.id.acceptButton).gone();
        root.id(R.id.errorTextView).visible();
    }

    @Override
    public void hideLoading() {
        // The web view and the accept button stay hidden until displayLicense or showErrorRetry
        // changes them.
        root.id(R.id.progressBar).gone();
    }

    @Override
    public void showLoading() {
        // The no-internet text is left as it is; only hideNoInet removes it.
        webView.setVisibility(View.GONE);
        root.id(R.id.acceptButton).gone();
        root.id(R.id.errorTextView).gone();
        root.id(R.id.progressBar).visible();
    }

    @Override
    public void displayNoInet() {
        // The progress bar and error text keep their state here, and hideNoInet does not bring the
        // web view back.
        webView.setVisibility(View.GONE);
        root.id(R.id.acceptButton).gone();
        root.id(R.id.noInetTextView).visible();
    }

    @Override
    public void hideNoInet() {
        root.id(R.id.noInetTextView).gone();
    }

    @Override
    public void closeView() {
        // This returns to the activity underneath, which is LoginActivity when the screen was
        // opened from its showLicense.
        finish();
    }
}
