/*
 * One method maps the two flags to a Provider, so transitions can differ by cache hit and first
 * load.
 */
package unnamed;

/**
 * Picks the Provider for a resource by where it came from and whether it is the first one shown.
 */
public interface ProviderSource<R> {
    Provider<R> get(boolean fromMemoryCache, boolean firstResource);
}
