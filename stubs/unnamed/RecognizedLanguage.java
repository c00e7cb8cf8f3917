/*
 * Stand-in for the text-recognition SDK's language of a text block (a two-letter code when one
 * is known).
 */
package unnamed;

public class RecognizedLanguage {
    private final String languageCode;

    public RecognizedLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
