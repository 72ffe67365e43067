/*
 * Stand-in for the outside image optimiser (not available here). It changes no image: it counts
 * the images of the book files in the directory and reports them as left unchanged.
 * Usage: ImageOptimiser <book directory>
 */
package standin.tools;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ImageOptimiser {

    private ImageOptimiser() {
    }

    public static void main(String[] args) throws Exception {
        int images = 0;
        File[] books = new File(args[0]).listFiles();
        for (File book : books == null ? new File[0] : books) {
            try (ZipFile zip = new ZipFile(book)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    if (entry.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|svg)")) {
                        images++;
                    }
                }
            } catch (java.io.IOException notZip) {
                // not a packed book
            }
        }
        System.out.println("Image optimiser stand-in: " + images + " image(s) left unchanged in " + args[0]);
    }
}
