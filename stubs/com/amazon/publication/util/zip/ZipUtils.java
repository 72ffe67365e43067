// Stand-in for the maker's EPUB utility library: zips a directory
package com.amazon.publication.util.zip;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Adds the files under dir to the zip, their names prefixed with prefix. With epubOrder the
     * "mimetype" file comes first and is stored uncompressed, as EPUB requires.
     */
    public static void zipDirectory(String prefix, String dir, ZipOutputStream zos, boolean epubOrder)
            throws IOException {
        File root = new File(dir);
        File[] files = root.listFiles();
        if (files == null) {
            throw new IOException("Not a directory: " + dir);
        }
        Arrays.sort(files);
        if (epubOrder) {
            File mimetype = new File(root, "mimetype");
            if (prefix.isEmpty() && mimetype.isFile()) {
                byte[] data = Files.readAllBytes(mimetype.toPath());
                ZipEntry entry = new ZipEntry("mimetype");
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                entry.setCrc(crc.getValue());
                zos.putNextEntry(entry);
                zos.write(data);
                zos.closeEntry();
            }
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                zipDirectory(name + "/", file.getPath(), zos, false);
            } else if (!(epubOrder && prefix.isEmpty() && name.equals("mimetype"))) {
                zos.putNextEntry(new ZipEntry(name));
                Files.copy(file.toPath(), zos);
                zos.closeEntry();
            }
        }
    }
}
