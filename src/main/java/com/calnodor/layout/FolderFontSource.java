package com.calnodor.layout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The TrueType and OpenType font files of a folder, and of its subfolders when asked. A folder that
 * does not exist holds no fonts.
 */
public class FolderFontSource extends FontSourceBase {
    private final String folderPath;
    private final boolean scanSubfolders;

    public FolderFontSource(String folderPath, boolean scanSubfolders) {
        this.folderPath = folderPath;
        this.scanSubfolders = scanSubfolders;
    }

    @Override
    public List<File> getFontFiles() {
        List<File> files = new ArrayList<File>();
        // Each call scans the folder again; nothing is cached between calls.
        collect(new File(this.folderPath), files);
        return files;
    }

    private void collect(File folder, List<File> files) {
        File[] entries = folder.listFiles();
        // listFiles gives null for a missing path, a plain file or an I/O error. Each of these
        // yields no fonts.
        if (entries == null) {
            return;
        }
        // Sorted, so the same folder always gives the fonts in the same order.
        Arrays.sort(entries);
        for (File entry : entries) {
            if (entry.isDirectory()) {
                if (this.scanSubfolders) {
                    // Recursion goes as deep as the folder tree does.
                    collect(entry, files);
                }
            } else if (isFontFile(entry.getName())) {
                // Files are added depth-first, in sorted order within each folder.
                files.add(entry);
            }
        }
    }

    private static boolean isFontFile(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        // Locale.ROOT keeps the case folding of the extension independent of the default locale.
        // .ttc collections are included.
        return lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc");
    }
}
