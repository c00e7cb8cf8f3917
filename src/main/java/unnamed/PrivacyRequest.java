/*
 * Carries only the callback that PrivacyNavigator.request answers.
 */
package unnamed;

/**
 * A request to the privacy/ad SDK for a placement id; the callback gets the answer.
 */
public class PrivacyRequest {

    public interface Callback {
        void onResult(boolean isGranted, int request);
    }

    /**
     * Nothing checks it for null before it is called.
     */
    private final Callback callback;

    public PrivacyRequest(Callback callback, int id) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
