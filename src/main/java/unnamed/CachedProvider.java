/*
 * Gives an empty provider when asked for the memory cache or when the animation pool is off.
 * Otherwise it builds one AnimationClickHandler from the factory on first use and returns that
 * same instance on every later call.
 */
package unnamed;

public class CachedProvider<R> implements ProviderSource<R> {
    private final AnimationClickHandler.AnimationProvider factory;
    private Provider<R> cachedValue;

    CachedProvider(AnimationClickHandler.AnimationProvider factory) {
        this.factory = factory;
    }

    @Override
    public Provider<R> get(boolean forMemoryCache, boolean useAnimationPool) {
        if (forMemoryCache || !useAnimationPool) {
            return Providers.empty();
        }

        if (cachedValue == null) {
            cachedValue = new AnimationClickHandler<>(factory);
        }

        return cachedValue;
    }
}
