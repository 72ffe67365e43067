/*
 * Fills a structured document tag (Section2) with content. insertSdtContent picks the content
 * source: the first body node of a building block, a checked or unchecked symbol character, or a
 * placeholder picture loaded from a bundled resource document. insertNode is the shared path: a
 * whole document goes through a DocumentBuilder at a temporary markup node, while a single node is
 * routed by the SDT's level to the inline, block, row or cell inserter. Inline text ends up
 * directly in the SDT; block, row and cell text goes into the first ElementNode of type 8, which
 * is created when missing.
 */
package com.calnodor.layout;

import app.stream.Environment;
import app.stream.MessageFormat;
import app.stream.ResourceStream;
import app.stream.Strings;

/**
 * Provides capabilities for inserting SDTs to a document.
 */
class SdtInserter {
    /**
     * The common entry point for SDT content inserting.
     */
    static void insertSdtContent(Section2 sdt) throws Exception {
        // A building block overrides the SDT type: its content is inserted and the type switch is
        // skipped.
        if (sdt.getBuildingBlock() != null) {
            insertTemplateContent(sdt);
            return;
        }

        switch (sdt.getType()) {
            case 13: {
                insertSymbolContent(sdt);
                break;
            }

            case 10: {
                insertEmptyInline(sdt);
                break;
            }

            default:
                // Only types 13 and 10 have default content; any other type without a building
                // block throws.
                throw new IllegalStateException("Unknown sdt type. Please report exception.");
        }
    }

    /**
     * Low level algorithm for inserting a node into a document.
     */
    static void insertNode(Section2 sdt, ContainerNode node,
                           boolean removeOldContent) throws Exception {
        // A whole document is inserted through a document builder.
        if (node.getNodeType() == 1) {
            // The old children are cleared first, so the temporary markup node appended next is
            // the only child and the builder starts inside an empty SDT.
            sdt.getChildNodes().clear();
            ContainerNode insertionPoint = createMarkupNode(sdt);
            DocumentBuilder builder = new DocumentBuilder(sdt.getMainDocument());
            builder.moveToNode(insertionPoint);
            new DocumentInserter(builder).insertContent((Document2) node, 0, 0);

            // At block level the last child of the SDT is removed instead.
            if (sdt.getLevel() == 2)
                insertionPoint = sdt.getLastChild();

            insertionPoint.remove();
        } else {
            // A type 21 node receives a deep clone of the SDT's content element properties, except
            // in a type 13 SDT, where insertSymbolContent sets the properties itself.
            if (node.getNodeType() == 21 && sdt.getType() != 13)
                ((NoteRef) node).setProperties(sdt.getContentElements().deepClone());

            // With removeOldContent, every node of the same type as the new one is removed from
            // the SDT first; passing false appends beside earlier content, which repeated rows
            // rely on.
            if (removeOldContent)
                sdt.listNodes(node.getNodeType(), true).clear();

            // Levels 2 to 4 import the node into the SDT's document here; level 1 imports inside
            // insertInlineNode, which uses a different import depth for each node kind.
            switch (sdt.getLevel()) {
                case 1:
                    insertInlineNode(sdt, node);
                    break;

                case 2:
                    insertBlockNode(sdt, sdt.getDocument().importNode(node, true));
                    break;

                case 3:
                    insertRowCellNode(sdt, sdt.getDocument().importNode(node, true), true);
                    break;

                case 4:
                    insertRowCellNode(sdt, sdt.getDocument().importNode(node, true), false);
                    break;

                default:
                    throw new IllegalStateException("Unknown markup level.");
            }
        }
    }

    /**
     * Inserts symbol content into an SDT.
     */
    static void insertSymbolContent(Section2 sdt) throws Exception {
        // Fills the SDT with the character for its current checked state, supplying a default
        // symbol for each one whose font is empty.
        Flag symbol = (Flag) sdt.getSdtType();

        if (!Strings.hasText(symbol.getCheckedSymbol().getFont()))
            symbol.setCheckedSymbol(DefaultSymbols.CHECKED);

        if (!Strings.hasText(symbol.getUncheckedSymbol().getFont()))
            symbol.setUncheckedSymbol(DefaultSymbols.UNCHECKED);

        NoteRef nodeToInsert = (NoteRef) sdt.findChild(
                21, 0, true);

        // The symbol's char code is cast to char, so the text is a single UTF-16 unit.
        int elementCode = symbol.isChecked() ? symbol.getCheckedSymbol().getCharCode()
                : symbol.getUncheckedSymbol().getCharCode();
        String text = Character.toString((char) elementCode);
        // An existing type 21 descendant is reused and only its text changes; otherwise a new one
        // is created with a fixed font name and hint 1, then inserted with old content removed.
        if (nodeToInsert != null) {
            nodeToInsert.setText(text);
        } else {
            nodeToInsert = new NoteRef(
                    sdt.getDocument(), text);
            ParagraphProperties textProperties = nodeToInsert.getProperties();
            textProperties.setFontName("MS Gothic");
            textProperties.setHint(1);
            SdtInserter.insertNode(sdt, nodeToInsert, true);
        }
    }

