package com.galvadex.mpmdagger.ui;

/**
 * Host of the main-screen fragments. A fragment reports its index and its title string id to the
 * host when it is attached.
 */
public interface MainScreenHeaderView {
    void onMainScreenHeaderView(int index, int titleId);
}
