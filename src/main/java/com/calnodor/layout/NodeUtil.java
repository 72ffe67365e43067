package com.calnodor.layout;

import common.TypeCast;

/**
 * Node relationship utilities — traverses trees, classifies nodes, and manages target scoping.
 */
class NodeUtil
{
    /**
     * Starts from the box's first part, or the first part of the first non-empty group, and walks
     * getNext. The result is the box of the first unsuppressed type 32 node, or of a type 4
     * context's owner tag when both are unsuppressed.
     */
    static Box findTargetFor(Box box, Group group) {
        Part part = box != null ? box.getFirst() : firstPartOf(group);
        if(part == null)
            return null;
        for(Attributes node = part.getPartType() == 8 ? ((FlowBox)part).getBlock().getOwnerContext() : part.getOwnerLayout(); node != null; node = node.getNext())
            switch(node.getLayoutType()) {
            case 4:
                LayoutContext2 context = (LayoutContext2)node;
                if(!context.getFormat().getGroup().isSuppressed()) {
                    LayoutBox2 ownerBox = findOwnerTag(context);
                    if(!ownerBox.getFormat().getGroup().isSuppressed())
                        return ownerBox.getFirstBox();
                }
                break;
            case 32:
                LayoutBox2 layoutBox = (LayoutBox2)node;
                if(!layoutBox.getFormat().getGroup().isSuppressed())
                    return layoutBox.getFirstBox();
                break;
            }
        return null;
    }

    /**
     * Blank parts give null. An uncontinued type 32 or a type 8 with an unsplit owner takes its
     * previous sibling directly. Otherwise level 0 asks the container and negative levels give
     * null. Positive levels take the previous sibling only when the tag has a previous tag in the
     * same group.
     */
    static Part nearestTarget(Part start) {
        if(start.isBlank())
            return null;
        else
        if(start.getPartType() == 32 && !start.isContinued() ||
           start.getPartType() == 8 && !start.getOwnerLayout().isSplit())
            return start.getPreviousSibling();
        int level = classifyLevel(start);
        if(level == 0)
            return ((Box)start).getContainer().findTargetOf(start);
        if(level < 0)
            return null;
        LayoutBox2 tag = start.getPartType() == 32 ? (LayoutBox2)start.getOwnerLayout() : findOwnerTag((LayoutContext2)start.getOwnerLayout().getOwner());
        return previousSiblingTag(tag) == null ? null : start.getPreviousSibling();
    }

    /**
     * Climbs through types 16 and 64, remembering the topmost 8 or 32. Null if the starting part
     * is neither.
     */
    static Box asTargetNode(Part part) {
        Part target = null;
        for(boolean searching = true; searching;)
            switch(part.getPartType()) {
            case 8:
            case 32:
                searching = true;
                target = part;
                part = part.getParent();
                break;
            case 16:
            case 64:
                part = part.getParent();
                break;
            default:
                searching = false;
                break;
            }

        return (Box)target;
    }

    /**
     * Descends through each first context's head until layout type 32; every head before that must
     * be a LayoutContext2.
     */
    static LayoutBox2 findOwnerTag(LayoutContext2 context) {
        Attributes node = context;
        while(node != null) {
            node = ((LayoutContext2)node).getFirstBlock().getFirstContext().getHead();
            if(node.getLayoutType() == 32)
                return (LayoutBox2)node;
        }
        return null;
    }

    static Part firstPartOf(Group group) {
        Group current;
        for(current = group; null != current && null == current.getFirstChild(); current = current.getNextGroup());
        return null == current ? null : current.getFirstChild();
    }

    /** A part that takes no space: a hidden group (a collapsed line box, BoxNode.isCollapsed). */
    static boolean isCollapsed(Part part) {
        return part instanceof Group && ((Group) part).isHidden();
    }

    /**
     * The part before this one in its parent area (a line is placed below it); the parts of another
     * frame or of the text flow round a frame (a frame's lines are placed by its floater, Box.getAttrs)
     * are passed over.
     */
    static Part previousPart(Part part) {
        FloaterBase floater = part instanceof Box ? ((Box) part).getAttrs() : null;
        Part previous = part.getPreviousSibling();
        while (previous instanceof Box && ((Box) previous).getAttrs() != floater) {
            previous = previous.getPreviousSibling();
        }
        return previous;
    }

    /** A part placed directly on a page (no column or frame between) starts at the page's top. */
    static boolean startsPage(Part part) {
        return part.getParent() instanceof LayoutNode;
    }

