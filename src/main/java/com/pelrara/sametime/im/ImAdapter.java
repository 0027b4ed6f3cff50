package com.pelrara.sametime.im;

/**
 * Empty ImListener; subclasses override only the callbacks they need.
 */
public abstract class ImAdapter implements ImListener {

    public void dataReceived(ImEvent imevent) {
    }

    public void textReceived(ImEvent imevent) {
    }

    public void openImFailed(ImEvent imevent) {
    }

    public void imOpened(ImEvent imevent) {
    }

    public void imClosed(ImEvent imevent) {
    }
}
