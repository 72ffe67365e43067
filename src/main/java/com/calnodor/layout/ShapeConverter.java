/*
 * Converts layout parts into drawing primitives: positioned groups, run groups built with a
 * BorderLayer, border geometry for sheets, and the edges and shading attached to a
 * PositionedFrame. buildGroup is the main path. It makes a positioned container, collects each
 * child's getApsProperty items, and splits the children into line runs and shape runs through
 * splitParts and dispatchPart. The run walkers processRunGroup and buildShapeRuns consume several
 * consecutive siblings and return the first one they did not handle, which drives the loop in
 * splitParts. Integer flags and kind codes choose every branch, and Codes converts layout
 * coordinates to points before they reach the drawing types.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.ColorConstants;
import app.stream.Drawable;
import app.stream.Group;
import app.stream.GroupNode;
import app.stream.IntRect;
import app.stream.ListUtil;
import app.stream.Matrix;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.TaggedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that turn layout parts into drawing primitives.
 */
class ShapeConverter
{
    /* Translates the group's matrix by the given offset, creating the
     * matrix first if the group has none. */
    static void applyPosition(Group group, int x, int y)
    {
        if (null == group.getTransform())
        {
            group.setTransform(new Matrix());
        }

        // The offsets are layout units converted by Codes.toPoints and applied as a translation on
        // the group's matrix.
        group.getTransform().translate(Codes.toPoints(x), Codes.toPoints(y), 0);
    }

    static ArrayList collectParts(com.calnodor.layout.Group parts) throws Exception
    {
        ArrayList list = new ArrayList();
        addParts(list, parts);

        return list;
    }

    static void addParts(ArrayList list, com.calnodor.layout.Group parts) throws Exception
    {
        // Walks the siblings from the first child; a child whose getApsProperty is null adds
        // nothing.
        for (Part part = parts.getFirst(); part != null; part = part.getNextSibling())
        {
            if (null != part.getApsProperty())
            {
                ListUtil.addRange(list, part.getApsProperty());
            }
        }
    }

    static void splitParts(com.calnodor.layout.Group parts, ArrayList[] shapes, ArrayList[] graphs) throws Exception
    {
        // The lists come back through one-element arrays so the caller receives both. They are
        // always created, even when the flags match no case.
        shapes[0] = new ArrayList();
        graphs[0] = new ArrayList();

        // Only containers with flags 2, 16, 1024 or 2048 have their children dispatched; any other
        // flag leaves both lists empty.
        switch (parts.getFlags())
        {
        case 2:
        case 16:
        case 1024:
        case 2048:
            // The loop has no body: dispatchPart processes a run of siblings and returns the next
            // unprocessed part, so the loop ends at null.
            for (Part part = parts.getFirst(); null != part; part = dispatchPart(part, shapes, graphs))
            {
            }
        }
    }

    static Part takeRun(Part part, List runs, boolean marked, boolean atomic) throws Exception
    {
        // Each run starts with a fresh layer of kind 0.
        return processRunGroup(part, runs, marked, atomic, new BorderLayer(0));
    }

