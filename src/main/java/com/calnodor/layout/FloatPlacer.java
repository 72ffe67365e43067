/*
 * Lays out a floating line box around exclusions. place first runs the LineWrapper on the box
 * once, then asks computeFit for the free segments of a band at the box's y that is one order
 * (delta) high. When that band is not a single full-width segment, it retries band after band
 * lower down until placeSegments fits the boxes within the limit of the fit. The owner, the
 * exclusions and the LineWrapper are shared between place and its helpers for one call.
 */
package com.calnodor.layout;

import app.stream.PackedInts;
import app.stream.IntRect;

class FloatPlacer {

    private BoxNode owner;
    private LineWrapper lineWrapper;
    private ExclusionList exclusions;

    FloatPlacer() {
        lineWrapper = new LineWrapper();
    }

    void place(BoxNode b) throws Exception 
	{
        this.owner = b;
        // A table cell takes its exclusions from its frame, any other box from the line cache of
        // its first ancestor. A null or empty list gives the line its whole band.
        this.exclusions = this.owner.isInTableCell() ? ((LayoutFrame) this.owner.getParent()).ensureExclusions(false) : ((LayoutNode) this.owner.getAncestor(1)).getLineCache(false);

        this.lineWrapper.start(this.owner, (Integer.MIN_VALUE));

        if (!this.owner.isLayoutSuccessful()) {
            return;
        }

        this.owner.setStartY(this.owner.getDescent());

        if (ExclusionList.isExempt(b)) {
            return;
        }

        // translate packs the parent's x and y offset, read with PackedInts.first and second;
        // inside a table cell it is 0.
        long translate = this.owner.isInTableCell() ? 0L : this.owner.getParent().getPoint();
        IntRect bounds = computeBounds(translate);

        if (bounds.getWidth() <= 0) {
            return;
        }

        int ypos = this.owner.getDescent();
        // delta is at least 1, which keeps the division that moves ypos down defined.
        int delta = Math.max(1, this.owner.getOrder());
        int spaceBefore = this.owner.getMetrics().getTopSpace();
        int spaceAfter = this.owner.getMetrics().getBottomSpace();
        // The first probe passes delta - 1 as the previous limit.
        WrapResult r = computeFit(ypos, delta,
                delta - 1, translate, spaceBefore, spaceAfter, bounds);

        if (!isSplit(r, bounds.getWidth())) {
            return;
        }
        boolean okay;

        // move the line down until its segments fit beside the exclusions
        do {
            // Under these conditions the retry starts at the next y that the previous fit
            // reported, not at ypos.
            if (!this.owner.isFirstInArea() && (this.owner.getAnchor() != null) && (this.owner.getOwnerLayout().getLastChild().getType() == 21513)) {
                ypos = r.getNextY();
            }

            int prevLimit = 0;

            // The same band is tried again with the limit reached so far, until a placement fits
            // or the limit reaches delta. A progress of -1 means no box moved.
            do {
                r = computeFit(ypos, delta, prevLimit, translate, spaceBefore, spaceAfter, bounds);
                boolean isLast = (r.getSegments().size() > 1) || r.isClipped();
                int progress = placeSegments(r, this.owner, isLast);
                okay = (0 <= progress) && (progress <= r.getLimit());

                if (!okay && (r.getSegments().size() > 0)) {
                    this.owner.setStartY(ypos);
                }

                prevLimit = r.getLimit();
            } while ((prevLimit < delta) && !okay);

            // With several segments, ypos moves down by whole multiples of delta. E.g. ypos 100,
            // next y 130 and delta 20 give 30 / 20 = 1, plus 1 for the remainder, so ypos becomes
            // 140.
            if (r.getSegments().size() > 1) {
                int rangeDelta = r.getNextY() - ypos;
                int segments = rangeDelta / delta;
                boolean onlyWhole = (rangeDelta % delta) == 0;
                if (!onlyWhole) {
                    segments++;
                }
                ypos += (delta * segments);
            } else {
                ypos = r.getNextY();
            }
        } while (!okay && (ypos < 1073741823));
    }

