package com.galvadex.mpmpanel.presenters;

/**
 * Web page screen contract: title, page content, loading and connection state.
 */
public interface HtmlContentView {

    void setViewTitle(String title);

    void displayContent(String content);

    /**
     * baseUrl resolves the relative links and resources of the content.
     */
    void displayContent(String baseUrl, String content);

    void showLoading();

    void hideLoading();

    void displayNoInet();

    void hideNoInet();
}
