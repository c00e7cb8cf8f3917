/*
 * Callbacks that the presenter makes with load progress and after the page or history changes.
 */
package unnamed;

/**
 * The in-app browser screen as WebViewPresenter drives it.
 */
public interface WebPageView {
    void onProgressChanged(int progress);

    void updateForwardButton();

    void updateBackButton();
}
