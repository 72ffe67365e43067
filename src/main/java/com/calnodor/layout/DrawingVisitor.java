/*
 * A Renderer that turns a page's view tree into a Drawing. createDrawing or createFromBounds sets
 * up a PositionedFrame, and initContext makes the page accept this visitor. Its visit and end
 * callbacks then push and pop groups, fills, translations and links on that frame in matching
 * pairs. Leaf content such as text, symbols, tables and fields goes to a PageLayouter, while
 * borders collect in BorderLayer objects that are drawn when a range, leaf, line or panel ends. A
 * stack of layers follows panel nesting, a stack of rectangles follows merged cells, and the
 * RenderListener is told when many views are entered and left.
 */
package com.calnodor.layout;

import app.stream.Bounds;
import app.stream.Codes;
import app.stream.Color;
import app.stream.Drawable;
import app.stream.Drawing;
import app.stream.Filters;
import app.stream.Group;
import app.stream.ObjectStack;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.PreviewFilter;
import app.stream.Rect;
import app.stream.RowHeading;
import app.stream.Sizes;
import app.stream.Span;
import app.stream.SpanLists;
import app.stream.Stroke;
import app.stream.Strings;
import app.stream.TextUtil;
import java.util.ArrayList;

class DrawingVisitor extends Renderer {

	/**
	 * Replaced by each createDrawing or createFromBounds call; every visit method writes into the
	 * current one.
	 */
	private PositionedFrame drawContext;
	private PageLayouter innerHandler;
	private BorderLayer bordersLayer;
	/**
	 * bordersLayer holds borders set line by line and is drawn at line, leaf and range ends;
	 * linesLayer is reset for each separator rule.
	 */
	private BorderLayer linesLayer;
	/**
	 * Pushed in visitPanel and popped in endPanel; currentLayer reads the top entry, which belongs
	 * to the innermost open panel.
	 */
	private ObjectStack layerStack = new ObjectStack();

	private static Color lineColor = Color.LINE;
	private static Color fillColor = Color.FILL;
	private static Color dashColor = Color.DASH;
	private static Color accentColor = Color.ACCENT;
	private static Color textColor = Color.TEXT;

	private SheetDecorator sheetHelper = new SheetDecorator(this);

	private RenderListener provider;
	private boolean preview;

	/**
	 * Holds one rectangle per open merged cell, which visitLine uses to clip line backgrounds.
	 */
	private ObjectStack rectStack = new ObjectStack();
	/**
	 * The last row that got a heading in drawHeading, or -1 before any heading.
	 */
	private int lastRow = -1;

	/**
	 * Without a listener a DefaultRenderListener is used, and preview defaults to false.
	 */
	DrawingVisitor() {
		this(new DefaultRenderListener(), false);
	}

	DrawingVisitor(RenderListener provider) {
		this(provider, false);
	}

	DrawingVisitor(boolean preview) {
		this(new DefaultRenderListener(), preview);
	}

	DrawingVisitor(RenderListener provider, boolean preview) {
		this.provider = provider;
		this.preview = preview;
	}

	Drawing createDrawing(PageView page, Config2 config) throws Exception {
		Drawing drawDoc = new Drawing(Codes.toUnits(page.getPageBox().getSize()), page.getPageBox().getDpi());
		drawContext = new PositionedFrame(drawDoc, config);
		// The listener is registered on the root before the page is drawn, so it sees every group
		// made during the walk.
		provider.register(drawDoc.getRoot(), drawContext);

		initContext(page);
		return drawDoc;
	}

