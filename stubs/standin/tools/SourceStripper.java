/*
 * Stand-in for the outside source-stripping program (not available here). It walks the MOBI's PDB
 * record list for the record of the embedded source archive (it begins with "SRCS"; the archive, a
 * ZIP, follows a 16-byte header) and writes the archive as <book name>.zip into the output
 * directory, beside a copy of the MOBI, which keeps its records unchanged. A MOBI without such a
 * record ends with exit code 1 and a message.
 * Usage: SourceStripper <mobi> <output dir>
 */
package standin.tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import com.amazon.pdb.stream.PdbFactory;
import com.amazon.pdb.stream.PdbSource;

public final class SourceStripper {

    private static final byte[] SOURCE_RECORD = "SRCS".getBytes(StandardCharsets.US_ASCII);

    private static final int SOURCE_HEADER_LENGTH = 16;

    private SourceStripper() {
    }

    public static void main(String[] args) throws Exception {
        File input = new File(args[0]);
        PdbSource pdb = new PdbFactory().open(input.getPath());
        try {
            for (int i = 0; i < pdb.getRecordCount(); i++) {
                byte[] record = pdb.getRecord(i);
                if (record != null && record.length >= SOURCE_HEADER_LENGTH
                        && Arrays.equals(Arrays.copyOf(record, SOURCE_RECORD.length), SOURCE_RECORD)) {
                    File archive = new File(args[1], FilenameUtils.getBaseName(input.getName()) + ".zip");
                    Files.write(archive.toPath(), Arrays.copyOfRange(record, SOURCE_HEADER_LENGTH, record.length));
                    FileUtils.copyFile(input, new File(args[1], input.getName()));
                    System.out.println("Source stripper stand-in: wrote the source archive of record " + i + " to "
                            + archive);
                    return;
                }
            }
        } finally {
            pdb.close();
        }
        System.err.println("No source archive (SRCS record) in " + input);
        System.exit(1);
    }
}
