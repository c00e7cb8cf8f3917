/*
 * Represents a link payload built from raw QR text: fromJson fills the link from a JSON object's
 * link field, toJson writes it back, and getUri derives the content from the link, adding an http
 * scheme when none is present.
 */
package unnamed;

import com.snail.utilsdk.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkInfo extends QrContent{
    private String link;
    private final String scheme = "http://";

    public LinkInfo(String raw) {
        super(raw);
    }

    @Override
    public String getUri() {
        // With an empty link the content is left as it was and returned unchanged.
        if (!StringUtils.isEmpty(getLink())) {
            if (!getLink().contains(scheme) && !getLink().contains("https://"))
                setContent("http://" + getLink().trim());
            else
                setContent(getLink().trim());
        }
        return getContent();
    }

    public void fromJson(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                // optString gives an empty string for a missing key, so the link then becomes
                // empty rather than null.
                setLink(new JSONObject(json).optString("link"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("link", getLink());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
