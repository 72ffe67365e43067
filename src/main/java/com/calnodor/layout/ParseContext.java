package com.calnodor.layout;

import app.stream.ByteKey;
import app.stream.ByteKeys;
import app.stream.Casts;
import app.stream.IndexedList;
import app.stream.IntMap;
import app.stream.IntSet;
import app.stream.ListUtil;
import app.stream.ObjectIntMap;
import app.stream.ObjectMap;
import app.stream.StringUtil;
import app.stream.Strings;
import app.stream.TextChecks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Parse state. current is the container receiving new nodes. Parts that cannot be placed yet wait
 * in pendingParts and pendingEnds.
 */
abstract class ParseContext implements ReaderContext, NodeLookup, DrawingParseContext {


	MarkState marks;
	private final LoadState loadState = new LoadState();
	/** The document defaults read from the styles (docDefaults), applied to the document by applyDefaults. */
	ParagraphProperties runDefaults;
	CharProperties paragraphDefaults;
	/** The list style links read from the numbering ({definition, style id, reference}), joined to the styles by NumberingImporter.linkStyles. */
	ArrayList<Object[]> listStyleLinks = new ArrayList<Object[]>();
	private int maxId;
	IndexedList fieldSlots;
	ArrayList inserts;
	HashMap fieldLinks;

	private ParseSettings context;
	private DocumentBase section;
	private NodeList2 current;

	private boolean inDeferred;
	private ArrayList pendingParts;
	private ArrayList pendingEnds;

	private ArrayList deferredPre;
	private ArrayList deferredPost;
	private HashMap idNodes;
	private ArrayList registeredNodes;
	private IntMap startsById;
	private IntMap rangesById;
	private ObjectIntMap identityMap;

	private HashMap extras;
	private IntMap leftNodes;
	private IntMap rightNodes;
	private ObjectMap byteCache;
	private MarkupRangeApplier nodeQueue;
	private boolean suppressed;
	private boolean done;

	private HashMap filterMap;
	public FieldState fieldState;

	private ParseListener trackModel;
	/** The tables read, in document order; the package reader expands their merged cells at the end. */
	protected ArrayList tables = new ArrayList();
	/** The list ids that paragraphs refer to, each once; the package reader creates the lists the document lacks. */
	protected ArrayList<Integer> listIds = new ArrayList<Integer>();

	protected ParseContext(DocumentBase section, ParseSettings context, int textOffset, ParseListener trackModel) {
		marks = new MarkState();
		pendingParts = new ArrayList();
		pendingEnds = new ArrayList();

		fieldSlots = new IndexedList();
		fieldLinks = new HashMap();
		inserts = new ArrayList();

		deferredPre = new ArrayList();
		deferredPost = new ArrayList();

		startsById = new IntMap();
		rangesById = new IntMap();
		identityMap = new ObjectIntMap();
		byteCache = new ObjectMap();

		filterMap = new HashMap();
		fieldState = new FieldState();

		idNodes = new HashMap();
		registeredNodes = new ArrayList();

		extras = new HashMap();
		leftNodes = new IntMap();
		rightNodes = new IntMap();

		this.section = section;
		this.current = section;
		this.nodeQueue = new MarkupRangeApplier(context.getWarningCallback(), textOffset);
		this.context = context;
		this.trackModel = trackModel;
	}

	protected void sortAllPending() {
		sortAndRenumber(deferredPre);
		sortAndRenumber(deferredPost);
	}

	/**
	 * After sorting, writeKind numbers the nodes 0 to n-1 in sorted order.
	 */
	private static void sortAndRenumber(ArrayList list) {
		if (list.size() == 0) return;

		NodeSorter.sort(list);
		for (int i = 0; i < list.size(); ++i) {
			((Node2)list.get(i)).writeKind(i);
		}
	}

	/**
	 * A part with a ref id (attribute 142) other than its own style key takes the target's parent
	 * key as attribute 138. Once a part with a different key has linked to a target, later parts
	 * no longer link to it. maxId ends as the highest parent key among attached parts, the base
	 * for renumberFields.
	 */
	protected void resolveDuplicateIds() {
		IntSet fixed = new IntSet();

		for (Node2 part : (ArrayList<Node2>)registeredNodes) {
			String refId = (String)part.getAttributes().get(142);

			if (TextChecks.hasText(refId)) {
				if (StringUtil.areEqual(part.getStyleKey(), refId)) continue;

				Node2 target = (Node2)idNodes.get(refId);
				
				if (target != null && !fixed.contains(target.getParentKey())) {
					part.setAttribute(138, Integer.valueOf(target.getParentKey()));

					if (part.getParentKey() != target.getParentKey())
						fixed.add(target.getParentKey());
				}
			}

			if (!part.isDetached()) maxId = Math.max(maxId, part.getParentKey());
		}
	}

