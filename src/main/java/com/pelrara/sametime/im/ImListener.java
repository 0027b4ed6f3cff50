package com.pelrara.sametime.im;

import java.util.EventListener;

/**
 * Hears what happens to one Im.
 */
public interface ImListener extends EventListener {
    void imOpened(ImEvent event);

    /**
     * The partner is not logged in or takes no ims; getReason tells which.
     */
    void openImFailed(ImEvent event);

    void imClosed(ImEvent event);

    void textReceived(ImEvent event);

    void dataReceived(ImEvent event);
}
