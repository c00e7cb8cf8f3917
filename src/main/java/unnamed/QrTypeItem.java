/*
 * Holds one fixed type code, set at construction and never changed.
 */
package unnamed;

/**
 * One tile of the Create tab: a created-code type (0 website, 1 text, 2 contact, 3 phone, 4 email,
 * 5 Wi-Fi, 6 clipboard).
 */
public class QrTypeItem {

    private final int type;

    public QrTypeItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
