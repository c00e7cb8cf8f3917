package unnamed;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Serves URL models by delegating to the loader the registry provides for GlideUrl to InputStream.
 */
public class UrlLoader extends com.bumptech.glide.load.model.UrlLoader<InputStream> {


    public UrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    /**
     * The default factory for {@link UrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // The concrete loader is resolved from the registry each time build() runs.
            return new UrlLoader(multiFactory.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
