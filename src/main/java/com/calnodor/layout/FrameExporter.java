package com.calnodor.layout;

import app.stream.Casts;
import app.stream.ListUtil;
import app.stream.MessageFormat;
import app.stream.Strings;

class FrameExporter
{
    private OdtExporter context;
    private StyleWriter frameStyles;
    private ElementNode containerFrame;
    
    FrameExporter(final OdtExporter context) {
        super();
        this.context = context;
        this.frameStyles = new StyleWriter(this.context);
    }
    
    int exportFrameContent(final ElementNode node) throws Exception {
        final ContainerNode currentNode = this.context.getCurrentNode();
        if (!this.isFrameExportable(node, currentNode) && !this.isFloatingOrSpanning(node)) {
            final XmlWriter xmlWriter = this.context.getXmlWriter();
            final char firstChar = frameFirstChar(node);
            final char trailingChar = trailingCharOf(currentNode);
            final boolean pageBreak = this.matchesMarker(firstChar, trailingChar, '\f');
            final boolean columnBreak = this.matchesMarker(firstChar, trailingChar, '\u000e');
            final boolean wrap = this.needsFrameWrap(pageBreak, columnBreak);
            final boolean nested = this.isNestedFrame(node, Casts.as(currentNode, ElementNode.class));
            if (this.context.isInlineMode()) {
                if (nested) {
                    this.containerFrame = this.findContainer(node);
                    if (this.containerFrame != null) {
                        this.writeFrameProperties(this.containerFrame, wrap, pageBreak, columnBreak);
                    }
                    this.frameStyles.registerFrame(node);
                }
                if (this.needsNewFrame(node)) {
                    this.writeFrameProperties(node, wrap, pageBreak, columnBreak);
                }
            }
            else if (this.context.isFrameMode()) {
                if (nested) {
                    this.writeFrameAttributes(node);
                }
                this.writeFrameContent(node, wrap, xmlWriter);
            }
        }
        return 0;
    }
    
    private void writeFrameAttributes(final ElementNode containerFrame) throws Exception {
        final String minWidth = "0cm";
        final String defaultHeight = "2.54cm";
        final XmlWriter xmlWriter = this.context.getXmlWriter();
        final CharProperties attributes = containerFrame.getAttributes();
        this.containerFrame = this.findContainer(containerFrame);
        if (this.containerFrame != null) {
            xmlWriter.startElement(this.context.getParagraphTag(this.containerFrame));
            xmlWriter.writeAttribute("text:style-name", this.frameStyles.getParagraphStyleName());
        }
        xmlWriter.startElement("draw:frame");
        xmlWriter.writeAttribute("svg:x", OdfConvertUtil.formatIntegerValue(attributes.getFramePositionX()));
        xmlWriter.writeAttribute("svg:y", OdfConvertUtil.formatIntegerValue(attributes.getFramePositionY()));
        if (attributes.hasFrameWidth() && attributes.getFrameWidth() != 0) {
            xmlWriter.writeAttribute("svg:width", OdfConvertUtil.formatIntegerValue(attributes.getFrameWidth()));
        }
        if (attributes.hasFrameHeight()) {
            if (attributes.getHeightRule() == 1) {
                xmlWriter.writeAttribute("svg:height", OdfConvertUtil.formatIntegerValue(attributes.getFrameHeight()));
            }
        }
        else if (attributes.getHeightRule() != 2) {
            xmlWriter.writeAttribute("svg:height", defaultHeight);
        }
        xmlWriter.writeAttribute("draw:style-name", this.frameStyles.getFrameStyleName());
        xmlWriter.writeAttribute("text:anchor-type", isPageAnchored(attributes) ? "page" : "char");
        xmlWriter.writeAttribute("draw:z-index", "0");
        xmlWriter.startElement("draw:text-box");
        if (attributes.hasFrameHeight() && attributes.getHeightRule() != 1) {
            xmlWriter.writeAttribute("fo:min-height", OdfConvertUtil.formatIntegerValue(attributes.getFrameHeight()));
        }
        if (!attributes.hasFrameWidth() || attributes.getFrameWidth() == 0) {
            xmlWriter.writeAttribute("fo:min-width", minWidth);
        }
    }
    
