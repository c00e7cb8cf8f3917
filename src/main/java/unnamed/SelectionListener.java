package unnamed;

/**
 * Reports selection of indices under a name; one callback also carries a reason.
 */
public interface SelectionListener {
    void onSelectedWithReason(String name, int[] indices, boolean selected, String reason);
    void onSelected(String name, int[] indices, boolean selected);
}
