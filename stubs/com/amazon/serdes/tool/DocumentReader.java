// Stand-in for the maker's serdes tool (not in the tree): reads an input shred into a graphic node
// of the registry's book. The shred format is not in the tree, so this plain stand-in only reads the
// file (a missing or unreadable file fails as the tool would) and gives a graphic without shapes.
package com.amazon.serdes.tool;

import com.amazon.B.d.e.model.GraphicElement;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.ebook.document.VisitorRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DocumentReader {
    private final String inputShred;
    private final VisitorRegistry registry;

    public DocumentReader(String inputShred, VisitorRegistry registry) {
        this.inputShred = inputShred;
        this.registry = registry;
    }

    public GraphicNode read() throws IOException {
        Files.readAllBytes(Paths.get(inputShred));
        return new GraphicElement();
    }
}
