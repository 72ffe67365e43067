/*
 * Builds the rasterizers for one batch: a PDF rasterizer and a Phantom rasterizer, both given the
 * same temp directory and the same WorkList. Each one applies its own filterWork to the shared
 * batch when rasterize runs.
 */
package com.amazon.rasterizer;

import com.amazon.conversion.ConversionException;
import com.amazon.P.raster.model.WorkList;
import com.amazon.P.rasterizer.PdfRasterizer;
import com.amazon.P.rasterizer.PhantomRasterizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RasterizerFactory {

    private RasterizerFactory() {
    }

    public static List<AbstractRasterizer> createRasterizers (WorkList batch, File tempDir) throws ConversionException {
        AbstractRasterizer pdfRasterizer = new PdfRasterizer(tempDir);
        pdfRasterizer.setBatch(batch);

        AbstractRasterizer phantomRasterizer = new PhantomRasterizer(tempDir);
        phantomRasterizer.setBatch(batch);

        // List order is PDF first, then Phantom.
        List<AbstractRasterizer> rasterizers = new ArrayList<>();
        rasterizers.add(pdfRasterizer);
        rasterizers.add(phantomRasterizer);

        return rasterizers;
    }

}
