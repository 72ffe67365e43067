/*
 * Stand-in for the outside source-stripping program (not available here). It does not strip the
 * embedded source out of the MOBI: it copies the book into the output directory and says so.
 * Usage: SourceStripper <mobi> <output dir>
 */
package standin.tools;

import java.io.File;

import org.apache.commons.io.FileUtils;

public final class SourceStripper {

    private SourceStripper() {
    }

    public static void main(String[] args) throws Exception {
        File input = new File(args[0]);
        File output = new File(args[1], input.getName());
        FileUtils.copyFile(input, output);
        System.out.println("Source stripper stand-in: copied " + input + " to " + output + " unchanged");
    }
}
