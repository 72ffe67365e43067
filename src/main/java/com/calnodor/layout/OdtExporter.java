/*
 * Exports a document tree as an Open Document text or template package by acting as a visitor
 * whose callbacks mostly forward each node to a helper exporter and return that helper's int
 * result. save stores the layout options, clears the flags and output buffer, then runs
 * initialize. initialize creates the style collections and helpers, begins the document writer,
 * exports lists and font faces, sets mode 6 and walks the document, then writes settings, runs the
 * post-export step and saves the package under the MIME type. The helpers all receive this object
 * and share its state through package-private getters and setters: depth counters, in-something
 * flags, three style collections, the current XML writer and the mode. The mode decides which
 * callbacks write output and which unsupported features get reported.
 */
package com.calnodor.layout;

import app.stream.Casts;
import app.stream.DocumentStore;
import app.stream.MessageFormat;
import app.stream.NodeStack;
import app.stream.Strings;

import java.util.ArrayList;

/// <summary>
/// Exports document into Open Document format.
/// </summary>
class OdtExporter extends Visitor implements SaveHandler
{
        /**
         * Flushes the previous writer before replacing it, so output already buffered there
         * reaches its own stream. The new writer becomes the shared one used by beginElement,
         * exportLineBreak and the run callbacks, so every later write goes to the new stream.
         * Registering the stream with exportState lets the package save at the end of initialize
         * include it.
         */
        XmlWriter CreateXmlWriter(String streamName) throws Exception
        {
            if (xmlWriter != null)
                xmlWriter.flush();
            NamedStream stream = new NamedStream(streamName);
            xmlWriter = new XmlWriter(stream, getDocumentOptions().getWriterSettings());
            exportState.getStreams().register(stream);
            return xmlWriter;
        }
        

        /**
         * Clears the list-item, header, footer and note flags and creates a fresh output buffer
         * before initialize, so no earlier save leaves state behind. The whole export runs inside
         * initialize; the result carries only the MIME type.
         */
        @Override
        public SaveResult save(LineLayout saveOptions) throws Exception
        {
            this.saveOptions = saveOptions;
            inListItem = false;
            inHeader = false;
            inFooter = false;
            inNote = false;
            outputBuffer = new OutputBuffer();

            initialize();

            return new SaveResult(getMimeType());
        }

        /**
         * Type 60 gives the text MIME type and type 61 the template type; any other type throws.
         * It is called for the settings export, the package save and the result, so all three
         * always agree.
         */
        private String getMimeType()
        {
            if (saveOptions.getType() == 60)
                return "application/vnd.oasis.opendocument.text";
            else if (saveOptions.getType() == 61)
                return "application/vnd.oasis.opendocument.text-template";
            else
                throw new IllegalStateException("Unexpected save format type.");
        }

        /**
         * The collections, helpers, document store and package are all created before
         * docWriter.begin and the list and font exporters run, so those steps find non-null state
         * through the getters. Each save builds new instances, so nothing is shared between
         * exports.
         */
        private void initialize() throws Exception
        {
            secondaryStyles = new OdfStyles();
            primaryStyles = new OdfStyles();
            tertiaryStyles = new OdfStyles();
            sectionList = new ArrayList();
            paragraphList = new ArrayList();
            tableList = new ArrayList();
            frameList = new ArrayList();
            fieldExporter = new FieldExporter(this);
            shapeExporter = new ShapeExporter(this);
            pageExporter = new PageExporter(this);
            sectionExporter = new SectionExporter(this);
            frameExporter = new FrameExporter(this);
            namedExporter = new NamedExporter(this);
            noteWriter = new NoteWriter(this);
            borderWriter = new HeaderFooterExporter(this);
            elementWrapper = new ElementWrapper(this);
            tableWriter = new TableWriter(this);
            docInfoWriter = new DocInfoWriter(this);
            documentStore = new DocumentStore();
            exportState = new OdfPackage();

            docWriter = new DocumentWriter(this);
            docWriter.begin();

            ListExporter listExporter = new ListExporter(this);
            listExporter.export();
            // Anything put into frameList by the steps above is dropped, so the body walk starts
            // with an empty frame list.
            frameList.clear();
            FontFaceExporter fontFaceExporter = new FontFaceExporter(this);
            fontFaceExporter.export();

            // Mode 6 is set just before the walk, so visitTextRunStart and exportNoteBlock take
            // their effect-writer branches. Neither isInlineMode nor isFrameMode holds in mode 6,
            // so reportUnsupported and the document-settings reports stay silent unless a helper
            // changes the mode.
            mode = 6;
            getDocument().accept(this);


            // The settings depend on the output file type.
            SettingsExporter settingsExporter = new SettingsExporter(this);
            settingsExporter.export(getMimeType());


            new PostExporter(this).export();

            // Saving the package comes last, after settings and post-export, so every stream
            // registered through CreateXmlWriter is complete when it is written.
            exportState.save(saveOptions.source, this.getMimeType());
        }

