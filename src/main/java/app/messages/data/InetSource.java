package app.messages.data;

import com.galvadex.mpmdagger.models.InetModel;

import io.reactivex.rxjava3.core.Observable;

/**
 * Source of network connectivity state, delivered as InetModel values.
 */
public interface InetSource {
    Observable<InetModel> observe();
}
