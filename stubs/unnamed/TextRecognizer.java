/*
 * Stand-in for the text recognizer of the text-recognition SDK that OcrScanner calls (the SDK is
 * not served). It writes the bitmap to a PNG file, runs Debian's `tesseract` command (package
 * tesseract-ocr) on it with every installed language, and reads the hOCR output: each ocr_carea
 * becomes a TextBlock, its ocr_line elements become lines, and the paragraph's lang attribute
 * becomes the block's language (tesseract's three-letter code turned into a two-letter one).
 * The result arrives through the served play-services-tasks Task, like the SDK's.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRecognizer {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Pattern ELEMENT = Pattern.compile(
            "class='(ocr_carea|ocr_par|ocr_line|ocrx_word)'([^>]*)>(?:([^<]*)</span>)?");
    private static final Pattern LANG = Pattern.compile("lang='([^']+)'");
    private String languages;

    public Task<RecognizedText> processImage(final VisionImage image) {
        return Tasks.call(EXECUTOR, new Callable<RecognizedText>() {
            @Override
            public RecognizedText call() throws Exception {
                return recognize(image.getBitmap());
            }
        });
    }

    private RecognizedText recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png");
        try {
            OutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return parseHocr(run("tesseract", png.getPath(), "stdout", "-l", installedLanguages(), "hocr"));
        } finally {
            png.delete();
        }
    }

    /** Every language tesseract has data for, joined with '+', leaving out the script detector. */
    private synchronized String installedLanguages() throws IOException, InterruptedException {
        if (languages == null) {
            StringBuilder joined = new StringBuilder();
            for (String line : run("tesseract", "--list-langs").split("\n")) {
                String lang = line.trim();
                // The heading and any warning hold spaces; a language name never does.
                if (!lang.matches("[\\w-]+") || lang.equals("osd")) continue;
                joined.append(joined.length() == 0 ? "" : "+").append(lang);
            }
            languages = joined.length() == 0 ? "eng" : joined.toString();
        }
        return languages;
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            output.write(buffer, 0, n);
        }
        if (process.waitFor() != 0) {
            throw new IOException("tesseract exited with " + process.exitValue());
        }
        return output.toString("UTF-8");
    }

    private static RecognizedText parseHocr(String hocr) {
        RecognizedText text = new RecognizedText();
        RecognizedText.TextBlock block = null;
        boolean lineStart = true;
        Matcher m = ELEMENT.matcher(hocr);
        while (m.find()) {
            String kind = m.group(1);
            if (kind.equals("ocr_carea")) {
                block = new RecognizedText.TextBlock();
                text.getTextBlocks().add(block);
            } else if (block == null) {
                continue;
            } else if (kind.equals("ocr_par")) {
                Matcher lang = LANG.matcher(m.group(2));
                if (lang.find() && block.languages.isEmpty()) {
                    block.languages.add(new RecognizedLanguage(toTwoLetterCode(lang.group(1))));
                }
            } else if (kind.equals("ocr_line")) {
                if (block.text.length() > 0) block.text.append('\n');
                lineStart = true;
            } else if (m.group(3) != null) {
                if (!lineStart) block.text.append(' ');
                block.text.append(unescape(m.group(3)));
                lineStart = false;
            }
        }
        List<RecognizedText.TextBlock> empty = new ArrayList<>();
        for (RecognizedText.TextBlock b : text.getTextBlocks()) {
            if (b.getText().trim().isEmpty()) empty.add(b);
        }
        text.getTextBlocks().removeAll(empty);
        return text;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    /** tesseract names languages like "eng" or "deu"; the callers expect "en" or "de". */
    private static String toTwoLetterCode(String tesseractLanguage) {
        String iso3 = tesseractLanguage.split("_")[0];
        for (String code : Locale.getISOLanguages()) {
            if (new Locale(code).getISO3Language().equals(iso3)) return code;
        }
        return iso3;
    }
}
