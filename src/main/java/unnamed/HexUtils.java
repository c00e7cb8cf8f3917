/*
 * Converts between strings, byte arrays and upper-case hex text, using two hex digits per byte.
 */
package unnamed;

import android.text.TextUtils;

public class HexUtils {

    public static String stringToHex(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Encodes with the platform default charset, so hexToString restores the text only under
        // the same charset.
        return bytesToHex(str.getBytes());
    }

    public static String hexToString(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return hexString;
        }
        return new String(hexToBytes(hexString));
    }

    public static byte[] hexToBytes(String hexString) {
        // Each pair of characters becomes one byte; with an odd length the last character is
        // ignored, e.g. "4A7" gives the single byte 0x4A.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Integer.valueOf accepts either letter case and byteValue keeps the low 8 bits, so
            // "FF" becomes -1.
            bytes[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * Returns the upper-case hex form of the bytes, or an empty string for null.
     */
    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * b.length);
        for (int i = 0; i < b.length; i++) {
            byteToHex(result, b[i]);
        }
        return result.toString();
    }

    private static void byteToHex(StringBuffer result, byte b) {
        String hexString = "0123456789ABCDEF";
        // Masking after the shift drops sign-extended bits, so byte -1 gives "FF".
        result.append(hexString.charAt((b >> 4) & 0x0f));
        result.append(hexString.charAt(b & 0x0f));
    }

}
