/*
 * Presents a break span's control as a form field. The field kind comes from the owning span's
 * break class, and it decides which values apply: text for kind 0, a selected index and an option
 * list for kind 2. The field's width is measured from its host boxes in computeLongValue.
 * getBounds keeps the base position and height but swaps in that measured width.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import app.stream.Codes;
import app.stream.IntSizeCodec;
import app.stream.ListUtil;
import app.stream.Rect;
import app.stream.SizeCodec;

class ControlNodeInfo extends FormFieldBase {

  ControlNodeInfo(final Part owner) {
    super(owner);
  }

  /**
   * The owner is always cast to BreakSpan, so the owner given to the constructor must be one.
   */
  Section2 getControlData() {
    return ((BreakSpan) owner).getSource();
  }

  @Override
  int getFieldKind() throws Exception {
    return ((BreakSpan) owner).getBreakClass();
  }

  @Override
  boolean isEnabled() {
    return !getControlData().isLocked();
  }

  @Override
  String getStringValue() throws Exception {
    return getFieldKind() == 0 ? getControlData().getText() : "";
  }

  @Override
  String getHelpText() {
    return "";
  }

  @Override
  int getFlagsValue() {
    return 0;
  }

  @Override
  int getLayoutFlags() throws Exception {
    // Only kind 2 reports a selected index as its layout flags; every other kind gives 0.
    return getFieldKind() == 2 ? getControlData().getSelectedIndex() : 0;
  }

  @Override
  ArrayList getOptions() throws Exception {
    // Null, not an empty list, marks a field kind that has no options.
    if (getFieldKind() != 2) {
      return null;
    }
    final ArrayList p = new ArrayList();
    for (int i = 0; i < getControlData().getListItems().size(); i++) {
      ListUtil.add(p, getControlData().getListItems().get(i));
    }
    return p;
  }

  @Override
  String getCaption() {
    // The caption is the control data's numeric id written as decimal text.
    return Integer.toString(getControlData().getId());
  }

  @Override
  long computeLongValue() throws Exception {
    switch (getFieldKind()) {

      // For kinds 0 and 2 the width runs from a start box to an end box. The host is the start
      // when its getBorderTop is 2 and the end when it is 3; otherwise its overflow parent stands
      // in.
      case 0:
      case 2:
        final BoxNode root = getHost().getLine();
        final LayoutBox begin =
            getHost().getBorderTop() == 2 ? getHost() : getHost().getOverflowParent();
        final LayoutBox end =
            getHost().getBorderTop() == 3 ? getHost() : getHost().getOverflowParent();

        final int length;
        // When start and end lie on different lines, the width stops at the start line's width.
        // For example, line width 500 and start ascent 120 give 380.
        if (end.getLine() != begin.getLine()) {
          // Ends on another line
          length = begin.getLine().getWidth() - begin.getAscent();
        } else {
          // No line break in between
          length = end.getLeadingExtent() - begin.getAscent();
        }

        return Codes.toFloatSize(IntSizeCodec.pack(length, root.getHeight()));

      case 1:

        // Kind 1 uses the height of the box after the start mark for both packed values, width and
        // height.
        final LayoutBox mark =
            getHost().getBorderTop() == 2 ? getHost() : getHost().getOverflowParent();
        final int depth = mark.getNextInGroup().getHeight();
        return Codes.toFloatSize(IntSizeCodec.pack(depth, depth));

    }
    // Reached for any field kind other than 0, 1 or 2.
    throw new IllegalStateException("Unknown control type.");
  }

  @Override
  Rect getBounds() throws Exception {
    return new Rect(super.getBounds().getX(), super.getBounds().getY(),
        SizeCodec.getWidth(computeLongValue()), super.getBounds().getHeight());
  }
}
