/*
 * Turns a section's laid-out nodes into drawables on a PositionedFrame canvas. A section is opened
 * with startPage (or handle(SymbolView)), which sets the canvas position, creates a fresh line
 * buffer and deferred list, and may queue a line-number label. Elements then gather in the
 * LineBuffer through addElement until a draw call or finishPage flushes them through isReadOnly. A
 * flush draws each element's pre-content (list marker, highlight, fill), then pushes a style
 * container per element and renders it as a check box leader, a symbol label or text spans, and
 * ends with strike lines, block placement, clipping and borders. Shapes drawn with drawText while
 * a section is open are held back and added only when finishPage runs, so finishPage must follow
 * startPage.
 */
package com.calnodor.layout;

import app.stream.Casts;
import app.stream.ChoiceField;
import app.stream.CodePointCursor;
import app.stream.CodePointSeq;
import app.stream.CodePoints;
import app.stream.Codes;
import app.stream.Color;
import app.stream.ColorMixer;
import app.stream.Container;
import app.stream.Drawable;
import app.stream.FillStyle;
import app.stream.Font;
import app.stream.FontChecks;
import app.stream.FontFactory;
import app.stream.FloatList;
import app.stream.FormWidget;
import app.stream.Group;
import app.stream.Hyperlink;
import app.stream.ImageItem;
import app.stream.IntList;
import app.stream.LineStyle;
import app.stream.Lists;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.Strings;
import app.stream.Symbols;
import app.stream.TextFormField;
import app.stream.TextSpan;
import app.stream.ToggleField;
import app.stream.Units;
import app.stream.Utils;
import java.util.ArrayList;

/**
 * One instance serves one section at a time: startPage replaces section, lineBuffer and
 * deferredItems, and finishPage sets them back to null.
 */
final class PageLayouter {
    private PositionedFrame canvas;
    private StyleResolver styleResolver;
    /**
     * Cleared when positionLine pushes a line group and set again by endLine; while it is false,
     * createLink returns null, so elements drawn inside that group get no hyperlink of their own.
     */
    private boolean canLink = true;
    private BlockPlacer blockPlacer;
    private ClipStack clipStack;
    /**
     * With substitution off, read-only text is masked in the single-chunk path of drawTextRun;
     * with it on, drawSplitText reverses the draw order of read-only characters instead.
     */
    private boolean useSubstitution;
    private SymbolView section;
    private LineBuffer lineBuffer;
    /**
     * Holds the containers of shapes from drawText until finishPage; it is null outside a section,
     * which makes drawText add its group to the canvas at once.
     */
    private ArrayList deferredItems;
    /**
     * Fractions of the scaled text height for the two lines of a double strike; with a scaled
     * height of 10 the lines sit 1.8 and 2.8 above the element's y.
     */
    private static float[] superscriptOffsets = {0.18f, 0.28f};

    /** Constructs the layouter for the given canvas. */
    PageLayouter(PositionedFrame canvas, StyleResolver styleResolver, boolean useSubstitution) {
        this.canvas = canvas;
        this.styleResolver = styleResolver;
        this.clipStack = new ClipStack(1);
        this.blockPlacer = new BlockPlacer(canvas);
        this.useSubstitution = useSubstitution;
    }

    /** Prepares the layouter for a new section. */
    void startPage(SymbolView section) throws Exception {
        this.section = section;
        // The buffer must exist before isLinked runs, because that method queues its label through
        // addElement.
        this.lineBuffer = new LineBuffer();
        // Every toCanvas and toCanvasRect call during this section runs with the section's
        // position set on the canvas; finishPage sets it back to 0.
        canvas.setPosition(this.section.getPosition());
        this.deferredItems = new ArrayList<>();
        isLinked();
        FinishHook.run();
    }

    /** Finishes the current section and flushes pending content. */
    void finishPage() throws Exception {
        // Pending line elements are drawn first, because finishElement hands each one to
        // blockPlacer.place, which has to happen before blockPlacer.finish.
        isReadOnly();
        blockPlacer.finish();
        // The position goes back to 0 before the deferred containers are added; their groups
        // already carry canvas coordinates worked out while drawText ran.
        canvas.setPosition(0L);
        flushDeferred();
        // The background rectangle covers the section's x, y, width and height and is added after
        // all other content of the section.
        if (!canvas.getSettings().getBackground().isNone()) {
            canvas.addRect(new Rect(section.getX(), section.getY(), section.getWidth(), section.getHeight()),
                    canvas.getSettings().getBackground());
        }
        // With these fields null, later drawText calls add to the canvas directly and
        // applyClipping returns early.
        section = null;
        deferredItems = null;
        lineBuffer = null;
    }

    /**
     * Adds the deferred containers in the order drawText queued them.
     */
    private void flushDeferred() {
        for (Drawable d : (ArrayList<Drawable>) deferredItems) {
            canvas.add(d);
        }
    }

    /**
     * Queues a line-number label for the section's root box, but only when numbering is enabled in
     * the typeset settings and the box's line number is positive.
     */
    private void isLinked() throws Exception {
        BoxNode box = (BoxNode) section.root;

        if (!box.getTypeset().getSettings().isEnabled()) return;
        if (box.getLineNumber() <= 0) return;

        Sheet sheet = box.getTypeset().getSheet();

        FloatSequence floats = sheet.getSequence();

        // === Line number indicator ===
        TextLabel label = new TextLabel(Integer.toString(box.getLineNumber()));
        label.setStyle(CharStyle.intern(floats.getDocumentStyle().getDefaultFormat()));
        // Places the label left of the margin: with a left margin of 72, label width 10 and left
        // edge 5, left becomes -72 - 10 - 5 = -87.
        label.setLeft(-sheet.getMargins().getLeft() - label.getWidth() - box.getLeftEdge());
        // The top is the box's order minus the label's measure for the box role, plus the label
        // height.
        label.setTop(box.getOrder() - label.measure(box.getLayoutBox().getRole()) + label.getHeight());
        label.bind(box);
        // Going through addElement, the label is drawn with the section's first flush like any
        // other line element.
        addElement(new TextItemNode(label));
    }