	/**
	 * Each start takes two fresh ids. Example: maxId 10 gives start 11 and end 12. A group of
	 * three then gets 4124 values 12, 13, 14 and 138 links 13, 14, leaving maxId at 14.
	 */
	protected void renumberFields() {
		for (AutoShape part : (Iterable<AutoShape>)startsById.values()) {
			int start = ++maxId;
			int end = ++maxId;

			int markerId = part.getMarginLeft();
			if (rangesById.get(markerId) == null) {
				maxId = end;
				continue;
			}

			part.getAttributes().set(4124, start);
			part.getAttributes().set(138, end);

			if (part.getLinkedShape() != null) {
				part.getLinkedShape().getAttributes().set(4124, start);
				part.getLinkedShape().getAttributes().set(138, end);
			}

			maxId = renumberGroup(markerId, end);
		}
	}

	/**
	 * Keys and refs drop their first character before lookup. Entries whose target isn't
	 * registered are skipped. Unresolved start or end ids keep their previous values.
	 */
	protected void updateFieldLinks() {
		for (Map.Entry entry : (Set<Map.Entry>)fieldLinks.entrySet()) {
			String keyId = (String)entry.getKey();
			String targetId = keyId.substring(1);

			Node2 keyPart = (Node2)idNodes.get(targetId);
			if (keyPart == null) continue;

			FieldLink link = (FieldLink)entry.getValue();

			Node2 startPart = (Node2)idNodes.get(link.startRef.substring(1));
			if (startPart != null) link.startId = startPart.getParentKey();

			Node2 endPart = (Node2)idNodes.get(link.endRef.substring(1));
			if (endPart != null) link.endId = endPart.getParentKey();

			keyPart.getAttributes().set(4156, entry.getValue());
		}
	}

	private int renumberGroup(int fieldId, int startId) {
		IndexedList range = (IndexedList)rangesById.get(fieldId);
		int current = startId;

		for (int i = 0; i < range.size(); ++i) {
			AutoShape part = (AutoShape)range.get(i);
			part.getAttributes().set(4124, current);

			Node2 linked = part.getLinkedShape();
			if (linked != null) linked.getAttributes().set(4124, current);

			// The last member gets no 138 link, so a group of n uses n ids.
			if (i < range.size() - 1) {
				++current;

				part.getAttributes().set(138, current);
				if (linked != null) linked.getAttributes().set(138, current);
			}
		}

		return current;
	}

	/**
	 * Returns the first array seen with equal content, so identical data shares one array. The
	 * caller's own array is stored.
	 */
	byte[] internBytes(byte[] bytes) {
		ByteKey key = ByteKeys.of(bytes);
		
		byte[] result = (byte[])byteCache.get(key);
		if (result == null) {
			result = bytes;
			byteCache.put(key, result);
		}

		return result;
	}

	void pushNode(NodeList2 node) {
		current.linkAsLastChild(node);
		current = node;
	}

	/**
	 * Throws when the closing kind differs from the open node. A type-3 node gets its closing node
	 * appended before moving up.
	 */
	void closeNode(int nodeKind) {
		if (current.getNodeType() != nodeKind)
			throw new IllegalStateException(StringUtil.format("End of node is out of sync. Expected {0} but got {1}.", new Object[] {
				Integer.valueOf(nodeKind),
				Integer.valueOf(current.getNodeType())
			}));

		if (current.getNodeType() == 3)
			appendElement(((ParagraphHolder)current).getClosingNode());

		current = current.getParentNode();
	}

	void addListId(int listId) {
		if (listId != 0 && !listIds.contains(Integer.valueOf(listId)))
			listIds.add(Integer.valueOf(listId));
	}

	/** Closes the open nodes that stand deeper than the depth (NodeList2.getDepth). */
	void popTo(int depth) {
		while (current != null && current.getDepth() > depth)
			closeNode(current.getNodeType());
	}

	/** Same as closeNode. */
	void popNode(int nodeKind) {
		closeNode(nodeKind);
	}

	/** Same as getCurrent: the open node that receives what is read. */
	NodeList2 peekNode() {
		return current;
	}

