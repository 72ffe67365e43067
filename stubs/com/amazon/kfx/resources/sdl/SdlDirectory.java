// Stand-in for the maker's SDL (schema definition) library: a folder of SDL package files (*.sdl, Ion text).
// The default folder is the system property sdl.dir, else "sdl" in the working directory.
package com.amazon.kfx.resources.sdl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdlDirectory {
    public static final String SUFFIX = ".sdl";
    private final File dir;

    public SdlDirectory() {
        this(System.getProperty("sdl.dir", "sdl"));
    }

    public SdlDirectory(String path) {
        this.dir = new File(path);
    }

    public File getDirectory() {
        return dir;
    }

    /** The SDL files of the folder, by name. */
    public List<File> getSdlFiles() {
        File[] files = dir.listFiles((d, name) -> name.endsWith(SUFFIX));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    public boolean containsSdls() {
        return !getSdlFiles().isEmpty();
    }

    @Override
    public String toString() {
        return dir.getPath();
    }
}