    /** Same as startPage: DrawingVisitor hands over the section when it enters it. */
    void handle(SymbolView section) throws Exception {
        startPage(section);
    }

    /** Same as addElement: an element of a line of the current section. */
    void handle(FormFieldNode node) {
        addElement(node);
    }

    /** Same as finishPage: the section DrawingVisitor entered last is done. */
    void close() throws Exception {
        finishPage();
    }

    /** Adds an element to the line buffer. */
    void addElement(FormFieldNode node) {
        lineBuffer.add(node);
    }

    /**
     * Flushes the line buffer in three passes; it does nothing outside a section (buffer null) or
     * when the buffer is not filled.
     */
    private void isReadOnly() throws Exception {
        if (lineBuffer == null || !lineBuffer.isFilled()) return;
        FormFieldNode[] lineElements = lineBuffer.drain();
        // Draw all content before the block.
        for (FormFieldNode element : lineElements) {
            // The fills and highlights of every element are added to the canvas before any
            // element's text.
            drawHeaderBlock(element, false);
        }
        // The style for each element is set in drawElement; the final pass below sets it again
        // before strikes, placement and clipping.
        layoutLines(lineElements);
        for (FormFieldNode formFieldNode : lineElements) {
            finishElement(formFieldNode, true);
        }
        // Clearing the buffer keeps the same elements from being drawn again at the next flush.
        lineBuffer.clear();
    }

    private void layoutLines(FormFieldNode[] elements) throws Exception {
        for (int k = 0; k < elements.length; ++k) {
            FormFieldNode element = elements[k];
            // The loop index serves as the nesting level that positionLine and endLine compare
            // against the buffer's level.
            positionLine(element, k);
            drawElement(element);
            endLine(k);
        }
    }

    private void positionLine(FormFieldNode element, int index) throws Exception {
        // While a line group is open, its rectangle grows to the union of its top-left corner and
        // this element's canvas box, so the group covers every element drawn inside it.
        if (lineBuffer.getLevel() >= index && lineBuffer.getCurrent() != null) {
            lineBuffer.getCurrent().getRect().setRect(Rect.union(lineBuffer.getCurrent().getRect().getTopLeft(),
                    canvas.toCanvasRect(element.getBox())));
        }
        if (lineBuffer.getLevel() <= index && lineBuffer.getCurrent() == null) {
            lineBuffer.setLevel(index);
            if (lineBuffer.getLevel() != index) {
                // The new group starts with this element's canvas box and resolved name, and is
                // pushed on the canvas so the following drawables go into it.
                lineBuffer.start(canvas.toCanvasRect(element.getBox()), element.getResolvedName());
                canLink = false;
                canvas.push(lineBuffer.getCurrent());
            }
        }
    }

    private void drawElement(FormFieldNode element) throws Exception {
        // applyStyle pushes the placement container; getTopInset at the end closes it, so the two
        // calls must stay paired on every path.
        applyStyle(element);
        canvas.setStyle(element.getStyle().getCharStyle());
        // Type code 12803 is also the type drawRepeatedGlyph gives the replacement span it builds.
        if (element.getTypeCode() == 12803) {
            drawCheckBox((CheckBoxNode) element);
        } else if (NodeKinds.isSymbolKind(element.getTypeCode()) && canvas.getSettings().useSymbolGlyphs()) {
            drawSymbol(element);
        } else {
            drawTextRun(element);
        }
        canvas.resetStyle();
        getTopInset();
    }

    private void endLine(int index) {
        // The group is closed only at the level where it was opened, and closing it allows
        // hyperlinks again.
        if (lineBuffer.getLevel() == index && lineBuffer.getCurrent() != null) {
            canvas.endGroup();
            lineBuffer.pop();
            canLink = true;
        }
    }

    private void applyStyle(FormFieldNode node) throws Exception {
        ElementPlacement placement = styleResolver.resolve(node);
        canvas.push(placement.getContainer());
    }

    private ElementPlacement applyTextStyle(ShapeLayoutNode node) throws Exception {
        ElementPlacement placement = styleResolver.resolve(node);
        canvas.push(placement.getContainer());
        return placement;
    }

    /**
     * Closes the group opened by applyStyle or applyTextStyle.
     */
    private void getTopInset() {
        canvas.endGroup();
    }

    private void drawSymbol(FormFieldNode element) throws Exception {
        // Four codes share the check symbol; any code not listed here is drawn as ordinary text.
        switch (element.getTypeCode()) {
            case 9747:
            case 10768:
            case 10769:
            case 10770:
                drawLabel(element, Symbols.CHECK, element.getFontInfo());
                break;
            case 10754:
                drawLabel(element, Symbols.BULLET, element.getFontInfo());
                break;
            case 10782:
                drawLabel(element, Symbols.ARROW, element.getFontInfo());
                break;
            case 10783:
                drawLabel(element, Symbols.CROSS, element.getFontInfo());
                break;
            default:
                drawTextRun(element);
                break;
        }
    }

    void drawMarker(MarkerNode marker) throws Exception {
        // Pending line content is flushed first, so the marker line is added after it.
        isReadOnly();
        Rect rect = marker.getRect();
        // The line runs from the rect's left to its right edge at 58% of the height below the top:
        // top 100 and height 20 give y = 111.6.
        float y = rect.getTop() + rect.getHeight() * 0.58f;
        Polyline line = Polyline.of(canvas.toCanvas(PointCodec.encode(rect.getX(), y)), canvas.toCanvas(PointCodec.encode(rect.getRight(), y)));
        line.setStyle(new LineStyle(Color.BLACK));
        canvas.add(line);
    }

