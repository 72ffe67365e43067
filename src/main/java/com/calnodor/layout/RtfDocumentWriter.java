/*
 * Walks a laid-out document as a visitor and serializes it to RTF. The context's builder first
 * writes the whole body into an in-memory buffer during the visit. At visitDocumentEnd it switches
 * to the target stream and writes the header parts: preamble, style table, XML namespaces, info,
 * document format, background and document variables. The buffered body is then copied behind
 * them, and the trailer closes the outer group. The callbacks share mutable state: a stack of
 * table writers saved around footnotes, comments and text boxes, the suspend state that hides the
 * contents of type 4 and 9 fields, a stack of field begins, and the math nesting depth.
 */
package com.calnodor.layout;

import app.stream.BinaryWriter;
import app.stream.DateTimeValue;
import app.stream.ImageTypes;
import app.stream.ListUtils;
import app.stream.MemoryStream;
import app.stream.ObjectStack;
import app.stream.OrderedMap;
import app.stream.Stream;
import app.stream.StringBuilderHelper;
import app.stream.Strings;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes <c>Document</c> as RTF document.
 */
class RtfDocumentWriter extends Visitor implements SaveHandler {

	/**
	 * Shared state for every writer helper; its builder targets buffer while the body is visited
	 * and the document stream afterwards.
	 */
	private RtfContext context;
	/**
	 * Holds the serialized body during the visit; writeDocumentBody copies it into document after
	 * the header tables.
	 */
	private MemoryStream buffer;
	/**
	 * Destination stream, taken from layout.source; the header, body and trailer all end up here.
	 */
	private Stream document;
	private ParagraphWriter paragraphWriter;
	/**
	 * Table writer for the story currently being written; pushTableState replaces it and
	 * popTableState restores it.
	 */
	private RtfTableWriter tableWriter;
	// table writers of the enclosing stories
	private ObjectStack stateStack;
	/**
	 * Bidi flag of the current section's page setup, set in visitSectionStart and used to choose
	 * the border-side destination keyword.
	 */
	private boolean rightToLeft;
	/**
	 * While true, visitNoteRef appends run text to fieldText instead of writing it; set for a
	 * type-56 field that has a result and cleared at that result.
	 */
	private boolean collectingField;
	private StringBuilder fieldText;
	/**
	 * Makes visitParagraphHolderStart act once per section; visitSectionStart clears it.
	 */
	private boolean nodeEntered;
	// field start of the TC or XE field being written
	private FieldBegin currentTable;
	// nesting depth of the math elements being written
	private int mathDepth;

	/**
	 * May be null when the layout supplies no sink; warn then drops messages.
	 */
	private MessageSink warnings;
	/**
	 * Built lazily by getFieldCache on the first field result and reused for the rest of the save.
	 */
	private FieldCollector fieldCache;
	/**
	 * Every FieldBegin visited is pushed in visitFieldBegin and popped once per field end in
	 * restoreState, so begins and ends must pair.
	 */
	private ObjectStack nodeStack = new ObjectStack();

	/**
	 * Prepares the layout and resets the default spacing before the visit, so the styles are
	 * already changed when the style table is written at the end. The visit writes into the
	 * buffer, and visitDocumentEnd assembles the file in document. The returned result only
	 * carries the MIME type.
	 */
	@Override
	public SaveResult save(LineLayout layout) throws Exception {
		layout.prepareAll();
		// Taken first so that warn works for the whole save.
		warnings = layout.context.getWarningSink();
		
		document = layout.source;		
		buffer = new MemoryStream();
		// The builder starts out writing into the buffer, not into document.
		context = new RtfContext(layout, this, new StreamOutput(buffer));

		paragraphWriter = new ParagraphWriter(context);
		tableWriter = new RtfTableWriter(context);		
		stateStack = new ObjectStack();
		collectingField = false;
		fieldText = new StringBuilder();
		resetDefaultSpacing();

		context.getDocument().accept(this);
		return new SaveResult("application/rtf");
	}

	/**
	 * For each style of type 1 with identifier 4095, copies the inherited space before and after
	 * from a clone of its properties into its paragraph format; other styles are untouched. The
	 * document's styles are changed in place.
	 */
	private void resetDefaultSpacing() throws Exception {
		for (RuleItem style : context.getDocument().getStyles()) {
		    if (style.getType() == 1 && style.getStyleIdentifier() == 4095) {
		        style.getParagraphFormat().setSpaceBefore(style.cloneCharProperties(1).getInheritedSpaceBefore());
		        style.getParagraphFormat().setSpaceAfter(style.cloneCharProperties(1).getInheritedSpaceAfter());
		    }
		}
	}

	@Override
	public int visitDocumentEnd(Document2 root) throws Exception {
		// Pending shapes are written while the buffer is still the output, so they stay inside the
		// body.
		context.getShapeWriter().writePending(context);
		return writeDocumentBody(root);
	}

	private int writeDocumentBody(Document2 root) throws Exception {
		// Pushes anything still held by the builder into the buffer before the output switches;
		// otherwise those body bytes would land in document ahead of the header.
		getWriter().flush();
		getWriter().setOutput(new StreamOutput(document));

		// Outermost group of the file; it is closed only after the trailer.
		getWriter().openGroup();
		PreambleWriter.write(context);
		StyleTableWriter.write(context);
		writeNamespaceTable();
		
		RtfInfoWriter.write(context, warnings);
		writeDocumentFormat();
		writeBackground();
		writeDocVars();
		// The header must reach document before the buffered body is appended behind it.
		getWriter().flush();
		buffer.writeTo(document);
		TrailerWriter.write(context);
		
		getWriter().closeGroup();
		getWriter().flush();
		return 0;
	}

