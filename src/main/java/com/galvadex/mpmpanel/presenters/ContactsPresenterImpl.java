/*
 * Loads the stored login, the stored secret and the login data through the repository, merges them
 * into one map, and passes the operator, first contact and identifiers to the contacts view on the
 * main thread. attachView starts the load. The results are kept in fields, so a later attach shows
 * them at once before it subscribes again. detachView puts the placeholder view back instead of
 * null, so the callbacks can call the view without a null check. destroy sets the view to null and
 * cancels the subscriptions.
 */
package com.galvadex.mpmpanel.presenters;

import androidx.annotation.NonNull;

import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorModel;
import com.galvadex.mpmpanel.ui.NullView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ContactsPresenterImpl implements ContactsPresenter {

    private final LoginRepository repository;
    private final AppConfig config;

    private ContactsView view = NullView.get();    // no-op view while none is attached

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Set on both success and failure, so the next attachView replays the cached values instead of
     * cancelling pending requests.
     */
    private boolean loaded = false;
    private String login = null;
    private String householdId = null;
    private LoginDataModel loginData = null;

    /**
     * Keys match the map built in attachView: "l" holds the stored login, "h" the stored secret
     * (kept as householdId) and "ld" the login data. The first contact is shown, or null when the
     * list is empty (size 0 gives null).
     */
    private void onDataLoaded(@NonNull HashMap<String, Object> o) throws Throwable {
        login = (String) o.get("l");
        householdId = (String) o.get("h");
        loginData = (LoginDataModel) o.get("ld");
        loaded = true;
        view.displayContacts(loginData.operator, (loginData.contacts.size() > 0) ? loginData.contacts.get(0) : null, login, householdId, loginData.cityName, config.getDeviceId());
    }


    /**
     * Shows only the identifiers already held, which are both null if the first load fails, plus
     * the device id.
     */
    private void onDataError(Throwable e) throws Throwable {
        loaded = true;
        view.displayContacts(null, null, login, householdId, null,config.getDeviceId());
    }

    public ContactsPresenterImpl(@NonNull LoginRepository repository,
                                        @NonNull AppConfig config,
                                        @NonNull EventBus eventBus) {
        this.repository = repository;
        this.config = config;
    }

    @Override
    public void detachView() {
        this.view = NullView.get();
    }

    @Override
    public void destroy() {
        this.view = null;
        this.subscriptions.clear();
    }

    @Override
    public void attachView(@NonNull ContactsView view) {
        this.view = view;
        // Replays cached values at once; the city name is passed as null on this path, unlike in
        // onDataLoaded.
        if (loaded) {
            LoginDataModel ld = loginData;
            OperatorModel operator = null;
            ContactModel contact = null;
            if (ld != null) {
                operator = ld.operator;
                if (ld.contacts.size() > 0) {
                    contact = ld.contacts.get(0);
                }
            }
            view.displayContacts(operator, contact, login, householdId, null, config.getDeviceId());
        } else {
            // drop any pending request before subscribing again
            this.subscriptions.clear();
        }
        // combineLatest emits only after all three sources have emitted, then again whenever any
        // of them emits. The work runs on the io scheduler and results arrive on the main thread.
        this.subscriptions.add(Observable.combineLatest(
                        this.repository.getStoredLogin(),
                        this.repository.getStoredSecret(),
                        this.repository.getLoginData(MpmPanelApp.getInstance().getApplicationContext()),
                        (login, householdId, loginData) -> {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("l", login);
                            data.put("h", householdId);
                            data.put("ld", loginData);
                            return data;
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onDataLoaded, this::onDataError));
    }

}
