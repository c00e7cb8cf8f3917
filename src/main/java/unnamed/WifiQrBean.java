/*
 * Holds four fields that the create editor fills, and turns them either into the QR text (getUri)
 * or into a JSON object (toJson). fromJson reads that JSON back, which lets a stored code be
 * edited again. getUri also stores the text it builds as the content, so getContent returns the
 * last text built.
 */
package unnamed;

import com.snail.utilsdk.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Wi-Fi network, encoded as "WIFI:T:<encryption>;S:<ssid>;P:<password>;H:true;;". encryption is
 * "WPA", "WEP" or "nopass"; an open network ("nopass") carries no password, and H is written only
 * for a hidden network.
 */
public class WifiQrBean extends QrContent {
    private static final String NO_PASSWORD = "nopass";
    private String ssid;
    private String password;
    private String encryption;
    private boolean hidden;

    public WifiQrBean(String raw) {
        super(raw);
    }

    @Override
    public String getUri() {
        // Without an SSID nothing is rebuilt, and the content held before is returned unchanged.
        if (!StringUtils.isEmpty(getSsid())) {
            StringBuilder builder = new StringBuilder("WIFI:");
            // The T field is left out when the encryption is empty.
            if (!StringUtils.isEmpty(getEncryption())) {
                builder.append("T:").append(getEncryption()).append(';');
            }
            builder.append("S:").append(escape(getSsid())).append(';');
            // Example: SSID "Cafe", password "old" and "nopass" give WIFI:T:nopass;S:Cafe;; with
            // the password dropped, while "WPA" and "secret" give WIFI:T:WPA;S:Home;P:secret;; —
            // only SSID and password go through escape.
            if (!NO_PASSWORD.equals(getEncryption()) && !StringUtils.isEmpty(getPassword())) {
                builder.append("P:").append(escape(getPassword())).append(';');
            }
            if (isHidden()) {
                builder.append("H:true;");
            }
            // The closing ';' ends the record, which is why the text ends in two of them, for
            // example after H:true;.
            setContent(builder.append(';').toString());
        }
        return getContent();
    }

    @Override
    public void fromJson(String json) {
        // An empty or unparsable json leaves every field as it was, because the constructor throws
        // before any setter runs; missing keys overwrite fields with an empty string or false.
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                setSsid(object.optString("ssid"));
                setPassword(object.optString("password"));
                setEncryption(object.optString("encryption"));
                setHidden(object.optBoolean("hidden"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", getSsid());
            json.put("password", getPassword());
            json.put("encryption", getEncryption());
            json.put("hidden", isHidden());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
