/*
 * Splits a document into output parts, each with a file name, title and start and end position, by
 * visiting the whole document once from the constructor. Section starts, paragraph starts and
 * break characters in visited text open a new part according to the split-criteria bits in the
 * save options. One depth counter blocks paragraph and break-character splits inside tables,
 * shapes, footnotes and comments and outside paragraph holders. A second counter blocks every
 * split after the first inside field codes. Bookmark names are mapped to their part for findPart,
 * and the finished parts are read in order with hasNextPart and nextPart.
 */
package com.calnodor.layout;

import java.util.ArrayList;

class PartFileWriter extends Visitor {
    private Document2 ownerDocument;
    private String sourceName;
    private SaveOptions settings;
    private HtmlWriterContext layoutContext;
    private int suppressDepth;
    private int fieldCodeDepth;
    private ArrayList parts;
    private PartInfo currentPart;
    private int partIndex;
    private app.stream.StringMap nameTable;
    private boolean hasSourceName;
    private String baseTitle;
    private String baseFileName;
    private String fileExtension;
    /**
     * Matches runs of characters other than hyphen, underscore, ASCII letters, digits and space;
     * removing them turns a title into a base file name.
     */
    private static app.stream.Regex invalidCharsPattern = new app.stream.Regex("[^-_a-zA-Z0-9 ]*", 0);

    PartFileWriter(Document2 ownerDocument, String sourceName, SaveOptions settings, HtmlWriterContext layoutContext) throws Exception {
        this.ownerDocument = ownerDocument;
        this.sourceName = sourceName;
        this.settings = settings;
        this.layoutContext = layoutContext;
        parts = new ArrayList();
        nameTable = new app.stream.StringMap(false);
        // A trimmed title without text falls back to "untitled".
        baseTitle = app.stream.StringHelper.trim(this.ownerDocument.getBuiltInProperties().getTitle());
        if (!app.stream.Strings.hasText(baseTitle)) {
            baseTitle = "untitled";
        }
        hasSourceName = app.stream.Strings.hasText(this.sourceName);
        // With a source name, its base name and extension are kept. Otherwise the base name is the
        // title with disallowed characters removed, or "untitled" if nothing is left, and ".html"
        // is used whenever no extension was found.
        if (hasSourceName) {
            baseFileName = app.stream.PathUtil.getFileNameWithoutExtension(this.sourceName);
            fileExtension = app.stream.PathUtil.getExtension(this.sourceName);
        } else {
            baseFileName = invalidCharsPattern.replace(baseTitle, "");
            if (!app.stream.Strings.hasText(baseFileName)) {
                baseFileName = "untitled";
            }
        }

        if (!app.stream.Strings.hasText(fileExtension)) {
            fileExtension = ".html";
        }
        // Suppression starts at depth 1, so paragraph and break splits are blocked until a
        // paragraph holder start lowers it to 0.
        enterSuppress();
        this.ownerDocument.accept(this);
        // This is set after the walk so that the first nextPart returns part 0.
        partIndex = -1;
    }

    PartInfo nextPart() {
        int index = partIndex + 1;
        if (index < parts.size()) {
            partIndex = index;
            return (PartInfo) parts.get(index);
        }
        return null;
    }

    boolean hasNextPart() {
        return partIndex + 1 < parts.size();
    }

    PartInfo findPart(String name) {
        return (PartInfo) nameTable.get(name);
    }

    @Override
    public int visitSectionStart(ParagraphMarker section) {
        // The first section opens the first part, which gets no name suffix.
        if (section.isFirst()) {
            currentPart = new PartInfo();
            currentPart.startNode = section;
            nameNewPart(currentPart);
            app.stream.ListHelper.add(parts, currentPart);
        } else if (!isInFieldCode()) {
            // Split criteria bits: 1 = page breaks, 2 = column breaks, 4 = sections, 8 = headings.
            int flags = settings.getDocumentSplitCriteria();
            // Bit 4 splits at every section. Otherwise bit 1 splits for section start types 2, 3
            // and 4, and bit 2 for type 1. Section splits check field codes but not suppression.
            boolean startPart = (flags & 4) != 0;
            if (!startPart && ((flags & 3) != 0)) {
                int type = section.getPageSetup().getSectionStart();
                startPart = ((flags & 1) != 0 && (type == 2 || type == 4 || type == 3)
                        || (flags & 2) != 0 && (type == 1));
            }
            if (startPart) {
                ParagraphMarker startSection = section;
                startPart(startSection, 0, startSection, 0);
            }
        }
        return 0;
    }

