/*
 * Stand-in for the maker's payload cipher (its key and algorithm ship only with its SDK): the text
 * is carried as Base64 of its bytes in the given charset, so requests and responses keep the form
 * ConfigRequester sends and reads (one ASCII string with no quotes).
 */
package unnamed;

import android.util.Base64;

public class CryptoUtils {

    public static String encrypt(String text, String charset) throws Exception {
        return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
    }

    /** Text that is not whole Base64 (alphabet and padding only) throws IllegalArgumentException. */
    public static String decrypt(String text, String charset) throws Exception {
        if (text.length() % 4 != 0 || !text.matches("[A-Za-z0-9+/]*={0,2}")) {
            throw new IllegalArgumentException("Not Base64: " + text);
        }
        return new String(Base64.decode(text, Base64.NO_WRAP), charset);
    }
}
