/*
 * Stand-in for the maker's ad and privacy SDK (not rebuilt): it keeps what the app hands it and
 * runs no service.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private Context context;
    private Application application;
    private boolean logEnabled;
    private boolean debugMode;
    private final SparseArray<SdkParam> params = new SparseArray<>();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Application application) {
        this.context = context;
        this.application = application;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public synchronized void putParam(int key, SdkParam param) {
        params.put(key, param);
    }
}