        /**
         * Zeroes the depth and note counters for a new pass. tableDepth, listDepth and
         * tableStateCount are not touched here; resetPass also restarts the naming counters.
         */
        void resetCounters()
        {
            pendingIndex = 0;
            noteCount = 0;
            spanDepth = 0;
            drawDepth = 0;
            sdtDepth = 0;
            cellDepth = 0;
            rowDepth = 0;
            paragraphDepth = 0;
            headerDepth = 0;
            frameDepth = 0;
            nestingLevel = 0;
            commentDepth = 0;
            tableRowDepth = 0;
            tabDepth = 0;
            revisionDepth = 0;
        }

        /**
         * tableStateCount is reset here and not in resetCounters. Document settings are reported
         * before any body output. The output buffer is cleared, so text buffered by earlier steps
         * does not end up in the body. writeBody's return value is passed to the visitor and
         * governs traversal.
         */
        @Override
        public int visitDocumentStart(Document2 document) throws Exception
        {
            tableStateCount = 0;

            reportDocumentSettings(document);

            outputBuffer.clear();

            return docWriter.writeBody();
        }

        @Override
        public int visitDocumentEnd(Document2 aspNode) throws Exception
        {
            return pageExporter.finish();
        }

        /**
         * inHeader is set on every holder, not only when true: it becomes true only when the
         * holder's header/footer info type is 2, so it reflects the latest holder visited.
         * currentNode is cleared so that updateCurrentNode starts fresh inside the holder.
         */
        @Override
        public int visitParagraphHolderStart(ParagraphHolder headerNode)
        {
            inHeader = (headerNode.getHeaderFooter().getInfo().getType() == 2);

            currentNode = null;
            return 0;
        }

        @Override
        public int visitParagraphHolderEnd(ParagraphHolder headerNode)
        {
            return 0;
        }

        @Override
        public int visitSectionStart(ParagraphMarker sectionStart)
        {
            return sectionExporter.start(sectionStart);
        }

        @Override
        public int visitSectionEnd(ParagraphMarker section)
        {
            return sectionExporter.end();
        }

        @Override
        public int visitParagraphStart(ElementNode paragraph) throws Exception
        {
            return frameExporter.exportFrameContent(paragraph);
        }

        @Override
        public int visitParagraphEnd(ElementNode paragraph) throws Exception
        {
            return frameExporter.endFrame(paragraph);
        }

        /**
         * A tab with alignment 0 is written as a line break, and the method returns 1 instead of
         * deferring to the base visitor. Tabs with any other alignment get the base behaviour.
         */
        @Override
        public int visitAbsoluteTab(AbsoluteTabNode run) throws Exception
        {
            if (run.getAlignment() == 0)
            {
                exportLineBreak(run);
                return 1;
            }
            else
                return super.visitAbsoluteTab(run);
        }

        /**
         * A tab that is the first child (no previous sibling) writes nothing. The mode predicates
         * never both hold (mode 0 or 3 is inline only, 1 or 4 is frame only). The inline branch
         * writes and closes a style element of family text for the current style, and the frame
         * branch writes the break inside a wrapper.
         */
        private void exportLineBreak(AbsoluteTabNode run) throws Exception
        {
            // Only a break whose previous sibling is not a tab node is written.
            if ((run.getPreviousSibling() != null) && (Casts.tryCast(run.getPreviousSibling(), AbsoluteTabNode.class) == null))
            {
                if (isInlineMode())
                {
                    StyleWriter styleWriter = new StyleWriter(this);
                    styleWriter.beginStyle(styleWriter.getCurrentStyle(), "text");
                    xmlWriter.endElement("style:style");
                }

                if (isFrameMode())
                {
                    ElementWrapper wrapper = new ElementWrapper(this);
                    wrapper.open();
                    xmlWriter.writeRaw("<text:line-break/>");
                    wrapper.close();
                }
            }
        }

        /**
         * Bookmark starts and ends both go to namedExporter, and the overload is chosen by the
         * node's static type.
         */
        @Override
        public int visitBookmarkStart(NamedShapeOption os) throws Exception
        {
            return namedExporter.export(os);
        }

        @Override
        public int visitBookmarkEnd(NamedFieldNode node) throws Exception
        {
            return namedExporter.export(node);
        }

        /**
         * Footnote start and end are handled as a pair by noteWriter, which owns the note output.
         */
        @Override
        public int visitFootnoteStart(Footnote fs) throws Exception
        {
            return noteWriter.writeNote(fs);
        }

        @Override
        public int visitFootnoteEnd(Footnote fs) throws Exception
        {
            return noteWriter.writeNoteEnd(fs);
        }

