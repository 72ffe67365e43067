package com.calnodor.layout;

import app.stream.CharClass;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds an {@link LayoutBox3} tree from the lines of an
 * {@link TextRun}.
 */
class TextRunParser extends Visitor {
	private DocumentBase styleState;
	private LayoutBox3 current;

	/**
	 * Creates a tree for the lines of the given holder.
	 */
	LayoutBox3 buildNode(TextRun lines)
			throws Exception {
		styleState = lines.getDocument();
		current = EffectNodes.create(lines, null);
		stack.push(current);
		current.setFontSize(getFontSize(lines));
		lines.accept(this);
		current.finish();
		current.setAnchor(.5f, .5f);
		if (current.bounds.isEmpty())
			current.bounds = new app.stream.Rect(0, 0, current.getFontInfo().getSize(), current.getFontInfo().getSize());
		return current;
	}

	private float getFontSize(TextRun lines) {
		ParagraphMarker sy = (ParagraphMarker) lines.getAncestor(2);
		// NaN marks that there is no section ancestor; otherwise the size is doubled.
		return sy == null ? Float.NaN : sy.getTextStyle().getFontSize() * 2f;
	}

	@Override
	public int visitTextRunStart(TextRun layouts) {
		current = EffectNodes.create(layouts, current);
		stack.push(current);
		return 0;
	}

	@Override
	public int visitTextRunEnd(TextRun layouts) {
		stack.pop();
		// The root pushed in buildNode stays at the bottom of the stack, so peek after a balanced
		// end returns the parent.
		current = (LayoutBox3) stack.peek();
		return 0;
	}

	private app.stream.ObjectStack stack = new app.stream.ObjectStack();

	/** Depth of the field codes being read; their text is not part of the formula. */
	private int fieldDepth;

	private void beginField() {
		fieldDepth++;
	}

	private void endField() {
		if (fieldDepth > 0)
			fieldDepth--;
	}

	private boolean isSuppressed() {
		return fieldDepth > 0;
	}

	@Override
	public int visitNoteRef(NoteRef lns) throws Exception {
		if (!isSuppressed()) {
			if (app.stream.Strings.matches(lns.getText(),
					NodeConstants.MARKER_PREFIX))
				if (lns.isInline()
						&& current.getPrevious() != null)
					current.getPrevious().addMarker(new MarkerLabel(
							styleState));
				else
					current.addMarker(new MarkerLabel(styleState));
			else
				for (Iterator itr = splitText(lns.getText(),
						lns.getRunFormat()).iterator(); itr.hasNext();)
					current.addLabel((TextLayout) itr.next());
		}
		return 0;
	}

	/**
	 * Splits the given text into {@link TextLabel}s for runs of space and
	 * non-space characters, with a separate label for each '&'.
	 */
	private ArrayList splitText(String text,
			ParagraphProperties pos) {
		ArrayList list = new ArrayList();
		StringBuilder name = new StringBuilder(), gap = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// An ampersand ends both pending runs and always becomes its own label, even when it
			// sits inside a word.
			if (ch == '&') {
				/* Flush both buffers and add the '&' on its own */
				name = flushBuffer(pos, false, name, list);
				gap = flushBuffer(pos, true, gap, list);
				app.stream.Lists
						.add(list, new TextLayout(styleState, "&",
								pos));
			} else if (CharClass.isSpace(ch)) {
				/* Append space characters */
				name = flushBuffer(pos, false, name, list);
				gap.append(ch);
			} else {
				/* Append word characters */
				gap = flushBuffer(pos, true, gap, list);
				name.append(ch);
			}
		}
		// The remaining buffers are flushed at the end, so trailing text is kept; empty text gives
		// an empty list.
		flushBuffer(pos, false, name, list);
		flushBuffer(pos, true, gap, list);
		return list;
	}

	private StringBuilder flushBuffer(ParagraphProperties pos,
			boolean isSpace, StringBuilder buf, ArrayList list) {
		if (buf.length() > 0) {
			TextLayout label = new TextLayout(
					styleState, buf.toString(), pos);
			label.setSpace(isSpace);
			app.stream.Lists.add(list, label);
		}
		// A fresh buffer is always returned, so callers must use the result in place of the buffer
		// they passed in.
		return new StringBuilder();
	}

	@Override
	public int visitFieldBegin(FieldBegin fld) {
		beginField();
		return 0;
	}

	@Override
	public int visitFieldResult(FieldResult f) {
		endField();
		return 0;
	}

	@Override
	public int visitLineElement(LineElement p) {
		// A field mark closes the field unless it keeps the field open; a field result always
		// closes it.
		if (!p.isHighlighted())
			endField();
		return 0;
	}
}
