/*
 * Gives the name a page is reported under.
 */
package unnamed;

/**
 * A page that the page tracker reports under a name.
 */
public interface PageLifecycle {

    String getPageName();
}
