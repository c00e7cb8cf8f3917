/*
 * Represents a phone-number payload from raw QR text: fromJson and toJson move the number through
 * a JSON object's phone field, and getUri rebuilds the content as a tel: URI from it.
 */
package unnamed;

import com.snail.utilsdk.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfo  extends QrContent{
    private String phone;
    private final String scheme = "tel:";

    public PhoneInfo(String raw) {
        super(raw);
    }

    @Override
    public String getUri() {
        if (!StringUtils.isEmpty(getPhone())) {
            // The number is not trimmed, so "555 1234" becomes "tel:555 1234".
            setContent("tel:" + getPhone());
        }
        return getContent();
    }

    public void fromJson(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                // A missing phone key sets phone to an empty string, so getUri then returns the
                // earlier content.
                setPhone(new JSONObject(json).optString("phone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // With a null phone, put drops the key and the result is {}.
            json.put("phone", getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
