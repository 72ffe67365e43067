/*
 * Stand-in for the outside MOBI generator (not available here). It makes no MOBI: it copies the
 * book to the output path and writes a log in the generator's line format, with one warning that
 * says so. Like the generator it exits with 1 when it built the output with warnings, 2 when it
 * could not build it.
 * Usage: MobiGenerator <book> <output mobi> <log>
 */
package standin.tools;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public final class MobiGenerator {

    private MobiGenerator() {
    }

    public static void main(String[] args) throws Exception {
        File input = new File(args[0]);
        File output = new File(args[1]);
        File log = new File(args[2]);
        if (!input.isFile()) {
            FileUtils.writeStringToFile(log, "Error(standin):E0001: Input not found: " + input + "\n", StandardCharsets.UTF_8);
            System.exit(2);
        }
        FileUtils.copyFile(input, output);
        FileUtils.writeStringToFile(log, "Info(standin):I0001: Reading " + input + "\n"
                + "Warning(standin):W0001: Stand-in MOBI generator: " + output.getName()
                + " is a copy of the input, not a MOBI book\n", StandardCharsets.UTF_8);
        System.exit(1);
    }
}