	/**
	 * Children whose ancestor stack cannot be built wait in pendingParts until flushRuns.
	 */
	void appendElement(ContainerNode child) {
		if (current.buildAncestorStack(child))
			addNodeToCurrent(child);
		else
			ListUtil.add(pendingParts, child);
	}

	void flushRuns() {
		flushPendingInto((ElementNode)current);
	}

	/** Fills the node just pushed: the pending ends, then the pending parts, as a new paragraph gets them. */
	void completeNode() {
		prepareRuns();
		flushRuns();
	}

	/**
	 * With no node given, a new ElementNode is appended to current and receives the pending parts.
	 */
	void flushPendingInto(ElementNode node) {
		if (node == null) {
			node = new ElementNode(getSection());
			current.appendChild(node);
		}

		for (Iterator i = pendingParts.iterator(); i.hasNext();)
			node.linkAsLastChild((ContainerNode)i.next());
		
		pendingParts.clear();
	}

	void addPendingEnd(ContainerNode node) {
		ListUtil.add(pendingEnds, node);
	}

	void prepareRuns() {
		flushEndsInto(Casts.asType(current, ElementNode.class));
	}

	private void flushEndsInto(ElementNode node) {
		// Pending ends stay queued while current is not an ElementNode.
		if (node == null) return;

		for (Iterator i = pendingEnds.iterator(); i.hasNext(); ) {
			node.appendChild((ContainerNode)i.next());
		}

		pendingEnds.clear();
	}

	void addNodeToCurrent(ContainerNode child) {
		insertAfter(current, child, current.getLastChild());
	}

	void insertBefore(NodeList2 parent, ContainerNode node, ContainerNode beforeNode) {
		attachNode(parent, node, beforeNode, false);
	}

	void insertAfter(NodeList2 parent, ContainerNode node, ContainerNode afterNode) {
		attachNode(parent, node, afterNode, true);
	}

	private void attachNode(NodeList2 parent, ContainerNode node, ContainerNode afterNode, boolean after) {
		if (after)
			if (afterNode == parent.getLastChild()) {
				parent.linkAsLastChild(node);
			}
			else {
				parent.insertAfter(node, afterNode);
			}
		else
			parent.insertBefore(node, afterNode);

		GenericNode genericNode = Casts.asType(node, GenericNode.class);
		if (genericNode != null) {
			ParagraphProperties properties = genericNode.getProperties();
			
			// Marks are applied in order, so a move-to overrides insertion and a move-from
			// overrides deletion.
			if (marks.getInsertion() != null) properties.setInsertRevision(marks.getInsertion());
			if (marks.getDeletion() != null) properties.setDeleteRevision(marks.getDeletion());
			if (marks.getMoveTo() != null) properties.setInsertRevision(marks.getMoveTo());
			if (marks.getMoveFrom() != null) properties.setDeleteRevision(marks.getMoveFrom());
		}
	}

	/** What this load met (alternate content...). */
	LoadState getLoadState() {
		return loadState;
	}

	@Override
	@InternalApi @Deprecated
	public int getIntValue(Object key, int defaultValue) {
		int value = identityMap.get(key);
		// The absent sentinel maps to the caller's default.
		return ObjectIntMap.isAbsent(value) ? defaultValue : value;
	}

	@InternalApi @Deprecated
	public void setIntValue(Object key, int value) {
		identityMap.put(key, value);
	}

	@Override
	@InternalApi @Deprecated
	public DocumentBase getSection() {
		return section;
	}

	/** Same as getSection: the document being read. */
	DocumentBase getDocument() {
		return section;
	}

	@Override
	@InternalApi @Deprecated
	public abstract StyleElementReader getReader();

	@Override
	@InternalApi @Deprecated
	public abstract byte[] readBytes(String id) throws Exception;

	@Override
	@InternalApi @Deprecated
	public abstract String resolveTarget(String target);

	@Override
	@InternalApi @Deprecated
	public void addDeferredNode(Node2 node) {
		// Nodes added in deferred mode and those added outside it are kept and sorted in separate
		// lists.
		if (inDeferred) {
			ListUtil.add(deferredPre, node);
		}
		else {
			ListUtil.add(deferredPost, node);
		}
	}

	@Override
	public void registerNamed(String id, Node2 node) {
		// A repeated id replaces the earlier node for lookup, but both stay in registeredNodes.
		idNodes.put(id, node);
		ListUtil.add(registeredNodes, node);
	}

