package com.calnodor.layout;

import app.stream.Strings;
import app.stream.TextUtil;
import util.ObjectStack;
import util.ByteSink;
import util.ImageSource;
import util.ImageCodec;
import util.FileStreams;
import util.ImageNames;
import util.LinkText;
import util.FieldPart;
import util.FieldSplitter;
import util.ObjectUtil;
import util.Messages;
import util.CharClasses;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Adds content to a document at a cursor position.
 */

public class DocumentBuilder implements FontWriter, StylePropertyHolder, ParaPropertyHolder {
    public DocumentBuilder() throws Exception {
        setDocument(new Document2());
    }

    public DocumentBuilder(Document2 doc) throws Exception {
        setDocument(doc);
    }

    /** Moves the builder cursor to the first paragraph of the document. */
    public void moveToDocumentStart() throws Exception {
        moveToSectionIndex(0, 1, 0, 0);
    }

    /** Moves the builder cursor to the last paragraph of the document. */
    public void moveToDocumentEnd() throws Exception {
        moveToSectionIndex(-1, 1, -1, -1);
    }

    /**
     * Moves the builder cursor to the given section.
     *
     * @param sectionIndex The offset of the desired section starting from 0.
     */
    public void moveToSection(int sectionIndex) throws Exception {
        moveToSectionIndex(sectionIndex, 1, 0, 0);
    }

    /**
     * Moves the builder cursor to the header or footer of the current section.
     *
     * @param type The type of desired header/footer.
     */
    public void moveToHeaderFooter(int type) throws Exception {
        moveToSectionParagraph(getSection(), TextUtil.toStoryType(type), 0, 0);
    }

    private void moveToSectionIndex(int sectionIndex, int paragraphIndex, int paraIndex, int runIndex) throws Exception {
        // Prepare the document to be modified
        document.prepareForEditing();
        ParagraphMarker parentSection = (ParagraphMarker) document.getChild(2, sectionIndex, false);

        if (parentSection == null)
            throw new IllegalArgumentException("Parameter name: sectionIdx");

        moveToSectionParagraph(parentSection, paragraphIndex, paraIndex, runIndex);
    }

    private void moveToSectionParagraph(ParagraphMarker parentSection, int paragraphIndex, int paraIndex, int runIndex)
            throws Exception {
        parentSection.ensureMinimum();

        KeyedCompositeNode paragraph;

        if (paragraphIndex == 1)
            paragraph = parentSection.getBody();
        else {
            int headerFooterType = TextUtil.toHeaderFooterType(paragraphIndex);

            // Retrieve the existing HeaderFooter or create a new one at the
            // specified index
            paragraph = parentSection.getHeadersFooters().findSide(headerFooterType);

            if (paragraph == null)
                paragraph = (BorderSide) parentSection.appendChild(
                        new BorderSide(document, headerFooterType));

            // If the story has no paragraph then add one
            if (paragraph.getFirstParagraph() == null)
                paragraph.appendChild(new ElementNode(document));
        }

        moveToParagraphRun(paragraph, paraIndex, runIndex);
    }

    private void moveToParagraphRun(KeyedCompositeNode paragraph, int paraIndex, int runIndex) throws Exception {
        ElementNode parentRun = (ElementNode) paragraph.getChild(8, paraIndex, true);
        if (parentRun == null)
            throw new IllegalArgumentException("Parameter name: paraIdx");

        moveToRunPosition(parentRun, runIndex);
    }

    void moveToRunPosition(ElementNode parentRun, int characterPosition) throws Exception {
        if (characterPosition == 0)
            moveToNodeOrRun(parentRun, parentRun.getFirstChild());
        else if (characterPosition == -1)
            moveToNodeOrRun(parentRun, null);
    }

    /**
     * Moves the builder cursor to the specified field of the current document.
     *
     * @param fieldName The field name string of the desired field.
     * @return False - field not found.
     */
    public boolean moveToField(String fieldName) throws Exception {
        return moveToNamedField(fieldName, true, true);
    }

    /**
     * Moves the builder cursor to the specified field of the current document.
     *
     * @param fieldName    the field name string of the desired field.
     * @return             {@code True} - if cursor was moved successfully; {@code False} -
     *                     field not found.
     */
    public boolean moveToNamedField(String fieldName, boolean moveToStart, boolean matchCase)
            throws Exception {
        if (fieldName == null) throw new IllegalArgumentException("fieldName");

        ContentBlock field;
        if (resolveCurrentNode().isComposite())
            field = FieldLookup.findInDocument(this.document, fieldName);
        else
            field = FieldLookup.findFromNode(resolveCurrentNode(), fieldName);

        if (field == null) return false;

        return moveToFieldPart(field, moveToStart, matchCase);
    }

    /**
     * Moves the builder cursor within the current document to a position
     * of the specified field.
     */
    public void moveToFieldResult(ContentBlock field, boolean moveToStart)
            throws Exception {
        moveToFieldPart(field, moveToStart, false);
    }

    private boolean moveToFieldPart(ContentBlock field, boolean moveToStart, boolean matchCase)
            throws Exception {
        NoteBlock footnode = field.getFieldData().getResult().getFirstInline();

        ContainerNode parent;
        if (matchCase) {
            parent = field.getFieldSeparator();
            if (parent == null) return false;
        } else if (moveToStart) {
            parent = field.getStart().getNextSibling();
            if (parent == null) parent = field.getStart().getParentParagraph();
        } else {
            parent = field.getEnd();
        }

        moveToNode(parent);

        // Take the run formatting from the field's first inline node, if any.
        if (footnode != null) setRunProperties(footnode.getRunProperties(), true);
        return true;
    }

    /**
     * Moves the builder cursor to the specified bookmark of the current
     * document.
     *
     * @return {@code True} - if cursor was moved successfully {@code False} -
     *         bookmark not found.
     */
    public boolean moveToBookmark(String bookmarkName) throws Exception {
        return moveToNamedFieldNode(bookmarkName, true, true);
    }

    /**
     * Moves the builder cursor to the specified bookmark of the current
     * document.
     *
     * @return {@code True} - if cursor was moved successfully {@code False} -
     *         bookmark not found.
     */
    public boolean moveToNamedFieldNode(String bookmarkName, boolean addAsChildNode, boolean isBookmarkStart)
            throws Exception {
        if (bookmarkName == null) throw new IllegalArgumentException("bookmarkName");

        ContainerNode bookmarkNode = null;

        if (addAsChildNode) bookmarkNode = BookmarkFinder.findStart(this.document, bookmarkName);
        else bookmarkNode = BookmarkFinder.findEnd(this.document, bookmarkName);
        if (bookmarkNode == null) return false;

        moveToNodeOrRun(bookmarkNode.getParentParagraph(), isBookmarkStart ? bookmarkNode.getNextSibling() : bookmarkNode);
        return true;
    }

    /**
     * Moves the builder cursor to a paragraph of the current story.
     *
     * @param rowIndex      The offset of the paragraph starting from 0.
     * @param columnIndex   The character position: 0 for the start, -1 for the end.
     */
    public void moveToTableCell(int rowIndex, int columnIndex) throws Exception {
        moveToParagraphRun(getParagraph(), rowIndex, columnIndex);
    }

