/*
 * Builds PresenterLoaders for the list and detail presenters, each bound to the context given at
 * construction. Every call returns a new loader that wraps the passed factory.
 */
package com.galvadex.mpmdagger.presenters;

import android.content.Context;

import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

public class PresenterLoaderModule {
    /**
     * Shared by all loaders this module builds.
     */
    private final Context context;

    public PresenterLoaderModule(Context context) {
        this.context = context;
    }

    public PresenterLoader<MessageListPresenter> provideMessageListLoader(PresenterFactory<MessageListPresenter> presenterFactory) {
        return new PresenterLoader<>(context, presenterFactory);
    }

    public PresenterLoader<MessageDetailPresenter> provideMessageDetailLoader(PresenterFactory<MessageDetailPresenter> presenterFactory) {
        return new PresenterLoader<>(context, presenterFactory);
    }
}
