package com.app.devlib.listeners;

/**
 * Answer of a portal call, on the main thread. data is null when the call failed.
 */
public interface OnHttpRequestListener<T> {
    void onResult(int code, String msg, T data);
}
