/*
 * Drives the sign-in screen for the configured operator. loadOperatorInfo fetches operator info
 * each time the connection comes up, with retries and an empty default, and shows it paired with
 * the current connection state; later calls only follow the connection. login authenticates the
 * trimmed credentials. On a logged-in result it saves the encoded secret, tells the view to show
 * the license and posts a sticky LoginSuccessEvent, which LicensePresenterImpl subscribes to.
 * onLoginRetry fetches a device query string and opens the login web page with it. Three
 * disposable groups keep these flows apart, and destroy clears all of them.
 */
package com.galvadex.mpmpanel.presenters;

import androidx.annotation.NonNull;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmdagger.models.InetResult;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OperatorInfoPresenterImpl implements LoginContract.LoginPresenter {

    private final String tag = OperatorInfoPresenterImpl.class.getSimpleName();

    /**
     * Subscribed separately by each flow; never subscribed in the constructor.
     */
    private Observable<InetModel> inetObservable;

    private final LoginRepository repository;

    private final Utils utils;

    private final AppConfig config;

    private OperatorInfoView view;

    /**
     * Last info with a non-empty address; until one arrives, showLayout receives null.
     */
    private OperatorInfoModel operatorInfo = null;

    /**
     * Separate holders let each flow be cleared on its own. loginSubscriptions also holds the
     * secret save and the connection watch from loadOperatorInfo.
     */
    private final CompositeDisposable loginSubscriptions = new CompositeDisposable();
    private final CompositeDisposable infoSubscriptions = new CompositeDisposable();

    private final CompositeDisposable webPageSubscriptions = new CompositeDisposable();

    private final EventBus eventBus;

    /**
     * Fetches for the configured operator id through the retry handler; inet only marks the
     * trigger.
     */
    private ObservableSource<OperatorInfoModel> retryOperatorInfo(ErrorRetryHandler retryHandler, InetModel inet) throws Throwable {
        return retryHandler.apply(repository.fetchOperatorInfo(config.getOperatorId()).cache());
    }

    /**
     * retryWhen handler: resubscribes at the next connected state; the error stream passed in is
     * not read.
     */
    private ObservableSource waitForInet(Observable o) throws Throwable {
        return this.inetObservable.filter(r -> r.state);
    }

    private void onOperatorInfoLoaded(InetResult r) throws Throwable {
        OperatorInfoModel oi = (OperatorInfoModel) r.data;
        InetModel inet = r.inet;

        // The empty placeholder from startWithItem and the handler's empty default both have no
        // address, so they leave the previous value in place.
        if ((oi != null) && (oi.operatorAddress != null) && (oi.operatorAddress.length() > 0)) {
            this.operatorInfo = oi;
        }

        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                this.view.showLayout(this.operatorInfo);
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }
    }

    /**
     * Only hides loading; the info stream has ended and is not restarted, because
     * infoSubscriptions is still non-empty.
     */
    private void onOperatorInfoError(Throwable e) throws Throwable {
        if (this.view != null) {
            this.view.hideLoading();
        }
    }


    /**
     * Used by later loadOperatorInfo calls, which only follow connection changes.
     */
    private void onInetChanged(@NonNull InetModel inet) throws Throwable {
        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                this.view.showLayout(this.operatorInfo);
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }
    }

    /**
     * Posted sticky, so the license presenter receives it even if it registers on the bus after
     * this point.
     */
    private void onLoginSuccess(@NonNull String secret, @NonNull String login, @NonNull LoginDataModel loginData) throws Throwable {
        if (this.view != null)
            this.view.showLicense();
        this.eventBus.postSticky(new BusEvents.LoginSuccessEvent(secret, login, loginData));
    }

    /**
     * Runs again on every connection change until loginSubscriptions is cleared, because the
     * result is paired with the connection stream.
     */
    private void onLoginResult(@NonNull String secret, @NonNull String login,  @NonNull InetResult r) throws Throwable {
        LoginDataModel loginData = (LoginDataModel) r.data;
        InetModel inet = r.inet;

        if (this.view != null) {
            if (inet.state) {
                this.view.hideNoInet();
                if (loginData.isLoggedIn) {
                    // the sign-in chain ends here, so a later connection change does not replay it
                    this.loginSubscriptions.clear();
                    // store the encoded secret, then go on to the license
                    this.loginSubscriptions.add(this.repository
                            .saveStoredSecret(this.utils.encodeSecret(secret))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> onLoginSuccess(secret, login, loginData), this::onLoginError));
                } else {
                    // Authentication answered but did not log in, so the view offers to re-enter
                    // the credentials.
                    this.view.hideLoading();
                    this.view.showInputDataErrorRetry();
                }
            } else {
                this.view.hideLoading();
                this.view.displayNoInet();
            }
        }
    }

    /**
     * Handles both authentication stream errors and failures of the secret save.
     */
    private void onLoginError(Throwable e) throws Throwable {
        e.printStackTrace();
        if (this.view != null) {
            this.view.hideLoading();
            this.view.showLoginProcessErrorRetry();
        }
    }

    /**
     * The nonce is appended as is: base URL B with nonce "abc" becomes "Babc"; a null or empty
     * nonce leaves B unchanged.
     */
    private void openWebPage(String nonce) throws Throwable {
        if (this.view != null) {
            String webPageUrl = this.config.getLoginPageUrl();
            if ((nonce != null) && (nonce.length() > 0)) {
                webPageUrl += nonce;
            }
            this.view.showWebPage(webPageUrl);
        }
    }

    public OperatorInfoPresenterImpl(@NonNull LoginRepository repository,
                                     @NonNull InetSource inetSource,
                                     @NonNull Utils utils,
                                     @NonNull AppConfig config,
                                     @NonNull EventBus eventBus) {
        this.repository = repository;
        this.utils = utils;

        this.config = config;

        this.inetObservable = inetSource.observe();
        this.eventBus = eventBus;
    }

    @Override
    public void detachView() {
        // Subscriptions keep running; the callbacks drop results while the view is null.
        this.view = null;
    }

    @Override
    public void destroy() {
        this.view = null;
        this.loginSubscriptions.clear();
        this.infoSubscriptions.clear();
        this.webPageSubscriptions.clear();
    }

    @Override
    public void attachView(@NonNull OperatorInfoView view) {
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoginRetry() {
        // Disposes any earlier request, so only the latest one can open a page.
        this.webPageSubscriptions.clear();
        Observable loginWebPageRequest =
                this.repository
                        .getDeviceQueryString()
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        this.webPageSubscriptions.add(
                loginWebPageRequest
                        .subscribe((Consumer<String>) nonce -> openWebPage(nonce), (Consumer<Throwable>) r -> {}));
    }

    @Override
    public OperatorInfoModel getOperatorInfo() {
        return this.operatorInfo;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadOperatorInfo() {
        // Zero means the info pipeline has not been built, or destroy cleared it, in which case
        // the next call builds it again.
        if (this.infoSubscriptions.size() == 0) {
            // First request is mock, it is using to update iNet state
            ArrayList<String> noRetryErrors = new ArrayList<>();
            noRetryErrors.add("SSLHandshakeException");
            noRetryErrors.add("UnknownHostException");
            noRetryErrors.add("NullPointerException");

            // A listed exception type yields an empty OperatorInfoModel at once, any other error after
            // the allowed retries. onOperatorInfoLoaded stores it only if its operatorAddress is
            // non-empty.
            ErrorRetryHandler retryHandler = new ErrorRetryHandler<OperatorInfoModel>(4, noRetryErrors) {
                @Override
                public ObservableSource defaultValue(Throwable e) {
                    return Observable.just(new OperatorInfoModel());
                }
            };

            Observable<InetModel> inetStateChanged = this.inetObservable.filter(r -> r.state);

            // If the stream fails, it resubscribes at the next connected state and emits the empty
            // first item again.
            Observable loginOperatorInfoRequest =
                    inetStateChanged
                            .flatMap(inet -> retryOperatorInfo(retryHandler, inet))
                            .startWithItem(new OperatorInfoModel())
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .retryWhen(o -> waitForInet(o));

            // A connection change re-delivers the last info with the new state.
            this.infoSubscriptions.add(
                    (Observable.combineLatest(
                            inetObservable,
                            loginOperatorInfoRequest,
                            (inet, loginOperatorInfo) -> new InetResult(loginOperatorInfo, inet)))
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<InetResult>) this::onOperatorInfoLoaded, (Consumer<Throwable>) this::onOperatorInfoError));
        } else {
            // Also cancels any sign-in or secret save still in progress.
            this.loginSubscriptions.clear();

            // operator info was already requested; only follow the connection state
            this.loginSubscriptions.add(this.inetObservable.subscribe(this::onInetChanged, r -> {}));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void login(String login, String secret) {
        // Requires an attached view; unlike the callbacks, this call has no null check.
        this.view.showLoading();

        // Cancels an earlier attempt and the connection watch started by loadOperatorInfo.
        this.loginSubscriptions.clear();
        // Arguments go as operator id, secret, login, each trimmed, so " abc " is sent as "abc".
        Observable loginDataRequest =
                this.repository
                        .authenticateLogin(this.config.getOperatorId(), secret.trim(), login.trim())
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        // Success clears this group in onLoginResult, which stops replays on later connection
        // changes.
        this.loginSubscriptions.add(
                (Observable.combineLatest(
                        this.inetObservable,
                        loginDataRequest,
                        (inet, r) -> new InetResult(r, inet)))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<InetResult>) r -> this.onLoginResult(secret, login, r), (Consumer<Throwable>) this::onLoginError));
    }
}
