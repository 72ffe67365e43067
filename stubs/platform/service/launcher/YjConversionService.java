/*
 * Stand-in for the YJ conversion service (an outside engine, not rebuilt here). It does not make
 * real YJ content: it packs the processed book into the KDF output folder, tells from the OPF
 * whether the book is reflowable, writes the count metrics the converter reads
 * (<work>/conv_tmp/temp/metrics.json) and reports what it did in the returned lines.
 */
package platform.service.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

public class YjConversionService {

    private static final Pattern FIXED_LAYOUT = Pattern.compile("rendition:layout\"?[^>]*>\\s*pre-paginated|fixed-layout\"?[^>]*true");

    private final String serviceId;
    private final List<String> arguments;

    YjConversionService(String serviceId, List<String> arguments) {
        this.serviceId = serviceId;
        this.arguments = arguments;
    }

    public List<String> getArguments() {
        return arguments;
    }

    /**
     * Converts the book into kdfDir/book.kdf and writes workDir/conv_tmp/temp/metrics.json.
     * Returns the report lines.
     */
    public List<String> convert(File book, File kdfDir, File workDir) throws IOException {
        List<String> report = new ArrayList<>();
        report.add(serviceId + ": converting " + book.getAbsolutePath());
        FileUtils.forceMkdir(kdfDir);
        File kdf = new File(kdfDir, "book.kdf");
        FileUtils.copyFile(book, kdf);
        boolean reflow = !FIXED_LAYOUT.matcher(readPackage(book)).find();
        File metrics = new File(workDir, "conv_tmp" + File.separator + "temp" + File.separator + "metrics.json");
        FileUtils.writeStringToFile(metrics, "{\"countMetrics\":{\"Html2YJSh.IsReflowBook\":\""
                + (reflow ? "1.0" : "0.0") + "\"}}", StandardCharsets.UTF_8);
        report.add(serviceId + ": wrote " + kdf.getAbsolutePath() + " (" + kdf.length() + " bytes), reflowable="
                + reflow);
        return report;
    }

    /** The OPF text of a zipped book, or the file's own text. */
    private static String readPackage(File book) throws IOException {
        try (ZipFile zip = new ZipFile(book)) {
            StringBuilder opf = new StringBuilder();
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                if (e.getName().endsWith(".opf")) {
                    opf.append(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            return opf.toString();
        } catch (java.util.zip.ZipException notZip) {
            return FileUtils.readFileToString(book, StandardCharsets.UTF_8);
        }
    }
}