    static Part processRunGroup(Part part, List runs, boolean marked, boolean atomic, BorderLayer vts)
            throws Exception
    {
        Part node = part;

        while (true)
        {
            // The walk is entered for flag 8 parts and continues only across flag 8 siblings, each
            // treated as a FlowBox.
            FlowBox g = (FlowBox)node;

            // In atomic mode a box whose block has non-empty reset widths stops the walk before it
            // is painted.
            if (atomic && !g.getBlock().resetWidths().isEmpty())
            {
                break;
            }

            FrameIterator itts = FrameIterator.of(g);

            // Every frame of the box is painted into the shared layer, carrying the marked
            // setting.
            while (itts.moveNext())
            {
                DrawingVisitor.paintMergedCell(vts, itts.current(), marked);
            }

            node = node.getNextSibling();

            // The run goes on only while the next sibling is another flag 8 box with the same
            // block style. A different style, another flag or the end of the list closes the run,
            // and that sibling is returned.
            if (null == node || node.getFlags() != 8 || ((FlowBox)node).getBlock().getStyle() != g.getBlock().getStyle())
            {
                break;
            }

            // Each further box in the run starts a new line in the layer.
            vts.nextLine();
        }

        GroupNode output = null;

        // Atomic runs never build output; the caller gets only the next part back.
        if (!atomic)
        {
            output = vts.build();
        }

        if (null != output)
        {
            Group group = (Group)output;
            FlowBox box = (FlowBox)part;

            if (null == group.getTransform())
            {
                group.setTransform(new Matrix());
            }

            // The built group is translated by the first box's ascent and descent, converted to
            // points.
            group.getTransform().translate(Codes.toPoints(box.getAscent()), Codes.toPoints(box.getDescent()), 0);

            // A marked run is wrapped in a TaggedGroup tagged 8192, so the tag covers the whole
            // run.
            if (marked)
            {
                TaggedGroup state = new TaggedGroup();
                state.setTag(Integer.valueOf(8192));
                state.add(output);
                output = state;
            }

            runs.add(output);
        }

        return node;
    }

    static void addRectangle(Group group, IntRect frame)
    {
        group.setClip(Polyline.fromRect(Codes.toRect(frame)));
    }

    static IntRect buildBounds(Part part, int lower, int upper) throws Exception
    {
        // Finds the nearest ancestor matching 2049. An ancestor with flag 2048 is handled as a
        // ParagraphPart, and any other as a LayoutNode.
        Part node = part.findAncestorWithFlag(2049);
        int inset = 0;

        switch (node.getFlags())
        {
        case 2048:
            ParagraphPart paragraph = (ParagraphPart)node;

            // The rectangle starts at -inset, where inset is the x of the part's translated
            // origin: an x of 120 gives a left value of -120. The third value is the larger of the
            // part's and the paragraph's left margins.
            inset = app.stream.PackedPoint.getX(Part.translatePoint(part, 0L, 2048, false, false));

            return new IntRect(-inset, lower, Math.max(part.getLeftMargin(), paragraph.getLeftMargin()), upper);

        default:
            // For other ancestors the sheet's shadow blur radius takes the third slot instead of a
            // margin.
            int blur = ((LayoutNode)node).getSheet().getShadowStyle().getBlurRadius();

            inset = app.stream.PackedPoint.getX(Part.translatePoint(part, 0L, 1, false, false));

            return new IntRect(-inset, lower, blur, upper);
        }
    }

