package app.messages.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.galvadex.mpmdagger.models.InetModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Emits whether the active network is connected, taken from connectivity broadcasts.
 */
public class ConnectivityInetSource implements InetSource {
    private final Context context;
    private final String tag = ConnectivityInetSource.class.getSimpleName();
    /**
     * Bound to the Looper of the thread that constructs this source; the one-second fallback runs
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Guards registered so that the receiver and the fallback do not both emit the first state.
     */
    private final Integer lock = new Integer(0);

    public ConnectivityInetSource(Context context) {
        this.context = context;
    }

    private InetModel buildInetModel(Context context) {
        ConnectivityManager cman =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ninfo = cman.getActiveNetworkInfo();

        InetModel im = new InetModel();
        // No active network (null) counts as disconnected.
        im.state = ninfo != null && ninfo.isConnected();
        return im;
    }

    @Override
    public Observable<InetModel> observe() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        return Observable.create(new ObservableOnSubscribe<InetModel>() {
            private boolean registered = false;

            @Override
            public void subscribe(final ObservableEmitter<InetModel> emitter) throws Exception {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        synchronized (lock) {
                            // Set before emitting, so the later fallback check emits nothing.
                            registered = true;
                            emitter.onNext(buildInetModel(context));
                        }
                    }
                };

                context.registerReceiver(receiver, filter);
                // Emit the current state if no broadcast arrived within a second
                handler.postDelayed(() -> {
                    synchronized (lock) {
                        if (!registered) {
                            emitter.onNext(buildInetModel(context));
                        }
                    }
                }, 1000);
                // On disposal the receiver is unregistered and the flag cleared for any later
                // subscription.
                emitter.setCancellable(() -> {
                    context.unregisterReceiver(receiver);
                    registered = false;
                });
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).replay(1).refCount();
    }
}