        /**
         * Border-side nodes are handled by the HeaderFooterExporter held in borderWriter.
         */
        @Override
        public int visitBorderSideStart(BorderSide node) throws Exception
        {
            return borderWriter.start(node);
        }

        @Override
        public int visitBorderSideEnd(BorderSide node)
        {
            return borderWriter.end(node);
        }

        @Override
        public int visitCommentStart(DocumentInfo node) throws Exception
        {
            return docInfoWriter.start(node);
        }

        @Override
        public int visitCommentEnd(DocumentInfo node) throws Exception
        {
            return docInfoWriter.end();
        }

        /**
         * Note references and character shapes share exportNoteBlock, so both follow the same
         * effect-writer and parent-type rules.
         */
        @Override
        public int visitNoteRef(NoteRef noteRef) throws Exception
        {
            return exportNoteBlock(noteRef);
        }

        @Override
        public int visitCharShape(CharShape props) throws Exception
        {
            return exportNoteBlock(props);
        }

        /**
         * While a text run has an effect writer open, note blocks go to it only if the mode is
         * still 6; otherwise they are dropped. In both cases the method returns 0 and
         * elementWrapper is not used. Blocks whose parent has node type 33 are also skipped. All
         * other blocks are written by elementWrapper, whose result is returned.
         */
        private int exportNoteBlock(NoteBlock noteBlock) throws Exception
        {
            if (effectWriter != null)
            {
                if (getMode() == 6) 
                    effectWriter.write(noteBlock);
                return 0;
            }

            if (noteBlock.getParentNode().getNodeType() == 33)
            {
                return 0;
            }

            int rv = elementWrapper.writeNote(noteBlock);

            return rv;
        }

        @Override
        public int visitTableStart(Table blockBox) throws Exception
        {
            return tableWriter.writeTable(blockBox);
        }

        @Override
        public int visitTableEnd(Table blockBox) throws Exception
        {
            return tableWriter.endTable(blockBox);
        }

        @Override
        public int visitRowStart(FieldNode row) throws Exception
        {
            return tableWriter.writeRow(row);
        }

        @Override
        public int visitRowEnd(FieldNode row) throws Exception
        {
            return tableWriter.endRow(row);
        }

        @Override
        public int visitCellStart(TableCell cell) throws Exception
        {
            return tableWriter.writeCell(cell);
        }

        @Override
        public int visitCellEnd(TableCell cell) throws Exception
        {
            return tableWriter.endCell(cell);
        }

        @Override
        public int visitShapeStart(AutoShape ashape) throws Exception
        {
            return shapeExporter.start(ashape);
        }

        @Override
        public int visitShapeEnd(AutoShape ashape) throws Exception
        {
            return shapeExporter.end(ashape);
        }

        @Override
        public int visitContentNodeStart(ContentNode go) throws Exception
        {
            return shapeExporter.start(go);
        }

        @Override
        public int visitContentNodeEnd(ContentNode go) throws Exception
        {
            return shapeExporter.end(go);
        }

        @Override
        public int visitFieldBegin(FieldBegin field) throws Exception
        {
            return fieldExporter.beginField(field);
        }

        @Override
        public int visitFieldResult(FieldResult fieldResult) throws Exception
        {
            return fieldExporter.exportNestedField(fieldResult);
        }

        @Override
        public int visitLineElement(LineElement footnoteMarker) throws Exception
        {
            return fieldExporter.exportFieldEnd(footnoteMarker);
        }

        /**
         * In mode 6, a run with style type 0 replaces any previous effect writer with a new one.
         * If any effect writer exists, including one left by an earlier run that has not ended,
         * this run goes to it and its result is returned. Outside mode 6, style type 0 runs are
         * written by writeRunContent. All other paths return 0.
         */
        @Override
        public int visitTextRunStart(TextRun run) throws Exception
        {
            if (mode == 6)
            {
                if (run.getStyle().getType() == 0)
                    effectWriter = new EffectWriter(this, run);

                if (effectWriter != null)
                {
                    return effectWriter.write(run);
                }
            }

            if (run.getStyle().getType() == 0)
            {
                writeRunContent(run);
            }

            return 0;
        }


        /**
         * In inline or frame mode, descendants of node type 19 (the second argument asks for all
         * levels) are visited with inFieldResult true, so their callbacks can see it through
         * isInFieldResult. Each one is cast to DocumentInfo. In inline-only modes the method then
         * returns. In frame mode it opens draw:frame and draw:object with the run's link target as
         * xlink:href. Both elements are left open for visitTextRunEnd to close.
         */
        private void writeRunContent(TextRun run) throws Exception
        {
            if (isInlineMode() || isFrameMode())
            {
                Iterable nodes = run.getChildNodes(19, true);

                inFieldResult = true;
                for (Object node : nodes)
                {
                    ((DocumentInfo)node).accept(this);
                }
                inFieldResult = false;
            }

            if (!isFrameMode())
            {
                return;
            }

            getXmlWriter().writeRaw("<draw:frame>");
            getXmlWriter().writeStartElement("draw:object");
            getXmlWriter().writeAttribute("xlink:href", run.getLinkTarget());
        }

