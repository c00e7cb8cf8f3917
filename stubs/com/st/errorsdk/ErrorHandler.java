/*
 * Stand-in for the maker's crash reporter SDK (com.st.errorsdk, not served): an uncaught-exception
 * handler that writes the crash to Logcat unless a filter ignores it, then hands it on.
 */
package com.st.errorsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ErrorHandler implements Thread.UncaughtExceptionHandler {

    private final List<ExceptionFilter> filters = new ArrayList<>();
    private Thread.UncaughtExceptionHandler previous;

    public void install() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void addFilter(ExceptionFilter filter) {
        filters.add(filter);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        boolean ignored = false;
        for (ExceptionFilter filter : filters) {
            ignored |= filter.shouldIgnore(throwable);
        }
        if (!ignored) {
            Log.e("ErrorHandler", "crash in " + thread.getName(), throwable);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
