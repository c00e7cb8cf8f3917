/*
 * Stand-in for the maker's QR scanning library (smart.lib.qrcode.android, not served): the beep
 * and vibration after a successful scan, through Android's ToneGenerator and Vibrator.
 */
package smart.lib.qrcode.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class ScanFeedback {

    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;

    private final Context context;
    private boolean beepEnabled;
    private boolean vibrateEnabled;
    private ToneGenerator toneGenerator;

    public ScanFeedback(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void setBeepEnabled(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    /**
     * Takes the settings in: the beep needs a tone generator, and stays silent while the phone's
     * ringer is silent or on vibrate.
     */
    public synchronized void apply() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean beep = beepEnabled && audioManager != null
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (beep && toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        } else if (!beep && toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    public synchronized void play() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MS);
            }
        }
    }
}
