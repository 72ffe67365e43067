package com.calnodor.layout;

import app.stream.Builders;
import app.stream.GroupCollection;
import app.stream.MessageFormat;
import app.stream.NodeStack;
import app.stream.Regex;
import app.stream.RegexMatch;
import app.stream.Strings;
import app.stream.TextChars;
import app.stream.TextOutput;
import java.util.Iterator;

/**
 * Plain text writer: visits the document tree and emits its text,
 * with list labels and optional table layout.
 */
class PlainTextWriter extends Visitor implements SaveHandler {
	private DocumentBase document;
	private StringBuilder buffer;
	private PlainTextOptions options;

	/**
	 * Stack of pending list labels for nested lists.
	 * Each entry is null when no label is to be written.
	 */
	private NodeStack prefixStack;
	private NodeStack blockStack = new NodeStack();

	private static char[] bulletChars = { '*', '>', '+',
			'-', 'o', '>', '+', '-', 'o' };
	private static Regex splitter;

	static {
		StringBuilder buf = new StringBuilder();
		buf.append("(").append(NodeConstants.LINE_BREAK)
		.append(")|");
		buf.append("([^").append(NodeConstants.LINE_BREAK)
		.append("]*)");
		splitter = new Regex(buf.toString(), 0);
	}

	@Override
	public SaveResult save(LineLayout context) throws Exception {

		this.init(context.context,
				(PlainTextOptions) context.metrics);

		ContainerNode doc = this.document.getFirstChild();

		while (doc != null) {
			emitNode((ParagraphMarker) doc);

			doc = doc.getNextSibling();
		}

		TextOutput dos = new TextOutput(context.source,
				options.getEncoding());

		dos.write(buffer.toString());
		dos.close();

		return new SaveResult("text/plain");
	}

	String renderText(ContainerNode master, PlainTextOptions options) throws Exception {
		init(master.getDocument(), options);
		master.accept(this);
		return buffer.toString();
	}

	/**
	 * Emit a node's content, surrounded by its markers when enabled.
	 *
	 * @param marker The node
	 */
	private void emitNode(ParagraphMarker marker) throws Exception {
		if (options.exportHeadersFooters()) {
			emitMarker(marker, 1);
		}
		// write text of paragraph
		if (marker.getBody() != null) {
			visitChild(marker.getBody());
		}

		if (options.exportHeadersFooters()) {
			emitMarker(marker, 3);
		}
	}

	/**
	 * Emit the cached entry of a node for the given area.
	 *
	 * @param marker The node
	 * @param area_id The cache area ID
	 */
	private void emitMarker(ParagraphMarker marker, int area_id) throws Exception {

		BorderSide local_prefix = marker.getCache().findSide(
				area_id);
		if (local_prefix == null) {
			return;
		}

		visitChild(local_prefix);
	}

	private void visitChild(KeyedCompositeNode lineInfo) throws Exception {
		lineInfo.accept(this);
	}

	private void init(DocumentBase document, PlainTextOptions options) {
		this.document = document;
		this.options = options;
		this.buffer = new StringBuilder();
		this.prefixStack = new NodeStack();

		this.prefixStack.push(null);
	}

	@Override
	public int visitParagraphStart(ElementNode list) throws Exception {
		// push the list label (null when not a list item)
		prefixStack.push(list.isListItem() ? list.getListLabel() : null);

		return 0;
	}

	@Override
	public int visitNoteRef(NoteRef text) throws Exception {
		if (isSuspended()) {
			return 0;
		}

		ListLabelProperties list_info = (ListLabelProperties) prefixStack.peek();

		String content = textCase(text);

		if (list_info != null) {
			int bi = 0;
			for (; bi < content.length(); bi++) {
				char ch = content.charAt(bi);
				if (ch != '\f'
						&& ch != '\u000e') {
					break;
				}
			}

			if (bi > 0) {
				emitSplit(content.substring(0, 0 + bi));
			}
			if (bi < content.length()) {
				emitSplit(prefixOf(list_info));
				emitSplit(" ");
				emitSplit(content.substring(bi));

				prefixStack.pop();
				prefixStack.push(null);
			}
			return 0;
		}

		if (text.getFont().isRightToLeft()) {
			content = '\u200F' + content;
		}

		emitSplit(content);

		return 0;
	}

	private static String textCase(NoteRef text) throws Exception {
		if (text.getFont().isAllCaps()
				|| (isUpperCase(text))) {
			return text.getText().toUpperCase();
		}

		return text.getText();
	}

