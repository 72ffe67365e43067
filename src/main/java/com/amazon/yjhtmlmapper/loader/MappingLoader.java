/*
 * Reads a semicolon-delimited mapping text file from a fixed relative path, turns each non-comment
 * line into a record through calls on the ion object, and prints the accumulated output. The
 * constructor opens the file, and run then pulls entries through readEntry until it returns null,
 * which also closes the reader. readEntry fills named fields via addField, which skips blank
 * values. For lines whose first field is non-blank, it also parses the section after "___" into a
 * style list via addCssStyles.
 */
package com.amazon.yjhtmlmapper.loader;

import com.amazon.y.B;
import com.amazon.y.C;
import com.amazon.y.E;
import com.amazon.y.g.c_2;
import com.amazon.y.n;
import com.amazon.y.s;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * Class to load a html style mappings file and print its entries as structured records.
 */
public class MappingLoader {

    private BufferedReader reader;
    /**
     * Resolved against the process working directory, not the class location.
     */
    private static final String MAPPING_FILE = "./data/yjhtml_mapping.txt";

    public static void main(final String[] args) throws IOException {
        new MappingLoader().run();
    }

    public MappingLoader() throws IOException {
        final File file = new File(MAPPING_FILE);
        // A missing path or a directory both end construction with FileNotFoundException before
        // any reading.
        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException(MAPPING_FILE + " is not found");
        }
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    }

    private void run() throws IOException {
        final E ion = c_2.a().i();
        final n output = ion.f();
        C record;
        // readEntry closes the reader when it returns null, so this loop must run to the end only
        // once.
        while((record = readEntry(ion)) != null) {
            output.b(record);
        }
        System.out.println(output.B());
    }

    // Read in a single mapping entry
    private C readEntry(final E ion) throws IOException {
        String line = null;
        for (;;) {
            line = reader.readLine();
            if (line == null) {
                reader.close();
                return null;
            }
            if (line.startsWith("#")) {  // ignore comments
                continue;
            }
            break;
        }
        final C record = ion.u();
        record.a("com.amazon.yj.style.map.entry@1.0");
        // String.split drops trailing empty strings, so a line with empty trailing fields or fewer
        // than ten fields makes the indexing below throw ArrayIndexOutOfBoundsException.
        final String[] entry = line.split(";");
        final String html_tag = entry[0];
        addField(record, "html_tag", ion.e(html_tag));
        addField(record, "html_attribute", ion.e(entry[1]));
        addField(record, "html_attribute_value", ion.e(entry[2]));
        addField(record, "html_attribute_value_unit", ion.e(entry[3]));
        addField(record, "yj_property", ion.e(entry[4]));
        // Column six feeds yj_value and column five feeds yj_value_type, so the file order differs
        // from the field order here.
        addField(record, "yj_value", ion.e(entry[6]));
        addField(record, "yj_value_type", ion.e(entry[5]));
        addField(record, "yj_unit", ion.e(entry[7]));
        addField(record, "conversion_factor", ion.e(entry[8]));
        addField(record, "converter_classname", ion.e(entry[9]));
        if (!html_tag.trim().isEmpty()) {
            // A non-blank tag requires a "___" marker in the line, else index 1 throws; for a
            // section "a,b;1,2;block", names are [a,b], values [1,2] and display is "block".
            final String[] all_css = line.split("___")[1].split(";");
            if (all_css.length == 3) {  // make sure we have all the parts
                final String[] names = (all_css[0].split(","));
                final String[] values = (all_css[1].split(","));
                addCssStyles(ion, record, "css_styles", names, values);
                addField(record, "display", ion.e(all_css[2]));
            }
        }
        return record;
    }

    private void addField(final C parent, final String fieldName, final B fieldValue) {
        // StringUtils.isBlank treats null, empty and whitespace-only strings alike, so such
        // columns leave no field in the record.
        if (!StringUtils.isBlank(fieldValue.a())) {
            parent.b(fieldName, fieldValue);
        }
    }

    private void addCssStyles(final E ion, final C parent, final String fieldName, final String[] names, final String[] values) {
        final s cssStyles = ion.o();
        // Loops over names and indexes values in parallel, so fewer values than names throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            final C rec = ion.u();
            rec.b("style_name", ion.e(names[i]));
            rec.b("style_value", ion.e(values[i]));
            cssStyles.b(rec);
        }
        if (values.length > 0) {
            parent.b(fieldName, cssStyles);
        }
    }
}
