/*
 * Shows one month of per-day statistics for a device or a login, and lets the user pick one of the
 * last six months. The constructor injects Utils and the presenter plumbing through
 * StatsComponent. The presenter then drives the screen through the MonthlyStatsView callbacks,
 * which switch the loading, no-data, error and no-internet states on the inherited root helper.
 * onViewCreated must run before any callback that touches monthlyStatsLayout or
 * monthlyStatsRecyclerView, because that is where both are looked up. Picking a month sends a new
 * StatMonthModel to presenter.loadMonthStats, and tapping the ID area calls toggleStatMode, which
 * the presenter answers through displayStatMode.
 */
package com.galvadex.mpmpanel.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.misc.Utils;
import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.ui.BaseRecyclerAdapter;
import com.galvadex.mpmdagger.ui.MainScreenHeaderView;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.StatsComponent;
import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.mpmpanel.models.StatMonthModel;
import com.galvadex.mpmpanel.presenters.MonthlyStatsContract;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenter;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenterModule;
import com.galvadex.mpmpanel.presenters.MonthlyStatsView;
import com.galvadex.mpmpanel.presenters.factory.StatsPresenterFactoryModule;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.YearMonth;

/**
 * Мобильный пипл метр для опер. системы Android
 * <p>
 * Фрагмент представления статистики за месяц
 */
public class MonthlyStatsFragment extends ViewFragment<MonthlyStatsContract> implements MonthlyStatsView {

    private final String TAG = MonthlyStatsFragment.class.getSimpleName();

    @Inject
    Utils utils;

    /**
     * Set in onViewCreated and null until then, like monthlyStatsLayout below; the callbacks use
     * these fields directly instead of going through root.
     */
    private RecyclerView monthlyStatsRecyclerView = null;

    private View monthlyStatsLayout = null;

    /**
     * Injection runs inside the constructor, so utils and the presenter loader are set before
     * onAttach. The presenter module gets the application context from the app component, not this
     * fragment's context.
     */
    public MonthlyStatsFragment() {
        ((StatsComponent) MpmPanelApp.getComponent()).monthlyStatsFragmentInjector(new MonthlyStatsPresenterModule(MpmPanelApp.getComponent().getContext()),
                new StatsPresenterFactoryModule()).inject(this);
    }