    /**
     * Moves the builder cursor to the specified cell of the specified table.
     *
     * @param tableIndex      The offset of the desired table starting from 0.
     * @param rowIndex        The offset of the desired row starting from 0.
     * @param columnIndex     The offset of the desired cell starting from 0.
     * @param characterIndex  0 to move to the start of the cell, -1 to move to its end.
     */
    public void moveToCellCharacter(int tableIndex, int rowIndex, int columnIndex, int characterIndex)
            throws Exception {
        if (characterIndex != 0 && characterIndex != -1)
            throw new IllegalArgumentException("Parameter name: characterIndex");

        FieldNode row = getRowAt(tableIndex, rowIndex);

        TableCell cell = (TableCell) row.getChild(7, columnIndex, false);
        if (cell == null)
            throw new IllegalArgumentException("Parameter name: columnIndex");

        cell.ensureMinimum();

        if (characterIndex == 0) moveToRunPosition(cell.getFirstParagraph(), 0);
        else if (characterIndex == -1) moveToRunPosition(cell.getLastParagraph(), -1);
    }

    void moveToNodeOrRun(ElementNode parentRun, ContainerNode node)
            throws Exception {
        if (node != null) moveToNode(node);
        else moveToNode(parentRun);
    }

    /** Sets the current builder cursor position to the specified node. */
    public void moveToNode(ContainerNode node) throws Exception {
        if (node == null) throw new IllegalArgumentException("node");

        if (node.getDocument() != getDocument())
            throw new IllegalArgumentException("The node belongs to a different document.");

        if (node.getParentNode() == null)
            throw new IllegalArgumentException("Parent cannot be null.");

        if (node.getNodeType() != 8 && !NodeUtil3.isTextNode(node))
            throw new IllegalStateException("The node must be a paragraph or an inline node.");

        setCurrentNode(node);

        // Take the run formatting from the paragraph mark, or from the
        // nearest formatted inline node.
        if (isAtParagraphNode()) moveToEndOfParagraph();
        else if (!moveToPreviousParagraph()) moveToEndOfParagraph();
    }

    // Looks for a formatted inline node backwards from the cursor, then
    // forwards, and takes its run formatting.
    private boolean moveToPreviousParagraph() throws Exception {
        ContainerNode previousPara = resolveCurrentNode();

        if (!(previousPara instanceof NoteBlock)) {
            while (previousPara != null &&
                    !(previousPara instanceof NoteBlock))

                previousPara = previousPara.getPreviousSibling();
        }

        if (previousPara == null) {
            previousPara = resolveCurrentNode();
            while (previousPara != null &&
                    !(previousPara instanceof NoteBlock))

                previousPara = previousPara.getNextSibling();
        }

        if (previousPara != null) {
            setRunProperties(((NoteBlock) previousPara).getProperties(), true);
            return true;
        }

        return false;
    }

    // Takes the run formatting from the paragraph mark of the current paragraph.
    private void moveToEndOfParagraph() throws Exception {

        setRunProperties(getCurrentRun().getParagraphProperties(), true);
    }

    /** Deletes the specified row in specified table. */
    public FieldNode deleteRow(int tableIndex, int rowIndex) throws Exception {
        FieldNode row = getRowAt(tableIndex, rowIndex);
        Table table = row.getParentTable();

        if (getTableBuilder() == null) {
            if (resolveCurrentNode().isInside(row)) {
                boolean rowIsLast = row == table.getLastRow();

                // Move the cursor out of the row that is deleted.
                if (!rowIsLast)
                    moveToCellCharacter(tableIndex, rowIndex + 1, 0, 0);
                else
                    moveToRunPosition(table.getFollowingParagraph(), 0);
            }
        } else
            throw new IllegalStateException("Cannot delete a table row while building a table.");

        row.remove();

        // If the table has no rows left then delete the table as well
        if (!table.hasChildNodes())
            table.remove();

        return row;
    }

    /**
     * Appends text at the current position.
     */
    public void writeText(String text) throws Exception {
        writeTextInternal(text, false);
    }

    /** This method has the same basic functionality as writeText, but also
     * adds a
     * paragraph break after the text. */
    public void writeLine(String text) throws Exception {
        writeTextInternal(text, true);
    }

    /** Inserts a paragraph into the document. */
    public void insertParagraph() throws Exception {
        insertParagraphNode();
    }

    /**
     * Inserts a new paragraph break at the current cursor position and returns
     * the current paragraph.
     *
     * @return the current paragraph node.
     */
    public ElementNode insertParagraphNode() throws Exception {
        ElementNode prevPara = getCurrentRun();
        ScopeGuard guard = new ScopeGuard(getDocument());

        try {
            ElementNode currentPara = new ElementNode(this.document, getStyleProps(), getFormatContext());
            getCurrentRun().getParentNode().insertAfter(currentPara, getCurrentRun());

            if (isAtParagraphNode())
                moveToNode(currentPara);
            else
                currentPara.moveNodes(resolveCurrentNode(), null, currentPara.getLastChild());

        } finally {
            if (guard != null) guard.release();
        }

        if (getDocument().isTrackingActive())
            ParagraphHelper.applyTracking(prevPara, getDocument().getTrackChangesInfo());

        return getCurrentRun();
    }

    /**
     * Inserts a break at the current position.
     *
     * @param breakType The type of break to insert.
     */
    public void insertBreak(int breakType) throws Exception {
        insertBreakType(breakType, true);
    }

    /**
     * Inserts a break of the HTML reader's kind: 1 page, 2 column, 3 continuous section, 4 new
     * column section, 5 new page, 6 even page and 7 odd page section, 8 line break.
     */
    void insertBreak(int kind, boolean verifyContext) throws Exception {
        insertBreakType(new int[] {0, 8, 2, 4, 3, 5, 6, 7, 1}[kind], verifyContext);
    }

    void insertBreakType(int breakType, boolean verifyContext) throws Exception {
        switch (breakType) {
            case 0 /*PARAGRAPH_BREAK*/:
                insertParagraphNode();
                break;
            case 1 /*LINE_BREAK*/:
                if (canInsertBreak(verifyContext))
                    insertTextRun(BreakKind.LINE_BREAK);
                break;
            case 2 /*COLUMN_BREAK*/:
                if (canInsertBreak(verifyContext))
                    insertTextRun(BreakKind.COLUMN_BREAK);
                break;
            case 3 /*SECTION_BREAK_NEW_COLUMN*/:
                if (canInsertBreak(verifyContext))
                    insertSectionBreakOfType(0);
                break;
            case 4 /* CONTINUOUS */:
                if (canInsertBreak(verifyContext))
                    insertSectionBreakOfType(1);
                break;
            case 5 /* NEW_PAGE */:
                if (canInsertBreak(verifyContext))
                    insertSectionBreakOfType(2);
                break;
            case 6 /* EVEN_PAGE */:
                if (canInsertBreak(verifyContext))
                    insertSectionBreakOfType(3);
                break;
            case 7 /* ODD_PAGE */:
                if (canInsertBreak(verifyContext))
                    insertSectionBreakOfType(4);
                break;
            case 8 /* PAGE_BREAK */:
                insertTextRun(BreakKind.PAGE_BREAK);
                break;
            default:
                if (verifyContext)
                    throw new IllegalStateException("Unknown break type.");
                break;
        }
    }

