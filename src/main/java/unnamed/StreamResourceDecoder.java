/*
 * Lets a decoder of ImageVideoWrapper sources decode a plain InputStream. The stream is wrapped
 * and passed on with the requested width and height, and the wrapped decoder's id is reused as
 * this decoder's id.
 */
package unnamed;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.io.IOException;
import java.io.InputStream;

public class StreamResourceDecoder implements ResourceDecoder<InputStream, GifBitmapWrapper> {
    private final ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> decoder;

    public StreamResourceDecoder(ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> decoder) {
        this.decoder = decoder;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(InputStream source, int width, int height) throws IOException {
        // The second argument is the file descriptor slot; null leaves only the stream for the
        // wrapped decoder to read.
        ImageVideoWrapper forkedSources = new ImageVideoWrapper(source, null);
        return decoder.decode(forkedSources, width, height);
    }

    @Override
    public String getId() {
        return decoder.getId();
    }
}
