package unnamed;

/**
 * Receives the answer to a config request for server ids: the configs, or the reason and code of a
 * failure.
 */
public interface SelectionListener {
    void onSelectedWithReason(String reason, int[] ids, boolean isLocal, String code);
    void onSelected(String result, int[] ids, boolean isLocal);
}