    private void drawCheckBox(CheckBoxNode checkBox) throws Exception {
        // The glyph drawn depends on whether the block container is right-to-left; the leader run
        // below is drawn either way.
        if (canvas.getSettings().showCheckBoxes()) {
            Font font = FontFactory.getInstance().create("Wingdings 3", 12.0f, 0);
            drawLabel(checkBox, checkBox.getLayoutBox().getBlockContainer().isRtl() ? "\uf021" : "\uf022", font);
        }
        drawRepeatedGlyph(checkBox);
    }

    void drawEndMark(EndMark endMark) throws Exception {
        // When end marks are hidden the method returns before flushing, so pending lines stay in
        // the buffer.
        if (!canvas.getSettings().showEndMarks()) return;
        isReadOnly();
        canvas.setStyle(endMark.getStyle().getCharStyle());
        switch (endMark.getKind()) {
            // Kind 0 draws the checked glyph when the layout context's corner radius is nonzero.
            case 0: {
                boolean checked = ((LayoutBox) endMark.node).getLayoutContext().getCornerRadius() != 0;
                drawCheckGlyph(endMark.getPosition(), checked);
                break;
            }
            case 1:
                drawFooterText(endMark.getPosition(), ".....Page Break.....");
                break;
            case 2:
                drawFooterText(endMark.getPosition(), ".....Column Break.....");
                break;
            case 3:
            case 10:
                // Kinds 3 and 10 draw a pilcrow, kind 4 a currency sign, both through drawTextLine
                // with the node's own style.
                drawTextLine(endMark, "\u00b6");
                break;
            case 4:
                drawTextLine(endMark, "\u00a4");
                break;
            case 5:
                drawFooterText(endMark.getPosition(), ":::::Section Break (Next Page):::::");
                break;
            case 6:
                drawFooterText(endMark.getPosition(), ":::::Section Break (Continuous):::::");
                break;
            case 7:
                drawFooterText(endMark.getPosition(), ":::::Section Break (Even Page):::::");
                break;
            case 8:
                drawFooterText(endMark.getPosition(), ":::::Section Break (Odd Page):::::");
                break;
            case 9:
                drawFooterText(endMark.getPosition(), ":::::End of Section:::::");
                break;
            default:
                // Only kinds 0 to 10 are handled; any other kind throws.
                throw new IllegalStateException("Unknown end of line type.");
        }
        // The tag goes on the last TextSpan inside the current canvas container, found by the
        // recursive search below.
        findLastInline(canvas.getContainer()).setTag(endMark.getTypeCode());
        canvas.resetStyle();
    }

    /**
     * Looks only at the last child: a span is returned, a container is searched the same way, and
     * an empty container or any other last child gives null without checking earlier children.
     */
    private static TextSpan findLastInline(Container content) {
        if (content.size() == 0)
            return null;
        TextSpan span = Casts.as(content.get(content.size() - 1), TextSpan.class);
        if (span != null)
            return span;
        Container container = Casts.as(content.get(content.size() - 1), Container.class);
        if (container != null)
            return findLastInline(container);
        return null;
    }

    /** Draws the shape; returns its group (its origin the shape's top left corner). */
    Group drawText(ShapeLayoutNode node) throws Exception {
        // Pending line content is flushed before the shape so the shape lands after it.
        isReadOnly();
        ElementPlacement placement = applyTextStyle(node);
        // Draws the shape's pre-content and sets its char style; finishPlainElement below then
        // resets the style without setting it again.
        drawOpeningBlock(node);
        long source = node.getPosition();
        Group group = node.createGroup(this.canvas.getSettings());
        if (node.isClosed()) {
            group.add(Polyline.of(node.getPath()));
        }
        // Worked example: source (10, 50), offset (2, 3) and baseline shift 4 give the point (12,
        // 49).
        long offset = PointCodec.encode(PointCodec.getX(source) + PointCodec.getX(node.getOffset()), PointCodec.getY(source) - node.getBaselineShift() + PointCodec.getY(node.getOffset()));
        if (group.getMatrix() == null) {
            // A group without a matrix gets one so the translation below has something to act on.
            group.setMatrix(new Matrix());
        }
        long target = canvas.toCanvas(offset);
        group.getMatrix().translate(PointCodec.getX(target), PointCodec.getY(target), 1);
        group.setLink(createLink(node));
        if (group.getClip() != null) {
            // The clip keeps its size but moves to (0, 0), because the group's matrix already
            // carries the shape to its canvas position.
            group.getClip().setRect(new Rect(PointCodec.encode(0.0f, 0.0f), group.getClip().getRect().getSize()));
        }
        // Inside a section, attached shapes are wrapped in their placement container and held
        // until finishPage; detached shapes, or any shape outside a section, go to the canvas at
        // once.
        if (deferredItems != null && !node.isDetached()) {
            Container container = placement.getContainer();
            container.add(group);
            Lists.add(deferredItems, container);
        } else {
            canvas.add(group);
        }
        finishPlainElement(node);
        // Closes the group that applyTextStyle pushed.
        getTopInset();
        return group;
    }

    void drawCheckField(CheckField checkField) throws Exception {
        isReadOnly();
        // The image is added only when getBottomInset is true, at the field's position converted
        // to canvas coordinates.
        if (checkField.getBottomInset()) {
            ImageItem image = new ImageItem(canvas.toCanvas(checkField.getPosition()), checkField.getTopInset());
            canvas.add(image);
        }
    }

