/*
 * Adds a filled rectangle for each visible row on a page, but only when the page's section setup
 * is enabled. renderSheet walks the page's left link, its right link and each column that still
 * belongs to the page. renderItems recurses through groups and flow boxes down to rows, which are
 * type 32. renderRow draws one rectangle per visible row and then descends into the stories of
 * visible images anchored in that row. The rectangle's left edge comes from computeOffset, its top
 * and height from the row, and its width and style value from the frame context's settings.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.GraphicElement;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.RectangleElement;
import app.stream.ResultValue;
import app.stream.ValueStyle;

class DrawingPainter {
    static void renderSheet(PageEntry entry, PositionedFrame frame)
            throws Exception {
        if (!entry.getPage().getSection().getSetup().isEnabled()) {
            return;
        }
        renderItems(entry.getPage().getLeftLink(), frame);
        renderItems(entry.getPage().getRightLink(), frame);
        ColumnPart column = entry.getPage().getFirstFw();
        // The walk stops at the end of the chain or at the first column that belongs to a
        // different page.
        while ((column != null) && (column.getPage() == entry.getPage())) {
            renderItems(column, frame);
            column = column.nextBoxBackward();
        }
    }

    private static void renderItems(Group group, PositionedFrame frame)
            throws Exception {
        if (group == null) {
            return;
        }
        // Every child is cast to Box. Type 32 marks a row, and any other child is treated as a
        // FlowBox whose frames are rendered recursively.
        Box box = (Box) group.getFirstChild();
        while (box != null) {
            if (box.getType() == 32) {
                renderRow((BoxNode) box, frame);
            } else {
                LayoutFrame child = ((FlowBox) box).getFirstChild();
                while (child != null) {
                    renderItems(child, frame);
                    child = (LayoutFrame) child.getNext();
                }
            }
            box = (Box) box.getNext();
        }
    }

    private static void renderRow(BoxNode row, PositionedFrame frame)
            throws Exception {
        if (isVisibleRow(row)) {
            float offset = computeOffset(row);
            // computeOffset returns -Float.MAX_VALUE when there is no positive width, so the
            // rectangle is skipped, but the row's marks below are still visited.
            if (offset >= 0.0F) {
                ResultValue value = frame.getContext().getSettings().getValue();
                Polyline polyline = new Polyline();
                polyline.setStyle(new ValueStyle(value));
                RectangleElement shape = new RectangleElement();
                polyline.addChild(shape);
                shape.setFilled(true);
                shape.setBounds(new Rect(offset,
                        PointCodec.decode(Codes.toUnits(row.getTop())),
                        frame.getContext().getSettings().getWidth(), Codes.toFloat(row.getHeight())));
                frame.addElement((GraphicElement) polyline);
            }
        }
        // Marks are walked with getPrevSiblingMark, starting from getFirstMark. A mark whose
        // isTopLevelFlow returns 25604 is treated as an ImageNode. Its story content is rendered
        // only when its shape is a visible Node2 and getStory(false) returns a story.
        LayoutBox mark = row.getFirstMark();
        while (mark != null) {
            if (mark.isTopLevelFlow() == 25604) {
                ImageNode image = (ImageNode) mark;
                if (image.getShape() instanceof Node2 && ((Node2) image.getShape()).isVisible()) {
                    ColumnGrid grid = image.getStory(false);
                    if (grid != null) {
                        renderItems((ParagraphPart) grid.getContent(), frame);
                    }
                }
            }
            mark = mark.getPrevSiblingMark();
        }
    }

    private static float computeOffset(BoxNode row) throws Exception {
        LayoutNode node = row.getLayoutNode();
        int mode = row.getSection().getSetup().getMode();
        // Mode 5 on a sheet without columns is resolved to mode 3 when the node is within bounds,
        // and to mode 1 otherwise.
        if ((mode == 5) && !node.getSheet().hasColumns()) {
            mode = node.isWithinBounds() ? 3 : 1;
        }
        switch (mode) {
            // Mode 3 places the edge inside the span from the begin edge to the end edge. Spans up
            // to 24 get a fixed 12, spans up to 72 get half the span, and wider spans get the span
            // minus 36. For example, a span of 100 puts the edge 64 past the begin edge.
            case 3:
                float size = Codes.toFloat(
                        node.getEndEdge() -
                        node.getBeginEdge());
                if (size <= 0.0F) {
                    return -3.4028235E38F;
                }
                float margin;
                if (size <= 24.0F) {
                    margin = 12.0F;
                } else if (size <= 72.0F) {
                    margin = size / 2.0F;
                } else {
                    margin = size - 36.0F;
                }
                return Codes.toFloat(node
                        .getBeginEdge()) + margin;
            case 1:
            case 2:
            case 4:
            // Every other mode applies the same thresholds to the start edge alone and returns the
            // value directly. A start edge of 10 gives 12, 50 gives 25, and 200 gives 164.
            default:
                size = Codes.toFloat(node
                        .getStartEdge());
                if (size <= 0.0F) {
                    return -3.4028235E38F;
                }
                if (size <= 24.0F) {
                    return 12.0F;
                }
                if (size <= 72.0F) {
                    return size / 2.0F;
                }
                return size - 36.0F;
        }
    }

    /**
     * A row is visible if its element is a LayoutBox2 with a set typeset format. It is also
     * visible if any mark, from the cursor's starting point through the row's last mark, has a
     * replaced layout context.
     */
    private static boolean isVisibleRow(BoxNode row) throws Exception {
        if ((row.getElement() instanceof LayoutBox2) && (row.getTypeset().getFormat().isSet())) {
            return true;
        }
        NodeCursor cursor = createCursor(row);
        for (;;) {
            LayoutBox mark = cursor.current();
            if (mark.getLayoutContext().isReplaced()) {
                return true;
            }
            if (mark == row.getLastMark()) {
                break;
            }
            cursor.advance();
        }
        return false;
    }

    /**
     * Advances past marks until it finds the first one that belongs to another block container and
     * is not locked, then moves one step beyond it. If the walk ends at the end of the sequence,
     * the cursor steps back by one.
     */
    private static NodeCursor createCursor(BoxNode row) throws Exception {
        NodeCursor cursor = new NodeCursor(row.getFirstMark(), null);
        cursor.reset(row.getFirstMark());
        while (cursor.hasMore()) {
            LayoutBox mark = cursor.current();
            if ((mark.getBlockContainer() != row) && (!mark.isLocked())) {
                cursor.advance();
                break;
            }
            cursor.advance();
        }
        if (cursor.isAtEnd()) {
            cursor.stepBack();
        }
        return cursor;
    }
}
