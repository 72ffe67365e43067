package com.calnodor.layout;

import app.stream.Strings;
import java.util.ArrayList;
import java.util.List;

/**
 * The entries of an index, as a tree: the XE fields of a document (or of a bookmark's range) taken
 * by their text, a colon starting a subentry ("Fruit:Apple"). Each entry keeps its label, its
 * subentries sorted by label (letter case ignored) and the references of the XE fields that name
 * it: page references and cross references (\t).
 */
class IndexEntryNode {
    private final String label;
    private IndexField2 source;
    private final ArrayList<IndexEntryNode> children = new ArrayList<IndexEntryNode>();
    private final ArrayList<RangeIndex> references = new ArrayList<RangeIndex>();

    private IndexEntryNode(String label) {
        this.label = label;
    }

    static IndexEntryNode collect(IndexArguments args, ElementCollection range) throws Exception {
        IndexEntryNode root = new IndexEntryNode("");
        for (Object node : range) {
            if (node instanceof FieldBegin) {
                root.add(args, ((FieldBegin) node).getField());
            }
        }
        return root;
    }

    static IndexEntryNode collect(IndexArguments args, Document2 document) throws Exception {
        IndexEntryNode root = new IndexEntryNode("");
        for (ContentBlock field : new NodeIterable<ContentBlock>(document, 5, true)) {
            root.add(args, field);
        }
        return root;
    }

    private void add(IndexArguments args, ContentBlock field) throws Exception {
        if (!(field instanceof IndexField2)) {
            return;
        }
        IndexField2 entry = (IndexField2) field;
        if (!entry.isIndexEntry()) {
            return;
        }
        String type = entry.getSeparatorName();
        if (!args.getEntryType().equalsIgnoreCase(type == null || type.isEmpty() ? "I" : type)) {
            return;
        }
        String text = entry.getBookmarkArg();
        int letter = Strings.indexOfFirstLetter(text);
        if (letter >= 0 && !args.acceptsLetter(text.charAt(letter))) {
            return;
        }
        IndexEntryNode node = this;
        for (String part : text.split(":")) {
            String name = part.trim();
            if (name.isEmpty()) {
                continue;
            }
            node = node.child(name, entry);
        }
        if (node != this) {
            node.references.add(RangeIndex.create(entry, null));
        }
    }

    private IndexEntryNode child(String name, IndexField2 entry) {
        int i = 0;
        for (; i < this.children.size(); i++) {
            int c = this.children.get(i).label.compareToIgnoreCase(name);
            if (c == 0) {
                return this.children.get(i);
            }
            if (c > 0) {
                break;
            }
        }
        IndexEntryNode node = new IndexEntryNode(name);
        node.source = entry;
        this.children.add(i, node);
        return node;
    }

    boolean hasEntries() {
        return !this.children.isEmpty();
    }

    int getCount() {
        return this.children.size();
    }

    String getLabel(int index) {
        return this.children.get(index).label;
    }

    IndexEntryNode getChild(int index) {
        return this.children.get(index);
    }

    boolean hasReferences() {
        return !this.references.isEmpty();
    }

    List<RangeIndex> getReferences() {
        return this.references;
    }

    boolean hasCrossReferences() throws Exception {
        for (RangeIndex r : this.references) {
            if (r.getEntry().isCrossReference()) {
                return true;
            }
        }
        return false;
    }

    /** The label as a run formatted as the first XE field that named the entry. */
    ElementCollection getLabelRange() throws Exception {
        FieldBegin start = this.source.getFieldStart();
        ElementNode holder = new ElementNode(start.getDocument());
        NoteRef run = new NoteRef(start.getDocument(), this.label, start.getProperties().deepClone());
        holder.appendChild(run);
        return new ElementCollection(run, true, run, true);
    }
}