    static BorderGeometry buildGeometry(LayoutNode node) throws Exception
    {
        Sheet sheet = node.getSheet();
        ShadowStyle style = sheet.getShadowStyle();
        // Decides whether this node draws the border. Row count 0 always draws; 1 draws only for
        // the sheet's start flow; 2 draws only for the other flows; any other count never draws.
        boolean drop = style.getRowCount() == 0 ||
                (style.getRowCount() == 1 &&
                 sheet.getStartFlow() == node) ||
                (style.getRowCount() == 2 &&
                 sheet.getStartFlow() != node);

        // Sides are converted in the order 1, 3, 2, 0. The code below uses sides 1 and 2 for the
        // horizontal edges and sides 3 and 0 for the vertical ones.
        BorderGeometry transformed = new BorderGeometry(BorderConverter.convert(style, 1, 3, 2, 0));

        // Returns null when the node does not draw or the geometry is invisible.
        if (drop && transformed.isVisible())
        {
            float oy;

            transformed.setBold(style.isBold());

            // A column count of 0 places the box from the node's own edges, widened outward by the
            // line widths and paddings. Any other count uses sheet-level extents, pulled inward by the
            // paddings.
            switch (style.getColumnCount())
            {
            default:
                // Example: paddings of 4 and 6 on sides 1 and 2, with a blur radius that converts
                // to 100pt, give x = 4 and width = 100 - 6 - 4 = 90.
                float cx1 = style.getBorder().get(1).getPadding();
                float cx2 = app.stream.Codes.toPoints(style.getBlurRadius()) - style.getBorder().get(2).getPadding();
                float oy1 = style.getBorder().get(3).getPadding();
                oy = app.stream.Codes.toPoints(style.getOffsetX()) - style.getBorder().get(0).getPadding();
                transformed.setBounds(new Rect(cx1, oy1, cx2 - cx1, oy - oy1));
                return transformed;
            case 0:
                // Each side stands its padding (its distance from the text) outside the text.
                float cx = app.stream.Codes.toPoints(node.getStartMargin() - style.getBorder().get(1).getLineWidth()) - style.getBorder().get(1).getPadding();
                float px = app.stream.Codes.toPoints(node.getEndMargin() + style.getBorder().get(2).getLineWidth()) + style.getBorder().get(2).getPadding();
                // The top edge comes from the left link's extent when the sheet is left-linked and
                // a link exists; otherwise it comes from the node's start limit.
                float py = app.stream.Codes.toPoints((DocumentStyle.isLeftLinked(sheet) && node.getLeftLink() != null ? node.getLeftLink().getExtent() : getLeftOffset(node)) - style.getBorder().get(3).getLineWidth()) - style.getBorder().get(3).getPadding();
                // The bottom edge likewise uses the right link's trailing extent, or the node's
                // end limit when the sheet is not right-linked or has no link.
                oy = app.stream.Codes.toPoints((DocumentStyle.isRightLinked(sheet) && node.getRightLink() != null ? node.getRightLink().getTrailingExtent() : getTopOffset(node)) + style.getBorder().get(0).getLineWidth()) + style.getBorder().get(0).getPadding();
                // Width and height are differences of the computed edges, so they are positive
                // only while the far edges lie beyond the near ones.
                transformed.setBounds(new Rect(cx, py, px - cx, oy - py));
                return transformed;
            }
        }
        return null;
    }

    static Group buildPath(BorderGeometry geometry) throws Exception
    {
        // A kind 3 layer with a single line that holds the geometry's borders inside its four
        // edges.
        BorderLayer pen = new BorderLayer(3);
        pen.nextLine();
        pen.addBorders(geometry.getBorders(), geometry.getLeft(), geometry.getTop(), geometry.getRight(), geometry.getBottom());
        return pen.build();
    }

    static Group buildGroup(com.calnodor.layout.Group sourceGroup, boolean previous) throws Exception
    {
        Group destinationGroup = buildContainer(sourceGroup, previous);

        ArrayList head = null;
        ArrayList tail = null;
        ArrayList parts = collectParts(sourceGroup);
        // head and tail start as null; splitParts fills both array slots with new lists.
        ArrayList[] pair1 = { head };
        ArrayList[] pair2 = { tail };

        splitParts(sourceGroup, pair1, pair2);

        ArrayList vectors = pair1[0];
        ArrayList clipping = pair2[0];

        // The container receives the graphs first, then the collected property items, then the
        // shape runs.
        ListUtil.addRange(clipping, parts);
        ListUtil.addRange(clipping, vectors);
        destinationGroup.addAll(clipping);

        return destinationGroup;
    }

    static BorderStyle buildMargins(BorderStyle properties) throws Exception
    {
        // Always returns a new style. A null input leaves it at its defaults; otherwise only the
        // two colours and the width are copied.
        BorderStyle margins = new BorderStyle();

        if (null != properties)
        {
            margins.setStartColor(properties.getStartColor());
            margins.setEndColor(properties.getEndColor());
            margins.setWidth(properties.getWidth());
        }

        return margins;
    }

