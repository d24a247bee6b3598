/*
 * Loads one month of usage statistics in device or login mode, keeps the last result so it can be
 * redisplayed on reattach, and shows the stored login alongside. Each request is wrapped by
 * ErrorRetryHandler, which falls back to an empty LinkedList. The request is repeated by a
 * connectivity-and-timer trigger and paired with the latest connectivity state. onMonthStatsLoaded
 * then chooses among stats, no data, error retry and no-internet displays. loadSubscription holds
 * the login read and retrySubscription the stats chain; starting a new load clears the old stats
 * chain.
 */
package com.galvadex.mpmpanel.presenters;

import app.login.remote.StatsRepository;
import app.messages.data.InetSource;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.InetResult;
import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.mpmpanel.models.StatMonthModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.YearMonth;

public class MonthlyStatsPresenter implements MonthlyStatsContract
{
    private final String tag = MonthlyStatsPresenter.class.getSimpleName();

    private final AppConfig appConfig;
    private final StatsRepository repository;

    private MonthlyStatsView view;
    private Observable<InetModel> inetObservable;

    private final CompositeDisposable loadSubscription = new CompositeDisposable();
    private final CompositeDisposable retrySubscription = new CompositeDisposable();

    /**
     * Last loaded entries, their month and the count of entries above 75 percent. entries stays
     * null until the first result, which tells attachView to start a load.
     */
    private List<StatEntryModel> entries = null;
    private StatMonthModel currentMonth = null;
    private int highUsageCount = 0;
    private StatMode statMode = StatMode.LOGIN;

    /**
     * Login text is cached after the first read, whether it succeeded or failed, so reattaching
     * does not read it again.
     */
    private boolean loginShown = false;
    private String loginMessage = null;

    /**
     * Set when a fallback result arrives offline; the next fallback result while online then shows
     * loading instead of the retry prompt.
     */
    private boolean retryPending = false;

    public enum StatMode
    {
        DEVICE,
        LOGIN;
    }

    public MonthlyStatsPresenter(AppConfig appConfig, StatsRepository repository, InetSource inetSource)
    {
        this.appConfig = appConfig;
        this.repository = repository;
        inetObservable = inetSource.observe();
    }


    @Override
    public void attachView(MonthlyStatsView v)
    {
        v.displayStatMode(statMode);
        v.displayDeviceID(String.valueOf(appConfig.getDeviceId()));

        if (loginShown) {
            v.displayLogin(loginMessage);
        } else {
            loadSubscription.clear();
            loadSubscription.add(
                    repository.getStoredLogin()
                              .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(login -> displayLoginMessage(v, login),
                                 error -> displayLoginFallback(v, error))
            );
        }

        // The view is assigned after the login read starts; that read's callbacks receive v
        // directly and run on the main thread.
        view = v;

        if (entries != null) {
            if (entries.size() > 0)
                v.displayMonthStats(entries, currentMonth, highUsageCount);
            else
                v.displayNoData(currentMonth);

            v.hideLoading();
        } else {
            // With nothing loaded yet, the current calendar month is requested.
            StatMonthModel month = new StatMonthModel();
            month.date = YearMonth.now();

            loadMonthStats(month);
        }
    }

    private void displayLoginMessage(MonthlyStatsView v, String message) throws Throwable
    {
        loginMessage = message;
        loginShown = true;
        v.displayLogin(message);
    }

    private void displayLoginFallback(MonthlyStatsView v, Throwable error) throws Throwable
    {
        // A failed login read still counts as shown, with an empty string.
        loginMessage = "";
        loginShown = true;
        v.displayLogin("");
    }

    @Override
    public void detachView()
    {
        view = null;
    }

    @Override
    public void destroy()
    {
        view = null;
        loadSubscription.clear();
        retrySubscription.clear();
    }

