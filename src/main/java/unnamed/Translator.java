/*
 * One call maps a text and three language names to the address of a page.
 */
package unnamed;

/**
 * Turns a text into the address of a page that shows its translation.
 */
public interface Translator {
    String translate(String text, String systemLanguage, String sourceLanguage, String targetLanguage);
}
