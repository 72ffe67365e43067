/*
 * Lays out a text run with a SymbolEffect as a symbol beside groups of child boxes: children whose
 * effect has type 25 go to leftPart, type 24 to rightPart, and all others to tailPart. The
 * constructor fixes the box order using isCentered. Then layout measures tailPart, builds the
 * symbol in centerPart, shrinks the left and right parts, and sets the group baseline before the
 * base class lays everything out.
 */
package com.calnodor.layout;

import java.util.ArrayList;

class CompositeEffect extends LayoutBox3 {
	private LayoutGroup2 layout;
	private LayoutBox3 leftPart;
	private LayoutBox3 rightPart;
	private LayoutBox3 centerPart;
	private LayoutBox3 tailPart;
	private boolean centered;
	private SymbolEffect style;

	CompositeEffect(TextRun c) {
		super(c);
		this.style = (SymbolEffect)c.getEffect();
		this.centered = c.isCenteredStyle();
		this.layout = new LayoutGroup2(c);
		leftPart = new LayoutBox3(c);
		rightPart = new LayoutBox3(c);
		centerPart = new LayoutBox3(c);
		tailPart = new LayoutBox3(c);
		if (isCentered()) {
			layoutLeftFirst();
		} else {
			layoutCenteredFirst();
		}
	}

	@Override
	void addChild(LayoutBox3 t) {
		// The internal structure is built with super.addChild, so this switch does not reroute it.
		switch (t.getHolder().getEffect().getType()) {
			case 24:
				rightPart.addChild(t);
				return;
			case 25:
				leftPart.addChild(t);
				return;
		}
		tailPart.addChild(t);
	}

	@Override
	void layout() throws Exception  {
		tailPart.measure();
		ParagraphProperties cursor = getStyle().deepClone();
		// An enabled style sizes the symbol from tailPart's measured width, which is why tailPart
		// is measured first. Otherwise the size is doubled unless the run is centered.
		if (style.isEnabled()) {
			cursor.setFontSize(getMetrics().toFontSize(tailPart.bounds.getWidth()));
		} else {
			cursor.setFontSize(centered ? cursor.getFontSize() : cursor.getFontSize() * 2);
		}
		centerPart.addChild(new TextLayout(getHolder().getDocument(),Character.toString(style.getSymbol()),cursor));
		centerPart.measure();
		// The centre sits at half the symbol's height, so layouts can align on its middle.
		centerPart.setBaseline(centerPart.bounds.getHeight() / 2.0f);
		shrinkParts();
		if (isCentered()) {
			layoutCentered();
		} else {
			layoutStandard();
		}
		super.layout();
	}
	
	private void layoutCenteredFirst() {
		layout.addChild(leftPart);
		layout.addChild(centerPart);
		layout.addChild(rightPart);
		super.addChild(layout);
		super.addChild(tailPart);
	}

	private void layoutLeftFirst() {
		layout.addChild(leftPart);
		layout.addChild(rightPart);
		super.addChild(centerPart);
		super.addChild(layout);
		super.addChild(tailPart);
	}
	
	private void layoutStandard() throws Exception {
		layout.measure();
		// Example: a leftPart 10 high and a symbol baseline of 12 give a baseline of 22.
		layout.setBaseline(leftPart.bounds.getHeight() + centerPart.getBaseline());
	}
	
	private void layoutCentered() throws Exception {
		// Example: a leftPart width of 8 and baseline of 6, with a rightPart baseline of 4, give a
		// width of 6. A symbol 10 wide then adds padding of 4, and the baseline becomes 6 + 5 =
		// 11.
		float width =  leftPart.bounds.getWidth() - leftPart.getBaseline()
			 + rightPart.getBaseline();
		float extra = centerPart.bounds.getWidth() - width;
		if (extra > 0) {
			layout.addPadding(extra);
		}
		// getChildren must return an ArrayList here, or the cast throws ClassCastException.
		ArrayList<LayoutBox3> items = (ArrayList<LayoutBox3>) layout.getChildren();
		for (LayoutBox3 item : items) {
			item.setAlignment(2);
		}
		layout.measure();
		layout.setBaseline(leftPart.getBaseline() + centerPart.bounds.getWidth()/2);
	}
	
	private void shrinkParts() throws Exception {
		ArrayList<LayoutBox3> parts;
		parts = (ArrayList<LayoutBox3>) leftPart.getChildren();
		for (LayoutBox3 child : parts) {
			// Each child is measured before it is scaled. The parts are measured again afterwards
			// so their bounds reflect the 0.75 factor: a child 20 wide counts as 15.
			child.measure();
			child.scale(0.75f,0.75f);
		}
		parts = (ArrayList<LayoutBox3>) rightPart.getChildren();
		for (LayoutBox3 child : parts) {
			child.measure();
			child.scale(0.75f,0.75f);
		}
		leftPart.measure();
		rightPart.measure();
	}
	
	private boolean isCentered() {
		switch (style.getOffset()) {
            case 0:
                return true;
            default:
                return centered;
		}
	}
}
