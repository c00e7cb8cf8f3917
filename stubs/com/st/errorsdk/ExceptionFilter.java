/*
 * Stand-in for the maker's crash reporter SDK (com.st.errorsdk, not served): the filter type that
 * the app hands to the reporter; a filter that returns true keeps the throwable from being reported.
 */
package com.st.errorsdk;

public interface ExceptionFilter {

    boolean shouldIgnore(Throwable throwable);
}
