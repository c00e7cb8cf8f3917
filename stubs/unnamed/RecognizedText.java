/*
 * Stand-in for the text-recognition SDK's result: the text blocks found in a picture, each with
 * its lines joined by "\n" and the languages it was read in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RecognizedText {
    private final List<TextBlock> textBlocks = new ArrayList<>();

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        final StringBuilder text = new StringBuilder();
        final List<RecognizedLanguage> languages = new ArrayList<>();

        public String getText() {
            return text.toString();
        }

        public List<RecognizedLanguage> getRecognizedLanguages() {
            return languages;
        }
    }
}
