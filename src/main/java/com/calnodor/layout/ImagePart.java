package com.calnodor.layout;

import app.stream.ByteSink;

/** An image of a container save that is rendered from its drawing when its bytes are asked for. */
class ImagePart extends EmbeddedImage {
    private final ShapeRenderer3 graphics;
    private final Format100Options encoder;

    ImagePart(String contentType, String name, ShapeRenderer3 graphics, Format100Options encoder) {
        // No bytes are stored. They come from the drawing when asked for.
        super(contentType, name, null);
        this.graphics = graphics;
        this.encoder = encoder;
    }

    @Override
    byte[] getBytes() throws Exception {
        // The drawing is rendered anew on every call.
        ByteSink sink = new ByteSink();
        try {
            this.graphics.writeTo(sink, this.encoder);
            // The bytes are taken before the sink is closed. The finally closes it even when
            // writing fails.
            return sink.toBytes();
        } finally {
            sink.close();
        }
    }
}