    /**
     * Inserts a table of contents at the current position.
     *
     * @param switches The switches to apply to the field.
     */
    public ContentBlock insertTableOfContents(String switches) throws Exception {
        if (!Strings.isNotEmpty(switches))
            throw new IllegalArgumentException("switches is required.");

        return insertHyperlinkField(Messages.format("TOC {0}", new Object[]{switches}), "");
    }

    /**
     * Inserts a field of the given type at the current position.
     *
     * @param fieldType    Type of the field to insert.
     * @return The field inserted.
     */
    public ContentBlock insertFieldByCode(int fieldType, boolean isMarkRemove) throws Exception {
        return FieldFactory.insertFieldByType(fieldType, isMarkRemove, getFormatContext(),
                resolveCurrentNode(), getCurrentRun(), null, true);
    }

    /**
     * Inserts a field at the current position.
     *
     * @param fieldCode The field code to insert.
     * @return The field inserted.
     */
    public ContentBlock insertFieldText(String fieldCode) throws Exception {
        return FieldFactory.insertFieldFromCode(fieldCode, getFormatContext(),
                resolveCurrentNode(), getCurrentRun(), null, true);
    }

    /**
     * Inserts a field with the given code and result text at the current position.
     *
     * @return The field inserted.
     */
    public ContentBlock insertHyperlinkField(String displayText, String hyperlinkName)
            throws Exception {
        return FieldFactory.insertFieldWithResult(displayText, hyperlinkName,
                getFormatContext(), resolveCurrentNode(), getCurrentRun(), null,
                true);
    }

    /**
     * Inserts a hyperlink at the current position.
     *
     * @param displayText      The text to display.
     * @param hrefOrBookmark   The address of the hyperlink or the bookmark name.
     * @return The hyperlink field inserted.
     */
    public ContentBlock insertFieldRange(String displayText, String hrefOrBookmark, boolean isEmail)
            throws Exception {
        Strings.checkNotNull(displayText, "displayText");
        Strings.checkNotNull(hrefOrBookmark, "hrefOrBookmark");

        // Get the field builder to build this hyperlinkField
        FieldRange hyperlinkField = createHyperlinkNode(hrefOrBookmark, isEmail, "", "");

        // Add the desired result of the hyperlinkField
        writeText(displayText);

        // Add the field end marker
        hyperlinkField.setEnd(createHyperlinkField());

        return FieldResultFactory.create(
                hyperlinkField.getStart(), hyperlinkField.getSeparator(),
                hyperlinkField.getEnd());
    }

    /**
     * Inserts a text form field at the current position.
     *
     * @param fieldName The field name.
     * @param type The type of form field to insert.
     * @param format The text format of the field.
     * @param fieldValue The value of the field.
     * @param maxLength Maximum length of text in a text form field.
     * @return The form field inserted.
     */
    public FormField insertTextFormField(String fieldName, int type, String format,
                                         String fieldValue, int maxLength) throws Exception {
        if (fieldName == null) throw new IllegalArgumentException("name");
        if (format == null) throw new IllegalArgumentException("format");
        if (fieldValue == null) throw new IllegalArgumentException("fieldValue");
        if (maxLength < 0)
            throw new IllegalArgumentException("Parameter name: maxLength");

        createFieldStart(70);

        // No field name is legal
        if (Strings.isNotEmpty(fieldName)) insertTextField(fieldName);
        createFieldCode(" " + "FORMTEXT" + " ");

        //Insert the separator and desired result
        FieldResult separator = createFieldEnd(70);

        String resultValue = Strings.isNotEmpty(fieldValue) ? fieldValue : FormField.DEFAULT_RESULT;
        insertNode(new NoteRef(this.document, resultValue, getFormatContext()));

        createFieldChar(70, true);

        //Add the form field name if one was supplied
        if (Strings.isNotEmpty(fieldName)) insertSpecialField(fieldName);

        FormField formfield = createFormFieldNode(separator);
        formfield.setName(fieldName);
        formfield.setTextInputType(type);
        formfield.setTextInputFormat(format);
        formfield.setTextInputDefault(fieldValue);
        formfield.setMaxLength(maxLength);

        return formfield;
    }

    /**
     * Inserts a check box field at the current position.
     *
     * @param fieldName The field name.
     * @param isChecked Initial checked state of the field.
     * @param size Size of the check box.  If set to 0 then the size is not fixed.
     * @return The form field inserted.
     */
    public FormField insertCheckBox(String fieldName, boolean isChecked, int size)
            throws Exception {
        if (fieldName == null) throw new IllegalArgumentException("name");
        if (size < 0)
            throw new IllegalArgumentException("Parameter name: size");

        createFieldStart(71);

        // No field name is legal
        if (Strings.isNotEmpty(fieldName)) insertTextField(fieldName);
        createFieldCode(" " + "FORMCHECKBOX" + " ");

        // Insert the separator and desired result
        LineElement separator = createFieldChar(71, false);

        // Add the form field name if one was supplied
        if (Strings.isNotEmpty(fieldName)) insertSpecialField(fieldName);
        FormField formfield = createFormFieldNode(separator);
        formfield.setName(fieldName);
        formfield.setChecked(isChecked);

        if (size != 0) {
            formfield.setCheckBoxExactSize(true);
            formfield.setCheckBoxSize((double) size);
        } else {
            formfield.setCheckBoxExactSize(false);
            formfield.setCheckBoxSize(10.0);
        }

        return formfield;
    }

    /**
     * Inserts a dropdown list field at the current position.
     *
     * @param fieldName The field name.
     * @param items The list of dropdown items.
     * @param selectedIndex Initially selected index of the item.
     * @return The form field inserted.
     */
    public FormField insertDropDownList(String fieldName, String[] items, int selectedIndex)
            throws Exception {
        if (fieldName == null) throw new IllegalArgumentException("name");
        if (items == null) throw new IllegalArgumentException("items");

        if (items.length > 25)
            throw new IllegalArgumentException("items");

        if (selectedIndex < 0 || selectedIndex >= items.length)
            throw new IllegalArgumentException("Parameter name: selectedIndex");

        createFieldStart(83);

        // No field name is legal
        if (Strings.isNotEmpty(fieldName)) insertTextField(fieldName);

        createFieldCode(" " + "FORMDROPDOWN" + " ");

        // Insert the separator and desired result
        LineElement separator = createFieldChar(83, false);

        // Add the form field name if one was supplied
        if (Strings.isNotEmpty(fieldName)) insertSpecialField(fieldName);
        FormField formfield = createFormFieldNode(separator);

        formfield.setName(fieldName);
        formfield.setDropDownSelectedIndex(selectedIndex);
        for (int i = 0; i < items.length; i++)
            formfield.getDropDownItems().add(items[i]);

        return formfield;
    }

    /**
     * Inserts a footnote at the current position.
     *
     * @param fnType Type of note to insert.
     * @param text Text of the note, or {@code null}.
     * @return The footnote inserted.
     */
    public Footnote insertSymbol(int fnType, String text)
            throws Exception {
        return insertSymbolWithFont(fnType, text, null);
    }

