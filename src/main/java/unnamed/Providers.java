/*
 * A static factory for the Provider that plays nothing; the private constructor keeps it from
 * being instantiated.
 */
package unnamed;

public final class Providers {

    /** A Provider that plays nothing. */
    @SuppressWarnings("unchecked")
    public static <R> Provider<R> empty() {
        return ProviderFactory.create();
    }

    private Providers() { }
}
