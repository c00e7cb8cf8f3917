/*
 * Listener with three argument-free notifications: ready, error and finish.
 */
package unnamed;

/**
 * 状态回调
 */
public interface StatusCallback {

    void onReady();

    void onError();

    void onFinish();
}