    /**
     * Writes the header as the month name, a space and the year; month 3, for example, gives
     * getMonthName(3) followed by " " and the year. It ORs the underline flag into the existing
     * paint flags so other flags survive, shows the active-day count, and makes monthlyStatsLayout
     * visible again, undoing displayNoInet.
     */
    private void displayMonthlyStatsDate(StatMonthModel monthModel, int activeDays) {
        TextView monthlyStatsDateTextView = root.id(R.id.monthlyStatsDate).getTextView();
        monthlyStatsDateTextView.setText(utils.getMonthName(monthModel.date.getMonthOfYear()) + " " + monthModel.date.getYear());
        monthlyStatsDateTextView.setPaintFlags(monthlyStatsDateTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        root.id(R.id.monthlyStatsActiveDays).getTextView().setText(String.valueOf(activeDays));
        monthlyStatsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayDeviceID(String deviceId) {
        root.id(R.id.monthlyStatsDeviceID).getTextView().setText(deviceId);
    }

    @Override
    public void displayLogin(String login) {
        root.id(R.id.monthlyStatsLogin).getTextView().setText(login);
    }

    /**
     * Each call replaces any earlier adapter with a new one built on this list. The no-data and
     * error texts are not touched here; showLoading is the method that hides them.
     */
    @Override
    public void displayMonthStats(List<StatEntryModel> entries, StatMonthModel monthModel, int activeDays) {
        displayMonthlyStatsDate(monthModel, activeDays);
        monthlyStatsRecyclerView.setAdapter(new StatsEntriesAdapter(getContext(), R.layout.date_progress_item, entries));
        monthlyStatsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayNoData(StatMonthModel monthModel) {
        displayMonthlyStatsDate(monthModel, 0);
        root.id(R.id.errorTextView).gone();
        root.id(R.id.noDataTextView).visible();
    }

    @Override
    public void displayNoInet() {
        root.id(R.id.noInetTextView).visible();
        monthlyStatsLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayStatMode(MonthlyStatsPresenter.StatMode statMode) {
        if (statMode == MonthlyStatsPresenter.StatMode.DEVICE) {
            root.id(R.id.monthlyStatsLoginLayout).visibility(View.GONE);
            root.id(R.id.monthlyStatsDeviceIDLayout).visibility(View.VISIBLE);
        } else {
            root.id(R.id.monthlyStatsDeviceIDLayout).visibility(View.GONE);
            root.id(R.id.monthlyStatsLoginLayout).visibility(View.VISIBLE);
        }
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
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Reads the host through getActivity rather than the context passed in; a host that does
        // not implement MainScreenHeaderView gets no header update.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && (fragmentActivity instanceof MainScreenHeaderView)) {
            ((MainScreenHeaderView) fragmentActivity).onMainScreenHeaderView(1, R.string.statistics);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_monthlystats_full, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, not only the first one.
        getActivity().setTitle(R.string.statistics);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The month list is built when the tap happens, so the newest entry is always the month
        // current at that moment.
        root.id(R.id.monthlyStatsDateLayout).clicked((View vv) -> {
            // формируем список месяцев
            CharSequence [] dates = new CharSequence[6];
            // monthDates and dates share indexes, so the index the dialog returns maps straight
            // back to its YearMonth.
            List<YearMonth> monthDates = new ArrayList<>();
            YearMonth ym = YearMonth.now();
            monthDates.add(ym);
            dates[0] = utils.getMonthName(ym.getMonthOfYear()) + " " + ym.getYear();
            // Fills indexes 1 to 5 with earlier months, and minusMonths crosses year boundaries:
            // with January as the current month, index 1 is December of the previous year.
            for (int i = 1; i < 6; i++) {
                monthDates.add(ym.minusMonths(i));
                dates[i] = utils.getMonthName(monthDates.get(i).getMonthOfYear()) + " " + monthDates.get(i).getYear();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.stat_months);
            builder.setItems(dates, (dialog, index) -> {
                // The new model carries only the chosen month, and the presenter is asked to load
                // it.
                StatMonthModel monthModel = new StatMonthModel();
                monthModel.date = monthDates.get(index);
                presenter.loadMonthStats(monthModel);
            });
            builder.show();
        });
        monthlyStatsLayout = root.id(R.id.monthlyStatsLayout).getView();
        monthlyStatsRecyclerView = (RecyclerView) root.id(R.id.monthlyStatsRecyclerView).getView();
        root.id(R.id.monthlyStatsIDLayout).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a tap before the presenter exists do nothing.
                if (presenter != null) {
                    presenter.toggleStatMode();
                }
            }
        });
    }

    @Override
    public void showErrorRetry(StatMonthModel monthModel) {
        displayMonthlyStatsDate(monthModel, 0);
        root.id(R.id.errorTextView).visibility(View.VISIBLE);
        monthlyStatsRecyclerView.setVisibility(View.GONE);
        root.id(R.id.noDataTextView).gone();
    }

    @Override
    public void showLoading() {
        monthlyStatsLayout.setVisibility(View.VISIBLE);
        root.id(R.id.progressBar).visible();
        monthlyStatsRecyclerView.setVisibility(View.GONE);
        root.id(R.id.noDataTextView).gone();
        root.id(R.id.errorTextView).gone();
    }

    /**
     * Адаптер списка для отображения записей статистики по дням.
     */
    private static class StatsEntriesAdapter extends BaseRecyclerAdapter<StatEntryModel, StatsEntriesAdapter.PointEntryViewHolder> {
        // КОНСТРУКТОРЫ ================================================================================
        StatsEntriesAdapter(Context context, int itemLayoutId, List<StatEntryModel> data) {
            super(context, itemLayoutId, data);
        }

        @Override
        public void bind(PointEntryViewHolder holder, StatEntryModel entry) {
            if (entry != null) {
                holder.date.setText(entry.date.toString("EE, dd MMM"));
                holder.progress.setProgress(entry.percent);
                holder.value.setText(entry.percent + "%");
            }
        }

        @Override
        public PointEntryViewHolder create(View view) {
            return new PointEntryViewHolder(view);
        }

        /**
         * Looks up the three child views once per holder, so bind only has to assign values.
         */
        class PointEntryViewHolder extends RecyclerView.ViewHolder {
            TextView date;
            ProgressBar progress;
            TextView value;

            PointEntryViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.dateTextView);
                progress = view.findViewById(R.id.statProgressBar);
                value = view.findViewById(R.id.valueTextView);
            }
        }
    }
}
