/*
 * An immutable message: both values are set in the constructor and only read afterwards.
 */
package unnamed;

/**
 * EventBus message to the main screen and the Scan tab: the page to show (-1 for none) and an
 * action for the scanner (1 = document mode).
 */
public class ScanEvent {

    /**
     * -1 asks for no page change.
     */
    private final int pageIndex;
    private final int action;

    public ScanEvent(int pageIndex, int action) {
        this.pageIndex = pageIndex;
        this.action = action;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getAction() {
        return action;
    }
}