    /**
     * The edge a cell or paragraph adds for its shading (their getBorder is a BorderStyle):
     * empty or not, and the shading's width (pattern).
     */
    static Edge buildSpacing(BorderStyle shading) throws Exception
    {
        // A null shading yields an Edge at its defaults.
        Edge spacing = new Edge();

        if (null != shading)
        {
            spacing.setMixHash(shading.mixHash());
            spacing.setWidth((float) shading.getWidth());
        }

        return spacing;
    }

    static Edge buildSpacing(Border properties) throws Exception
    {
        Edge spacing = new Edge();

        if (null != properties)
        {
            spacing.setMixHash(properties.mixHash());
            spacing.setAlpha(properties.getAlpha());
            spacing.setDouble(properties.isDouble());
            spacing.setSolid(properties.isSolid());
            spacing.setThickness(properties.getThickness());
            // The border's colour (an unset one stays the automatic colour).
            Object color = properties.getColor() == null ? null : properties.getColor().getValue();
            // Only an ARGB colour value is copied; any other colour value leaves the edge's colour
            // unset.
            if (color instanceof app.stream.ArgbColor) {
                spacing.setColor((app.stream.ArgbColor) color);
            }

            // The width is copied only when the border's thickness is nonzero; a zero-thickness
            // border keeps the edge's default width.
            if (properties.getThickness() != 0)
            {
                spacing.setWidth(properties.getWidth());
            }
        }

        return spacing;
    }

    static Group buildContainer(Part part, boolean hasMargins) throws Exception
    {
        Group destination = new Group();

        // The part's ascent and descent serve as the x and y offsets.
        applyPosition(destination, part.getAscent(), part.getDescent());

        if (hasMargins)
        {
            // With margins, the container clips to a rectangle anchored at the origin and built
            // from the left and right margins.
            addRectangle(destination, new IntRect(0, 0, part.getLeftMargin(), part.getRightMargin()));
        }

        return destination;
    }

    static TaggedGroup buildStyle(Part part) throws Exception
    {
        TaggedGroup style = new TaggedGroup();
        int flags = flagsOf(part);

        // A value of 0 leaves the group untagged.
        if (flags != 0)
        {
            style.setTag(Integer.valueOf(flags));
        }

        return style;
    }

    static int flagsOf(Part part) throws Exception
    {
        if (part instanceof LayoutBox)
        {
            LayoutBox box = (LayoutBox)part;

            // Tested in order: the two exact codes, then a floating kind, then a nested box. The
            // first match wins, and any other part yields 0.
            if (box.isTopLevelFlow() == 10754)
            {
                return 2;
            }
            else if (box.isTopLevelFlow() == 12803)
            {
                return 1;
            }
            else if (NodeKinds.isFloating(box.isTopLevelFlow()))
            {
                return 4;
            }
            else if (box instanceof NestedBox)
            {
                return 8;
            }
        }

        return 0;
    }

    static PositionedFrame buildAttributes(Part part, GroupNode content) throws Exception
    {
        // The frame wraps the content with the part's layout index before shading and edges are
        // added.
        PositionedFrame attributes = new PositionedFrame(content, part.getLayoutInfo().getIndex());
        addAttributes(part, attributes);

        return attributes;
    }

    private static Part dispatchPart(Part part, ArrayList[] shapes, ArrayList[] graphs) throws Exception
    {
        switch (part.getFlags())
        {
        case 8:
            return takeRun(part, shapes[0], false, false);
        case 32:
            return buildShapeRuns(part, shapes[0], graphs[0]);
        default:
            // Only flag 8 and flag 32 parts may appear in these containers; anything else fails
            // with a message naming both classes.
            throw new IllegalStateException("Invalid part '" +
                                            part.getClass().getName() + "' in container '" +
                                            part.getParent().getClass().getName() + "'.");
        }
    }

    private static int getLeftOffset(LayoutNode node) throws Exception
    {
        return node.getStartLimit();
    }

    private static int getTopOffset(LayoutNode node) throws Exception
    {
        return node.getEndLimit();
    }

