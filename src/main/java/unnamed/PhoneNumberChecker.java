/*
 * Matches the whole trimmed text against Android's Patterns.PHONE; null gives false.
 */
package unnamed;

import android.util.Patterns;

/**
 * Tells whether a scanned text is a phone number.
 */
public class PhoneNumberChecker {

    public static boolean isPhoneNumber(String text) {
        return text != null && Patterns.PHONE.matcher(text.trim()).matches();
    }
}
