package unnamed;

/**
 * A request to the privacy/ad SDK for a placement id; the callback gets the answer.
 */
public class PrivacyRequest {

    public interface Callback {
        void onResult(boolean isGranted, int request);
    }

    private final Callback callback;
    private final int id;

    public PrivacyRequest(Callback callback, int id) {
        this.callback = callback;
        this.id = id;
    }

    public Callback getCallback() {
        return callback;
    }

    public int getId() {
        return id;
    }
}
