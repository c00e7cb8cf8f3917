package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

/**
 * Serves URL models by delegating to the loader the registry provides for WebUrl to InputStream.
 */
public class UrlLoader extends BaseModelLoader<InputStream> {


    public UrlLoader(ModelLoader<WebUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    /**
     * The default factory for {@link UrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(Context context, LoaderFactoryRegistry multiFactory) {
            // The concrete loader is resolved from the registry each time build() runs.
            return new UrlLoader(multiFactory.build(WebUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
