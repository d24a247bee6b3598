package app.messages.data;

import android.content.Context;

/**
 * Supplies the connectivity-based InetSource built on the given context.
 */
public class InetModule {
    private final Context context;

    public InetModule(Context context) {
        this.context = context;
    }

    public InetSource createInetSource() {
        return new ConnectivityInetSource(context);
    }
}
