package app.login.remote;

import android.util.Base64;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.mpmpanel.presenters.mappers.StatEntryMapper;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.ResponseEntities;
import com.google.gson.JsonObject;

import app.injection.RsaEncryptor;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.List;

/**
 * Implementation of StatsRepository.
 * <p>
 * Uses MPM client to fetch statistics and mappers to transform responses into models.
 * Uses settings and token store for authentication.
 */
public class StatsRepositoryImpl implements StatsRepository {
    private final AppConfig config;
    private final StatEntryMapper statsMapper;
    private final MPMApiWrapper mpmApiWrapper;
    private final MpmPreferencesAccessor tokenStore;
    private final AppSettings settings;
    private final RsaEncryptor signer;
    private final String TAG = StatsRepositoryImpl.class.getSimpleName();

    /**
     * Creates repository with dependencies.
     *
     * @param mpmApiWrapper    MPM API client
     * @param tokenStore       Preferences accessor
     * @param statsMapper      Mapper for server responses
     * @param settings         App settings (DI)
     * @param config           App configuration (DI)
     * @param signer           Signer (DI)
     */
    public StatsRepositoryImpl(
        MPMApiWrapper mpmApiWrapper,
        StatEntryMapper statsMapper,
        AppSettings settings,
        MpmPreferencesAccessor tokenStore,
        RsaEncryptor signer,
        AppConfig config) {
        this.mpmApiWrapper = mpmApiWrapper;
        this.statsMapper = statsMapper;
        this.settings = settings;
        this.tokenStore = tokenStore;
        this.signer = signer;
        this.config = config;
    }

    /**
     * Decodes the Base64 secret held in settings. A null, empty or zero-byte value gives "" rather
     * than an error, so callers always receive a string. The rules match readLogin.
     */
    private void readSecret(ObservableEmitter<String> emitter) throws Throwable {
        String res = "";
        String encoded = settings.getEncodedSecret();
        if (encoded != null && encoded.length() > 0) {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            if (data != null && data.length > 0) {
                // Bytes are read with the platform default charset, while LoginRepositoryImpl
                // writes them as UTF-8. The two agree on Android, where the default is UTF-8.
                res = new String(data);
            }
        }
        emitter.onNext(res);
        emitter.onComplete();
    }

    private ObservableSource<String> secretSingle() throws Throwable {
        return Observable.create(this::readSecret);
    }

    /**
     * Reads the stored login value and emits it decoded from Base64, or an empty string.
     */
    private void readLogin(ObservableEmitter<String> emitter) throws Throwable {
        String enc = tokenStore.getLoginValue();
        String res = "";
        if (enc != null && enc.length() > 0) {
            byte[] encData = Base64.decode(enc, Base64.DEFAULT);
            if (encData != null && encData.length > 0) {
                res = new String(encData);
            }
        }
        emitter.onNext(res);
        emitter.onComplete();
    }

    private ObservableSource<String> loginSingle() throws Throwable {
        return Observable.create(this::readLogin);
    }

    /**
     * Builds the authentication token from login, password, type (1) and current time.
     */
    private String buildAuthToken(String login, String secret) throws Throwable {
        JsonObject json = new JsonObject();
        json.addProperty(config.getLoginKey(), login);
        json.addProperty(config.getPasswordKey(), secret);
        json.addProperty(config.getTypeKey(), 1);
        json.addProperty(config.getTimeKey(), System.currentTimeMillis());
        return signer.encryptToBase64(json.toString());
    }

    /**
     * Maps the statistics response into models.
     */
    private ObservableSource<List<StatEntryModel>> mapStats(ResponseEntities.GetStatsResponse response) throws Throwable {
        return Observable.just(statsMapper.toStatEntryModels(response.stat));
    }

    /**
     * Performs API call for statistics using provided auth token.
     */
    private ObservableSource<List<StatEntryModel>> fetchStats(long deviceId, int mode, int year, int month, String authToken) throws Throwable {
        return mpmApiWrapper
            .client()
            .getStats(config.getApiKey(), deviceId, mode, year, month, authToken)
            .flatMap(this::mapStats);
    }

    /**
     * Returns the stored secret decoded from Base64, or an empty string.
     */
    public Observable<String> getStoredSecret() {
        // This method is public but not declared in StatsRepository, so callers holding the
        // interface cannot reach it.
        return Observable.defer(this::secretSingle);
    }

    @Override
    public Observable<String> getStoredLogin() {
        return Observable.defer(this::loginSingle);
    }

    @Override
    public Observable<List<StatEntryModel>> getStats(long deviceId, int mode, int year, int month) {
        // The stored login and the decoded secret are both read and passed to buildAuthToken
        // before the stats request. An empty login or secret is not checked here; it still yields
        // a token and is sent as is.
        return Observable.combineLatest(
                getStoredLogin(),
                getStoredSecret(),
                (stored, secret) -> buildAuthToken(stored, secret)
            )
            .concatMap(auth -> fetchStats(deviceId, mode, year, month, auth));
    }
}
