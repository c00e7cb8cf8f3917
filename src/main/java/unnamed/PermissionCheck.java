/*
 * Declares blocked and allowed checks, each made against a given activity.
 */
package unnamed;

import android.app.Activity;

public interface PermissionCheck {
    boolean isBlocked(Activity act);
    boolean isAllowed(Activity act);
}