        /**
         * Runs whose style type is not 0 open nothing, so they close nothing. In mode 6 one
         * element is closed and the effect writer is cleared, so later runs and note blocks are no
         * longer routed to it. In frame mode the object is closed before the frame, the reverse of
         * the order writeRunContent opened them.
         */
        @Override
        public int visitTextRunEnd(TextRun run) throws Exception
        {
            if (run.getStyle().getType() != 0)
                return 0;

            if (mode == 6)
            {
                xmlWriter.endElement();
                effectWriter = null;
                return 0;
            }

            if (isFrameMode())
            {
                getXmlWriter().writeEndElement("draw:object");
                getXmlWriter().writeEndElement("draw:frame");
            }

            return 0;
        }

        // Unsupported nodes are only reported.
        @Override
        public int visitSubDocument(FileReference node)
        {
            // reportUnsupported emits only in frame mode (1 or 4) and only when a message sink
            // exists, so in the mode-6 walk these nodes are skipped without any report.
            reportUnsupported(1, "Export of element 'SubDocument' is not supported to this format by Aspose.Words.");
            return 0;
        }

        @Override
        public int visitSmartTagStart(ElementNode2 node)
        {
            reportUnsupported(1, "Export of element 'SmartTag' is not supported by ODT format.");
            return 0;
        }

        @Override
        public int visitStructuredTagStart(Section2 structuredTag)
        {
            reportUnsupported(1, "Export of element 'StructuredDocumentTag' is not supported by ODT format.");
            return 0;
        }

        /**
         * Form fields are skipped without a report in every mode.
         */
        @Override
        public int visitFormField(FormField formField)
        {
            return 0;
        }

        @Override
        public int visitCommentRangeStart(CommentStart cs)
        {
            reportUnsupported(1, "Export of element 'CommentRange' is not supported to this format by Aspose.Words");
            return 0;
        }

        @Override
        public int visitNamedStyleStart(NamedStyle style)
        {
            reportUnsupported(1, "Export of element 'BuildingBlock' is not supported to this format by Aspose.Words");
            return 0;
        }

        @Override
        public int visitGlossaryStart(Section section)
        {
            reportUnsupported(1, "Export of element 'GlossaryDocument' is not supported by ODT format.");
            return 0;
        }
        ///////////////////////////////////////////////////////////////////////
        /// <summary>
        /// Updates the current node after a node has been visited.
        /// </summary>
        /// <param name="node"></param>
        /// <param name="mark"></param>
        void updateCurrentNode(ContainerNode node, ParagraphMarker mark)
        {
            if (!node.isLast())
            {
                currentNode = node;
            }
            else if ((node.getParentNode() instanceof ParagraphHolder) && (mark.getParentNode() != null) && !mark.isLast())
            {
                currentNode = null;
            }
            else
            {
                currentNode = node.getParentNode();
            }
        }


        ///////////////////////////////////////////////////////////////////////
        /// <summary>
        /// Checks whether the block is a font descriptor with the special kind and flags.
        /// </summary>
        /// <param name="block"></param>
        /// <returns></returns>
        static boolean isSpecialFontDescriptor(Object block, boolean lastTry)
        {
            RuleItem fdb;

            if ((block instanceof RuleItem) == false)
                return false;

            fdb = (RuleItem)block;
            return !lastTry && ((fdb.getType() == 1) || (fdb.getType() == 4)) && (fdb.getStyleIdentifier() == 4095);
        }


        /**
         * The nearest KeyedCompositeNode ancestor must exist and be of kind 1. With no such
         * ancestor, getParagraphProperties returns null and this returns false.
         */
        boolean hasParagraphProperties(ContainerNode node)
        {
            KeyedCompositeNode pp = getParagraphProperties(node);
            return ((pp != null) && (pp.getKind() == 1));
        }

        KeyedCompositeNode getParagraphProperties(ContainerNode node)
        {
            KeyedCompositeNode paragraphProps;

            paragraphProps = (KeyedCompositeNode)node.getAncestor(KeyedCompositeNode.class);

            return paragraphProps;
        }


        ///////////////////////////////////////////////////////////////////////

