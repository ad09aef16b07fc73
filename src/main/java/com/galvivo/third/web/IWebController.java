package com.galvivo.third.web;

/**
 * Navigation of a web page view.
 */
public interface IWebController {

    boolean hasHistoryBack();

    boolean hasHistoryForward();

    boolean goBackIfPossible();

    boolean goForwardIfPossible();

    void loadPage(String url);
}
