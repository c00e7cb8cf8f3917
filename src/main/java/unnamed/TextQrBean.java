/*
 * Stores the text as {"text": ...} and encodes it into the QR code unchanged.
 */
package unnamed;

import com.snail.utilsdk.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain text (also the clipboard kind): the text itself is the content and the QR text.
 */
public class TextQrBean extends QrContent {

    public TextQrBean(String raw) {
        super(raw);
    }

    @Override
    public String getUri() {
        return getContent();
    }

    @Override
    public void fromJson(String json) {
        // Null or empty JSON, like malformed JSON, leaves the current content as it was.
        if (!StringUtils.isEmpty(json)) {
            try {
                // A missing "text" key gives an empty string, which replaces the content.
                setContent(new JSONObject(json).optString("text"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null content is stored as {}.
            json.put("text", getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
