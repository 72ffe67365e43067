/*
 * Lays out a chain of line boxes from a root box and returns the last box placed up to and
 * including the first one past a height limit, or null when a box fails to lay out.
 * initLayoutContext must run first: it sets the root, limit and floating mode that placeItem
 * reads. placeItem hands each box to a FloatPlacer or a LineWrapper, each made once and then
 * reused.
 */
package com.calnodor.layout;

class ChainLayout {

    private int limit;
    private BoxNode root;
    private boolean floating;
    private LineWrapper blockPlacer;
    private FloatPlacer floatPlacer;

    BoxNode layoutChain(BoxNode b, int limit) throws Exception {
        initLayoutContext(b, limit);

        // skip counts from the first box whose descent plus flagsField passes the limit, and t
        // stops moving there. E.g. A fits, so t is A; B overflows, so t is B and skip is 1; C
        // makes 2, D makes 3 and ends the loop, and B is returned.
        int skip = 0;
        BoxNode t = null;
        BoxNode placed;

        for (BoxNode i = this.root; (i != null) && (skip <= 2); i = placed.getNext()) 
		{
            // With a column layout, the chain stops at a later box that sits on the tree's current
            // page.
            if ((i != this.root) && (this.root.getSection().getColumnLayout() != null) &&
                    (i.getPage() == this.root.getTree().getCurrentPage())) {
                break;
            }

            i.setLayoutParent(this.root.getParent());
			placed = placeItem(i);

            if (!i.isLayoutSuccessful()) {
                return null;
            }

            if (skip <= 0) {
                t = placed;
            }

            if ((skip > 0) || ((placed.getDescent() + placed.getFlagsField()) > this.limit)) {
                skip++;
            }

            if (NodeKinds.isParagraphMark(placed.getLastChild().getType())){
                break;
            }
        }

        return t;
    }

    private void initLayoutContext(BoxNode b, int height) {
        this.root = b;
        this.limit = height;
        if (b.getFlow().isBody()) {
            // Only body and frame flows set floating; any other flow keeps the value from the
            // previous call.
            this.floating = (b.getParent().getKind() == 16) || !NodeUtil.isPlain(b);
        } else if (b.getFlow().isFrame()) {
			this.floating = (b.getParent().getKind() == 16);
		}
    }

    private BoxNode placeItem(BoxNode b) throws Exception {
        // A laid-out floating group is laid out again as a whole when any box from b up to its
        // last box is not laid out.
        if (b.isLaidOut() && this.floating) {
            BoxNode f = b.getLastInGroup();

            for (BoxNode q = b; q != null; q = q.getNext()) {
                if (!(q.isLaidOut())) {
                    b.setLaidOut(false);
                    break;
                }

                if (q == f) {
                    break;
                }
            }
        }

        if (!b.isLaidOut()) 
		{
            // Integer.MIN_VALUE marks an unknown extent, so such a box counts as changed unless
            // its new sum is also Integer.MIN_VALUE; a change invalidates the valid Part that
            // holds the group's last box.
            int barHeight = (b.getDescent() == (Integer.MIN_VALUE)) || (b.getHeight() == (Integer.MIN_VALUE))
					? Integer.MIN_VALUE
					: b.getDescent() + b.getHeight();

            if (this.floating) {
                if (null == this.floatPlacer) {
                    this.floatPlacer = new FloatPlacer();
                }

                this.floatPlacer.place(b);
            } else {
                if (null == this.blockPlacer) {
                    this.blockPlacer = new LineWrapper();
                }

                this.blockPlacer.start(b, 0x80000000);
            }

            if (!b.isLayoutSuccessful()) {
                return null;
            }

            if ((b.getDescent() + b.getHeight()) != barHeight) {
                b = b.getLastInGroup();

                Part box = b.getTree().findPart(b);

                if ((null != box) && box.isValid()) {
                    box.invalidate(3);
                }
            }
        }
       
	   // FloatPlacer lays out the whole group, so the caller goes on after the group's last box.
	   return (this.floating) ? b.getLastInGroup() : b;
    }
}
