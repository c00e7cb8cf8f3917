/*
 * Contract for a feature that is toggled through a Context and queried as a boxed Boolean.
 */
package unnamed;

import android.content.Context;

public interface Switchable {

    void setEnabled(Context context, boolean isEnable);
    Boolean isEnabled();
}