    private static Part buildShapeRuns(Part part, List shapes, List graphs) throws Exception
    {
        // One kind 2 layer gathers borders across consecutive flag 32 parts.
        BorderLayer pen = new BorderLayer(2);
        boolean done = false;

        while (done == false)
        {
            ShapeRunInfo n = new ShapeRunInfo(part);

            if (n.getOutline().isVisible() && !n.getShape().isEmpty())
            {
                int tag = ((BoxNode)part).findPrevMark().getTypeCode();

                // A graph is skipped only when the tag is both embedded and hidden.
                if (!NodeKinds.isEmbedded(tag) || !NodeKinds.isHidden(tag))
                {
                    graphs.add(ShapeRenderer2.create(n.getShape(), n.getOutline()));
                }
            }

            float[] positions = n.getColumns().getPositions();

            if (0 < positions.length)
            {
                float sy = n.getLineTop();
                float ey = n.getLineBottom();

                // Each column position gets a vertical line spanning the run's line top to line
                // bottom.
                for (int i = 0; i < positions.length; ++i)
                {
                    shapes.add(DrawingVisitor.makeVerticalLine(positions[i], sy, ey));
                }
            }

            boolean fill = true;

            if (n.hasBorders())
            {
                pen.nextLine();
                pen.addBorders(n.getBorders(), n.getBorderLeft(), n.getBorderTop(), n.getBorderRight(), n.getBorderBottom());

                // A continued border holds back the build, so the next part adds to the same
                // layer.
                fill = !n.isContinued();
            }

            // Advances from the part's block ancestor rather than from the part itself; the run
            // ends at a null sibling or one without flag 32.
            part = ((BoxNode)part).findBlockAncestor().getNextSibling();
            done = null == part || part.getFlags() != 32;

            // The layer is built after a part that is not continued, or when the run ends. For two
            // parts where only the first is continued, one build happens, after the second.
            if (pen.hasContent() && (fill || done))
            {
                shapes.add(pen.build());
            }
        }

        return part;
    }

    private static void addAttributes(Part part, PositionedFrame attributes) throws Exception
    {
        boolean extended = true;

        if (part.getParent() instanceof ParagraphPart)
        {
            ParagraphPart paragraph = (ParagraphPart)part.getParent();

            // A paragraph background other than EMPTY becomes shading through the end colour.
            if (paragraph.getBackgroundColor() != ColorConstants.EMPTY)
            {
                BorderStyle margins = new BorderStyle();

                margins.setEndColor(paragraph.getBackgroundColor());
                attributes.setShading(margins);
            }
        }

        if (part.getFlags() == 64)
        {
            LayoutBox block = (LayoutBox)part;

            // A flag 64 block with a non-empty style from invalidateLayout gets that as its
            // shading, and the per-attribute edges below are skipped.
            if (!block.getLayoutContext().invalidateLayout().isEmpty())
            {
                attributes.setShading(ShapeConverter.buildMargins(block.getLayoutContext().invalidateLayout()));
                extended = false;
            }
        }

        if (extended)
        {
            // Walks the attribute chain. Kind 16 adds its box's border and kind 32 its style's
            // border, each only when mixHash() is false.
            for (Attributes properties = part.getAttributes(); null != properties; properties = properties.getNext())
            {
                switch (properties.getKind())
                {
                case 16:
                    LayoutContext context = (LayoutContext)properties;

                    if (null != context.getBox() && !context.getBox().getBorder().mixHash())
                    {
                        attributes.addEdge(buildSpacing(context.getBox().getBorder()));
                    }

                    break;
                case 32:
                    LayoutBox2 style = (LayoutBox2)properties;

                    if (!style.getStyle().getBorder().mixHash())
                    {
                        attributes.addEdge(buildSpacing(style.getStyle().getBorder()));
                    }

                    break;
                }
            }
        }
    }
}