    void drawFormField(FormFieldBase fd) throws Exception {
        drawUnderline(fd);
        long longValue = fd.getPosition();
        // Units.toUnits of the field's computed value; it serves as the text field's extra
        // argument and the toggle's size argument.
        long mask = Units.toUnits(fd.computeLongValue());
        String name = fd.getCaption();
        canvas.setStyle(fd.getStyle().getCharStyle());
        // The border color is mapped while the field's char style is set and the style is reset
        // right after, so only the color lookup uses it.
        Color borderColor = canvas.mapColor(((LayoutBox) fd.node).getLayoutContext().getFontFamily());
        canvas.resetStyle();
        Color background = fd.getStyle().getFillColor();
        FormWidget formWidget;
        switch (fd.getFieldKind()) {
            case 0: {
                // When isInteractive gives a valid string the short constructor is used; otherwise
                // the field is built with font, size and alignment.
                TextFormField textField = Strings.isValid(fd.isInteractive()) ? new TextFormField(
                        name,
                        longValue,
                        fd.computeLongValue(),
                        fd.isInteractive(),
                        fd.getStringValue(),
                        borderColor
                ) : new TextFormField(
                        name, longValue,
                        fd.computeLongValue(),
                        fd.getFontInfo(), mask,
                        fd.getAlignedFloat(),
                        fd.getStringValue(),
                        borderColor
                );
                textField.setFlags(fd.getFlagsValue());
                formWidget = textField;
                break;
            }
            case 2: {
                int selected = fd.getLayoutFlags();
                ArrayList options = fd.getOptions();
                // An empty option list gets a single blank entry so the choice field always has
                // something to select.
                if (options.size() <= 0) {
                    Lists.add(options, " ");
                }
                // An out-of-range selection falls back to the first option: with 3 options, a
                // selection of 5 or -1 becomes 0.
                if (selected < 0 || selected >= options.size()) selected = 0;
                ChoiceField choiceField = new ChoiceField(longValue, name, options, selected, borderColor, background);
                choiceField.setMode(fd.getFontInfo());
                formWidget = choiceField;
                break;
            }
            case 1: {
                ToggleField radio = new ToggleField(longValue, name, mask, borderColor, background);
                radio.setChecked(fd.isRadioChecked());
                formWidget = radio;
                break;
            }
            default:
                // Only kinds 0, 1 and 2 are handled; any other kind throws.
                throw new IllegalStateException("Unknown form field type.");
        }
        formWidget.setBottomInset(fd.getBottomInset());
        canvas.add(formWidget);
    }

    /** Draw a radio button. */
    void drawRadio(RadioField radio) throws Exception {
        applyStyle(radio);
        drawUnderline(radio);
        // The circle is inset by this radius on every side: a size of 10 gives a 7.8 by 7.8 rect
        // at (x + 1.1, y + 1.1).
        float radius = 1.1f;
        float size = radio.getSize();
        // The y is the layout box's container width plus max width, turned into a float by
        // Codes.toFloat, minus the button size.
        long topLeft = canvas.toCanvas(PointCodec.encode(radio.getX(), Codes.toFloat(radio.getLayoutBox().getContainerWidth() + radio.getLayoutBox().getMaxWidth()) - size));
        Rect circle = new Rect(PointCodec.getX(topLeft) + radius, PointCodec.getY(topLeft) + radius, radio.getSize() - 2 * radius, radio.getSize() - 2 * radius);
        canvas.setStyle(radio.getStyle().getCharStyle());
        Color stroke = canvas.mapColor(((LayoutBox) radio.node).getLayoutContext().getFontFamily());
        canvas.resetStyle();
        // The outline is stroked at 0.7 and the check cross at 0.5, both in the mapped stroke
        // color.
        Polyline cp = Polyline.of(circle, new LineStyle(stroke, 0.7f));
        canvas.add(cp);
        // A checked button gets both diagonals of the circle's bounding rect, forming an X.
        if (radio.isChecked()) {
            LineStyle style = new LineStyle(stroke, 0.5f);
            Polyline cross = Polyline.of(circle.getOrigin(), PointCodec.encode(circle.getRight(), circle.getBottom()));
            cross.setStyle(style);
            canvas.add(cross);
            Polyline cross2 = Polyline.of(PointCodec.encode(circle.getRight(), circle.getTop()), PointCodec.encode(circle.getLeft(), circle.getBottom()));
            cross2.setStyle(style);
            canvas.add(cross2);
        }
        // Closes the group that applyStyle pushed at the top.
        getTopInset();
    }

    private void drawTextRun(FormFieldNode element) throws Exception {
        final RunImageSpec charStyle = element.getStyle();
        Color base = canvas.mapColor(charStyle.getFontColor(), element.getLayoutBox().getLayoutContext().getFontWeight());
        Color fill = pickFillColor(element, base);
        Color stroke = pickTextColor(element, base);
        long start = canvas.toCanvas(element.getPosition());
        // Superscript moves the start 0.8 up and left, subscript 0.8 down and right; both x and y
        // shift.
        float offset = charStyle.isSuperscript() ? -0.8f : charStyle.isSubscript() ? 0.8f : 0f;
        long pos = PointCodec.encode(PointCodec.getX(start) + offset, PointCodec.getY(start) + offset);
        // The scale is a percentage clamped to at least 1, so sc below is never zero.
        final int scale = atLeastOne(charStyle.getScale());
        // Transform to widen the text boxes by a scaling factor.
        Matrix matrix = null;
        // Example: scale 50 and x = 100 give sc = 0.5, a translate by -50, a scale of 0.5 in x
        // only, then a translate by 200.
        if (scale != 100) {
            matrix = new Matrix();
            float sc = scale / 100f;
            matrix.translate(-PointCodec.getX(pos) * sc, 0f, 0);
            matrix.scale(sc, 1f, 0);
            matrix.translate(PointCodec.getX(pos) / sc, 0f, 0);
        }
        String text = normalize(element.getName());
        // Because && binds tighter than ||, the split path is taken for multi-character text with
        // nonzero spacing, or for any linked or transparent element.
        if (text.length() > 1 && charStyle.getSize() != 0.0 || element.isLinked() || element.isTransparent()) {
            drawSplitText(element, text, pos, matrix, stroke, fill);
        } else {
            // Masking here happens only in the single-chunk path; drawSplitText does its own
            // masking.
            if (!useSubstitution && element.isReadOnly()) {
                text = Strings.mask(text);
            }
            drawTextChunk(element, text, pos, matrix, stroke, fill);
        }
    }

    /**
     * Zero or negative values become 1, which keeps the divisions by scale defined.
     */
    private static int atLeastOne(int val) {
        return Math.max(1, val);
    }

