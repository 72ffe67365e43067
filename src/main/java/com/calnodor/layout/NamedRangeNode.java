package com.calnodor.layout;

/**
 * Node of type 11. Bits 0-6 of flags hold the level, bits 8-14 the secondary level, and bit 15
 * (0x8000) is set by either setter.
 */
public class NamedRangeNode extends ContainerNode implements Measurable {

  private int id;
  private int flags;
  private String name;
  private int size;

  NamedRangeNode(DocumentBase document) {
    super(document);
  }

  NamedRangeNode(DocumentBase document, int id, String name, int size) {
    this(document, id, name, size, 0);
  }

  NamedRangeNode(DocumentBase document, int id, String name, int size, int flags) {
    super(document);
    this.id = id;
    this.name = name;
    this.size = size;
    this.flags = flags;
  }

  /**
   * Accepts the given visitor.
   */
  @Override
  public boolean accept(Visitor visitor) throws Exception {
    return isVisitorContinue(visitor.visitEditableRangeStart(this));
  }

  /**
   * Gets the id
   */
  public int getId() {
    return id;
  }

  /**
   * Sets the id
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * Gets a RangeDescriptor for this node
   */
  public RangeDescriptor createDescriptor() {
    return new RangeDescriptor(this);
  }

  /**
   * Gets the associated object type
   */
  @Override
  public int getNodeType() {
    return 11;
  }

  /**
   * Gets the id.
   * @deprecated Use getId instead
   */
  @Override
  @Beta @Deprecated
  public int getLegacyId() {
    return getId();
  }

  /**
   * Sets the id.
   * @deprecated Use setId instead.
   */
  @Override
  @Beta @Deprecated
  public void setLegacyId(int id) {
    this.id = id;
  }

  int getFlags() {
    return flags;
  }

  String getName() {
    return name;
  }

  void setName(String name) {
    this.name = name;
  }

  int getSize() {
    return size;
  }

  void setSize(int size) {
    this.size = size;
  }

  boolean hasExtendedFlag() {
    return (flags & 0x8000) == 0x8000 ? true : false;
  }

  int getLevel() {
    return flags & 0x7F;
  }

  void setLevel(int i) {
    // Only 7 bits are kept: setLevel(130) stores 2. Starting from flags 0, setLevel(3) gives
    // 0x8003.
    flags = (flags & ~0x7F) | (i & 0x7F) | 0x8000;
  }

  /** The range covers table columns: the first column and the last one plus one are set. */
  boolean isColumnRange() {
    return hasExtendedFlag();
  }

  int getSecondaryLevel() {
    return (flags & 0x7F00) >> 8;
  }

  void setSecondaryLevel(int i) {
    // After setLevel(3), setSecondaryLevel(2) gives 0x8203. Values above 127 wrap the same way.
    flags = (flags & ~0x7F00) | ((i & 0x7F) << 8) | 0x8000;
  }
}
