/*
 * Drives the web page screen from bus requests. Each HtmlContentRequestEvent resets the state and
 * starts two streams: a network-state watch and a one-shot fetch that waits for the first
 * connected state. Their results land in three fields, and showState turns those fields into view
 * calls. Both streams run on the io scheduler and deliver on the main thread, the same thread the
 * bus handler is declared for. attachView replays the fields onto a new view, and detachView swaps
 * in NullView while the work goes on.
 */
package com.galvadex.mpmpanel.presenters;

import androidx.annotation.NonNull;

import app.login.remote.LoginRepository;
import app.messages.data.InetSource;

import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.ui.NullView;
import com.galvadex.net.mpm.ErrorRetryHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the page of the last HtmlContentRequestEvent. The request's address already carries the
 * device query string. The page is fetched once the network is up, a failed fetch is tried again
 * as ErrorRetryHandler allows, and its __TOKEN__ placeholders are replaced by the request's values.
 */
public class HtmlContentPresenterImpl implements HtmlContentPresenter {

    private final LoginRepository repository;
    private final EventBus eventBus;
    private final Observable<InetModel> inetObservable;

    private HtmlContentView view = NullView.get();

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Last request received; null until the first one, and showState draws nothing while it is
     * null.
     */
    private BusEvents.HtmlContentRequestEvent request = null;
    /**
     * The token-filled page for the current request; null while it loads, and once set it takes
     * priority over the network state.
     */
    private String content = null;
    /**
     * True only while the network watch last reported no connection; reset for each request so a
     * new one starts in the loading state.
     */
    private boolean noInet = false;

    public HtmlContentPresenterImpl(@NonNull LoginRepository repository,
                                    @NonNull InetSource inetSource,
                                    @NonNull EventBus eventBus) {
        this.repository = repository;
        this.inetObservable = inetSource.observe();
        this.eventBus = eventBus;
        // Registration comes last because a sticky request can be delivered during register
        // itself, and the handler needs repository and inetObservable already set.
        eventBus.register(this);
    }

    /**
     * Sticky, so the request posted before the screen started arrives on registering, possibly
     * before attachView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHtmlContentRequest(BusEvents.HtmlContentRequestEvent event) {
        request = event;
        content = null;
        noInet = false;
        showState();

        // Cancels the previous request's network watch and fetch, so a page for an older address
        // cannot arrive after this one.
        subscriptions.clear();
        subscriptions.add(inetObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInetState, Throwable::printStackTrace));
        // The fetch waits for the first connected state, takes only that one and downloads
        // event.url; ErrorRetryHandler wraps this whole chain, so failed downloads are handled
        // there.
        subscriptions.add(new ErrorRetryHandler<String>(4, null) {
                    @Override
                    public ObservableSource<String> defaultValue(Throwable e) {
                        // Where the handler falls back to this value, the empty stream ends
                        // without a page, onContentLoaded never runs and the view keeps its
                        // loading or no-network state.
                        return Observable.empty();
                    }
                }.apply(inetObservable
                        .filter(inet -> inet.state)
                        .take(1)
                        .flatMap(inet -> repository.fetchRawResponse(event.url)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onContentLoaded, Throwable::printStackTrace));
    }

    private void onInetState(InetModel inet) {
        noInet = !inet.state;
        showState();
    }

    private void onContentLoaded(String page) {
        // Placeholders such as __100_AMOUNT__ take the request's values.
        if (request.tokens != null) {
            for (Map.Entry<String, String> token : request.tokens.entrySet()) {
                // String.replace swaps every literal occurrence, entries apply in the map's
                // iteration order, and a null value throws NullPointerException. For example,
                // tokens {__100_AMOUNT__=250} turn "Pay __100_AMOUNT__" into "Pay 250".
                page = page.replace(token.getKey(), token.getValue());
            }
        }
        content = page;
        // Once shown, the page stays; later network changes do not touch it.
        subscriptions.clear();
        showState();
    }

    private void showState() {
        if (request == null)
            return;

        view.setViewTitle(request.title);
        // Priority is page, then no network, then loading; a page already loaded stays shown even
        // if a no-connection state is recorded afterwards.
        if (content != null) {
            view.hideNoInet();
            view.hideLoading();
            view.displayContent(request.url, content);
        } else if (noInet) {
            view.hideLoading();
            view.displayNoInet();
        } else {
            view.hideNoInet();
            view.showLoading();
        }
    }

    @Override
    public void attachView(@NonNull HtmlContentView view) {
        this.view = view;
        // Replays the current state, since requests and results that arrived while detached were
        // drawn on NullView.
        showState();
    }

    @Override
    public void detachView() {
        // NullView takes the calls made while detached, so the handlers need no null checks; the
        // streams keep running and attachView redraws from the fields.
        this.view = NullView.get();
    }

    @Override
    public void destroy() {
        // Stops further requests and cancels both streams before the view is dropped.
        eventBus.unregister(this);
        subscriptions.clear();
        this.view = NullView.get();
    }
}
