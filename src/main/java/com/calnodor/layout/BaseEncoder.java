package com.calnodor.layout;

import app.stream.PathUtil;
import java.io.File;

/**
 * Base of the writers of an HTML save's resource files (images, fonts): where a file goes (the
 * folder the options name, else the folder of the HTML file) and, for a save into one container,
 * the collection the resources are handed to instead (getSink). A save to a stream with neither
 * a folder nor a container cannot write files: toPath then fails with the writer's message.
 */
class BaseEncoder {
    private final String documentPath;
    private final EncoderOptions sink;
    private final String folder;
    private final String folderAlias;
    private final String missingFolderMessage;

    BaseEncoder(String documentPath, EncoderOptions sink, String folder, String folderAlias, String missingFolderMessage) {
        this.documentPath = documentPath;
        this.sink = sink;
        this.folder = folder;
        this.folderAlias = folderAlias;
        this.missingFolderMessage = missingFolderMessage;
    }

    EncoderOptions getSink() {
        return this.sink;
    }

    /** The folder the files are written to. */
    String getFolder() {
        // The options' folder wins, then the HTML file's folder. A path with no directory part
        // gives "". Null comes only with neither.
        if (this.folder != null && !this.folder.isEmpty()) {
            return this.folder;
        }
        if (this.documentPath != null && !this.documentPath.isEmpty()) {
            String directory = PathUtil.getDirectoryName(this.documentPath);
            return directory != null ? directory : "";
        }
        return null;
    }

    /** The path a resource of this name is written to (and named by in the HTML). */
    String toPath(String name) {
        // Resources handed to the sink keep their bare name and need no folder, so this path never
        // throws.
        if (this.sink != null) {
            return name;
        }
        String directory = getFolder();
        if (directory == null) {
            throw new IllegalStateException(this.missingFolderMessage);
        }
        // An empty folder means the resource sits next to the HTML file under its name alone.
        return directory.isEmpty() ? name : PathUtil.combine(directory, name);
    }

    /** How the HTML refers to a resource of this name: under the folder alias when the options give one. */
    String toUri(String name) {
        if (this.folderAlias != null && !this.folderAlias.isEmpty()) {
            // Exactly one slash joins alias and name: "res" and "res/" both give "res/a.png".
            return this.folderAlias.endsWith("/") ? this.folderAlias + name : this.folderAlias + "/" + name;
        }
        return toPath(name);
    }

    /**
     * The written path as the HTML names it: under the folder alias when the options give one, by
     * its file name when it was written next to the HTML file, else as written, with forward slashes
     * and spaces escaped; a data URI stays as it is.
     */
    String normalize(String path) {
        if (path == null || path.startsWith("data:")) {
            return path;
        }
        String uri = path;
        if (this.folderAlias != null && !this.folderAlias.isEmpty()) {
            // With an alias only the file name is kept: "out/img/a b.png" under alias "res" gives
            // "res/a%20b.png".
            uri = toUri(new File(path).getName());
        } else if ((this.folder == null || this.folder.isEmpty()) && getFolder() != null && !getFolder().isEmpty()
                && path.startsWith(getFolder())) {
            // Written next to the HTML file (no images folder given): named relative to it.
            uri = path.substring(getFolder().length()).replaceFirst("^[\\\\/]", "");
        }
        // Backslashes become forward slashes and only spaces are escaped; other characters stay as
        // they are.
        return uri.replace('\\', '/').replace(" ", "%20");
    }

    /** Makes sure the folder exists before a file is written. */
    void prepareOutput() {
        String directory = getFolder();
        if (directory != null && !directory.isEmpty()) {
            // mkdirs also makes missing parent folders and does nothing when the folder already
            // exists.
            new File(directory).mkdirs();
        }
    }

    /** The start of the resource file names: the HTML file's name without extension. */
    String defaultName() {
        if (this.documentPath == null || this.documentPath.isEmpty()) {
            // A save with no document path (to a stream) names its resources from "document".
            return "document";
        }
        return PathUtil.getFileNameWithoutExtension(this.documentPath);
    }
}
