package common;

/** Resolves linked file names against the document's own file. */
public final class Links {
    private Links() {
    }

    /** A relative link taken from the document's folder; an absolute link or URI, or a document without a file, keeps the link. */
    public static String resolve(String documentFile, String link) {
        if (link == null || link.isEmpty() || documentFile == null || documentFile.isEmpty() || PathUtil.isUri(link) || PathUtil.isAbsolute(link)) {
            return link;
        }
        return PathUtil.combine(app.stream.PathUtil.getDirectoryName(documentFile), link);
    }
}
