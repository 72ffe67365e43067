package com.calnodor.layout;

import common.ByteStreamWriter;
import java.util.List;

/**
 * The picture bullets' tables of a DOC file. The bullets themselves are written as shapes in the
 * text under the "_PictureBullets" bookmark (DocWriter.writePictureBullets); the list-level links
 * to them are not kept by the model, so no table is written.
 */
class ShapeTableWriter {
    private final Mapper mapper;
    private final List<ContainerNode> bullets;

    ShapeTableWriter(Mapper mapper, List<ContainerNode> bullets) {
        this.mapper = mapper;
        this.bullets = bullets;
    }

    /**
     * Writes nothing; the FIB and the stream are left as they are.
     */
    void write(FibData fib, ByteStreamWriter writer) {
    }

    /** The bullets' editing restrictions: none kept, nothing written. */
    static void writeBullets(FibData fib, ByteStreamWriter writer, List<ContainerNode> bullets, EditingOptions options) {
    }
}
