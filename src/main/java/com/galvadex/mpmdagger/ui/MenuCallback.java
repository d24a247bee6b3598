package com.galvadex.mpmdagger.ui;

/**
 * Action run when a drawer menu entry or its button is clicked.
 */
public interface MenuCallback {
    void action();
}
