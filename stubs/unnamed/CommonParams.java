/*
 * Stand-in for the maker's base SDK (com.st.basesdk, not served): the app's common request
 * parameters that BaseSdk hands out. Nothing in the app sets them, so they keep the SDK's empty
 * defaults.
 */
package unnamed;

public class CommonParams {

    private int productId;
    private String channel = "";
    private String cid = "";
    private String buyChannel = "";
    private String userFrom = "";

    public int getProductId() {
        return productId;
    }

    public String getChannel() {
        return channel;
    }

    public String getCid() {
        return cid;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public String getUserFrom() {
        return userFrom;
    }
}
