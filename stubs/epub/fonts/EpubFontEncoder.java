/*
 * Stand-in for the outside font-encoding program (a native tool under its bin directory, not
 * available here). It changes no fonts and reports OK_NO_CHANGE, so callers keep the original OPF.
 */
package epub.fonts;

import java.io.File;
import java.util.List;
import java.util.Map;

public class EpubFontEncoder {

    public enum Status {
        OK_FONTS_UPDATED, OK_NO_CHANGE, FAILED
    }

    private final File binDir;
    private final File tempDir;
    private Map<String, String> environment;

    public EpubFontEncoder(File binDir, File tempDir) {
        this.binDir = binDir;
        this.tempDir = tempDir;
    }

    public void setEnvironment(Map<String, String> environment) {
        this.environment = environment;
    }

    public Status encode(File input, File output, boolean removeUnused, List<String> removedFonts) {
        if (!input.isFile()) {
            return Status.FAILED;
        }
        return Status.OK_NO_CHANGE;
    }
}
