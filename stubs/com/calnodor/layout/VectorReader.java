// Stand-in for the layout engine's SVG renderer (an inline svg element drawn into a picture): the
// renderer is not rebuilt; every svg reads as an image that is not valid, so the HTML reader leaves
// inline svg out.
package com.calnodor.layout;

class VectorReader {
    private final String source;
    private final VectorParser parser;

    VectorReader(String source, VectorParser parser) {
        this.source = source;
        this.parser = parser;
    }

    VectorImage read() {
        return new VectorImage(false);
    }
}
