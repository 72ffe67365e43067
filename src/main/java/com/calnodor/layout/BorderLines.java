/*
 * A layout view over a FrameBox that the renderer visits as one element holding a LineView for
 * each line, from the frame's first part up to its end part. It also keeps a display colour
 * together with a brightened copy of it. computeBorderRects gives the extent rectangles of the
 * owning frame node's content. When the content has no start box, that is a single rectangle as
 * wide as the content and as tall as its parent. Otherwise it is one rectangle per line, from the
 * start box's line to the end box's line.
 */
package com.calnodor.layout;

import app.stream.Bounds;
import app.stream.Codes;
import app.stream.Color;
import app.stream.ColorAdjuster;
import app.stream.PackedPoint;
import app.stream.Rect;
import app.stream.RectList;

class BorderLines extends LayoutView {

	/**
	 * Shared by every instance as the starting colour; the constructor passes it through setColor,
	 * which also derives scaledColor from it.
	 */
	private static Color defaultColor = new Color(0xFF, 0xFF, 0, 0);

	private Color color;
	/**
	 * Derived from color inside setColor and never set on its own, so it always matches the last
	 * colour passed in.
	 */
	private Color scaledColor;

	BorderLines(FrameBox frameBox) {
		super(frameBox);
		// Goes through setColor rather than assigning the field, so that scaledColor is filled in
		// too.
		setColor(defaultColor);
	}

	@Override
	void accept(Renderer visitor) throws Exception {
		// visitElement opens the element before any line and endElement closes it after the last
		// one, so every LineView is nested inside the element's group.
		visitor.visitElement(this);

		FrameBox frameBox = (FrameBox)element;
		// The walk stops at a null part or at the end part; the end part itself is not visited.
		for (Part item = frameBox.getFirstPart(); item != null && item != frameBox.getEndPart();) {
			LineView line = new LineView (item);
			line.accept(visitor);
			// The next part comes from the LineView rather than from a sibling link, so one line
			// may consume several parts.
			item = line.nextNode;
		}

		visitor.endElement(this);
	}

	@Override
	Rect getBounds() throws Exception {
		Codes.toPoints(FrameBox.MARGIN);
		return new Rect(0, 0, getWidth(), getHeight());
	}

	Color getScaledColor() {
		return scaledColor;
	}

	Color getColor() {
		return color;
	}

	void setColor(Color value) {
		color = value;
		ColorAdjuster mod = new ColorAdjuster(color);
        // Brightness is doubled and capped at 0.92: 0.3 becomes 0.6, while 0.5 would become 1.0
        // and is cut back to 0.92.
        mod.setBrightness(mod.getBrightness() * 2);
		if (mod.getBrightness() > 0.92f) {
			mod.setBrightness(0.92f);
		}
		scaledColor = mod.toColor();
	}

	//extent rectangles
	RectList computeBorderRects() throws Exception {
		RectList res = new RectList();

		BoxRange cell = ((FrameNode)element.getOwner()).getContent();

		LayoutBox startBox = cell.getStartBox();
		// With no start box a single rectangle is returned: x comes from the cell's packed rect, y
		// and height from the parent's rect, and the width is the cell's own.
		if (startBox == null) {
			long rc = cell.getRect();
			res.ensureCapacity(1);
			res.add(Codes.toRect(new Bounds(PackedPoint.getX(rc), PackedPoint.getY(cell.getParent().getRect()), cell.getWidth(), cell.getParent().getHeight())));
			return res;
		}
		else {
			// A start box in a different flow is swapped for the first box of the cell flow's
			// first line, so the walk below starts inside the cell's own flow.
			// The flow is the paragraph block (LayoutBox2) a box's line belongs to.
			if (startBox.getLine().getTypeset() != cell.getFlow())
				startBox = cell.getFlow().getFirstBox().getFirstBox();
		}
		LayoutBox endBox = cell.getEndBox();
		// Walks line boxes from the start box's line onward. A line whose last box has either
		// excluded type adds no rectangle, but it still ends the walk if it holds the end box.
		for (BoxNode item = startBox.getLine(); item != null; item = item.getNext())	{
			if (item.getLastBox().getType() != 21586 && item.getLastBox().getType() != 21595) {
				// Only the first and last lines are trimmed, the first to start at startBox and
				// the last to end at endBox; lines in between span from their first box to their
				// last.
				LayoutBox itemStart = item == startBox.getParent() ? startBox : item.getFirstBox();
				LayoutBox itemEnd = item == endBox.getParent() ? endBox : item.getLastBox() ;
				// Width runs from the start box's left edge to the end box's right edge, while y
				// and height come from the line that holds itemStart.
				res.add(Codes.toRect(new Bounds(itemStart.getX(), itemStart.getParent().getY(), itemEnd.getRight() - itemStart.getLeft(), itemStart.getParent().getHeight())));
			}
			// The walk stops after the line containing endBox; if that line is never reached, it
			// runs on to the last line.
			if (item == endBox.getParent())
				break;
		}

		return res;
	}
}