    private void drawSplitText(FormFieldNode node, String text, long start, Matrix matrix, Color base, Color fill) throws Exception {
        // Spacing is the style size adjusted by the scale: size 2 at scale 200 gives 1.
        float spacing = (float) node.getStyle().getSize() * 100f / atLeastOne(node.getStyle().getScale());
        float x = PointCodec.getX(start);
        final String mask = text;
        String value = node.getName();
        if (node.isReadOnly()) {
            text = Strings.mask(text);
            value = Strings.mask(value);
        }
        // First sync the forward and reverse iteration and place the
        // individual characters where needed for RTL languages.
        IntList points = new IntList(mask.length());
        FloatList offsets = new FloatList(mask.length());
        CodePointCursor it = new CodePointCursor(new CodePointSeq(value));
        // Each code point of the drawn text gets its starting x; the advance added next is
        // measured on the code point the cursor reaches in value, plus the spacing.
        for (int cp : new CodePointSeq(text)) {
            points.add(cp);
            offsets.add(x);
            it.advance();
            String c = CodePoints.fromCodePoint(it.current());
            x += node.getFontInfo().advanceOf(c) + spacing;
        }
        // Both lists are reversed together, so each code point keeps its offset and only the draw
        // order changes.
        if (useSubstitution && node.isReadOnly()) {
            points.reverse();
            offsets.reverse();
        }
        LayoutBox element = node.getLayoutBox();
        for (int j = 0; j < points.size(); ++j) {
            String c = CodePoints.fromCodePoint(points.get(j));
            // Each character gets its own layout box that copies the element's context, right
            // margin, linked node, overflow parent and font metrics, with its x stored as the span
            // offset.
            LayoutBox span = SpanBuilder.newSpanOfType(element.isTopLevelFlow(), c, null);
            span.setLayoutContext(element.getLayoutContext());
            span.setRightMargin(element.getRightMargin());
            span.setLinkedNode(element.getLinkedNode());
            span.setSpanOffset(Codes.toInt(offsets.get(j)));
            span.linkOverflow(element.getParent());
            // Copy the decorators as well.
            span.setFontMetrics(element.getFontMetrics());
            FormFieldNode part = new FormFieldNode(span);
            // Every character is drawn at its own x but on the line's common y.
            TextSpan result = drawTextChunk(part, c, PointCodec.encode(offsets.get(j), PointCodec.getY(start)), matrix, base, fill);
            if (node.isTransparent()) result.markTransparent();
        }
    }

    private TextSpan drawTextChunk(FormFieldNode node, String text, long start, Matrix matrix, Color base, Color fill) throws Exception {
        // Decoration spans are added before the main span.
        drawDecoration(node, start, text, matrix);
        // The main span gets the box's font metrics as its decorator; the decoration spans get
        // none.
        TextSpan result = createTextSpan(node, base, fill, start, 0.0f, text, matrix, node.getLayoutBox().getFontMetrics());
        result.setTag(node.getTypeCode());
        result.setLink(createLink(node));
        return result;
    }

    /**
     * Colored text with decoration gets the owner layout's foreground, or gray when that is none;
     * colored text without decoration gets no stroke; uncolored text strokes in the base color.
     */
    private static Color pickTextColor(FormFieldNode node, Color txtColor) throws Exception {
        final RunImageSpec charStyle = node.getStyle();
        Color strokeColor = Color.NONE;
        if (charStyle.isColored()) {
            if (charStyle.isDecorated()) {
                strokeColor = readTextColor(node);
                if (strokeColor.isNone()) {
                    strokeColor = Color.GRAY;
                }
            }
        } else {
            strokeColor = txtColor;
        }
        return strokeColor;
    }

    /**
     * Only colored text gets a fill.
     */
    private static Color pickFillColor(FormFieldNode node, Color color) throws Exception {
        return node.getStyle().isColored() ? color : Color.NONE;
    }

    private void drawOutlinedText(FormFieldNode node, long start, String text, Matrix matrix) throws Exception {
        Color borderColor = readTextColor(node);
        if (borderColor.isNone()) {
            borderColor = Color.GRAY;
        }
        // The darkened color is drawn 0.8 down and right and the contrast color 0.8 up and left;
        // subscript swaps the two.
        Color lightStroke = darkenColor(borderColor);
        Color darkStroke = contrastColor(borderColor);
        if (node.getStyle().isSubscript()) {
            Color temp = darkStroke;
            darkStroke = lightStroke;
            lightStroke = temp;
        }
        Color lightFill = pickFillColor(node, lightStroke);
        Color darkFill = pickFillColor(node, darkStroke);
        createTextSpan(node, lightStroke, lightFill, start, 0.8f, text, matrix, null);
        createTextSpan(node, darkStroke, darkFill, start, -0.8f, text, matrix, null);
    }

    static Color readTextColor(FormFieldNode node) throws Exception {
        // Only owners of type LayoutBox2 supply a foreground; any other owner yields Color.NONE.
        if (node.node.getOwnerLayout() instanceof LayoutBox2) {
            return ((LayoutBox2) node.node.getOwnerLayout()).getStyle().getForeground().getColor();
        }
        return Color.NONE;
    }

    /**
     * Keeps alpha and scales each channel by 0.6, truncating: (200, 100, 50) becomes (120, 60,
     * 30).
     */
    static Color darkenColor(Color c) {
        int alpha = c.getAlpha();
        float factor = 0.6f;
        return Color.argb(
                alpha,
                (int) (c.getRed() * factor),
                (int) (c.getGreen() * factor),
                (int) (c.getBlue() * factor));
    }

    static Color contrastColor(Color c) {
        Color res = Color.BLACK;
        // Black is returned for NONE and for grays with three equal channels; other colors are
        // made darker when lightness is above 0.5 and lighter otherwise, so lightness 0.4 becomes
        // 0.48.
        if (!c.isNone() && (c.getRed() != c.getGreen() || c.getGreen() != c.getBlue())) {
            ColorMixer mixer = new ColorMixer(c);
            float factor = mixer.getLightness() > 0.5 ? 0.8f : 1.2f;
            mixer.setLightness(mixer.getLightness() * factor);
            res = mixer.toColor();
        }
        return res;
    }

