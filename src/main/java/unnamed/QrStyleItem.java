/*
 * A mutable selection flag with a fixed image resource, so a list can move the selection without
 * rebuilding its items.
 */
package unnamed;

/**
 * One style preview on the result screen: its picture and whether it is the chosen style.
 */
public class QrStyleItem {

    /**
     * The only mutable field; the list flips it when the user picks another style.
     */
    private boolean selected;
    private final int imageRes;

    public QrStyleItem(boolean selected, int imageRes) {
        this.selected = selected;
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