    @Override
    public void loadMonthStats(StatMonthModel month)
    {
        // A null month is ignored; nothing is shown or loaded.
        if (month == null)
            return;

        MonthlyStatsView v = view;

        if (v != null)
            v.showLoading();

        // These exception names go to ErrorRetryHandler together with 4. Its defaultValue returns
        // an empty LinkedList, which onMonthStatsLoaded reads as a failed load.
        ArrayList noRetryErrors = new ArrayList<>();
        noRetryErrors.add("SSLHandshakeException");
        noRetryErrors.add("UnknownHostException");
        noRetryErrors.add("NullPointerException");

        ErrorRetryHandler<List<StatEntryModel>> errorHandler = new ErrorRetryHandler<List<StatEntryModel>>(4, noRetryErrors) {
            @Override
            public io.reactivex.rxjava3.core.ObservableSource defaultValue(Throwable error)
            {
                return Observable.just(new LinkedList<>());
            }
        };

        // Disposes the previous chain so results from an older month or mode cannot overwrite this
        // one.
        retrySubscription.clear();
        // statMode.ordinal() is sent as the mode, DEVICE as 0 and LOGIN as 1, so reordering the
        // enum changes the request. repeatWhen resubscribes to the request each time the
        // combineWithInet trigger emits after a completion.
        Observable<List<StatEntryModel>> observable = errorHandler.apply(
            repository.getStats(appConfig.getDeviceId(), statMode.ordinal(), month.date.getYear(), month.date.getMonthOfYear()))
                                                         .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                                                         .observeOn(AndroidSchedulers.mainThread())
                                                         .repeatWhen(statsList -> combineWithInet(statsList));
        retrySubscription.add(
                Observable.combineLatest(
                    inetObservable,
                    observable,
                    (inet, stats) -> new InetResult(stats, inet)
                ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onMonthStatsLoaded(month, result),
                        (Throwable error) ->
                        {
                            // errors are ignored
                        },
                        () ->
                        {
                        })
        );
    }

    private void onMonthStatsLoaded(StatMonthModel month, InetResult result) throws Throwable
    {
        entries = (List) result.data;
        currentMonth = month;
        int usageCount = 0;
        // Counts entries above 75 percent: percents 80, 75 and 90 give 2, because 75 is not above
        // the limit.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).percent > 75)
                usageCount++;
        }
        highUsageCount = usageCount;

        InetModel inetState = result.inet;

        if (view != null) {
            if (inetState.state) {
                view.hideNoInet();

                if (entries.size() > 0) {
                    view.hideLoading();
                    view.displayMonthStats(entries, currentMonth, highUsageCount);
                } else if (entries instanceof LinkedList) {
                    if (retryPending) {
                        view.showLoading();
                        retryPending = false;
                    } else {
                        view.hideLoading();
                        view.showErrorRetry(currentMonth);
                    }
                } else {
                    view.hideLoading();
                    view.displayNoData(currentMonth);
                }
            } else {
                if (entries instanceof LinkedList)
                    retryPending = true;
                view.hideLoading();
                view.displayNoInet();
            }
        }
    }

    // Retry trigger: fires on connectivity changes and every ten minutes
    private io.reactivex.rxjava3.core.ObservableSource combineWithInet(Observable observable) throws Throwable
    {
        return Observable.combineLatest(
                inetObservable,
                Observable.interval(0L, 10L, TimeUnit.MINUTES),
                LatestLongCombiner.INSTANCE
        );
    }


    @Override
    public void toggleStatMode()
    {
        if (statMode == StatMode.DEVICE)
            statMode = StatMode.LOGIN;
        else
            statMode = StatMode.DEVICE;

        // The new mode is shown before the reload starts, and view is used without a null check
        // here.
        view.displayStatMode(statMode);

        // Reloads the shown month, or the current month if none has loaded.
        StatMonthModel month = currentMonth;
        if (month == null) {
            month = new StatMonthModel();
            month.date = YearMonth.now();
        }

        loadMonthStats(month);
    }
}
