package com.calnodor.layout;

import app.stream.GuidValue;
import app.stream.Strings;
import java.util.UUID;

/**
 * Node of type 30 that accepts only children of node type 2. Name and category start as
 * placeholder text.
 */
public class NamedStyle
  extends NodeList2<ContainerNode>
{
  private String name = "(Empty Name)";
  private boolean builtIn = false;
  private GuidValue guid = GuidValue.EMPTY;
  private String description = "";
  private int type = 0;
  private String category = "(Empty Category)";
  private int order = 0;
  private String style = "";
  private int sortIndex = 0;
  private SectionCollection elements = null;
  
  public NamedStyle(DocumentBase paramDocumentBase)
  {
    super(paramDocumentBase);
  }
  
  @Override
  public int getNodeType()
  {
    return 30;
  }
  
  @Override
  public boolean accept(Visitor paramVisitor)
    throws Exception
  {
    // Only the children are visited.
    return visitChildren(paramVisitor);
  }
  
  @Override
  int enterNode(Visitor paramVisitor)
    throws Exception
  {
    return paramVisitor.visitNamedStyleStart(this);
  }
  
  @Override
  int exitNode(Visitor paramVisitor)
    throws Exception
  {
    return paramVisitor.visitNamedStyleEnd(this);
  }
  
  @Override
  ContainerNode cloneNodeWithCallback(boolean paramBoolean, CloneContext2 paramCloneContext2)
    throws Exception
  {
    // The cached collection is dropped so the clone builds its own, bound to itself, instead of
    // sharing the original's.
    NamedStyle localNamedStyle = (NamedStyle)super.cloneNodeWithCallback(paramBoolean, paramCloneContext2);
    localNamedStyle.elements = null;
    return localNamedStyle;
  }
  
  @Override
  boolean buildAncestorStack(ContainerNode paramEffectTarget)
  {
    return paramEffectTarget.getNodeType() == 2;
  }
  
  /**
   * Blank or null input is ignored here, whereas setName rejects an empty name.
   */
  void setNameIfValid(String paramString)
  {
    if (Strings.hasText(paramString)) {
      name = paramString;
    }
  }
  
  void setCategoryIfValid(String paramString)
  {
    if (Strings.hasText(paramString)) {
      category = paramString;
    }
  }
  
  /**
   * Created on first call and bound to this node, then reused.
   */
  public SectionCollection buildChildMarkup()
  {
    if (elements == null) {
      elements = new SectionCollection(this);
    }
    return elements;
  }
  
  /** The first section of the building block: its content. */
  ParagraphMarker getContent()
  {
    return (ParagraphMarker)findChild(2, 0, false);
  }

  public Section getFirstChild3()
  {
    return (Section)findChild(2, 0, false);
  }
  
  public Section getLastChild3()
  {
    return (Section)findChild(2, -1, false);
  }
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String paramString)
  {
    Strings.requireNotEmpty(paramString, "name");
    name = paramString;
  }
  
  boolean isBuiltIn()
  {
    return builtIn;
  }
  
  void setBuiltIn(boolean paramBoolean)
  {
    builtIn = paramBoolean;
  }
  
  GuidValue getGuid()
  {
    return guid;
  }
  
  /**
   * Converts the stored GuidValue, which starts as GuidValue.EMPTY.
   */
  public UUID getId()
  {
    return GuidValue.toUuid(getGuid());
  }
  
  void setGuid(GuidValue paramGuidValue)
  {
    guid = paramGuidValue;
  }
  
  public void setId(UUID paramUUID)
  {
    setGuid(GuidValue.fromUuid(paramUUID));
  }
  
  public String getDescription()
  {
    return description;
  }
  
  /**
   * The description may be empty but not null.
   */
  public void setDescription(String paramString)
  {
    Strings.requireNotNull(paramString, "description");
    description = paramString;
  }
  
  public int getType()
  {
    return type;
  }
  
  public void setType(int paramInt)
  {
    type = paramInt;
  }
  
  public String getCategory()
  {
    return category;
  }
  
  public void setCategory(String paramString)
  {
    // The category must not be empty. setCategoryIfValid ignores blank input instead of rejecting
    // it.
    Strings.requireNotEmpty(paramString, "category");
    category = paramString;
  }
  
  /** Same as setCategory. */
  void setGroup(String paramString)
  {
    setCategory(paramString);
  }

  /** Same as setStyle: the style the entry stands for (DocumentReader.addStyleDefinition). */
  void setValue(String paramString)
  {
    setStyle(paramString);
  }

  /** Same as setSortIndex (the style type code the entry sorts by). */
  void setKey(int paramInt)
  {
    setSortIndex(paramInt);
  }

  public int getOrder()
  {
    return order;
  }
  
  public void setOrder(int paramInt)
  {
    order = paramInt;
  }
  
  /** The target of the entry, as DocumentCopier hands it to PartFilter: the style it stands for. */
  String getTarget()
  {
    return getStyle();
  }

  String getStyle()
  {
    return style;
  }
  
  void setStyle(String paramString)
  {
    // The style may be empty but not null.
    Strings.requireNotNull(paramString, "style");
    style = paramString;
  }
  
  public int getSortIndex()
  {
    return sortIndex;
  }
  
  public void setSortIndex(int paramInt)
  {
    sortIndex = paramInt;
  }
}
