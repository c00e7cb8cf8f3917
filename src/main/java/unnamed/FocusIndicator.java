/*
 * Callbacks that FocusManager drives: show at a point, end, or hide.
 */
package unnamed;

/**
 * Shows where the camera focuses (AutoFocusView).
 */
public interface FocusIndicator {

    void showFocus(int x, int y);

    void hideFocus();

    void onFocusEnd();
}
