package app.stream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element read from an XML data document: its name, attributes, text, the values gathered for
 * it (column name to value) and its child elements. A child marked as a table becomes a row of
 * its own table.
 */
public class Row {
    private String name;
    private String text;
    private boolean table;
    /**
     * Both maps keep insertion order, so attributes and values come back in the order they were
     * read.
     */
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<Row> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isTable() {
        return table;
    }

    public void setTable(boolean table) {
        this.table = table;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void put(String column, Object value) {
        values.put(column, value);
    }

    public void addChild(Row child) {
        children.add(child);
    }

    public List<Row> getChildren() {
        return children;
    }

    /** True when a child is a table of its own, so this row needs a key for it to refer to. */
    public boolean hasKey() {
        // Only direct children are checked; a table deeper down does not count.
        for (Row child : children) {
            if (child.isTable())
                return true;
        }
        return false;
    }

    /**
     * The element under root whose children hold this one; root itself when this is root or is
     * not found below it.
     */
    public Row getParent(Row root) {
        // Root is returned both for root itself and for a row not under it, so callers cannot tell
        // those cases apart.
        Row parent = findParent(root);
        return parent == null ? root : parent;
    }

    /**
     * Depth-first search matched by identity, not by name, so two rows of the same name are never
     * confused.
     */
    private Row findParent(Row node) {
        for (Row child : node.children) {
            if (child == this)
                return node;
            Row found = findParent(child);
            if (found != null)
                return found;
        }
        return null;
    }
}
