// Stand-in for the maker's serdes tool (not in the tree): serializes a book registry to a file. The
// container format is the tool's own; this plain stand-in writes one text line per root (its type
// and shape count) and the relation spec's enforced flag.
package com.amazon.serdes.kcf.ser.document;

import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.conversion.ConversionException;
import com.amazon.data.model.RelationSpec;
import com.amazon.ebook.document.VisitorRegistry;
import com.amazon.serdes.kcf.common.registry.RegistryManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DocumentSerializer {

    public void serialize(VisitorRegistry registry, String outputFile, RelationSpec spec)
            throws IOException, ConversionException {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(outputFile), StandardCharsets.UTF_8))) {
            out.println("enforced " + spec.getEnforced());
            for (GraphicNode root : RegistryManager.forRegistry(registry).getRoots()) {
                out.println("root " + root.getClass().getSimpleName() + " shapes " + root.getShapes().size());
            }
        }
    }
}
