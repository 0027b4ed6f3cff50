/*
 * Implements every ImListener callback as an empty method, so a subclass overrides only the events
 * it needs.
 */
package com.pelrara.sametime.im;

public abstract class ImAdapter implements ImListener {

    public void dataReceived(ImEvent event) {
    }

    public void textReceived(ImEvent event) {
    }

    public void openImFailed(ImEvent event) {
    }

    public void imOpened(ImEvent event) {
    }

    public void imClosed(ImEvent event) {
    }
}