    /**
     * Inserts a footnote at the current position.
     *
     * @param referenceMark Reference mark of the note, or {@code null}.
     * @return The footnote inserted.
     */
    public Footnote insertSymbolWithFont(int fnType, String text, String referenceMark)
            throws Exception {
        boolean isFootnote = fnType == 0 /*FOOTNOTE*/;

        Footnote footnode = new Footnote(this.document, fnType);

        footnode.getFont().setStyleIdentifier(isFootnote ? 38 : 42);
        if (Strings.isNotEmpty(referenceMark)) footnode.setReferenceMark(referenceMark);

        insertNode(footnode);

        ElementNode paragraph = new ElementNode(this.document);

        paragraph.setParagraphStyleIdentifier(isFootnote ? 29 : 43);
        footnode.getParagraphs().add(paragraph);

        NoteBlock footnodeRunRun = footnode.isAuto() ? new CharShape(this.document,
                '\u0002', new ParagraphProperties()) : new NoteRef(this.document,
                footnode.getReferenceMark(), new ParagraphProperties());

        footnodeRunRun.getFont().setStyleIdentifier(isFootnote ? 38 : 42);

        paragraph.appendChild(footnodeRunRun);

        if (Strings.isNotEmpty(text)) {
            ContainerNode parentNode = resolveCurrentNode();
            ParagraphProperties savedProps = getFormatContext();

            moveToNode(paragraph);
            writeText(" ");
            writeText(text);

            setCurrentNode(parentNode);
            setRunProperties(savedProps, false);
        }
        return footnode;
    }

    /**
     * Inserts an image at the current position into the document with the original
     * size of the image.
     *
     * @param image The bitmap.
     * @return The shape inserted.
     */
    public AutoShape insertImage(BufferedImage image)
            throws Exception {
        return insertImageSized(image, -1, -1);
    }

    /**
     * Inserts an image at the current position into the document. The image is
     * inserted with the original size of the image.
     *
     * @param imageFileName The full filename of the image to insert.
     * @return The shape inserted.
     */
    public AutoShape insertImageFromFile(String imageFileName)
            throws Exception {
        return insertImageFileSized(imageFileName, -1, -1);
    }

    /**
     * Inserts an image at the current position into the document with the original
     * size of the image.
     *
     * @param stream The stream to load image from.
     * @return The shape inserted.
     */
    AutoShape insertImageFromSource(ImageSource stream)
            throws Exception {
        return insertImageSourceSized(stream, -1, -1);
    }

    /**
     * Inserts an image at the current position into the document with the original
     * size of the image.
     *
     * @param stream The stream to load image from.
     * @return The shape inserted.
     */
    public AutoShape insertImageFromStream(InputStream stream)
            throws Exception {
        return insertImageFromSource(ImageSource.fromStream(stream));
    }