	/**
	 * A DOCX drawing (w:drawing): its picture, chart or text box becomes an inline shape, added to the current
	 * node and returned for indexing (see readPicture). Other drawings (shapes, WordML) have
	 * no reader here: an empty picture, which no story holds, stands for them.
	 */
	@Override
	public Node2 readDrawing(ParagraphProperties props) throws Exception {
		AutoShape picture = readPicture();
		if (picture == null)
			return new AutoShape(getSection(), 75);
		addNodeToCurrent(picture);
		return picture;
	}

	/**
	 * The picture of the DrawingML (w:drawing) or VML (w:pict, w:object) element the reader stands
	 * on: the image part its a:blip r:embed or v:imagedata r:id names, sized by wp:extent (EMU) or
	 * the VML shape's style (width/height in pt, in, px); or its chart or text box, sized the same way;
	 * null when it holds none of them.
	 */
	AutoShape readPicture() throws Exception {
		String[] found = new String[5];
		chart = null;
		textBox = null;
		anchorWrap = 0;
		anchorPosition = new String[] {"", "", "", "", "0", "0", "H", "0", "0"};
		readDrawingTree(getReader(), getReader().currentName(), found);
		String part = found[2] != null && getReader() instanceof PartReader
				? ((PartReader) getReader()).getRelationshipTable().resolve(found[2]) : null;
		app.stream.PackagePart image = part != null && this instanceof XmlReader
				? ((XmlReader) this).getParentPackage().getPartByName(part) : null;
		if (image == null && chart == null && textBox == null)
			return null;
		AutoShape picture = image != null ? new AutoShape(getSection(), 75) : chart != null ? chart : textBox;
		if (image != null)
			picture.getGeometry().setImage(Strings.toByteArray((app.stream.MemoryStream) image.getStream()));
		if (found[4] != null && !found[4].isEmpty())
			picture.setDescription(found[4]);
		// A floating drawing (wp:anchor) takes the wrap type of its wrap element (ANCHOR_WRAPS: 1 top
		// and bottom, 2 square, 3 none, 4 tight, 5 through); an inline one keeps 0.
		if (anchorWrap > 0) {
			picture.setWrapType(anchorWrap);
			// Its position: what it is measured from (912, 914) and its offset.
			picture.setRelativeHorizontalPosition(Math.max(0, java.util.Arrays.asList("margin", "page", "column", "character",
					"leftMargin", "rightMargin", "insideMargin", "outsideMargin").indexOf(anchorPosition[0])));
			picture.setRelativeVerticalPosition(Math.max(0, java.util.Arrays.asList("margin", "page", "paragraph", "line",
					"topMargin", "bottomMargin", "insideMargin", "outsideMargin").indexOf(anchorPosition[1])));
			picture.setOffsetX(Long.parseLong(anchorPosition[4]) / 12700.0);
			picture.setOffsetY(Long.parseLong(anchorPosition[5]) / 12700.0);
			// Its alignment (wp:align: 911 1 left, 2 center, 3 right, 4 inside, 5 outside; 913 top, center, bottom...), 0 when none.
			picture.setWidthBase(ValueMapper.indexOf(VmlShapeWriter.H_ALIGN, anchorPosition[2]));
			picture.setHeightBase(ValueMapper.indexOf(VmlShapeWriter.V_ALIGN, anchorPosition[3]));
			// Its distances from the text (wp:anchor distT, distR in EMUs, a VML shape's mso-wrap-distance-top, -right;
			// 900, 903, which the float style keeps for all sides).
			picture.setInsetTop(Long.parseLong(anchorPosition[7]) / 12700.0);
			picture.setInsetRight(Long.parseLong(anchorPosition[8]) / 12700.0);
		}
		if (found[0] != null)
			picture.setSize(Long.parseLong(found[0]) / 12700.0, Long.parseLong(found[1]) / 12700.0);
		else
			picture.setSize(vmlLength(found[3], "width"), vmlLength(found[3], "height"));
		return picture;
	}

	/** A property of a VML style as written; "" when the style does not give it. */
	static String vmlValue(String style, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*" + name + "\\s*:\\s*([^;]*)").matcher(style);
		return m.find() ? m.group(1).trim() : "";
	}

