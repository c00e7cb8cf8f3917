/*
 * Holds a contact's name, phone and email and stores them as JSON through toJson and fromJson.
 * getUri turns them into MECARD text that replaces the content held by QrContent. When all three
 * fields are empty, getUri returns that content unchanged.
 */
package unnamed;

import com.snail.utilsdk.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact (name, phone, email), encoded as a MECARD; empty fields are left out.
 */
public class ContactQrBean extends QrContent {
    private String name;
    private String phone;
    private String email;

    public ContactQrBean(String raw) {
        super(raw);
    }

    @Override
    public String getUri() {
        // Only non-empty fields get a tag: name Ann and phone 123 give MECARD:N:Ann;TEL:123;;
        // where the extra ';' closes the card.
        if (!StringUtils.isEmpty(getName()) || !StringUtils.isEmpty(getPhone()) || !StringUtils.isEmpty(getEmail())) {
            StringBuilder builder = new StringBuilder("MECARD:");
            if (!StringUtils.isEmpty(getName())) {
                builder.append("N:").append(escape(getName())).append(';');
            }
            if (!StringUtils.isEmpty(getPhone())) {
                builder.append("TEL:").append(escape(getPhone())).append(';');
            }
            if (!StringUtils.isEmpty(getEmail())) {
                builder.append("EMAIL:").append(escape(getEmail())).append(';');
            }
            // setContent overwrites the stored content, so later getContent calls return the
            // MECARD too.
            setContent(builder.append(';').toString());
        }
        return getContent();
    }

    @Override
    public void fromJson(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // optString gives "" for a missing key, so absent fields stay empty and are left
                // out of the MECARD; a parse error leaves all three fields as they were.
                setName(object.optString("name"));
                setPhone(object.optString("phone"));
                setEmail(object.optString("email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key, so unset fields are absent from the JSON.
            json.put("name", getName());
            json.put("phone", getPhone());
            json.put("email", getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
