/*
 * Turns a ParagraphBox into a StyleMap of CSS properties: margins, padding, indent, alignment,
 * page-break hints, widow control, line height, borders, font, writing mode and heading weight.
 * The type argument selects the box's role. Type 0 uses the paragraph's own indents, vertical
 * spacing and full borders. Other types zero the margins, move the space after into padding and at
 * most draw the between border. The first and last flags suppress outer vertical spacing, and the
 * two sibling helpers report when a neighbouring element shares the style name and has spacing
 * merging enabled.
 */
package com.calnodor.layout;

import app.stream.MathUtil;
import util.Messages;
import util.PercentUtil;

class ParagraphStyleBuilder {

  static StyleMap buildParagraphStyle(ParagraphBox box, double base, int type,
      boolean cloned, boolean first, boolean last, int orientation, MessageSink output) throws Exception {

    StyleMap style = new StyleMap();

    applyMargins(box, type, cloned, first, last, orientation, output, style);

    applyPadding(box, type, first, last, orientation, style);

    // Written only when non-zero; a negative indent pairs with the margin and padding shifts in
    // the helpers below.
    if (box.getFirstLineIndent() != 0) style.setLength("text-indent", box.getFirstLineIndent(), 4);
    // In right-to-left boxes codes 0 and 2 swap, and text-align is written only when it differs
    // from the direction's default. For example, an RTL box with code 0 flips to 2, which equals
    // the RTL default 2, so nothing is written.
    int alignment = flipAlignment(box.getAlignment(), box.isRightToLeft());
    if (alignment != alignmentOf(box.isRightToLeft())) style.set("text-align", AlignmentNames.alignmentName(alignment));

    if (box.isKeepTogether()) style.set("page-break-inside", "avoid");
    if (box.isKeepWithNext()) style.set("page-break-after", "avoid");
    if (box.isPageBreakBefore()) style.set("page-break-before", "always");
    // Turning widow control off is expressed as zero widows and orphans.
    if (!box.isWidowControl()) {
      style.setNumber("widows", 0.0);
      style.setNumber("orphans", 0.0);
    }

    // Rule 2 is proportional: a factor of 1.5 gives 150%, written together with font-size base,
    // while a factor of 1.0 rounds to 100 and writes nothing. Rule 0 is an at-least height:
    // spacing 10 with base 12 gives 12. Rule 1 is exact, and any other rule throws.
    switch (box.getLineSpacingRule()) {
      case 2:
        double spacing = PercentUtil.round(box.getLineSpacingFactor()*100);
        if (spacing != 100) {
          style.setPercentage("line-height", spacing);
          style.setLength("font-size", base, 4);
        }
        break;
      case 0:
        style.setLength("line-height", Math.max(box.getLineSpacing(), base), 4);
        break;
      case 1:
        style.setLength("line-height", box.getLineSpacing(), 4);
        break;
      default: throw new IllegalStateException("Unknown line spacing rule.");
    }

    // Type 0 writes the full border set; other types write only the visible between border, and
    // type 3 never writes it.
    if (type == 0) BorderWriter.writeBorders(style, box.getBorders(), false, false);
    else if (box.getBorders().getBetween().isVisible() && type != 3) {
      BorderWriter.writeBorder(style, box.getBorders().getBetween(), 0, false, false);
    }

    CssWriter.addRunStyle(box.getFont(), 0, style);

    String wm = WritingModeNames.toCss(box.getWritingMode());
    // The lr-tb mode is the default and is omitted.
    if (!"lr-tb".equals(wm)) style.set("writing-mode", wm);

    RuleItem rule = box.getStyle();
    // A heading style whose rule font is not bold gets an explicit normal weight.
    if (rule != null && rule.isHeading()) {
      if (!rule.getFont().isBold()) style.set("font-weight", "normal");
    }
    return style;
  }

  /**
   * True only when the previous sibling has node type 8, this element's format merges spacing, and
   * both style names compare equal.
   */
  static boolean hasSameBlockBefore(ElementNode element) throws Exception {
    boolean result = false;
    if (element.getPreviousSibling() != null && element.getPreviousSibling().getNodeType() == 8) {
      ElementNode sibling = (ElementNode) element.getPreviousSibling();
      result = element.getFormat().isSpacingMerged()
          && Messages.areEqual(element.getStyle().getName(), sibling.getStyle().getName());
    }
    return result;
  }

  /**
   * Mirror of hasSameBlockBefore for the next sibling.
   */
  static boolean hasSameBlockAfter(ElementNode element) throws Exception {
    boolean result = false;
    if (element.getNextSibling() != null && element.getNextSibling().getNodeType() == 8) {
      ElementNode sibling = (ElementNode) element.getNextSibling();
      result = element.getFormat().isSpacingMerged()
          && Messages.areEqual(element.getStyle().getName(), sibling.getStyle().getName());
    }
    return result;
  }

