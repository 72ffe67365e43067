/*
 * Fills structured document tags from their XML data bindings. A stack of SDTs holds the current
 * one; each nested step pushes a child, processes it as current, and pops it again, so the
 * caller's SDT is current afterwards. processRepeatedSdt reads the first node its binding selects
 * and, by SDT type, inserts its text as plain text, a formatted date, a decoded image or a loaded
 * document; processMappedSdt fills unbound SDTs from list selections, dates or symbols. SDTs with
 * a placeholder take the repeating path, which clones a template row or cell per selected item and
 * rewrites each nested binding's XPath index before processing it.
 */
package com.calnodor.layout;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.stream.BuilderUtil;
import app.stream.Convert;
import app.stream.DateParser;
import app.stream.DateTimeValue;
import app.stream.Environment;
import app.stream.ImageUtil;
import app.stream.MemoryStream;
import app.stream.MessageFormat;
import app.stream.NodeStack;
import app.stream.Regex;
import app.stream.RegexMatch;
import app.stream.Strings;
import app.stream.TextEncoding;

class SdtRepeater {
    /**
     * The root SDT becomes the first and lowest stack entry, current until a nested SDT is pushed
     * over it.
     */
    SdtRepeater(Section2 sdt, LineLayout layoutCollector) {
        mSdtScope.push(sdt);
        mLayoutCollector = layoutCollector;
    }

    private Section2 getCurrentSdt() {
        return (Section2) mSdtScope.peek();
    }

    /** Same as processRepeatedSdt (the saver's name): false when the binding failed. */
    boolean bind() throws Exception {
        return processRepeatedSdt();
    }

    /** Same as processMappedSdt (the saver's name): refreshes an unbound SDT's content. */
    void update() throws Exception {
        processMappedSdt();
    }

    /**
     * Processes the current SDT using its data binding.
     *
     * @return True if the current SDT has no binding or was processed, otherwise - false.
     */
    boolean processRepeatedSdt() throws Exception {
        // An unbound SDT counts as success; an invalid binding or an unsupported type counts as
        // failure with nothing changed.
        if (getCurrentSdt().getDataBinding() == null)
            return true;

        if (!getCurrentSdt().getDataBinding().isValid())
            return false;

        if (!getCurrentSdt().isSupportedType(getCurrentSdt().getType()))
            return false;

        // SDTs with a placeholder are handled as repeating containers rather than as single
        // values.
        if (getCurrentSdt().hasPlaceholder())
            return processRepeatedItems();

        List nodes = getCurrentSdt().getDataBinding().selectNodes(mLayoutCollector);
        if (nodes.size() == 0) {
            // No mapped node was found; the building block content is inserted if the binding allows it.
            if (getCurrentSdt().getDataBinding().isOptional()) {
                insertRepeatedNodes();
                return true;
            }

            return false;
        }

        // Only nodes without element children are supported.
        Node nodeCandidate = (Node) nodes.get(0);
        if (hasElementChild(nodeCandidate))
            return false;

        // Only the first selected node is used; a value without text returns false and leaves the
        // SDT as it was.
        String newValue = nodeCandidate.getTextContent();
        if (!Strings.hasText(newValue))
            return false;

        // Types 4 and 12 insert the value as text with its line breaks converted, replacing the
        // old text nodes.
        switch (getCurrentSdt().getType()) {
            case 4:
            case 12:
                NoteRef newText = new NoteRef(getCurrentSdt().getDocument(), normalizeNewlines(newValue));
                SdtInserter.insertNode(getCurrentSdt(), newText, true);
                return true;

            case 6: {
                insertDateValue(newValue);
                return true;
            }

            case 10: {
                return insertBase64Image(newValue);
            }

            case 11: {
                // Depending on the detected format the value is inserted as text, rejected or loaded as a document.
                MemoryStream wordDataStream = new MemoryStream(TextEncoding.getDefault().getBytes(newValue));
                FormatInfo wordFileFormat = FormatDetector.detect(wordDataStream);
                if (wordFileFormat.getLoadFormat() == 62) {
                    NoteRef plainText = new NoteRef(getCurrentSdt().getDocument(), normalizeNewlines(newValue));
                    SdtInserter.insertNode(getCurrentSdt(), plainText, true);
                } else if (wordFileFormat.getLoadFormat() == 255) {
                    break;
                } else {
                    Document2 doc = new Document2(wordDataStream);
                    SdtInserter.insertNode(getCurrentSdt(), doc, true);
                }

                return true;
            }
        }

        // Types with no case here also return false.
        return false;
    }