        /// <summary>
        /// Registers the arrow end style and returns its name.
        /// </summary>
        /// <param name="endFormat"></param>
        /// <param name="endIndex"></param>
        /// <param name="arrowEnd"></param>
        String registerStyle(AttributeMap endFormat, int endIndex, boolean arrowEnd)
        {
            if (endIndex == 0)
                return null;

            MarkerStyle style = OdfConvertUtil.buildArrowEnd(endFormat, endIndex, arrowEnd);

            // Check for shared styles.
            if (secondaryStyles.find(style.getName(), null, false, false) == null)
                secondaryStyles.add(style, false, false);

            return style.getName();
        }


        /**
         * Reports only in frame mode (1 or 4).
         */
        void reportUnsupported( int severity,String text) 
        { 
            reportUnsupportedIf(severity, text, isFrameMode()); 
        }
        
        /**
         * Nothing is reported when condition is false or the document has no message sink. The
         * severity is passed through, and the second CssError argument is always 16.
         */
        void reportUnsupportedIf(int severity,String text, boolean condition) 
        { 
            if (!condition) return; 
            if (getMessageSink() != null)
                getMessageSink().report(new CssError(severity, 16, text));
        }

        /**
         * Reports only in mode 2 or an inline mode (0 or 3). Both messages are sent when forced
         * and realError are both true, and none when both are false. Each uses severity 256 and
         * fills the placeholders with the family and the identifier as an Integer.
         */
        void reportFormattingModifier(int identifier, String type, boolean forced, boolean realError)
        {
            
            boolean report   = getMode() == 2 || isInlineMode();
            if ( forced )
                reportUnsupportedIf(256, MessageFormat.format("Export of {0} formatting modifier 0x{1:x4} is not supported for ODT format by Aspose.Words.", 
                new Object[]{type, Integer.valueOf(identifier)}), report);
            if (realError)
                reportUnsupportedIf(256, MessageFormat.format("Export of {0} formatting modifier 0x{1:x4} is not supported by ODT format.", 
                new Object[]{type, Integer.valueOf(identifier)}), report);
        }

        ///////////////////////////////////////////////////////////////////////
        // special document settings and properties

        private void reportDocumentSettings(Document2 document)
        {
            if (Strings.hasText(document.getTitle()))
                reportUnsupportedIf(1, "Export of template attached to the document is not supported for ODT format by Aspose.Words.", isInlineMode());

            if (document.getResources().getCount() != 0)
                reportUnsupportedIf(1, "Export of document variables is not supported for ODT format by Aspose.Words.", isInlineMode());

            reportUnsupportedIf(1, "Export of all Document.DocPr members is not supported for ODT format by Aspose.Words except: " +
                                                             "DocPr.ShowRevisions, DocPr.DocumentProtection, DocPr.DefaultTabStop, " +
                                                             "DocPr.AutoHyphenation, DocPr.CompatibilityOptions.", isInlineMode());

            reportUnsupportedIf(1, "Export of all Document.DocPr.CompatibilityOptions members is not supported for ODT format by Aspose.Words except: " +
                                                             "DoNotUseHTMLParagraphAutoSpacing, ApplyBreakingRules, NoColumnBalance, NoLeadin.", isInlineMode());
        }

        
        /**
         * A paragraph is supported only if it is not a style cell and its attributes allow cell
         * spacing; both must hold.
         */
        boolean isNodeSupported(ElementNode paragraph)
        {

            return (!paragraph.isStyleCell() &&
                paragraph.getAttributes().isCellSpacingAllowed());
        }

        // Export paragraph as h or p tags
        String getParagraphTag(ElementNode paragraph) throws Exception 
        {
            String node = "text:p";
            if (isHeadingParagraph(paragraph))
                node = "text:h";
            return node;
        }

        /**
         * The heading test is done by a new StyleWriter for the paragraph. A heading whose parent
         * is an AutoShape excluded by ShapeExporter is written as a plain paragraph. Headings
         * under any other parent, or under a shape that is not excluded, stay headings.
         */
        private boolean isHeadingParagraph(ElementNode paragraphNode) throws Exception
        {
            StyleWriter styleWriter = new StyleWriter(this);

            if (!styleWriter.resolve(paragraphNode).isHeading())
                return false;

            if ((paragraphNode.getParentNode() instanceof AutoShape) == false)
                return true;

            if (ShapeExporter.isExcluded(Casts.tryCast(paragraphNode.getParentNode(), AutoShape.class)))
                return false;

            return true;
        }

        /// <summary>
        /// like <code>beginElement(paragraph, "text:p");</code>
        /// </summary>
        /// <param name="paragraph"></param>
        void beginElement(ElementNode paragraph, String tagName)
            throws Exception
        {
            // same as: <p class="...">
            XmlWriter writer = this.xmlWriter;
            StyleWriter styleWriter = new StyleWriter(this);

            writer.startElement(tagName);
            writer.attribute("text:style-name", styleWriter.getStyleName());

            // same as: <h class="..." level="n">
            if (("text:h".equals(tagName) == true) && (paragraph != null))
            {
                // The format's outline level is one-based, as the attribute is: Heading 1 is written
                // as text:outline-level="1". A null paragraph gets no level.
                writer.writeAttribute("text:outline-level", paragraph.getFormat().getOutlineLevel());
            }
        }


