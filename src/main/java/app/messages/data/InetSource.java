package app.messages.data;

import com.galvadex.mpmdagger.models.InetModel;

import d.a.a.b.j;

/**
 * Source of network connectivity state, delivered as InetModel values.
 */
public interface InetSource {
    j<InetModel> observe();
}
