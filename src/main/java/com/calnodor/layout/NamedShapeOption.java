package com.calnodor.layout;

import app.stream.Strings;

public class NamedShapeOption extends ContainerNode
  implements NamedNode
{
  private String name = "";
  
  private int flags = 0;
  
  public NamedShapeOption(DocumentBase paramDocumentBase, String paramString)
  {
    this(paramDocumentBase, paramString, 0);
  }
  
  NamedShapeOption(DocumentBase paramDocumentBase)
  {
    super(paramDocumentBase);
  }
  
  NamedShapeOption(DocumentBase paramDocumentBase, String paramString, int paramInt)
  {
    super(paramDocumentBase);
    Strings.checkNotNull(paramString, "name");
    this.name = paramString;
    this.flags = paramInt;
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
  
  void setLowBits(int paramInt)
  {
    this.flags = (this.flags & 0xFFFFFF80 | paramInt & 0x7F | 0x8000);
  }
  
  int getHighBits()
  {
    return (this.flags & 0x7F00) >> 8;
  }
  
  void setHighBits(int paramInt)
  {
    this.flags = (this.flags & 0xFFFF80FF | (paramInt & 0x7F) << 8 | 0x8000);
  }
  
  @Override
  public boolean accept(Visitor paramVisitor)
    throws Exception
  {
    return isVisitorContinue(paramVisitor.visitBookmarkStart(this));
  }
  
  @Override
  public String getText()
  {
    return "";
  }
  
  void setName(String paramString)
  {
    Strings.checkNotNull(paramString, "name");
    this.name = paramString;
  }
}
