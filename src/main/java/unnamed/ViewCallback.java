package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A click callback of ConfirmDialog's buttons; it gets the clicked view.
 */
public interface ViewCallback extends Function1<Object, Unit> {
}