	/** A length (or number) of a VML style in points; 0 when the style does not give it. */
	static double vmlLength(String style, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*" + name
				+ "\\s*:\\s*(-?[0-9.]+)\\s*(pt|in|px)?").matcher(style == null ? "" : style);
		if (!m.find())
			return 0;
		double value = Double.parseDouble(m.group(1));
		return "in".equals(m.group(2)) ? value * 72 : "px".equals(m.group(2)) ? value * 0.75 : value;
	}

	/** The chart shape ChartReader.readChart read from the drawing readPicture walks, null when none. */
	private AutoShape chart;

	/** The wrap elements of a wp:anchor, at the index of the wrap type they give (Node2.setWrapType). */
	private static final String[] ANCHOR_WRAPS = {"", "wrapTopAndBottom", "wrapSquare", "wrapNone", "wrapTight", "wrapThrough"};

	/** The wrap type of the anchored drawing readPicture walks, 0 when it is inline. */
	private int anchorWrap;

	/**
	 * Its position (wp:positionH, wp:positionV): what x and y are measured from, their offsets in EMUs
	 * (at 4 and 5), the axis being read (H or V) and the distances from the text distT, distR (at 7 and 8).
	 */
	private String[] anchorPosition;

	/** The text box shape read from the drawing readPicture walks, null when none. */
	private AutoShape textBox;

	/**
	 * Finds the extent (cx, cy), the image's relationship id, the VML shape's style and the alternative text
	 * (wp:docPr descr, v:shape alt) anywhere in the element;
	 * a chart graphic (c:chart r:id) is read from its chart part (ChartReader.readChart), a text box's
	 * content (w:txbxContent) into a text box shape.
	 */
	private void readDrawingTree(StyleElementReader reader, String name, String[] found) throws Exception {
		while (reader.nextElement(name)) {
			String child = reader.currentName();
			if ("extent".equals(child) && found[0] == null) {
				found[0] = reader.getAttribute("cx", "0");
				found[1] = reader.getAttribute("cy", "0");
			} else if ("anchor".equals(child)) {
				anchorPosition[7] = reader.getAttribute("distT", "0");
				anchorPosition[8] = reader.getAttribute("distR", "0");
				readDrawingTree(reader, child, found);
			} else if (java.util.Arrays.asList(ANCHOR_WRAPS).indexOf(child) > 0) {
				anchorWrap = java.util.Arrays.asList(ANCHOR_WRAPS).indexOf(child);
			} else if ("positionH".equals(child) || "positionV".equals(child)) {
				anchorPosition[6] = child.substring(8);
				anchorPosition["H".equals(anchorPosition[6]) ? 0 : 1] = reader.getAttribute("relativeFrom", "");
				readDrawingTree(reader, child, found);
			} else if ("posOffset".equals(child)) {
				anchorPosition["H".equals(anchorPosition[6]) ? 4 : 5] = reader.readElementString().trim();
			} else if ("align".equals(child)) {
				anchorPosition["H".equals(anchorPosition[6]) ? 2 : 3] = reader.readElementString().trim();
			} else if ("wrap".equals(child) && found[3] != null) {
				// A VML shape's w10:wrap: its type is the wrap type; the shape's style gives its
				// position (margin-left, margin-top, mso-position-*) and distances from the text
				// (mso-wrap-distance-top, -right), kept as wp:anchor's would be.
				anchorWrap = ValueMapper.parseVmlWrap(reader.getAttribute("type", ""));
				anchorPosition[0] = vmlValue(found[3], "mso-position-horizontal-relative").replace("text", "column").replace("char", "character");
				anchorPosition[1] = vmlValue(found[3], "mso-position-vertical-relative").replace("text", "paragraph");
				anchorPosition[2] = vmlValue(found[3], "mso-position-horizontal");
				anchorPosition[3] = vmlValue(found[3], "mso-position-vertical");
				anchorPosition[4] = Long.toString(Math.round(vmlLength(found[3], "margin-left") * 12700));
				anchorPosition[5] = Long.toString(Math.round(vmlLength(found[3], "margin-top") * 12700));
				anchorPosition[7] = Long.toString(Math.round(vmlLength(found[3], "mso-wrap-distance-top") * 12700));
				anchorPosition[8] = Long.toString(Math.round(vmlLength(found[3], "mso-wrap-distance-right") * 12700));
			} else if ("blip".equals(child)) {
				found[2] = reader.getAttribute("embed", "");
			} else if ("imagedata".equals(child)) {
				found[2] = reader.getAttribute("id", "");
			} else if ("docPr".equals(child)) {
				found[4] = reader.getAttribute("descr", "");
			} else if ("chart".equals(child) && this instanceof XmlReader && (XmlNamespaces.getUri(13).equals(reader.getSink())
					|| XmlNamespaces.getUri(13, true).equals(reader.getSink()))) {
				// A DrawingML chart (c:chart), not a chart of another kind (the chartex cx:chart).
				chart = ChartReader.readChart((XmlReader) this);
			} else if ("txbxContent".equals(child) && this instanceof XmlReader) {
				// A text box (VML v:textbox, DrawingML wps:txbx): its paragraphs are read into the shape.
				textBox = new AutoShape(getSection(), 202);
				pushNode(textBox);
				while (reader.nextElement("txbxContent"))
					BodyParser.parseElement(this);
				closeNode(textBox.getNodeType());
				textBox.remove();
			} else {
				if ("shape".equals(child) && found[3] == null) {
					found[3] = reader.getAttribute("style", "");
					found[4] = reader.getAttribute("alt", "");
				}
				readDrawingTree(reader, child, found);
			}
		}
	}

	void indexNode(Node2 shape) {

		// Only type-8 shapes are indexed. A positive margin keys a start, and group members are
		// placed at their group index.
		if (shape.getEnvSettings().getType() != 8) return;

		if (shape.getMarginLeft() > 0) startsById.put(shape.getMarginLeft(), shape);

		if (shape.getGroupId() > 0) {
			if (rangesById.get(shape.getGroupId()) == null) rangesById.put(shape.getGroupId(), new IndexedList());
			((IndexedList)rangesById.get(shape.getGroupId())).set(shape.getGroupIndex(), shape);
		}
	}

	@Override
	public Node2 getNode(String id) {
		return (Node2)idNodes.get(id);
	}

	@Override
	public void registerRange(String key, AttributeMap range) {
		if (TextChecks.hasText(key)) filterMap.put(key, range);
	}

	@Override
	public AttributeMap findRange(String key) {
		// A leading '#' is dropped; an empty key yields null.
		if (key.startsWith("#")) key = key.substring(1);
		return TextChecks.hasText(key) ? (AttributeMap)filterMap.get(key) : null;
	}
	
	@Override
	@InternalApi @Deprecated
	public abstract void finishDocument() throws Exception;

	abstract boolean isInHeader();
	abstract boolean isBodyWritten();

	abstract Footnote createElement(int kind, int page);
	abstract DocumentInfo findStyle(int id);
	abstract StyleElementReader getPart(String id) throws Exception;
	abstract StyleElementReader getMainPart();

	/** The OLE object data kept under the id, or null: only the WordML reader keeps any (w:docOleData). */
	public NodeRef getOleObject(String objectId) {
		return null;
	}

	/** Whether the target names something outside the document's own parts; the DOCX reader keeps no such targets here. */
	public boolean isExternal(String target) {
		return false;
	}

	/** Reads the content of the element the reader stands on into the node (a text box's story). */
	public void renderTo(Node2 root) throws Exception {
		BodyParser.parseInSection(this, root);
	}

	abstract boolean isStrict();

	NodeList2 getCurrent() { return current; }
	void setCurrent(NodeList2 node) { current = node; }
	void setDeferred(boolean deferred) { inDeferred = deferred; }
	IntMap getLeftNodes() { return leftNodes; }
	IntMap getRightNodes() { return rightNodes; }
	@Override public boolean isDone() { return done; }
	@Override public void setDone(boolean done) { this.done = done; }

	void addLogEntry(int lineno, int column, String message) {
		if (context.getWarningCallback() != null) context.getWarningCallback().warning(new CssError(lineno, column, message));
	}

	void logError(String message) {
		addLogEntry(16777216, 15, message);
	}

	/**
	 * Kind 1 entries are containers pushed into the tree; others go to nodeQueue. handleEntry must
	 * mirror this.
	 */
	void addEntry(NodeKindSpec entry) {
		if (entry.getKind() == 1) {
			pushNode((NodeList2)entry);
		}
		else {
			nodeQueue.addPending(entry);
		}
	}

	void queueNode(NodeList2 part) {
		nodeQueue.flushPending(part);
	}

	void handleEntry(NodeKindSpec entry, ElementNode element) {
		if (entry.getKind() == 1)
			closeNode(((ContainerNode)entry).getNodeType());
		else
			nodeQueue.popNode(element);
	}

	void flushQueue() {
		nodeQueue.applyMarkup();
	}

	boolean isSuppressed() { return suppressed; }
	void setSuppressed(boolean suppressed) { this.suppressed = suppressed; }

	abstract boolean isTrackingEnabled();
	ParseSettings getContext() { return context; }
	ParseListener getTrackModel() { return trackModel; }
}