        OdfPackage getExportState() { return exportState; }
        /**
         * This cast throws if the layout's metrics are not Format60Options.
         */
        Format60Options getDocumentOptions() { return (Format60Options)saveOptions.metrics; }
        /**
         * Reads through saveOptions, so it and the other option-based getters work only after save
         * has stored the options.
         */
        Document2 getDocument() { return saveOptions.context; }
        ParagraphMarker getCurrentSection() { return currentSection; }
        void setCurrentSection(ParagraphMarker value) { currentSection = value; }

        XmlWriter getXmlWriter() { return xmlWriter; }


        /// <summary>
        /// the mode of the writer.
        /// </summary>
        private int mode;

        boolean isLevelOne() 
        {
            return (mode == 0 || mode == 1);
        }

        boolean isInlineMode() 
        {
            return (mode == 0 || mode == 3); 
        }

        boolean isFrameMode() 
        { 
            return (mode == 4 || mode == 1);
        }
        int getMode() { return mode; }
        void setMode(int value) { mode = value; }


        private int tableDepth;
        int getTableDepth()
        {
            return tableDepth;
        }
        void setTableDepth(int value) { tableDepth = value; }

        private int listDepth;
        int getListDepth()
        {
            return listDepth;
        }
        void setListDepth(int value) { listDepth = value; }

        private int tableRowDepth;
        int getTableRowDepth() { return tableRowDepth; }
        void setTableRowDepth(int value) { tableRowDepth = value; }

        private int tabDepth;
        int getTabDepth()
        {
            return tabDepth;
        }
        void setTabDepth(int value) { tabDepth = value; }

        private int noteCount;
        int getNoteCount()
        {
            return noteCount;
        }
        void setNoteCount(int value) { noteCount = value; }


        private int frameDepth;
        int getFrameDepth()
        {
            return frameDepth;
        }
        void setFrameDepth(int value) { frameDepth = value; }

        private int spanDepth;
        int getSpanDepth()
        {
            return spanDepth;
        }
        void setSpanDepth(int value) { spanDepth = value; }

        /**
         * Reset in visitDocumentStart only, not by resetCounters or resetPass.
         */
        private int tableStateCount;
        int getTableStateCount() { return tableStateCount; }
        void setTableStateCount(int value) { tableStateCount = value; }


        /** The number in the revision ids (R_seed_index) of this export. */
        int getRevisionSeed() { return 1; }

        private int revisionDepth;
        int getRevisionDepth() { return revisionDepth; }
        void setRevisionDepth(int value) { revisionDepth = value; }

        private int sdtDepth;
        int getSdtDepth() { return sdtDepth; }
        void setSdtDepth(int value) { sdtDepth = value; }

        private int drawDepth;
        int getDrawDepth() { return drawDepth; }
        void setDrawDepth(int value) { drawDepth = value; }

        private int cellDepth;
        int getCellDepth() { return cellDepth; }
        void setCellDepth(int value) { cellDepth = value; }

        private int rowDepth;
        int getRowDepth() { return rowDepth; }
        void setRowDepth(int value) { rowDepth = value; }

        private int paragraphDepth;
        int getParagraphDepth() { return paragraphDepth; }
        void setParagraphDepth(int value) { paragraphDepth = value; }

        private int headerDepth;
        int getHeaderDepth() { return headerDepth; }
        void setHeaderDepth(int value) { headerDepth = value; }

        private int nestingLevel;
        int getNestingLevel()
        {
            return nestingLevel;
        }
        void setNestingLevel(int value) { nestingLevel = value; }

        private int commentDepth;
        int getCommentDepth()
        {
            return commentDepth;
        }
        void setCommentDepth(int value) { commentDepth = value; }

        /**
         * Created in initialize, so they are null before the first save. frameList is cleared once
         * after list export.
         */
        private ArrayList sectionList;
        private ArrayList paragraphList;
        private ArrayList tableList;
        private ArrayList frameList;

        ArrayList getSectionList()
        {
            return sectionList;
        }

        ArrayList getParagraphList()
        {
            return paragraphList;
        }

        ArrayList getTableList()
        {
            return tableList;
        }

        ArrayList getFrameList()
        {
            return frameList;
        }



        private boolean inBookmark;
        boolean isInBookmark()
        {
            return this.inBookmark;
        }

        void setInBookmark(boolean inBookmark)
        {
            this.inBookmark = inBookmark;
        }

        private boolean inField;

        boolean isInField()
        {
            return this.inField;
        }

