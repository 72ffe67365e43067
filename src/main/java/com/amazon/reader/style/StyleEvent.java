package com.amazon.reader.style;

import com.amazon.B.d.entity.BaseEntity;
import com.amazon.document.anchor.Anchor;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.ebook.document.entity.style.StyleBlock;
import com.amazon.document.value.Properties;

import lombok.NonNull;

import java.util.List;

/**
 * A run of content characters carrying one set of properties. Start and length may be changed
 * after construction, but the properties object is fixed for the life of the event.
 */
public final class StyleEvent extends BaseEntity implements StyleBlock {
  ////////////////////////////////////////////////////////////////////
  // INSTANCE DATA
  ////////////////////////////////////////////////////////////////////

  /**
   * The length of the style event, in content characters.
   */
  private int length;

  /**
   * Properties for this style event.
   */
  private final Properties properties;

  /**
   * The style from which these properties were derived.
   */
  private Style style;

  /**
   * The offset within the content of the start of the style event
   * (inclusive).
   */
  private int start;

  /** The anchor of this style event; possibly null. */
  private Anchor anchor;

  /**
   * Denotes the Pipeline processors that should operate on the StyleBlock.
   */
  private List<Pipeline> processors;

  ////////////////////////////////////////////////////////////////////
  // PUBLIC INTERFACE
  ////////////////////////////////////////////////////////////////////

  /**
   * Create a new {@link StyleEvent} instance.
   *
   * @param aStart Offset within content of start of event (inclusive).
   * @param aLength Length of the style event, in content characters.
   * @param aProperties Properties for this style event.
   */
  public StyleEvent(int aStart, int aLength, @NonNull Properties aProperties) {
    // Properties are required; style and anchor may be left null and are set later.
    if (aProperties == null) {
      throw new NullPointerException("aProperties");
    }

    start = aStart;
    length = aLength;
    style = null;
    anchor = null;
    properties = aProperties;
  }

  @Override
  public void setStyle(@NonNull Style aStyle) {
    if (aStyle == null) {
      throw new NullPointerException("aStyle");
    }

    // A null style is rejected here; the style stays null only until this is first called.
    style = aStyle;
  }

  @Override
  public Style getStyle() {
    return style;
  }

  @Override
  public void setAnchor(@NonNull Anchor aAnchor) {
    if (aAnchor == null) {
      throw new NullPointerException("aAnchor");
    }

    anchor = aAnchor;
  }

  @Override
  public void clearAnchor() {
    // Clearing is the only way to return the anchor to null, since setAnchor rejects null.
    anchor = null;
  }

  @Override
  public Anchor getAnchor() {
    return anchor;
  }

  @Override
  public Properties getProperties() {
    return properties;
  }

  @Override
  public int getStart() {
    return start;
  }

  @Override
  public int getLength() {
    return length;
  }

  @Override
  public int getEnd() {
    // The end is inclusive, so start 10 with length 5 gives 14. A zero length gives an end one
    // before the start.
    return start + length - 1;
  }

  @Override
  public ContainerKind getType() {
    return ContainerKind.STYLE_EVENT;
  }

  /**
   * Set start.
   *
   * @param aStart the start to set
   */
  public void setStart(int aStart) {
    // Start and length are not checked against each other, so a negative or overflowing end is
    // possible.
    start = aStart;
  }

  /**
   * Set length.
   *
   * @param aLength the length to set
   */
  public void setLength(int aLength) {
    length = aLength;
  }

  /**
   * @return the processors
   */
  @Override
  public List<Pipeline> getProcessors() {
    return processors;
  }

  /**
   * @param aProcessors the processors to set
   */
  @Override
  public void setProcessors(List<Pipeline> aProcessors) {
    // A null list is allowed and makes the dispatcher skip this block's processors.
    processors = aProcessors;
  }

}