    /** A part with no content (a group without children). */
    static boolean isBlank(Part part) {
        return part.isBlank();
    }

    /** The content-relative offset of a line box is its top in its parent (ImageBox adds the parent's point). */
    static int offsetOf(BoxNode node) throws Exception {
        return node.getTop();
    }

    /** A row box of a floating table (its table classifies as a float, impact type 3 or 4). */
    static boolean isFloaterHost(FlowBox box) {
        return classifyKind(box.getBlock().getOwnerContext()) >= 3;
    }

    /**
     * TextNormalizer hands the kept tab run of a table-of-contents entry and the entry's
     * level here after trimming it to the tab; no per-level property of a run is known, so the
     * run is left as it is.
     */
    static void updateLevel(NoteRef node, int level) {
    }

    /** A line of a framed paragraph outside any frame: it is placed as a float, at its floater's position. */
    static boolean isFloatAnchor(BoxNode node) {
        return node.isFloating() && node.findAncestorWithFlag(16) == null;
    }

    static boolean hasPositiveLevel(Part part) {
        return classifyLevel(part) >= 1;
    }

    /** The node itself when it has the type, else its nearest ancestor of the type (null if none). */
    static ContainerNode getAncestorOrSelf(ContainerNode node, int type) {
        if (node == null || node.getNodeType() == type) {
            return node;
        }
        return node.getAncestorByType(type);
    }

    /** Text of a run: a text run (21) or a special character (26). */
    static boolean isTextLike(ContainerNode node) {
        return node.getNodeType() == 21 || node.getNodeType() == 26;
    }

    /** A group shape (19): its content moves as one. */

    static boolean isGroupedNode(ContainerNode node) {
        return node.getNodeType() == 19;
    }

    /** A drawing object that floats (anchored rather than inline). */
    static boolean isAnchoredNode(ContainerNode node) {
        return node instanceof Node2 && ((Node2) node).isAnchored();
    }

    /** The last paragraph of its story: the mark every story ends with. */
    static boolean isTrailingNode(ContainerNode node) {
        return node.getNodeType() == 8 && node.isLast() && node.getParentNode() != null
                && node.getParentNode().getNodeKindOrdinal() == 2;
    }

    static boolean isLevelSet(Part part) {
        return classifyLevel(part) != 0;
    }

    /**
     * Returns 1 to 4. Outside a frame: 1 when floating is disabled or suppressed, else 3. Inside:
     * 2 when disabled, else 4.
     */
    static int classifyKind(Object o) {
        FloatStyle style = FloatStyle.fromAnchor(o);
        ImageNode image = TypeCast.cast(o, ImageNode.class);
        boolean inFrame;
        if(image != null) {
            inFrame = image.isInFrame();
        } else {
            LayoutContext2 context = TypeCast.cast(o, LayoutContext2.class);
            inFrame = context != null && context.getFirstBlock().getFirstFlowBox().getParent().getPartType() == 16;
        }
        return !inFrame ? (!style.isEnabled() || isSuppressed((Element4)o) ? 1 : 3) : (!style.isEnabled() ? 2 : 4);
    }

    /**
     * The loop keeps overwriting, so the outermost owner of each layout type is the one tested.
     */
    private static boolean isSuppressed(Element4 element) {
        LayoutContext2 context = null;
        LayoutBox2 layoutBox = null;
        for(Attributes node = element.getAttributes(); node != null; node = node.getOwner())
            switch(node.getLayoutType()) {
            case 4:
                context = (LayoutContext2)node;
                break;
            case 32:
                layoutBox = (LayoutBox2)node;
                break;
            }

        boolean flag = false;
        if(layoutBox != null)
            flag = layoutBox.getFormat().getGroup().isSuppressed();
        if(context != null)
            flag = flag || context.getFormat().getGroup().isSuppressed();
        return flag;
    }

    static Part rootStartItem(LayoutBox2 tag) {
        LayoutBox2 prev = tag;
        for(LayoutBox2 current = tag; current != null; current = previousSiblingTag(current))
            prev = current;

        if(prev.getOwner().getLayoutType() == 16)
            return findContainer(prev).getFirstBlock().getStartNode();
        else
            return prev.getStartNode();
    }