    /**
     * Creates a new markup node and appends it to the SDT.
     *
     * @return The inserted node.
     */
    private static ContainerNode createMarkupNode(Section2 sdt) {
        DocumentBase doc = sdt.getDocument();
        ContainerNode result;
        // Only inline (1) and block (2) levels can host a whole-document insertion; row and cell
        // levels throw here.
        switch (sdt.getLevel()) {
            case 1:
                result = new NoteRef(doc);
                break;
            case 2:
                result = new ElementNode(doc);
                break;
            default:
                throw new IllegalStateException("Unknown markup level.");
        }

        sdt.appendChild(result);
        return result;
    }

    private static void insertTemplateContent(Section2 sdt)
            throws Exception {
        // Only the first node of the building block's body is inserted.
        ContainerNode tmpl = sdt.getBuildingBlock().getContent().getBody().getFirstChild();
        insertNode(sdt, tmpl, true);
    }

    private static void insertEmptyInline(Section2 sdt) throws Exception {
        // The placeholder picture comes from a separate template document, so it is imported into
        // the SDT's document and wrapped in a new ElementNode before insertion.
        ElementNode para = new ElementNode(sdt.getDocument());
        para.appendChild(sdt.getDocument().importNode(
                loadPlaceholderImage(), true));
        insertNode(sdt, para, true);
    }

    /**
     * Inserts a node into the SDT.
     */
    private static void insertInlineNode(Section2 sdt,
                                         ContainerNode node) throws Exception {
        DocumentBase doc = sdt.getDocument();

        // Nodes accepted by isCharFieldBegin are treated as containers: the children of the
        // imported copy are moved one by one into the SDT, and the loop ends once the moves have
        // emptied the copy.
        if (NodeUtil3.isCharFieldBegin(node)) {
            NodeList2 groupNode = (NodeList2) node;
            // All children of a composite node are imported with their content.
            NodeList2 importedGroup = (NodeList2) doc.importNode(groupNode, true);
            while (importedGroup.getFirstChild() != null) {
                sdt.appendChild(importedGroup.getFirstChild());
            }
        } else if (NodeUtil3.isTextNode(node)) {
            // Text nodes are imported without their children.
            sdt.appendChild(doc.importNode(node, false));
        } else {
            throw new IllegalStateException(
                    "Can not insert such node at Inline level.");
        }
    }

    private static void insertBlockNode(Section2 sdt,
                                        ContainerNode node) {
        // insertNode has already imported the node; isCharFieldBegin nodes go straight into the
        // SDT and text nodes into its first ElementNode.
        if (NodeUtil3.isCharFieldBegin(node)) {
            sdt.appendChild(node);
        } else if (NodeUtil3.isTextNode(node)) {
            appendInlineToCell(node, sdt);
        } else {
            throw new IllegalStateException(
                    "Can not insert such node at Block level.");
        }
    }

    /**
     * Inserts a node at row or cell level into the specified SDT.
     */
    private static void insertRowCellNode(Section2 sdt, ContainerNode node, boolean isRow) {
        // A row-level SDT takes field-separator nodes as they are, and a cell-level SDT takes
        // field-end nodes as they are.
        if ((isRow && NodeUtil3.isFieldSeparator(node)) || (!isRow && NodeUtil3.isFieldEnd(node))) {
            sdt.appendChild(node);
            return;
        }

        if (NodeUtil3.isCharFieldBegin(node)) {
            // Other isCharFieldBegin nodes get a fresh FieldNode (row level) or TableCell (cell
            // level), appended to the SDT, as their container.
            NodeList2 newRowOrCell = isRow ? new FieldNode(sdt.getDocument()) : new TableCell(sdt.getDocument());
            sdt.appendChild(newRowOrCell);

            // At row level the node is wrapped in an additional cell.
            if (isRow && !NodeUtil3.isFieldEnd(node)) {
                TableCell cell = new TableCell(sdt.getDocument());
                newRowOrCell.appendChild(cell);
                newRowOrCell = cell;
            }

            newRowOrCell.appendChild(node);
            return;
        }

        // Remaining text nodes join the first ElementNode; anything else throws with the level
        // name in the message.
        if (NodeUtil3.isTextNode(node))
            appendInlineToCell(node, sdt);
        else
            throw new IllegalStateException(
                    MessageFormat.format(
                            "Can not insert such node at {0} level",
                            new Object[]{isRow ? "Row" : "Cell"}));
    }

    /**
     * Appends the specified inline content node to existing paragraph or creates a new one if necessary.
     */
    private static void appendInlineToCell(ContainerNode node,
                                           Section2 insertAt) {
        // Rejects isCharFieldBegin nodes, then appends to the first type 8 descendant, creating
        // and appending a new ElementNode when there is none, so repeated calls share one
        // paragraph.
        if (NodeUtil3.isCharFieldBegin(node))
            throw new IllegalArgumentException(
                    "Only inline content nodes is expected.");

        ElementNode para = (ElementNode) insertAt.findChild(
                8, 0, true);

        if (para == null) {
            para = new ElementNode(insertAt.getDocument());
            insertAt.appendChild(para);
        }

        para.appendChild(node);
    }

    private static AutoShape loadPlaceholderImage() throws Exception {
        final String placeholderName = "Aspose.Words.Resources.SdtImageDefaultContent.docx";
        ResourceStream sourceStream = Environment
                .openResource(placeholderName);
        // The stream is closed even if loading the template throws; the returned shape still
        // belongs to the template document, and the caller imports it.
        try {
            Document2 template = new Document2(sourceStream);
            return (AutoShape) template.findChild(18,
                    0, true);
        } finally {
            if (sourceStream != null)
                sourceStream.close();
        }
    }
}
