/*
 * Holds an email address and stores it as JSON under the key email. getUri turns it into a mailto:
 * URI that replaces the content held by QrContent; with no address, the content is returned as it
 * is.
 */
package unnamed;

import com.snail.utilsdk.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An email address, encoded as a "mailto:" URI.
 */
public class EmailQrBean extends QrContent {
    private String email;

    public EmailQrBean(String raw) {
        super(raw);
    }

    @Override
    public String getUri() {
        if (!StringUtils.isEmpty(getEmail())) {
            setContent("mailto:" + getEmail().trim());
        }
        return getContent();
    }

    @Override
    public void fromJson(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                // A missing key yields an empty string, which getUri then skips.
                setEmail(new JSONObject(json).optString("email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("email", getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