    private IntRect computeBounds(long translate) throws Exception {
        int x = PackedInts.first(translate) + this.owner.getParent().getContentLeft();
        int y = PackedInts.second(translate) + this.owner.getParent().getContentTop();
        int w = Math.max(0, this.owner.getParent().getContentWidth());
        return new IntRect(x, y, w, 1073741823);
    }

    private static boolean isSplit(WrapResult r, int w) {
        return (r.getSegments().size() != 1) || (r.getSegments().get(0).getWidth() != w);
    }

    /**
     * Pairs the segments with successive boxes starting at b, then runs the LineWrapper on each
     * box at its segment's x and width. Returns -1 when b was not advanced, otherwise the largest
     * order among the boxes placed.
     */
    private int placeSegments(WrapResult r, BoxNode b, boolean isLast) throws Exception {
        BoxNode t = b;
        boolean found = false;

        for (int i = 0; (t != null) && (i < r.getSegments().size()); i++) {
            IntRect bounds = r.getSegments().get(i);
            boolean seg = (b == t) && !found;
            int newPos = seg ? segmentStart(t, bounds.getX()) : bounds.getX();
            boolean expand = newPos < bounds.getRight();

            if (expand) 
			{
				int avW = clampWidth(b, bounds.getRight()) - newPos;

                // A segment that is too narrow after the indents is skipped, and so is one in a
                // strict fit whose width the leading item cannot fit; the same box then tries the
                // next segment.
                if (avW <= 0) 
				{
                    continue;
                }

                if (r.isStrict() && overflowsSegment(t, bounds, newPos)) 
				{
                    continue;
                }
                    
				t.setWrapping(true);
                t.setAscent(newPos);
                t.setLeftMargin(avW);
                found = true;

                int min = seg ? bounds.getX() : 0;

                t.setDescent(bounds.getY());
                this.lineWrapper.start(t, min);
                t.setWrapping(false);

                // When the last segment would split a word that the next leaf continues, t is
                // marked not laid out and kept for the next segment, where it starts at the plain
                // segment x.
                if (isLast && continuesWord((t.getLastLeaf()))) {
                    t.setLaidOut(false);
                    continue;
                }

                boolean vTab = NodeKinds.isBreakType(t.getLastLeaf().isTopLevelFlow());
                t = t.getNext();

                if (vTab) {
                    break;
                }
            }
        }

        if (b == t) {
            return -1;
        }

        int min = 0;

        for (BoxNode p = b; p != t; p = p.getNext()) {
            min = Math.max(min, p.getOrder());
        }

        return min;
    }

    private static boolean overflowsSegment(BoxNode b, IntRect rect, int newPos) throws Exception {
        LayoutNode c = b.getLeadingNode();
        boolean reduce = ((c.getType() == 9217) ||
                (c.getType() == 25604)) && (c.getAdvance(0) > (rect.getRight() - newPos));
        return reduce;
    }

    /**
     * The right limit is the parent's content right less the end indent, or less the start indent
     * when reversed, tightened to the segment's right when that differs. E.g. outer 1000, indent
     * 100 and inner 700 give 700.
     */
    private static int clampWidth(BoxNode b, int inner) throws Exception {
        int outer = b.getParent().getContentRight();
        int outerSpace = b.isReversed() ? (outer - b.getTypeset().getStartIndent()) : (outer - b.getTypeset().getEndIndent());
        boolean smaller = (inner != outer);
        return smaller ? Math.min(outerSpace, inner) : outerSpace;
    }

    private static int segmentStart(BoxNode b, int x) throws Exception {
        if (b.isContinuation()) {
            return b.getAscent();
        } else {
            int minOffset = LayoutUtils.computeRelativeOffset(b);
            boolean orgXGreater = x > b.getParent().getContentLeft();
            return orgXGreater ? Math.max(x + startIndent(b), minOffset) : minOffset;
        }
    }
	

