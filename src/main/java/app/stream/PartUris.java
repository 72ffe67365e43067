package app.stream;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Relative references between package parts. */
public final class PartUris {
    private PartUris() {
    }

    /** The reference from part "from" to part "to", e.g. /word/document.xml to /word/media/a.png gives media/a.png. */
    public static String getRelativeUri(String from, String to) {
        Path base = Paths.get(from).getParent();
        if (base == null) {
            base = Paths.get("/");
        }
        return base.relativize(Paths.get(to)).toString().replace('\\', '/');
    }
}
