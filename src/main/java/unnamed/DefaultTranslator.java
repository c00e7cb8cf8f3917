/*
 * Returns a web address for the text rather than a translation; appendQueryParameter encodes each
 * value.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds a Google Translate web address: the page in the system language, translating the text
 * from the source language ("auto" lets the page detect it) into the target language. Without a
 * target the text goes into the system language.
 */
public class DefaultTranslator implements Translator {
    @Override
    public String translate(String text, String systemLanguage, String sourceLanguage, String targetLanguage) {
        return Uri.parse("https://translate.google.com/").buildUpon()
                .appendQueryParameter("hl", systemLanguage)
                .appendQueryParameter("sl", sourceLanguage)
                .appendQueryParameter("tl", TextUtils.isEmpty(targetLanguage) ? systemLanguage : targetLanguage)
                .appendQueryParameter("text", text)
                .appendQueryParameter("op", "translate")
                .build().toString();
    }
}