    private static boolean isPageAnchored(final CharProperties charProperties) {
        return charProperties.getHorizontalRelation() == 1 && charProperties.getVerticalRelation() == 1;
    }
    
    private boolean matchesMarker(final char c, final char c2, final char c3) {
        return (c == c3 || c2 == c3) && !this.context.isInRevision();
    }
    
    private void writeFrameContent(final ElementNode node, final boolean wrap, final XmlWriter xmlWriter) throws Exception {
        if (this.needsNewFrame(node)) {
            this.context.setDrawDepth(0);
        }
        final String paragraphTag = this.context.getParagraphTag(node);
        if (wrap) {
            this.context.beginElement(node, paragraphTag);
            xmlWriter.endElement(paragraphTag);
        }
        if (this.isListItemStart(node)) {
            this.writeListStart(node);
        }
        if (this.needsNewFrame(node)) {
            this.context.beginElement(node, paragraphTag);
        }
    }
    
    private void writeFrameProperties(final ElementNode node, final boolean wrap, final boolean pageBreak, final boolean columnBreak) throws Exception {
        if (wrap) {
            this.frameStyles.addParagraphStyle(node, false, false);
        }
        this.frameStyles.addParagraphStyle(node, pageBreak, columnBreak);
    }
    
    private boolean needsFrameWrap(final boolean pageBreak, final boolean columnBreak) {
        return (pageBreak || columnBreak) && this.context.getCurrentNode() == null;
    }
    
    private ElementNode findContainer(final ElementNode node) {
        final ElementNode current = Casts.as(this.context.getCurrentNode(), ElementNode.class);
        boolean currentSupported;
        if (current != null && this.context.isNodeSupported(current)) {
            currentSupported = true;
        }
        else {
            currentSupported = false;
        }
        if (currentSupported && !this.hasSingleFrameChild(node)) {
            return null;
        }
        for (ElementNode next = Casts.as(node.getNextSibling(), ElementNode.class); next != null; next = Casts.as(next.getNextSibling(), ElementNode.class)) {
            if (!this.context.isNodeSupported(next)) {
                if (isBlockFrame(next)) {
                    return node;
                }
                return next;
            }
        }
        return node;
    }
    
    private boolean needsNewFrame(final ElementNode node) {
        final ElementNode current = Casts.as(this.context.getCurrentNode(), ElementNode.class);
        return node.isGraphicCell() || node.isStyleCell() || this.context.isNodeSupported(node) || current == null || !this.context.isNodeSupported(current);
    }
    
    private boolean isNestedFrame(final ElementNode node, final ElementNode other) {
        return this.context.isNodeSupported(node) && (other == null || !this.context.isNodeSupported(other) || !node.getAttributes().isSameFrame(other.getAttributes()) || isBlockFrame(other));
    }
    
    int endFrame(final ElementNode node) throws Exception {
        if (this.context.isFrameMode()) {
            final boolean nodeSupported = this.context.isNodeSupported(node);
            final boolean nested = this.isNestedFrame(node, Casts.as(node.getNextSibling(), ElementNode.class));
            if (!this.isFrameExportable(node, node) || (nodeSupported && this.isNestedInFrame(node, node))) {
                this.context.getXmlWriter().endElement(this.context.getParagraphTag(node));
                if (this.isListItemStart(node)) {
                    this.closeListItems(node);
                }
                if (nested) {
                    this.context.getXmlWriter().endElement("draw:text-box");
                    this.context.getXmlWriter().endElement("draw:frame");
                    if (this.findContainer(node) == node) {
                        this.context.getXmlWriter().endElement(this.context.getParagraphTag(node));
                    }
                    else if (isWrappedFrame(node) && this.containerFrame != null) {
                        this.context.getXmlWriter().endElement(this.context.getParagraphTag(this.containerFrame));
                    }
                }
            }
        }
        this.context.setCurrentParagraph(node);
        this.context.updateCurrentNode(node, node.getSection());
        return 0;
    }
    
    private static boolean isWrappedFrame(final ElementNode node) {
        return node.isFirstInFrame() || (Casts.as(node.getNextSibling(), ElementNode.class) != null && isBlockFrame(Casts.as(node.getNextSibling(), ElementNode.class)));
    }
    
