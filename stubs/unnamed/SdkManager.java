/*
 * Stand-in for the maker's ad and privacy SDK (not rebuilt): it takes what the app hands it and
 * runs no service.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Application application) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void putParam(int key, SdkParam param) {
    }
}
