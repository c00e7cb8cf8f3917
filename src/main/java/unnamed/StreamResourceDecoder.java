package unnamed;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.InputStream;

public class StreamResourceDecoder implements ResourceDecoder<InputStream, DecodedResource> {
    private final ResourceDecoder<RecyclableStream, DecodedResource> decoder;

    public StreamResourceDecoder(ResourceDecoder<RecyclableStream, DecodedResource> decoder) {
        this.decoder = decoder;
    }

    @Override
    public Resource<DecodedResource> decode(InputStream source, int width, int height) throws IOException {
        RecyclableStream forkedSources = new RecyclableStream(source, null);
        return decoder.decode(forkedSources, width, height);
    }

    @Override
    public String getId() {
        // Reports the inner decoder's id, so both decoders share one identity.
        return decoder.getId();
    }
}