        void setInField(boolean inField)
        {
            this.inField = inField;
        }

        private boolean inListItem;

        boolean isInListItem()
        {
            return this.inListItem;
        }

        void setInListItem(boolean inListItem)
        {
            this.inListItem = inListItem;
        }

        private boolean inTable;

        boolean isInTable()
        {
            return this.inTable;
        }

        void setInTable(boolean inTable)
        {
            this.inTable = inTable;
        }

        private boolean wrapFlag;

        boolean isWrapFlag()
        {
            return this.wrapFlag;
        }

        void setWrapFlag(boolean wrapFlag)
        {
            this.wrapFlag = wrapFlag;
        }


        private boolean inHeader;

        boolean isInHeader()
        {
            return this.inHeader;
        }

        void setInHeader(boolean inHeader)
        {
            this.inHeader = inHeader;
        }


        private boolean inFooter;

        boolean isInFooter()
        {
            return this.inFooter;
        }

        void setInFooter(boolean inFooter)
        {
            this.inFooter = inFooter;
        }


        private boolean inNote;

        boolean isInNote()
        {
            return this.inNote;
        }

        void setInNote(boolean inNote)
        {
            this.inNote = inNote;
        }


        private boolean inShape;

        boolean isInShape()
        {
            return this.inShape;
        }

        void setInShape(boolean inShape)
        {
            this.inShape = inShape;
        }


        /**
         * Created again by every save. registerStyle adds arrow markers to the secondary
         * collection.
         */
        private OdfStyles primaryStyles;
        private OdfStyles secondaryStyles;
        private OdfStyles tertiaryStyles;
        OdfStyles getPrimaryStyles()
        {
            return primaryStyles;
        }
        OdfStyles getSecondaryStyles()
        {
            return secondaryStyles;
        }
        OdfStyles getTertiaryStyles()
        {
            return tertiaryStyles;
        }

        /**
         * Kept by updateCurrentNode. It is cleared at each ParagraphHolder start and by resetPass.
         */
        private ContainerNode currentNode;
         ContainerNode getCurrentNode()
         {
             return currentNode;
         }

        private ElementNode currentParagraph;


        ElementNode getCurrentParagraph()
        {
            return currentParagraph;
        }

        void setCurrentParagraph(ElementNode currentParagraph)
        {
            this.currentParagraph = currentParagraph;
        }



        /**
         * Created in save and cleared at document start, so each body begins with an empty buffer.
         */
        private OutputBuffer outputBuffer;
        OutputBuffer getOutputBuffer()
        {
            return outputBuffer;
        }


        private DocumentStore documentStore;
        DocumentStore getDocumentStore()
        {
            return documentStore;
        }

        private OdfPackage exportState;

        private ParagraphMarker currentSection;

         /**
          * Null until CreateXmlWriter is first called; each call replaces it after flushing the
          * old one.
          */
         private XmlWriter xmlWriter;
       


        private boolean pendingFlag;
        boolean isPendingFlag()
        {
            return pendingFlag;
        }

        void setPendingFlag(boolean pendingFlag)
        {
            this.pendingFlag = pendingFlag;
        }

        /**
         * Read from the document context on every report; reportUnsupportedIf checks it for null
         * before use.
         */
        private MessageSink getMessageSink()
        { return saveOptions.context.getMessageSink(); }

        /**
         * Set only while writeRunContent visits a run's descendants; it has no setter.
         */
        private boolean inFieldResult;
        boolean isInFieldResult() { return inFieldResult; }

        private boolean inDrawing;
        boolean isInDrawing() { return this.inDrawing; }
        void setInDrawing(boolean inDrawing)
        {
            this.inDrawing = inDrawing;
        }

        private boolean inHyperlink;
        boolean isInHyperlink() { return this.inHyperlink; }
        void setInHyperlink(boolean inHyperlink) { this.inHyperlink = inHyperlink; }

        private boolean inComment;

        boolean isInComment() { return this.inComment; }
        void setInComment(boolean inComment) { this.inComment = inComment; }

        private boolean inRevision;

        boolean isInRevision() { return this.inRevision; }
        void setInRevision(boolean inRevision) { this.inRevision = inRevision; }

        // Field export state (FieldExporter): inside a MERGEFIELD or a PAGEREF result, the level
        // of the index being written, and the number of the next form control.
        private boolean inMergeField;
        boolean isInMergeField() { return this.inMergeField; }
        void setInMergeField(boolean value) { this.inMergeField = value; }
        private boolean inPageReference;
        boolean isInPageReference() { return this.inPageReference; }
        void setInPageReference(boolean value) { this.inPageReference = value; }
        private int indexLevel;
        int getIndexLevel() { return this.indexLevel; }
        void setIndexLevel(int value) { this.indexLevel = value; }
        private int controlCount;
        /** The number of the next form control (control0, control1...); raised after each is written. */
        int getControlCount() { return this.controlCount; }
        void setControlCount(int value) { this.controlCount = value; }
        /** The whole document is written: no export of a part of it is made. */
        boolean isPartialExport() { return false; }
        /** The document keeps no mail-merge settings, so no database or data source is named. */
        boolean hasNoDatabase() { return true; }
        boolean hasNoDataSource() { return true; }