    @Override
    public int visitParagraphStart(ElementNode element) throws Exception {
        if (!isInFieldCode() && !isSuppressed()) {
            int flags = settings.getDocumentSplitCriteria();
            // Only bits 1 and 8 matter here (mask 9). A paragraph with a page break before it, or
            // a heading within the split level whose trimmed text is not empty, starts a new part
            // at offset 0.
            if ((flags & 9) != 0) {
                ParagraphBox paragraph = element.getFormat();
                boolean startPart = ((flags & 1) != 0 && paragraph.isPageBreakBefore())
                        || ((flags & 8) != 0 && isSplitHeading(paragraph) && app.stream.StringHelper.trim(element.getText()).length() != 0);
                if (startPart) {
                    startPart(element, 0, element, 0);
                }
            }
        }
        return 0;
    }

    @Override
    public int visitNoteRef(NoteRef noteRef) {
        splitAtBreaks(noteRef);
        return 0;
    }

    @Override
    public int visitCharShape(CharShape charShape) {
        splitAtBreaks(charShape);
        return 0;
    }

    @Override
    public int visitBookmarkStart(NamedShapeOption option) {
        if (!isInFieldCode()) {
            // The bookmark maps to whichever part is current when its start is visited.
            nameTable.put(option.getName(), currentPart);
        }
        return 0;
    }

    @Override
    public int visitParagraphHolderStart(ParagraphHolder holder) {
        exitSuppress();
        return 0;
    }

    @Override
    public int visitParagraphHolderEnd(ParagraphHolder holder) {
        enterSuppress();
        return 0;
    }

    @Override
    public int visitTableStart(Table block) {
        enterSuppress();
        return 0;
    }

    @Override
    public int visitTableEnd(Table block) {
        exitSuppress();
        return 0;
    }

    @Override
    public int visitShapeStart(AutoShape shape) {
        enterSuppress();
        return 0;
    }

    @Override
    public int visitShapeEnd(AutoShape shape) {
        exitSuppress();
        return 0;
    }

    @Override
    public int visitFootnoteStart(Footnote footnote) {
        enterSuppress();
        return 0;
    }

    @Override
    public int visitFootnoteEnd(Footnote footnote) {
        exitSuppress();
        return 0;
    }

    @Override
    public int visitCommentStart(DocumentInfo info) {
        enterSuppress();
        return 0;
    }

    @Override
    public int visitCommentEnd(DocumentInfo info) {
        exitSuppress();
        return 0;
    }

    @Override
    public int visitFieldBegin(FieldBegin fieldBegin) {
        enterFieldCode();
        return 0;
    }

    @Override
    public int visitFieldResult(FieldResult fieldResult) {
        if (!layoutContext.isResultHidden(fieldResult.getFieldType())) {
            exitFieldCode();
        }
        return 0;
    }

    @Override
    public int visitLineElement(LineElement fieldEnd) {
        // A highlighted field end lowers the field-code depth only when the result is hidden,
        // since a shown result lowers it at visitFieldResult instead; any other field end lowers
        // it.
        if (fieldEnd.isHighlighted()) {
            if (layoutContext.isResultHidden(fieldEnd.getFieldType())) {
                exitFieldCode();
            }
        } else {
            exitFieldCode();
        }
        return 0;
    }

