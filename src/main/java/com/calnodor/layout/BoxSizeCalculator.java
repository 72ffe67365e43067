/*
 * Sums a group's size from its first child's descent and inner size, plus a term that depends on
 * the group's flags. Groups with flag value 2 also add the sizes of their line and endnote nodes.
 */
package com.calnodor.layout;

class BoxSizeCalculator {

	static int computeSize(Group group, boolean useMax) throws Exception {
		return group.getFlags() == 2 ? computeTotalSize((ColumnPart)group, useMax) : computeMarginSize(group, useMax);
	}

	static int computeInnerSize(Box box, boolean useMax) throws Exception {
		// With useMax the larger of right margin and trailing space counts, so 12 and 9 give 12;
		// without it only trailing space counts.
		return useMax ? Math.max(box.getRightMargin(), box.getTrailingSpace()) : box.getTrailingSpace();
	}

	static int computeTotalSize(ColumnPart columns, boolean useMax) throws Exception {
		// Each term goes through computeMarginSize, so a null line or endnote node adds 0.
		return computeMarginSize(columns, useMax) + computeMarginSize(columns.lineNode(), useMax) + computeMarginSize(columns.endnoteNode(), useMax);
	}

	static int computeMarginSize(Group group, boolean useMax) throws Exception {
		int size = 0;
		if (null == group) {
			return size;
		}
		if (!group.isEmpty()) {
			Part part = group.findForward(null);
			if (null != part) {
				size += part.getDescent() + computeInnerSize((Box)part, useMax);
			}
		}
		switch (group.getFlags()) {
			case 2:
				size += computeOuterOffset(group, useMax);
				break;
			case 256:
			case 512:
				PositionedElement paired = (PositionedElement)group;
				size += paired.getContentBox().getRightMargin() + paired.getSuffixLayout().getRightMargin();
				break;
		}
		return size;
	}

	private static int computeOuterOffset(Group group, boolean useMax) throws Exception {
		if (group.isEmpty()) {
			return 0;
		}
		Box box = (Box) group.getLastChild();
		if (box == group.getFirstChild()) {
			return 0;
		}
		if (box.getFlags() != 32) {
			return 0;
		}
		BoxNode node = (BoxNode)box;
		// The offset is nonzero only when the last child differs from the first, has flag value
		// 32, fits on its line and has no foreign parent.
		if (false == node.fitsOnLine()) {
			return 0;
		}
		if (node.hasForeignParent()) {
			return 0;
		}
		int size = box.getDescent() + computeInnerSize(box, useMax);
		Part part = box.getPreviousSibling();
		// Returns the previous sibling's size minus the last box's size, so a previous sibling of
		// 8+4=12 and a last box of 10+5=15 give -3.
		return -(size - (part.getDescent() + computeInnerSize((Box)part, useMax)));
	}
}