	private void initContext(PageView page) throws Exception {
		AutoShape bg = page.model.getBackground();
		// The background fill is pushed only when it is visible, and popped after the walk, so it
		// brackets every drawn element.
		boolean hasBg = bg != null && bg.isFillVisible();
		FillStyle fill = null;
		if (hasBg) {
			fill = new FillStyle();
			fill.setColor(bg.getFillColor());
			drawContext.pushFill(fill);
		}

		// Each page gets a fresh handler and fresh layers, so borders left over from an earlier
		// page are not drawn again.
		innerHandler = new PageLayouter(drawContext, provider, preview);
		bordersLayer = new BorderLayer(2);
		linesLayer = new BorderLayer(3);
		Part.clearApsRecursive(page.element);
		page.accept(this);
		// The mode is applied after the page is drawn, so the preview filter runs over the
		// finished content of the current group; any mode other than 0 or 1 throws.
		applyMode();

		if (hasBg)
			drawContext.popFill();
	}

	private void applyMode() throws Exception {
		switch (drawContext.getConfig().getDocument().getMode()) {
		case 0:
			break;
		case 1:
			Filters.apply(drawContext.current(), new PreviewFilter());
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	Drawing createFromBounds(PageView left, PageView right, long bounds, int dpi, Config2 config) throws Exception {
		Drawing drawDoc = new Drawing(bounds, dpi);

		drawContext = new PositionedFrame(drawDoc, config);
		provider.register(drawDoc.getRoot(), drawContext);
		// Pages sit side by side when the bounds are at least as wide as they are tall, and are
		// stacked otherwise. With bounds 1200 wide and 800 high, offsetHalved is 600: a left page
		// 500 wide goes at dx 100, so its right edge meets x 600, and the right page starts at dx
		// 600.
		boolean isVert = (Sizes.getWidth(bounds) >= Sizes.getHeight(bounds));
		float offsetHalved = Math.max(Sizes.getWidth(bounds), Sizes.getHeight(bounds)) / 2;

		if (left != null) {
			float dx = 0, dy = 0;
			if (isVert)
				dx = offsetHalved - left.getWidth();
			else
				dy = offsetHalved - left.getHeight();
			drawWithOffset(left, dx, dy);
		}

		if (right != null) {
			float dx = 0, dy = 0;
			if (isVert)
				dx = offsetHalved;
			else
				dy = offsetHalved;
			drawWithOffset(right, dx, dy);
		}

		return drawDoc;
	}

	private void drawWithOffset(PageView page, float dx, float dy) throws Exception {
		if (page == null)
			return;

		long offset = PointCodec.pack(dx, dy);
		// The translation is popped after the page, so the next page starts from the untranslated
		// frame.
		drawContext.pushTranslation(offset);
		initContext(page);
		drawContext.pop();
	}

	boolean needsBorderDraw(PageView page) {
		// Borders and the sheet decorator are used only for standalone pages, and only when the
		// config does not flatten the output.
		return page.isStandalone() && !drawContext.getConfig().isFlattened();
	}

	@Override
	void visitCell(PageView cell) throws Exception {
		// The zero translation gives the cell its own group, which endCell tags with the cell's
		// action before popping it. needsBorderDraw must give the same answer at both ends to keep
		// this push and pop paired.
		if (needsBorderDraw(cell)) {
			long pos = PointCodec.pack(0, 0);
			drawContext.pushTranslation(pos);
		}

		PageBackground.draw(cell, drawContext);
		if (needsBorderDraw(cell))
			sheetHelper.begin(cell);
		boolean drawLine = cell.getPageBox().getSeparator() != null;
		if (drawLine) {
			SeparatorLine line = cell.getSeparatorLine();
			// Rules that are not on top are drawn here, before the cell content; endCell draws the
			// on-top rules after it.
			if (line != null && !line.isOnTop())
				drawRule(line);
		}
	}

	@Override
	void endCell(PageView cell) throws Exception {
		boolean drawLine = cell.getPageBox().getSeparator() != null;
		if (drawLine) {
			SeparatorLine line = cell.getSeparatorLine();
			if (line != null && line.isOnTop())
				drawRule(line);
		}

		PageForeground.draw(cell, drawContext);
		if (needsBorderDraw(cell))
			sheetHelper.end(cell);

		// The outline is drawn after the cell content, so it sits above that content.
		if (!drawContext.getConfig().getPageOutline().isNone()) {
			Rect bounds = new Rect(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
			drawContext.outline(bounds, drawContext.getConfig().getPageOutline());
		}

		if (needsBorderDraw(cell)) {
			drawContext.current().setAction(cell.getAction());
			drawContext.pop();
		}
	}

	private void drawRule(SeparatorLine rule) throws Exception {
		if (rule != null) {
			// linesLayer is reset for each rule, so only this rule's four sides are drawn.
			linesLayer.reset();
			linesLayer.setBorders(rule.getRect(), rule.getLeft(),
				rule.getTop(), rule.getRight(), rule.getBottom());
			linesLayer.drawTo(drawContext);
		}
	}

	@Override
	void visitGroup(CellGroup group) throws Exception {
		drawContext.pushGroup(group.getPlacement());
	}

	@Override
	void endGroup(CellGroup group) {
		drawContext.pop();
	}

	/** A floater's boxes are drawn moved (and turned) to its place (LayoutNode2.layoutFloaters sets the transform). */
	@Override
	void begin(LayoutNode2 node) throws Exception {
		if (node.getTransform() != null) {
			drawContext.pushGroup(node.getTransform());
		}
	}

	@Override
	void end(LayoutNode2 node) throws Exception {
		if (node.getTransform() != null) {
			drawContext.pop();
		}
	}

	@Override
	void visitRange(ColumnView range) throws Exception {
		drawContext.pushGroup(range.getPlacement(), 2);
	}

	@Override
	void endRange(ColumnView range) throws Exception {
		// Borders collected within the range are drawn inside its group before the group is
		// popped.
		bordersLayer.drawTo(drawContext);
		drawContext.pop();

		if (!drawContext.getConfig().getColumnOutline().isNone()) {
			Rect bounds = new Rect(range.getX(), range.getY(),
					range.getWidth(), range.getHeight());
			drawContext.outline(bounds, drawContext.getConfig().getColumnOutline());
		}

		// The column line is drawn after the pop, in the enclosing group.
		drawIntersections(range);
	}

	/**
	 * Draws a vertical rule at the range's column x over the range's length, leaving gaps where a
	 * floater of either listed type straddles that x. For a range from 100 to 500 with one
	 * straddling floater from 200 to 300, it draws two segments, 100 to 200 and 300 to 500.
	 */
	void drawIntersections(ColumnView range) throws Exception {

		// A column x of MIN_VALUE means there is no column line to draw.
		if (range.getColumnX() == Integer.MIN_VALUE)
			return;

		ArrayList<Span> clips = new ArrayList<>();
		Iterable floaters = range.getPart().getFloaterHost().getFloaters(false);
		if (floaters != null) {
			for (FloaterBase item : (Iterable<FloaterBase>)floaters) {

				if (item.getType() != 21595 &&
						item.getType() != 21537)
					continue;
				Bounds floaterRect = range.getFloaterBounds(item);

				// The test is strict: a floater whose edge lies exactly on the column x does not
				// cut the line.
				if (range.getColumnX() > floaterRect.getLeft() &&
						range.getColumnX() < floaterRect.getRight()) {
					Span clip = new Span(floaterRect.getTop(), floaterRect.getBottom());
					SpanLists.add(clips, clip);
				}
			}
		}

		Span rangeRegion = new Span(
				range.getTop(), range.getTop() + range.getLength());
		Iterable clipped = rangeRegion.subtract(clips);
		float xpos = Codes.toPoints(range.getColumnX());
		for (Span item : (Iterable<Span>)clipped) {
			Polyline l = Polyline.between(PointCodec.pack(xpos, Codes.toPoints(item.getStart())),
					PointCodec.pack(xpos, Codes.toPoints(item.getEnd())));
			l.setStroke(new Stroke(Color.RULE));
			drawContext.add(l);
		}
	}

	@Override
	void visitElement(LayoutView element) throws Exception {
		provider.onEnter(element);
		int mode = element.element.getFlags();
		// Only the three listed flag values push the group with the element's mode; every other
		// value gets a plain group.
		boolean sections = mode == 512 ||
				mode == 256 ||
				mode == 8192;
		Group group = sections ?
				drawContext.pushGroup(element.getPlacement(), mode) :
					drawContext.pushGroup(element.getPlacement());
		//group needed for text clipping
		Polyline bounds = Polyline.fromRect(element.getBounds());
		group.setClip(bounds);

		if (element.getAction() != null)
			group.setAction(element.getAction());
	}

	@Override
	void endElement(LayoutView element) {
		drawContext.pop();
		provider.onExit(element);
	}

	@Override
	void visitLeaf(LeafView leaf) throws Exception {
		provider.onEnter(leaf);
		drawContext.pushGroup(leaf.getPlacement(), leaf.element.getFlags()).setClip(
				Polyline.fromRect(leaf.getBounds()));
	}

	@Override
	void endLeaf(LeafView leaf) throws Exception {
		// Borders collected inside the leaf are drawn before its group pops, so they share its
		// placement and clip.
		bordersLayer.drawTo(drawContext);
		drawContext.pop();
		// Primary leaves and other leaves use separate outline settings.
		if (leaf.isPrimary() && !drawContext.getConfig().getPrimaryLeafOutline().isNone()) {
			Rect bounds = new Rect(leaf.getX(), leaf.getY(),
					leaf.getWidth(), leaf.getHeight());
			drawContext.outline(bounds, drawContext.getConfig().getPrimaryLeafOutline());
		}
		else if (!leaf.isPrimary() && !drawContext.getConfig().getLeafOutline().isNone()) {
			Rect bounds = new Rect(leaf.getX(), leaf.getY(),
					leaf.getWidth(), leaf.getHeight());
			drawContext.outline(bounds, drawContext.getConfig().getLeafOutline());
		}

		provider.onExit(leaf);
	}

	@Override
	void visitPanel(FixedWidthFlow panel) throws Exception {
		provider.onEnter(panel);
		// Each panel gets its own links scope and border layer, and endPanel closes both in
		// reverse order.
		drawContext.pushLinks();
		panel.setLinks(drawContext.getLinks());
		drawContext.pushGroup(panel.getPlacement());
		layerStack.push(new BorderLayer(0));
	}

	@Override
	void endPanel(FixedWidthFlow panel) throws Exception {
		// Empty bounds leave the panel group unclipped.
		if (!panel.getBounds().isEmpty())
			drawContext.current().setClip(Polyline.fromRect(panel.getBounds()));
		// The panel's layer is drawn while the panel group is still current, and then discarded.
		currentLayer().drawTo(drawContext);
		layerStack.pop();
		drawContext.pop();

		drawContext.popLinks();
		provider.onExit(panel);
	}

	@Override
	void visitInline(InlineView inline) {

		try {
			provider.onEnter(inline);
			FlowBox pd = (FlowBox)inline.element;
			// A floating box adds its prepared group, converts the first row's runs into the
			// current layer, and shifts that layer up by the block height in points.
			if (pd.isFloatingBox()) {

				Group group = inline.getGroup();
				drawContext.add(group);

				ArrayList lineRuns = new ArrayList<>();
				LayoutContext2 lbi = pd.getBlock().getLayout();
				ShapeConverter.processRunGroup(lbi.firstRow().getRuns(),
						lineRuns, false, true, currentLayer());
				float ty = Codes.toPoints(lbi.getHeight());
				currentLayer().translate(0, -ty);
			}

			drawContext.pushGroup(inline.getPlacement());
			currentLayer().reset();
		}
		catch (Exception ex) {
			// Checked exceptions are wrapped because this override declares none.
			throw new RuntimeException(ex);
		}
	}

	@Override
	void endInline(InlineView inline) {
		drawContext.pop();
		provider.onExit(inline);
	}

	@Override
	void visitMerged(MergedCell frame) throws Exception {
		provider.onEnter(frame);
		// The fill is pushed only when a border is needed, and endMerged pops it under the same
		// test.
		if (frame.needsBorder()) {
			drawContext.pushFill(frame.buildStyle());
			ShapeRenderer2.fillRect(frame.getOffsetBounds(),
					frame.buildStyle(), drawContext);
		}

		Group cellGroup = drawContext.pushGroup(frame.getPlacement());
		Polyline bounds = Polyline.fromRect(
				frame.getBounds());
		cellGroup.setClip(bounds);

		Rect fixableRect = frame.getCellBounds();
		// A spanning, bordered cell gets an extra zero translation that carries its background. It
		// also pushes an empty rectangle, so the backgrounds of lines inside it are not clipped.
		if (frame.isSpanning() && frame.needsBorder()) {
			Group bgSurrogate = drawContext.pushTranslation(0L);
			bgSurrogate.setBackground(frame.getCell().createBackground(
					bgSurrogate.getRenderContext(), false));
			fixableRect = Rect.EMPTY;
		}

		rectStack.push(fixableRect);
	}

	@Override
	void endMerged(MergedCell frame) {
		try {
			// The pops mirror visitMerged: first the background translation, then the cell group.
			if (frame.isSpanning() && frame.needsBorder())
				drawContext.pop();

			drawContext.pop();

			if (frame.isMergeEdge())
				paintMergedCell(currentLayer(),
					frame.getCell(), false);

			if (frame.needsBorder())
				drawContext.popFill();

			provider.onExit(frame);

			drawMergedBorders(frame);
			rectStack.pop();
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private void drawMergedBorders(MergedCell cell) throws Exception {
		// Only merge type 3 goes on to draw a further MergedCell, pairing the previous line's
		// frame with this cell.
		if (cell.getMergeType() != 3)
			return;

		LayoutFrame nextCell = Arranger.
			findPrevLine(cell.getCell(), false);
		new MergedCell(nextCell, cell.getCell()).accept(this);
	}

	static void paintMergedCell(BorderLayer layer, LayoutFrame frame,
			boolean correctSides) throws Exception {
		Rect rect = MergedCell.computeBounds(frame);

		// With correctSides every side uses one hairline spacing; otherwise resolveStyle works out
		// each side from the frame.
		Edge forceAlign = correctSides ? ShapeConverter.buildSpacing(BorderStyle.HAIRLINE) : null;

		layer.addCell(rect, MergedCell.resolveStyle(frame, 1, forceAlign),
			MergedCell.resolveStyle(frame, 2, forceAlign),
			MergedCell.resolveStyle(frame, 3, forceAlign),
			MergedCell.resolveStyle(frame, 0, forceAlign),
			MergedCell.resolveStyle(frame, 6, forceAlign),
			MergedCell.resolveStyle(frame, 7, forceAlign),
			frame.getLayoutContext().getPosition());
	}

	@Override
	void visitLine(LineView line) throws Exception {
		provider.onEnter(line);
		drawContext.pushFill(line.getFill());

		Rect bgRect = line.getBackgroundRect();
		// Inside a merged cell whose rectangle is not empty, the line background is cut down to
		// that rectangle.
		if (rectStack.size() > 0) {
			Rect lastRect = (Rect)rectStack.peek();
			if (!lastRect.isEmpty())
				bgRect = Rect.intersect(bgRect, lastRect);
		}
		if (!line.getParagraph().isUnshaded())
			ShapeRenderer2.fillRect(bgRect, line.getFill(), drawContext);
		drawContext.pushGroup(line.getPlacement(), line.getGroupMode());

		drawHeading(line.getHeading());
	}

	@Override
	void endLine(LineView line) throws Exception {
		// Tab-stop rules and the border are drawn after the line group pops, in the enclosing
		// group; then the fill pushed in visitLine is popped.
		drawContext.pop();
		drawStrokes(line.getTabStops().getPositions(), line.getTopPadding(), line.getLineHeight());
		drawLineBorder(line);
		drawContext.popFill();

		if (!drawContext.getConfig().getLineOutline().isNone()) {
			Rect bounds = line.getOutlineRect();
			drawContext.outline(bounds, drawContext.getConfig().getLineOutline());
		}

		provider.onExit(line);
	}

	/**
	 * A bordered line replaces the layer's contents with its own four sides and draws them unless
	 * the border is deferred. A deferred border stays in the layer for a later draw, such as at
	 * the leaf or range end. A line without a border still draws whatever the layer already holds.
	 */
	private void drawLineBorder(LineView line) throws Exception {
		if (line.hasBorder()) {
			bordersLayer.reset();
			bordersLayer.setBorders(line.getBorderRect(), line.getLeftBorder(),
					line.getTopBorder(), line.getRightBorder(), line.getBottomBorder());
			if (!line.isBorderDeferred())
				bordersLayer.drawTo(drawContext);
		}
		else
			bordersLayer.drawTo(drawContext);
	}

	@Override
	void visitSymbol(SymbolView symbol) throws Exception {
		innerHandler.handle(symbol);
	}

	@Override
	void endSymbol(SymbolView symbol) throws Exception {
		// Closing the handler comes first; then the text boxes queued by visitField while this
		// symbol was handled are drawn.
		innerHandler.close();
		drawTextBoxes();
	}

	@Override
	void visitShape(TextItemNode shape) {
		innerHandler.handle(shape);
	}

	@Override
	void visitText(TextView text) {
		innerHandler.handle(text);
	}

	@Override
	void visitComment(CommentView comment) throws Exception {
		innerHandler.handle(comment);
	}

	@Override
	void visitTable(TableView table) {
		innerHandler.handle(table);
	}

	@Override
	void visitFrame(FrameView frame) throws Exception {
		innerHandler.handle(frame);
	}

	@Override
	void visitField(ShapeLayoutNode field) throws Exception {
		Group shape = innerHandler.drawText(field);
		// A text box's lines are drawn in its shape's group once the line that holds the shape is done (endSymbol).
		if (((ImageNode) field.getHost()).hasChildStory())
			textBoxes.add(new Object[] {shape, field.getHost()});
	}

	/** The text boxes drawn in the line being drawn, with their shape's group. */
	private ArrayList<Object[]> textBoxes = new ArrayList<Object[]>();

	/**
	 * Lays each text box's story out in its shape, the default internal margins (0.1 inch left and
	 * right, 0.05 inch top and bottom) inside the outline (ColumnGrid.applyColumnWidths, one size a
	 * linked box), and draws its lines in the shape's group.
	 */
	private void drawTextBoxes() throws Exception {
		// Boxes are taken from the front, so they are drawn in the order they were queued, and a
		// box queued during drawing is handled by the same loop.
		while (!textBoxes.isEmpty()) {
			Object[] box = textBoxes.remove(0);
			ImageNode image = (ImageNode) box[1];
			ArrayList<Long> sizes = new ArrayList<Long>();
			// Each linked row contributes one size, its width less 288 units and its height less
			// 144; a 2880 by 1440 shape gives 2592 by 1296.
			for (ImageNode row = image.getFirstLine(); row != null; row = row.getNextRow())
				sizes.add(app.stream.PackedInts.pack(Codes.toUnits(row.getImageWidth()) - 288, Codes.toUnits(row.getImageHeight()) - 144));
			ColumnGrid grid = image.getStory(false);
			grid.applyColumnWidths(sizes.stream().mapToLong(Long::longValue).toArray());
			for (Part text = grid.getContent(); text != null; text = text.nextSibling) {
				// Paragraphs whose image node is a different box are skipped.
				if (((ParagraphPart) text).getImageNode() == image) {
					text.setAscent(144);
					text.setDescent(72);
					// The lines are drawn into a temporary group at the current level and then
					// moved into the shape's group, so they take on the shape's placement.
					Group lines = drawContext.pushGroup(null);
					new ColumnView(text, 0L, 0).accept(this);
					drawContext.pop();
					drawContext.current().getChildren().remove(lines);
					((Group) box[0]).add(lines);
				}
			}
		}
	}

	@Override
	void renderFormField(FormFieldBase field) throws Exception {
		innerHandler.drawFormField(field);
	}

	@Override
	void renderCheckField(CheckField field) throws Exception {
		innerHandler.drawCheckField(field);
	}

	@Override
	void renderEndMark(EndMark mark) throws Exception {
		innerHandler.drawEndMark(mark);
	}

	@Override
	void renderRadio(RadioField radio) throws Exception {
		innerHandler.drawRadio(radio);
	}

	@Override
	void renderTab(CheckBoxNode tab) throws Exception {
		innerHandler.handle(tab);
	}

	/** A note separator mark is drawn as a line across its box, halfway down (as drawIntersections draws a column line). */
	@Override
	void visitSeparator(MarkLayout mark) throws Exception {
		float y = mark.getY() + mark.getHeight() / 2;
		Polyline line = Polyline.between(PointCodec.pack(mark.getX(), y), PointCodec.pack(mark.getX() + mark.getWidth(), y));
		line.setStroke(new Stroke(Color.BLACK));
		drawContext.add(line);
	}

	@Override
	void visitNote(NoteView note) throws Exception {
		if (note.isVisible())
			innerHandler.handle(note);
	}

	@Override
	void visitBlock(BlockView block) throws Exception {
		innerHandler.handle(block);
	}

	@Override
	void visitTag(TagView tag) throws Exception {
		innerHandler.handle(tag);

	}
	/**
	 * Peeks without popping; the layer returned belongs to the innermost panel still open.
	 */
	private BorderLayer currentLayer() {
		return (BorderLayer)layerStack.peek();
	}

	PositionedFrame getContext() {
		return drawContext;
	}

	/**
	 * Adds headings only when the label trims to empty or the document is body-only. In body-only
	 * mode, rows skipped since the last heading first get empty headings: with lastRow 3 and a
	 * heading at row 6, rows 4 and 5 get empty labels and row 6 gets its label. Otherwise only the
	 * heading's own row is added.
	 */
	private void drawHeading(Heading bridge) {
		if (bridge == null)
			return;

		boolean hasHeading = !Strings.isEmpty(
				TextUtil.trim(bridge.getLabel()));
		boolean body = drawContext.getConfig().getDocument().isBodyOnly();

		if (!hasHeading || body) {

			int headingRow = bridge.getRow();
			//space from previous row headings
			int startRow = lastRow >= 0 ? lastRow + 1 : 0;
			if (!body || startRow >= headingRow)
				startRow = headingRow;
			for (int row = startRow; row <= headingRow; row++) {
				String label = row == headingRow ? bridge.getLabel() : "";
				RowHeading heading = new RowHeading(
						drawContext.createAnchor(0L), row, label);
				drawContext.addHeading(heading);
			}

			// Updated only when headings are added, so the count of skipped rows runs from the
			// last row that actually got a heading.
			lastRow = headingRow;
		}
	}

	private void drawStrokes(float[] strokes, float topPad, float height) {

		for (int i = 0; i < strokes.length; i++) {
			drawContext.add(makeVerticalLine(strokes[i], topPad, height));
		}
	}

	/**
	 * Builds a rule running down from topOfs by lineHeight at a fixed x; drawStrokes uses it for
	 * each tab-stop position.
	 */
	static Polyline makeVerticalLine(float xOfs, float topOfs,
			float lineHeight) {
		Polyline line = Polyline.between(PointCodec.pack(xOfs, topOfs),
				PointCodec.pack(xOfs, topOfs + lineHeight));
		line.setStroke(new Stroke(Color.RULE));
		return line;
	}

	@Override
	boolean isPreview() {
		return preview;
	}

}