    private void drawPlainText(FormFieldNode node, long start, String text, Matrix matrix) throws Exception {
        Color color = pickBorderColor(node);
        // The copy is offset by a share of the font size: a 24-point font moves it by 1.008 in x
        // and y.
        createTextSpan(node, color, color, start, emToPoints(node.getFontInfo().getSize()), text, matrix, null);
    }

    private void drawDecoration(FormFieldNode node, long position, String text, Matrix matrix) throws Exception {
        // Superscript and subscript take precedence over the plain decorated style.
        if (node.getStyle().isSuperscript() || node.getStyle().isSubscript()) {
            drawOutlinedText(node, position, text, matrix);
        } else if (node.getStyle().isDecorated()) {
            drawPlainText(node, position, text, matrix);
        }
    }

    private TextSpan createTextSpan(FormFieldNode node, Color base, Color fill, long start, float offset, String text, Matrix matrix,
                                    EffectApplier decorator) throws Exception {
        // The span is always built and returned, so callers can tag and link it, but it is added
        // to the canvas only when the node width is positive.
        TextSpan outlined = new TextSpan(node.getFontInfo(), base, fill,
                PointCodec.encode(PointCodec.getX(start) + offset, PointCodec.getY(start) + offset), text, Units.fitSize(node.getWidth(), node.getTopOffset()),
                (float) node.getStyle().getSize(), isSpecial(node.getLayoutBox()), node.isMultiLine());
        outlined.setMatrix(matrix);
        if (node.getWidth() > 0) {
            Drawable toDraw;
            if (decorator != null) {
                // Sized decorators get the run's leading and total extents; others get NaN for
                // both.
                toDraw = decorator.decorate(outlined, decorator.isSized()
                                ? sumLeadingSpace(node.getLayoutBox()) : Float.NaN,
                        decorator.isSized()
                                ? sumTotalSpace(node.getLayoutBox()) : Float.NaN);
                outlined = Casts.as(toDraw, TextSpan.class);
                if (outlined == null) {
                    // When the decorator wraps the span in a container, the last TextSpan inside
                    // is returned so tag and link still land on text.
                    outlined = findLastInline((Container) toDraw);
                }
            } else {
                toDraw = outlined;
            }
            canvas.add(toDraw);
        }
        return outlined;
    }

    /**
     * Sums the extents of the matching neighbours reached through findPrevSibling; with extents 3
     * and 5 on that side the result is 8.
     */
    private static float sumLeadingSpace(LayoutBox node) throws Exception {
        int total = 0;
        for (LayoutBox prev = findPrevSibling(node); prev != null; prev = findPrevSibling(prev)) {
            total += prev.getTextExtent();
        }
        return Codes.toFloat(total);
    }

    /**
     * Adds the node's own extent and both sides: own 4, 3 and 5 on one side, 2 on the other give
     * 14.
     */
    private static float sumTotalSpace(LayoutBox node) throws Exception {
        int total = node.getTextExtent();
        for (LayoutBox prev = findPrevSibling(node); prev != null; prev = findPrevSibling(prev)) {
            total += prev.getTextExtent();
        }
        for (LayoutBox next = findNextSibling(node); next != null; next = findNextSibling(next)) {
            total += next.getTextExtent();
        }
        return Codes.toFloat(total);
    }

    /**
     * Walks getNextSiblingMD, skipping non-inline boxes; the first inline box is returned only
     * when its cache key matches the node's, so a differing context ends the run.
     */
    private static LayoutBox findPrevSibling(LayoutBox node) throws Exception {
        LayoutBox prev = node.getNextSiblingMD();
        while (prev != null) {
            if (NodeKinds.isInlineKind(prev.isTopLevelFlow())) {
                return Utils.sameKey(prev.getLayoutContext().buildCacheKey(),
                        node.getLayoutContext().buildCacheKey()) ? prev : null;
            }
            prev = prev.getNextSiblingMD();
        }
        return null;
    }

    /**
     * The same search through getPrevSiblingMD.
     */
    private static LayoutBox findNextSibling(LayoutBox node) throws Exception {
        LayoutBox prev = node.getPrevSiblingMD();
        while (prev != null) {
            if (NodeKinds.isInlineKind(prev.isTopLevelFlow())) {
                return Utils.sameKey(prev.getLayoutContext().buildCacheKey(),
                        node.getLayoutContext().buildCacheKey()) ? prev : null;
            }
            prev = prev.getPrevSiblingMD();
        }
        return null;
    }

    static Color pickBorderColor(FormFieldNode node) throws Exception {
        Color color = readTextColor(node);
        if (!color.isNone()) {
            // A foreground equal to the page color is shown black.
            if (color.getRGB() == node.getStyle().getPageColor().getRGB()) {
                return Color.BLACK;
            }
            int threshold = 56;
            // Any channel below 56 gives gray: (40, 200, 200) qualifies through its red channel.
            if (color.getRed() < threshold || color.getGreen() < threshold || color.getBlue() < threshold) {
                return Color.GRAY;
            }
        }
        // Light gray otherwise.
        return Color.argb(255, 192, 192, 192);
    }

    /**
     * Multiplies by 0.042: 24 gives 1.008.
     */
    static float emToPoints(float points) {
        return points * 0.042f;
    }

    private String normalize(String name) {
        // The placeholder becomes a bullet only when the settings use symbol glyphs; a name equal
        // to the placeholder skips the replace call.
        if (!canvas.getSettings().useSymbolGlyphs()) {
            return name;
        }
        if (name.equals(SpecialChars.PLACEHOLDER)) {
            return Symbols.BULLET;
        } else {
            return name.replace(SpecialChars.PLACEHOLDER, Symbols.BULLET);
        }
    }

