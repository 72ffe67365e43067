/*
 * Reads a glossary document part into the model: buildContent walks the children of
 * glossaryDocument, the docParts list hands each docPart to ensureNumberingLevels, and that method
 * pushes a new NamedStyle as currentDocPart, fills it from the docPartPr children and parses each
 * docPartBody into the section given to the constructor. Element names are matched by their
 * position in ELEMENT_NAMES, so every case number depends on that table's order. The property
 * readers all write into currentDocPart and are reached only from inside a docPart.
 */
package com.calnodor.layout;

import app.stream.GuidValue;
import app.stream.PackagePart;
import app.stream.NameTable;
import app.stream.OpcPackage;

class GlossaryParser extends XmlReader {
    /**
     * Section passed to the constructor; it owns each new NamedStyle and is the section every
     * docPartBody is parsed into.
     */
    private Section reader2;
    /**
     * The docPart being read; replaced at the start of each docPart, and every docPartPr reader
     * writes to it.
     */
    private NamedStyle currentDocPart;
    private Section targetSection;
    /**
     * Case labels below are positions in this list, e.g. docPart is 2, name is 9 and type is 17;
     * inserting or reordering a name shifts every later case.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("background", "docParts", "docPart", "docPartPr", "docPartBody", "behaviors", "category", "description", "guid", "name", "style", "types", "behavior", "gallery", "decorated", "val", "all", "type");

    GlossaryParser(OpcPackage stream, PackagePart input, Section section, ParseSettings settings, ParseListener listener) throws Exception {
        super(stream, input, section, settings, listener);
        this.reader2 = section;
    }

    /**
     * Returns false for every glossary part, overriding the base reader.
     */
    @Override
    boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected void buildContent() throws Exception {
        // Each pass handles one child of glossaryDocument: background goes to GlossaryHandler,
        // docParts to linkNumbering, and anything else is skipped whole.
        while (getReader().isElement("glossaryDocument")) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 0:
                    GlossaryHandler.parse(this);
                    break;
                case 1:
                    linkNumbering();
                    break;
                default:
                    getReader().skip();
                    break;
            }
        }
    }

    private void linkNumbering() throws Exception {
        // Only docPart children (index 2) start a new entry; other children of docParts are
        // skipped.
        while (getReader().isElement("docParts")) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 2:
                    ensureNumberingLevels();
                    break;
                default:
                    getReader().skip();
                    break;
            }
        }
    }

    private void ensureNumberingLevels() throws Exception {
        // A fresh NamedStyle per docPart, pushed as a node before any of its children are read.
        currentDocPart = new NamedStyle(reader2);
        pushNode(currentDocPart);
        while (getReader().isElement("docPart")) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 3:
                    insertAltChunks();
                    break;
                case 4:
                    // The target is reset to the constructor's section before each body, so every
                    // docPartBody goes into that same section and is followed by a section end.
                    setTargetSection(reader2);
                    parseBody();
                    break;
                default:
                    getReader().skip();
                    break;
            }
        }
        // Closes the node pushed above once all children of this docPart are consumed; the push
        // and close must stay paired.
        closeNode(30);
    }

    /** The document part (Section) the next docPartBody is read into. */
    private void setTargetSection(Section section) {
        targetSection = section;
    }

    /** Reads a docPartBody as a section of its own inside the current docPart. */
    private void parseBody() throws Exception {
        parseDocument(targetSection);
        addSectionEnd();
    }

    private void insertAltChunks() {
        while (getReader().isElement("docPartPr")) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 5:
                    expandAllTables();
                    break;
                case 6:
                    parseCategory();
                    break;
                case 7:
                    currentDocPart.setDescription(getReader().readString());
                    break;
                case 8:
                    // The guid text is parsed into a GuidValue before it is stored.
                    currentDocPart.setGuid(GuidValue.parse(getReader().readString()));
                    break;
                case 9:
                    parseFlags();
                    break;
                case 10:
                    currentDocPart.setStyle(getReader().readString());
                    break;
                case 11:
                    parseTypes();
                    break;
                default:
                    getReader().skip();
                    break;
            }
        }
    }

    private void expandAllTables() {
        while (getReader().isElement("behaviors")) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 12:
                    currentDocPart.setOrder(ValueMapper.toOrder(getReader().readString()));
                    break;
                default:
                    getReader().skip();
                    break;
            }
        }
    }

    private void parseCategory() {
        // Within category, name (index 9) goes through setCategoryIfValid and gallery (index 13)
        // is mapped to a style type; the same index 9 means the docPart's own name in
        // insertAltChunks.
        while (getReader().isElement("category")) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 9:
                    currentDocPart.setCategoryIfValid(getReader().readString());
                    break;
                case 13:
                    currentDocPart.setType(ValueMapper.toStyleType(getReader().readString()));
                    break;
                default:
                    getReader().skip();
                    break;
            }
        }
    }

    private void parseFlags() {
        // Reads the decorated and val values as hasNext reports them, with no skip; decorated sets
        // the built-in flag and val sets an integer type.
        while (getReader().hasNext()) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 14:
                    currentDocPart.setBuiltIn(getReader().readBoolean());
                    break;
                case 15:
                    currentDocPart.setType(getReader().readInt());
                    break;
                default:
                    break;
            }
        }
    }

    private void parseTypes() {
        // The all value is read first and applied last: when it is true the sort index is set to 7
        // after the type children, so it overrides whatever they set, e.g. all true plus a type
        // child still ends at 7.
        boolean flag = false;
        while (getReader().hasNext()) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 16:
                    flag = getReader().readBoolean();
                    break;
                default:
                    break;
            }
        }
        while (getReader().isElement("types")) {
            switch (ELEMENT_NAMES.indexOf(getReader().getLocalName())) {
                case 17:
                    currentDocPart.setSortIndex(ValueMapper.toSortIndex(getReader().readString()));
                    break;
                default:
                    getReader().skip();
                    break;
            }
        }
        if (flag) {
            currentDocPart.setSortIndex(7);
        }
    }
}
