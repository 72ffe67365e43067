package com.calnodor.layout;

/**
 * Node of type 12 carrying a number. The number is used to look up a bookmark, and the legacy id
 * accessors alias it.
 */
public class IndexedNode extends ContainerNode implements Measurable {

  private int number;

  IndexedNode(DocumentBase document) {
    super(document);
  }

  IndexedNode(DocumentBase document, int number) {
    super(document);
    this.number = number;
  }

  /**
   * Resolves the bookmark that has this node's number
   */
  public NamedRangeNode resolveBookmark() throws Exception {
    // The lookup goes through Bookmarks.find using this node's document and number.
    return Bookmarks.find(this.getDocument(), this.getNumber());
  }

  @Override
  public boolean accept(Visitor visitor) throws Exception {
    return isVisitorContinue(visitor.visitEditableRangeEnd(this));
  }

  /**
   * Gets the number
   */
  public int getNumber() {
    return number;
  }

  /**
   * Sets the number
   */
  public void setNumber(int number) {
    this.number = number;
  }

  /**
   * Gets the associated object type
   */
  @Override
  public int getNodeType() {
    return 12;
  }

  /**
   * Gets the number.
   * @deprecated Use getNumber instead
   */
  @Override
  @Beta @Deprecated
  public int getLegacyId() {
    return getNumber();
  }

  /**
   * Sets the number.
   * @deprecated Use setNumber instead.
   */
  @Override
  @Beta @Deprecated
  public void setLegacyId(int number) {
    this.number = number;
  }
}