	/**
	 * Writes nothing when no namespaces are registered. Each entry becomes a group with \xmlns and
	 * the entry's Integer value as index, followed by the namespace text; writeFontRef looks
	 * indexes up in the same map.
	 */
	private void writeNamespaceTable() throws Exception {
	    OrderedMap namespaces = context.getXmlState().namespaces;
	    if (namespaces.getCount() == 0)
	    	return;
	    getWriter().newLine();
	    getWriter().startDestination("\\*\\xmlnstbl");
	    for (Map.Entry entry : namespaces) {
	        getWriter().openGroup();
	        int index = (Integer) entry.getValue();
	        getWriter().writeKeyword("\\xmlns", index);
	        String namespace = (String) entry.getKey();
	        getWriter().writeText(namespace);
	        getWriter().closeGroup();
	    }
	    getWriter().endDestination();
	    getWriter().newLine();
	}

	/**
	 * The document's formatting as RtfBodyHandler reads it: the default tab stop, mirrored margins (page setup
	 * mode 1), even and odd headers (facing pages) and the footnotes' and endnotes' number styles (0 arabic ... 4 lower letter), first numbers and restarts.
	 */
	private void writeDocumentFormat() throws Exception {
		getWriter().writeKeyword("\\deftab", context.getDocument().getSettings().defaultTabStop);
		getWriter().writeKeyword("\\margmirror", context.getDocument().getStyleSettings().multiplePages == 1);
		getWriter().writeKeyword("\\facingp", context.getDocument().getSettings().evenAndOddHeaders);
		// Indexed by number style 0 to 4; for example style 2 gives \ftnnrlc. Any other value
		// writes no number-style keyword.
		String[] styles = {"ar", "ruc", "rlc", "auc", "alc"};
		int footnotes = context.getDocument().getFootnoteOptions().getNumberStyle();
		if (footnotes >= 0 && footnotes < styles.length)
			getWriter().writeKeyword("\\ftnn" + styles[footnotes]);
		int endnotes = context.getDocument().getEndnoteOptions().getNumberStyle();
		if (endnotes >= 0 && endnotes < styles.length)
			getWriter().writeKeyword("\\aftnn" + styles[endnotes]);
		// Their first numbers and when the numbers restart (0 continuous, 1 each section, 2 each page: footnotes only).
		getWriter().writeKeyword("\\ftnstart", context.getDocument().getFootnoteOptions().getStartNumber());
		// The restart rule indexes this array directly, so it must be 0, 1 or 2.
		getWriter().writeKeyword(new String[] {"\\ftnrstcont", "\\ftnrestart", "\\ftnrstpg"}[context.getDocument().getFootnoteOptions().getRestartRule()]);
		getWriter().writeKeyword("\\aftnstart", context.getDocument().getEndnoteOptions().getStartNumber());
		// Only rule 1 restarts endnotes; every other value is written as continuous.
		getWriter().writeKeyword(context.getDocument().getEndnoteOptions().getRestartRule() == 1 ? "\\aftnrestart" : "\\aftnrstcont");
		getWriter().newLine();
	}

	/**
	 * A missing background writes nothing; otherwise the shape writer fills one \*\background
	 * destination.
	 */
	private void writeBackground() throws Exception {
	    AutoShape background = context.getDocument().getBackground();
		if (background == null)
		    return;
		getWriter().newLine();
		getWriter().startDestination("\\*\\background");

		context.getShapeWriter().writeBackground(background);

		getWriter().endDestination();
		getWriter().newLine();
	}

	/**
	 * Blank lines surround the variables only when there are any. Each variable is a \*\docvar
	 * destination holding two groups, name then value, both written with toString.
	 */
	private void writeDocVars() throws Exception {
		if (context.getDocument().getDocumentVariables().getCount() > 0)
			getWriter().newLine();

		for (final Map.Entry pair : context.getDocument().getDocumentVariables()) {
			getWriter().startDestination("\\*\\docvar");
			getWriter().openGroup();
			getWriter().writeText(pair.getKey().toString());
			getWriter().closeGroup();
			getWriter().openGroup();
			getWriter().writeText(pair.getValue().toString());
			getWriter().closeGroup();
			getWriter().endDestination();
		}

		if (context.getDocument().getDocumentVariables().getCount() > 0)
			getWriter().newLine();
	}

	/**
	 * Saves the current table writer and starts a fresh one, so tables inside a footnote, comment
	 * or text box count their nesting from zero; every call must be paired with popTableState.
	 */
	private void pushTableState() throws Exception {
		stateStack.push(tableWriter);
		tableWriter = new RtfTableWriter(context);
	}

	/**
	 * Restores the writer saved by the matching pushTableState.
	 */
	private void popTableState() {
		tableWriter = (RtfTableWriter)stateStack.pop();
	}

	@Override
	public int visitSectionStart(ParagraphMarker section) throws Exception {
		if (isSuspended())
			return 0;

		//Prevent double calling.
		nodeEntered = false;
		getWriter().newLine();
		paragraphWriter.write(section.getSectionFormat());
		getWriter().newLine();
		// Set after the section format so that border sides written in this section use its
		// direction.
		rightToLeft = section.getPageSetup().isBidi();
		return 0;
	}

