// Stand-in for the maker's SDL (schema definition) library: a package of schema types read from one SDL file; types are looked up by name in it
package com.amazon.kfx.packages;

import com.amazon.schema.SchemaNode;
import com.amazon.schema.SchemaParent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdlPackage implements SchemaParent {
    private final String name;
    private final int major;
    private final int minor;
    private final File file;
    private final Map<String, SchemaNode> nodes = new LinkedHashMap<>();

    public SdlPackage(String name, int major, int minor, File file) {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public File getFile() {
        return file;
    }

    @Override
    public SchemaNode findNode(String nodeName) {
        return nodes.get(nodeName);
    }

    @Override
    public void addNode(SchemaNode node) {
        nodes.put(node.getName().getText(), node);
    }

    @Override
    public String toString() {
        return name + " " + major + "." + minor;
    }
}
