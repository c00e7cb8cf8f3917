/*
 * Keeps one shared record of whether a store review succeeded and how often and when the user
 * refused, mirrored in preferences. The single instance loads all three values from preferences
 * when first created. Each update method changes its field and writes it back at once, so the
 * getters read memory only.
 */
package unnamed;

import com.smart.qrcode.module.AppApplication;
import com.snail.utilsdk.Preferences;
import com.snail.utilsdk.PreferencesFactory;

public class GooglePlayReviewState {

    private boolean reviewsSucceeded = false;
    private int refusedTimes;
    private long lastRefusedTime;

    private Preferences prefs;

    /**
     * This holder class delays creating the instance until getInstance first runs, and class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static final GooglePlayReviewState instance = new GooglePlayReviewState();
    }

    public static GooglePlayReviewState getInstance() {
        return InstanceHolder.instance;
    }

    private GooglePlayReviewState() {
        prefs = PreferencesFactory.get(AppApplication.getAppContext());
        load();
    }

    private void load() {
        reviewsSucceeded = prefs.getBoolean("key_gp_reviews_suc", false);
        refusedTimes = prefs.getInt("key_gp_refused_times", 0);
        lastRefusedTime = prefs.getLong("key_gp_refused_last", 0L);
    }


    public boolean isReviewsSucceeded() {
        return reviewsSucceeded;
    }

    public void markReviewsSucceeded() {
        reviewsSucceeded = true;
        prefs.putBoolean("key_gp_reviews_suc", reviewsSucceeded);
    }

    public int getRefusedTimes() {
        return refusedTimes;
    }

    public void recordRefusal() {
        ++refusedTimes;
        lastRefusedTime = System.currentTimeMillis();

        prefs.putInt("key_gp_refused_times", refusedTimes);
        prefs.putLong("key_gp_refused_last", lastRefusedTime);
    }

    public long getLastRefusedTime() {
        return lastRefusedTime;
    }
}