    /**
     * Left to right, the start indent counts with logical indents and a grouped style, or without
     * logical indents when the first-line indent is negative; a non-negative first-line indent is
     * then added. E.g. not logical, left 200: shift -50 gives 200 and shift 30 gives 30. Right to
     * left, only logical and grouped gives left plus the size of a negative shift.
     */
    private static int startIndent(BoxNode b) throws Exception
	{
        int left = b.getTypeset().getStartIndent(b);
        int shift = b.getTypeset().getFirstLineIndent(b);
        int neg = -shift;
        boolean pos = shift >= 0;
        boolean notPos = pos == false;
        boolean left2right = b.getSettings().usesLogicalIndent();
        boolean absolute = b.getTypeset().getStyle().isGrouped();
        int dSum;
		
		boolean isLTR = b.isLeftToRight();
        if (isLTR)
        {
			if (left2right)
            {
				dSum = absolute ? left : 0;
            }
            else
            {
				dSum = notPos ? left : 0;
            }
			
			dSum = pos ? (dSum + shift) : dSum;
        }
        else
        {
			if (left2right && absolute)
            {
				dSum = left;
				dSum = notPos ? (dSum + neg) : dSum;
            }
			else
			{
				dSum = 0;
			}
        }
		
        return dSum;
    }
	
    /**
     * False for a leaf that is not text, a fixed leaf, one ending in a hyphen, en dash or em dash,
     * or one of the excluded type; otherwise true when the next leaf found from the following node
     * is text.
     */
    private static boolean continuesWord(LayoutBox c) throws Exception 
	{
        if (!(NodeKinds.isText(c.isTopLevelFlow()))) 
		{
            return false;
        } 
		else if (c.isFixed()) 
		{
            return false;
        }

		char endChar = c.getText().charAt(c.getText().length() - 1);

        switch (endChar) 
		{

            case '\u2013':
            case '-':
            case '\u2014':

                return false;
		}

        if (c.isTopLevelFlow() == 9752) 
		{
			return false;
		}

        LayoutBox nextLeaf = NodeCursor.findNode(c.getFollowingNode(), null, null, true, false);

        return NodeKinds.isText(nextLeaf.isTopLevelFlow());
    }

    /**
     * The band starts at ypos, is delta high and uses the parent's local x. E.g. translate (50,
     * 80) and content left 10 give a constraint x of 60 and a local x of 10. With exclusions it
     * becomes 60, y becomes ypos + 80, it is trimmed by the space before and after, fitted by
     * placeAround and shifted back.
     */
    private WrapResult computeFit(int ypos, int delta, int prevLimit,
                 long translate, int spaceBefore, int spaceAfter, IntRect constraint) throws Exception {
        IntRect bounds = new IntRect(constraint.getX() - PackedInts.first(translate), ypos,
                constraint.getWidth(), delta);

        if ((null != this.exclusions) && this.exclusions.getItems().size() != 0) 
		{
            if (this.exclusions.coversAll()) 
			{
                return new WrapResult(bounds, delta);
            }
            
			if (!PackedInts.isZero(translate)) 
			{
                bounds = new IntRect(bounds.getX() + PackedInts.first(translate), (bounds.getY() + PackedInts.second(translate)), bounds.getWidth(), bounds.getHeight());
            }

            int adjHeight = Math.max(bounds.getHeight() - spaceBefore - spaceAfter, 0);
            IntRect adjBounds = new IntRect(bounds.getX(), bounds.getY() + spaceBefore,
                    bounds.getWidth(), adjHeight);
            WrapResult r = this.exclusions.placeAround(bounds, adjBounds, prevLimit);

            if (!PackedInts.isZero(translate)) {
                r.translate(-PackedInts.first(translate), -PackedInts.second(translate));
            }

            return r;
        } else {
            return new WrapResult(bounds, delta);
        }
    }
}
