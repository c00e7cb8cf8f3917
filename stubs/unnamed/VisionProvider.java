/*
 * Stand-in for the entry point of the text-recognition SDK that OcrScanner calls (the SDK is not
 * served by any registry). It hands out the one recognizer, which runs Debian's tesseract command.
 */
package unnamed;

public class VisionProvider {
    private static final VisionProvider INSTANCE = new VisionProvider();
    private final TextRecognizer textRecognizer = new TextRecognizer();

    public static VisionProvider getInstance() {
        return INSTANCE;
    }

    public TextRecognizer getTextRecognizer() {
        return textRecognizer;
    }
}
