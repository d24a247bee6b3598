package app.login.remote;

import com.galvadex.mpmpanel.models.StatEntryModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Repository for user statistics data.
 * <p>
 * Provides access to statistics from API and to stored values.
 */
public interface StatsRepository {
    /**
     * Returns user statistics from API.
     */
    Observable<List<StatEntryModel>> getStats(long deviceId, int mode, int year, int month);

    /**
     * Returns the stored login value decoded from Base64, or an empty string if none is stored.
     */
    Observable<String> getStoredLogin();
}