    private void drawLabel(FormFieldNode node, String mark, Font font) throws Exception {
        long x = font.measureText(mark);
        // Centers the mark in the node width: width 10 and a mark 6 points wide give an offset of
        // 2.
        float pos = (node.getWidth() - Units.toPoints(x)) / 2.0f;
        long topLeft = PointCodec.encode(PointCodec.getX(node.getPosition()) + pos, PointCodec.getY(node.getPosition()));
        TextSpan checkMark = new TextSpan(font, Color.BLACK, Color.NONE,
                canvas.toCanvas(topLeft), mark, x, 0.0f);
        checkMark.setTag(node.getTypeCode());
        checkMark.setLink(createLink(node));
        canvas.add(checkMark);
    }

    private Hyperlink createLink(FormFieldNode node) throws Exception {
        // No link while canLink is false or when the node has no resolved name; the link area is
        // the node's box in canvas coordinates.
        return node.getResolvedName() == null || !canLink ? null : new Hyperlink(
                canvas.toCanvasRect(node.getBox()),
                node.getResolvedName()
        );
    }

    private void drawTextLine(FormFieldNode node, String c) throws Exception {
        Font font;
        // When the style names a symbol font, the mark is drawn in a fixed serif font at the
        // style's size and style.
        if (FontChecks.isSymbolFont(node.getStyle().getFontName())) {
            font = FontFactory.getInstance().create("Times New Roman", node.getStyle().getFontSize(), node.getStyle().getFontStyle());
        } else {
            font = node.getFontInfo();
        }
        // The decoration gets a canvas position here, while drawGlyph below converts the raw
        // position itself.
        drawDecoration(node, canvas.toCanvas(node.getPosition()), c, null);
        Color base = canvas.mapColor(node.getStyle().getFontColor());
        Color fill = pickFillColor(node, base);
        Color stroke = pickTextColor(node, base);
        drawGlyph(node.getPosition(), c, font, stroke, fill, node.getLayoutBox().getFontMetrics());
    }

    private void drawCheckGlyph(long position, boolean checked) throws Exception {
        drawGlyph(position, checked ? "\uf02a" : "\uf038",
                FontFactory.getInstance().create("Wingdings 3", 12.0f, 0),
                Color.BLACK, Color.NONE, null);
    }

    private void drawFooterText(long position, String text) throws Exception {
        drawGlyph(position, text, FontFactory.getInstance().create("Arial", 8.0f, 0), Color.BLACK, Color.NONE, null);
    }

    /**
     * Measures the text in the given font, converts the position to canvas coordinates and passes
     * a decorator NaN for both sizes.
     */
    private void drawGlyph(long position, String text, Font font, Color tc, Color fc,
                           EffectApplier decorator) throws Exception {
        long mark = font.measureText(text);
        TextSpan span = new TextSpan(font, tc, fc, canvas.toCanvas(position), text, mark, 0.0f);
        canvas.add(decorator != null ? decorator.decorate(span, Float.NaN, Float.NaN) : span);
    }

    private void drawRepeatedGlyph(CheckBoxNode element) throws Exception {
        char c = leaderGlyph(element.getLeaderType());
        // Leader types without a glyph draw nothing.
        if (c == '\0') return;

        int width = element.getLayoutBox().getTextExtent();
        int leader = element.getFontInfo().glyphOf(c);
        int check = element.getLayoutBox().getLayoutContext().computeAdvance(leader, 1, false);

        int repeat;
        float spacing;
        LayoutBox node = element.getLayoutBox();
        // A leader glyph with no advance gets a replacement span whose context has a negative
        // border width of 0.75 times the scaled glyph, and the advance is measured again on it.
        if (check == 0) {
            node = SpanBuilder.newSpanOfType(12803, null, null);
            CharStyle charStyle = CharStyle.copyOf(element.getLayoutBox().getLayoutContext());
            charStyle.setBorderWidth((int) (element.getLayoutBox().getLayoutContext().scaleBySize(leader) * -0.75f));
            node.setRightMargin(element.getLayoutBox().getRightMargin());
            node.setLayoutContext(CharStyle.intern(charStyle));
            check = node.getLayoutContext().computeAdvance(leader, 1, false);
        }
        // Example: width 100 and advance 30 give 3 leaders, and the leftover 10 shifts the run to
        // the right.
        repeat = width / check;
        spacing = Codes.toFloat(width % check);

        String leaders = Utils.repeat(c, repeat);
        TextItemNode leading = new TextItemNode(node, leaders);
        leading.setPosition(PointCodec.encode(PointCodec.getX(element.getPosition()) + spacing, PointCodec.getY(element.getPosition())));
        drawTextRun(leading);
    }

    /**
     * Types 3 and 4 both use an underscore; any type outside 1 to 5 returns '\0', meaning no
     * leader.
     */
    private static char leaderGlyph(int leaderType) {
        switch (leaderType) {
            case 1:
                return '.';
            case 2:
                return '-';
            case 3:
            case 4:
                return '_';
            case 5:
                return '\u2219'; // Bullet point
        }
        return '\0';
    }

    private void drawHeaderBlock(FormFieldNode element, boolean setStyle) throws Exception {
        // Order: list marker image, optional char style, highlight, then fill; noOp adds nothing.
        drawListMarkerImage(element);
        if (setStyle) {
            canvas.setStyle(element.getStyle().getCharStyle());
        }
        drawHighlight(element);
        drawUnderline(element);
        noOp(element);
    }

    private void drawOpeningBlock(FormFieldNode node) throws Exception {
        drawHeaderBlock(node, true);
    }