    /**
     * Inserts an image at the current position into the document with the original
     * size of the image.
     *
     * @param imageBytes The image data to insert.
     * @return The shape inserted.
     */
    public AutoShape insertImageFromBytes(byte[] imageBytes)
            throws Exception {
        return insertImageBytesSized(imageBytes, -1, -1);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param image The in-memory bitmap.
     * @param widthSH The width.
     * @param heightSH The height.
     * @return The image inserted.
     */
    public AutoShape insertImageSized(BufferedImage image, double widthSH,
                                      double heightSH)
            throws Exception {
        return insertImageFull(image, 2, 0, 2, 0, widthSH, heightSH, 0);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param imageFileName The full filename of the image to insert.
     * @param widthSH The new width.
     * @param heightSH The new height.
     * @return The image inserted.
     */
    public AutoShape insertImageFileSized(String imageFileName, double widthSH,
                                          double heightSH)
            throws Exception {
        return insertImageFileFull(imageFileName, 2, 0, 2, 0, widthSH,
                heightSH, 0);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param stream     The stream to load image from.
     * @param widthSH  The new width.
     * @param heightSH The new height.
     * @return The image inserted.
     */
    AutoShape insertImageSourceSized(ImageSource stream,
                                           double widthSH, double heightSH) throws Exception {
        return insertImageSourceFull(stream, 2, 0, 2, 0, widthSH,
                heightSH, 0);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param stream The stream to load image from.
     * @param widthSH The new width.
     * @param heightSH The new height.
     * @return The image inserted.
     */
    public AutoShape insertImageStreamSized(InputStream stream,
                                            double widthSH, double heightSH) throws Exception {
        return insertImageSourceSized(ImageSource.fromStream(stream), widthSH, heightSH);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param imageBytes The image to insert.
     * @param widthSH  The new width.
     * @param heightSH The new height.
     * @return The image inserted.
     */
    public AutoShape insertImageBytesSized(byte[] imageBytes,
                                           double widthSH, double heightSH) throws Exception {
        return insertImageBytesFull(imageBytes, 2, 0, 2, 0,
                widthSH, heightSH, 0);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param image          The in-memory bitmap.
     * @param widthMode      The width mode.
     * @param widthOffsetSH  The width offset.
     * @param heightMode     The height mode.
     * @param heightOffsetSH The height offset.
     * @param widthSH        The new width.
     * @param heightSH       The new height.
     * @param wrapType       The type of image wrapping.
     * @return The image inserted.
     */
    public AutoShape insertImageFull(BufferedImage image, int widthMode,
                                     double widthOffsetSH, int heightMode, double heightOffsetSH,
                                     double widthSH, double heightSH, int wrapType) throws Exception {
        if (image == null)
            throw new IllegalArgumentException("image");

        ByteSink stream = new ByteSink();

        try {
            ImageCodec.write(image, stream);
            return insertImageSourceFull(stream, widthMode, widthOffsetSH, heightMode, heightOffsetSH, widthSH, heightSH, wrapType);
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param imageFileName The full filename of the image to insert.
     * @param widthMode     The width mode.
     * @param widthOffset   The width offset.
     * @param heightMode    The height mode.
     * @param heightOffset  The height offset.
     * @param widthSH       The new width.
     * @param heightSH      The new height.
     * @param wrapLayout    The type of image wrapping.
     * @return The image inserted, or {@code null} if loading was skipped.
     */
    public AutoShape insertImageFileFull(String imageFileName,
                                         int widthMode, double widthOffset, int heightMode,
                                         double heightOffset, double widthSH, double heightSH,
                                         int wrapLayout) throws Exception {
        Strings.checkNotNullOrEmpty(imageFileName, "fileName");

        if (getDocument().getResourceLoadingCallback() != null) {

            ResourceLoadingArgs file = new ResourceLoadingArgs("", imageFileName, 0);

            switch (getDocument().getResourceLoadingCallback().resourceLoading(file)) {
                case 0:
                    break;
                case 1:
                    return null;
                case 2:
                    return insertImageStreamFull(file.getStream(), widthMode, widthOffset, heightMode, heightOffset, widthSH, heightSH, wrapLayout);
                default:
                    return null;
            }
        }

        ImageSource source;
        source = FileStreams.openRead(imageFileName);

        try {
            return insertImageSourceFull(source, widthMode, widthOffset, heightMode,
                    heightOffset, widthSH, heightSH, wrapLayout);
        } finally {
            if (source != null)
                source.close();
        }
    }

    AutoShape insertImageSourceFull(ImageSource stream,
                                          int widthMode, double widthOffset, int heightMode,
                                          double heightOffset, double widthSH, double heightSH,
                                          int wrapLayout) throws Exception {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        return insertImageBytesFull(Strings.toByteArray(stream), widthMode, widthOffset,
                heightMode, heightOffset, widthSH, heightSH, wrapLayout);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param stream The stream to load image from.
     * @param widthMode     The width mode.
     * @param widthOffset   The width offset.
     * @param heightMode    The height mode.
     * @param heightOffset  The height offset.
     * @param widthSH       The new width.
     * @param heightSH      The new height.
     * @param wrapLayout    The type of image wrapping.
     * @return The image inserted.
     */
    public AutoShape insertImageStreamFull(
            InputStream stream, int widthMode, double widthOffset,
            int heightMode, double heightOffset, double widthSH,
            double heightSH, int wrapLayout) throws Exception {
        return insertImageSourceFull(ImageSource.fromStream(stream),
                widthMode, widthOffset, heightMode, heightOffset, widthSH,
                heightSH, wrapLayout);
    }

    /**
     * Inserts an image at the current position into the document.
     *
     * @param imageBytes The image to insert.
     * @param widthMode     The width mode.
     * @param widthOffset   The width offset.
     * @param heightMode    The height mode.
     * @param heightOffset  The height offset.
     * @param widthSH       The new width; negative to use the image width.
     * @param heightSH      The new height; negative to use the image height.
     * @param wrapLayout    The type of image wrapping.
     * @return The image inserted.
     */
    public AutoShape insertImageBytesFull(byte[] imageBytes,
                                          int widthMode, double widthOffset, int heightMode,
                                          double heightOffset, double widthSH, double heightSH,
                                          int wrapLayout) throws Exception {
        if (imageBytes == null) throw new IllegalArgumentException("imageBytes");

        AutoShape autoShape;

        if (document.getCompatibilityOptions().getVersionNumber() <= 12
                && document.getCompatibilityOptions().getVersionNumber() != 0) {
            autoShape = new AutoShape(this.document, 75);
        } else {
            autoShape = new AutoShape(this.document, (byte) 0);

            ShapeNode inlineShapeNode = new ShapeNode();
            inlineShapeNode.setPresetGeometry(PresetShapes.fromName("rect"));
            inlineShapeNode.setGeometry(new ShapeGeometry());
            ShapeProperties prop = new ShapeProperties();
            prop.getNonVisualProperties().setId(Integer.toString(autoShape.getShapeId()));
            prop.setFill(new ShapeFill());
            inlineShapeNode.setProperties(prop);

            autoShape.setShapeType(75);

            autoShape.setSpec(inlineShapeNode);
        }

        autoShape.setProperties(getFormatContext());

        // set image data
        autoShape.getGeometry().setImage(imageBytes);

        autoShape.setWidthMode(widthMode);
        autoShape.setOffsetX(widthOffset);
        autoShape.setHeightMode(heightMode);
        autoShape.setOffsetY(heightOffset);

        autoShape.setPrimaryType(wrapLayout);

        // insert into the document
        insertNode(autoShape);

        java.awt.geom.Rectangle2D imageInfo = autoShape.getGeometry().getImageSize();
        autoShape.setSize(
                widthSH < 0 ? imageInfo.getWidth() : widthSH,
                heightSH < 0 ? imageInfo.getHeight() : heightSH);

        return autoShape;
    }

    private AutoShape insertImageBlock(BufferedImage image)
            throws Exception {
        ByteSink rgbFMetInpStream = new ByteSink();

        byte[] imageBytes = null;

        try {
            ImageCodec.write(image, rgbFMetInpStream);
            imageBytes = Strings.toByteArray(rgbFMetInpStream);
        } finally {
            if (rgbFMetInpStream != null)
                rgbFMetInpStream.close();
        }

        if (imageBytes == null)
            throw new IllegalArgumentException("image");

        AutoShape newShape = new AutoShape(
                this.document, (byte) 1);

        newShape.setShapeType(75);

        newShape.setProperties(getFormatContext());

        newShape.getGeometry().setImage(imageBytes);

        newShape.setWidthMode(2);
        newShape.setOffsetX(0);
        newShape.setHeightMode(2);
        newShape.setOffsetY(0);
        newShape.setPrimaryType(0);

        insertNode(newShape);

        java.awt.geom.Rectangle2D imageInfo = newShape.getGeometry().getImageSize();
        newShape.setSize(imageInfo.getWidth(), imageInfo.getHeight());

        return newShape;
    }

    /**
     * Inserts an embedded object at the current position into the document.
     *
     * @param stream The stream to load the object from.
     * @param primaryCanvas The image to show. If this is null then a default image is used.
     * @return The shape inserted.
     */
    AutoShape insertShapeImage(ImageSource stream, String key,
                               boolean primaryFit, BufferedImage primaryCanvas) throws Exception {
        ImageType imageType = ImageType.fromProgId(key);
        BufferedImage img = primaryCanvas == null ? ImageLoader.createIcon(imageType, primaryFit) : primaryCanvas;
        AutoShape autoShape = insertImageBlock(img);
        autoShape.setShapeType(-2);
        autoShape.getOleFormat().setProgId(imageType.progId);
        autoShape.getOleFormat().setOleData(
                ImageLoader.readOleData(stream, key, primaryFit));
        return autoShape;
    }

    /**
     * Inserts an embedded object at the current position into the document.
     *
     * @param stream The stream to load the object from.
     * @param primaryCanvas The image to show. If this is null then a default image is used.
     * @return The shape inserted.
     */
    public AutoShape insertShapeImageStream(InputStream stream,
                                            String key, boolean primaryFit, BufferedImage primaryCanvas)
            throws Exception {
        return insertShapeImage(ImageSource.fromStream(stream),
                key, primaryFit, primaryCanvas);
    }

    /**
     * Inserts an embedded object from a file at the current position into the document.
     *
     * @param fileName The full filename of the object to insert.
     * @param primaryCanvas The image to show. If this is null then a default image is used.
     * @return The shape inserted.
     */
    public AutoShape insertShapeImageFile(String fileName,
                                          boolean primaryFit, boolean secondaryFit, BufferedImage primaryCanvas)
            throws Exception {
        String extension = ImageNames.getExtension(fileName);
        ImageType type = ImageType.fromExtension(extension);
        BufferedImage img = primaryCanvas == null ? ImageLoader.createIcon(type, secondaryFit) : primaryCanvas;
        AutoShape autoShape = insertImageBlock(img);
        autoShape.setShapeType(-2);
        autoShape.getOleFormat().setProgId(type.progId);
        autoShape.getOleFormat().setOleData(
                ImageLoader.readOleFile(fileName, primaryFit, secondaryFit));
        return autoShape;
    }

    /**
     * Inserts the specified HTML at the current position.
     *
     * @param html The html to insert.
     */
    public void insertHtml(String html) throws Exception {
        insertHtmlInternal(html, null);
    }

    /**
     * Inserts the specified HTML at the current position.
     *
     * @param html The html to insert.
     * @param fitToPageWidth Value applied to both image options of the import.
     */
    public void insertHtmlWithOptions(String html, boolean fitToPageWidth) throws Exception {
        ConversionOptions htmlFeatures = new ConversionOptions();
        htmlFeatures.setFitToPageWidth(fitToPageWidth);
        htmlFeatures.setScaleRasterImages(fitToPageWidth);

        insertHtmlInternal(html, htmlFeatures);
    }

    /**
     * Inserts a shape of the specified shape type at the current
     * position.
     *
     * @param shapeType The type for the shape definition.
     * @param widthSH The width.
     * @param heightSH The height.
     * @return The shape inserted.
     */
    public AutoShape insertShape(int shapeType, double widthSH, double heightSH) throws Exception {
        return insertShapeFull(shapeType, 2, 0,
                2, 0, widthSH, heightSH, 0);
    }

    /**
     * Inserts a shape of the specified shape type at the current position.
     *
     * @param shapeType     The type of the shape.
     * @param widthMode     Horizontal dimension specifier for the shape.
     * @param widthOffset   The width offset.
     * @param heightMode    Vertical dimension specifier for the shape.
     * @param heightOffset  The height offset.
     * @param widthSH       The width of the shape.
     * @param heightSH      The height of the shape.
     * @param imageType     The type of wrapping.
     * @return The shape inserted.
     */
    public AutoShape insertShapeFull(
            int shapeType, int widthMode, double widthOffset,
            int heightMode, double heightOffset, double widthSH,
            double heightSH, int imageType)
            throws Exception {
        return new ShapeBuilder(this).insert(shapeType, widthMode, widthOffset,
                heightMode, heightOffset, widthSH, heightSH,
                imageType);
    }

    void insertHtmlInternal(String html, ConversionOptions htmlFeatures) throws Exception {
        // Inside these structured tags only the plain text of the HTML is inserted.
        if (isTextAllowedInTag()) {
            DocumentBuilder docBuilder = new DocumentBuilder();
            docBuilder.insertHtml(html);

            writeText(stripControlChars(docBuilder.getDocument().exportText(70)));
        } else {
            UriResolver evaluator = new UriResolver(
                    getDocument().getResourceLoadingCallback());
            ConversionOptions features = htmlFeatures;

            if (features == null) features = new ConversionOptions();

            HtmlDocumentBuilder parser = new HtmlDocumentBuilder(50, evaluator);
            parser.convertHtmlString(html, this, features);
        }
    }

    private boolean isTextAllowedInTag() {
        // Some structured tags accept only plain text, others no text at all.
        boolean isStructuredTag = false;
        if (resolveCurrentNode().getParentNode().getNodeType() == 28)
            switch (((Section2) resolveCurrentNode().getParentNode()).getType()) {
                case 4:
                case 13:
                    throw new IllegalStateException("Can not insert text into this StructuredDocumentTag.");
                case 5:
                case 6:
                case 12:
                    isStructuredTag = true;
                    break;
                default:
                    break;
            }
        return isStructuredTag;
    }

    private static String stripControlChars(String text) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char lastChar = text.charAt(i);
            // skip line and page breaks
            if (lastChar != '\u000B' && lastChar != '\n' && lastChar != '\f' && lastChar != '\r' && lastChar != '\f') {
                sb.append(lastChar);
            }
        }

        return sb.toString();
    }

    /** Moves to the next possible position to add a cell. */
    public TableCell getCell() throws Exception {
        if (getTableBuilder() == null) startTable();

        if (getTableBuilder().getState() == 1)
            getTableBuilder().startRow();

        if (getTableBuilder().getState() == 3)
            getTableBuilder().endCell();

        return getTableBuilder().insertCell();
    }

    /** Starts building a table. */
    public Table startTable() throws Exception {
        tableStack.push(new TableBuildState(this));

        return getTableBuilder().startTable();
    }

    /** Completes building a table. */
    public Table endTable() throws Exception {
        if (getTableBuilder() == null)
            throw new IllegalStateException("Cannot end a table while not building a table.");

        Table table = getTableBuilder().endTable();
        tableStack.pop();

        return table;
    }

    /** Completes the current row of cells. */
    public FieldNode endRow() throws Exception {
        if (getTableBuilder() == null)
            throw new IllegalStateException("Cannot end a row while not building a table.");

        return getTableBuilder().endRow();
    }

    /**
     * Inserts a named start node at the current cursor position.
     *
     * @return the node inserted.
     */
    public NamedShapeOption insertTextField(String optionText) throws Exception {
        NamedShapeOption dropDownItem = new NamedShapeOption(this.document,
                optionText, 0);
        insertNode(dropDownItem);

        return dropDownItem;
    }

    /**
     * Inserts a named end node at the current cursor position.
     */
    public NamedFieldNode insertSpecialField(String bookmarkName) throws Exception {
        NamedFieldNode bookmarkStart = new NamedFieldNode(
                this.document, bookmarkName);
        insertNode(bookmarkStart);

        return bookmarkStart;
    }

    /** Inserts the content of another document at the current position. */
    public ContainerNode createNodeAt(Document2 doc, int nodeType)
            throws Exception {
        return new DocumentInserter(this).insertContent(doc, nodeType,
                93);
    }

    public Document2 getDocument() {
        return document;
    }

    public void setDocument(Document2 value) throws Exception {
        if (value == null)
            throw new IllegalArgumentException();

        if (value == this.document)
            return; // NOP

        this.document = value;
        setCurrentNode(null);

        runProps = new ParagraphProperties();
        savedStates = null;
        sectionFormat = null;
        tableStack = new ObjectStack();

        moveToDocumentStart();
    }

    /** Same as getSectionFormat: the font and formatting of the text the builder writes. */
    public InlineRun getFont() {
        return getSectionFormat();
    }

    /** Returns the section format, created on first use. */
    public InlineRun getSectionFormat() {
        if (sectionFormat == null) sectionFormat = new InlineRun(this, getDocument());
        return sectionFormat;
    }

    /** Returns the first flag of the section format. */
    public boolean isSectionFlagOne() throws Exception {
        return getSectionFormat().getFirstFlag();
    }

    /** Sets the first flag of the section format. */
    public void setSectionFlagOne(boolean value) throws Exception {
        getSectionFormat().setFirstFlag(value);
    }

    /** Returns the second flag of the section format. */
    public boolean isSectionFlagTwo() throws Exception {
        return getSectionFormat().getSecondFlag();
    }

    /** Sets the second flag of the section format. */
    public void setSectionFlagTwo(boolean value) throws Exception {
        getSectionFormat().setSecondFlag(value);
    }

    /** Returns the integer value of the section format. */
    public int getSectionIntValue() throws Exception {
        return getSectionFormat().getIntValue();
    }

    /** Sets the integer value of the section format. */
    public void setSectionIntValue(int value) throws Exception {
        getSectionFormat().setIntValue(value);
    }

    /** Getter for the run format of the current paragraph. */
    public ParagraphProperties getRunProperties() {
        return getCurrentRun().getRunFormat();
    }

    /** Getter for current paragraph properties. */
    public CharProperties getParagraphFormat() {
        return getCurrentRun().getParagraphFormat();
    }

    /** Returns the page setup of the current section. */
    public PageFlow getRowFormat() {
        return getSection().getPageSetup();
    }

    /** Returns the frames helper, created on first use. */
    public FramesHelper getFramesHelper() {
        if (framesHelper == null) {
            framesHelper = new FramesHelper(this);
        }
        return framesHelper;
    }

    private FramesHelper framesHelper;

    /** Returns the picture helper, created on first use. */
    public InlineBox getPictureHelper() {
        if (shapesHelper == null) {
            shapesHelper = new InlineBox(this);
        }
        return shapesHelper;
    }

    private InlineBox shapesHelper;

    void insertBeforeParagraph(ContainerNode node) {
        getCurrentRun().getParentNode().insertBefore(node, getCurrentRun());
    }

    /** Saves the current run properties on a stack. */
    public void pushState() throws Exception {
        getSavedStates().push(getFormatContext());
    }

    /**
     * Pops the properties from the property stack and restores them to the
     * current run.
     */
    public void popState() throws Exception {
        if (getSavedStates().size() > 0) {
            ParagraphProperties old = (ParagraphProperties) getSavedStates().pop();
            setRunProperties(old, false);
        }
    }

    FieldRange createHyperlinkNode(String uriOrSource, boolean isEmail,
                                        String tooltip, String target) throws Exception {
        FieldBegin field = createFieldStart(88);

        FieldCodeBuilder hyperlinkBuilder = new FieldCodeBuilder();

        hyperlinkBuilder.setTooltip(tooltip);

        hyperlinkBuilder.setTarget(target);

        if (isEmail)
            hyperlinkBuilder
                    .setSubAddress(uriOrSource);
        else {
            hyperlinkBuilder.setAddress(LinkText
                    .getAddress(uriOrSource));
            hyperlinkBuilder.setSubAddress(LinkText
                    .getSubAddress(uriOrSource));
        }

        createFieldCode(hyperlinkBuilder.toString());

        // Add the hyperlinkField separator
        FieldResult separator = createFieldEnd(88);

        return new FieldRange(field, separator, null);
    }

    FieldRange createHyperlinkNodeAuto(String uriAsIsIsConverted, String tooltip, String target) throws Exception {
        boolean isEmail = LinkText.hasOnlySubAddress(uriAsIsIsConverted);
        return createHyperlinkNode(isEmail ? LinkText.getSubAddress(uriAsIsIsConverted) : uriAsIsIsConverted, isEmail, tooltip, target);
    }

    LineElement createHyperlinkField() throws Exception {
        return createFieldChar(88, true);
    }

    ParagraphProperties getFormatContext() throws Exception {
        return runProps.deepClone();
    }

    CharProperties getStyleProps() throws Exception {
        return getCurrentRun().getCharProperties().deepClone();
    }

    Config getCharProps() throws Exception {
        return getCharPropsStore().deepClone();
    }

    CellProperties getParaProps() throws Exception {
        return getParaPropsStore().deepClone();
    }

    public boolean isAtStartOfSection() {
        ContainerNode current = getCurrentRun().getFirstChild();

        while (current != null && current != resolveCurrentNode()) {
            if (current.getNodeType() != 9 &&
                    current.getNodeType() != 10)
                return false;

            current = current.getNextSibling();
        }
        return true;
    }

    public boolean isAtParagraphNode() {
        return resolveCurrentNode().getNodeType() == 8;
    }

    private void writeTextInternal(String text, boolean isParaBreak) throws Exception {
        if (text == null)
            throw new IllegalArgumentException("text");

        // Normalize the text, then split it at each '\r'
        text = TextUtil.normalizeBreaks(text);

        int breakZapIndex = 0, breakAtIndex;
        int chunk; // the chunk size, excluding the break

        while (breakZapIndex <= text.length()) {
            breakAtIndex = text.indexOf('\r', breakZapIndex);
            if (breakAtIndex != -1) {
                if ((chunk = breakAtIndex - breakZapIndex) > 0)
                    writeSegment(text.substring(breakZapIndex,
                            breakZapIndex + chunk));

                switch (breakType) {
                    case 0:
                        insertParagraphNode();
                        break;
                    case 1:
                        insertTextRun(BreakKind.SOFT_BREAK);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }

                breakZapIndex = breakAtIndex + 1;
                continue;
            }

            if ((chunk = text.length() - breakZapIndex) > 0) {
                writeSegment(text.substring(breakZapIndex, breakZapIndex
                        + chunk));
            }

            if (isParaBreak)
                insertParagraphNode();

            break;
        }
    }

    private NoteRef insertTextRun(String text) throws Exception {
        NoteRef textRun = new NoteRef(this.document, text,
                getFormatContext());
        insertNode(textRun);

        return textRun;
    }

    /** Inserts a run holding the one character (a break mark) at the cursor. */
    void insertNode(char ch) throws Exception {
        insertTextRun(String.valueOf(ch));
    }

    public void insertNode(ContainerNode node) throws Exception {
        if (getTableBuilder() != null)
            if (getTableBuilder().getState() == 1)
                endTable();

        if (isAtParagraphNode())
            getCurrentRun().appendChild(node);
        else
            resolveCurrentNode().getParentNode().insertBefore(node, resolveCurrentNode());
    }

    void insertSectionBreak(int breakType) throws Exception {
        canInsertBreak(true);
        insertSectionBreakOfType(breakType);
    }

    void insertSectionBreakOfType(int breakType) throws Exception {
        // First insert a paragraph
        insertParagraphNode();

        ScopeGuard guard = new ScopeGuard(getDocument());
        try {
            // The new section is created from a copy of the current section's properties
            MarkerData template = getSection().getData().deepClone();

            ParagraphMarker section = new ParagraphMarker(
                    this.document, template);

            section.getPageSetup().setSectionStart(breakType);

            ParagraphHolder holder = new ParagraphHolder(this.document);
            section.appendChild(holder);

            this.document.insertAfter(section, getSection());

            section.getBody().moveNodes(getCurrentRun(), null,
                    section.getBody().getLastChild());

        } finally {
            if (guard != null) guard.release();
        }
    }

    private FieldBegin createFieldStart(int fieldType) throws Exception {
        return FieldFactory.insertFieldStart(fieldType, getFormatContext(),
                resolveCurrentNode(), getCurrentRun(), null, true);
    }

    private NoteRef createFieldCode(String fieldCode) throws Exception {
        return FieldFactory.insertFieldCodeRun(fieldCode, getFormatContext(),
                resolveCurrentNode(), getCurrentRun(), null, true);
    }

    private LineElement createFieldChar(int fieldType, boolean isMarkRemove) throws Exception {
        return FieldFactory.insertFieldEnd(fieldType, isMarkRemove,
                getFormatContext(), resolveCurrentNode(), getCurrentRun(),
                null, true);
    }

    private FieldResult createFieldEnd(int fieldType) throws Exception {
        return FieldFactory.insertFieldSeparator(fieldType, getFormatContext(),
                resolveCurrentNode(), getCurrentRun(), null, true);
    }

    private FormField createFormFieldNode(ContainerNode parent) throws Exception {
        FormField formField = new FormField(this.document,
                new FieldState(), getFormatContext());
        getCurrentRun().insertBefore(formField, parent);
        return formField;
    }

    private boolean canInsertBreak(boolean param) {
        boolean isMainStory = getCurrentRun().buildChildMarkup().getKind() == 1;

        boolean isTableCell = getTableBuilder() != null;

        if (param) {
            if (!isMainStory)
                throw new IllegalStateException(
                        "Cannot insert the requested break outside of the main story.");

            if (isTableCell)
                throw new IllegalStateException(
                        "Cannot insert the requested break inside a table.");
        }

        return (param || isMainStory && !isTableCell);
    }

    private FieldNode getRowAt(int tableIndex, int rowIndex) {
        Table table = (Table) getParagraph().getChildNodes(5, true).get(tableIndex);
        if (table == null)
            throw new IllegalArgumentException("Parameter name: tableIndex");

        FieldNode parenRow = (FieldNode) table.getChild(6, rowIndex, false);
        if (parenRow == null)
            throw new IllegalArgumentException("Parameter name: rowIndex");

        return parenRow;
    }

    private void writeSegment(String chunk) throws Exception {
        if (hasSpecialChars(chunk)) {

            for (FieldPart block : new FieldSplitter(chunk, -1, null)
                    .split(getRunProperties().getLanguageId(), false)) {
                Boolean localeTemp = Boolean.valueOf(LanguageCodes.isRightToLeft(block
                        .getLanguageId()));
                ParagraphProperties contextTemp = getFormatContext();
                contextTemp.setAttribute(265, localeTemp);

                insertNode(new NoteRef(this.document, block.getText(),
                        contextTemp));
            }
        } else {
            insertTextRun(chunk);
        }
    }

    private boolean hasSpecialChars(String text) throws Exception {
        int ch;
        boolean rightToLeft = getSectionFormat().isRightToLeft();

        for (int i = 0; i < text.length(); i++) {
            ch = CharClasses.getCharClass(text.charAt(i));
            if (rightToLeft && ch == 0 || !rightToLeft && ch == 3)
                return true;
        }

        return false;
    }

    void setRunProperties(ParagraphProperties runProperties, boolean copy) throws Exception {
        runProps = copy ? runProperties.deepClone()
                : runProperties;
    }

    void clearProps() {
        runProps.clearAttributes();
    }

    void refreshStyles() throws Exception {
        if (getCurrentRun() != null && getCurrentRun().isInCell())
            paraProps = getCurrentRun().getParentCell()
                    .getCellProperties().deepClone();
    }

    void setBreakType(int breakType) {
        this.breakType = breakType;
    }

    ContainerNode getCurrentNodeOrNull() {
        return isAtParagraphNode() ? null
                : resolveCurrentNode();
    }

    /** Obtains the current paragraph node. */
    public ElementNode getCurrentRun() {
        if (isAtParagraphNode())

            return (ElementNode) resolveCurrentNode();

        return (ElementNode) resolveCurrentNode().getAncestor(8);
    }

    /** Same as getCurrentRun: the current paragraph. */
    ElementNode getCurrentParagraph() {
        return getCurrentRun();
    }

    /** Obtains the story of the current paragraph. */
    public KeyedCompositeNode getParagraph() {
        return getCurrentRun().buildChildMarkup();
    }

    /** Returns the current section. */
    public ParagraphMarker getSection() {
        return (ParagraphMarker) getParagraph().getParentNode();
    }

    private TableBuildState getTableBuilder() {
        return tableStack.size() > 0 ? ObjectUtil.castOrNull(
                tableStack.peek(), TableBuildState.class) : null;
    }

    private ObjectStack getSavedStates() {
        if (savedStates == null)
            savedStates = new ObjectStack();

        return savedStates;
    }

    @Override
    @LegacyApi
    @Deprecated
    public int getIntProperty(int id) {
        return runProps.getIntAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getRawProperty(int id) {
        return runProps.getDirectAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public int getPropertyCount() {
        return runProps.getAttributeCount();
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getProperty(int id) throws Exception {
        Object result = getSectionFormat().getAttributeSource()
                .fetchAttribute(id, false);

        if (result != null)
            return result;
        else
            return ProtectionUtil.fetchValue(getCurrentRun(), id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public void setProperty(int id, Object value) {
        runProps.setAttribute(id, value);

        if (isAtParagraphNode() || getCurrentRun().isEmpty())
            getCurrentRun().getParagraphProperties().setAttribute(id, value);
    }

    @Override
    @LegacyApi
    @Deprecated
    public void removeProperty(int id) {
        runProps.removeAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public void clearProperties() {
        runProps.clearAttributes();

        if (isAtParagraphNode() || getCurrentRun().isEmpty())
            getCurrentRun().getParagraphProperties().clearAttributes();
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getStyleProperty(int id) {
        return getCharPropsStore().getDirectAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getStyleOwnProperty(int id) {
        return getCharPropsStore().getInheritedAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getStyleDefault(int id) {
        return getCharPropsStore().getDefaultAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public void setStyleProperty(int id, Object value) {
        getCharPropsStore().setAttribute(id, value);
    }

    @Override
    @LegacyApi
    @Deprecated
    public void clearStyleProperties() {
        getCharPropsStore().resetAttributes();
    }

    @Override
    @LegacyApi
    @Deprecated
    public void commitStyles() throws Exception {
        getCharPropsStore().validate();
        Config.createDefault().storeFrom(getCharPropsStore());
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getParaProperty(int id) {
        return getParaPropsStore().getDirectAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getParaRawProperty(int id) {
        return getParaPropsStore().getAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public Object getParaDefault(int id) {
        return getParaPropsStore().getDefaultAttribute(id);
    }

    @Override
    @LegacyApi
    @Deprecated
    public void setParaProperty(int id, Object value) {
        getParaPropsStore().setAttribute(id, value);
    }

    @Override
    @LegacyApi
    @Deprecated
    public void clearParaProperties() {
        getParaPropsStore().clearAttributes();
    }

    private ContainerNode resolveCurrentNode() {
        // If the current node was removed from the tree, fall back to its former parent.
        if (currentNode != null && currentNode.getParentNode() == null)
            return lastNode;
        return currentNode;
    }

    private void setCurrentNode(ContainerNode value) {
        currentNode = value;
        if (currentNode != null)
            lastNode = currentNode.getParentNode();
    }

    private Config getCharPropsStore() {
        if (getTableBuilder() != null)
            if (getTableBuilder().getState() == 1)
                return charProps;

        if (getCurrentRun() != null && getCurrentRun().isInCell())
            return getCurrentRun().getParentRow()
                    .getRowProperties();
        else
            return charProps;
    }

    private CellProperties getParaPropsStore() {
        if (getTableBuilder() != null) {
            if (getTableBuilder().getState() != 3)
                return paraProps;
        }

        if (getCurrentRun() != null && getCurrentRun().isInCell()) {
            return getCurrentRun().getParentCell().getCellProperties();
        } else
            return paraProps;
    }

    private ContainerNode currentNode;

    private ContainerNode lastNode;

    private ParagraphProperties runProps;

    private InlineRun sectionFormat;

    private ObjectStack savedStates;

    private Config charProps = Config.createDefault();

    private CellProperties paraProps = new CellProperties();

    private ObjectStack tableStack;

    private int breakType = 0;

    private Document2 document;

    private final java.util.ArrayDeque<FieldRange> openHyperlinks = new java.util.ArrayDeque<>();

    /** Starts a batch of edits: the styles stop refreshing until endUpdate. */
    void beginUpdate() {
        getDocument().getStyles().setSuppressUpdates(true);
    }

    void endUpdate() {
        getDocument().getStyles().setSuppressUpdates(false);
    }

    /** Opens a HYPERLINK field (its code and separator); the text written next is its result. */
    void startHyperlink(String address, String target, String screenTip) throws Exception {
        openHyperlinks.push(createHyperlinkNodeAuto(address, screenTip, target));
    }

    /** Closes the HYPERLINK field startHyperlink opened last. */
    void endHyperlink() throws Exception {
        if (!openHyperlinks.isEmpty()) {
            openHyperlinks.pop().setEnd(createHyperlinkField());
        }
    }

    /** Starts a row of the table being built when none is open (a row with no cells, e.g. after a caption). */
    void startRow() throws Exception {
        if (getTableBuilder() == null) {
            startTable();
        }
        if (getTableBuilder().getState() == 1) {
            getTableBuilder().startRow();
        }
    }
}
