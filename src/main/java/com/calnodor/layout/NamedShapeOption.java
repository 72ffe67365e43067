/*
 * A named node, visited as a bookmark start, with no text. It keeps a non-null name plus a flags
 * word holding two seven-bit fields; writing either field also sets bit 0x8000, which isFlagged
 * reports.
 */
package com.calnodor.layout;

import app.stream.Strings;

public class NamedShapeOption extends ContainerNode
  implements NamedNode
{
  private String name = "";
  
  private int flags = 0;
  
  public NamedShapeOption(DocumentBase document, String name)
  {
    this(document, name, 0);
  }
  
  /**
   * Leaves the name empty and the flags 0.
   */
  NamedShapeOption(DocumentBase document)
  {
    super(document);
  }
  
  NamedShapeOption(DocumentBase document, String name, int flags)
  {
    super(document);
    Strings.checkNotNull(name, "name");
    this.name = name;
    this.flags = flags;
  }
  
  @Override
  public int getNodeType()
  {
    return 9;
  }
  
  @Override
  public String getName()
  {
    return this.name;
  }
  
  public BookmarkRange toView()
  {
    return new BookmarkRange(this);
  }
  
  int getFlags()
  {
    return this.flags;
  }
  
  boolean isFlagged()
  {
    return (this.flags & 0x8000) == 32768;
  }
  
  int getLowBits()
  {
    return this.flags & 0x7F;
  }
  
  void setLowBits(int value)
  {
    // Clears bits 0-6, stores the low seven bits of value there and sets bit 0x8000; e.g. flags 0
    // and value 0x85 give 0x8005.
    this.flags = (this.flags & 0xFFFFFF80 | value & 0x7F | 0x8000);
  }
  
  int getHighBits()
  {
    // Reads bits 8-14 as a number from 0 to 127.
    return (this.flags & 0x7F00) >> 8;
  }
  
  void setHighBits(int value)
  {
    // Same rule for bits 8-14: flags 0 and value 3 give 0x8300.
    this.flags = (this.flags & 0xFFFF80FF | (value & 0x7F) << 8 | 0x8000);
  }
  
  @Override
  public boolean accept(Visitor visitor)
    throws Exception
  {
    return isVisitorContinue(visitor.visitBookmarkStart(this));
  }
  
  @Override
  public String getText()
  {
    return "";
  }
  
  void setName(String value)
  {
    Strings.checkNotNull(value, "name");
    this.name = value;
  }
}