    /**
     * Inserts content for an SDT that has no data binding.
     */
    void processMappedSdt() throws Exception {
        // Bound SDTs are skipped, because processRepeatedSdt handles them.
        if (getCurrentSdt().getDataBinding() != null)
            return;

        switch (getCurrentSdt().getType()) {
            case 4:
            case 5:
                insertMappedValue();
                break;

            case 6:
                insertFormattedText();
                break;

            case 13: {
                SdtInserter.insertSymbolContent(getCurrentSdt());
                break;
            }
        }
    }

    /**
     * Inserts the selected list item of the SDT as text.
     */
    private void insertMappedValue() throws Exception {
        // Nothing happens without a selected item; otherwise the placeholder flag is cleared and
        // the item's value replaces the SDT's text.
        SdtListItems items = getCurrentSdt().getListItems();
        if (items.getSelectedItem() == null)
            return;

        getCurrentSdt().setPlaceholderShowing(false);
        NoteRef newText = new NoteRef(
                getCurrentSdt().getDocument(), items.getSelectedItem().getValue());
        SdtInserter.insertNode(getCurrentSdt(), newText, true);
    }

    /**
     * Checks direct children only; deeper descendants are not examined.
     */
    private static boolean hasElementChild(Node node) {
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                return true;
        }
        return false;
    }

    /**
     * Inserts the date of the SDT formatted as text. If the SDT has a locale, it is used for formatting.
     */
    private void insertFormattedText() throws Exception {
        // Date SDTs that are not enabled are left untouched.
        if (!((SdtDate) getCurrentSdt().getSdtType()).isEnabled())
            return;

        // By default we use date locale for insertion.
        String docLocaleName = LocaleNames.toName(getCurrentSdt().getDateDisplayLocale(), true);
        String currentLocaleName = Environment.getCurrentLocaleName();
        // The process-wide current locale is switched to the SDT's display locale only when that
        // locale has a name, and the finally block restores the saved locale even if formatting
        // throws.
        boolean needReturnLocale = Strings.hasText(docLocaleName);
        if (needReturnLocale)
            Environment.setCurrentLocaleName(docLocaleName);

        try {
            // A date equal to EMPTY means no date is set, so building block content is inserted
            // instead.
            if (!DateTimeValue.areEqual(getCurrentSdt().getFullDateValue(), DateTimeValue.EMPTY)) {
                String formattedDate = ExprUtil.format(
                        getCurrentSdt().getFullDateValue(),
                        getCurrentSdt().getDateDisplayFormat(),
                        getCurrentSdt().getDateDisplayLocale());
                NoteRef newText = new NoteRef(getCurrentSdt().getDocument(), normalizeNewlines(formattedDate));
                SdtInserter.insertNode(getCurrentSdt(), newText, true);
            } else {
                insertRepeatedNodes();
            }
        } finally {
            if (needReturnLocale)
                Environment.setCurrentLocaleName(currentLocaleName);
        }
    }

    /**
     * Inserts the mapped date to the document inside the given SDT.
     */
    private void insertDateValue(String newValue) throws Exception {
        String docLocaleName = LocaleNames.toName(getCurrentSdt().getDateDisplayLocale(), true);
        String currentLocaleName = Environment.getCurrentLocaleName();
        boolean needReturnLocale = Strings.hasText(docLocaleName);
        if (needReturnLocale)
            Environment.setCurrentLocaleName(docLocaleName);

        try {
            // AM/PM in the display format is rewritten to tt before formatting, e.g. h:mm AM/PM
            // becomes h:mm tt.
            String docTimeFormat = Regex.replaceAll(getCurrentSdt().getDateDisplayFormat(), "AM/PM", "tt",
                    66);
            DateTimeValue dateVal = DateParser.parse(newValue);
            // A value that DateParser cannot parse comes back as EMPTY, and then the raw string is
            // inserted unchanged.
            String formattedDate = DateTimeValue.areEqual(dateVal, DateTimeValue.EMPTY) ? newValue
                    : dateVal.toLocal().format(docTimeFormat);
            NoteRef newText = new NoteRef(
                    getCurrentSdt().getDocument(), normalizeNewlines(formattedDate));
            SdtInserter.insertNode(getCurrentSdt(), newText, true);
        } finally {
            if (needReturnLocale)
                Environment.setCurrentLocaleName(currentLocaleName);
        }
    }

    private boolean insertBase64Image(String base64) throws Exception {
        String imageBase64Data = decodeBase64(base64);
        // Bytes that ImageUtil cannot identify, image type 0, make the binding fail.
        byte[] imageData = Convert.toBytes(imageBase64Data);
        if (ImageUtil.getImageType(imageData) == 0)
            return false;

        MemoryStream imgStream = new MemoryStream(imageData);
        // The image is applied only when the SDT's first child is a type 18 shape; its geometry
        // gets the new bytes and no node is inserted.
        ContainerNode node = getCurrentSdt().getFirstChild();
        if (node == null)
            return false;

        if (node.getNodeType() == 18) {
            AutoShape imageShape = (AutoShape) node;
            imageShape.getGeometry().setImage(imgStream.toArray());
            return true;
        }

        return false;
    }

    /**
     * Replaces the content of an inline SDT with the content of its building block.
     */
    private void insertRepeatedNodes() throws Exception {
        // Only inline SDTs that have a building block and no showing placeholder are refilled.
        if (getCurrentSdt().getLevel() != 1)
            return;

        if (getCurrentSdt().getBuildingBlock() == null) {
            // There is no building block to take the content from.
            return;
        }

        if (getCurrentSdt().isPlaceholderShowing()) {
            // The content is kept while the placeholder is showing.
            return;
        }

        // The content is the children of the first type 3 node in the building block; the SDT is
        // emptied and each child is inserted in order.
        ParagraphHolder group = (ParagraphHolder) getCurrentSdt().getBuildingBlock().findChild(
                3, 0, true);

        getCurrentSdt().removeAllChildren();

        for (ContainerNode node : (NodeCollection<ContainerNode>) group.getChildNodes())
            SdtInserter.insertNode(getCurrentSdt(), node, true);
    }

    /**
     * Implements processing of a list of SDTs with binding to mapped item elements.
     *
     * @return True if the current SDT is supported and was successfully processed, otherwise - false.
     */
    private boolean processRepeatedItems() throws Exception {
        if (getCurrentSdt().getDataBinding() == null)
            return true;

        if (!getCurrentSdt().getDataBinding().isValid())
            return false;

        // itemIndex is the number of existing item SDTs from countRepeatItems, itemCount is the
        // number of nodes the binding selects now, and the binding's XPath is the prefix that
        // nested item paths are matched against.
        int itemIndex = countRepeatItems();
        int itemCount = getCurrentSdt().getDataBinding().selectNodes(mLayoutCollector).size();
        String itemNamespace = getCurrentSdt().getDataBinding().getXPath();
        RepeatingItemContext layoutContext = new RepeatingItemContext(itemIndex, itemCount, itemNamespace);

        return processItems(layoutContext);
    }

    private boolean processItems(RepeatingItemContext layoutContext) throws Exception {
        // An already processed SDT is not processed again.
        if (getCurrentSdt().getPlaceholder().isProcessed())
            return true;

        // Each child SDT from listNodes(28, false) is made current in turn: locked ones are
        // handled as repeated items, others as single bound values. The processed flag is set
        // afterwards, so a second call returns at once.
        NodeCollection sdts = getCurrentSdt().listNodes(28, false);
        for (Section2 sdt : (NodeCollection<Section2>) sdts) {
            mSdtScope.push(sdt);

            if (getCurrentSdt().isLocked())
                processNestedItems(layoutContext);
            else
                processRepeatedSdt();

            mSdtScope.pop();
        }

        getCurrentSdt().getPlaceholder().setProcessed(true);

        return true;
    }

    private void processNestedItems(RepeatingItemContext layoutContext) throws Exception {
        // shouldProcess stays true only while no child SDT is locked or has a placeholder; such
        // children are processed on their own, and then this SDT's own content is not repeated.
        boolean shouldProcess = true;

        for (Section2 sdt : (Iterable<Section2>) getCurrentSdt().listNodes(28, false)) {
            mSdtScope.push(sdt);

            if (getCurrentSdt().isLocked()) {
                processNestedItems(layoutContext);
                shouldProcess = false;
            } else if (getCurrentSdt().hasPlaceholder()) {
                if (getCurrentSdt().getDataBinding() != null) {
                    processRepeatedItems();
                } else {
                    processItems(layoutContext);
                }

                shouldProcess = false;
            } else {
                // Children of neither kind are popped at once and skipped.
                mSdtScope.pop();
                continue;
            }

            // Once shouldProcess is false it stays false, so every child pushed in the two
            // branches above is popped here and the stack returns to this SDT.
            if (!shouldProcess)
                mSdtScope.pop();
        }

        if (shouldProcess) {
            // Level 2 repeats the first type 8 descendant and level 3 the first type 6 descendant;
            // level 4 repeats nothing and any other level throws.
            switch (getCurrentSdt().getLevel()) {
                case 2: {
                    NodeList2 row = (NodeList2) getCurrentSdt().findChild(8, 0, true);
                    insertRowItems(row, layoutContext);
                    break;
                }

                case 3: {
                    NodeList2 cell = (NodeList2) getCurrentSdt().findChild(6, 0, true);
                    insertRowItems(cell, layoutContext);
                    break;
                }

                case 4:
                    break;

                default:
                    throw new IllegalStateException("Unexpected SDT level.");
            }
        }
    }


    private void insertRowItems(NodeList2 row, RepeatingItemContext layoutContext) throws Exception {
        // The template is cloned before collectItemRow rewrites the original's XPaths, so each
        // copy starts from the untouched indices.
        layoutContext.setTemplateRow((NodeList2) row.cloneNode(true));

        collectItemRow(layoutContext, row);

        // Copies are added only when the position after the first row is at least itemIndex.
        // Example: with itemIndex 1, itemCount 3 and position 1 after the first row, two copies
        // get positions 1 and 2 and are appended without removing earlier rows.
        if (layoutContext.getPosition() >= layoutContext.getItemIndex()) {
            // Copies of the template are added until the number of items is reached.
            for (int i = layoutContext.getPosition(); i < layoutContext.getItemCount(); i++) {
                NodeList2 exampleRow = (NodeList2) layoutContext.getTemplateRow().cloneNode(true);
                collectItemRow(layoutContext, exampleRow);
                SdtInserter.insertNode(getCurrentSdt(), exampleRow, false);
            }
        }
    }

    private void collectItemRow(RepeatingItemContext layoutContext, NodeList2 row) throws Exception {
        // Level 2 updates the row itself and level 3 each child TableCell of the FieldNode; level
        // 4 changes nothing, but the position still advances by one.
        switch (getCurrentSdt().getLevel()) {
            case 2:
                updateIndexedNodes(row, layoutContext);
                break;

            case 3: {
                Iterator cells = ((FieldNode) row).getChildNodes().iterator();
                while (cells.hasNext())
                    updateIndexedNodes((TableCell) cells.next(), layoutContext);
                break;
            }

            case 4:
                break;

            default:
                throw new IllegalStateException("Unexpected SDT level.");
        }

        // Advancing the position here makes the next row's XPaths use the next index.
        layoutContext.setPosition(layoutContext.getPosition() + 1);
    }

    private void updateIndexedNodes(NodeList2 levelContainer, RepeatingItemContext layoutContext)
            throws Exception {
        // Matches XPaths that index into the repeated item.
        Regex itemRegex = new Regex(Regex.escape(layoutContext.getItemXPath()) + "\\[(\\d+)\\].*", 66);
        NodeCollection sdtChildren = levelContainer.listNodes(28, true);
        // For each nested SDT with a valid binding whose XPath matches, the bracketed index
        // becomes position + 1, since XPath indices start at 1, and the SDT is then processed as
        // current. Example: item XPath /root/item, nested path /root/item[1]/name and position 2
        // give /root/item[3]/name.
        for (int i = 0; i < sdtChildren.getCount(); i++) {
            Section2 sdtChild = (Section2) sdtChildren.get(i);
            if (sdtChild.getDataBinding() == null || !sdtChild.getDataBinding().isValid())
                continue;

            String nestedItemPath = sdtChild.getDataBinding().getXPath();
            String position = Integer.toString(layoutContext.getPosition() + 1);
            RegexMatch itemGroup = itemRegex.match(nestedItemPath);
            if (itemGroup.isSuccess()) {
                sdtChild.getDataBinding().setXPath(replaceIndex(itemGroup, position));
                mSdtScope.push(sdtChild);
                processRepeatedSdt();
                mSdtScope.pop();
            }
        }
    }

    /**
     * Counts the locked child SDTs, minus those holding a nested SDT that has both a placeholder
     * and a binding. Example: three locked children, one of which holds such a nested SDT, give 2.
     */
    private int countRepeatItems() {
        NodeCollection<Section2> sdts = getCurrentSdt().listNodes(28, false);
        int itemIndex = 0;

        for (Section2 sdt : sdts) {
            if (!sdt.isLocked())
                continue;

            itemIndex++;

            // A locked SDT holding a nested bound placeholder is not counted.
            boolean hasNestedItem = false;
            for (Section2 nestedSdt : (Iterable<Section2>) sdt.listNodes(28, false)) {
                if (nestedSdt.hasPlaceholder() && nestedSdt.getDataBinding() != null)
                    hasNestedItem = true;
            }

            if (hasNestedItem)
                itemIndex--;
        }

        return itemIndex;
    }

    /**
     * Returns the matched XPath with its index replaced by the specified one.
     */
    private static String replaceIndex(RegexMatch itemGroup, String newIndex) {
        // Group 1 is the digits; they are cut from the matched text and the new index is inserted
        // at the same offset. Example: /r/item[12]/x with group 1 at offset 8, length 2, and new
        // index 3 gives /r/item[3]/x.
        String namespace = itemGroup.getValue();
        String groupNamespace = MessageFormat.remove(namespace, itemGroup.getGroups().getGroup(1).getIndex(),
                itemGroup.getGroups().getGroup(1).getLength());
        return MessageFormat.insert(groupNamespace, itemGroup.getGroups().getGroup(1).getIndex(), newIndex);
    }

    /**
     * Performs simple manual cleanup of line breaks received in a data source.
     */
    private static String normalizeNewlines(String value) {
        // CR LF is replaced first, so each pair becomes one paragraph break instead of two.
        return value.replace(NodeConstants.CR_LF, NodeConstants.PARAGRAPH_BREAK)
                .replace(NodeConstants.LF, NodeConstants.PARAGRAPH_BREAK)
                .replace(NodeConstants.LINE_SEPARATOR, NodeConstants.PARAGRAPH_BREAK);
    }

    /**
     * Strips characters outside the Base64 alphabet and pads the result to a multiple of four.
     */
    private static String decodeBase64(String encodedBase64) {
        // Ignore the whitespace and other unexpected characters.
        Regex rgx = new Regex("[^A-Za-z0-9+/=]");
        StringBuilder result = new StringBuilder(rgx.replace(encodedBase64, ""));

        // The remainder of the length divided by 4 decides the padding. Example: 10 remaining
        // characters leave 2, so 2 '=' are appended for a length of 12.
        int equalSignCount = result.length() % 4;

        if (equalSignCount != 0)
            BuilderUtil.appendRepeated(result, '=', 4 - equalSignCount);

        return result.toString();
    }

    /**
     * Stack of SDTs being processed; the top one is the current SDT.
     */
    private NodeStack mSdtScope = new NodeStack();

    /**
     * Passed to the data binding when its nodes are selected.
     */
    private LineLayout mLayoutCollector;
}
