/*
 * Caches the current process name at startup, so later checks only compare it with the package
 * name. Until init runs, the check is left to NetworkUtils.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Tells the app's main process apart from its secondary processes; the name of the current
 * process is read once in init.
 */
public class ProcessHelper {

    private static String processName;

    public static void init(Application application) {
        processName = NetworkUtils.getCurrentProcessName(application);
    }

    public static boolean isMainProcess(Context context) {
        // Before init, or if the name could not be read, NetworkUtils decides each time.
        if (processName == null) {
            return NetworkUtils.isMainProcess(context);
        }
        // Android gives the main process the package name, so any other name marks a secondary
        // process.
        return context.getPackageName().equals(processName);
    }
}