    /** Prepare the current drawing with the list marker for the given node. */
    private void drawListMarkerImage(FormFieldNode node) throws Exception {
        LineBreakNode lineBreak = Casts.as(node.getLayoutBox(), LineBreakNode.class);
        // Only line breaks in mode 2 or 3 with markers set qualify, and the image comes from the
        // owner's first child only when it is a LineMarker.
        boolean nodeType = lineBreak != null && (lineBreak.getMode() == 2 || lineBreak.getMode() == 3);
        if (!nodeType) return;
        if (!lineBreak.getMarkers().isSet()) return;

        Siblings parent = (Siblings) lineBreak.getOwner().getNode();
        LineMarker marker = Casts.as(parent.getFirst(), LineMarker.class);
        if (marker == null) return;

        // The image takes the element's x and a y of 0 before the conversion to canvas
        // coordinates.
        long pos = PointCodec.encode(PointCodec.getX(node.getPosition()), 0.0f);
        ImageItem image = new ImageItem(canvas.toCanvas(pos), marker.getImage());
        canvas.add(image);
    }

    private void finishElement(FormFieldNode node, boolean setStyle) throws Exception {
        if (setStyle) {
            canvas.setStyle(node.getStyle().getCharStyle());
        }
        // Strike lines are drawn only for elements with content, while placement, clipping and the
        // border apply to every element.
        if (node.hasContent()) {
            drawStrikeLines(node);
        }
        blockPlacer.place(node);
        applyClipping(node);
        canvas.resetStyle();
        // The debug border from the settings is drawn around every element except shapes.
        if (!canvas.getSettings().getBorder().isNone() && !(node instanceof ShapeLayoutNode)) {
            canvas.addRect(
                    canvas.toCanvasRect(node.getBox()),
                    canvas.getSettings().getBorder());
        }
    }

    private void finishPlainElement(FormFieldNode node) throws Exception {
        finishElement(node, false);
    }

    private void noOp(FormFieldNode node) {
    }

    private void drawHighlight(FormFieldNode node) throws Exception {
        // Floating boxes of type 25604 get no highlight even when the char style's getAlign flag
        // is set.
        boolean extraFlag = node.getLayoutBox().isTopLevelFlow() == 25604 && node.getLayoutBox().getStyleModel().getProperties().isFloating();
        if (node.getStyle().getCharStyle().getAlign() && !extraFlag) {
            ShapeRenderer2.render(canvas.toCanvasRect(node.getMarginBox()), node.getStyle().getCharStyle(), canvas);
        }
    }

    private void drawUnderline(FormFieldNode node) throws Exception {
        // The fill covers the margin box and sits in its own group, opened and closed around the
        // single polyline.
        if (!node.getStyle().getFillColor().isNone()) {
            canvas.beginGroup(16);
            Polyline fill = Polyline.of(canvas.toCanvasRect(node.getMarginBox()));
            fill.setStyle(new FillStyle(node.getStyle().getFillColor()));
            canvas.add(fill);
            canvas.endGroup();
        }
    }

    private void drawStrikeLines(FormFieldNode node) throws Exception {
        // Elements below the page get no strike lines.
        if (node.isBelowPage()) {
            return;
        }
        if (node.getStyle().isSingleStrike()) {
            // A single strike sits 0.23 of the scaled height above the element's y: a height of 20
            // puts it 4.6 above.
            float offset = node.getStyle().getScaledHeight(true) * 0.23f;
            drawStrikeLine(node, PointCodec.getY(node.getPosition()) - offset);
        } else if (node.getStyle().isDoubleStrike()) {
            for (int i = 0; i < 2; ++i) {
                float offset = node.getStyle().getScaledHeight(true) * superscriptOffsets[i];
                drawStrikeLine(node, PointCodec.getY(node.getPosition()) - offset);
            }
        }
    }

    private void drawStrikeLine(FormFieldNode node, float y) throws Exception {
        long start = PointCodec.encode(PointCodec.getX(node.getPosition()), y);
        // The line ends at x plus the node's visible height, and its stroke is 5% of the scaled
        // height, so a height of 20 gives a width of 1.
        long end = PointCodec.encode(PointCodec.getX(node.getPosition()) + node.getVisibleHeight(), y);
        float strokeWidth = node.getStyle().getScaledHeight(true) * 0.05f;
        Polyline line = Polyline.of(
                canvas.toCanvas(start),
                canvas.toCanvas(end)
        );
        line.setStyle(new LineStyle(
                canvas.mapColor(node.getStyle().getFontColor()),
                strokeWidth
        ));
        Drawable toDraw = line;
        if (node.getLayoutBox().getFontMetrics() != null) {
            // When the box has font metrics, they decorate the line before it is added.
            toDraw = node.getLayoutBox().getFontMetrics().decorate(line);
        }
        canvas.add(toDraw);
    }

    private void applyClipping(FormFieldNode node) throws Exception {
        final Edge edge = node.getStyle().getEdge();
        // Nothing is clipped for invisible edges, outside a section, or for boxes without content.
        if (!edge.isVisible() || section == null || !node.getLayoutBox().hasContent()) {
            return;
        }
        // An inactive clip stack is reset before the new clip is recorded.
        if (!clipStack.isActive()) {
            clipStack.reset();
        }
        Rect bounds = node.getBox();
        // The y is clamped to at least 0 and the height capped at the section height: y -5 and
        // height 900 in an 800-high section become 0 and 800.
        Rect clipRect = new Rect(
                bounds.getX(), Math.max(0.0f, bounds.getY()),
                bounds.getWidth(), Math.min(section.getHeight(), bounds.getHeight())
        );
        // The first edge applies only to hidden nodes and the second only to fixed nodes; the last
        // two always take the style's edge.
        clipStack.clip(
                canvas.toCanvasRect(clipRect),
                !node.isHidden() ? Edge.NONE : edge,
                !node.isFixed() ? Edge.NONE : edge,
                edge,
                edge
        );
        // The clip is applied to the canvas right away only for fixed nodes.
        if (node.isFixed()) {
            clipStack.apply(canvas);
        }
    }

    /**
     * True only when the margin start is exactly 1; the result is passed to every TextSpan built
     * in createTextSpan.
     */
    private static boolean isSpecial(LayoutBox node) {
        return node.getMarginStart() == 1;
    }
}