  /**
   * Horizontal margins start at the indents for type 0, and at 0 otherwise. A negative first-line
   * indent is added to the left margin, then the start-side edge's padding plus border width is
   * subtracted. In RTL the right edge counts as the start. Example: left indent 20, first-line -5,
   * padding 2, width 1 gives 20 - 5 - 3 = 12.
   */
  private static void applyMargins(ParagraphBox box, int type, boolean cloned,
      boolean first, boolean last, int orientation, MessageSink output, StyleMap style) throws Exception {

    CascadeResolver margins = new CascadeResolver();
    if (type != 0) {
      margins.setLeft(0.0);
      margins.setRight(0.0);
    } else {
      margins.setLeft(box.getLeftIndent());
      if (box.getFirstLineIndent() < 0) margins.setLeft(margins.getLeft() + box.getFirstLineIndent());
      margins.setRight(box.getRightIndent());
    }

    Edge segment = box.isRightToLeft() ? box.getBorders().getRight() : box.getBorders().getLeft();
    margins.setLeft(margins.getLeft() - (segment.getPadding() + BorderWriter.getWidth(segment)));

    segment = box.isRightToLeft() ? box.getBorders().getLeft() : box.getBorders().getRight();
    margins.setRight(margins.getRight() - (segment.getPadding() + BorderWriter.getWidth(segment)));

    // Only non-cloned boxes clamp negatives to 0 and report the original indent; cloned boxes keep
    // the negative value.
    if (cloned == false) {
      if (margins.getLeft() < 0) {
        margins.setLeft(0.0);
        reportTrimmedMargin(output, true, box.getLeftIndent());
      }

      if (margins.getRight() < 0) {
        margins.setRight(0.0);
        reportTrimmedMargin(output, false, box.getRightIndent());
      }
    }

    margins.setTop(type == 0 ? box.getSpaceBefore() : 0.0);
    margins.setBottom(type == 0 ? box.getSpaceAfter() : 0.0);

    // First and last flags drop the outer vertical spacing even for type 0.
    if (first) margins.setTop(0.0);
    if (last) margins.setBottom(0.0);

    // The orientation and direction transform is applied last, after all clamping, so the reported
    // and clamped values are in unrotated terms.
    margins = margins.transform(orientation, box.isRightToLeft());
    style.setLengths("margin",
        margins.getTop(), margins.getRight(), margins.getBottom(), margins.getLeft(), 4);
  }

  private static void applyPadding(ParagraphBox box, int kind,
      boolean first, boolean last, int orientation, StyleMap style) throws Exception {

    CascadeResolver padding = new CascadeResolver();
    // A negative first-line indent becomes positive left padding of the same size, balancing the
    // smaller left margin from applyMargins. The padding is transformed before the border paddings
    // are added.
    if (box.getFirstLineIndent() < 0) padding.setLeft(padding.getLeft() - box.getFirstLineIndent());
    padding = padding.transform(orientation, box.isRightToLeft());

    padding.setLeft(padding.getLeft() + box.getBorders().getLeft().getPadding());
    padding.setRight(padding.getRight() + box.getBorders().getRight().getPadding());

    // Kind 0 adds the top and bottom border padding unless the box is first or last. Kinds 1 to 3
    // arrange top padding, bottom padding and space after depending on whether the between border
    // is visible.
    switch (kind) {
      case 0:
        if (!first) padding.setTop(padding.getTop() + box.getBorders().getTop().getPadding());
        if (!last) padding.setBottom(padding.getBottom() + box.getBorders().getBottom().getPadding());
        break;
      case 1:
        padding.setTop(padding.getTop() + box.getBorders().getTop().getPadding());
        if (box.getBorders().getBetween().isVisible()) padding.setBottom(padding.getBottom() + box.getBorders().getTop().getPadding());
        padding.setBottom(padding.getBottom() + box.getSpaceAfter());
        break;
      case 2:
        padding.setBottom(padding.getBottom() + box.getSpaceAfter());
        if (box.getBorders().getBetween().isVisible()) {
          padding.setTop(padding.getTop() + box.getBorders().getTop().getPadding());
          padding.setBottom(padding.getBottom() + box.getBorders().getTop().getPadding());
        }
        break;
      case 3:
        if (box.getBorders().getBetween().isVisible()) {
          padding.setTop(padding.getTop() + box.getBorders().getTop().getPadding());
        }
        padding.setBottom(padding.getBottom() + box.getBorders().getBottom().getPadding());
    }

    // Each side is flagged explicit only when its total is non-zero, as judged by MathUtil.isZero.
    padding.setTopExplicit(!MathUtil.isZero(padding.getTop()));
    padding.setRightExplicit(!MathUtil.isZero(padding.getRight()));
    padding.setBottomExplicit(!MathUtil.isZero(padding.getBottom()));
    padding.setLeftExplicit(!MathUtil.isZero(padding.getLeft()));

    padding.writeTo(style);
  }

  private static int flipAlignment(int alignment, boolean rtl) {
    if (!rtl) return alignment;

    switch (alignment) {
      case 0: return 2;
      case 2: return 0;
      default: return alignment;
    }
  }

  /**
   * Default alignment code for the direction: 2 when right-to-left, 0 otherwise.
   */
  private static int alignmentOf(boolean direction) {
    return direction ? 2 : 0;
  }

  /**
   * A null sink suppresses the report. The message names the side and the original indent, not the
   * negative margin that was computed.
   */
  static void reportTrimmedMargin(MessageSink sink, boolean left, double value) {
    if (sink == null) return;
    String template = "{0} margin of a paragraph was trimmed, the original value was {1}";
    Object[] arguments = new Object[] {left ? "Left" : "Right", value};
    String message = Messages.format(template, arguments);
    sink.report(new CssError(65536, 17, message));
  }
}
