/*
 * Backs a form-field element with the FormField held by a SymbolSpan node and delegates its text,
 * flags, options and caption to that field. computeLongValue derives a packed size that depends on
 * the field kind. getMarginBox reuses that size as the width for kind 0 fields, and
 * getAlignedFloat reuses it for kind 0 text containing a carriage return.
 */
package com.calnodor.layout;

import app.stream.Codes;
import stream.FloatSizes;
import stream.Lists;
import app.stream.Rect;
import stream.SizeCodec;
import java.util.ArrayList;

class FormFieldValue extends FormFieldBase {

	FormFieldValue(Part node) {
		super(node);
	}

	@Override
	long computeLongValue() throws Exception {
		// Kinds 0 and 2 measure the field's run on its line, kind 1 gives a square from the font
		// size, and any other kind throws.
		switch (getFieldKind()) {
			case 0:
			case 2:
				SymbolSpan wrapper = (SymbolSpan) node;
				BoxNode block = (BoxNode) wrapper.getParent();
				FieldNode2 holder = wrapper.findLinked();
				final int offset = computeOffset(holder, block);
				// A field whose text spans lines (kind 0 with a carriage return) takes the block's
				// right margin as inset; other fields take its trailing space.
				final int inset = hasLineBreak() ? block.getRightMargin() : block.getTrailingSpace();
				return Codes.convertSize(SizeCodec.pack(offset, inset));
			case 1: {
				// The font size (16.16 half-points) in layout units (twips).
				int extent = (int) Math.round(Codes.fixedToDouble(((LayoutBox)node).getLayoutContext().getSize()) * 10);
				return Codes.convertSize(SizeCodec.pack(extent, extent));
			}
			default:
				throw new IllegalStateException("Unknown form field type.");
		}
	}

	@Override
	int getFieldKind() throws Exception {
		return getFormField().getKindIndex();
	}

	@Override
	boolean isEnabled() {
		return getFormField().isEnabled();
	}

	@Override
	String getStringValue() throws Exception {
		return getFormField().getText2();
	}

	@Override
	String getHelpText() {
		return "";
	}

	@Override
	int getFlagsValue() {
		return getFormField().getFlags();
	}

	@Override
	int getLayoutFlags() {
		return getFormField().getLayoutFlags();
	}

	@Override
	ArrayList getOptions() {
		ArrayList ret = new ArrayList<>();
		// Builds a new list on each call, copying the drop-down items in order.
		for (int i = 0; i < getFormField().getDropDownItems().size(); ++i) {
			Lists.add(ret, getFormField().getDropDownItems().get(i));
		}
		return ret;
	}

	@Override
	String getCaption() {
		return getFormField().getName();
	}

	@Override
	Rect getMarginBox() throws Exception {
		return getFieldKind() == 0
					? new Rect(super.getMarginBox().getLeft(), super.getMarginBox().getTop(), FloatSizes.widthOf(computeLongValue()), super.getMarginBox().getHeight())
					: super.getMarginBox();
	}

	@Override
	float getAlignedFloat() throws Exception {
		// Multi-line text aligns at the computed height minus the font ascent; other fields use
		// the parent's baseline.
		return hasLineBreak() ? FloatSizes.heightOf(computeLongValue()) - getFontInfo().getAscent() : super.getAlignedFloat();
	}

	/**
	 * Walks on from the field's begin mark (getFollowing is the next box of the line) to the last
	 * box before its end mark (startField holds the end), or the line's last box; the result is
	 * that box's end position minus the begin mark's start position.
	 */
	private static int computeOffset(FieldNode2 first, BoxNode block) throws Exception {
		LayoutBox offsetNode = first.getBeginNode();
		FieldNode2 startField = first.getOwnerNode();
		LayoutBox current = offsetNode;

		while (true) {
			LayoutBox sibling = current.getFollowing();
			if (sibling == null || sibling == startField)
				break;
			current = sibling;
		}

		return current.getLeadingExtent() - offsetNode.getAscent();
	}

	private FormField getFormField() {
		return ((SymbolSpan) node).getNode();
	}

	private boolean hasLineBreak() throws Exception {
		return getFieldKind() == 0 && getStringValue().contains("\r");
	}


}
