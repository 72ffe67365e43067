/*
 * Builds list-label text for elements. appendRun uses chooseKind to decide whether an element gets
 * a label, adds a counter line for its list id and level to the block, and for kind 1 gives the
 * label's strings to the element. The text comes from emit, which copies a level's pattern and
 * replaces each special character with the value of the level it names. collectItem gathers the
 * pieces into an array and lineText into one string, while toText joins levels from the last index
 * downward.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import app.stream.FlagUtil;
import app.stream.ListUtil;
import app.stream.StringArrayUtil;
import app.stream.StringBuilderUtil;

class TextRunBuilder {

  /**
   * The single instance exists only to create the inner sink classes, which are not static.
   */
  private static TextRunBuilder INSTANCE = new TextRunBuilder();

  /** The text of a list label as a chapter number: without the separator characters at its end when trimmed. */
  static String build(String label, boolean trimEnd) {
    // A null label, or trimEnd false, returns the label unchanged.
    if (label == null || !trimEnd) {
      return label;
    }
    int end = label.length();
    // Strips trailing characters that are neither letters nor digits, so "2.1.)" becomes "2.1",
    // and a label without any letter or digit becomes empty.
    while (end > 0 && !Character.isLetterOrDigit(label.charAt(end - 1))) {
      end--;
    }
    return label.substring(0, end);
  }

  private TextRunBuilder() {
  }

  static boolean appendRun(
      final Document2 document,
      final ElementNode node, final Block container, final boolean isCache) throws Exception {

    final boolean result;

    final LayoutOptions settings = document.getLayoutOptions();

    // The cached path applies only when caching is asked for and the layout options are not
    // strict.
    final boolean useCache = isCache && !settings.isStrict();

    // Char properties are read with flag 16 on the cached path and with 0 otherwise.
    final CharProperties props = node.getCharProperties(useCache ? 16 : 0);
    final int type = chooseKind(node, props, useCache);
    // Kind 3 means no label: the renderer is flushed and false is returned.
    result = type != 3;
    if (result) {
      // On the cached path, a revised element's data copy takes the list id and level just read.
      if (useCache && node.getAttributes().hasRevision()) {
        node.getDataCopy().setListId(props.getListId());
        node.getDataCopy().setLevel(props.getListLevel());
      }

      final int start = props.getListId();
      final int length = props.getListLevel();

      final ListTemplate font = document.getLists().getById(start);
      final CounterLayout line = container.addLine(font, length);

      line.setStyle(node.getFormat().getTextStyle());

      // Kind 2 adds the line but applies no text. Kind 1 applies the text and returns without
      // flushing the renderer.
      switch (type) {
        case 2:
          break;

        case 1:
          node.applyText(toStrings(line), line);
          final boolean o = settings.isOptimized() && settings.isStrict();

          if (isCache) {
            // The line's pattern goes into the container only on a cached call, with optimized and
            // strict options, for an inserted element.
            if (o) {
              if (node.getProperties().hasInsertion()) {
                container.add(line.getPattern());
              }
            }
          }
          return true;

      }
    }
    node.flushRenderer();
    return result;
  }

  /**
   * Returns 3, no label, for a deleted element on the cached path, for list id 0, or for an
   * editable element in a read-only view. Otherwise scanKind decides. When it finds nothing (0), a
   * childless element that is neither first nor right-to-left gets 3, and any other element gets
   * 1.
   */
  private static int chooseKind(
      final ElementNode node, final CharProperties props,
      final boolean isCache) {
    int cat = 0;
    if (isCache) {
      if (node.getProperties().hasDeletion()) {
        cat = 3;
      }
    }
    if (cat == 0) {
      if (props.getListId() == 0) {
        cat = 3;
      } else {
        final ElementNode s = node;
        if (s.isEditable() && s.getView().getOptions().isReadOnly()) {
          cat = 3;
        } else {
          cat = scanKind(node);
          if (cat == 0) {
            cat = !node.hasChildren() &&
                !node.isFirst() && !node.getFormat().isRightToLeft() ? 3 : 1;
          }
        }
      }
    }
    return cat;
  }


  /**
   * Children of types 9 and 10 are ignored, and any type other than 21 gives 1 and ends the scan.
   * A type 21 note reference with text gives 2 only if all its characters are form feeds and the
   * element is not editable; otherwise it gives 1. With no deciding child the result is 0.
   */
  private static int scanKind(final ElementNode node) {
    ContainerNode target = node.getFirstChild();

    int result = 0;

    while (target != null && result != 1) {
      switch (target.getNodeType()) {
        case 9:
        case 10:
          break;

        case 21:
          final String reference = ((NoteRef) target).getText();
          if (reference.length() > 0) {
            result = 2;
            for (int i = 0; i < reference.length() &&
                result != 1; i++) {
              if (reference.charAt(i) != '\f' ||
                  (reference.charAt(i) == '\f' &&
                      node.isEditable())) {
                result = 1;
              }
            }
          }
          break;

        default:
          result = 1;
          break;
      }

      target = target.getNextSibling();
    }

    return result;
  }

  private static String[] toStrings(final CounterLayout line) {
    final int[] stopIndex = new int[]{0};
    final String[] strings = collectItem(line, line.getRootItem(), stopIndex);
    final int edge = stopIndex[0];
    return strings;
  }

  /**
   * @return {@link #toText(CounterLayout, int)} with start index <code>0</code>.
   */
  static String toText(final CounterLayout line) {
    return toText(line, 0);
  }

  /**
   * Visits levels from the last index down to startIndex. A level is skipped when it is at or
   * above the lowest level any emitted pattern referred to, or when hasCharAt rejects it. Each
   * piece is inserted in front, so the text reads from the lowest level to the highest.
   */
  static String toText(final CounterLayout line, final int startIndex) {
    final StringBuilder sb = new StringBuilder();
    int stopIndex = line.getLastIndex() + 1;

    for (int i = line.getLastIndex(); i >= startIndex; i--) {
      if (i >= stopIndex) {
        continue;
      }

      if (!hasCharAt(line, i)) {
        continue;
      }

      final ListLevel item = line.getItem(i);
      final int[] stopIndex0 = new int[]{0};
      sb.insert(0, renderItem(line, item, stopIndex0));
      final int edge = stopIndex0[0];
      if (edge < stopIndex) {
        stopIndex = edge;
      }
    }

    return sb.toString();
  }

  private static boolean hasCharAt(final CounterLayout line, final int index) {
    // A level counts when its own flag bit is set, or when no lower bit is set. For example, index
    // 3 gives mask 511 >> 6 = 7, and index 0 gives mask 0, which always passes.
    final int mask = 511 >> (9 - index);
    if (FlagUtil.isSet(line.getFlags(), 1 << index)) {
      return true;
    }
    return (line.getFlags() & mask) == 0;
  }

  private static String renderItem(final CounterLayout line, final ListLevel item,
      final int[] stopIndex0) {
    return StringArrayUtil.join(collectItem(line, item, stopIndex0));
  }

  private static String[] collectItem(final CounterLayout line, final ListLevel item,
      final int[] stop) {
    final ArrayCollector output = INSTANCE.newArraySink();
    stop[0] = emit(output, line, item, false);
    return output.toArray();
  }

  /**
   * Plain characters are copied, and each special character is replaced by the text of the level
   * it names. The smallest such character, starting from the item's minimum value, is returned.
   * With stopAtStart, plain characters before the first nonempty replacement are dropped, and the
   * output is cut right after the last one, so a prefix and suffix go while separators between
   * numbers stay.
   */
  private static int emit(final CharSink output, final CounterLayout line,
      final ListLevel item, final boolean stopAtStart) {

    int stopIndex = item.getMinValue();
    int stopLength = 0;

    for (int i = 0; i < item.getText().length(); i++) {
      final char ch = item.getText().charAt(i);
      if (ListLevel.isSpecial(ch)) {
        final String text = charOrString(line, item, ch);
        if (text.length() > 0) {
          output.append(text);
          if (stopAtStart) {
            stopLength = output.length();
          }
        }
        if (stopIndex > ch) {
          stopIndex = ch;
        }
      } else if (stopAtStart) {
        if (stopLength != 0) {
          output.append(ch);
        }
      } else {
        output.append(ch);
      }
    }

    if (stopAtStart) {
      output.setLength(stopLength);
    }

    return stopIndex;
  }

  private static String charOrString(final CounterLayout line, final ListLevel item,
      final int ch) {
    // The special character is used directly as the level index for both the counter value and the
    // level.
    final int index = line.getIndex(ch);
    final ListLevel item2 = line.getItem(ch);

    // A hidden level adds no text.
    if (item2.isHidden()) {
      return "";
    }

    int mode = item2.getNumberStyle();
    // A restricted pattern forces number style 0 unless the style is 22, 23 or 255.
    if ((item.isRestricted()) && (mode != 22) &&
            (mode != 23) && (mode != 255)) {
      mode = 0;
    }

    // Style 23 uses the level's own text instead of a number.
    if (mode == 23) {
      return item2.getText();
    }

    // Any other style has CharMapper turn the counter value into text.
    return CharMapper.convert(index, mode, true,
        line.getMode());
  }

  static String lineText(final CounterLayout line, final boolean ac) {
    final StringCollector sb = INSTANCE.newStringSink();
    emit(sb, line, line.getRootItem(), ac);
    return sb.toString();
  }

  private StringCollector newStringSink() {
    return new StringCollector();
  }

  private ArrayCollector newArraySink() {
    return new ArrayCollector();
  }

  private interface CharSink {

    void append(char ch);

    void append(String s);

    int length();

    void setLength(int len);
  }

  /**
   * Keeps each appended char or string as its own element. length and setLength throw, so it only
   * works with stopAtStart false, as collectItem uses it.
   */
  private class ArrayCollector implements CharSink {
    private ArrayList items = new ArrayList();

    String[] toArray() {
      return ListUtil.toArray(items, String.class);
    }

    @Override
    public void append(final char ch) {
      ListUtil.add(items, Character.toString(ch));
    }

    @Override
    public void append(final String s) {
      ListUtil.add(items, s);
    }

    @Override
    public int length() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void setLength(final int len) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Supports every sink call, including the trimming lineText needs when stopAtStart is true.
   */
  private class StringCollector implements CharSink {
    private StringBuilder builder = new StringBuilder();

    @Override
    public String toString() {
      return builder.toString();
    }

    @Override
    public void append(final char ch) {
      builder.append(ch);
    }

    @Override
    public void append(final String s) {
      StringBuilderUtil.append(builder, s);
    }

    @Override
    public int length() {
      return builder.length();
    }

    @Override
    public void setLength(final int len) {
      builder.setLength(len);
    }
  }
}
