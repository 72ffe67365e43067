/*
 * Builds RasterTasks from tiny HTML inputs in a temporary folder and puts them in a WorkList. The
 * first test checks that the rasterizers from RasterizerFactory.createRasterizers, run in turn,
 * produce each task's output file and delete its input. The second checks that a temp folder that
 * does not exist surfaces as a ConversionException with a file-access code. The first test first
 * points the Node.js and PhantomJS settings at a local stubs folder through system properties.
 */
package com.amazon.rasterizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.conversion.ConversionException;
import com.amazon.P.raster.model.RasterTask;
import com.amazon.P.raster.model.RasterTask.RasterStatus;
import com.amazon.P.raster.model.WorkList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasterizerFactoryTest {

    private static RasterTask task(Path dir, String name, OutputFormat format) throws Exception {
        // Each task's input is an HTML file named after the task, e.g. page1.html, which the first
        // test expects to be gone after rasterizing.
        File input = Files.write(dir.resolve(name + ".html"), "<p>x</p>".getBytes()).toFile();
        RasterTask task = new RasterTask("book/" + name + ".xhtml", name, new RasterTask.Dimensions(600, 800, 1.0),
                600, 800, 0xffffffL, format, false, TableType.DEFAULT, input, false);
        // The output goes under an out folder, named after the task with the format's string as
        // extension.
        task.getResult().setOutputFile(dir.resolve("out/" + name + "." + format.getFormatString()).toFile());
        return task;
    }

    @Test
    void eachTaskIsRasterizedOnceByTheRasterizerOfItsFormat(@TempDir Path dir) throws Exception {
        // The relative "stubs" folder is resolved against the test's working directory, and all
        // three properties point into it.
        File stubs = new File("stubs");
        System.setProperty("NODEJS_PATH", new File(stubs, "bin/node").getAbsolutePath());
        System.setProperty("phantomjs_home_dir", stubs.getAbsolutePath());
        System.setProperty("js_scripts_home_dir", stubs.getAbsolutePath());
        WorkList batch = new WorkList(new Workspace(dir.toFile()));
        RasterTask png = task(dir, "page1", OutputFormat.PNG);
        RasterTask pdf = task(dir, "page2", OutputFormat.PDF);
        batch.addTask(png);
        batch.addTask(pdf);

        List<AbstractRasterizer> rasterizers = RasterizerFactory.createRasterizers(batch, dir.toFile());

        // Two tasks of two formats give two rasterizers, and each one must report success.
        assertEquals(2, rasterizers.size());
        for (AbstractRasterizer rasterizer : rasterizers) {
            assertTrue(rasterizer.rasterize());
        }
        assertEquals(RasterStatus.SUCCESS, png.getResult().getStatus());
        assertEquals(RasterStatus.SUCCESS, pdf.getResult().getStatus());
        assertTrue(png.getResult().getOutputFile().exists());
        assertTrue(pdf.getResult().getOutputFile().exists());
        // A successful run deletes each task's HTML input.
        assertFalse(dir.resolve("page1.html").toFile().exists());
        assertFalse(dir.resolve("page2.html").toFile().exists());
    }

    @Test
    void aMissingTempFolderIsReportedAsAFileAccessError(@TempDir Path dir) throws Exception {
        WorkList batch = new WorkList(new Workspace(dir.toFile()));
        batch.addTask(task(dir, "page1", OutputFormat.PNG));

        // The temp folder "missing" is never created; createRasterizers itself does not fail, and
        // the error comes out of rasterize.
        List<AbstractRasterizer> rasterizers = RasterizerFactory.createRasterizers(batch, dir.resolve("missing").toFile());

        ConversionException failed = assertThrows(ConversionException.class, () -> {
            for (AbstractRasterizer rasterizer : rasterizers) {
                rasterizer.rasterize();
            }
        });
        // The message starts with the error code; the full message is shown if the check fails.
        assertTrue(failed.getMessage().startsWith("YJRASTERIZER_ERROR_FILEACCESS_ERROR"), failed.getMessage());
    }
}