    static Part rootEndItem(LayoutBox2 tag) {
        LayoutBox2 prev = tag;
        for(LayoutBox2 current = tag; current != null; current = nextSiblingTag(current))
            prev = current;

        if(prev.getOwner().getLayoutType() == 16)
            return findContainer(prev).getLastBlock().getEndNode();
        else
            return prev.getEndNode();
    }

    /**
     * Climbs out of type 16 owners first. Null when there is no next node or the tag's format
     * group differs by identity.
     */
    static LayoutBox2 nextSiblingTag(LayoutBox2 tag) {
        LayoutBox2 sibling = null;
        Attributes node = tag;
        if(node.getOwner().getLayoutType() == 16) {
            for(; node.getOwner().getLayoutType() == 16; node = node.getOwner().getOwner());
            node = node.getOwner();
        }
        if(node.getNext() == null)
            return null;
        if(node.getNext() instanceof LayoutBox2)
            sibling = (LayoutBox2)node.getNext();
        else
            sibling = findOwnerTag((LayoutContext2)node.getNext());
        return sibling.getFormat().getGroup() != tag.getFormat().getGroup() ? null : sibling;
    }

    static LayoutBox2 previousSiblingTag(LayoutBox2 tag) {
        LayoutBox2 sibling = null;
        Attributes node = tag;
        if(node.getOwner().getLayoutType() == 16) {
            for(; node.getOwner().getLayoutType() == 16; node = node.getOwner().getOwner());
            node = node.getOwner();
        }
        if(node.getPrevious() == null)
            return null;
        if(node.getPrevious() instanceof LayoutBox2)
            sibling = (LayoutBox2)node.getPrevious();
        else
            sibling = findOwnerTag((LayoutContext2)node.getPrevious());
        return sibling.getFormat().getGroup() != tag.getFormat().getGroup() ? null : sibling;
    }

    static LayoutContext2 findContainer(Attributes node) {
        for(Attributes current = node; current != null; current = current.getOwner())
            if(current.getLayoutType() == 4 && !(current.getOwner() instanceof LayoutContext))
                return (LayoutContext2)current;

        return null;
    }

    /**
     * Depth counts part type 16 parents, stepping up two levels each time. A suppressed owner
     * context gives -1 - depth. An unsuppressed top-level box with a suppressed owner tag gives 1.
     * A suppressed type 32 with no flag-16 ancestor gives 1. Everything else gives 0.
     */
    static int classifyLevel(Part part) {
        switch(part.getPartType()) {
        case 8:
            FlowBox box = (FlowBox)part;
            int depth = 0;
            for(Part current = box; current != null && current.getParent().getPartType() == 16; current = current.getParent().getParent())
                depth++;

            if(box.getBlock().getOwnerContext().getFormat().getGroup().isSuppressed())
                return -1 - depth;
            if(depth == 0 && findOwnerTag(box.getBlock().getOwnerContext()).getFormat().getGroup().isSuppressed())
                return 1;
            break;

        case 32:
            BoxNode node = (BoxNode)part;
            if(node.findAncestorWithFlag(16) == null && node.getTypeset().getFormat().getGroup().isSuppressed())
                return 1;
            break;
        }
        return 0;
    }

    /**
     * The empty loop finds the nearest previous BoxNode sibling with the same anchor and stops at
     * any non-BoxNode. The width is the smaller of the own wrap width and that sibling's trailing
     * extent.
     */
    static int computeSpan(BoxNode node) throws Exception {
        BoxNode previous;
        for(previous = node; (previous = TypeCast.cast(previous.getPreviousSibling(),
            BoxNode.class)) != null && node.getAnchor() != previous.getAnchor(););
        int width = node.getWrapWidth();
        if(previous != null && previous.getTrailingExtent() < width)
            width = previous.getTrailingExtent();
        return width;
    }

    /**
     * Type 64 parts and their subtrees are left unmarked; children are marked before the parent.
     */
    static void markDirty(Part part) {
        if(part.getPartType() == 64)
            return;
        Group group = TypeCast.cast(part, Group.class);
        if(group != null)
            for(Part child = group.getFirstChild(); child != null; child = child.getNextSibling())
                markDirty(child);

        part.setDirty(true);
    }

    /**
     * A plain line has no floater to wrap round: its page's exclusions (FloatPlacer) hold none, so
     * ChainLayout wraps it at its full width.
     */
    static boolean isPlain(BoxNode line) {
        ExclusionList exclusions = ((LayoutNode) line.getAncestor(1)).getLineCache(false);
        return exclusions == null || exclusions.getItems().size() == 0;
    }
}
