/*
 * Lays out one line box: it collects the box's marks for the renderer's settings and gives each
 * mark to one layout node. Each mark is tried against four handlers in a fixed order: a form field
 * value, a collapsed break span, the en-space run collector and a radio field. If none of them
 * claims it, the mark's kind chooses the node. Handlers can flag later marks as skipped, so those
 * marks are passed over once. The run state lives in inRun and pendingRun and lasts only for one
 * layout call.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntPointCodec;
import app.stream.ListUtil;
import java.util.ArrayList;

class RunLayout extends LayoutNode2
{
    /**
     * The origin the line is placed against; getX and getY subtract it from the node's own
     * position.
     */
    private long sourceOffset;
    /**
     * Holds the boxes gathered while inRun is set; flushRun draws them and empties the list.
     */
    private ArrayList pendingRun;
    private boolean inRun;

    RunLayout(final Part part, final long sourceOffset) {
        super(part);
        this.sourceOffset = 0L;
        pendingRun = new ArrayList(5);
        this.sourceOffset = sourceOffset;
    }

    @Override
    void layout(final Renderer renderer) throws Exception {
        renderer.begin(this);
        final ArrayList collectMarks = ((BoxNode)node).collectMarks(renderer.getSettings());
        for (int i = 0; i < collectMarks.size(); ++i) {
            final LayoutBox layoutBox = (LayoutBox)collectMarks.get(i);
            // Only the last mark, and only when its kind is 11799, gets its text extent set to
            // Integer.MIN_VALUE.
            if (layoutBox.isTopLevelFlow() == 11799 && i >= collectMarks.size() - 1) {
                layoutBox.setTextExtent(Integer.MIN_VALUE);
            }
            // A skipped mark is not drawn and its flag is cleared, so a later layout of the same
            // line treats it normally again.
            if (layoutBox.isSkipped()) {
                layoutBox.setSkipped(false);
            }
            else if (!layoutLeadingBox(renderer, layoutBox) && !layoutLabelBox(renderer, layoutBox) && !layoutInRun(renderer, layoutBox) && !layoutFieldBox(renderer, layoutBox)) {
                switch (layoutBox.isTopLevelFlow()) {
                    case 0: {
                        // A kind-0 mark is drawn only when it is a MarkerBox.
                        if (layoutBox instanceof MarkerBox) {
                            new CheckField(layoutBox).layout(renderer);
                            continue;
                        }
                        continue;
                    }
                    case 12803: {
                        new CheckBoxNode(layoutBox, ((TextSpan)layoutBox).getAnchor()).layout(renderer);
                        continue;
                    }
                    case 9244:
                    case 9245: {
                        new MarkLayout(layoutBox).layout(renderer);
                        continue;
                    }
                    case 9217:
                    case 10754: {
                        // Boxes of these kinds with zero width or zero height draw nothing.
                        if (layoutBox.getWidth() != 0 && layoutBox.getHeight() != 0) {
                            new TextItemNode(layoutBox).layout(renderer);
                            continue;
                        }
                        continue;
                    }
                    case 25604: {
                        // Only shapes with wrap mode 0, or floating ones (their wrap mode is the alignment
                        // FloaterBase placed them by), are laid out here; a group's shapes are drawn in its box (ShapeRenderer.renderGroup).
                        if (layoutBox.getStyleModel().getFrame().getWrapMode() != 0 && !layoutBox.getStyleModel().getFrame().isEnabled()
                                || ((ImageNode) layoutBox).getElement().getParentNode() instanceof ContentNode) {
                            continue;
                        }
                        new ShapeLayoutNode(layoutBox).layout(renderer);
                        continue;
                    }
                    default: {
                        // Break boxes become end marks and text kinds become text views; any other
                        // kind draws nothing.
                        if (layoutBox instanceof BreakBox) {
                            new EndMark(layoutBox, endMarkKind(layoutBox.isTopLevelFlow())).layout(renderer);
                            continue;
                        }
                        if (NodeKinds.isTextKind(layoutBox.isTopLevelFlow())) {
                            new TextView(layoutBox).layout(renderer);
                            continue;
                        }
                        continue;
                    }
                }
            }
        }
        renderer.end(this);
    }

    /**
     * Example: an ascent of 1000 with a source x of 200 gives 800 units, converted to points; getY
     * does the same and then adds the box's vertical offset.
     */
    @Override
    float getX() throws Exception {
        return Codes.toPoints(node.getAscent() - IntPointCodec.unpackX(sourceOffset));
    }

    @Override
    float getY() throws Exception {
        return Codes.toPoints(node.getDescent() - IntPointCodec.unpackY(sourceOffset) + ((BoxNode)node).getVerticalOffset());
    }

    /**
     * The end mark PageLayouter.drawEndMark draws for a break kind: 1 page, 2 column, 3 paragraph,
     * 4 cell or row end, 5-8 section break (next page, continuous, even page, odd page), 9 end of
     * section, 10 line break. The section kinds follow BreakBox.isTopLevelFlow's start types.
     */
    private static int endMarkKind(final int breakKind) {
        // Kinds not listed, paragraph ends among them, fall to 3.
        switch (breakKind) {
            case 10528:
            case 21788:
                return 1;
            case 21779:
                return 2;
            case 21577:
            case 21586:
            case 21595:
                return 4;
            case 21857:
                return 5;
            case 21858:
                return 6;
            case 21860:
                return 7;
            case 21859:
                return 8;
            case 21861:
                return 9;
            case 21513:
            case 21514:
                return 10;
            default:
                return 3;
        }
    }

    /**
     * Only a symbol span outside a field with symbol kind 1 becomes a radio field, using its
     * node's check box size and checked state.
     */
    private static boolean layoutFieldBox(final Renderer renderer, final LayoutBox layoutBox) throws Exception {
        if (layoutBox instanceof SymbolSpan && !layoutBox.getState().isInField() && ((SymbolSpan)layoutBox).getSymbolKind() == 1) {
            new RadioField(layoutBox, (float)((SymbolSpan)layoutBox).getNode().getCheckBoxSize(), ((SymbolSpan)layoutBox).getNode().isChecked()).layout(renderer);
            return true;
        }
        return false;
    }

    /**
     * A symbol span inside a field draws the field value, then flags every mark after it up to the
     * enclosing field's owner as skipped, so that field's content is not drawn again.
     */
    private static boolean layoutLeadingBox(final Renderer renderer, final LayoutBox layoutBox) throws Exception {
        if (layoutBox instanceof SymbolSpan && layoutBox.getState().isInField()) {
            new FormFieldValue(layoutBox).layout(renderer);
            markBetween(layoutBox, findEnclosingField(layoutBox));
            return true;
        }
        return false;
    }

    /**
     * Follows the linked nodes until one is a FieldNode2 and returns that field's owner node; if
     * the chain ends first, it throws.
     */
    private static LayoutBox findEnclosingField(LayoutBox box) {
        while (box != null) {
            if (box.getLinkedNode() instanceof FieldNode2) {
                return ((FieldNode2)box.getLinkedNode()).getOwnerNode();
            }
            box = box.getLinkedNode();
        }
        throw new IllegalStateException("Enclosing field not found.");
    }

    /**
     * The walk runs on a duplicate of the section's node cursor. The start box is not flagged, the
     * end box is, and if the end box is never met every later box in the list is flagged.
     */
    private static void markBetween(final LayoutBox layoutBox, final LayoutBox layoutBox2) {
        final NodeListCursor iterator = layoutBox.getSection().getNodeList().duplicate();
        iterator.moveTo(layoutBox);
        while (iterator.moveNext()) {
            final LayoutBox layoutBox3 = (LayoutBox)iterator.current();
            layoutBox3.setSkipped(true);
            if (layoutBox3 == layoutBox2) {
                break;
            }
        }
    }

    /**
     * Every collapsed BreakSpan is claimed. Only role 2 draws anything and skips ahead to the
     * overflow parent.
     */
    private static boolean layoutLabelBox(final Renderer renderer, final LayoutBox layoutBox) throws Exception {
        if (layoutBox instanceof BreakSpan && layoutBox.getState().isCollapsed()) {
            final BreakSpan overflowBox = (BreakSpan)layoutBox;
            if (layoutBox.getRole() == 2) {
                new ControlNodeInfo(overflowBox).layout(renderer);
                markBetween(overflowBox, overflowBox.getOverflowParent());
            }
            return true;
        }
        return false;
    }

    /**
     * Because this runs before layoutFieldBox, a kind-0 SymbolSpan that reaches it starts a run
     * and is claimed without being drawn. While a run is open, text boxes that begin with an en
     * space are held; any other text box flushes the run and is claimed as well.
     */
    private boolean layoutInRun(final Renderer renderer, final LayoutBox layoutBox) throws Exception {
        switch (layoutBox.isTopLevelFlow()) {
            default: {
                if (inRun && NodeKinds.isTextKind(layoutBox.isTopLevelFlow())) {
                    // Boxes starting with an en space are collected until the run ends.
                    if (layoutBox.getText().charAt(0) == '\u2002') {
                        ListUtil.add(pendingRun, layoutBox);
                    }
                    else {
                        flushRun(renderer);
                    }
                    return true;
                }
                return false;
            }
            // These kinds close an open run but are still drawn by the switch, because false is
            // returned.
            case 9217:
            case 10754: {
                if (inRun) {
                    flushRun(renderer);
                    return false;
                }
                return false;
            }
            case 0: {
                if (layoutBox instanceof SymbolSpan) {
                    inRun = true;
                    return true;
                }
                // Inside a run, a kind-0 FieldNode2 with role 3 ends the run and is claimed; other
                // kind-0 boxes are left to the switch.
                if (!inRun || !(layoutBox instanceof FieldNode2) || 3 != layoutBox.getRole()) {
                    return false;
                }
                flushRun(renderer);
                return true;
            }
            case 12803:
            case 25604: {
                return false;
            }
        }
    }

    /**
     * inRun is cleared even when nothing is pending, so a later SymbolSpan must start a new run.
     */
    private void flushRun(final Renderer renderer) throws Exception {
        final int size = pendingRun.size();
        if (0 < size) {
            // A run of exactly five boxes is drawn as text items with a space.
            if (5 == size) {
                for (int i = 0; i < size; ++i) {
                    new TextItemNode((LayoutBox)pendingRun.get(i), " ").layout(renderer);
                }
            }
            else {
                for (int j = 0; j < size; ++j) {
                    new TextView((LayoutBox)pendingRun.get(j)).layout(renderer);
                }
            }
            pendingRun.clear();
        }
        inRun = false;
    }
}