    private void splitAtBreaks(NoteBlock note) {
        if (!isInFieldCode() && !isSuppressed()) {
            int flags = settings.getDocumentSplitCriteria();
            if ((flags & 3) != 0) {
                String text = note.getText();
                int length = text.length();
                // Every character 12 (under bit 1) and every character 14 (under bit 2) in the
                // text starts a part, so one text can produce several splits.
                for (int i = 0; i < length; i++) {
                    switch (text.charAt(i)) {
                        case 12: {
                            if ((flags & 1) != 0) {
                                splitAt(note, i, length);
                            }
                            break;
                        }
                        case 14: {
                            if ((flags & 2) != 0) {
                                splitAt(note, i, length);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private boolean isSplitHeading(ParagraphBox paragraph) {
        int i = paragraph.getOutlineLevel();
        return HeadingLevels.isHeading(i) && i <= settings.getDocumentSplitHeadingLevel();
    }

    private void splitAt(ContainerNode node, int offset, int length) {
        ContainerNode target = node;
        // The new part starts just after the break character. When the break is the text's last
        // character (offset 4 of length 5 gives 5), it starts at offset 0 of the next sibling, or
        // of the nearest ancestor's next sibling when the node has none.
        int targetOffset = offset + 1;
        if (targetOffset >= length) {
            target = node.getNextSibling();
            targetOffset = 0;
            boolean needCheck = true;
            ContainerNode walker = node;
            while (needCheck && target == null) {
                if ((walker = walker.getParentNode()) != null) {
                    target = walker.getNextSibling();
                } else {
                    needCheck = false;
                }
            }
        }
        // A null target, with no following node anywhere up the tree, only closes the current
        // part.
        startPart(node, offset, target, targetOffset);
    }

    private void startPart(ContainerNode node, int offset, ContainerNode target, int targetOffset) {
        boolean canSplit = true;
        // When both this split and the current part are at offset 0, ancestors are climbed while
        // no node of a listed type precedes the path; reaching the current part's start node this
        // way cancels the split.
        if (offset == 0 && currentPart.startOffset == 0) {
            NodeList2 siblings = node.getParentNode();
            ContainerNode prev = node;
            while (siblings != null && canSplitBetween(siblings, prev)) {
                prev = siblings;
                if (siblings == currentPart.startNode) {
                    canSplit = false;
                    break;
                }
                siblings = siblings.getParentNode();
            }
        }
        if (canSplit) {
            currentPart.endNode = node;
            currentPart.endOffset = offset;
            if (target != null) {
                currentPart = new PartInfo();
                currentPart.startNode = target;
                currentPart.startOffset = targetOffset;
                nameNewPart(currentPart);
                app.stream.ListHelper.add(parts, currentPart);
            }
        }
    }

    private static boolean canSplitBetween(NodeList2 siblings, ContainerNode end) {
        boolean result = true;
        // Returns false as soon as a child before end has one of the listed node types, and true
        // if the walk reaches end first.
        for (ContainerNode node = siblings.getFirstChild(); node != end; node = node.getNextSibling()) {
            int nodeType = node.getNodeType();
            if (nodeType == 5 || nodeType == 8 || nodeType == 17
                    || nodeType == 18 || nodeType == 21 || nodeType == 26) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void nameNewPart(PartInfo part) {
        // The suffix uses the count before the part is added. For base name report and extension
        // .html, the first part is report.html and the second is report-01.html with title
        // report-01.
        String suffix = parts.size() == 0 ? "" : app.stream.StringHelper.format("-{0:D2}", new Object[]{parts.size()});
        part.fileName = baseFileName + suffix + fileExtension;
        part.title = baseTitle + suffix;
    }

    /** Field codes (between a field's start and its result, or its end) never start a part. */
    private void enterFieldCode() {
        fieldCodeDepth++;
    }

    private void exitFieldCode() {
        // Extra exits are ignored, so the depth never goes below 0.
        if (fieldCodeDepth > 0) {
            fieldCodeDepth--;
        }
    }

    private boolean isInFieldCode() {
        return fieldCodeDepth > 0;
    }

    private void enterSuppress() {
        suppressDepth++;
    }

    private void exitSuppress() {
        suppressDepth--;
    }

    private boolean isSuppressed() {
        return suppressDepth > 0;
    }
}