	@Override
	public int visitSectionEnd(ParagraphMarker section) throws Exception {
		if (isSuspended())
			return 0;

		// A body not visited in place is skipped by visitParagraphHolderStart and visited from
		// here instead, before the section's closing line.
		if (!section.getBody().isVisitedInPlace())
			section.getBody().accept(this);

		getWriter().newLine();
		return 0;
	}

	@Override
	public int visitBorderSideStart(BorderSide field) throws Exception {
		// Only border sides with children open a destination, and visitBorderSideEnd checks the
		// same condition, so the destination stays balanced; inField is true between the two
		// calls.
		if (!field.hasChildren())
			return 0;

		context.setInField(true);
		getWriter().newLine();
	    getWriter().startDestination(MarkerKeywords.getKeyword(field.getBorderType(), rightToLeft));
		return 0;
	}

	@Override
	public int visitBorderSideEnd(BorderSide field) throws Exception {
		if (!field.hasChildren())
			return 0;

		context.setInField(false);
		getWriter().endDestination();
		getWriter().newLine();
		return 0;
	}

	@Override
	public int visitParagraphHolderStart(ParagraphHolder node) {
	    // Acts once per section because only visitSectionStart resets nodeEntered. Returns 0 for a
	    // body visited in place and 1 otherwise; visitSectionEnd then visits the latter.
	    if (nodeEntered)
	        return 0;

		nodeEntered = true;
		return node.isVisitedInPlace() ? 0 : 1;
	}

	@Override
	public int writeFrame(Frame frame) throws Exception {
		RtfFrameWriter.write(context, frame);
		return 0;
	}

	@Override
	public int writeFrameGroup(FrameGroup grp) throws Exception {
		RtfFrameWriter.write(context, grp);
		return 0;
	}

	@Override
	int endBorder(BorderRange brd) throws Exception {
		// The last argument selects the start (0) or the end (1) of a range; the shading methods
		// below use the same convention.
		RangeWriter.write(context, brd, 1);
		return 0;
	}

	@Override
	int startBorder(BorderRange brd) throws Exception {
		RangeWriter.write(context, brd, 0);
		return 0;
	}

	@Override
	int endShading(ShadingRange shd) throws Exception {
		RangeWriter.write(context, shd, 1);
		return 0;
	}

	@Override
	int startShading(ShadingRange shd) throws Exception {
		RangeWriter.write(context, shd, 0);
		return 0;
	}

	@Override
	public int visitParagraphStart(ElementNode par) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().newLine();
		// Lets the table writer prepare before the paragraph's keywords are written.
		tableWriter.beginParagraph();
		// \pard and \plain reset paragraph and character formatting, so nothing carries over from
		// the previous paragraph.
		getWriter().writeKeyword("\\pard");
		getWriter().writeKeyword("\\plain");
		// The in-table marker and the nesting level both follow the current table writer's depth;
		// depth 0 is a paragraph outside any table.
		getWriter().writeKeyword("\\intbl", tableWriter.getDepth() > 0);
		getWriter().writeKeyword("\\itap", tableWriter.getDepth());

		// visitParagraphEnd rebuilds these attributes the same way to find the shading range to
		// close.
		CharProperties style = par.buildAttributes(2);
		context.getParagraphFormatter().write(style, true, false);
		// A shaded paragraph enters the range of its shading (1460).
		ShadingRange shading = ShadingRange.of(context, style.get(1460));
		if (shading != null)
			startShading(shading);

		ParagraphProperties rprop = par.getMarkFormatting(0);
		context.getRunFormatter().write(rprop, true);

		// Write the list label of list items.
		if (par.isListItem())
			writeListText(par);