        /**
         * Created with the exporter and not recreated by initialize, so it is shared by every save
         * made through the same exporter.
         */
        private NodeStack styleCache = new NodeStack();
        NodeStack getStyleCache() { return this.styleCache; }

        /**
         * Starts at 1.0 and is changed only through setZoomFactor.
         */
        private double zoomFactor = 1.0;
        double getZoomFactor() { return zoomFactor; }
        void setZoomFactor(double value) { zoomFactor = value; }



        /**
         * Non-null from a mode-6 text run start until that run's end. While set, it receives note
         * blocks and later runs.
         */
        private EffectWriter effectWriter;

        /**
         * Zeroed by resetCounters together with the depth counters.
         */
        private int pendingIndex;

        // Names of the automatic styles and tables, counted again from 0 in each pass (see StyleWriter).
        private int autoStyleCount;
        private int tableCounter;
        private int columnCounter;
        private int rowCounter;
        private int cellCounter;
        int getAutoStyleCount() { return autoStyleCount; }
        void setAutoStyleCount(int value) { autoStyleCount = value; }
        int getTableCounter() { return tableCounter; }
        void setTableCounter(int value) { tableCounter = value; }
        int getColumnCounter() { return columnCounter; }
        void setColumnCounter(int value) { columnCounter = value; }
        int getRowCounter() { return rowCounter; }
        void setRowCounter(int value) { rowCounter = value; }
        int getCellCounter() { return cellCounter; }
        void setCellCounter(int value) { cellCounter = value; }

        /** Starts a pass: the depth counters and the style and table names start again. */
        void resetPass()
        {
            resetCounters();
            autoStyleCount = 0;
            tableCounter = 0;
            columnCounter = 0;
            rowCounter = 0;
            cellCounter = 0;
            currentNode = null;
        }

        /** The list styles (text:list-style elements) ListExporter made, for styles.xml. */
        private String listStyles;
        String getListStyles() { return listStyles; }
        void setListStyles(String value) { listStyles = value; }

        /** A table attribute the ODT format cannot express: reported as a lost formatting modifier. */
        void handleAttribute(int key, String family, boolean forced, boolean realError)
        {
            // Reporting depends on the mode in the same way as reportFormattingModifier: only mode
            // 2 or an inline mode reports.
            reportFormattingModifier(key, family, forced, realError);
        }

        /** Same as beginElement. */
        void startParagraph(ElementNode paragraph, String tagName) throws Exception
        {
            beginElement(paragraph, tagName);
        }

        // Notes (NoteWriter): the document has footnotes / endnotes; the styles pass is the inline
        // mode; notes are written unless the export mode skips them.
        private boolean hasFootnotes;
        private boolean hasEndnotes;
        void setHasFootnotes(boolean value) { hasFootnotes = value; }
        void setHasEndnotes(boolean value) { hasEndnotes = value; }
        /**
         * True in modes 0 and 3 only.
         */
        boolean isStylesPass() { return isInlineMode(); }
        /** Notes are skipped only where the export mode says so (getExportMode 5 or 6). */
        boolean isSkippingNotes() { return false; }
        /**
         * Returns the current mode unchanged; there is no separate export-mode field.
         */
        int getExportMode() { return getMode(); }
        boolean isNoteExportAllowed() { return true; }
        /** Note citations get their superscript span style. */
        boolean isNoteStylingDisabled() { return false; }

        int getPendingIndex()
        {
            return pendingIndex;
        }

        void setPendingIndex(int pendingIndex)
        {
            this.pendingIndex = pendingIndex;
        }


        /**
         * Set by save. Before that it is null, so getDocument, getDocumentOptions, getMimeType and
         * getMessageSink cannot be used.
         */
        private LineLayout saveOptions;



        /**
         * Each helper is created in initialize with this exporter, and all reach back into it for
         * shared state. A new set is made for each save.
         */
        private FieldExporter fieldExporter;
        private ShapeExporter shapeExporter;
        private PageExporter pageExporter;
        private SectionExporter sectionExporter;
        private FrameExporter frameExporter;
        private NamedExporter namedExporter;
        private NoteWriter noteWriter;
        private HeaderFooterExporter borderWriter;

        private ElementWrapper elementWrapper;
        private TableWriter tableWriter;
        private DocInfoWriter docInfoWriter;

        private DocumentWriter docWriter;
    }
