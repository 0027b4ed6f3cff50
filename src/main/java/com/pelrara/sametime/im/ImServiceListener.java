package com.pelrara.sametime.im;

import java.util.EventListener;

/**
 * Hears of each Im that another user opens to this login. The Im is open once all have heard of
 * it; a listener that wants its text and data adds its ImListener here.
 */
public interface ImServiceListener extends EventListener {
    void imReceived(ImEvent event);
}