		return 0;
	}

	@Override
	public int visitParagraphEnd(ElementNode par) throws Exception {
		if (isSuspended())
			return 0;

		// The mark and any row end are written first, so the shading range ends after the
		// paragraph mark.
		writeParagraphBody(par);
		// ... and leaves it after its paragraph mark.
		ShadingRange shading = ShadingRange.of(context, par.buildAttributes(2).get(1460));
		if (shading != null)
			endShading(shading);
		return 0;
	}

	private void writeParagraphBody(ElementNode par) throws Exception {
		writeParagraphEnd(par);

		// The row is closed right after the last cell mark. The row node is the grandparent of the
		// paragraph, through its cell (and a content control round the cell).
		if (par.isEndOfRow())
			writeTableRow((FieldNode)par.getParentNode().getContainerParent(), par.getMarkFormatting(0));

		getWriter().newLine();
	}

	/**
	 * The closing mark is written in its own group with the mark's run formatting, which keeps
	 * that formatting local to the mark.
	 */
	private void writeParagraphEnd(ElementNode par) throws Exception {
		boolean isFirst = par.isLastInFootnote();
		boolean isLast = par.isLastInDocumentInfo();
		// The first and last paragraphs get no closing mark here, nor a shape's last (its group's end closes it).
		if (isFirst || isLast || par.isLastInAutoShape())
		    return;

		getWriter().openGroup();

		ParagraphProperties rprop = par.getMarkFormatting(0);
		context.getRunFormatter().write(rprop, true);

		// A cell's last paragraph ends with a cell mark: \nestcell inside a nested table, followed
		// by a \nonesttables destination holding \par for readers without nested tables, or \cell
		// at the top level.
		if (par.isEndOfCell()) {
			if (tableWriter.isNested()) {
				getWriter().writeKeyword("\\nestcell");
				getWriter().startDestination("\\nonesttables");
				getWriter().writeRaw("\\par");
				getWriter().endDestination();
			} else
				getWriter().writeKeyword("\\cell");
		} else if (par.isEndOfSection()) {
			// A section's last paragraph ends with \sect, except in the document's last section,
			// which uses \par.
			String sectPar = par.isEndOfDocument() ? "\\par" : "\\sect";
			getWriter().writeKeyword(sectPar);
		} else
			getWriter().writeKeyword("\\par");

		getWriter().closeGroup();
	}

	/**
	 * Row properties follow the row's last cell mark. A nested row goes inside \*\nesttableprops
	 * and ends with \nestrow; a top-level row is a group ending with \row.
	 */
	private void writeTableRow(FieldNode cell, ParagraphProperties rprop) throws Exception {
		if (tableWriter.isNested()) {
			getWriter().startDestination("\\*\\nesttableprops");
			tableWriter.writeRowProperties(cell);

			context.getRunFormatter().write(rprop, true);
			getWriter().writeKeyword("\\nestrow");
			getWriter().endDestination();
		} else {
			if (cell.getRowFormat().contains(5015)) {
				// A row format carrying 5015 holds a list id, written as the list's position plus
				// one, so the first list gives \ipgp with 1.
				int listId = (Integer)cell.getRowFormat().get(5015);
				getWriter().writeKeyword("\\pard");
				getWriter().writeKeyword("\\ipgp", context.getDocument().getLists().indexOfList(listId) + 1);
			}

			getWriter().openGroup();
			tableWriter.writeRowProperties(cell);

			context.getRunFormatter().write(rprop, true);
			getWriter().writeKeyword("\\row");
			getWriter().closeGroup();
		}
	}

	@Override
	public int visitTableStart(Table table) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().newLine();
		tableWriter.startTable(table);
		return 0;
	}

	@Override
	public int visitTableEnd(Table table) throws Exception {
		if (isSuspended())
			return 0;

		tableWriter.endTable();
		getWriter().newLine();
		return 0;
	}

	@Override
	public int visitRowStart(FieldNode cell) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().newLine();
		tableWriter.startRow(cell);
		return 0;
	}

	@Override
	public int visitRowEnd(FieldNode cell) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().newLine();
		return 0;
	}

	@Override
	public int writeProperty(PropertyNode prop) throws Exception {
		// Each property becomes a destination named after its group, holding one keyword built
		// from the property's name and value.
		getWriter().startDestination(PropertyKeywords.getGroupKeyword(prop.getGroup()));
		getWriter().writeKeyword(PropertyKeywords.getValueKeyword(prop.getName(), prop.getValue()));
		getWriter().endDestination();
		return 0;
	}

	@Override
	public int visitFieldBegin(FieldBegin field) throws Exception {
		// Every field is pushed, suspended ones included, because visitLineElement pops once for
		// each field end.
		this.nodeStack.push(field);
		getWriter().newLine();

		switch (field.getFieldType()) {
			// Types 4 and 9 are written whole at their end, type 4 through writeIndexEntry and
			// type 9 through writeCellProps. The group opened here carries the field's run
			// properties with 130 set to TRUE and is closed in visitLineElement.
			case 4:
			case 9:
				ParagraphProperties rprop = field.getRunProperties(0);
				getWriter().openGroup();
				rprop.set(130, TriState.TRUE);
				context.getRunFormatter().write(rprop);
				// When an outer field has already suspended the visit, currentTable keeps that
				// outer field.
				if (!isSuspended())
					currentTable = field;
				// From here until resumeVisit, every callback that checks isSuspended writes
				// nothing.
				suspendVisit();
				break;
			case 56:
				// With a result, the code's run text is collected for the result stage instead of
				// starting an ordinary field.
				if (hasFieldResult(field))
					collectingField = true;
				else
					context.getInlineWriter().startField(field.getFieldCode(), field.getResultText());
				break;
			default:
				context.getInlineWriter().startField(field.getFieldCode(), field.getResultText());
		}

		return 0;
	}

	@Override
	public int visitFieldResult(FieldResult field) throws Exception {
		// Type 67 keeps inRefField on until visitLineElement sees a field of the same type end.
		if (field.getFieldType() == 67)
			context.setInRefField(true);

		getWriter().newLine();

		// Form data registered for this result node in the field cache is written first; a node
		// with no entry writes nothing.
		writeFieldData((ContentBlock)getFieldCache().get(field));

		// For a type-56 field with a result, the collected code text and the result node go to
		// RtfHyperlinkWriter, and the buffer is emptied for the next field; any other field just
		// gets its separator.
		if (field.getFieldType() == 56 && hasFieldResult(field)) {
			RtfHyperlinkWriter.write(context, fieldText.toString(), field.getResultNode());
			collectingField = false;
			fieldText.setLength(0);
		} else
			context.getInlineWriter().writeSeparator();

		return 0;
	}

	/**
	 * Only field types that FieldDataWriter reports as carrying data are written. The data is
	 * serialized into memory, hex-encoded and lowercased, so a hex string 0AFF ends up as 0aff
	 * inside \*\datafield.
	 */
	private void writeFieldData(ContentBlock field) throws Exception {
		if (field != null && FieldDataWriter.hasData(field.getFieldType())) {
			//Data field
			BinaryWriter dataWriter = new BinaryWriter(new MemoryStream());
			FieldDataWriter.write(dataWriter, field);
			String data = Strings.toHex(((MemoryStream)dataWriter.getBaseStream()).toArray());
			context.getBuilder().writeDestination("\\*\\datafield", data.toLowerCase());
		}
	}

	@Override
	public int visitLineElement(LineElement end) throws Exception {
		if (end.getFieldType() == 67)
			context.setInRefField(false);
		
		// The resumeVisit calls here must pair with the suspendVisit in visitFieldBegin for the
		// same field types.
		switch (end.getFieldType()) {
			case 4:
				// The visit resumes before writing because writeIndexEntry returns early while
				// suspended; closeGroup ends the group opened at the field begin.
				resumeVisit();
				writeIndexEntry(end);
				getWriter().closeGroup();
				break;
			case 9:
				// Same order for type 9, through writeCellProps.
				resumeVisit();
				writeCellProps(end);
				getWriter().closeGroup();
				break;
			case 56:
				// The end mirrors the begin: a type-56 field with a result closes through
				// RtfHyperlinkWriter, and one without closes as an ordinary field.
				if (hasFieldResult(end))
					RtfHyperlinkWriter.writeEnd(context);
				else
					context.getInlineWriter().endField(end.isLocked() || end.isDirty());
				break;
			default:
				// A form field without a separator (a builder's check box or drop-down) gets its
				// data at its end, still in its code part.
				if (FieldDataWriter.hasData(end.getFieldType()) && !end.getField().hasSeparator())
					writeFieldData(end.getField());
				context.getInlineWriter().endField(end.isLocked() || end.isDirty());
		}

		// Runs for every field type, so each begin pushed in visitFieldBegin is popped here.
		restoreState(end);
		return 0;
	}

	/**
	 * One of the fields has ended which could mean that we switched to a different paragraph or section.
	 * We detect whether this happened, and write the appropriate changes.
	 */
	private void restoreState(LineElement end) throws Exception {
		FieldBegin field = (FieldBegin)nodeStack.pop();
		ElementNode targetPar = (ElementNode)field.getAncestor(8);
		ElementNode currentPar = (ElementNode)end.getAncestor(8);

		// When the field's end lies in another paragraph than its begin, the start of the end's
		// paragraph is written again; the section check below does the same for sections.
		if (targetPar != currentPar)
			visitParagraphStart(currentPar);

		ParagraphMarker targetSect = (ParagraphMarker)field.getAncestor(2);
		ParagraphMarker currentSect = (ParagraphMarker)end.getAncestor(2);

		if (targetSect != currentSect)
			visitSectionStart(currentSect);
	}

	private void writeCellProps(LineElement cell) throws Exception {
		if (isSuspended())
			return;

		// Builds the field from currentTable to this end; it is written as \tcn when page numbers
		// are omitted and as \tc otherwise.
		ContentBlock aRow = FieldFactory.create(currentTable, null, cell);
		TcFieldInfo info = new TcFieldInfo((TextMatch)aRow);
		String startCell = info.isOmitPageNumber() ? "\\tcn" : "\\tc";
		getWriter().startDestination(startCell);

		// The entry's text range is replayed through this visitor with a code filter, so its runs
		// are written inside the destination.
		info.getTextRange().process(this, new FieldCodeFilter(info.getTextRange(), true), 1);
		// Level 1 is left implicit; only other levels write \tcl.
		if (info.getLevel() != 1)
			getWriter().writeKeyword("\\tcl", info.getLevel());
		if (Strings.isNotEmpty(info.getTypeIdentifier()))
			getWriter().writeKeyword("\\tcf", info.getTypeIdentifier().charAt(0));
		if (Strings.isNotEmpty(info.getText()))
			getWriter().writeText(info.getText());

		getWriter().endDestination();
	}

	private void writeIndexEntry(LineElement cell) throws Exception {
		if (isSuspended())
			return;

		// Same pattern as writeCellProps for an \xe entry: text range first, then the bold and
		// italic flags, the entry type's first character, page-number text in \txe, the bookmark
		// name in \rxe and the yomi in \yxe, each only when set.
		ContentBlock aRow = FieldFactory.create(currentTable, null, cell);
		XeFieldInfo info = new XeFieldInfo((IndexField2)aRow);
		getWriter().startDestination("\\xe");

		info.getTextRange().process(this, new FieldCodeFilter(info.getTextRange(), true), 1);

		if (info.isBold())
			getWriter().writeKeyword("\\bxe");
		if (info.isItalic())
			getWriter().writeKeyword("\\ixe");
		if (Strings.isNotEmpty(info.getEntryType()))
			getWriter().writeKeyword("\\xef", info.getEntryType().charAt(0));
		if (Strings.isNotEmpty(info.getPageNumberText())) {
			getWriter().startDestination("\\txe");
			getWriter().writeText(info.getPageNumberText());
			getWriter().endDestination();
		}
		if (Strings.isNotEmpty(info.getBookmarkName())) {
			getWriter().startDestination("\\rxe");
			getWriter().writeText(info.getBookmarkName());
			getWriter().endDestination();
		}
		if (Strings.isNotEmpty(info.getYomi()))
			getWriter().writeKeyword("\\yxe", info.getYomi());

		getWriter().endDestination();
	}

	public int writePicture(Paragraph p) throws Exception {
		if (isSuspended())
			return 0;

		// Returns 1 without writing for an image type RTF cannot hold, and 0 otherwise, including
		// when suspended.
		if (!ImageTypes.isRtfCompatible(p.getImageType()))
			return 1;

		getWriter().newLine();
		context.getInlineWriter().writePicture(p);
		return 0;
	}

	@Override
	public int visitShapeStart(AutoShape math) throws Exception {
		if (isSuspended())
			return 0;

		// Attribute 780 set to TRUE wraps the shape in a \mmathPict destination; visitShapeEnd
		// closes destinations under the same condition.
		if (Boolean.TRUE.equals(math.getAttribute(780))) {
			getWriter().startDestination("\\mmathPict");
		}

		getWriter().newLine();
		context.getShapeWriter().startShape(math);

		// A text box gets its own table state; visitShapeEnd pops it before ending the shape, the
		// reverse of this order.
		if (math.hasTextBox())
			pushTableState();

		return 0;
	}

	@Override
	public int visitShapeEnd(AutoShape math) throws Exception {
		if (isSuspended())
			return 0;

		if (math.hasTextBox())
			popTableState();
		context.getShapeWriter().endShape(math);
		getWriter().newLine();

		if (Boolean.TRUE.equals(math.getAttribute(780))) {
			getWriter().endDestination();
			getWriter().endDestination();
		}

		return 0;
	}

	@Override
	public int visitContentNodeStart(ContentNode group) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().newLine();
		context.getShapeWriter().startGroup(group);
		return 0;
	}

	@Override
	public int visitContentNodeEnd(ContentNode group) throws Exception {
		if (isSuspended())
			return 0;

		context.getShapeWriter().endGroup(group);
		getWriter().newLine();
		return 0;
	}

	@Override
	public int visitBookmarkStart(NamedShapeOption bookmark) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().newLine();
    	getWriter().startDestination("\\*\\bkmkstart");

    	// For a flagged bookmark, the low and high bits are written as the first and last column
    	// keywords before its name.
    	if (bookmark.isFlagged()) {
			getWriter().writeKeyword("\\bkmkcolf", bookmark.getLowBits());
			getWriter().writeKeyword("\\bkmkcoll", bookmark.getHighBits());
		}

    	getWriter().writeText(bookmark.getName());
    	getWriter().endDestination();
		return 0;
	}

	@Override
	public int visitBookmarkEnd(NamedFieldNode bookmark) throws Exception {
		if (isSuspended())
			return 0;

    	getWriter().startDestination("\\*\\bkmkend");
    	getWriter().writeText(bookmark.getName());
    	getWriter().endDestination();
    	getWriter().newLine();
		return 0;
	}

	@Override
	public int visitFootnoteStart(Footnote note) throws Exception {
	    // Footnote contents get their own table state, restored in visitFootnoteEnd.
	    pushTableState();
		updateFootnoteCounter(note);

		getWriter().newLine();
		getWriter().openGroup();

		// The reference mark is a group carrying the reference formatting; the \footnote
		// destination is nested in it, and the group closes in visitFootnoteEnd.
		ParagraphProperties rprop = note.getReferenceFormatting(0);
		context.getRunFormatter().write(rprop, true);

		if (note.isAuto()) {
			getWriter().writeKeyword("\\chftn");
		} else {
			// Only the first character goes before the destination, and the rest follows it in
			// visitFootnoteEnd, so a mark ab is written as a, then the note, then b.
			if (note.getReferenceMark().length() > 1)
		    	warn(1, "RTF format can only store 1 symbol as custom reference mark, other symbols will be truncated.");
			getWriter().writeText(Character.toString(note.getReferenceMark().charAt(0)));
		}

		getWriter().startDestination("\\footnote");
		// \ftnalt marks type 1, which updateFootnoteCounter counts as an endnote.
		getWriter().writeKeyword("\\ftnalt", note.getFootnoteType() == 1);
		return 0;
	}

	/**
	 * Type 0 counts as a footnote and type 1 as an endnote; any other type throws
	 * IllegalStateException.
	 */
	private void updateFootnoteCounter(Footnote note) {
	    switch (note.getFootnoteType()) {
    		case 0:
    			context.setFootnoteCount(context.getFootnoteCount() + 1);
    			break;
    		case 1:
    			context.setEndnoteCount(context.getEndnoteCount() + 1);
    			break;
    		default:
    			throw new IllegalStateException("Unknown footnote type.");
	    }
	}

	@Override
	public int visitFootnoteEnd(Footnote note) throws Exception {
		getWriter().endDestination();
		if (!note.isAuto())
			getWriter().writeText(note.getReferenceMark().substring(1, 1 + (note.getReferenceMark().length() - 1)));
		getWriter().closeGroup();
		getWriter().newLine();
		popTableState();
		return 0;
	}

	@Override
	public int visitCommentStart(DocumentInfo comment) throws Exception {
		if (isSuspended())
			return 0;

		// Comment contents get their own table state, popped in visitCommentEnd; the annotation
		// destination opened below also stays open until then.
		pushTableState();

		getWriter().newLine();
		getWriter().writeDestination("\\*\\atnid", comment.getInitial());
		getWriter().writeDestination("\\*\\atnauthor", comment.getAuthor());
		getWriter().writeKeyword("\\chatn");
		getWriter().startDestination("\\*\\annotation");

		// The reference id and the date are optional. A date equal to DateTimeValue.MIN_VALUE
		// counts as unset; any other date is converted to an integer by DateConverter.toRtfDate.
		if (comment.hasReference())
			getWriter().writeDestination("\\*\\atnref", comment.getId());

		if (!DateTimeValue.areEqual(comment.getDateTime(), DateTimeValue.MIN_VALUE))
			getWriter().writeDestination("\\*\\atndate", Integer.toString(DateConverter.toRtfDate(comment.getDateTime())));

		return 0;
	}

	@Override
	public int visitCommentEnd(DocumentInfo comment) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().endDestination();
		getWriter().newLine();
		popTableState();
		return 0;
	}

	@Override
	public int visitCommentRangeStart(CommentStart node) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().writeDestination("\\*\\atrfstart", node.getValue());
		return 0;
	}

	@Override
	public int visitCommentRangeEnd(PaddingEffect node) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().writeDestination("\\*\\atrfend", node.getPadding());
		return 0;
	}

	@Override
	public int visitNoteRef(NoteRef text) throws Exception {
		if (isSuspended())
			return 0;

		// During a collected field code the text is only buffered for visitFieldResult, not
		// written.
		if (collectingField) {
			StringBuilderHelper.append(fieldText, text.getText());
			return 0;
		}

		// keepCharStyle is set for each run from hasMatchingCharStyle before the run is written.
		context.setKeepCharStyle(hasMatchingCharStyle(text));
		writeMathRun(text.getRunProperties(1), text.getText());

		return 0;
	}

	/**
	 * True only when this run and the run just before it both carry attribute 880 with equal ids
	 * and this run is not deleted; ids 7 and 7 give true, 7 and 8 false.
	 */
	private static boolean hasMatchingCharStyle(NoteRef text) {
		// The run needs the fitted-text spec (880) and must not be deleted.
		if (!text.getAttributes().contains(880))
			return false;
		if (text.isDeleted())
			return false;
		// The previous sibling must be a run (a paragraph's first run has none).
		if (text.getPreviousSibling() == null || text.getPreviousSibling().getNodeType() != 21)
			return false;

		NoteRef fieldEnd = (NoteRef)text.getPreviousSibling();
		if (!fieldEnd.getAttributes().contains(880))
			return false;

		IdValue styleRef = (IdValue)text.getAttributes().get(880);
		IdValue fieldStyleRef = (IdValue)fieldEnd.getAttributes().get(880);

		return styleRef.getId() == fieldStyleRef.getId();
	}

	@Override
	public int visitTextRunStart(TextRun math) throws Exception {
		// Only the outermost math element opens \mmath; nested ones only raise mathDepth, so two
		// nested elements still write one destination.
		if(mathDepth == 0)
			getWriter().startDestination("\\mmath");
		mathDepth++;
		RtfMathWriter.start(math, context);
		return 0;
	}

	@Override
	public int visitTextRunEnd(TextRun math) throws Exception {
		RtfMathWriter.end(getWriter());
		mathDepth--;
		// The \mmath destination closes when the outermost element ends and the depth is back at
		// 0.
		if (mathDepth == 0)
			getWriter().endDestination();
		return 0;
	}

	@Override
	public int visitSubDocument(FileReference subDoc) throws Exception {
		// Subdocuments are numbered by the list size after adding, so the first gets \subdocument
		// with 1.
		ListUtils.add(this.context.getSubdocuments(), subDoc.getFileName());
		getWriter().writeKeyword("\\subdocument", this.context.getSubdocuments().size());
		return 0;
	}

	/** A positional tab: its leader, then its alignment from the margin or the indent, as RtfBodyHandler reads them. */
	@Override
	public int visitAbsoluteTab(AbsoluteTabNode tab) throws Exception {
		if (isSuspended())
			return 0;

		getWriter().newLine();
		getWriter().openGroup();
		context.getRunFormatter().write(tab.getRunProperties(0));
		// The leader indexes this array directly and must be 0 to 4.
		getWriter().writeKeyword(new String[] {"\\ptablnone", "\\ptabldot", "\\ptablminus", "\\ptabluscore", "\\ptablmdot"}[tab.getLeader()]);
		// Relative-to 1 picks the indent and any other value the margin; alignment 0, 1 or 2
		// appends l, c or r. For example, relative-to 1 with alignment 2 gives \pindtabqr.
		getWriter().writeKeyword((tab.getRelativeTo() == 1 ? "\\pindtabq" : "\\pmartabq") + "lcr".charAt(tab.getAlignment()));
		getWriter().closeGroup();
		return 0;
	}

	@Override
	public int visitCharShape(CharShape node) throws Exception {
		if (isSuspended())
			return 0;

		writeMathRun(node.getRunProperties(0), node.getText());
		return 0;
	}

	@Override
	public int visitStructuredTagStart(Section2 sdt) throws Exception {
	    // Warns, then falls back to the Visitor's default handling of the tag.
	    warn(255, "StructuredDocumentTags are not supported by RTF format.");
		return super.visitStructuredTagStart(sdt);
	}

	/**
	 * Inside math, writeMathProps opens an \mr destination that is closed here after the text, so
	 * both mathDepth checks must agree.
	 */
	private void writeMathRun(ParagraphProperties rprop, String text) throws Exception {
		getWriter().newLine();
		getWriter().openGroup();

		context.getRunFormatter().write(rprop);
		if(mathDepth > 0)
			writeMathProps(rprop);

	    getWriter().writeText(text);

	    if (mathDepth > 0)
	    	getWriter().endDestination();
	    getWriter().closeGroup();
    }

	/**
	 * Leaves the \mr destination open; writeMathRun closes it after the run text.
	 */
	private void writeMathProps(ParagraphProperties rprop) throws Exception {
		getWriter().startDestination("\\mr");
		getWriter().writeKeyword("\\mnor", rprop.isNormalText());
		getWriter().writeKeyword("\\mscr", rprop.getMathScript());
		getWriter().writeKeyword("\\msty", rprop.getMathStyle());
		// The math font is written only when set.
		if(rprop.getMathFont() != null)
			RtfMathWriter.writeFont(rprop.getMathFont(), getWriter());
	}

	/**
	 * The list label goes into a \listtext destination with its own \pard and \plain, the level's
	 * style index when it has one, the level's paragraph format and a copy of the label's run
	 * properties.
	 */
	private void writeListText(ElementNode par) throws Exception {
		getWriter().startDestination("\\listtext");
		getWriter().writeKeyword("\\pard");
		getWriter().writeKeyword("\\plain");

		ListLevel style = par.getListFormat().getListLevel();
	    if(style.getStyleIstd() != RuleItem.NO_STYLE)
	    	getWriter().writeKeyword("\\s", style.getStyleIstd());

	    context.getParagraphFormatter().write(style.getParagraphFormat(), false, false);
	    context.getRunFormatter().write(par.getListLabel().createPropertyCopy(true, 1), true);

	    getWriter().writeText(par.getListLabel().getLabelString());

	    // Trailing character 0 adds a tab after the label, 1 adds a space, and any other value
	    // adds nothing.
	    switch (style.getTrailingCharacter()) {
	        case 0:
	        	getWriter().writeText(ControlChars.TAB);
	            break;
	        case 1:
	        	getWriter().writeText(ControlChars.SPACE);
	            break;
	        default:
	            break;
	    }

	    getWriter().endDestination();
	}

	@Override
	public int visitSmartTagStart(ElementNode2 factoid) throws Exception {
		// writeXmlOpen receives the factoid URI as its prefix and \factoidname as its keyword, so
		// the tag is written as the URI's namespace index followed by \factoidname holding the
		// element name.
		writeXmlOpen(factoid.getUri(), "\\factoidname", factoid.getElement(), factoid.getAttributes());
		return 0;
	}

	@Override
	public int visitSmartTagEnd(ElementNode2 factoid) throws Exception {
		writeXmlClose();
		return 0;
	}

	/**
	 * Collects the document's fields on first use; later calls reuse the same collector.
	 */
	private HashMap getFieldCache() throws Exception {
		if (fieldCache == null) {
			fieldCache = new FieldCollector(23);
			fieldCache.collect(context.getDocument());
		}
		return fieldCache.getFields();
	}

	/**
	 * Messages are dropped when there is no sink.
	 */
	void warn(int level, String message) {
		if (warnings != null)
			warnings.warning(new CssError(level, 13, message));
	}

	/**
	 * Writes nothing while suspended, and so does writeXmlClose, which keeps the open and close
	 * destinations paired as long as the suspension covers both.
	 */
	private void writeXmlOpen(String prefix, String uri, String localName, AttributeCollection attributes) throws Exception {
		if (isSuspended())
			return;
		getWriter().startDestination("\\*\\xmlopen");
		writeFontRef("\\xmlns", prefix);
		getWriter().writeDestination(uri, localName);
		for (Attribute attribute : attributes)
			writeXmlAttr(attribute);

		getWriter().endDestination();
	}

	private void writeXmlClose() throws Exception {
		if (isSuspended())
			return;
		getWriter().startDestination("\\*\\xmlclose");
		getWriter().endDestination();
	}

	private void writeXmlAttr(Attribute attribute) throws Exception {
		getWriter().startDestination("\\xmlattr");
		writeFontRef("\\xmlattrns", attribute.getNamespace());
		getWriter().writeDestination("\\xmlattrname", attribute.getName());
		getWriter().writeDestination("\\xmlattrvalue", attribute.getValue());
		getWriter().endDestination();
	}

	/**
	 * An empty name writes index 0; any other name is looked up in the namespace map that
	 * writeNamespaceTable writes.
	 */
	private void writeFontRef(String fontCcp, String fontName) throws Exception {
		int index = Strings.isNotEmpty(fontName) ? (Integer)context.getXmlState().namespaces.get(fontName) : 0;
		getWriter().writeKeyword(fontCcp, index);
	}

	/**
	 * Walks siblings to find whether a field has a result node. From type 24 it walks backwards
	 * until type 22; from type 22 or 23 it walks forwards until type 24. The first type-23 node
	 * met decides, and reaching the bound or the end of the siblings gives false. Example: a
	 * begin, then a run, then a result holding a node gives true.
	 */
	private static boolean hasFieldResult(ContainerNode node) {
		if (node.getNodeType() != 22 && node.getNodeType() != 23 && node.getNodeType() != 24)
			return false;
		else {
			boolean isField = node.getNodeType() == 24;
			ContainerNode currentNode = node;
			while (currentNode != null && (currentNode.getNodeType() != (isField ? 22 : 24))) {
				if (currentNode.getNodeType() == 23)
					return ((FieldResult)currentNode).getResultNode() != null;
				currentNode = isField ? currentNode.getPreviousSibling() : currentNode.getNextSibling();
			}
			return false;
		}
	}

	/**
	 * The builder comes from the context, so its output follows the switch made in
	 * writeDocumentBody.
	 */
	private RtfBuilder getWriter() {
		return context.getBuilder();
	}
}