	private static boolean isUpperCase(NoteRef crx) throws Exception {
		ElementNode field = crx.getParentElement();

		if (field == null) {
			return false;
		}

		if (field.getRunStyle() == null) {
			return false;
		}

		if (field.getRunStyle().getFont() == null) {
			return false;
		}

		return field.getRunStyle().getFont().isAllCaps();
	}

	@Override
	public int visitFieldBegin(FieldBegin end) {
		this.suspendVisit();

		return 0;
	}

	@Override
	public int visitFieldResult(FieldResult start) {
		if (isSuspended()) {
			resumeVisit();
		}

		return 0;
	}

	@Override
	public int visitLineElement(LineElement brk) {
		if (brk.isIgnored()) {
			return 0;
		}
		if (isSuspended()) {
			resumeVisit();
		}

		return 0;
	}

	@Override
	public int visitParagraphEnd(ElementNode list) {
		if (!isSuspended()) {
			ListLabelProperties list_info = (ListLabelProperties) prefixStack.peek();
			if (list_info != null) {
				emitSplit(prefixOf(list_info));
			}

			emitSplit(options.getParagraphBreak());
		}

		prefixStack.pop();
		return 0;
	}

	@Override
	public int visitTableStart(Table item) {
		TableTextBuilder aux = new TableTextBuilder(item, currentTable(),
				options);
		blockStack.push(aux);
		return 0;
	}

	@Override
	public int visitTableEnd(Table rwr_ownerRow) {
		if (options.isTableLayout()
				&& blockStack.size() == 1) {
			for (int i = 0; i < currentTable().getLines()
					.count(); i++) {
				appendText(currentTable().getLines().get(i).toString());
				appendText(options.getParagraphBreak());
			}
		}
		blockStack.pop();
		return 0;
	}

	@Override
	public int visitRowStart(FieldNode item) {
		if (options.isTableLayout()) {
			currentTable().startRow();
		}

		return 0;
	}

	@Override
	public int visitRowEnd(FieldNode item) {

		if (options.isTableLayout()) {
			currentTable().endRow();
		}
		return 0;
	}

	@Override
	public int visitCellStart(TableCell item) {
		if (options.isTableLayout()) {
			if (!currentTable().enterCell(item)) {
				return 1;
			}
		} else {
			if (item.getCellProperties().isMerged()) {
				return 1;
			}
		}

		return 0;
	}

	@Override
	public int visitCellEnd(TableCell item) {
		if (options.isTableLayout()) {
			currentTable().endCell();
		}

		return 0;
	}

	private void emitSplit(String content) {
		String crlf = MessageFormat.format("{0}{1}",
				new Object[] { NodeConstants.CARRIAGE_RETURN,
						NodeConstants.LINE_FEED });

		Iterator rci_iter = splitter.matches(
				content).iterator();
		while (rci_iter.hasNext()) {
			GroupCollection dvt_current = ((RegexMatch) rci_iter.next()).getGroups();

			String txt = dvt_current.get(2).getValue();
			boolean b_hasSymbol = Strings.isNotEmpty(txt);
			boolean hasRn = Strings.isNotEmpty(dvt_current.get(1)
					.getValue());

			if (options.isTableLayout() && inTable()) {
				if (hasRn) {
					currentTable().append(crlf);
				}
				if (b_hasSymbol) {
					currentTable().append(txt);
				}
			} else {
				if (hasRn) {
					appendText(crlf);
				}
				if (b_hasSymbol) {
					appendText(txt);
				}
			}
		}
	}

	private void appendText(String text) {
		for (int i = 0; i < text.length(); i++) {
			buffer.append(TextChars.toPlain(text
					.charAt(i)));
		}
	}

	private String prefixOf(ListLabelProperties pli) {
		return (options.useSimpleListLabels())
				? bulletPrefix(pli.getLabelFormat())
						: pli.getLabelString();
	}

	private static String bulletPrefix(CounterLayout gen) {
		StringBuilder buf = new StringBuilder();

		ListLevel lvl = gen.getLevel();

		if (lvl.getNumberStyle() == 0x17) {
			for (int i = 0; i < lvl.getLevelNumber(); i++) {
				Builders.append(buf, "  ");
			}
			buf.append(bulletChars[lvl.getLevelNumber()]);
		} else {
			for (int i = 0; i <= lvl.getLevelNumber(); i++) {
				buf.append(gen.getNumber(i));

				buf.append('.');
			}
		}

		return buf.toString();
	}

	private boolean inTable() {
		return (blockStack.size() > 0);
	}

	private TableTextBuilder currentTable() {
		TableTextBuilder table = null;

		if (blockStack.size() > 0) {
			table = (TableTextBuilder) blockStack.peek();
		}

		return table;
	}
}