    private boolean isListItemStart(final ElementNode node) {
        return node.isAutoScale() && !(node.getParentNode() instanceof DocumentInfo) && !this.context.isInShape();
    }
    
    private boolean isFrameExportable(final ElementNode node, final ContainerNode containerNode) {
        return this.context.getMode() == 6 || isSpecialDrawingFrame(node) || (!node.isSingleFrame() && this.context.isLevelOne()) || isBlockFrame(node) || this.isNestedInFrame(node, containerNode);
    }
    
    private static boolean isSpecialDrawingFrame(final ElementNode node) {
        final AutoShape autoShape = Casts.as(node.getParentNode(), AutoShape.class);
        return autoShape != null && autoShape.getParentNode() instanceof ContentNode && node.isFirst() && node.isLast() && hasSingleGraphic(node) && hasSingleGraphic(node);
    }
    
    private static boolean hasSingleGraphic(final ElementNode node) {
        final NodeCollection children = node.getChildNodes();
        return children.getCount() == 1 && children.getNodeAt(0) instanceof AutoShape && !((AutoShape)children.getNodeAt(0)).isAnchored();
    }
    
    private boolean isFloatingOrSpanning(final ElementNode node) {
        return isStandaloneImage(node) || hasWrappedImage(node);
    }
    
    private static boolean hasWrappedImage(final ElementNode node) {
        for (final LineElement lineElement : (NodeCollection<LineElement>)node.getChildNodes(24, false)) {
            if (OdfConvertUtil.isLineBreakType(lineElement) && ((!lineElement.isLast() && lineElement.isFirst()) || node.getChildNodes().getCount() == 1)) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isStandaloneImage(final ElementNode node) {
        final ContainerNode firstChild = node.getFirstChild();
        return firstChild != null && firstChild.getNodeType() == 22 && OdfConvertUtil.isImageField((FieldBegin)firstChild);
    }
    
    private static boolean isBlockFrame(final ElementNode node) {
        return node.isFirstInFrame() && !node.isInlineFrame() && !node.isLeadingSection() && !node.buildChildMarkup().isEmpty();
    }
    
    private void writeListStart(final ElementNode node) throws Exception {
        final XmlWriter xmlWriter = this.context.getXmlWriter();
        final int level = node.getData().getLevel();
        final int listLevelDepth = this.listLevelDepth(node, this.context.getCurrentParagraph(), this.lastListFrame());
        if (this.startsNewList(node)) {
            final boolean legacy = this.context.getDocumentOptions().useLegacyListAttributes();
            xmlWriter.startElement("text:list");
            xmlWriter.writeAttribute("text:style-name", MessageFormat.format("LS{0}", new Object[] { node.getData().getList().getStyleIndex() }));
            if (!legacy) {
                xmlWriter.writeAttribute("xml:id", listStyleName(this.context.getOutputBuffer().size()));
            }
            final String listContinuation = this.findListContinuation(node);
            if (Strings.isNotEmpty(listContinuation)) {
                if (legacy) {
                    xmlWriter.writeAttribute("text:continue-numbering", "true");
                }
                else {
                    xmlWriter.writeAttribute("text:continue-list", listContinuation);
                }
            }
            xmlWriter.startElement("text:list-item");
        }
        if (this.continuesListItem(node)) {
            xmlWriter.startElement("text:list-item");
        }
        for (int i = level; i > listLevelDepth; --i) {
            xmlWriter.startElement("text:list");
            xmlWriter.startElement("text:list-item");
        }
    }
    
    private boolean isPageSectionNested(final ElementNode node, final ElementNode other) {
        return (isBlockFrame(other) || node.isFirstInFrame()) && this.context.getCurrentSection().getNextSibling() != null;
    }
    
    private static String listStyleName(final int index) {
        return (index != -1) ? MessageFormat.format("list{0}", new Object[] { index }) : null;
    }
    
    private String findListContinuation(final ElementNode node) throws Exception {
        if (node.getData().getListLevel().getNumberStyle() == 23) {
            return null;
        }
        final OutputBuffer outputBuffer = this.context.getOutputBuffer();
        for (int i = 0; i < outputBuffer.size(); ++i) {
            final ElementNode item = outputBuffer.getItem(i);
            if (item.isAutoScale() && node.getData().getListId() == item.getData().getListId()) {
                if (!this.context.getDocumentOptions().useLegacyListAttributes()) {
                    return listStyleName(i);
                }
                if (i == outputBuffer.size() - 1) {
                    return listStyleName(i);
                }
            }
        }
        return null;
    }
    
    private void closeListItems(final ElementNode node) throws Exception {
        final XmlWriter xmlWriter = this.context.getXmlWriter();
        final int level = node.getData().getLevel();
        final int listLevelEnd = this.listLevelEnd(node, Casts.as(node.getNextSibling(), ElementNode.class), this.findPreviousListFrame(node));
        if (this.opensListBlock(node)) {
            xmlWriter.closeElement();
            xmlWriter.closeElement();
        }
        if (this.closesListBlock(node)) {
            xmlWriter.closeElement();
        }
        for (int i = level; i > listLevelEnd; --i) {
            xmlWriter.closeElement();
            xmlWriter.closeElement();
        }
        this.context.getOutputBuffer().add(node);
    }
    
    private boolean startsNewList(final ElementNode node) throws Exception {
        final int listId = node.getData().getListId();
        final ElementNode current = Casts.as(this.context.getCurrentNode(), ElementNode.class);
        final ElementNode lastListFrame = this.lastListFrame();
        final int lastListId = (lastListFrame == null) ? -1 : lastListFrame.getData().getListId();
        return current == null || !current.isAutoScale() || lastListId != listId || ((node.isStyleCell() || node.getParentNode() instanceof Footnote) && node.isFirst());
    }
    
    private boolean continuesListItem(final ElementNode node) throws Exception {
        final int listId = node.getData().getListId();
        final int level = node.getData().getLevel();
        final ElementNode current = Casts.as(this.context.getCurrentNode(), ElementNode.class);
        final ElementNode lastListFrame = this.lastListFrame();
        final int lastListId = (lastListFrame == null) ? -1 : lastListFrame.getData().getListId();
        final int listLevelDepth = this.listLevelDepth(node, current, lastListFrame);
        return current != null && current.isAutoScale() && lastListId == listId && level <= listLevelDepth && (!node.isStyleCell() || !node.isFirst());
    }
    
    private int listLevelDepth(final ElementNode node, final ElementNode other, final ElementNode listFrame) throws Exception {
        return this.isNewListLevel(node, other, listFrame) ? 0 : listFrame.getData().getLevel();
    }
    
    private boolean isNewListLevel(final ElementNode node, final ElementNode other, final ElementNode listFrame) {
        return listFrame == null || (other != null && (!other.isAutoScale() || other.isListBreak() || this.isBreakingFrame(other, node) || this.isTopLevelFrame(other) || isDrawingFrame(node)));
    }
    
    private int listLevelEnd(final ElementNode node, final ElementNode other, final ElementNode listFrame) throws Exception {
        return this.isListLevelClosing(node, other, listFrame) ? 0 : listFrame.getData().getLevel();
    }
    
    private boolean isListLevelClosing(final ElementNode node, final ElementNode other, final ElementNode listFrame) {
        return listFrame == null || (other != null && (!other.isAutoScale() || this.isBreakingFrame(node, other) || this.isTopLevelFrame(node) || isDrawingFrame(node)));
    }
    
    private boolean isBreakingFrame(final ElementNode node, final ElementNode other) {
        return node.isStyleOwner() || other.isEnclosedBy() || node.isFirstInFrame();
    }
    
    private boolean isTopLevelFrame(final ElementNode node) {
        return (isBlockFrame(node) || node.isFirstInFrame()) && this.context.getCurrentSection().getNextSibling() != null;
    }
    
    private boolean opensListBlock(final ElementNode node) throws Exception {
        final int listId = node.getData().getListId();
        final ElementNode next = Casts.as(node.getNextSibling(), ElementNode.class);
        final ElementNode previousListFrame = this.findPreviousListFrame(node);
        final int previousListId = (previousListFrame == null) ? -1 : previousListFrame.getData().getListId();
        return next == null || !next.isAutoScale() || previousListId != listId || node.getNextSkipping() instanceof Table || (node.isStyleCell() && node.isLast()) || this.isPageSectionNested(node, next);
    }
    
    private boolean closesListBlock(final ElementNode node) throws Exception {
        final int listId = node.getData().getListId();
        final int level = node.getData().getLevel();
        final ElementNode next = Casts.as(node.getNextSibling(), ElementNode.class);
        final ElementNode previousListFrame = this.findPreviousListFrame(node);
        final int previousListId = (previousListFrame == null) ? -1 : previousListFrame.getData().getListId();
        final int listLevelEnd = this.listLevelEnd(node, next, previousListFrame);
        return next != null && next.isAutoScale() && previousListId == listId && level >= listLevelEnd && (!node.isStyleCell() || !node.isLast()) && !this.isPageSectionNested(node, next);
    }
    
    private ElementNode lastListFrame() {
        return (this.context.getOutputBuffer().size() > 0) ? this.context.getOutputBuffer().getItem(this.context.getOutputBuffer().size() - 1) : null;
    }
    
    private static boolean isDrawingFrame(final ElementNode node) {
        return node.getParentNode() instanceof Footnote && node.isFirst();
    }
    
    private static ElementNode findPreviousListFrame(final ElementNode node) {
        if (isFrameAfterBreak(node)) {
            return null;
        }
        for (ContainerNode nextSkipping = node.isStyleOwner() ? node.getStyleCell().getNextSkipping() : node.getNextSkipping(); nextSkipping != null && !(nextSkipping instanceof Table); nextSkipping = Casts.as(nextSkipping.getNextSkipping(), ElementNode.class)) {
            final ElementNode candidate = Casts.as(nextSkipping, ElementNode.class);
            if (candidate != null && candidate.isAutoScale()) {
                return candidate;
            }
        }
        return null;
    }
    
    private static boolean isFrameAfterBreak(final ElementNode node) {
        final ElementNode next = Casts.as(node.getNextSkipping(), ElementNode.class);
        return node.isLast() || (next != null && isBlockFrame(next));
    }
    
    void exportFrame(final ElementNode node) throws Exception {
        this.context.setInShape(true);
        this.exportFrameContent(node);
        if (!this.isFloatingOrSpanning(node)) {
            this.endFrame(node);
        }
        this.context.setInShape(false);
    }
    
    private static char frameFirstChar(final ElementNode node) {
        if (node != null && node.getFirstTextNode() != null) {
            final String text = node.getFirstTextNode().getText();
            if (Strings.isNotEmpty(text)) {
                return text.charAt(0);
            }
        }
        return '\0';
    }
    
    private static char trailingCharOf(final ContainerNode containerNode) {
        final ElementNode paragraph = Casts.as(containerNode, ElementNode.class);
        if (paragraph != null && paragraph.getChildNodes(21, false).getCount() > 0) {
            final NoteRef lastTextNode = paragraph.getLastTextNode();
            if (lastTextNode == null) {
                return '\0';
            }
            final String text = lastTextNode.getText();
            if (Strings.isNotEmpty(text)) {
                return text.charAt(text.length() - 1);
            }
        }
        return '\0';
    }
    
    private boolean isNestedInFrame(final ElementNode node, final ContainerNode containerNode) {
        if (containerNode != null && containerNode instanceof ElementNode) {
            final ElementNode other = (ElementNode)containerNode;
            return !this.context.isNodeSupported(node) && !this.hasSingleFrameChild(other) && other.getNextSibling() instanceof ElementNode && !other.isStyleCell() && !node.isGraphicCell() && (other.getAttributes().contains(1450) || other.getAttributes().contains(1440));
        }
        return false;
    }
    
    private boolean hasSingleFrameChild(final ElementNode node) {
        return node.getChildNodes().getCount() == 1 && Casts.as(node.getChildNodes().getNodeAt(0), AutoShape.class) != null;
    }
    
    boolean isFrameWrapped(final ElementNode node) {
        return this.isNestedInFrame(node, node);
    }
}
