/*
 * Shows the license after sign-in. A sticky login-success event on the bus supplies the login
 * data, and from it the presenter fetches operator login info and license text each time the
 * connection comes up, retrying through ErrorRetryHandler. Each result is paired with the latest
 * connection state and routed to the view as loading, error-retry, no-connection or license text.
 * Two fixed marker strings in the license slot signal "not loaded yet" and "all attempts failed".
 * The constructor registers on the bus and destroy unregisters; acceptLicense saves the collected
 * data before opening the main screen.
 */
package com.galvadex.mpmpanel.presenters;

import androidx.annotation.NonNull;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LicensePresenterImpl implements LicensePresenter {

    private final String tag = LicensePresenterImpl.class.getSimpleName();

    /**
     * Connection-state stream used both to trigger fetches (filtered to connected states) and to
     * pair with every result.
     */
    private Observable<InetModel> inetObservable;

    private final LoginRepository repository;

    private LicenseView view;

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private final EventBus eventBus;

    private LoginDataModel loginData = null;
    private String login = null;
    private String householdId = null;

    /**
     * Set only once, from the first result with a non-empty first name; acceptLicense saves it
     * even while it is still null.
     */
    private OperatorLoginInfoModel operatorLoginInfo = null;

    private void openMainScreen() throws Throwable {
        if (view != null)
            view.launchMainScreen();
    }

    /**
     * Operator info gets up to 3 attempts and the license up to 4; errors whose names are in
     * noRetryErrors are not retried. When a fetch gives up, it yields its default: an empty
     * OperatorLoginInfoModel or the failure marker string. Results are keyed "i" and "h".
     */
    private ObservableSource<HashMap<String, Object>> loadLicenseData(ArrayList<String> noRetryErrors, InetModel inet) throws Throwable {
        return Observable.combineLatest(
                new ErrorRetryHandler<OperatorLoginInfoModel>(3, noRetryErrors) {
                    @Override
                    public ObservableSource defaultValue(Throwable e) {
                        return Observable.just(new OperatorLoginInfoModel());
                    }
                }
                        .apply(repository.fetchOperatorLoginInfo(login).cache()),
                new ErrorRetryHandler<String>(4, noRetryErrors) {
                    @Override
                    public ObservableSource defaultValue(Throwable e) {
                        return Observable.just("__g45yh#$^g#@g-3ga1__");
                    }
                }
                        .apply(repository.fetchRawResponse(loginData.licenseUrl).cache()),
                (operatorLoginInfo, licenseResponse) -> {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("i", operatorLoginInfo);
                    data.put("h", licenseResponse);
                    return data;
                });
    }

    /**
     * retryWhen handler: resubscription is driven only by connected states from the connection
     * stream; the error stream passed in is not read.
     */
    private ObservableSource waitForInet(Observable o) throws Throwable {
        return this.inetObservable.filter(r -> r.state);
    }

    /**
     * The map comes from the combineLatest in onLoginSuccess: "i" operator info, "h" license text
     * or marker, "t" connection state.
     */
    private void onLicenseLoaded(@NonNull HashMap<String, Object> o) throws Throwable {
        OperatorLoginInfoModel operatorLoginInfo = (OperatorLoginInfoModel) o.get("i");
        String licenseHtml = (String) o.get("h");
        InetModel inet = (InetModel) o.get("t");

        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                // The defaults item carries an empty model, so it never fills the field; later
                // non-empty values are ignored once one is stored.
                if ((this.operatorLoginInfo == null) &&
                        (operatorLoginInfo.firstName != null) && operatorLoginInfo.firstName.length() > 0)
                {
                    this.operatorLoginInfo = operatorLoginInfo;
                }
                // This marker is the startWithItem default, so the first emission, before any
                // fetch finishes, shows loading.
                if (licenseHtml.contentEquals("__X4$3qt3g)8:Gn3$tHX__")) {
                    this.view.showLoading();
                } else if (licenseHtml.contentEquals("__g45yh#$^g#@g-3ga1__")) {  // All possible calls to API are failed
                    this.view.showErrorRetry();
                } else {
                    this.view.hideLoading();
                    this.view.displayLicense(licenseHtml);
                }
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }

    }

    /**
     * Ends the combined subscription, so no further updates arrive until a new login event
     * rebuilds it.
     */
    private void onLicenseError(Throwable e) throws Throwable {
        e.printStackTrace();
        if (this.view != null) {
            this.view.showErrorRetry();
        }
    }


    public LicensePresenterImpl(@NonNull LoginRepository repository,
                                @NonNull InetSource inetSource,
                                @NonNull EventBus eventBus) {
        this.repository = repository;

        this.inetObservable = inetSource.observe();

        this.eventBus = eventBus;
        // EventBus hands the latest sticky event to a new subscriber on register, so a login
        // posted before this presenter existed still reaches onLoginSuccess.
        eventBus.register(this);
    }

    @Override
    public void detachView() {
        // Subscriptions keep running; the null checks in the callbacks drop results while no view
        // is attached.
        this.view = null;

    }

    @Override
    public void destroy() {
        this.eventBus.unregister(this);
        this.view = null;
        this.subscriptions.clear();
    }

    @Override
    public void attachView(@NonNull LicenseView view) {
        // Starts no fetch; data flows only from onLoginSuccess.
        this.view = view;
        view.showLoading();
    }

    /**
     * Each event clears the previous pipeline and builds a new one from its login data.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(BusEvents.LoginSuccessEvent event) {
        this.loginData = event.loginData;
        this.login = event.login;
        this.householdId = event.householdId;

        // Exception simple names handed to ErrorRetryHandler as the errors not to retry.
        ArrayList<String> noRetryErrors = new ArrayList<>();
        noRetryErrors.add("SSLHandshakeException");
        noRetryErrors.add("UnknownHostException");
        noRetryErrors.add("NullPointerException");

        // Emitted first, before any fetch, so the view shows loading.
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("i", new OperatorLoginInfoModel());
        defaults.put("h", "__X4$3qt3g)8:Gn3$tHX__");

        this.subscriptions.clear();
        // flatMap starts a fresh loadLicenseData for every connected emission, so repeated
        // connected states can run overlapping fetches.
        Observable<InetModel> inetStateChanged = this.inetObservable.filter(r -> r.state);

        Observable<HashMap<String, Object>> loadFromStart =
                inetStateChanged
                        .flatMap(inet -> loadLicenseData(noRetryErrors, inet))
                        .startWithItem(defaults)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(o -> waitForInet(o));

        // Pairing with the unfiltered connection stream lets a dropped connection switch to the
        // no-connection screen even after the license has loaded.
        this.subscriptions.add(
                Observable.combineLatest(
                        this.inetObservable,
                        loadFromStart,
                        (inet, o) -> {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("i", o.get("i"));
                            data.put("h", o.get("h"));
                            data.put("t",  inet);
                            return data;
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLicenseLoaded, this::onLicenseError));
    }

    @Override
    public void acceptLicense() {
        // Saves login data, credentials and operator login info, then opens the main screen if the
        // screen is still there. An error is swallowed and the screen stays. operatorLoginInfo may
        // still be null here.
        this.repository
                .saveLoginData(this.loginData)
                .andThen(this.repository.saveCredentials(this.householdId, this.login))
                .andThen(this.repository.saveOperatorLogin(this.operatorLoginInfo))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openMainScreen, r -> {});

    }

    @Override
    public void close() {
        this.view.closeView();
    }
}
