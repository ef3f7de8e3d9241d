package com.app.devlib.listeners;

import java.util.List;

/**
 * Answer of a portal call that returns a list, on the main thread. data is null when the call failed.
 */
public interface OnHttpRequestListListener<T> {
    void onResult(int code, String msg, List<T> data);
}
